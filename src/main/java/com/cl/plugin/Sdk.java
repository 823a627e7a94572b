/*
 * Bridges the game's Lua layer to a channel SDK reached through ChannelApi, with one static
 * Cocos2dxActivity as the shared context. init must run first to store that activity. onCreate
 * then hands the activity to ChannelApi and starts initSdk, whose success sets INIT_FLAG, which
 * login, pay and uploadUserInfo check before acting. Work for ChannelApi is mostly posted to the
 * UI thread, and each result goes back as a JSON string with CALLBACK_TYPE and resultCode, posted
 * to the GL thread for the Lua function stored by setCallback. Other methods forward activity
 * lifecycle events, push notifications and relaunch the app.
 */
package com.cl.plugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cry3d.player.CryPlayerNativeActivity;
import com.cry3d.player.ReflectionHelper;
import com.junhai.api.ChannelApi;
import com.junhai.base.bean.Order;
import com.junhai.base.bean.Role;
import com.junhai.base.bean.UserInfo;
import com.junhai.core.callback.ExitListener;
import com.junhai.core.callback.InitListener;
import com.junhai.core.callback.LoginListener;
import com.junhai.core.callback.LogoutListener;
import com.junhai.core.callback.PayListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class Sdk {
    private static final String TAG = "SDK";
    /**
     * Set only by init. The thread helpers, toasts, dialogs, package lookups and most ChannelApi
     * calls dereference it, so calling them before init throws NullPointerException.
     */
    private static Cocos2dxActivity mContext;
    /**
     * Stored by onCreate and invoked from initSuccess only when non-null, so passing null to
     * onCreate is allowed.
     */
    private static OnSdkInited mOnSdkInited;
    /**
     * Becomes true only in initSuccess and false in initFail. Until the channel answers, it stays
     * false, so login shows a toast while pay and uploadUserInfo silently do nothing.
     */
    private static boolean INIT_FLAG = false;
    public static NotificationManager notificationManager = null;
    /**
     * Pipe-separated method names that getSupportList returns unchanged; adding a bridge method
     * here does not implement it.
     */
    private static final String SUPPORT_LIST = "initSdk|login|pay|payResponse|userCenter|share|logout|exitGame|getSdkPlayerInfo|uploadUserInfo|getApiInfor|getSdkGameId|getSdkChannelId|getSdkGameChannelId|showPrivacy";
    /**
     * Key in every JSON sent to Lua; its value is one of the CALLBACK_TYPE_* strings, so the
     * single Lua handler can tell which operation answered.
     */
    private static final String CALLBACK_TYPE_KEY = "CALLBACK_TYPE";
    private static final String CALLBACK_TYPE_IS_INITED = "CALLBACK_IS_INITED";
    private static final String CALLBACK_TYPE_INIT = "CALLBACK_INIT";
    private static final String CALLBACK_TYPE_LOGIN = "CALLBACK_LOGIN";
    private static final String CALLBACK_TYPE_PAY = "CALLBACK_PAY";
    private static final String CALLBACK_TYPE_EXIT = "CALLBACK_EXIT";
    private static final String CALLBACK_TYPE_LOGOUT = "CALLBACK_LOGOUT";
    private static final String CALLBACK_TYPE_PLAYER_INFO = "CALLBACK_PLAYER_INFO";
    private static final String CALLBACK_TYPE_CHECK_PERMISSION = "CALLBACK_CHECK_PERMISSION";
    private static final String CALLBACK_TYPE_ON_KEY_BACK = "CALLBACK_TYPE_ON_KEY_BACK";
    /**
     * Native handle of the Lua function set by setCallback. It is 0 until then, and callbackLua
     * passes whatever value is current when the GL task runs.
     */
    private static int mLuaCallback;
    private static int mShareCallback;
    /**
     * Created by init from the same activity; pushNotification uses it without a null check.
     */
    private static NotificationUtils mNotificationUtils;

    public static String CHANNEL_1 = "channel1";

    private static void log(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Null runnables are dropped. Dialogs, toasts and the ChannelApi calls below are routed
     * through here so they run on the Android main thread.
     */
    private static void runOnUI(Runnable runnable) {
        if (runnable != null) {
            mContext.runOnUiThread(runnable);
        }
    }

    /**
     * Lua state is called on the GL thread, so every result reaching Lua goes through this rather
     * than runOnUI.
     */
    private static void runOnGL(Runnable runnable) {
        if (runnable != null) {
            mContext.runOnGLThread(runnable);
        }
    }

    public static void loadLibrary() {
    }

    /**
     * Captures jsonStr but reads mLuaCallback only when the GL task runs, so a setCallback made in
     * between redirects the pending result.
     */
    private static void callbackLua(final String jsonStr) {
        runOnGL(new Runnable() {
            @Override
            public void run() {
                ReflectionHelper.nativeCallLuaFunctionWithString(mLuaCallback, jsonStr);
            }
        });
    }

    /**
     * Posted to the UI thread so callers on the GL thread can raise a toast; it is shown for
     * Toast.LENGTH_LONG.
     */
    private static void showToast(final String msg) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only stores the activity and builds the notification helper; it never touches ChannelApi and
     * always returns true.
     */
    public static boolean init(Cocos2dxActivity activity) {
        mContext = activity;
        mNotificationUtils = new NotificationUtils(activity);

        return true;
    }

    public static CryPlayerNativeActivity getContext() {
        return mContext;
    }

    public static String getSupportList() {
        return SUPPORT_LIST;
    }

    /**
     * Notified once the channel reports init success, after INIT_FLAG is set and before the logout
     * listener is registered.
     */
    public interface OnSdkInited {
        void onSuccess();
    }

    /**
     * Reads a manifest meta-data value. toString turns a numeric meta-data value into its decimal
     * text. Returns null when the key or the meta-data bundle is absent, or when the package lookup
     * throws NameNotFoundException.
     */
    public static String getApiInfor(String key) {
        String res = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing meta-data bundle and a missing key both fall through to a null result
            // instead of throwing.
            Object value = applicationInfo.metaData == null ? null : applicationInfo.metaData.get(key);
            res = value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Overwrites any earlier handle; one callback serves init, login, pay, logout and exit results
     * alike.
     */
    public static void setCallback(int callback) {
        mLuaCallback = callback;
    }

    public static String getSdkGameId() {
        return getApiInfor("game_id");
    }

    /**
     * These three ids come from ChannelApi rather than from the manifest, unlike getSdkGameId, and
     * need mContext set.
     */
    public static String getSdkAppId() {
        return ChannelApi.getInstance().getAppId(mContext);
    }

    public static String getSdkChannelId() {
        return ChannelApi.getInstance().getChannelId(mContext);
    }

    public static String getSdkGameChannelId() {
        return ChannelApi.getInstance().getPackageId(mContext);
    }

    /**
     * Answers through the Lua callback instead of a return value. Before init success, it sends
     * {"CALLBACK_TYPE":"CALLBACK_IS_INITED","resultCode":0}.
     */
    public static void isInited() {
        try {
            JSONObject json = new JSONObject();
            json.put(CALLBACK_TYPE_KEY, CALLBACK_TYPE_IS_INITED);
            json.put("resultCode", INIT_FLAG ? 1 : 0);
            callbackLua(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started by onCreate. The outcome arrives later through InitListener: success enables the
     * guarded calls, failure ends the app.
     */
    public static void initSdk() {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                ChannelApi.getInstance().init(mContext, new InitListener() {
                    @Override
                    public void initSuccess() {
                        // The flag is set before the listener runs, so login or pay called from
                        // mOnSdkInited already pass their guard.
                        INIT_FLAG = true;
                        if (mOnSdkInited !=null)
                            mOnSdkInited.onSuccess();

                        // The logout listener exists only after a successful init. Each logout
                        // result reaches Lua as CALLBACK_LOGOUT with resultCode 1 or 0.
                        ChannelApi.getInstance().setLogoutListener(new LogoutListener() {
                            @Override
                            public void onLogoutSuccess() {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put(CALLBACK_TYPE_KEY, CALLBACK_TYPE_LOGOUT);
                                    json.put("resultCode", 1);
                                    callbackLua(json.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLogoutFail() {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put(CALLBACK_TYPE_KEY, CALLBACK_TYPE_LOGOUT);
                                    json.put("resultCode", 0);
                                    callbackLua(json.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void initFail(int i, String s) {
                        // The error code and message are ignored. The player only gets a dialog
                        // whose button ends the app.
                        INIT_FLAG = false;
                        AlertDialog.Builder normalDialog =
                                new AlertDialog.Builder(mContext);
                        normalDialog.setTitle("初始化失败");
                        normalDialog.setMessage("检测到您的设备当前网络不稳定，请检查网络设置后重新进入游戏。");
                        normalDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mContext.finish();
                                        // System.exit runs after finish, so the process ends
                                        // instead of keeping the activity stack alive.
                                        System.exit(0);
                                    }
                                });
                        AlertDialog alertDialog = normalDialog.create();
                        // Not cancelable, so back or an outside tap cannot dismiss it; the only
                        // way on is the exit button.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                });
            }
        });
    }

    public static void login() {

        // Before init success, login shows a toast and returns, and Lua gets no CALLBACK_LOGIN
        // message.
        if (!INIT_FLAG) {
            showToast("游戏尚未初始化");
            return;
        }
        runOnUI(new Runnable() {
            @Override
            public void run() {
                ChannelApi.getInstance().login(new LoginListener() {
                    @Override
                    public void onLoginSuccess(String s) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put(CALLBACK_TYPE_KEY, CALLBACK_TYPE_LOGIN);
                            json.put("resultCode", 1);
                            // Besides the channel's authorize code, the success JSON carries the
                            // four ids read here, which may be null when the game_id meta-data is
                            // absent.
                            json.put("authorizeCode", s);
                            json.put("game_id", getSdkGameId());
                            json.put("channel_id", getSdkChannelId());
                            json.put("game_channel_id", getSdkGameChannelId());
                            json.put("app_id", getSdkAppId());
                            callbackLua(json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoginFail(int i, String s) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put(CALLBACK_TYPE_KEY, CALLBACK_TYPE_LOGIN);
                            // Failure sends only resultCode 0; the channel's error code and
                            // message are not forwarded.
                            json.put("resultCode", 0);
                            callbackLua(json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes the account that the game resolved after login back to ChannelApi. Malformed JSON is
     * caught silently, and onLoginResponse is then never called.
     */
    public static void loginRsp(final String jsonStr) {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    UserInfo user = new UserInfo();
                    // optString yields an empty string for a missing key, so absent fields reach
                    // UserInfo as empty strings, not nulls.
                    user.setUserId(json.optString("user_id"));
                    user.setUniqueId(json.optString("unique_id"));
                    user.setAccessToken(json.optString("access_token"));
                    ChannelApi.getInstance().onLoginResponse(user);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Runs on the caller's thread without an init check. Lua learns the outcome only through the
     * listener that initSdk registers on success.
     */
    public static void logout() {
        System.out.println("logout : ");
        ChannelApi.getInstance().logout();
    }

    public static void userCenter() {

        runOnUI(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void getSdkPlayerInfo() {
        System.out.println("getSdkPlayerInfo");

        runOnUI(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void showToolBar() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void enterPlatform() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void pay(final String jsonStr) {
        log("pay");
        System.out.println("pay : " + jsonStr);
        try {
            // Without init success, the request is dropped and no CALLBACK_PAY is sent.
            if (INIT_FLAG) {
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            String orderId = json.optString("orderId");
                            String roleId = json.optString("roleUid");
                            String roleName = json.optString("roleName");
                            String serverCode = json.optString("serverId");
                            String productName = json.optString("productName");
                            String productCode = json.optString("productID");
                            String productDesc = json.optString("payInfo");
                            // optInt gives 0 for a missing or unparsable value and coerces numeric
                            // strings, so "realPayMoney":"600" becomes 600.
                            int productQuantity = json.optInt("productCount");
                            int totalFee = json.optInt("realPayMoney");

                            String serverUrl = json.optString("notifyUrl");
                            log("orderId:" + orderId);
                            log("productName:" + productName);
                            log("productID:" + productCode);
                            log("payInfo:" + productDesc);
                            log("productCount:" + productQuantity);
                            log("realPayMoney:" + totalFee);

                            // roleUid, roleName and serverId are read above but not placed on the
                            // Order. Every order is sent with product type 1 and the same fixed
                            // extra-data string.
                            Order order = new Order();
                            order.setMoney(totalFee);
                            order.setCpOrderId(orderId);
                            order.setProductId(productCode);
                            order.setProductName(productName);
                            order.setProductCount(productQuantity);
                            order.setProductDescription(productDesc);
                            order.setNotifyUrl(serverUrl);
                            order.setProductType(1);
                            order.setPayExtraData("透传参数");
                            ChannelApi.getInstance().pay(order, new PayListener() {
                                @Override
                                public void paySuccess(String s) {
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put(CALLBACK_TYPE_KEY, CALLBACK_TYPE_PAY);
                                        json.put("resultCode", 1);
                                        callbackLua(json.toString());
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void payFail() {
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put(CALLBACK_TYPE_KEY, CALLBACK_TYPE_PAY);
                                        json.put("resultCode", 0);
                                        callbackLua(json.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded to ChannelApi on the UI thread, with no init check and no callback to Lua.
     */
    public static void payResponse() {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                ChannelApi.getInstance().onPayResponse();
            }
        });
    }

    /**
     * Reports role data to the channel when init has succeeded. Parse errors are caught and
     * printed, so a failed upload is never reported back to Lua.
     */
    public static void uploadUserInfo(final String jsonStr) {
        System.out.println("uploadUserInfo : " + jsonStr);
        try {
            if (INIT_FLAG) {
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            int type = json.optInt("type");
                            String serverCode = json.optString("server_id");
                            String serverName = json.optString("server_name");
                            String roleId = json.optString("role_id");
                            String roleName = json.optString("role_name");
                            int roleLevel = json.optInt("role_level");
                            int roleVip = json.optInt("role_vip");
                            int diamond = json.optInt("role_diamond");
                            String guild = json.optString("role_guild");
                            int roleCreateTime = json.optInt("create_time");
                            int roleUpdateTime = json.optInt("update_time");
                            // Unlike the optInt reads, this throws NumberFormatException when
                            // "cbp" is missing or not an integer. The Role is then never uploaded.
                            long combatPower = Long.parseLong(json.optString("cbp"));
                            Role mRole = new Role();
                            mRole.setServerId(serverCode);
                            mRole.setServerName(serverName);
                            mRole.setRoleId(roleId);
                            mRole.setRoleName(roleName);
                            mRole.setRoleLevel(roleLevel);
                            mRole.setRebirthLevel(0);
                            mRole.setVipLevel(roleVip);
                            mRole.setBalance(diamond);
                            mRole.setPartyName(guild);
                            mRole.setRoleCreateTime(roleCreateTime);
                            mRole.setRoleUpdateTime(roleUpdateTime);
                            mRole.setSpecificServerId("");
                            mRole.setServerStartTime(0);
                            mRole.setCombatPower(combatPower);
                            // Only types 1, 2 and 3 are forwarded as the upload kind; any other
                            // type builds the Role and sends nothing.
                            if (type == 1) {
                                ChannelApi.getInstance().uploadRoleInfo(mRole, 1);
                            } else if (type == 2) {
                                ChannelApi.getInstance().uploadRoleInfo(mRole, 2);
                            } else if (type == 3) {
                                ChannelApi.getInstance().uploadRoleInfo(mRole, 3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showPrivacy() {
        runOnUI(new Runnable() {
            @Override
            public void run() {
                ChannelApi.getInstance().showPrivacy();
            }
        });
    }

    /**
     * Lets the channel show its exit flow. Lua is told only on confirmation; a cancel produces no
     * callback.
     */
    public static void exitGame() {

        runOnUI(new Runnable() {
            @Override
            public void run() {
                ChannelApi.getInstance().exit(mContext, new ExitListener() {

                    @Override
                    public void exitSuccess() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put(CALLBACK_TYPE_KEY, CALLBACK_TYPE_EXIT);
                            json.put("resultCode", 1);
                            callbackLua(json.toString());
                        } catch (Exception e) {

                        }
                        // The CALLBACK_EXIT message is only queued for the GL thread when finish
                        // runs, so Lua may not process it before the activity closes.
                        mContext.finish();
                    }

                    // Intentionally empty: a cancelled exit leaves the game running and sends Lua
                    // nothing.
                    @Override
                    public void exitCancel() {
                    }

                });

            }
        });
    }

    /**
     * Must come after init, because initSdk posts through mContext. ChannelApi.onCreate runs
     * first, so the channel sees the activity before its init call.
     */
    public static void onCreate(Activity activity, OnSdkInited onSdkInited) {
        log("onCreate");
        mOnSdkInited = onSdkInited;
        ChannelApi.getInstance().onCreate(activity);
        initSdk();
    }

    public static void onResume(Activity activity){
        log("onResume");

        // Forces sensor landscape on every resume if another orientation was requested. It acts on
        // mContext, not on the activity passed in.
        int requestedOrientation = mContext.getRequestedOrientation();
        if (requestedOrientation!=ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        ChannelApi.getInstance().onResume(activity);
    }
    /**
     * Like the other lifecycle hooks that follow, this only logs and forwards the host activity's
     * event to ChannelApi. The host must call each one from the matching Activity callback.
     */
    public static void onPause(Activity activity){
        log("onPause");
        ChannelApi.getInstance().onPause(activity);
    }
    public static void onStop(Activity activity){
        log("onStop");
        ChannelApi.getInstance().onStop(activity);
    }
    public static void onRestart(Activity activity){
        log("onRestart");
        ChannelApi.getInstance().onRestart(activity);
    }
    public static void onDestroy(Activity activity){
        log("onDestroy");
        ChannelApi.getInstance().onDestroy(activity);
    }
    public static void onStart(Activity activity){
        log("onStart");
        ChannelApi.getInstance().onStart(activity);
    }
    public static void onNewIntent(Activity activity, Intent intent){
        log("onNewIntent");
        ChannelApi.getInstance().onNewIntent(activity,intent);
    }
    public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
        log("onActivityResult");
        ChannelApi.getInstance().onActivityResult(activity,requestCode, resultCode, data);
    }
    public static void onWindowFocusChanged(Activity activity, boolean  hasFocus){
        log("onWindowFocusChanged");
        ChannelApi.getInstance().onWindowFocusChanged(activity, hasFocus);
    }
    public static void onSaveInstanceState(Activity activity, Bundle  outState){
        log("onSaveInstanceState");
        ChannelApi.getInstance().onSaveInstanceState(activity, outState);
    }
    public static void onConfigurationChanged(Activity activity, Configuration newConfig){
        log("onConfigurationChanged");
        ChannelApi.getInstance().onConfigurationChanged(activity,newConfig);
    }
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult");
        ChannelApi.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }


    /**
     * The notification is built on the UI thread by the helper created in init. Calling this
     * before init fails with NullPointerException inside the posted task.
     */
    public static void pushNotification(final int notifyId, final String title, final String content) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("pushNotification1111");
                mNotificationUtils.sendNotification(notifyId, title, content);
                log("pushNotification111111111111");
            }
        });
    }

    public static void share(String title, String des, String url, String thumbPath, String id, int callback) {
        mShareCallback = callback;
    }

    /**
     * Relaunches the app: it schedules the launcher intent with AlarmManager, then closes the
     * activity and kills the process, so the alarm starts a fresh process.
     */
    public static void doRestart() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                // Request code 0 and no flags, so an identical pending intent created earlier for
                // this launcher intent is reused.
                PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, i, 0);
                AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 0.1秒钟后重启应用
                mContext.finish();
                // Killing the process right after finish drops all static state here, so the
                // relaunched app must repeat init and onCreate.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
