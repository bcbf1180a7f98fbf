/*
 * Ends the whole process when called from AIR.
 */
package com.pelrinor;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ExitGame implements FREFunction {
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		this._context = context;
		// System.exit does not return, so the null below is never delivered to AIR.
		System.exit(0);
		return null;
	}

}
