/*
 * A singleton holding the current user, the bound phone and the bind-coin balance as public
 * mutable fields. login replaces the user and copies its phone. The account and id getters return
 * empty strings when no user is set.
 */
package com.weldatra.paysdk.pay;

import com.weldatra.paysdk.entity.UserLoginInfo;

/**
 * The logged-in user, null when nobody is logged in.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    public UserLoginInfo user;
    public String bindPhone = "";
    public final CoinBalance coinBalance = new CoinBalance();

    public static SessionManager getInstance() {
        return instance;
    }

    public void login(UserLoginInfo info) {
        user = info;
        // The phone is copied at login, so later changes to bindPhone do not touch the user
        // object.
        bindPhone = info.getPhone();
    }

    public String getAccount() {
        return user == null ? "" : user.getAccount();
    }

    public String getUserId() {
        return user == null ? "" : user.getUserId();
    }

    public String getPhone() {
        return bindPhone;
    }

    public String getCoinBalance() {
        // Converts the float to text: 12.5 gives "12.5", and the initial 0 gives "0.0".
        return String.valueOf(coinBalance.value);
    }

    /**
     * The user's bind-coin balance.
     */
    public static class CoinBalance {
        private float value;

        public void update(float value) {
            this.value = value;
        }
    }
}
