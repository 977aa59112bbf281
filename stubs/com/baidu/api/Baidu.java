// Stand-in for the Baidu sign-in SDK (com.baidu.api), not the real SDK: authorize only shows the sign-in dialog; its result is delivered to that dialog.
package com.baidu.api;

import android.app.Activity;
import android.content.Context;

public class Baidu {
    private final AccessTokenManager accessTokenManager = new AccessTokenManager();

    public Baidu(String clientId, Context ctx) {
    }

    public void authorize(Activity activity, boolean isForceLogin, boolean isConfirmLogin,
            BaiduDialog.BaiduDialogListener listener) {
        new BaiduDialog(activity, this, listener).show();
    }

    public AccessTokenManager getAccessTokenManager() {
        return accessTokenManager;
    }
}
