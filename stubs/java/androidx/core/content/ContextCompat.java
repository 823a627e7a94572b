/*
 * Replacement for the one androidx.core ContextCompat method the plug-in calls (androidx is not
 * served here): it hands on to the platform's Context.checkPermission for this process.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
