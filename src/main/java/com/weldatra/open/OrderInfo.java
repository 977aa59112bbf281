/*
 * Plain holder of the game's order, which MCApiFactory.pay puts in ApiCallback for the pay screen
 * to read. Every field is a string and stays null until its setter runs; the price is yuan as
 * text, and nothing here checks or converts it.
 */
package com.weldatra.open;

/**
 * The game's order that MCApiFactory.pay is given.
 */
public class OrderInfo {
    private String goodsPriceYuan;
    private String productName;
    private String productDesc;
    /**
     * Extra text the game sends along with the order; nothing in this class reads it.
     */
    private String extendInfo;
    private String roleName;
    private String serverName;

    public String getGoodsPriceYuan() { return goodsPriceYuan; }
    public void setGoodsPriceYuan(String goodsPriceYuan) { this.goodsPriceYuan = goodsPriceYuan; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getExtendInfo() { return extendInfo; }
    public void setExtendInfo(String extendInfo) { this.extendInfo = extendInfo; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
}
