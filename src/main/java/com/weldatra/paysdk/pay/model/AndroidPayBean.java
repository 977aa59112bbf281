/*
 * A plain bean that, being Serializable, can be passed as an Intent extra to the pay page. Every
 * field is a String with a plain getter and setter, and starts as null.
 */
package com.weldatra.paysdk.pay.model;

import java.io.Serializable;

/**
 * A bind-coin recharge handed to its pay page.
 */
public class AndroidPayBean implements Serializable {
    private String accountName;
    private String gameName;
    private String gameServerName;
    /**
     * The amount is kept as text, so callers format and parse it themselves.
     */
    private String money;
    private String payCode;
    private String accountQq;
    /**
     * The QQ and WeChat account fields are carried as given; nothing here fills or checks them.
     */
    private String accountWx;

    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public String getGameServerName() { return gameServerName; }
    public void setGameServerName(String gameServerName) { this.gameServerName = gameServerName; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public String getPayCode() { return payCode; }
    public void setPayCode(String payCode) { this.payCode = payCode; }
    public String getAccountQq() { return accountQq; }
    public void setAccountQq(String accountQq) { this.accountQq = accountQq; }
    public String getAccountWx() { return accountWx; }
    public void setAccountWx(String accountWx) { this.accountWx = accountWx; }
}
