/*
 * Shows four voucher tabs (to receive, unused, used, expired) in a ViewPager kept in step with a
 * RadioGroup. Checking a radio button moves the pager through selectTab, which compares the
 * checked id with ids looked up by name. Swiping checks the matching button through
 * pageChangeListener. VoucherPagerAdapter builds each page's fragment the first time it is asked
 * for it. The last three pages are MyVoucherFragment instances told which list to show through a
 * "tag" argument.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldatra.paysdk.activity.voucherfragments.GetVoucherFragment;
import com.weldatra.paysdk.activity.voucherfragments.MyVoucherFragment;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ResourceUtil;

/**
 * 我的代金券
 */
public class MCMyAllVoucherActivity extends FragmentActivity{

	private ViewPager viewPager;
	private RadioGroup tabGroup;
	private RadioButton toReceiveButton;
	private RadioButton unusedButton;
	private RadioButton usedButton;
	private RadioButton expiredButton;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("MCMyAllVoucherActivity", "onCreate");
		setContentView(ResourceUtil.getLayoutId(this, "activity_mch_myallvoucher"));
		initViews();
	}

	private void initViews(){
		TextView headerTV = (TextView) this.findViewById(ResourceUtil.getViewId(this, "tv_mch_header_title"));
		headerTV.setGravity(Gravity.CENTER);
		headerTV.setText("我的代金券");
		ImageView backImg = (ImageView) this.findViewById(ResourceUtil.getViewId(this, "iv_mch_header_back"));
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(backClickListener);

		viewPager = (ViewPager) findViewById(ResourceUtil.getViewId(this, "vp_content"));
		tabGroup = (RadioGroup) findViewById(ResourceUtil.getViewId(this, "rg_group"));
		VoucherPagerAdapter voucherPagerAdapter = new VoucherPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(voucherPagerAdapter);
		// With four pages, a limit of 4 keeps every page's fragment alive instead of recreating it
		// while swiping.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOnPageChangeListener(pageChangeListener);
		tabGroup.setOnCheckedChangeListener(tabCheckedListener);

		toReceiveButton = (RadioButton) findViewById(ResourceUtil.getViewId(this, "to_receive"));
		unusedButton = (RadioButton) findViewById(ResourceUtil.getViewId(this, "unused"));
		usedButton = (RadioButton) findViewById(ResourceUtil.getViewId(this, "used"));
		expiredButton = (RadioButton) findViewById(ResourceUtil.getViewId(this, "expired"));

		// This runs after the listeners are attached, so checking the first button also drives the
		// pager to page 0 through tabCheckedListener.
		toReceiveButton.setChecked(true);


	}

	/**
	 * tab页切换适配器
	 */
	private class VoucherPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Each cached fragment is created once in getItem and returned on later calls for the same
		 * position.
		 */
		private GetVoucherFragment toReceiveFragment;
		private MyVoucherFragment unusedFragment;
		private MyVoucherFragment usedFragment;
		private MyVoucherFragment overdueFragment;

		public VoucherPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions follow the tab order 0 to 3; any other position returns null, and getCount
			// keeps the pager within that range.
			switch (position) {
				case 0:
					if (toReceiveFragment == null){
						toReceiveFragment = new GetVoucherFragment();
					}
					return toReceiveFragment;
				case 1:
					if (unusedFragment == null){
						Bundle args = new Bundle();
						// The "tag" value tells MyVoucherFragment which voucher list this page
						// shows; pages 2 and 3 pass "used" and "overdue".
						args.putString("tag","unused");
						unusedFragment = MyVoucherFragment.newInstance(args);
					}
					return unusedFragment;
				case 2:
					if (usedFragment == null){
						Bundle args = new Bundle();
						args.putString("tag","used");
						usedFragment = MyVoucherFragment.newInstance(args);
					}
					return usedFragment;
				case 3:
					if (overdueFragment == null){
						Bundle args = new Bundle();
						args.putString("tag","overdue");
						overdueFragment = MyVoucherFragment.newInstance(args);
					}
					return overdueFragment;
			}
			return null;
		}
	}

	//页面变换监听
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Page indexes map to buttons in the same order that selectTab uses, so a swipe and a
			// tap land on the same tab.
			switch (position) {
				case 0:
					toReceiveButton.setChecked(true);
					break;
				case 1:
					unusedButton.setChecked(true);
					break;
				case 2:
					usedButton.setChecked(true);
					break;
				case 3:
					expiredButton.setChecked(true);
					break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	//tab选择变换监听
	private RadioGroup.OnCheckedChangeListener tabCheckedListener = new RadioGroup.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			selectTab(checkedId);
		}
	};

	/**
	 * viewpage切换
	 */
	private void selectTab(int select) {
		// The ids are resolved by name on every call; an id that matches none of the four leaves
		// the pager where it is. Passing false switches pages without the smooth-scroll animation.
		if (select == ResourceUtil.getViewId(getApplicationContext(), "to_receive")) {
			viewPager.setCurrentItem(0,false);
		} else if (select == ResourceUtil.getViewId(getApplicationContext(), "unused")) {
			viewPager.setCurrentItem(1,false);
		} else if (select == ResourceUtil.getViewId(getApplicationContext(), "used")) {
			viewPager.setCurrentItem(2,false);
		} else if (select == ResourceUtil.getViewId(getApplicationContext(), "expired")) {
			viewPager.setCurrentItem(3,false);
		}
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
