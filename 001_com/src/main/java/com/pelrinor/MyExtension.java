/*
 * Exposes native functions to the AIR runtime through this extension context, mapping each call
 * name to the handler object that runs it.
 */
package com.pelrinor;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class MyExtension extends FREContext {

	public MyExtension() {
	}

	public void dispose() {
	}

	/**
	 * Builds a new map with fresh handler instances on every call; the keys are the exact,
	 * case-sensitive names the caller must use.
	 */
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("pay", new Payzeyu());
		functionMap.put("init", new InitZeyu());
		functionMap.put("getCode", new Code());
		functionMap.put("sharetofriend", new ShareToFriend());
		functionMap.put("share", new Share());
		functionMap.put("exit", new ExitGame());
		return functionMap;
	}

}
