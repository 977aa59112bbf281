/*
 * Tests AccountDependActivity, the screen reached after a password login, along with the
 * phone-register, user-info and article requests. setUp logs in "main" with an adult id and
 * registers a LoginManager observer that collects each GPUserResult. open() builds the screen with
 * the account name and the session's user object as extras. Tests change server state (small
 * accounts, balances, token, certification flags) before or between clicks. They then wait on the
 * main looper for the asynchronous reply before asserting on toasts, the list, dialogs or results.
 */
package com.weldatra.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.server.SdkServer;
import com.weldatra.TestSupport;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.paysdk.dialog.RealNameDialog;
import com.weldatra.paysdk.pay.LoginManager;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.register.RegisterPhoneProcess;
import com.weldatra.paysdk.register.SdkMessageProgress;
import com.weldatra.paysdk.utils.ResourceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountDependActivityTest extends TestSupport {
    /**
     * Every login attempt reported to the observer, in order. In these tests getmErrCode is -1 for
     * a failure and 1 for a success.
     */
    private final List<GPUserResult> results = new ArrayList<>();
    private SdkServer.User main;

    @Before
    public void setUp() throws Exception {
        main = loggedIn("main");
        main.idcard = "110101199003071234";
        LoginManager.getInstance().setObserver(new IGPUserObsv() {
            public void onFinish(GPUserResult result) { results.add(result); }
        });
    }

    private AccountDependActivity open() {
        // The session user comes from SessionManager, which loggedIn filled in setUp.
        Intent intent = new Intent().putExtra("account", "main").putExtra("UserLoginObj", SessionManager.getInstance().user);
        return Robolectric.buildActivity(AccountDependActivity.class, intent).setup().get();
    }

    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(ResourceUtil.getId(a, id));
    }

    @Test
    public void smallAccountLogsInAsItselfAndFailuresAreReported() throws Exception {
        // A small account is a server user whose parentId is the main account's id. The list loads
        // asynchronously, so the test waits until it shows exactly one row.
        SdkServer.User small = server.addUser("xiao1", "");
        small.parentId = main.id;
        AccountDependActivity depend = open();
        ListView list = view(depend, "list_view");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Removing the small account after the list has loaded makes the click fail on the server.
        // The failure reaches the observer with code -1 and a toast, and a fragment tagged with
        // the empty string is added.
        server.users.remove(small.id);
        list.performItemClick(null, 0, 0);
        waitFor(() -> results.size() == 1);
        assertEquals(-1, results.get(0).getmErrCode());
        assertEquals("小号不存在", ShadowToast.getTextOfLatestToast());
        assertNotNull(depend.getFragmentManager().findFragmentByTag(""));

        server.users.put(small.id, small);
        // The minor check looks at the main account's id card, not the small account's. Changing
        // main.idcard alone makes the next click show the minor toast.
        main.idcard = "11010120150101123X";
        list.performItemClick(null, 0, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("未成年人"));

        main.idcard = "110101199003071234";
        // With the adult id back, success reports code 1 with the small account's own id and name,
        // and the screen finishes.
        list.performItemClick(null, 0, 0);
        waitFor(() -> results.size() == 2);
        assertEquals(1, results.get(1).getmErrCode());
        assertEquals(small.id, results.get(1).getAccountNo());
        assertEquals("xiao1", results.get(1).getAccount());
        assertTrue(depend.isFinishing());
    }

    @Test
    public void addSmallAccountReloadsListOrShowsServerMessage() throws Exception {
        AccountDependActivity depend = open();
        ListView list = view(depend, "list_view");
        waitFor(() -> list.getAdapter() != null);
        // The empty name is tried first, then xiao2. Each round waits for one more toast than
        // before, so the empty-name round must also produce a toast for the loop to continue.
        for (String name : new String[] {"", "xiao2"}) {
            int shown = ShadowToast.shownToastCount();
            view(depend, "txt_add_small_account").performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(ResourceUtil.getId(depend, "choosepage_edittext"))).setText(name);
            dialog.findViewById(ResourceUtil.getId(depend, "choosepage_sure")).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > shown);
        }
        assertEquals("新增小号xiao2成功", ShadowToast.getTextOfLatestToast());
        // The new small account is created under the main account, and the list reloads to show it
        // as its only row.
        assertEquals(main.id, server.findUser("xiao2").parentId);
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void balancesShowOrScreenClosesOnError() throws Exception {
        // Balances are shown with two decimals: 12.5 appears as 12.50 and 3 as 3.00.
        main.ptb = 12.5f;
        main.bindPtb = 3f;
        AccountDependActivity depend = open();
        waitFor(() -> "12.50".contentEquals(((TextView) view(depend, "txt_ptb_money")).getText()));
        assertEquals("3.00", ((TextView) view(depend, "txt_bind_ptb_money")).getText().toString());

        // An invalid token makes the screen's request fail. The screen then finishes itself and
        // shows the re-login toast.
        main.token = "expired";
        AccountDependActivity expired = open();
        waitFor(expired::isFinishing);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void certificationPopUpAsksForRealNameAndHidesMainWhenServerSays() throws Exception {
        // An empty id card with certificationPopUp 1 makes the screen open the real-name dialog by
        // itself. hideMainAccount hides the txt_main row.
        main.idcard = "";
        game.certificationPopUp = 1;
        game.hideMainAccount = true;
        AccountDependActivity depend = open();
        waitFor(() -> depend.getFragmentManager().findFragmentByTag("") != null);
        waitFor(() -> view(depend, "txt_main").getVisibility() == View.GONE);
        RealNameDialog dialog = (RealNameDialog) depend.getFragmentManager().findFragmentByTag("");
        View root = dialog.getView();
        ((EditText) root.findViewById(ResourceUtil.getId(depend, "edt_real_name"))).setText("张三");
        ((EditText) root.findViewById(ResourceUtil.getId(depend, "edt_id_card"))).setText("110101199003071234");
        root.findViewById(ResourceUtil.getId(depend, "btn_real_name_submit")).performClick();
        // Submitting the dialog stores the entered id card on the server user.
        waitFor(() -> "110101199003071234".equals(main.idcard));

        // depend_answer opens an alert dialog, which must be showing right after the click.
        view(depend, "depend_answer").performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void phoneRegisterUserInfoAndArticleReachServer() throws Exception {
        // The three requests are posted together. postArticle takes no handler, so the wait needs
        // two handler messages but three server calls.
        RegisterPhoneProcess phone = new RegisterPhoneProcess();
        phone.setAccount("13800000000");
        phone.setPassword("pw");
        phone.setCode("1234");
        List<Integer> codes = new ArrayList<>();
        List<Object> replies = new ArrayList<>();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) { codes.add(msg.what); replies.add(msg.obj); }
        };
        phone.post(handler, Robolectric.buildActivity(Activity.class).get());
        new SdkMessageProgress().postUserInfo(handler);
        new SdkMessageProgress().postArticle("a1");
        waitFor(() -> codes.size() == 2 && server.calls.size() == 3);
        assertEquals("13800000000", server.findUser("13800000000").phone);
        // Code 1 carries the user-info reply, which holds the account "main", so code 3 comes from
        // the phone registration. Their order is not fixed, which is why contains and indexOf are
        // used.
        assertTrue(codes.contains(3) && codes.contains(1));
        JSONObject info = new JSONObject(replies.get(codes.indexOf(1)).toString());
        assertEquals(1, info.getInt("status"));
        assertEquals("main", info.getJSONObject("data").getString("account"));
        assertTrue(server.calls.contains("Article/detail"));
    }
}
