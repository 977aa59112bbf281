/*
 * Receives MCApiFactory.init's outcome, run on the main looper after the server replies.
 */
package com.weldatra.open;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
