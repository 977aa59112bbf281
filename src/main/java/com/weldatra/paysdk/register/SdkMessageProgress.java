/*
 * Sends two signed requests about the user held by SessionManager, each built from that user's id
 * and the game id from GameConfig. postUserInfo() asks for user information and hands the result
 * path to the given Handler through MessageRequest. postArticle() adds an article id and sends
 * through MessageRequest with no handler, so the caller gets no result back. Both stop with only a
 * log line if signing gives an empty string or the body cannot be built.
 */
package com.weldatra.paysdk.register;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.net.request.MessageRequest;
import com.weldatra.paysdk.pay.GameConfig;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ParamSigner;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class SdkMessageProgress {
    
    /**
     * A null handler ends the call, since the user-info result is delivered through it.
     */
    public void postUserInfo(Handler handler) {

        if (handler == null) {
            Logger.error("SdkMessageProgress", "fun#post handler is null");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        
        // If SessionManager holds no user, this throws NullPointerException before anything is
        // signed or sent.
        map.put("user_id", SessionManager.getInstance().user.getUserId());
        map.put("game_id", GameConfig.getInstance().getGameId());
        
        // The signed string is the entire request body; an empty or null value means no request is
        // sent.
        String postSign = ParamSigner.sign(map);
        if (TextUtils.isEmpty(postSign)) {
            Logger.error("SdkMessageProgress", "fun#post param is null");
            return;
        }
        
        RequestParams params = new RequestParams();
        Logger.debug("SdkMessageProgress", "fun#post postSign:" + map.toString());
        
        try {
            params.setBodyEntity(new StringEntity(postSign));
        } catch (UnsupportedEncodingException e) {
            Logger.error("SdkMessageProgress",
                    "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        
        if (params != null) {
            new MessageRequest(handler).send(ApiUrls.getInstance().getUserInfoUrl(), params);
        } else {
            Logger.error("SdkMessageProgress", "fun#post RequestParams is null");
        }
    }
    
    /**
     * Has no handler parameter and no handler check, unlike postUserInfo.
     */
    public void postArticle(String articleId) {

        Map<String, Object> map = new HashMap<String, Object>();
        
        map.put("user_id", SessionManager.getInstance().user.getUserId());
        // The article id is signed as given; a null id is put into the map as null.
        map.put("article_id", articleId);
        map.put("game_id", GameConfig.getInstance().getGameId());
        
        String postSign = ParamSigner.sign(map);
        if (TextUtils.isEmpty(postSign)) {
            Logger.error("SdkMessageProgress", "fun#post param is null");
            return;
        }
        
        RequestParams params = new RequestParams();
        Logger.debug("SdkMessageProgress", "fun#post postSign:" + map.toString());
        
        try {
            params.setBodyEntity(new StringEntity(postSign));
        } catch (UnsupportedEncodingException e) {
            Logger.error("SdkMessageProgress",
                    "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        
        if (params != null) {
            // Null is passed as the handler, matching the absence of any handler argument in this
            // method.
            new MessageRequest(null).send(ApiUrls.getInstance().getArticleUrl(), params);
        } else {
            Logger.error("SdkMessageProgress", "fun#post RequestParams is null");
        }
    }
    
}
