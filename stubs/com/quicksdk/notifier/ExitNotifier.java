// Stand-in for QuickSDK's exit notifier, which the game implements.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
