/*
 * Sends a registration body that is already built through HttpRequest.send and turns the reply
 * into an AccountCreateResult for the caller's handler. The handler gets what 3 on success and
 * what 4 otherwise. The server's account and ids replace the requested account only when status is
 * 1 and data is present.
 */
package com.weldatra.paysdk.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.entity.AccountCreateResult;
import com.weldatra.paysdk.http.HttpRequest;

import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Sends a signed registration body: 3 with the new account, 4 with the message why not.
 */
public class RegisterRequest {
    /**
     * Must be non-null; it receives exactly one message for each send call.
     */
    private final Handler handler;
    private final String account;
    private final String password;

    public RegisterRequest(Handler handler, String account, String password) {
        this.handler = handler;
        this.account = account;
        this.password = password;
    }

    public void send(String url, RequestParams params) {
        String body;
        try {
            // Reads the encoded form body out of the xUtils RequestParams entity.
            body = EntityUtils.toString(params.getBodyEntity());
        } catch (IOException e) {
            // If the body cannot be read, 4 is reported at once and no request is made.
            handler.obtainMessage(4, new AccountCreateResult(account, "", "", e.getMessage())).sendToTarget();
            return;
        }
        // Uses send, not post, so no session or game fields and no signing are added; the body
        // must already be complete.
        HttpRequest.send(url, body, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // This default covers a network failure: the what 2 error text becomes the
                // message.
                AccountCreateResult result = new AccountCreateResult(account, "", "", String.valueOf(msg.obj));
                int what = 4;
                if (msg.what == 1) {
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        JSONObject data = json.optJSONObject("data");
                        // Status 1 without a data object still counts as a failure.
                        if (json.optInt("status") == 1 && data != null) {
                            result = new AccountCreateResult(data.optString("account"), data.optString("user_id"),
                                    data.optString("game_id"), json.optString("msg"));
                            what = 3;
                        } else {
                            // Keeps the requested account, with the server's msg explaining the
                            // refusal.
                            result = new AccountCreateResult(account, "", "", json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        result = new AccountCreateResult(account, "", "", "数据解析异常");
                    }
                }
                handler.obtainMessage(what, result).sendToTarget();
            }
        });
    }
}
