// Stand-in for QuickSDK's channel user adapter interface, which a channel adapter implements.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity context);

    void logout(Activity context);

    void setGameRoleInfo(Activity context, GameRoleInfo gameRoleInfo, boolean isLevelUp);

    UserInfo getUserInfo(Activity context);
}
