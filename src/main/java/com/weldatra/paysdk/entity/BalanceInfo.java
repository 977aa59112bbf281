/*
 * Reads both balances from a JSON object. A missing key makes optDouble return NaN, which stays
 * NaN after the cast to float.
 */
package com.weldatra.paysdk.entity;

import org.json.JSONObject;

/**
 * The user's platform-coin and bind-coin balances.
 */
public class BalanceInfo {
    private final float ptbMoney;
    private final float bindPtbMoney;

    public BalanceInfo(JSONObject data) {
        ptbMoney = (float) data.optDouble("ptb_money");
        bindPtbMoney = (float) data.optDouble("bind_ptb_money");
    }

    public float getPtbMoney() { return ptbMoney; }
    public float getBindPtbMoney() { return bindPtbMoney; }
}
