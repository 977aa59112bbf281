/*
 * Turns the server's zfb and wx flags into booleans. Only the integer 1 enables a type, so a
 * missing key or 0 leaves it disabled; toString prints both flags.
 */
package com.weldatra.paysdk.entity;

import org.json.JSONObject;

/**
 * The pay types the server enables.
 */
public class PayConfig {
    private final boolean alipayEnabled;
    private final boolean weixinEnabled;

    public PayConfig(JSONObject data) {
        alipayEnabled = data.optInt("zfb") == 1;
        weixinEnabled = data.optInt("wx") == 1;
    }

    public boolean isAlipayEnabled() { return alipayEnabled; }
    public boolean isWeixinEnabled() { return weixinEnabled; }

    @Override
    public String toString() {
        return "PayConfig{alipay=" + alipayEnabled + ", weixin=" + weixinEnabled + "}";
    }
}
