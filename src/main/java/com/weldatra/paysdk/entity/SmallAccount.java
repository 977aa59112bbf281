package com.weldatra.paysdk.entity;

/**
 * A small account of the logged-in platform account.
 */
public class SmallAccount {
    private final String smallId;
    private final String nickname;

    public SmallAccount(String smallId, String nickname) {
        this.smallId = smallId;
        this.nickname = nickname;
    }

    public String getSmallId() { return smallId; }
    public String getNickname() { return nickname; }
}
