package com.weldatra.paysdk.callback;

/**
 * The wap pay page's outcome: "0" the pay app was opened, else a failure code.
 */
public interface WftPayCallback {
    void onResult(String code);
}
