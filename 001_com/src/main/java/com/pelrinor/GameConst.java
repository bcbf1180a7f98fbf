package com.pelrinor;

import android.util.Log;

/**
 * Text that the extension's functions gather for AIR; getCode returns it.
 */
public class GameConst {

	public static String writenString = "";

	/**
	 * Writes the gathered text out to the log.
	 */
	public static void writeIn() {
		Log.v("ANE", writenString);
	}

}
