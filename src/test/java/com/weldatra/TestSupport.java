package com.weldatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.server.SdkServer;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.entity.UserLoginInfo;
import com.weldatra.paysdk.pay.LoginManager;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in and writes the QuickSDK config file each test class reads. */
public abstract class TestSupport {
    protected static SdkServer server;
    protected static SdkServer.Game game;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop();
    }

    @Before
    public void resetServer() throws IOException {
        server.games.clear();
        server.users.clear();
        server.vouchers.clear();
        server.orders.clear();
        server.calls.clear();
        server.paid = false;
        game = server.addGame("7", "APP7", "k7");
        config("7", "APP7", "k7", "sdk.example");
    }

    protected static void config(String gameId, String appId, String key, String address) throws IOException {
        File file = File.createTempFile("quicksdk", ".properties");
        try (FileWriter w = new FileWriter(file)) {
            w.write("game_id=" + gameId + "\ngame_name=Test\napp_id=" + appId + "\npaysdk_signkey=" + key
                    + "\npaysdk_ipaddress=" + address + "\n");
        }
        System.setProperty("quicksdk.config", file.getPath());
    }

    /** Sets the SDK's parameters as SdkAdapter.init does, for tests that start past init. */
    protected static void setParams() {
        MCApiFactory.getMCApi().setParams("0", "自然注册", "7", "Test", "APP7", "k7", "sdk.example");
    }

    /** A server user logged in to the SDK's session, as a login answer hands it to LoginManager. */
    protected static SdkServer.User loggedIn(String account) throws Exception {
        setParams();
        SdkServer.User user = server.addUser(account, "pw");
        user.token = "t" + user.id;
        user.phone = "13800000000";
        LoginManager.getInstance().onLoginSuccess(true, true, UserLoginInfo.fromJson(new JSONObject()
                .put("user_id", user.id).put("account", account).put("token", user.token).put("phone", user.phone)));
        return user;
    }

    /** Runs the main looper until the condition holds (requests answer from other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
