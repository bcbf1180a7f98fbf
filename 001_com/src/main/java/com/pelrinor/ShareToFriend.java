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
	public FREObject call(FREContext context, FREObject[] args) {
		Log.v("ANE", "call ShareToFriend");
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", args[0].getAsString());
			context.getActivity().startActivity(intent);
		} catch (Exception e) {
			GameConst.writenString += "sharetofriend Exception" + e + "\n";
			e.printStackTrace();
		}
		return null;
	}

}
