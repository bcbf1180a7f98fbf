/*
 * Adds two integer arguments from AIR and returns the sum. Each step is appended to
 * GameConst.writenString: the starting zeros, any read error and the result. GameConst.writeIn is
 * called before returning.
 */
package com.pelrinor;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class Test implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.v("ANE", "call test");
		FREObject ret = null;
		int a = 0;
		int c = 0;
		GameConst.writenString += "a:" + a + "\n";
		GameConst.writenString += "c:" + c + "\n";
		int b;
		try {
			// If the first read fails, a and c both stay 0. If only the second fails, c stays 0,
			// so args 3 and a bad value return 3.
			a = args[0].getAsInt();
			c = args[1].getAsInt();
		} catch (IllegalStateException e) {
			GameConst.writenString += "IllegalStateException:" + e + "\n";
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			GameConst.writenString += "FRETypeMismatchException:" + e + "\n";

			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			GameConst.writenString += "FREInvalidObjectException:" + e + "\n";
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			GameConst.writenString += "FREWrongThreadException:" + e + "\n";
			e.printStackTrace();
		}
		try {
			// Example: args 2 and 5 give b = 7. If the FREObject can't be created here, ret stays
			// null.
			b = a + c;
			ret = FREObject.newObject(b);
			// Concatenation appends the FREObject's toString, not the int value.
			GameConst.writenString += "b:" + ret + "\n";
		} catch (FREWrongThreadException e) {
			GameConst.writenString += "FREWrongThreadException b:" + e + "\n";
			e.printStackTrace();
		}
		GameConst.writeIn();
		return ret;
	}

}
