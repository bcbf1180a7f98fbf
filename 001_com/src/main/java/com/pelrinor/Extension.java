/*
 * Returns a new MyExtension for every requested context type and appends a "createContext" line to
 * GameConst.writenString each time; initialize and dispose do nothing.
 */
package com.pelrinor;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {

	public void dispose() {

	}

	public void initialize() {

	}

	public FREContext createContext(String contextType) {
		GameConst.writenString += "createContext\n";
		Log.v("ANE", "createContext");
		return new MyExtension();
	}

}
