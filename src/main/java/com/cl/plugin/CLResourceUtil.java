package com.cl.plugin;

import android.content.Context;

/**
 * Looks resources of the app's own package up by name.
 */
public class CLResourceUtil {
    /**
     * The id of the drawable of that name, or 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
