/*
 * Tests the voucher screens. MCMyAllVoucherActivity has a list of offers to claim and a view pager
 * of tabs, each tab holding general and exclusive pages of XListView lists. MCMyVoucherActivity
 * lists VIP vouchers. Vouchers are added on the test server for a logged-in user, and the lists
 * fill asynchronously. The helpers read a row as the joined texts of its TextViews, reach a page's
 * list through the pager fragment tags, and drag with slow touch events to trigger pull-to-refresh
 * or load-more. A page shows ten rows, and loading more appends the next ones until the server has
 * nothing left.
 */
package com.weldatra.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.server.SdkServer;
import com.weldatra.TestSupport;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.view.xlist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VoucherActivitiesTest extends TestSupport {

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The texts of a list's row, the header rows not counted. */
    private static String row(ListView list, int position) {
        // The position is offset to skip header rows. Passing null as convertView makes the
        // adapter build a fresh row, so rows off screen can be read too.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
        String texts = "";
        // Every child of a row is cast to TextView, and the texts are joined by spaces, e.g. "通用1
        // 1 未使用".
        for (int i = 0; i < row.getChildCount(); i++) texts += ((TextView) row.getChildAt(i)).getText() + " ";
        return texts.trim();
    }

    private static int rows(ListView list) {
        // getCount includes XListView's header and footer views, so both are subtracted. A list
        // with no adapter counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list of one tab's general (0) or exclusive (1) page. */
    private static XListView list(FragmentActivity activity, int tab, int page) {
        // Support FragmentPagerAdapter tags its fragments "android:switcher:<pager
        // id>:<position>". vp_content holds the tabs, and each tab fragment's child pager holds
        // the general page (0) and the exclusive page (1).
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + tab)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page)
                .getView().findViewById(R.id.lv_general);
    }

    /** A slow finger drag, so that no fling follows. */
    private static void drag(View view, float fromY, float toY) {
        // Ten moves 1000 ms apart keep the release velocity low, so only the pull is seen. For
        // example, 50 to 250 moves 20 px per step.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void tabsFollowPagerAndReceivedOfferBecomesUnusedVoucher() throws Exception {
        loggedIn("taker");
        // A voucher with no owner is an unclaimed offer, so it shows in the list_exclusive offers.
        server.addVoucher("exclusive", null, "7", "新手券", 10, 50, -1);
        ActivityController<MCMyAllVoucherActivity> controller = Robolectric.buildActivity(MCMyAllVoucherActivity.class).setup();
        FragmentActivity activity = controller.get();
        assertEquals("我的代金券", ((TextView) activity.findViewById(R.id.tv_mch_header_title)).getText());
        ListView offers = activity.findViewById(R.id.list_exclusive);
        waitFor(() -> offers.getChildCount() == 1);
        assertEquals("新手券 10 领取代金券", row(offers, 0));
        int[] loads = {0};
        // Counts adapter changes, so the test can see the offers reload after the configuration
        // change.
        offers.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        // The configuration change must reload the offers exactly once and keep their single row.
        // The test goes on using the same activity and views afterwards.
        controller.configurationChange(activity.getResources().getConfiguration());
        waitFor(() -> loads[0] == 1);
        assertEquals(1, rows(offers));

        ViewPager pager = activity.findViewById(R.id.vp_content);
        // Tab buttons and the pager stay in sync both ways: clicking used moves to page 2, and
        // moving the pager to 3 checks expired.
        activity.findViewById(R.id.used).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertTrue(((RadioButton) activity.findViewById(R.id.expired)).isChecked());

        // Claiming removes the offer from the list. It appears in tab 1's exclusive page only
        // after a pull-to-refresh there.
        offers.getChildAt(0).findViewById(R.id.btn_voucher_receive).performClick();
        waitFor(() -> rows(offers) == 0);
        XListView mine = list(activity, 1, 1);
        drag(mine, 50, 250);
        waitFor(() -> rows(mine) == 1);
        assertEquals("新手券 10 未使用", row(mine, 0));
        activity.findViewById(R.id.iv_mch_header_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsRefreshPageOneLoadMoreAppendsAndStopAtTheEnd() throws Exception {
        SdkServer.User user = loggedIn("keeper");
        // Twelve unused general vouchers with amounts 1 to 12, plus one expired voucher. The
        // unused page shows the first ten.
        for (int i = 1; i <= 12; i++) server.addVoucher("general", user.id, "7", "通用" + i, i, 0, 0);
        server.addVoucher("general", user.id, "7", "旧券", 8, 0, 2);
        FragmentActivity activity = start(MCMyAllVoucherActivity.class);
        XListView unused = list(activity, 1, 0);
        waitFor(() -> rows(unused) == 10);
        assertEquals("通用1 1 未使用", row(unused, 0));
        XListView overdue = list(activity, 3, 0);
        waitFor(() -> rows(overdue) == 1);
        assertEquals("旧券 8 已过期", row(overdue, 0));

        // Marking the first voucher used drops it on refresh. Page one then starts at 通用2 and
        // still holds ten rows, 2 to 11.
        server.vouchers.get(0).status = 1;
        drag(unused, 100, 300);
        assertTrue(unused.getPullRefreshing());
        waitFor(() -> !unused.getPullRefreshing());
        assertEquals(10, rows(unused));
        assertEquals("通用2 2 未使用", row(unused, 0));

        // Dragging upward past the end loads more. Only 通用12 is left, so the count becomes 11.
        drag(unused, 200, -600);
        assertTrue(unused.getPullLoading());
        waitFor(() -> !unused.getPullLoading());
        assertEquals(11, rows(unused));
        assertEquals("通用12 12 未使用", row(unused, 10));

        // Another load-more finds nothing and leaves the count at 11.
        drag(unused, 200, -600);
        assertTrue(unused.getPullLoading());
        waitFor(() -> !unused.getPullLoading());
        assertEquals(11, rows(unused));
    }

    @Test
    public void vipScreenListsUnusedVipVouchers() throws Exception {
        SdkServer.User user = loggedIn("vip");
        // Eleven unused VIP vouchers. The used VIP voucher and the general voucher must not
        // appear, so the list holds exactly eleven rows, with the last read at position 10.
        for (int i = 0; i < 11; i++) server.addVoucher("vip", user.id, "7", "VIP券", 20, 100, 0);
        server.addVoucher("vip", user.id, "7", "用过的VIP券", 5, 0, 1);
        server.addVoucher("general", user.id, "7", "通用券", 5, 0, 0);
        Activity activity = start(MCMyVoucherActivity.class);
        assertEquals("VIP代金券", ((TextView) activity.findViewById(R.id.tv_mch_header_title)).getText());
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 11);
        assertEquals("VIP券 20 未使用", row(list, 10));
    }
}
