// Stand-in for QuickSDK's channel SDK adapter interface, which a channel adapter implements.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    String getSdkSubVersion();

    String getChannelSdkVersion();

    void checkUpdate(Activity context);

    void init(Activity context);

    void exit(Activity context);

    boolean isShowExitDialog();
}
