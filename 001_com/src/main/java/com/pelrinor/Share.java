package com.pelrinor;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Shares the text AIR passes as its first argument through the system's share chooser.
 */
public class Share implements FREFunction {
	public FREObject call(FREContext context, FREObject[] args) {
		Log.v("ANE", "call Share");
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, args[0].getAsString());
			context.getActivity().startActivity(Intent.createChooser(intent, "分享"));
		} catch (Exception e) {
			GameConst.writenString += "share Exception" + e + "\n";
			e.printStackTrace();
		}
		return null;
	}

}
