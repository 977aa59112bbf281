/*
 * Robolectric tests of how SdkAdapter reports init and exit. Each QuickSDK notifier outcome is
 * recorded as text in got, and each test compares the whole list. The init helper calls
 * SdkAdapter.init and waits for a new entry, because the result arrives asynchronously. Tests call
 * config before init to change the settings init uses.
 */
package com.quicksdk.apiadapter.yutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;

import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.weldatra.TestSupport;
import com.weldatra.open.MCApiFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkAdapterTest extends TestSupport {
    /**
     * Outcomes in arrival order, such as "init ok" or "exit failed " followed by the message.
     */
    private final List<String> got = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before each test so every outcome from that test's first call is captured.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { got.add("init ok"); }
            public void onFailed(String msg, String trace) { got.add("init failed " + msg); }
        }).setExitNotifier(new ExitNotifier() {
            public void onSuccess() { got.add("exit ok"); }
            public void onFailed(String msg, String trace) { got.add("exit failed " + msg); }
        });
    }

    private void init() throws Exception {
        // Waits for growth past the size taken before the call, so a second init in the same test
        // still waits for its own result.
        int before = got.size();
        SdkAdapter.getInstance().init(activity);
        waitFor(() -> got.size() > before);
    }

    @Test
    public void initReachesServerWithConfiguredGame() throws Exception {
        init();
        assertEquals("[init ok]", got.toString());
    }

    @Test
    public void initFailsWhenServerRejectsGameOrSignature() throws Exception {
        // Two rejected settings in turn, one with a wrong key and one with a different first
        // value, must each report the same failure text.
        config("7", "APP7", "wrong-key", "sdk.example");
        init();
        config("99", "APP7", "k7", "sdk.example");
        init();
        assertEquals("[init failed 游戏参数配置不正确, init failed 游戏参数配置不正确]", got.toString());
    }

    @Test
    public void initFailsWhenServerUnreachable() throws Exception {
        // Port 9 on localhost is expected to refuse the connection, which init must report as its
        // network error.
        config("7", "APP7", "k7", "localhost:9");
        init();
        assertEquals("[init failed 初始化网络错误]", got.toString());
    }

    @Test
    public void exitConfirmedRemovesFloatingViewAndClosingFails() throws Exception {
        init();
        // startFloating adds exactly one view to the content frame; a confirmed exit must remove
        // it.
        MCApiFactory.getMCApi().startFloating(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());

        SdkAdapter.getInstance().exit(activity);
        // Pressing the positive button confirms exit, which must report "exit ok" and leave the
        // content frame empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> got.size() == 2);
        assertEquals(0, content.getChildCount());

        SdkAdapter.getInstance().exit(activity);
        // Cancelling the dialog reports a failure with an empty message, hence the trailing space
        // in the expected "exit failed ".
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        waitFor(() -> got.size() == 3);
        assertEquals("[init ok, exit ok, exit failed ]", got.toString());
    }

    @Test
    public void exitBeforeInitFailsWithExceptionMessage() {
        // With mcApi cleared, exit fails before any dialog opens. The failure is reported
        // synchronously, so no wait is needed, and its message must be non-empty.
        SdkAdapter.getInstance().mcApi = null;
        SdkAdapter.getInstance().exit(activity);
        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("exit failed ") && got.get(0).length() > "exit failed ".length());
    }
}
