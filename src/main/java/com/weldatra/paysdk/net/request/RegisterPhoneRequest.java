package com.weldatra.paysdk.net.request;

import android.os.Handler;

/**
 * Sends a signed phone registration body; answers as RegisterRequest does.
 */
public class RegisterPhoneRequest extends RegisterRequest {
    public RegisterPhoneRequest(Handler handler, String account, String password) {
        super(handler, account, password);
    }
}
