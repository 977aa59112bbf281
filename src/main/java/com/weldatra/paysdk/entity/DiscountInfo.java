package com.weldatra.paysdk.entity;

import org.json.JSONObject;

/**
 * The user's discount: type 0 none, 1 first charge, 2 repeat charge; the rate out of 10.
 */
public class DiscountInfo {
    private final int discountType;
    private final float discount;

    public DiscountInfo(JSONObject data) {
        discountType = data.optInt("discount_type");
        discount = (float) data.optDouble("discount", 10);
    }

    public int getDiscountType() { return discountType; }
    public float getDiscount() { return discount; }
}
