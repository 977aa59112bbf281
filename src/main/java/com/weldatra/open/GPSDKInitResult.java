package com.weldatra.open;

/**
 * Init outcome: 1 the server accepts the game, -1 it rejects the parameters, -3 network error.
 */
public class GPSDKInitResult {
    public int mInitErrCode;
}
