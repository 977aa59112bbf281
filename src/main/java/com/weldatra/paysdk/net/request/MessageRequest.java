package com.weldatra.paysdk.net.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.HttpRequest;
import com.weldatra.paysdk.utils.Logger;

import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Sends a signed body; the handler, when there is one, gets 1 with the reply or 2 with the error text.
 */
public class MessageRequest {
    private final Handler handler;

    public MessageRequest(Handler handler) {
        this.handler = handler;
    }

    public void send(String url, RequestParams params) {
        try {
            HttpRequest.send(url, EntityUtils.toString(params.getBodyEntity()), handler);
        } catch (IOException e) {
            Logger.e("MessageRequest", "body: " + e);
        }
    }
}
