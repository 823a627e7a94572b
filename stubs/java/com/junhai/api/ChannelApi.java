/*
 * Stand-in for the channel SDK's entry point, a sign-in and billing service that is not rebuilt
 * here. It keeps only the members the plug-in calls: init succeeds when the manifest names an
 * app_id, login hands out a fresh authorize code, logout drops the user that onLoginResponse kept,
 * and billing always answers unpaid. Everything else logs what it received under the tag
 * "ChannelApi".
 */
package com.junhai.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.junhai.base.bean.Order;
import com.junhai.base.bean.Role;
import com.junhai.base.bean.UserInfo;
import com.junhai.core.callback.ExitListener;
import com.junhai.core.callback.InitListener;
import com.junhai.core.callback.LoginListener;
import com.junhai.core.callback.LogoutListener;
import com.junhai.core.callback.PayListener;

import java.util.Arrays;
import java.util.UUID;

public class ChannelApi {
    private static final String TAG = "ChannelApi";
    private static final ChannelApi INSTANCE = new ChannelApi();

    private LogoutListener mLogoutListener;
    private UserInfo mUser;
    /**
     * Billing answers unpaid: nothing in the program sets this.
     */
    private boolean mPaid;

    public static ChannelApi getInstance() {
        return INSTANCE;
    }

    private static void log(String msg) {
        Log.i(TAG, msg);
    }

    private static String meta(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getAppId(Context context) {
        return meta(context, "app_id");
    }

    public String getChannelId(Context context) {
        return meta(context, "channel_id");
    }

    public String getPackageId(Context context) {
        return meta(context, "package_id");
    }

    public void init(Activity activity, InitListener listener) {
        if (getAppId(activity) != null) {
            listener.initSuccess();
        } else {
            listener.initFail(-1, "meta-data app_id is missing");
        }
    }

    public void setLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    public void login(LoginListener listener) {
        listener.onLoginSuccess(UUID.randomUUID().toString());
    }

    public void onLoginResponse(UserInfo user) {
        log("onLoginResponse " + user);
        mUser = user;
    }

    public void logout() {
        if (mLogoutListener == null) {
            return;
        }
        if (mUser != null) {
            mUser = null;
            mLogoutListener.onLogoutSuccess();
        } else {
            mLogoutListener.onLogoutFail();
        }
    }

    public void pay(Order order, PayListener listener) {
        log("pay " + order);
        if (mPaid) {
            listener.paySuccess(order.toString());
        } else {
            listener.payFail();
        }
    }

    public void onPayResponse() {
        log("onPayResponse");
    }

    public void uploadRoleInfo(Role role, int type) {
        log("uploadRoleInfo " + type + " " + role);
    }

    public void showPrivacy() {
        log("showPrivacy");
    }

    public void exit(Activity activity, ExitListener listener) {
        listener.exitSuccess();
    }

    public void onCreate(Activity activity) {
        log("onCreate");
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        log("onWindowFocusChanged " + hasFocus);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        log("onSaveInstanceState");
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        log("onConfigurationChanged");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }
}
