// Stand-in for the Baidu sign-in SDK (com.baidu.api), not the real SDK: holds the token the sign-in dialog received.
package com.baidu.api;

public class AccessTokenManager {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
