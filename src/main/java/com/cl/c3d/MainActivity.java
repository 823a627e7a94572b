/*
 * Sdk.init(this) runs right after super.onCreate, but Sdk.onCreate waits for the permission
 * checker to report success. So when the request ends in onFail, this class makes no Sdk.onCreate
 * call. Every other override calls super first and then the Sdk method of the same name.
 * onRequestPermissionsResult also passes the answer to the checker, which is how a later grant
 * reaches onSuccess.
 */
package com.cl.c3d;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cl.plugin.PermissionChecker;
import com.cl.plugin.Sdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It hands itself to Sdk, starts the SDK once the permissions are granted,
 * and forwards each lifecycle callback to the Sdk method of the same name.
 */
public class MainActivity extends Cocos2dxActivity {
    private PermissionChecker mPermissionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before requestPermissions. When nothing has to be asked, requestPermissions
        // can call onSuccess, and so Sdk.onCreate, inside this very method, as
        // PermissionCheckerTest shows.
        Sdk.init(this);
        mPermissionChecker = new PermissionChecker(this, new PermissionChecker.RequestCallback() {
            @Override
            public void onSuccess() {
                // The Bundle passed is null, not savedInstanceState. When the answer comes later
                // through onRequestPermissionsResult, this call follows the onStart and onResume
                // already forwarded to Sdk.
                Sdk.onCreate(MainActivity.this, null);
            }

            // A denial does nothing here. PermissionCheckerTest shows the checker's own dialog can
            // still lead to onSuccess after onFail.
            @Override
            public void onFail() {
            }
        });
        mPermissionChecker.requestPermissions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Sdk.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Sdk.onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Sdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The checker sees the result first, so an onSuccess it triggers runs Sdk.onCreate before
        // Sdk receives this same permission result.
        mPermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
