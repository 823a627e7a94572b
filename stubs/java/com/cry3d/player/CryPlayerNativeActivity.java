/*
 * Stand-in for the engine's player activity (the engine is not rebuilt here): a plain Activity, so
 * that the game's activity and the plug-in have the type they expect.
 */
package com.cry3d.player;

import android.app.Activity;

public class CryPlayerNativeActivity extends Activity {
}
