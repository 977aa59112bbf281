// Stand-in for QuickSDK's own check of a channel user: the framework's server is not rebuilt, so a
// user with a uid and a token passes and goes to the notifier's onSuccess; otherwise onFailed.
package com.quicksdk.net;

import android.app.Activity;
import android.text.TextUtils;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class Connect {
    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        if (notifier == null) return;
        if (valid(userInfo)) notifier.onSuccess(userInfo);
        else notifier.onFailed("user not verified", "");
    }

    public void login(Activity activity, UserInfo userInfo, SwitchAccountNotifier notifier) {
        if (notifier == null) return;
        if (valid(userInfo)) notifier.onSuccess(userInfo);
        else notifier.onFailed("user not verified", "");
    }

    private static boolean valid(UserInfo u) {
        return u != null && !TextUtils.isEmpty(u.getUID()) && !TextUtils.isEmpty(u.getToken());
    }
}
