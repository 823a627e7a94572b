/*
 * Builds MainActivity with Robolectric and checks what reaches ChannelApi and Lua by reading log
 * lines under those tags. The static helpers logs, lastLua and removeAppId are public because
 * SdkTest uses them too. removeAppId must run before buildActivity to make that activity's init
 * fail.
 */
package com.cl.c3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.cl.plugin.Sdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs pending main-looper tasks first so their log lines are included. It returns, in order,
     * every message logged under the tag so far in this test.
     */
    public static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The JSON of the last Lua callback, after checking that it went to the given handle. */
    public static JSONObject lastLua(int handle) throws Exception {
        List<String> lua = logs("Lua");
        // With no Lua line at all, get(-1) throws IndexOutOfBoundsException.
        String last = lua.get(lua.size() - 1);
        // Each Lua line is the handle, a space, then JSON. The trailing space keeps handle 3 from
        // matching a line for handle 31. The line itself is the failure message.
        assertTrue(last, last.startsWith(handle + " "));
        // The JSON is everything after the first space. For "3 {...}" that is "{...}".
        return new JSONObject(last.substring(last.indexOf(' ') + 1));
    }

    /**
     * Edits the package info Robolectric's package manager holds, so that ChannelApi.init finds no
     * app_id meta-data when an activity is built later in this test.
     */
    public static void removeAppId() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.cl.c3d").applicationInfo.metaData.remove("app_id");
    }

    @Test
    public void startInitsTheSdkAndRegistersTheLogoutListener() throws Exception {
        // The "onCreate" ChannelApi line shows that Sdk.onCreate ran through the permission
        // checker's success path during setup.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logs("ChannelApi").contains("onCreate"));
        Sdk.setCallback(3);
        Sdk.isInited();
        assertEquals(1, lastLua(3).getInt("resultCode"));
        // ChannelApi.logout does nothing without a registered listener. With no user logged in it
        // reports failure, so any CALLBACK_LOGOUT reaching handle 3 proves the listener was
        // registered at start.
        Sdk.logout();
        assertEquals("CALLBACK_LOGOUT", lastLua(3).getString("CALLBACK_TYPE"));
    }

    @Test
    public void failedInitShowsADialogThatCannotBeCancelled() throws Exception {
        removeAppId();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(dialog).getTitle().toString());
        // With cancelable false, the back key cannot dismiss the dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        Sdk.setCallback(3);
        Sdk.isInited();
        // isInited answers 0 after the failed init and 1 after the successful one in the test
        // above.
        assertEquals(0, lastLua(3).getInt("resultCode"));
    }

    @Test
    public void lifecycleIsForwardedAndResumeForcesLandscape() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        controller.newIntent(new Intent()).windowFocusChanged(true).saveInstanceState(new Bundle())
                .configurationChange(new Configuration(activity.getResources().getConfiguration()));
        // Called directly with null data, since the controller chain above has no step for it. The
        // protected method is reachable because the test shares MainActivity's package.
        activity.onActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        // The restart between the two stops is what makes onRestart reach Sdk.
        controller.pause().stop().restart().stop().destroy();
        List<String> received = logs("ChannelApi");
        // These strings follow ChannelApi's log format. onActivityResult logs only the two codes,
        // giving "onActivityResult 1 2". The permissions array is printed with Arrays.toString,
        // giving "[]" for the empty one.
        for (String call : new String[]{"onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy",
                "onSaveInstanceState", "onConfigurationChanged", "onWindowFocusChanged true",
                "onActivityResult 1 2", "onRequestPermissionsResult 7 []"}) {
            assertTrue(call, received.contains(call));
        }
        // Only the prefix is checked, because the rest of that line is the Intent's toString.
        assertTrue(received.stream().anyMatch(m -> m.startsWith("onNewIntent")));
    }
}
