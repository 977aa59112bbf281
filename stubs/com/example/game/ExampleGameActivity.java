// Stand-in for a game that loads this channel through QuickSDK: it does the host's part and no more.
// It sets the QuickSDK notifiers, calls the adapters as QuickSDK would, and prints what each notifier gets.
package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.yutang.SdkAdapter;
import com.quicksdk.apiadapter.yutang.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;

public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                show("init: success");
            }

            @Override
            public void onFailed(String msg, String trace) {
                show("init: failed " + msg);
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                show("exit: success");
                finish();
            }

            @Override
            public void onFailed(String msg, String trace) {
                show("exit: failed " + msg);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                show("login: success " + user(userInfo));
            }

            @Override
            public void onCancel() {
                show("login: cancelled");
            }

            @Override
            public void onFailed(String msg, String trace) {
                show("login: failed " + msg);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                show("logout: success");
            }

            @Override
            public void onFailed(String msg, String trace) {
                show("logout: failed " + msg);
            }
        });
        SdkAdapter.getInstance().init(this);
    }

    /** The game's login button. */
    public void login() {
        UserAdapter.getInstance().login(this);
    }

    /** The game's shop: buys one item of the given price through the SDK's pay screen. */
    public void pay(String price) {
        OrderInfo order = new OrderInfo();
        order.setGoodsPriceYuan(price);
        order.setProductName("60元宝");
        order.setExtendInfo("example-order-1");
        MCApiFactory.getMCApi().pay(this, order, new PayCallback() {
            @Override
            public void callback(String result) {
                show("pay: " + result);
            }
        });
    }

    /** The game's logout button. */
    public void logout() {
        UserAdapter.getInstance().logout(this);
    }

    /** The game's exit button. */
    public void exitGame() {
        SdkAdapter.getInstance().exit(this);
    }

    static void show(String line) {
        System.out.println("[example game] " + line);
    }

    static String user(UserInfo u) {
        return "uid=" + u.getUID() + " name=" + u.getUserName();
    }
}
