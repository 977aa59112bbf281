/*
 * Opens a single third-party sign-in chosen by the "logintype" extra and reports the outcome to
 * MCControlResActivity, after which this activity closes. onCreate stores the context and passes
 * the intent extras to handleLoginType, which starts QQ, Weibo, Baidu or WeChat authorization, or
 * a QQ logout. QQ and Weibo replies come back through onActivityResult, which hands them to the
 * Tencent SDK or to the saved SsoHandler; their listeners then call the matching finish method.
 * Every finish method starts MCControlResActivity with a "restype" tag and the credentials, and
 * passes empty strings on failure or cancel. The WeChat branch finishes as soon as the request is
 * sent.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.api.Baidu;
import com.baidu.api.BaiduDialog;
import com.baidu.api.BaiduDialogError;
import com.baidu.api.BaiduException;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.pay.LoginManager;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.WeiboSessionStore;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 第三方登录共用载体的activity,用于直接打开第三方登录
 */
public class ThirdLoginActivity extends MCBaseActivity {
    /**
     * Set to this activity in onCreate; startWeiboLogin casts it to Activity, so it must be set
     * before any login starts.
     */
    private Context context;
    /**
     * Created in startBaiduLogin and read by baiduListener.onComplete to fetch the token, so it
     * must be assigned before that callback runs.
     */
    private Baidu baidu;
    /**
     * Kept so onActivityResult can hand the Weibo reply back; it stays null unless a Weibo login
     * was started.
     */
    private SsoHandler ssoHandler;
    /**
     * Each Baidu outcome ends with a "bdlogin" result; only onComplete carries a token, and
     * exception, dialog error and cancel all pass "".
     */
    private BaiduDialog.BaiduDialogListener baiduListener = new BaiduDialog.BaiduDialogListener() {
        @Override
        public void onComplete(Bundle values) {
            // The token comes from the Baidu client's token manager, not from the values bundle.
            finishBaiduLogin(baidu.getAccessTokenManager().getAccessToken());
        }

        @Override
        public void onBaiduException(BaiduException e) {
            Logger.e("ThirdLoginActivity", "bd login Exception:" + e.getMessage());
            finishBaiduLogin("");
        }

        @Override
        public void onError(BaiduDialogError e) {
            Logger.e("ThirdLoginActivity", "bd login DialogError:" + e.getMessage());
            finishBaiduLogin("");
        }

        @Override
        public void onCancel() {
            Logger.e("ThirdLoginActivity", "bd cancel login");
            finishBaiduLogin("");
        }
    };
    /**
     * Each QQ outcome ends with a "qqlogin" result; a null response, an empty JSON object, an
     * error or a cancel all send empty openId and accessToken.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Logger.d("ThirdLoginActivity", "--QQ授权--");
            if (null == response) {
                Logger.e("ThirdLoginActivity", "QQ授权失败");
                finishQqLogin("", "");
                return;
            }

            // The cast assumes the SDK delivers a JSONObject; a non-null object with no keys is
            // treated as a failed authorization.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Logger.e("ThirdLoginActivity", "QQ授权失败");
                finishQqLogin("", "");
                return;
            }

            Logger.e("ThirdLoginActivity", "QQ授权成功");

            String openId = "";
            String accessToken = "";
            // If a key is missing, getString throws and the catch keeps whatever was read so far;
            // a response with "openid" but no "access_token" sends the openId with an empty token.
            try {
                openId = jsonResponse.getString("openid");
                accessToken = jsonResponse.getString("access_token");
            } catch (JSONException e) {

                e.printStackTrace();
            }
            Logger.e("ThirdLoginActivity", "QQLogin,openId:" + openId);
            finishQqLogin(openId, accessToken);
        }

        @Override
        public void onError(UiError uiError) {
            Logger.e("ThirdLoginActivity", "qq login: " + "errorCode" + uiError.errorCode
                    + ", errorMessage:" + uiError.errorMessage + ", errorDetail:"
                    + uiError.errorDetail);
            finishQqLogin("", "");
        }

        @Override
        public void onCancel() {
            Logger.e("ThirdLoginActivity", "qq cancel login");
            finishQqLogin("", "");
        }
    };

    /**
     * A parsed token with a valid session is saved and then read back to get the uid; anything
     * else, an exception or a cancel, sends empty uid and token.
     */
    private WeiboAuthListener weiboListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle bundle) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
            if (accessToken != null && accessToken.isSessionValid()) {
                WeiboSessionStore.writeAccessToken(getApplicationContext(), accessToken);
                // The uid is taken from the stored token that was just written, read through the
                // context field rather than the application context.
                String wbuid = WeiboSessionStore.readAccessToken(ThirdLoginActivity.this.context).getUid();
                Logger.e("ThirdLoginActivity", "wbuid:" + wbuid);
                finishWeiboLogin(wbuid, accessToken.getToken());
            } else {
                finishWeiboLogin("", "");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            finishWeiboLogin("", "");
            Logger.e("ThirdLoginActivity", "wb login:" + e.getMessage());
        }

        @Override
        public void onCancel() {
            finishWeiboLogin("", "");
            Logger.e("ThirdLoginActivity", "wb cancel login");
        }
    };

    /**
     * Picks the flow from "logintype"; a value that matches no branch starts nothing and leaves
     * the activity open. Missing extras report failure to LoginManager and close at once.
     */
    private void handleLoginType(Bundle bundle) {
        if (null != bundle) {
            String logintype = bundle.getString("logintype", "");
            Logger.e("ThirdLoginActivity", "logintype:" + logintype);
            if ("qqlogin".equals(logintype)) {
                String appId = bundle.getString("qqappid", "");
                startQqLogin(appId);
            } else if ("qqloginoff".equals(logintype)) {
                // Unlike the login branch, no default is given here, so a missing "qqappid" passes
                // null to the logout.
                String appId = bundle.getString("qqappid");
                logoutQq(appId);
            } else if ("wblogin".equals(logintype)) {
                String wbappKey = bundle.getString("wbappkey", "");
                // A fixed default redirect address is used when the caller supplies none.
                String redirectUrl = bundle.getString("wbredirectUrl", "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/privilege/oauth");
                String soap = bundle.getString("wbsoap", "");
                startWeiboLogin(wbappKey, redirectUrl, soap);
            } else if ("bdlogin".equals(logintype)) {
                String bdclientId = bundle.getString("bdclientid", "");
                startBaiduLogin(bdclientId);
            } else if ("wxlogin".equals(logintype)) {
                // The app id goes into the shared static Constant.WXAPPID because startWxLogin
                // reads it from there, so it is visible to any other code using that field.
                Constant.WXAPPID = bundle.getString("wxappid", "");
                startWxLogin();
            }
        } else {
            LoginManager.getInstance().onLoginFailed();
            this.finish();
        }
    }

    /**
     * MCControlResActivity tells the flows apart by "restype"; a failed QQ login is told apart
     * from a success only by the empty strings.
     */
    private void finishQqLogin(String openId, String accessToken) {
        Intent intent = new Intent(ThirdLoginActivity.this, MCControlResActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("restype", "qqlogin");
        bundle.putString("openId", openId);
        bundle.putString("accessToken", accessToken);
        intent.putExtras(bundle);
        ThirdLoginActivity.this.startActivity(intent);
        ThirdLoginActivity.this.finish();
    }

    private void finishWeiboLogin(String wbuid, String accessToken) {
        Intent intent = new Intent(ThirdLoginActivity.this, MCControlResActivity.class);
        Bundle b = new Bundle();
        b.putString("restype", "wblogin");
        b.putString("wbuid", wbuid);
        b.putString("accessToken", accessToken);
        intent.putExtras(b);
        ThirdLoginActivity.this.startActivity(intent);
        ThirdLoginActivity.this.finish();
    }

    private void finishBaiduLogin(String accessToken) {
        Intent intent = new Intent(ThirdLoginActivity.this, MCControlResActivity.class);
        Bundle b = new Bundle();
        b.putString("restype", "bdlogin");
        b.putString("accessToken", accessToken);
        intent.putExtras(b);
        ThirdLoginActivity.this.startActivity(intent);
        ThirdLoginActivity.this.finish();
    }

    /**
     * Sends the WeChat authorization request and closes right away; this activity has no handler
     * for the reply, so the result must be picked up elsewhere.
     */
    void startWxLogin() {
        Logger.d("ThirdLoginActivity", "start wx login");
        IWXAPI wxapi = WXAPIFactory.createWXAPI(ThirdLoginActivity.this, Constant.WXAPPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        wxapi.sendReq(req);
        ThirdLoginActivity.this.finish();
    }

    /**
     * Needs context to be an Activity; the reply arrives through onActivityResult, which forwards
     * it to this ssoHandler and then to weiboListener.
     */
    void startWeiboLogin(String wbappKey, String redirectUrl, String soap) {
        AuthInfo authInfo = new AuthInfo(context, wbappKey, redirectUrl, soap);
        ssoHandler = new SsoHandler((Activity) context, authInfo);
        ssoHandler.authorize(weiboListener);
    }

    /**
     * When the session is already valid, no login is started and the activity is neither finished
     * nor forwarded.
     */
    void startQqLogin(String appId) {
        Tencent tencent = Tencent.createInstance(appId, ThirdLoginActivity.this);
        if (!tencent.isSessionValid()) {
            tencent.login(ThirdLoginActivity.this, "all", qqListener);
        }
    }

    /**
     * Logs out only a valid session, and this path never finishes the activity.
     */
    void logoutQq(String appId) {
        Tencent tencent = Tencent.createInstance(appId, ThirdLoginActivity.this);
        if (tencent.isSessionValid()) {
            tencent.logout(ThirdLoginActivity.this);
        }
    }

    /**
     * The client is kept in the baidu field so that the listener can read the token on completion.
     */
    void startBaiduLogin(String clientId) {
        Logger.e("ThirdLoginActivity", "clientId:" + clientId);
        baidu = new Baidu(clientId, this);
        baidu.authorize(this, false, true, baiduListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ登录相关的请求码交给腾讯SDK处理,其余交给微博
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        } else {
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before handleLoginType, since startWeiboLogin builds its AuthInfo and
        // SsoHandler from this field.
        this.context = this;
        handleLoginType(getIntent().getExtras());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the Baidu client when the activity is no longer visible.
        if (baidu != null) {
            baidu = null;
        }
    }
}
