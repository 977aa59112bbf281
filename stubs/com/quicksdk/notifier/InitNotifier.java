// Stand-in for QuickSDK's init notifier, which the game implements.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
