/*
 * Stand-in for the Lua side of the Cocos2d-x engine (org.cocos2dx.lib). There is no Lua state:
 * every call is recorded in calls and printed.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	public static final List<String> calls = new ArrayList<String>();

	private static void record(String call) {
		calls.add(call);
		System.out.println("Lua " + call);
	}

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		record("call " + luaFunctionId + " " + value);
	}

	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		record("global " + luaFunctionName + " " + value);
	}

	public static void retainLuaFunction(int luaFunctionId) {
		record("retain " + luaFunctionId);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		record("release " + luaFunctionId);
	}
}
