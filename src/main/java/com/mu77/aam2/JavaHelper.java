package com.mu77.aam2;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The way back to the game: each event is the name of a Lua global function, called with data as
 * its one string argument.
 */
public class JavaHelper {
    public static void dispatchEvent(String event, String data) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(event, data);
    }
}
