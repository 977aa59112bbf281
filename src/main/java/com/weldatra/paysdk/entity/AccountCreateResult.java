package com.weldatra.paysdk.entity;

/**
 * The server's answer to a registration: the new account, or the message why not.
 */
public class AccountCreateResult {
    private String account;
    private String userId;
    private String gameId;
    private String message;

    public AccountCreateResult(String account, String userId, String gameId, String message) {
        this.account = account;
        this.userId = userId;
        this.gameId = gameId;
        this.message = message;
    }

    public String getAccount() { return account; }
    public String getUserId() { return userId; }
    public String getGameId() { return gameId; }
    public String getMessage() { return message; }
}
