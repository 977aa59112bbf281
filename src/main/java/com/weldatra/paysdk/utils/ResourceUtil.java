package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK's code needs no R class of the game that packs it.
 */
public class ResourceUtil {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }
}
