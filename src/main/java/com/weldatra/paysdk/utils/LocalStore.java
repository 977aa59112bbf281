/*
 * Keeps a record of paid orders in private preferences; init must be called before save.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's record of paid orders: order id -> "type:amount".
 */
public class LocalStore {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("mc_local_store", Context.MODE_PRIVATE);
    }

    public static void save(String orderId, String type, float amount) {
        // For example, type "ptb" and 6.0f store "ptb:6.0". A repeated order id overwrites the
        // earlier entry.
        preferences.edit().putString(orderId, type + ":" + amount).apply();
    }
}
