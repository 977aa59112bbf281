package com.weldatra.paysdk.pay;

import android.content.Context;
import android.content.Intent;

import com.weldatra.paysdk.activity.MCLoginActivity;

/**
 * Logs in again: opens the login screen and answers once that login succeeds or fails.
 */
public class ReLoginHelper {
    private final Context context;

    public ReLoginHelper(Context context) {
        this.context = context;
    }

    public void reLogin(ReLoginCallback callback) {
        LoginManager.getInstance().setReLoginCallback(callback);
        context.startActivity(new Intent(context, MCLoginActivity.class));
    }

    public interface ReLoginCallback {
        void onResult(boolean flag);
    }
}
