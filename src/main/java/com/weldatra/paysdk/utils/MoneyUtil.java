package com.weldatra.paysdk.utils;

public class MoneyUtil {
    /**
     * The amount in a money text such as "12.50"; 0 for an empty or unreadable text.
     */
    public static float parseMoney(String money) {
        try {
            return Float.parseFloat(money.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }
}
