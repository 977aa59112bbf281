/*
 * Finishes a third-party login: the launching intent brings the provider type, access token and
 * open id, which are posted to the server's third-login endpoint. The reply handler reports to
 * LoginManager, success with the parsed user, or failure after a toast with the server's or a
 * fixed message, and the screen closes either way.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.UserLoginInfo;
import com.weldatra.paysdk.http.HttpRequest;
import com.weldatra.paysdk.pay.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a third-party login's outcome from ThirdLoginActivity and logs in on the server with it.
 */
public class MCControlResActivity extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String restype = extras.getString("restype", "");
        String accessToken = extras.getString("accessToken", "");
        // With no token there is nothing to verify, so the login fails at once without a request.
        if (TextUtils.isEmpty(accessToken)) {
            failed();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("restype", restype);
        // A "wblogin" result carries its id as "wbuid", every other type as "openId"; a missing id
        // is sent empty.
        params.put("open_id", "wblogin".equals(restype) ? extras.getString("wbuid", "")
                : extras.getString("openId", ""));
        params.put("access_token", accessToken);
        HttpRequest.post(ApiUrls.getInstance().url("User/third_login"), params, loginHandler);
    }

    /**
     * Reports failure to LoginManager, then closes the screen; every failure path here goes
     * through it.
     */
    private void failed() {
        LoginManager.getInstance().onLoginFailed();
        finish();
    }

    /**
     * Created on the main thread, so replies are handled on the UI thread where toasts and
     * finish() are allowed.
     */
    private final Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what other than 1 carries error text in obj, which is shown as is.
            if (msg.what != 1) {
                ToastUtil.show(MCControlResActivity.this, String.valueOf(msg.obj));
                failed();
                return;
            }
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                if (json.optInt("status") != 1) {
                    ToastUtil.show(MCControlResActivity.this, json.optString("msg"));
                    failed();
                    return;
                }
                // Only status 1 gets here; the user is built from the reply's "data" object, and a
                // missing one throws into the failure path below.
                LoginManager.getInstance().onLoginSuccess(true, true, UserLoginInfo.fromJson(json.getJSONObject("data")));
                finish();
            } catch (JSONException e) {
                ToastUtil.show(MCControlResActivity.this, "登录失败");
                failed();
            }
        }
    };
}
