// Stand-in for the QuickSDK framework that loads this channel adapter: it keeps the game's notifiers.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Keeps the game's notifiers on one shared instance; setters return it for chaining, and getters
 * give the last value set, or null.
 */
public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();
    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private ExitNotifier exitNotifier;
    private SwitchAccountNotifier switchAccountNotifier;

    public static QuickSDK getInstance() {
        return instance;
    }

    public InitNotifier getInitNotifier() { return initNotifier; }
    public QuickSDK setInitNotifier(InitNotifier n) { initNotifier = n; return this; }
    public LoginNotifier getLoginNotifier() { return loginNotifier; }
    public QuickSDK setLoginNotifier(LoginNotifier n) { loginNotifier = n; return this; }
    public LogoutNotifier getLogoutNotifier() { return logoutNotifier; }
    public QuickSDK setLogoutNotifier(LogoutNotifier n) { logoutNotifier = n; return this; }
    public ExitNotifier getExitNotifier() { return exitNotifier; }
    public QuickSDK setExitNotifier(ExitNotifier n) { exitNotifier = n; return this; }
    public SwitchAccountNotifier getSwitchAccountNotifier() { return switchAccountNotifier; }
    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier n) { switchAccountNotifier = n; return this; }
}
