/*
 * Before each test a MainActivity is built, so Sdk starts from the manifest meta-data with init
 * succeeding, and Lua handle 7 is selected. Tests call Sdk's static methods as Lua would. They
 * read the last ChannelApi log line with lastChannelCall and the last Lua callback with lastLua.
 * ChannelApi is one instance for the whole JVM, so the payment test restores the field it changes.
 */
package com.cl.plugin;

import static com.cl.c3d.MainActivityTest.lastLua;
import static com.cl.c3d.MainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cl.c3d.MainActivity;
import com.cl.c3d.MainActivityTest;
import com.junhai.api.ChannelApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * Kept to check finishing and to reach the notification and alarm services.
     */
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Results go to the latest handle set. 7 is what lastLua(7) expects in most tests.
        Sdk.setCallback(7);
    }

    /**
     * Goes through logs, so posted work runs before the last line is read.
     */
    private static String lastChannelCall() {
        List<String> received = logs("ChannelApi");
        return received.get(received.size() - 1);
    }

    @Test
    public void idsAndSupportListComeFromTheManifest() {
        assertEquals("initSdk|login|pay|payResponse|userCenter|share|logout|exitGame|getSdkPlayerInfo|uploadUserInfo"
                + "|getApiInfor|getSdkGameId|getSdkChannelId|getSdkGameChannelId|showPrivacy", Sdk.getSupportList());
        // Each id getter answers the matching meta-data value, and getApiInfor looks one up by its
        // key.
        assertEquals("101", Sdk.getApiInfor("game_id"));
        assertEquals("101", Sdk.getSdkGameId());
        assertEquals("202", Sdk.getSdkAppId());
        assertEquals("303", Sdk.getSdkChannelId());
        assertEquals("1021590", Sdk.getSdkGameChannelId());
    }

    @Test
    public void resultsGoToTheLatestCallbackAndShareKeepsIt() throws Exception {
        Sdk.setCallback(9);
        // share takes a handle-like int (12) but does not replace 9 as the callback, as the next
        // assertion shows.
        Sdk.share("title", "des", "url", "thumb", "id", 12);
        Sdk.isInited();
        assertEquals("CALLBACK_IS_INITED", lastLua(9).getString("CALLBACK_TYPE"));
    }

    @Test
    public void loginAnswersTheAuthorizeCodeAndIds() throws Exception {
        Sdk.login();
        JSONObject result = lastLua(7);
        assertEquals("CALLBACK_LOGIN", result.getString("CALLBACK_TYPE"));
        assertEquals(1, result.getInt("resultCode"));
        // The authorize code is a fresh random value each login, so only its presence is checked.
        assertTrue(result.getString("authorizeCode").length() > 0);
        assertEquals("101", result.getString("game_id"));
        assertEquals("303", result.getString("channel_id"));
        assertEquals("1021590", result.getString("game_channel_id"));
        assertEquals("202", result.getString("app_id"));
    }

    @Test
    public void logoutAnswersOneForTheRepliedUserThenZero() throws Exception {
        // loginRsp turns the JSON into a UserInfo for onLoginResponse. The first logout then
        // clears that user and answers 1, and the second finds no user and answers 0.
        Sdk.loginRsp("{\"user_id\":\"u1\",\"unique_id\":\"q1\",\"access_token\":\"t1\"}");
        assertEquals("onLoginResponse UserInfo{userId=u1, uniqueId=q1, accessToken=t1}", lastChannelCall());
        Sdk.logout();
        assertEquals(1, lastLua(7).getInt("resultCode"));
        Sdk.logout();
        JSONObject result = lastLua(7);
        assertEquals("CALLBACK_LOGOUT", result.getString("CALLBACK_TYPE"));
        assertEquals(0, result.getInt("resultCode"));
    }

    @Test
    public void payHandsTheOrderOnAndAnswersWhatBillingSays() throws Exception {
        // Key mapping shown by the expected line: orderId goes to cpOrderId, productID to
        // productId, payInfo to productDescription and realPayMoney to money. productType and
        // payExtraData are fixed values, not taken from the JSON.
        Sdk.pay("{\"orderId\":\"A1\",\"productID\":\"gem60\",\"productName\":\"60 gems\",\"payInfo\":\"gems\","
                + "\"productCount\":2,\"realPayMoney\":600,\"notifyUrl\":\"http://n\"}");
        assertEquals("pay Order{money=600, cpOrderId=A1, productId=gem60, productName=60 gems, productCount=2, "
                + "productDescription=gems, notifyUrl=http://n, productType=1, payExtraData=透传参数}", lastChannelCall());
        JSONObject result = lastLua(7);
        assertEquals("CALLBACK_PAY", result.getString("CALLBACK_TYPE"));
        // 0 because ChannelApi's billing answers unpaid while mPaid is false.
        assertEquals(0, result.getInt("resultCode"));

        // Sets mPaid on the shared instance by reflection. The finally block resets it so later
        // tests see unpaid billing again. An order with only orderId is enough to get 1.
        Field paid = ChannelApi.class.getDeclaredField("mPaid");
        paid.setAccessible(true);
        paid.set(ChannelApi.getInstance(), true);
        try {
            Sdk.pay("{\"orderId\":\"A2\"}");
            assertEquals(1, lastLua(7).getInt("resultCode"));
        } finally {
            paid.set(ChannelApi.getInstance(), false);
        }
    }

    @Test
    public void uploadUserInfoUploadsTypesOneToThreeWithCombatPower() {
        String role = "\"server_id\":\"s1\",\"server_name\":\"One\",\"role_id\":\"r1\",\"role_name\":\"Ann\","
                + "\"role_level\":5,\"role_vip\":2,\"role_diamond\":30,\"role_guild\":\"g\",\"create_time\":100,"
                + "\"update_time\":200";
        // Types 1 to 3 are each passed on with their number. Fields the JSON lacks come out as
        // defaults: rebirthLevel 0, an empty specificServerId and serverStartTime 0. The cbp
        // string becomes combatPower.
        for (int type = 1; type <= 3; type++) {
            Sdk.uploadUserInfo("{\"type\":" + type + "," + role + ",\"cbp\":\"9000\"}");
            assertEquals("uploadRoleInfo " + type + " Role{serverId=s1, serverName=One, roleId=r1, roleName=Ann, "
                    + "roleLevel=5, rebirthLevel=0, vipLevel=2, balance=30, partyName=g, roleCreateTime=100, "
                    + "roleUpdateTime=200, specificServerId=, serverStartTime=0, combatPower=9000}", lastChannelCall());
        }
        // Type 4, and a role without cbp, upload nothing, so the ChannelApi line count stays the
        // same.
        int before = logs("ChannelApi").size();
        Sdk.uploadUserInfo("{\"type\":4," + role + ",\"cbp\":\"9000\"}");
        Sdk.uploadUserInfo("{\"type\":1," + role + "}");
        assertEquals(before, logs("ChannelApi").size());
    }

    @Test
    public void beforeInitLoginToastsAndPayAndUploadDoNothing() {
        // The second activity's failed init (no app_id) is the state the next calls see, replacing
        // the successful one from setUp.
        MainActivityTest.removeAppId();
        Robolectric.buildActivity(MainActivity.class).setup();
        int lua = logs("Lua").size();
        int channel = logs("ChannelApi").size();
        Sdk.login();
        Sdk.pay("{\"orderId\":\"A1\"}");
        Sdk.uploadUserInfo("{\"type\":1,\"cbp\":\"1\"}");
        // Only the latest toast is checked. The unchanged log counts show that pay and
        // uploadUserInfo reached neither ChannelApi nor Lua.
        assertEquals("游戏尚未初始化", ShadowToast.getTextOfLatestToast());
        assertEquals(lua, logs("Lua").size());
        assertEquals(channel, logs("ChannelApi").size());
    }

    @Test
    public void payResponseAndPrivacyReachTheChannel() {
        Sdk.payResponse();
        assertEquals("onPayResponse", lastChannelCall());
        Sdk.showPrivacy();
        assertEquals("showPrivacy", lastChannelCall());
    }

    @Test
    public void exitGameAnswersOneAndFinishes() throws Exception {
        // Exit answers CALLBACK_EXIT with 1 and also finishes the activity.
        Sdk.exitGame();
        assertEquals("CALLBACK_EXIT", lastLua(7).getString("CALLBACK_TYPE"));
        assertEquals(1, lastLua(7).getInt("resultCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushNotificationPostsUnderTheId() {
        // The notification is posted under the caller's id 5. Its small icon is the drawable named
        // "icon", and tapping it opens MainActivity.
        Sdk.pushNotification(5, "Energy", "Your energy is full");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(5);
        assertEquals("Energy", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your energy is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("icon", activity.getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void doRestartSchedulesTheLaunchIntentAndFinishes() {
        // Schedules an alarm whose PendingIntent starts MainActivity, then finishes the current
        // activity.
        Sdk.doRestart();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
