// Stand-in for QuickSDK's logout notifier, which the game implements.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
