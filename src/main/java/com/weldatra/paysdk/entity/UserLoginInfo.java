/*
 * Built only through fromJson, which copies the login fields from a JSON object and fills defaults
 * for missing keys. The two setters let later steps overwrite the adult flag and birthday. Being
 * Serializable, an instance can be passed in an Intent or Bundle.
 */
package com.weldatra.paysdk.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A logged-in user as the server's login answers describe it.
 */
public class UserLoginInfo implements Serializable {
    private String userId;
    private String account;
    private String token;
    private String phone;
    private String loginStatus;
    private int ageStatus;
    private int isAdult;
    private String birthday;

    public static UserLoginInfo fromJson(JSONObject data) {
        UserLoginInfo info = new UserLoginInfo();
        // optString returns "" for a missing key, so every string field is non-null after
        // fromJson.
        info.userId = data.optString("user_id");
        info.account = data.optString("account");
        info.token = data.optString("token");
        info.phone = data.optString("phone");
        info.loginStatus = data.optString("login_status", "1");
        // A missing age_status becomes 0.
        info.ageStatus = data.optInt("age_status");
        // The key is spelled IsAdult with capitals; when it is missing the value is 2.
        info.isAdult = data.optInt("IsAdult", 2);
        info.birthday = data.optString("birthday");
        return info;
    }

    public String getUserId() { return userId; }
    public String getAccount() { return account; }
    public String getToken() { return token; }
    public String getPhone() { return phone; }
    public String getLoginStatus() { return loginStatus; }
    public int getAgeStatus() { return ageStatus; }
    public int getIsAdult() { return isAdult; }
    public void setIsAdult(int isAdult) { this.isAdult = isAdult; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
}
