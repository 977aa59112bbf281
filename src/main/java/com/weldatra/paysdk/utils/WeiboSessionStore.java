/*
 * Saves and restores a Weibo Oauth2AccessToken in private preferences. writeAccessToken stores the
 * uid, token and expiry time, and readAccessToken rebuilds a token from those three values. Either
 * call with a null context touches nothing.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo uid, access token and expiry time in the "weibo_session" preferences.
 */
public class WeiboSessionStore {
    private static final String PREFS_NAME = "weibo_session";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    /** Holds the absolute expiry time in milliseconds. */
    private static final String KEY_EXPIRES_IN = "expires_in";

    private WeiboSessionStore() {
    }

    public static void writeAccessToken(Context ctx, Oauth2AccessToken token) {
        // A null context or token writes nothing, so the stored session stays as it was.
        if (ctx == null || token == null) {
            return;
        }
        // apply commits in the background, but a read through the same preferences right after
        // already sees the new values.
        prefs(ctx).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_IN, token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context ctx) {
        if (ctx == null) {
            return null;
        }
        SharedPreferences prefs = prefs(ctx);
        // Never null for a non-null context. With nothing stored, the token and uid are empty and
        // the expiry is 0, so callers must detect a missing session from these values, not from
        // null.
        Oauth2AccessToken token = new Oauth2AccessToken(prefs.getString(KEY_ACCESS_TOKEN, ""), null);
        token.setUid(prefs.getString(KEY_UID, ""));
        token.setExpiresTime(prefs.getLong(KEY_EXPIRES_IN, 0L));
        return token;
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
