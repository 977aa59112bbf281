/*
 * Registers accounts in two ways, both posting to the same registration URL through
 * RegisterRequest. post() uses the account and password stored by the setters, which must be
 * called first. postDependAccount() takes the account as an argument, sends no password and links
 * the new account to the user held by SessionManager. Both merge game and promotion settings from
 * GameConfig with the device identifiers, sign the map with ParamSigner and use the signed string
 * as the request body. Any empty signature or body failure only logs and returns without sending.
 */
package com.weldatra.paysdk.register;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.net.request.RegisterRequest;
import com.weldatra.paysdk.pay.GameConfig;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ParamSigner;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class RegisterProcess {
    
    private String account;
    private String password;
    
    /**
     * Reads the account and password fields as they are now; an unset one goes into the map as
     * null and is still signed.
     */
    public void post(Handler handler, Context context) {
        
        if (handler == null) {
            Logger.error("RegisterProcess", "fun#post handler is null");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        
        map.put("account", account);
        map.put("password", password);
        map.put("game_id", GameConfig.getInstance().getGameId());
        map.put("game_name", GameConfig.getInstance().getGameName());
        map.put("game_appid", GameConfig.getInstance().getGameAppid());
        map.put("promote_id", GameConfig.getInstance().getPromoteId());
        map.put("promote_account", GameConfig.getInstance().getPromoteAccount());
        
        // If getDeviceNo throws, neither imei nor oaid is added; if only getOaidNo throws, imei
        // stays and the request still goes out.
        try {
            map.put("imei", MCApiFactory.getMCApi().getDeviceNo(context));
            map.put("oaid", MCApiFactory.getMCApi().getOaidNo(context));
        } catch (Exception e1) {
            Logger.error("RegisterProcess",
                    "fun#post UnsupportedEncodingException:" + e1);
        }
        // An empty or null signature means nothing is sent and the handler receives nothing from
        // this method.
        String postSign = ParamSigner.sign(map);
        if (TextUtils.isEmpty(postSign)) {
            Logger.error("RegisterProcess", "fun#post param is null");
            return;
        }
        
        RequestParams params = new RequestParams();
        // the password is masked so that it never reaches the log
        Map<String, Object> logMap = new HashMap<String, Object>(map);
        logMap.put("password", "***");
        // This flow logs at debug level, using the masked copy rather than map.
        Logger.debug("RegisterProcess", "fun#post postSign:" + logMap.toString());
        
        try {
            // On UnsupportedEncodingException params becomes null, which routes the flow to the
            // error log below instead of the send.
            params.setBodyEntity(new StringEntity(postSign));
        } catch (UnsupportedEncodingException e) {
            Logger.error("RegisterProcess",
                    "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        
        if (params != null) {
            // RegisterRequest receives the same account and password that were signed into the
            // body.
            new RegisterRequest(handler, account, password).send(ApiUrls.getInstance().getRegisterUrl(), params);
        } else {
            Logger.error("RegisterProcess", "fun#post RequestParams is null");
        }
    }
    
    // registers an account that depends on the currently logged-in user
    public void postDependAccount(Handler handler, Context context, String account) {
        
        // Same guard as post(): a null handler ends the call before any session or device lookup.
        if (handler == null) {
            Logger.error("RegisterProcess", "fun#post handler is null");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        
        // This account is the method argument, not the field set by setAccount, and the map has no
        // password key.
        map.put("account", account);
        map.put("game_id", GameConfig.getInstance().getGameId());
        map.put("game_name", GameConfig.getInstance().getGameName());
        map.put("game_appid", GameConfig.getInstance().getGameAppid());
        map.put("promote_id", GameConfig.getInstance().getPromoteId());
        map.put("promote_account", GameConfig.getInstance().getPromoteAccount());
        // If SessionManager holds no user, these calls throw NullPointerException out of this
        // method before anything is sent. depend_id and init_depend_id both carry the current
        // user's id.
        map.put("depend_account", SessionManager.getInstance().user.getAccount());
        map.put("depend_id", SessionManager.getInstance().user.getUserId());
        map.put("init_depend_id", SessionManager.getInstance().user.getUserId());
        
        
        try {
            map.put("imei", MCApiFactory.getMCApi().getDeviceNo(context));
            map.put("oaid", MCApiFactory.getMCApi().getOaidNo(context));
        } catch (Exception e1) {
            Logger.error("RegisterProcess",
                    "fun#post UnsupportedEncodingException:" + e1);
        }
        String postSign = ParamSigner.sign(map);
        if (TextUtils.isEmpty(postSign)) {
            Logger.error("RegisterProcess", "fun#post param is null");
            return;
        }
        
        RequestParams params = new RequestParams();
        // This map holds no password, so it is logged without masking.
        Logger.debug("RegisterProcess", "fun#post postSign:" + map.toString());
        
        try {
            params.setBodyEntity(new StringEntity(postSign));
        } catch (UnsupportedEncodingException e) {
            Logger.error("RegisterProcess",
                    "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        
        if (params != null) {
            // An empty password is passed because none was registered; the field set by
            // setPassword is not used here.
            new RegisterRequest(handler, account, "").send(ApiUrls.getInstance().getRegisterUrl(), params);
        } else {
            Logger.error("RegisterProcess", "fun#post RequestParams is null");
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
