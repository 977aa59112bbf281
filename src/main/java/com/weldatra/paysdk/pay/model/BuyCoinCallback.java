/*
 * One-method listener handed a single boolean result of a coin purchase.
 */
package com.weldatra.paysdk.pay.model;

public interface BuyCoinCallback {
    void onBuyCoinResult(boolean result);
}
