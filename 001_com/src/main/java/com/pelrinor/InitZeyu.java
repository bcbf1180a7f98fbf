/*
 * Initializes the ZeyuSDK from AIR. call gets the SDK for the context's activity, runs init, and
 * returns 1, or null if that value can't be created. An init failure is logged and appended to
 * GameConst.writenString rather than raised. Login callbacks only log, and a back press is sent to
 * AIR as an "exit" status event.
 */
package com.pelrinor;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.ZeyuSDKLoginListener;
import com.pelrinor.sdk.object.ZeyuUserInfo;

public class InitZeyu extends Activity implements FREFunction,
		ZeyuSDKLoginListener {
	private FREContext _context;
	private ZeyuSDK zeyusdk;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		this._context = context;
		try {
			Log.v("ANE", "InitZeyu");
			zeyusdk = ZeyuSDK.getInstance(context.getActivity());
			Log.v("ANE", "InitZeyu getInstance");
			zeyusdk.init();
			Log.v("ANE", "InitZeyu init");
		} catch (Exception e) {
			Log.v("ANE", "InitZeyu Exception:" + e);
			GameConst.writenString += "init Exception" + e + "\n";
		}
		// Built apart from the init block, so AIR receives 1 whether or not init succeeded.
		FREObject ret = null;
		try {
			ret = FREObject.newObject(1);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onLoginCanceled() {
		Log.v("ANE", "onLoginCanceled");
	}

	@Override
	public void onLoginFail(int errCode, String errMsg) {
		Log.v("ANE", "onLoginFail");
	}

	@Override
	public void onLoginSuccess(ZeyuUserInfo userInfo) {
		Log.v("ANE", "onLoginSuccess");

	}

	@Override
	public void onBackPressed() {
		Log.v("ANE", "onBackPressed");
		// Needs _context from an earlier call; AIR receives code "exit" with level "exit".
		_context.dispatchStatusEventAsync("exit", "exit");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false reports every key as not handled here.
		return false;
	}

}
