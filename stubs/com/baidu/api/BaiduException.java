// Stand-in for the Baidu sign-in SDK (com.baidu.api), not the real SDK: an error reported by Baidu sign-in.
package com.baidu.api;

public class BaiduException extends Exception {
    public BaiduException(String message) {
        super(message);
    }
}
