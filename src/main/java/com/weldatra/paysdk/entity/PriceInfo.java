package com.weldatra.paysdk.entity;

/**
 * The goods price and the price to pay after the discount.
 */
public class PriceInfo {
    private String goodsPrice;
    private String payPrice;

    public void setGoodsPrice(String goodsPrice) { this.goodsPrice = goodsPrice; }
    public void setPayPrice(String payPrice) { this.payPrice = payPrice; }
}
