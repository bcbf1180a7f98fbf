package com.pelrinor;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Sends the text AIR passes as its first argument to a friend by SMS.
 */
public class ShareToFriend implements FREFunction {
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		Log.v("ANE", "call ShareToFriend");
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", arg1[0].getAsString());
			arg0.getActivity().startActivity(intent);
		} catch (Exception e) {
			GameConst.writenString += "sharetofriend Exception" + e + "\n";
			e.printStackTrace();
		}
		return null;
	}

}
