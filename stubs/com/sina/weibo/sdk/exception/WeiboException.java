// Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk), not the real SDK: an error reported by a Weibo auth.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
