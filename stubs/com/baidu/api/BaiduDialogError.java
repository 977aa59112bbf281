// Stand-in for the Baidu sign-in SDK (com.baidu.api), not the real SDK: an error of the sign-in dialog.
package com.baidu.api;

public class BaiduDialogError extends Exception {
    public BaiduDialogError(String message) {
        super(message);
    }
}
