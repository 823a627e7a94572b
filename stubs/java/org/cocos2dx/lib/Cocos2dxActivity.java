/*
 * Stand-in for the engine's Cocos2d-x activity (the engine is not rebuilt here). There is no GL
 * thread, so runOnGLThread posts to the UI thread.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

import com.cry3d.player.CryPlayerNativeActivity;

public class Cocos2dxActivity extends CryPlayerNativeActivity {
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
