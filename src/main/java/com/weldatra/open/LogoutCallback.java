/*
 * Told of a logout; MCApiFactory.loginout passes "1" after clearing the session.
 */
package com.weldatra.open;

public interface LogoutCallback {
    void logoutResult(String result);
}
