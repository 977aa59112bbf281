/*
 * Tests the bind-currency recharge screen and the web pay page it starts. setUp logs in "buyer"
 * and sets the game server name that the screen displays. The recharge button becomes visible
 * asynchronously, so open() waits for it. Submitting checks the amount locally, then starts
 * MCAndroidWapPayActivity with an AndroidPayBean whose pay code depends on whether the game offers
 * Alipay. The pay page builds its URL from that bean.
 */
package com.weldatra.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.TestSupport;
import com.weldatra.paysdk.pay.GameConfig;
import com.weldatra.paysdk.pay.model.AndroidPayBean;
import com.weldatra.paysdk.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MCAddBindMoneyActivityTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        loggedIn("buyer");
        // The screen shows this name in edt_mch_gamename.
        GameConfig.getInstance().setGameServerName("一区");
    }

    private static View view(Activity a, String id) {
        return a.findViewById(ResourceUtil.getId(a, id));
    }

    private MCAddBindMoneyActivity open() throws Exception {
        MCAddBindMoneyActivity screen = Robolectric.buildActivity(MCAddBindMoneyActivity.class).setup().get();
        // Tests only submit once the button is visible.
        waitFor(() -> view(screen, "btn_mch_addbb").getVisibility() == View.VISIBLE);
        return screen;
    }

    private static void submit(Activity screen, String amount) {
        ((EditText) view(screen, "edt_mch_bb_number")).setText(amount);
        view(screen, "btn_mch_addbb").performClick();
    }

    @Test
    public void rechargeChecksAmountAndOpensPayPageWithAlipay() throws Exception {
        MCAddBindMoneyActivity screen = open();
        assertEquals("绑币充值", ((TextView) view(screen, "tv_mch_header_title")).getText().toString());
        assertEquals("buyer", ((TextView) view(screen, "edt_mch_account")).getText().toString());
        assertEquals("一区", ((TextView) view(screen, "edt_mch_gamename")).getText().toString());
        // An empty amount, one below 10, and an unparsable "." are each refused with a toast and
        // start nothing. Note that "." gets the below-10 message, not the empty one.
        submit(screen, "");
        assertEquals("充值金额不能为空", ShadowToast.getTextOfLatestToast());
        submit(screen, "9.5");
        assertEquals("充值金额不能小于10元", ShadowToast.getTextOfLatestToast());
        submit(screen, ".");
        assertEquals("充值金额不能小于10元", ShadowToast.getTextOfLatestToast());
        // The clear control empties the amount field.
        view(screen, "rl_mch_add_bb_clear").performClick();
        assertEquals("", ((EditText) view(screen, "edt_mch_bb_number")).getText().toString());

        // 20 passes the check. The bean's money is the amount as a float string, "20.0", and the
        // pay code is alipay when the game allows it.
        submit(screen, "20");
        Intent next = shadowOf(screen).getNextStartedActivity();
        AndroidPayBean bean = (AndroidPayBean) next.getSerializableExtra("AndroidPayBean");
        assertEquals("20.0", bean.getMoney());
        assertEquals("alipay", bean.getPayCode());
        assertEquals("buyer", bean.getAccountName());

        MCAndroidWapPayActivity page = Robolectric.buildActivity(MCAndroidWapPayActivity.class, next).create().get();
        WebView web = page.findViewById(ResourceUtil.getId(page, "mch_webView"));
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL carries account, money and pay code as path segments, and it ends with the pay
        // type hbcz.
        assertTrue(url, url.contains("/account_name/buyer/") && url.contains("/money2/20.0/") && url.endsWith("/paycode/alipay/pay_type/hbcz"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        assertEquals("没有安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatOnlyGamePaysWithWeChatH5() throws Exception {
        // With alipay off, the Alipay option is hidden and the pay code becomes weipay_h5.
        game.alipay = false;
        MCAddBindMoneyActivity screen = open();
        assertEquals(View.GONE, view(screen, "ll_mch_addbb_zfb").getVisibility());
        submit(screen, "10");
        AndroidPayBean bean = (AndroidPayBean) shadowOf(screen).getNextStartedActivity().getSerializableExtra("AndroidPayBean");
        assertEquals("weipay_h5", bean.getPayCode());
    }

    @Test
    public void payPageWithoutBeanLoadsNothing() {
        // Started without an AndroidPayBean extra, the page loads no URL at all.
        MCAndroidWapPayActivity page = Robolectric.buildActivity(MCAndroidWapPayActivity.class).create().get();
        assertNull(shadowOf((WebView) page.findViewById(ResourceUtil.getId(page, "mch_webView"))).getLastLoadedUrl());
    }
}
