package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.example.server.SdkServer;
import com.weldatra.paysdk.activity.AccountDependActivity;
import com.weldatra.paysdk.activity.MCLoginActivity;
import com.weldatra.paysdk.activity.MCPayActivity;
import com.weldatra.paysdk.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the example game under Robolectric against the server stand-in, as a player
 * would: it opens the game, logs in with the account "player" on the login screen, enters with the
 * main account, pays 6.00 in platform coin (the server stand-in leaves orders unpaid), logs out and
 * exits. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {

    @Test
    public void play() throws Exception {
        System.setProperty("quicksdk.config", "stubs/example-game.properties");
        SdkServer server = SdkServer.start();
        server.addGame("1", "EX0001", "example-sign-key");
        SdkServer.User player = server.addUser("player", "secret");
        player.idcard = "110101199003071234";
        player.phone = "13800000000";
        player.ptb = 100;
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            settle();
            game.login();
            MCLoginActivity login = Robolectric.buildActivity(MCLoginActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            type(login, "edt_mch_account", "player");
            type(login, "edt_mch_password", "secret");
            click(login, "btn_mch_login");
            AccountDependActivity accounts = Robolectric.buildActivity(AccountDependActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            settle();
            click(accounts, "txt_main_enter");
            game.pay("6.00");
            MCPayActivity pay = Robolectric.buildActivity(MCPayActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            settle();
            click(pay, "ll_ptb");
            click(pay, "btn_mc_ptb_pay");
            game.logout();
            game.exitGame();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        } finally {
            server.stop();
        }
    }

    private static void type(Activity screen, String id, String text) {
        ((TextView) screen.findViewById(ResourceUtil.getId(screen, id))).setText(text);
    }

    private static void click(Activity screen, String id) throws InterruptedException {
        screen.findViewById(ResourceUtil.getId(screen, id)).performClick();
        settle();
    }

    /** Lets the requests answer and the main looper run what they post. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
