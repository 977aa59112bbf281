/*
 * Lists VIP vouchers. onCreate sets up the header and ListView, then VoucherListRequest posts its
 * result to dataHandler. A reply with what 114 appends the returned list to vouchers and binds a
 * new VoucherAdapter over it. Replies with any other code are ignored.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.paysdk.adapter.VoucherAdapter;
import com.weldatra.paysdk.entity.Voucher;
import com.weldatra.paysdk.register.VoucherListRequest;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代金券
 */
public class MCMyVoucherActivity extends MCBaseActivity {

	ListView listView;
	/**
	 * This list accumulates across replies, because each successful reply appends to it rather
	 * than replacing it.
	 */
	List<Voucher> vouchers = new ArrayList<>();
	private VoucherAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_mch_tickets"));
		initViews();
		// The request runs after initViews, so listView exists by the time dataHandler binds an
		// adapter to it.
		new VoucherListRequest().post(dataHandler);
	}

	private void initViews() {
		TextView headerTV = (TextView) this.findViewById(ResourceUtil.getViewId(this, "tv_mch_header_title"));
		headerTV.setGravity(Gravity.CENTER);
		headerTV.setText("VIP代金券");
		ImageView backImg = (ImageView) this.findViewById(ResourceUtil.getViewId(this, "iv_mch_header_back"));
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(backClickListener);

		listView = (ListView) this.findViewById(ResourceUtil.getViewId(this, "listview"));

	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.debug("MCMyVoucher", "handleMessage:vipvoucher " + msg.obj);
			switch (msg.what) {
				// msg.obj is cast to a voucher list without a check, so this code relies on the
				// request sending a List<Voucher> for what 114.
				case 114: // 代金券列表获取成功
					List<Voucher> list = (List<Voucher>) msg.obj;
					// A null list is skipped; an empty list still binds an adapter, so the list
					// shows no rows.
					if (list != null && list.size() >= 0) {
						vouchers.addAll(list);
						Logger.debug("MCMyVoucher", "handleMessage:vipvoucher " + vouchers);
						adapter = new VoucherAdapter(MCMyVoucherActivity.this, vouchers,false);
						listView.setAdapter(adapter);
					}
					break;
				default:
					break;
			}
		}
	};


}
