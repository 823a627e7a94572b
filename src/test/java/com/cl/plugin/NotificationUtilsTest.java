/*
 * Checks that NotificationUtils reuses ids 1 to 12 in turn and that getNotificationObj fills in
 * title, text and channel.
 */
package com.cl.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {
    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void idsCycleOneToTwelveAndObjCarriesTheText() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationUtils utils = new NotificationUtils(context);
        // With 13 sends, the 13th reuses id 1 and replaces "t1". That leaves 12 notifications,
        // with "t13" under id 1 and "t12" under id 12.
        for (int i = 1; i <= 13; i++) {
            utils.sendNotification("t" + i, "m" + i);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(12, shadowOf(manager).size());
        assertEquals("t13", title(shadowOf(manager).getNotification(1)));
        assertEquals("t12", title(shadowOf(manager).getNotification(12)));

        // Built without posting, so the manager's count above is unaffected.
        Notification notification = utils.getNotificationObj("Energy", "full");
        assertEquals("Energy", title(notification));
        assertEquals("full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationUtils.CHANNEL_ID, notification.getChannelId());
    }
}
