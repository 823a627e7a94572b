/*
 * console() starts MainActivity under Robolectric, then reads one command per line until input
 * ends. call() turns each line into a reflective call on Sdk. show() runs pending main-thread work
 * and prints only what is new since the last check. It works out what is new from counters and a
 * map that persist across all show calls. Startup output is printed before the first line is read.
 * At end of input the activity is paused, stopped and destroyed so that Sdk also receives those
 * callbacks.
 */
package com.cl.c3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.cl.plugin.Sdk;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: does the engine's part and no more. It starts MainActivity, then reads lines of
 * "method arg..." from standard input and calls Sdk's public static method of that name as Lua
 * would, printing the return value and what the player would see.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaConsole {
    /**
     * Robolectric's toast total as of the last print. A higher total means at least one new toast.
     */
    private int mToasts;
    /**
     * Index of the next shown dialog to examine. It advances past every dialog, but only
     * AlertDialogs are printed.
     */
    private int mDialogs;
    /**
     * The notification object last printed for each id. A new object posted under the same id
     * prints again.
     */
    private final Map<Integer, Notification> mNotifications = new HashMap<>();

    /**
     * JUnitCore runs the console as a test so that RobolectricTestRunner provides the Android
     * environment. Any failure inside console(), including an exception, gives exit code 1.
     */
    public static void main(String[] args) {
        // Robolectric's main thread is not a daemon, so the JVM would wait on it after the input.
        System.exit(JUnitCore.runClasses(LuaConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        // Log output goes to stdout, so the ChannelApi and Lua log lines appear between the
        // console's own lines.
        ShadowLog.stream = System.out;
        // setup() drives create, start and resume, so MainActivity's permission request and Sdk
        // start-up finish before any input is read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager manager = (NotificationManager) controller.get()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        show(manager);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // The loop ends at end of input. Blank lines are skipped without calling show.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                // Void methods return null and print nothing after their call.
                Object result = call(line);
                if (result != null) {
                    System.out.println("= " + result);
                }
            } catch (Exception e) {
                // When invoke wraps the method's own exception, its cause is printed. Errors
                // raised by call() itself, or by Integer.parseInt, have no cause and are printed
                // as they are.
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
            show(manager);
        }
        controller.pause().stop().destroy();
    }

    /**
     * Only the first public static Sdk method with the matching name is tried. If its arity does
     * not match, it throws rather than trying another overload. The last parameter takes the rest
     * of the line, spaces included. For example, "pushNotification 5 Energy Your energy is full"
     * splits into 4 pieces, so the text is "Your energy is full". For a method with no parameters
     * the limit is 1, so "logout extra" stays one piece and the extra word is silently dropped.
     */
    private static Object call(String line) throws Exception {
        String name = line.split(" ", 2)[0];
        for (Method method : Sdk.class.getMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            String[] words = line.split(" ", types.length + 1);
            // Only too few words can fail here, because the split limit folds any surplus into the
            // last piece.
            if (words.length - 1 != types.length) {
                throw new IllegalArgumentException(name + " takes " + types.length + " arguments");
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // int parameters are parsed from the word, and every other parameter gets the raw
                // String.
                args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
            }
            return method.invoke(null, args);
        }
        throw new IllegalArgumentException("Sdk has no method " + name);
    }

    /**
     * Runs what the call posted, then prints each toast, dialog and notification that is new.
     */
    private void show(NotificationManager manager) {
        // Runs the tasks a call posted to the main looper, so their toasts, dialogs and
        // notifications exist before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the latest toast's text is printed. If a call showed two toasts, the earlier one is
        // counted but never printed.
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; mDialogs < dialogs.size(); mDialogs++) {
            if (dialogs.get(mDialogs) instanceof AlertDialog) {
                AlertDialog dialog = (AlertDialog) dialogs.get(mDialogs);
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            }
        }
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            // put returns the previous value for the id, compared by identity. A first appearance
            // (previous null) or a replaced object prints. A notification that is later cancelled
            // stays in the map.
            if (mNotifications.put(posted.getId(), notification) != notification) {
                System.out.println("notification " + posted.getId() + ": "
                        + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
