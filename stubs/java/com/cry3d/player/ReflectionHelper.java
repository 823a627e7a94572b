/*
 * Stand-in for the engine's Java-to-Lua bridge (the engine is not rebuilt here). In place of
 * entering Lua it logs the function handle and the string under the tag "Lua".
 */
package com.cry3d.player;

import android.util.Log;

public class ReflectionHelper {
    public static void nativeCallLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Lua", luaFunctionId + " " + value);
    }
}
