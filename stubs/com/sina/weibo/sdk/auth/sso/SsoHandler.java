// Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk), not the real SDK: starts the Weibo app's SSO screen and relays the result it returns.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final int REQUEST_SSO = 32973;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent("com.sina.weibo.action.SSO")
                .putExtra("appKey", authInfo.getAppKey())
                .putExtra("redirectUri", authInfo.getRedirectUrl())
                .putExtra("scope", authInfo.getScope());
        activity.startActivityForResult(intent, REQUEST_SSO);
    }

    /** Passes the Weibo app's result to the listener given to authorize. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (data != null && data.getStringExtra("error") != null) {
            listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            listener.onComplete(data.getExtras());
        }
    }
}
