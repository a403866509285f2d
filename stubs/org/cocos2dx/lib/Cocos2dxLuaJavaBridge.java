package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cocos2d-x engine's Lua bridge, standing for the game's Lua side: each call is
 * logged and kept, in order, as {function name, value}.
 */
public class Cocos2dxLuaJavaBridge {
    public static final List<String[]> calls = new ArrayList<>();

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d("Cocos2dxLuaJavaBridge", luaFunctionName + "(" + value + ")");
        calls.add(new String[] {luaFunctionName, value});
    }
}
