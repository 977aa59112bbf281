package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.example.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the example game under Robolectric against the server stand-in, as a player
 * would: it opens the game, then exits it. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {

    @Test
    public void play() throws Exception {
        System.setProperty("quicksdk.config", "stubs/example-game.properties");
        SdkServer server = SdkServer.start();
        server.addGame("1", "EX0001", "example-sign-key");
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            settle();
            game.exitGame();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        } finally {
            server.stop();
        }
    }

    /** Lets the requests answer and the main looper run what they post. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
