// Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk), not the real SDK: an access token with uid and expiry time.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    /** @param expiresIn seconds from now; null, empty or non-numeric leaves the expiry time at 0 */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token == null ? "" : token;
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
            } catch (NumberFormatException ignored) {
                // left at 0, so the token is not valid
            }
        }
    }

    public static Oauth2AccessToken parseAccessToken(Bundle b) {
        if (b == null) {
            return null;
        }
        Oauth2AccessToken t = new Oauth2AccessToken(b.getString("access_token"), b.getString("expires_in"));
        t.setUid(b.getString("uid"));
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
