package com.pelrinor;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ExitGame implements FREFunction {
	private FREContext _context;

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		this._context = arg0;
		// Ends the whole process, so the return below is never reached.
		System.exit(0);
		return null;
	}

}
