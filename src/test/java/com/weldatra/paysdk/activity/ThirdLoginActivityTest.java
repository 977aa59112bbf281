/*
 * Tests ThirdLoginActivity, which runs a QQ, Weibo, Baidu or WeChat login chosen by the logintype
 * extra. setUp sets SDK params, registers a login notifier that records each outcome as "uid name
 * hasToken" or "failed msg", and calls UserAdapter.login on a fresh activity. For QQ, Weibo and
 * Baidu, the test supplies the provider's answer itself. control() then runs the
 * MCControlResActivity the screen starts. That activity logs in on the test server under an
 * account named from the login type plus the provider's id or token, then answers the notifier.
 */
package com.weldatra.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.api.BaiduDialog;
import com.example.server.SdkServer;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.yutang.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.tencent.tauth.Tencent;
import com.weldatra.TestSupport;
import com.weldatra.paysdk.common.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActivityTest extends TestSupport {
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        setParams();
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            // The token is recorded only as whether it is non-empty, because the test does not
            // know the value the server makes.
            public void onSuccess(UserInfo u) { got.add(u.getUID() + " " + u.getUserName() + " " + !u.getToken().isEmpty()); }
            public void onCancel() { got.add("cancel"); }
            public void onFailed(String msg, String trace) { got.add("failed " + msg); }
        });
        UserAdapter.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private ThirdLoginActivity start(String... extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // extras come as key, value pairs, so an odd count would throw at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(ThirdLoginActivity.class, intent).setup().get();
    }

    /** Runs the result screen ThirdLoginActivity started, until the login notifier is answered. */
    private void control(ThirdLoginActivity third) throws Exception {
        // ThirdLoginActivity finishes as it hands over to MCControlResActivity. The result screen
        // is built from that intent, and the wait ends when the notifier has its single answer.
        assertTrue(third.isFinishing());
        Intent next = shadowOf(third).getNextStartedActivity();
        assertEquals(MCControlResActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MCControlResActivity.class, next).setup();
        waitFor(() -> got.size() == 1);
    }

    private String user(String account) {
        SdkServer.User u = server.findUser(account);
        // The expected notifier entry for an account the login created on the server: its id, its
        // name, and true for the token.
        return u.id + " " + account + " true";
    }

    private void qqResult(ThirdLoginActivity third, String response) {
        Intent request = shadowOf(third).getNextStartedActivity();
        assertEquals("com.tencent.qq.action.LOGIN", request.getAction());
        // receiveResult passes the reply to the screen's onActivityResult, with key_response
        // holding the JSON answer.
        shadowOf(third).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("key_response", response));
    }

    @Test
    public void qqLoginLogsInOnServerAndLogoffEndsQqSession() throws Exception {
        ThirdLoginActivity third = start("logintype", "qqlogin", "qqappid", "qq1");
        qqResult(third, "{\"openid\":\"o1\",\"access_token\":\"at1\"}");
        control(third);
        assertEquals("[" + user("qqlogin_o1") + "]", got.toString());

        // The QQ session for app id qq1 stays valid after login. Starting the screen with
        // qqloginoff ends it.
        assertTrue(Tencent.createInstance("qq1", third).isSessionValid());
        start("logintype", "qqloginoff", "qqappid", "qq1");
        assertFalse(Tencent.createInstance("qq1", third).isSessionValid());
    }

    @Test
    public void emptyQqResultFailsLogin() throws Exception {
        ThirdLoginActivity third = start("logintype", "qqlogin", "qqappid", "qq2");
        // An empty QQ response still goes through the result screen, but it reports the login
        // failure.
        qqResult(third, "{}");
        control(third);
        assertEquals("[failed result=USER_RESULT_LOGIN_FAIL]", got.toString());
    }

    @Test
    public void weiboLoginLogsInWithStoredUid() throws Exception {
        ThirdLoginActivity third = start("logintype", "wblogin", "wbappkey", "wb1");
        Intent request = shadowOf(third).getNextStartedActivity();
        assertEquals("com.sina.weibo.action.SSO", request.getAction());
        // The Weibo account name is built from uid, which gives the server account wblogin_u1.
        shadowOf(third).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "u1").putExtra("access_token", "wt1").putExtra("expires_in", "3600"));
        control(third);
        assertEquals("[" + user("wblogin_u1") + "]", got.toString());
    }

    @Test
    public void baiduLoginLogsInWithToken() throws Exception {
        ThirdLoginActivity third = start("logintype", "bdlogin", "bdclientid", "bd1");
        Bundle values = new Bundle();
        values.putString("access_token", "bt1");
        ((BaiduDialog) ShadowDialog.getLatestDialog()).deliver(values);
        control(third);
        assertEquals("[" + user("bdlogin_bt1") + "]", got.toString());
    }

    @Test
    public void wechatLoginSendsAuthRequestAndCloses() {
        ThirdLoginActivity third = start("logintype", "wxlogin", "wxappid", "wx1");
        // The wxappid extra is stored in Constant.WXAPPID. The screen sends the auth intent and
        // closes, and no notifier answer is checked.
        assertEquals("wx1", Constant.WXAPPID);
        Intent request = shadowOf(third).getNextStartedActivity();
        assertEquals("com.tencent.mm.action.AUTH", request.getAction());
        assertEquals("wx1", request.getStringExtra("appid"));
        assertTrue(third.isFinishing());
    }

    @Test
    public void noExtrasFailsLoginAndCloses() {
        // With no extras, the screen reports failure during setup and finishes.
        ThirdLoginActivity third = Robolectric.buildActivity(ThirdLoginActivity.class).setup().get();
        assertEquals("[failed result=USER_RESULT_LOGIN_FAIL]", got.toString());
        assertTrue(third.isFinishing());
    }
}
