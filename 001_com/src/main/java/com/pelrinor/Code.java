/*
 * Hands AIR the text collected in the shared GameConst.writenString as a new FREObject. If that
 * object can't be made on this thread, the trace is printed and null is returned instead.
 */
package com.pelrinor;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class Code implements FREFunction {
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject ret = null;
		Log.v("ANE", "call Code");
		try {
            ret = FREObject.newObject(GameConst.writenString);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return ret;
 	}

}
