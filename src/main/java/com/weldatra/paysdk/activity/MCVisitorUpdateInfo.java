/*
 * Form for a visitor account to set a name and password. Submit posts the trimmed name and the raw
 * password; the reply handler shows the server's message, and on status 1 replaces the session
 * user with the returned one and closes the screen. A reply that is not JSON is shown as the raw
 * text.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.UserLoginInfo;
import com.weldatra.paysdk.http.HttpRequest;
import com.weldatra.paysdk.pay.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A visitor ("yk_") account sets its user name and password.
 */
public class MCVisitorUpdateInfo extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_mch_visitor"));
        final EditText nameEdit = (EditText) findViewById(getViewId("edt_mch_visitor_name"));
        final EditText passwordEdit = (EditText) findViewById(getViewId("edt_mch_visitor_password"));
        findViewById(getViewId("btn_mch_visitor_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("account", nameEdit.getText().toString().trim());
                params.put("password", passwordEdit.getText().toString());
                // Every tap sends a new request, each answered through the same handler field.
                HttpRequest.post(ApiUrls.getInstance().url("User/visitor_update"), params, updateHandler);
            }
        });
    }

    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Starts as the raw reply or error text, which is what is shown if parsing fails.
            String text = String.valueOf(msg.obj);
            try {
                JSONObject json = new JSONObject(text);
                // Once the body parses, the server's message replaces the raw text whatever the
                // status.
                text = json.optString("msg");
                if (json.optInt("status") == 1) {
                    // getJSONObject throws for a missing "data", so the session changes only when
                    // a user parses.
                    SessionManager.getInstance().login(UserLoginInfo.fromJson(json.getJSONObject("data")));
                    finish();
                }
            } catch (JSONException e) {
                // the error text is shown as it came
            }
            // Shown even after finish(), since a toast outlives its activity.
            ToastUtil.show(MCVisitorUpdateInfo.this, text);
        }
    };
}
