/*
 * Calls VibratorUtil.Vibrate with the context's activity and 100L, then returns null to AIR.
 */
package com.pelrinor;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class Shock implements FREFunction {
	public FREObject call(FREContext context, FREObject[] args) {
		VibratorUtil.Vibrate(context.getActivity(), 100L);
		return null;
	}

	
}
