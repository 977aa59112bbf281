/*
 * A singleton that passes a login outcome to two listeners: the game's observer, which receives a
 * GPUserResult, and an optional one-shot relogin callback. onLoginSuccess also stores the user in
 * SessionManager before notifying either listener.
 */
package com.weldatra.paysdk.pay;

import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.paysdk.entity.UserLoginInfo;

/**
 * Answers the observer that MCApiFactory.startlogin was given.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private IGPUserObsv observer;
    private ReLoginHelper.ReLoginCallback reLoginCallback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void setObserver(IGPUserObsv observer) {
        this.observer = observer;
    }

    /**
     * Told once, by the next login's outcome.
     */
    public void setReLoginCallback(ReLoginHelper.ReLoginCallback callback) {
        reLoginCallback = callback;
    }

    private void reLoginResult(boolean success) {
        // The callback is cleared before it is called, so it fires at most once and can itself
        // register a new relogin callback.
        ReLoginHelper.ReLoginCallback callback = reLoginCallback;
        reLoginCallback = null;
        if (callback != null) {
            callback.onResult(success);
        }
    }

    /**
     * isMainAccount: the platform account itself rather than one of its small accounts.
     */
    public void onLoginSuccess(boolean isMainAccount, boolean isSaveAccount, UserLoginInfo info) {
        // The session is stored first, so an observer that reads SessionManager sees the new user.
        SessionManager.getInstance().login(info);
        if (observer != null) {
            observer.onFinish(new GPUserResult(1, info.getUserId(), info.getAccount(), info.getToken(),
                    info.getIsAdult(), info.getBirthday()));
        }
        reLoginResult(true);
    }

    public void onLoginFailed() {
        if (observer != null) {
            // -1 with no user fields marks a failure; success uses code 1 with the user's details.
            observer.onFinish(new GPUserResult(-1));
        }
        reLoginResult(false);
    }
}
