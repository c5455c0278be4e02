/* Stand-in for the cocos2d-x engine's Lua-Java bridge (not rebuilt): there is no Lua here, so it
   logs each call that Lua would get. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge
{
	private static final String TAG = "Cocos2dxLuaJavaBridge";

	/**
	 * Logs only; the engine's native call runs Lua and returns int.
	 */
	public static void callLuaFunctionWithString(int luaFunctionId, String value)
	{
		Log.i(TAG, "call " + luaFunctionId + " \"" + value + "\"");
	}

	public static void releaseLuaFunction(int luaFunctionId)
	{
		Log.i(TAG, "release " + luaFunctionId);
	}
}
