/*
 * Account login and registration screen. Login posts the trimmed account and the password as
 * typed; a status-1 reply is parsed into a user, stored in SessionManager and handed to
 * AccountDependActivity, and this screen closes. Register runs RegisterProcess with the same
 * fields and, when it reports what 3, logs in with them at once. Network, server and parse errors
 * only show a toast and leave the screen open for another try.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.AccountCreateResult;
import com.weldatra.paysdk.entity.UserLoginInfo;
import com.weldatra.paysdk.http.HttpRequest;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.register.RegisterProcess;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The login screen that MCApiFactory.startlogin opens: log in, or register and then log in.
 */
public class MCLoginActivity extends MCBaseActivity {
    /**
     * Read afresh on each login, so a login after registration uses the fields' current text.
     */
    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_mch_login"));
        accountEdit = (EditText) findViewById(getViewId("edt_mch_account"));
        passwordEdit = (EditText) findViewById(getViewId("edt_mch_password"));
        findViewById(getViewId("btn_mch_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(getViewId("btn_mch_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterProcess process = new RegisterProcess();
                // The account is trimmed but the password is not, as in login(), so the text that
                // registers is the text that then logs in.
                process.setAccount(accountEdit.getText().toString().trim());
                process.setPassword(passwordEdit.getText().toString());
                process.post(registerHandler, MCLoginActivity.this);
            }
        });
    }

    /**
     * Shared by the login button and a finished registration.
     */
    private void login() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", accountEdit.getText().toString().trim());
        params.put("password", passwordEdit.getText().toString());
        HttpRequest.post(ApiUrls.getInstance().url("User/login"), params, loginHandler);
    }

    private final Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what other than 1 carries error text in obj.
            if (msg.what != 1) {
                ToastUtil.show(MCLoginActivity.this, String.valueOf(msg.obj));
                return;
            }
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                if (json.optInt("status") != 1) {
                    ToastUtil.show(MCLoginActivity.this, json.optString("msg"));
                    return;
                }
                // A reply without a "data" object throws to the catch before the session is
                // touched.
                UserLoginInfo user = UserLoginInfo.fromJson(json.getJSONObject("data"));
                // The session is set before the next screen starts, so the user is available from
                // SessionManager as well as from the extras.
                SessionManager.getInstance().login(user);
                Intent intent = new Intent(MCLoginActivity.this, AccountDependActivity.class);
                intent.putExtra("account", user.getAccount());
                // The user object itself travels in the intent, besides the account name.
                intent.putExtra("UserLoginObj", user);
                startActivity(intent);
                // Closes login so going back from the next screen does not return here.
                finish();
            } catch (JSONException e) {
                ToastUtil.show(MCLoginActivity.this, "登录失败");
            }
        }
    };

    private final Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cast before the check because the failure branch needs its message, so obj is
            // expected to be an AccountCreateResult for every what.
            AccountCreateResult result = (AccountCreateResult) msg.obj;
            // Only what 3 starts a login with the same fields; any other value shows the result's
            // message.
            if (msg.what == 3) {
                login();
            } else {
                ToastUtil.show(MCLoginActivity.this, result.getMessage());
            }
        }
    };
}
