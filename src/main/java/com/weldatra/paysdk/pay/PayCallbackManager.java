/*
 * A singleton slot for one PayCallback. Setting a callback replaces the previous one, and
 * getCallback returns null until one is set.
 */
package com.weldatra.paysdk.pay;

import com.weldatra.open.PayCallback;

/**
 * Keeps the game's callback of the payment in progress.
 */
public class PayCallbackManager {
    private static final PayCallbackManager instance = new PayCallbackManager();
    private PayCallback callback;

    public static PayCallbackManager getInstance() {
        return instance;
    }

    public PayCallback getCallback() {
        return callback;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }
}
