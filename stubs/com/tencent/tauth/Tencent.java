// Stand-in for the QQ sign-in SDK (com.tencent.tauth), not the real SDK: it starts the QQ app's login screen and relays the result it returns.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_API = 10102;

    /** Sessions by appId, filled from login results that carried openid and access_token. */
    private static final Map<String, JSONObject> SESSIONS = new HashMap<>();
    /** The appId of the instance that started the last login. */
    private static String lastLoginAppId;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context ctx) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        synchronized (SESSIONS) {
            return SESSIONS.containsKey(appId);
        }
    }

    /** Opens the QQ app's login screen; the result comes back through onActivityResultData. */
    public void login(Activity activity, String scope, IUiListener listener) {
        lastLoginAppId = appId;
        Intent intent = new Intent("com.tencent.qq.action.LOGIN")
                .putExtra("appid", appId)
                .putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void logout(Context ctx) {
        synchronized (SESSIONS) {
            SESSIONS.remove(appId);
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_API) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("key_error_code")) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", 0),
                    data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
        } else {
            JSONObject json = parse(data.getStringExtra("key_response"));
            if (json != null && json.has("openid") && json.has("access_token")) {
                synchronized (SESSIONS) {
                    SESSIONS.put(lastLoginAppId, json);
                }
            }
            listener.onComplete(json);
        }
        return true;
    }

    private static JSONObject parse(String response) {
        if (response == null) {
            return null;
        }
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
    }
}
