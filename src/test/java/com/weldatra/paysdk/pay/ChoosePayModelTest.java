/*
 * Drives the SDK's pay screen end to end under Robolectric against the in-memory SdkServer. Each
 * test sets the server's user, game and voucher state, opens the screen through MCApiFactory.pay
 * and clicks its views by resource name. It then checks what the screen shows, the orders the
 * server records and the result strings the pay callback collects. open starts the screen without
 * waiting, while pay also waits for the screen's answers, so a test that changes server state must
 * call pay again to see the change. Screens reached from the pay screen are built by hand from the
 * intents it started, because Robolectric only records those starts.
 */
package com.weldatra.paysdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.server.SdkServer;
import com.weldatra.TestSupport;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.paysdk.activity.MCDjjActivity;
import com.weldatra.paysdk.activity.MCPayActivity;
import com.weldatra.paysdk.activity.MCVisitorUpdateInfo;
import com.weldatra.paysdk.activity.MCWapPayActivity;
import com.weldatra.paysdk.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChoosePayModelTest extends TestSupport {
    /**
     * Collects each result string the pay callback receives, in order. -1 follows a failure or a
     * cancel, and 0 follows a payment or a handoff to a pay page.
     */
    private final List<String> results = new ArrayList<>();
    private Activity host;
    private SdkServer.User payer;

    @Before
    public void setUp() throws Exception {
        payer = loggedIn("payer");
        // A plain started activity stands in as the game's activity that calls pay, and the pay
        // screen's start intent is read back from its shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** MCApiFactory.pay for a 6.00 order, then the pay screen it opens, its requests not yet answered. */
    private MCPayActivity open() {
        OrderInfo order = new OrderInfo();
        order.setGoodsPriceYuan("6.00");
        order.setProductName("元宝");
        MCApiFactory.getMCApi().pay(host, order, results::add);
        // Builds the screen from the recorded intent, and setup takes it through create, start and
        // resume.
        return Robolectric.buildActivity(MCPayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The pay screen of open, once its balances and pay types are in. */
    private MCPayActivity pay() throws Exception {
        MCPayActivity screen = open();
        int unselected = ResourceUtil.getDrawableId(screen, "mch_selectptb_unselected");
        // The wait ends once the balance label carries its prefix and the platform coin box shows
        // its unselected drawable, which the tests take as the balance and pay-type answers being
        // in.
        waitFor(() -> text(screen, "number_ptb").startsWith("平台币余额:") && view(screen, "cb_ptb").getBackground() != null
                && shadowOf(view(screen, "cb_ptb").getBackground()).getCreatedFromResId() == unselected);
        return screen;
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static View view(Activity a, String id) {
        return a.findViewById(ResourceUtil.getId(a, id));
    }

    private static SdkServer.Order lastOrder() {
        // server.orders is a LinkedHashMap, so its last value is the most recently stored order.
        return new ArrayList<>(server.orders.values()).get(server.orders.size() - 1);
    }

    private static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, so a later toast with other text hides the expected
        // one.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void screenShowsOrderBalancesDiscountVoucherAndPicksAlipayFirst() throws Exception {
        payer.ptb = 100;
        // A discount of 10 is full price, so 8 makes the 6.00 order cost 6.00 × 8 / 10 = 4.80.
        game.firstDiscount = 8;
        // An unused voucher worth 5 whose condition of 5 fits within 6.00, so it is the largest
        // usable amount the label reports.
        server.addVoucher("general", payer.id, "7", "满5减5", 5, 5, 0);
        MCPayActivity screen = pay();
        assertEquals("元宝", text(screen, "tv_goodname"));
        assertEquals("6.00元", text(screen, "textView5"));
        assertEquals("平台币余额:100.00", text(screen, "number_ptb"));
        assertEquals("首充折扣:8.0", text(screen, "txt_mch_user_discount"));
        assertEquals("4.80", text(screen, "txt_mch_yf"));
        assertEquals("未选代金券，最高5.00元可用>", text(screen, "txt_mch_djj"));
        // Alipay is picked first, so the general pay button shows and the coin button stays
        // hidden.
        assertEquals(View.VISIBLE, view(screen, "btn_mc_pay").getVisibility());
        assertEquals(View.GONE, view(screen, "btn_mc_ptb_pay").getVisibility());
    }

    @Test
    public void platformCoinPaysOnlyWhenPaidAndEnough() throws Exception {
        payer.ptb = 5;
        // The server rejects this token, so the balance request fails with its re-login reply and
        // the screen reports that in a toast.
        payer.token = "expired";
        MCPayActivity unknown = open();
        waitFor(() -> ShadowToast.showedToast("获取平台币出现异常：请重新登录"));
        view(unknown, "ll_ptb").performClick();
        view(unknown, "btn_mc_ptb_pay").performClick();
        // With no balance known, paying in coin is refused by a dialog on the screen and no order
        // is sent.
        assertEquals("平台币余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Restores the token the session holds so the server accepts later requests.
        payer.token = SessionManager.getInstance().user.getToken();

        MCPayActivity screen = pay();
        view(screen, "ll_ptb").performClick();
        view(screen, "btn_mc_ptb_pay").performClick();
        // 5 in coin is short of the 6.00 full price, and again the refusal comes from the screen.
        assertEquals("平台币余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The server charges Math.round(6 × 10 × 10) / 100 = 6.00, which 10 covers. server.paid is
        // still false, so it stores the order but answers 订单未支付, and the callback gets -1.
        payer.ptb = 10;
        MCPayActivity paying = pay();
        view(paying, "ll_ptb").performClick();
        view(paying, "btn_mc_ptb_pay").performClick();
        waitForToast("订单未支付");
        assertEquals("[-1]", results.toString());

        server.paid = true;
        view(paying, "btn_mc_ptb_pay").performClick();
        // With paid set, the same button pays and leaves 10 − 6 = 4.
        waitFor(() -> payer.ptb == 4);
        waitFor(() -> paying.getFragmentManager().findFragmentByTag("PTBPayResultDialog") != null);
        String orderId = lastOrder().id;
        // The paid order's id is kept in the mc_local_store preferences.
        assertTrue(paying.getSharedPreferences("mc_local_store", 0).contains(orderId));
        View dialog = ((DialogFragment) paying.getFragmentManager().findFragmentByTag("PTBPayResultDialog")).getDialog().getWindow().getDecorView();
        dialog.findViewById(ResourceUtil.getId(paying, "btn_result_close")).performClick();
        // Closing the result dialog reports 0 and finishes the screen.
        assertEquals("[-1, 0]", results.toString());
        assertTrue(paying.isFinishing());

        payer.ptb = 4;
        // The earlier paid order makes this a repeat payment: round(6 × 5 × 10) / 100 = 3.00,
        // leaving 4 − 3 = 1.
        game.repeatDiscount = 5;
        // German formatting writes decimals with a comma. The server reads price with
        // Float.parseFloat, so the balance only drops if the price is still sent with a point.
        Locale.setDefault(Locale.GERMANY);
        MCPayActivity discounted = pay();
        view(discounted, "ll_ptb").performClick();
        view(discounted, "btn_mc_ptb_pay").performClick();
        waitFor(() -> payer.ptb == 1);
        waitFor(() -> discounted.getFragmentManager().findFragmentByTag("PTBPayResultDialog") != null);
        Dialog result = ((DialogFragment) discounted.getFragmentManager().findFragmentByTag("PTBPayResultDialog")).getDialog();
        // Back is sent as a down and an up event. It closes the result dialog, which also reports
        // 0.
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("[-1, 0, 0]", results.toString());
    }

    @Test
    public void weChatNeedsTheAppThenHandsThePayPageToIt() throws Exception {
        // With Alipay off, the pay-way answer offers only WeChat, so the first click finds no
        // com.tencent.mm package and toasts.
        game.alipay = false;
        MCPayActivity screen = pay();
        view(screen, "btn_mc_pay").performClick();
        waitForToast("没有安装微信");

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Registers the package with the shadow package manager so that the app's lookups find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        view(screen, "btn_mc_pay").performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        MCWapPayActivity page = Robolectric.buildActivity(MCWapPayActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(ResourceUtil.getId(page, "mch_webView"));
        String orderId = lastOrder().id;
        // The page loads the pay_url the server returned for the new order.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("order_id=" + orderId));
        // Hands the page a weixin link as if it navigated there, and the page opens it with an
        // ACTION_VIEW intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=" + orderId);
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        // The callback gets 0 and the screen finishes at handoff, while the order stays unpaid
        // because server.paid is false.
        assertEquals("[0]", results.toString());
        assertTrue(screen.isFinishing());
        assertTrue(!server.orders.get(orderId).paid);
    }

    @Test
    public void alipayOrderCarriesThePickedVoucherAndContactFields() throws Exception {
        // Worth 2 with a condition of 5 ≤ 6.00, so the voucher list offers it for this order.
        SdkServer.Voucher voucher = server.addVoucher("general", payer.id, "7", "满5减2", 2, 5, 0);
        MCPayActivity screen = pay();
        // Tapping the voucher label starts MCDjjActivity with the order's price as initMoney.
        view(screen, "txt_mch_djj").performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals("6.00", pick.getStringExtra("initMoney"));
        MCDjjActivity djj = Robolectric.buildActivity(MCDjjActivity.class, pick).setup().get();
        ListView list = djj.findViewById(ResourceUtil.getId(djj, "lv_mch_djj"));
        // The adapter is set once the usable vouchers arrive.
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        // Picking row 0 sets the voucher screen's result, which is passed back by hand as the pay
        // screen's activity result.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(djj).getResultIntent());
        assertEquals(voucher.id, text(screen, "tv_djj_id_hidden"));

        ((EditText) view(screen, "edit_mch_qq")).setText("10001");
        view(screen, "btn_mc_pay").performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MCWapPayActivity.class.getName(), shadowOf(screen).peekNextStartedActivity().getComponent().getClassName());
        SdkServer.Order order = lastOrder();
        // The Alipay order carries the picked voucher as djj_id and the typed QQ, and it stays
        // unpaid.
        assertEquals(voucher.id, order.voucherId);
        assertEquals("10001", order.qq);
        assertTrue(!order.paid);

        MCWapPayActivity page = Robolectric.buildActivity(MCWapPayActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(ResourceUtil.getId(page, "mch_webView"));
        // An alipays link handed to the page ends the flow with 0 in the callback.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?order_id=" + order.id);
        assertEquals("[0]", results.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void visitorMustSetAccountAndBackCancels() throws Exception {
        // The server's visitor_update accepts only accounts starting with yk_, so this user counts
        // as a visitor.
        SdkServer.User yk = loggedIn("yk_1");
        MCPayActivity screen = pay();
        view(screen, "btn_mc_pay").performClick();
        // Confirming the visitor prompt opens MCVisitorUpdateInfo and finishes the pay screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MCVisitorUpdateInfo visitor = Robolectric.buildActivity(MCVisitorUpdateInfo.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertTrue(screen.isFinishing());
        ((EditText) view(visitor, "edt_mch_visitor_name")).setText("regular");
        ((EditText) view(visitor, "edt_mch_visitor_password")).setText("pw2");
        // Submitting sends visitor_update, which renames the server's user; the session takes the
        // new account too.
        view(visitor, "btn_mch_visitor_submit").performClick();
        waitFor(visitor::isFinishing);
        assertEquals("regular", yk.account);
        assertEquals("regular", SessionManager.getInstance().getAccount());

        // With no bound phone, pay asks for binding instead, with a 去绑定 button.
        SessionManager.getInstance().bindPhone = "";
        MCPayActivity unbound = pay();
        view(unbound, "btn_mc_pay").performClick();
        assertEquals("去绑定", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        view(unbound, "iv_mch_pay_back").performClick();
        // The back icon cancels with -1. This is the only entry, so the visitor detour added
        // nothing to results.
        assertEquals("[-1]", results.toString());
        assertTrue(unbound.isFinishing());
    }
}
