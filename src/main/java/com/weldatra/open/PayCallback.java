package com.weldatra.open;

/**
 * The game's pay result: "0" paid or handed to the pay app, "-1" failed or left.
 */
public interface PayCallback {
    void callback(String result);
}
