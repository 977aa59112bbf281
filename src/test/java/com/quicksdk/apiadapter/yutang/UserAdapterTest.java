/*
 * Drives the QuickSDK user adapter end to end under Robolectric, against the test server inherited
 * from TestSupport. setUp registers login and logout notifiers that record each outcome as a
 * string in got, then calls SdkAdapter.init. Screens are never launched for the test: each helper
 * reads the intent the previous screen started and builds the next activity from it. That means
 * the helpers must run in order, loginScreen, then accountScreen, then enterMainAccount. The tests
 * check the user handed to the game, the adult and age values, logout, registration, logout before
 * init, and role upload.
 */
package com.quicksdk.apiadapter.yutang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.server.SdkServer;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.weldatra.TestSupport;
import com.weldatra.paysdk.activity.AccountDependActivity;
import com.weldatra.paysdk.activity.MCLoginActivity;
import com.weldatra.paysdk.pay.GameConfig;
import com.weldatra.paysdk.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserAdapterTest extends TestSupport {
    /**
     * An identity number the tests attach to a server user. The first test expects the reported
     * age to be the whole years counted from 7 March 1990 for this id, and the adult flag to be
     * true.
     */
    static final String ADULT_ID = "110101199003071234";
    /**
     * Notifier outcomes in call order. Tests compare its toString, so the exact strings added in
     * setUp matter.
     */
    private final List<String> got = new ArrayList<>();
    private Activity game;
    private UserInfo user;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // onSuccess also keeps the UserInfo, so the test can check its uid, name and token
        // afterwards.
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo u) { user = u; got.add("login ok"); }
            public void onCancel() { got.add("login cancel"); }
            public void onFailed(String msg, String trace) { got.add("login failed " + msg); }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { got.add("logout ok"); }
            public void onFailed(String msg, String trace) { got.add("logout failed"); }
        });
        // init is called after both notifiers are set. logoutBeforeInitFails later clears mcApi to
        // undo part of what init did.
        SdkAdapter.getInstance().init(game);
    }

    /** UserAdapter.login, then the login screen it opens, filled in and submitted with the given button. */
    private MCLoginActivity loginScreen(String account, String password, String button) {
        UserAdapter.getInstance().login(game);
        // In Robolectric, login only records a started intent. The login screen is built here from
        // that intent, and getNextStartedActivity removes it from the queue.
        Intent next = shadowOf(game).getNextStartedActivity();
        MCLoginActivity screen = Robolectric.buildActivity(MCLoginActivity.class, next).setup().get();
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "edt_mch_account"))).setText(account);
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "edt_mch_password"))).setText(password);
        // button is a resource id name, either btn_mch_login or btn_mch_register in these tests.
        screen.findViewById(ResourceUtil.getId(screen, button)).performClick();
        return screen;
    }

    private AccountDependActivity accountScreen(MCLoginActivity screen) throws Exception {
        // The account screen is started only after the server replies on another thread, so the
        // wait for finishing must come first. Reading the started intent earlier would give null.
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(AccountDependActivity.class, next).setup().get();
    }

    private void enterMainAccount(AccountDependActivity depend) {
        // txt_main_enter logs in as the main account itself, rather than as a small account picked
        // from the list.
        depend.findViewById(ResourceUtil.getId(depend, "txt_main_enter")).performClick();
    }

    @Test
    public void loginWithMainAccountHandsUserToGame() throws Exception {
        SdkServer.User alice = server.addUser("alice", "pw1");
        alice.idcard = ADULT_ID;
        // A wrong password is tried first. The login screen must stay open and show the error
        // toast.
        MCLoginActivity wrong = loginScreen("alice", "bad", "btn_mch_login");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());

        AccountDependActivity depend = accountScreen(loginScreen("alice", "pw1", "btn_mch_login"));
        assertEquals("alice", depend.getIntent().getStringExtra("account"));
        enterMainAccount(depend);
        // Login reaches the notifier asynchronously after the main-account click, so the test
        // waits for the recorded outcome before reading user.
        waitFor(() -> got.contains("login ok"));
        assertEquals(alice.id, user.getUID());
        assertEquals("alice", user.getUserName());
        assertEquals(alice.token, user.getToken());
        assertTrue(ExtendAdapter.getInstance().isAdultChannel());
        assertEquals(Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears(),
                ExtendAdapter.getInstance().getAgeChannel());
        // After login the game's content frame holds exactly one child view, and after logout it
        // holds none. Both checks rely on the adapter adding and removing that single view.
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
        assertTrue(depend.isFinishing());

        UserAdapter.getInstance().logout(game);
        // got is checked right after logout with no waitFor, so logout must report on the calling
        // thread.
        assertEquals("[login ok, logout ok]", got.toString());
        assertNull(UserAdapter.getInstance().getUserInfo(game));
        assertEquals(0, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void mainAccountWithoutRealNameOrMinorIsNotLoggedIn() throws Exception {
        SdkServer.User bob = server.addUser("bob", "pw");
        AccountDependActivity depend = accountScreen(loginScreen("bob", "pw", "btn_mch_login"));
        enterMainAccount(depend);
        // Without an id card on the server user, login stops with this toast and a dialog fragment
        // tagged with the empty string is added.
        waitFor(() -> "请完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(depend.getFragmentManager().findFragmentByTag("") != null);

        // Changing the server user between clicks is enough to change the outcome. The same
        // account screen is clicked again, now with an id the test treats as a minor's.
        bob.idcard = "11010120150101123X";
        enterMainAccount(depend);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("未成年人无法登陆游戏"));
        // Neither refusal reaches the login notifier.
        assertTrue(got.isEmpty());
    }

    @Test
    public void registerLogsTheNewAccountInAndRefusesATakenName() throws Exception {
        // Registering a new name goes straight on to the account screen, and the server stores the
        // password exactly as typed.
        accountScreen(loginScreen("carol", "pw", "btn_mch_register"));
        assertEquals("pw", server.findUser("carol").password);

        // Registering a name that is already taken gives a toast, and the screen stays open.
        MCLoginActivity again = loginScreen("carol", "pw2", "btn_mch_register");
        waitFor(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void logoutBeforeInitFails() {
        // Clearing mcApi puts the adapter back to its state before init. Logout then reports
        // failure through the notifier.
        SdkAdapter.getInstance().mcApi = null;
        UserAdapter.getInstance().logout(game);
        assertEquals("[logout failed]", got.toString());
    }

    @Test
    public void roleUploadReachesServerAndKeepsServerName() throws Exception {
        // loggedIn sets up the SDK session directly, without going through the login screens.
        SdkServer.User dan = loggedIn("dan");
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleName("hero");
        role.setGameRoleLevel("9");
        UserAdapter.getInstance().setGameRoleInfo(game, role, false);
        // The upload is sent asynchronously. dan.role fills in when the server receives it, keyed
        // by the server's field names.
        waitFor(() -> dan.role.containsKey("role_name"));
        assertEquals("hero", dan.role.get("role_name"));
        // The role's server name is also stored in GameConfig.
        assertEquals("一区", GameConfig.getInstance().getGameServerName());
    }
}
