/*
 * Keeps one shared base address and builds every endpoint by appending a path to it. Until
 * setIpAddress runs, the base is empty and url returns the bare path.
 */
package com.weldatra.paysdk.config;

/**
 * The server's addresses, built on the address that MCApiFactory.setParams receives.
 */
public class ApiUrls {
    private static final ApiUrls instance = new ApiUrls();
    private String base = "";

    public static ApiUrls getInstance() {
        return instance;
    }

    public void setIpAddress(String ipAddress) {
        // The base ends in a slash, so a path such as "User/register" is appended directly, with
        // no slash of its own.
        base = "https://" + ipAddress + "/sdk.php/";
    }

    public String url(String path) {
        return base + path;
    }

    public String getRegisterUrl() { return url("User/register"); }
    public String getRegisterPhoneUrl() { return url("User/register_phone"); }
    public String getUserInfoUrl() { return url("User/getUserInfo"); }
    public String getArticleUrl() { return url("Article/detail"); }
}
