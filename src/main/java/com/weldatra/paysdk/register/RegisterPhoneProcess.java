/*
 * Builds and sends a phone-number registration request. The setters store account, password and
 * code, and post() reads them at call time, so they must be set first; an unset field is put into
 * the map as null. post() adds game and promotion settings from GameConfig and the device
 * identifiers, signs the map with ParamSigner and sends the signed string as the body through
 * RegisterPhoneRequest, which gets the Handler. Each failure path only logs and returns, so
 * nothing is sent.
 */
package com.weldatra.paysdk.register;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.net.request.RegisterPhoneRequest;
import com.weldatra.paysdk.pay.GameConfig;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ParamSigner;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class RegisterPhoneProcess{
    
    private String account;
    private String password;
    private String code;
    
    public void post(Handler handler, Context context) {
        
        // Without a handler nothing is built or sent.
        if (handler == null) {
            Logger.error("RegisterPhoneProcess", "fun#post handler is null");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        
        map.put("account", account);
        map.put("password", password);
        map.put("code", code);
        map.put("game_id", GameConfig.getInstance().getGameId());
        map.put("game_name", GameConfig.getInstance().getGameName());
        map.put("game_appid", GameConfig.getInstance().getGameAppid());
        map.put("promote_id", GameConfig.getInstance().getPromoteId());
        map.put("promote_account", GameConfig.getInstance().getPromoteAccount());
        
        // If getDeviceNo throws, neither imei nor oaid is added; if only getOaidNo throws, imei
        // stays. Either way the request still goes out without the missing keys.
        try {
            map.put("imei", MCApiFactory.getMCApi().getDeviceNo(context));
            map.put("oaid", MCApiFactory.getMCApi().getOaidNo(context));
        } catch (Exception e1) {
            Logger.error("RegisterPhoneProcess",
                    "fun#post UnsupportedEncodingException:" + e1);
        }
        // The signed string becomes the whole request body, so an empty or null result ends the
        // call here.
        String postSign = ParamSigner.sign(map);
        if (TextUtils.isEmpty(postSign)) {
            Logger.error("RegisterPhoneProcess", "fun#post param is null");
            return;
        }
        
        RequestParams params = new RequestParams();
        // the password is masked so that it never reaches the log
        Map<String, Object> logMap = new HashMap<String, Object>(map);
        logMap.put("password", "***");
        Logger.error("RegisterPhoneProcess", "fun#post postSign:" + logMap.toString());
        
        try {
            // The StringEntity constructor declares UnsupportedEncodingException; on that path
            // params is set to null so the check below skips the send.
            params.setBodyEntity(new StringEntity(postSign));
        } catch (UnsupportedEncodingException e) {
            Logger.error("RegisterPhoneProcess",
                    "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        
        if (params != null) {
            // The plain account and password go to the request object as well as inside the signed
            // body, and the body is posted to the phone registration URL.
            new RegisterPhoneRequest(handler, account, password).send(ApiUrls.getInstance().getRegisterPhoneUrl(), params);
        } else {
            Logger.error("RegisterPhoneProcess", "fun#post RequestParams is null");
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
