/*
 * Lets the signed-in player top up bound currency. onCreate builds the header and views, then
 * copies the account and game details from SessionManager and GameConfig into an AndroidPayBean.
 * It then asks OrderPriceQuery which payment channels are enabled, and the answer comes back
 * through payTypeHandler. That answer shows only the enabled channel rows and preselects one. The
 * add button checks the amount and startPay hands the filled bean to MCAndroidWapPayActivity. The
 * fields payType, payBean and amount are shared: they are written during setup and submission and
 * read later by the payment launchers and the success callbacks.
 */
package com.weldatra.paysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.open.FlagControl;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.callback.WftPayCallback;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.entity.PayConfig;
import com.weldatra.paysdk.entity.WxOrderInfo;
import com.weldatra.paysdk.register.OrderPriceQuery;
import com.weldatra.paysdk.pay.GameConfig;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.pay.model.AndroidPayBean;
import com.weldatra.paysdk.pay.model.BuyCoinCallback;
import com.weldatra.paysdk.utils.EditClearHelper;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.MoneyUtil;
import com.weldatra.paysdk.utils.PackageUtil;

public class MCAddBindMoneyActivity extends MCBaseActivity {
	private TextView accountView;
	private TextView gameNameView;
	private EditText amountInput;

	private LinearLayout alipayLayout;
	private LinearLayout wxLayout;
	private ImageButton alipayButton;
	private ImageButton wxButton;
	private Button addButton;

	/**
	 * Integer tags stored on the channel views and switched on by selectPayType and startPay;
	 * showPayStatus uses -1 to mean that no channel is available.
	 */
	private final int wxType = 1;
	private final int alipayType = 2;

	/**
	 * Alipay stays preselected until the channel query answers.
	 */
	private int payType = alipayType;

	/**
	 * The last accepted top-up amount. onRechargeSuccess adds it to the cached balance, so
	 * submitRecharge must have set it before a success callback arrives.
	 */
	private float amount;
	private AndroidPayBean payBean;
	MCTipDialog tipDialog;
	Context context;

	/**
	 * what 80 carries a PayConfig to apply. what 81 only logs msg.obj, and the add button then
	 * stays hidden because requestPayType hid it.
	 */
	private final Handler payTypeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 80: // 获取支付方式成功
				showPayStatus((PayConfig) msg.obj);
				break;
			case 81: // 获取支付方式失败
				Logger.info("MCAddBindMoneyActivity", "获取支付方式失败！" + msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * WeChat is chosen if enabled, but Alipay overrides it when Alipay is enabled too; otherwise
	 * the type is -1. For example, both enabled gives type 2 with both rows visible, while neither
	 * enabled gives -1, which leaves the button hidden and both checkmarks cleared. A null config
	 * changes nothing.
	 */
	private void showPayStatus(PayConfig payStatus) {
		if (null != payStatus) {
			Logger.info("MCAddBindMoneyActivity", payStatus.toString());
			int type = payStatus.isWeixinEnabled() ? wxType : -1;
			if (payStatus.isAlipayEnabled()) {
				type = alipayType;
			}
			if (-1 != type) {
				addButton.setVisibility(View.VISIBLE);
			}
			alipayLayout.setVisibility(payStatus.isAlipayEnabled() ? View.VISIBLE : View.GONE);
			wxLayout.setVisibility(payStatus.isWeixinEnabled() ? View.VISIBLE : View.GONE);
			selectPayType(type);
		}
	}

	/**
	 * The button is hidden first so no order can be submitted before the channels are known;
	 * showPayStatus reveals it again.
	 */
	private void requestPayType() {
		addButton.setVisibility(View.GONE);
		new OrderPriceQuery().query(payTypeHandler);
	}

	/**
	 * Must run after initViews, because it writes into the payBean created there; the account name
	 * is read back from the view and trimmed.
	 */
	private void fillAccountInfo() {
		accountView.setText(SessionManager.getInstance().getAccount());

		gameNameView.setText(GameConfig.getInstance().getGameServerName());
		payBean.setAccountName(accountView.getText().toString().trim());
		payBean.setGameName(GameConfig.getInstance().getGameName());
		payBean.setGameServerName(GameConfig.getInstance().getGameServerName());
	}

	/**
	 * what 34 carries a WxOrderInfo, which is opened in MCWapPayActivity unless the WeChat app is
	 * missing; what 35 reports a failed order. Both failure paths set FlagControl.flag back to
	 * true, reversing what submitRecharge set.
	 */
	private final Handler payResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 34: // 微信下单成功
				dismissLoading();
				if (!PackageUtil.isWeixinInstalled(context)) {
					ToastUtil.show(context, "没有安装微信");
					FlagControl.flag = true;
					return;
				}
				WxOrderInfo orderInfo = (WxOrderInfo) msg.obj;
				Intent intent = new Intent(context, MCWapPayActivity.class);
				intent.putExtra("WXOrderInfo", orderInfo);
				context.startActivity(intent);
				break;
			case 35: // 下单失败
				dismissLoading();
				showToast("支付失败:" + msg.obj);
				FlagControl.flag = true;
				break;
			default:
				break;
			}
			dismissLoading();
		}
	};

	/**
	 * The row and its ImageButton carry the same tag, so a tap on either one selects the same
	 * channel.
	 */
	private View.OnClickListener payTypeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int type = (Integer) v.getTag();
			selectPayType(type);
		}
	};

	/**
	 * Any dialog still open is closed first, so tipDialog only ever tracks one loading dialog.
	 */
	private void showLoading(String msg) {
		dismissLoading();
		tipDialog = new MCTipDialog.Builder().setMessage(msg)
				.show(context, getFragmentManager());
	}

	private void initHeader() {
		TextView headerTV = (TextView) this.findViewById(getViewId("tv_mch_header_title"));
		headerTV.setGravity(Gravity.CENTER);
		headerTV.setText("绑币充值");
		ImageView backImg = (ImageView) this.findViewById(getViewId("iv_mch_header_back"));
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(backClickListener);
	}

	private void showToast(String msg) {
		ToastUtil.show(context, msg);
		Logger.debug("MCAddBindMoneyActivity", msg);
	}

	/**
	 * payBean is created before anything else fills it; the tags set below are the Integer values
	 * that payTypeClickListener reads back.
	 */
	private void initViews() {
		this.payBean = new AndroidPayBean();
		this.accountView = (TextView) this.findViewById(getViewId("edt_mch_account"));
		this.gameNameView = (TextView) this.findViewById(getViewId("edt_mch_gamename"));

		addButton = (Button) this.findViewById(getViewId("btn_mch_addbb"));
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRecharge();
			}
		});

		amountInput = (EditText) this.findViewById(getViewId("edt_mch_bb_number"));
		RelativeLayout amountClearLayout = (RelativeLayout) this.findViewById(getViewId("rl_mch_add_bb_clear"));
		EditClearHelper edtClearHelper = new EditClearHelper();
		edtClearHelper.attach(context, amountInput, amountClearLayout, null, null);

		alipayLayout = (LinearLayout) this.findViewById(getViewId("ll_mch_addbb_zfb"));
		alipayLayout.setTag(alipayType);
		alipayLayout.setOnClickListener(payTypeClickListener);
		alipayButton = (ImageButton) this.findViewById(getViewId("imgbtn_mch_sel_zfb"));
		alipayButton.setTag(alipayType);
		alipayButton.setOnClickListener(payTypeClickListener);

		wxLayout = (LinearLayout) this.findViewById(getViewId("ll_mch_addbb_wx"));
		wxLayout.setTag(wxType);
		wxLayout.setOnClickListener(payTypeClickListener);
		wxButton = (ImageButton) this.findViewById(getViewId("imgbtn_mch_sel_wx"));
		wxButton.setTag(wxType);
		wxButton.setOnClickListener(payTypeClickListener);
	}

	/**
	 * Blank input and amounts under 10 are rejected; for example "9.5" fails the check and "10"
	 * passes.
	 */
	private void submitRecharge() {
		if (amountInput.getText().toString().trim().isEmpty()) {
			showToast("充值金额不能为空");
		} else if (MoneyUtil.parseMoney(amountInput.getText().toString().trim()) < 10) {
			showToast("充值金额不能小于10元");
		} else {
			// The trimmed text is parsed again here. The money string comes from
			// String.valueOf(float), so an input of "10" becomes "10.0" in the bean.
			amount = MoneyUtil.parseMoney(amountInput.getText().toString().trim());
			payBean.setMoney(String.valueOf(amount));
			startPay();
			// The flag is cleared only after the payment page has been launched.
			FlagControl.flag = false;
		}
	}

	/**
	 * Both channel launchers send the same bean; the channel differs only by the pay code that
	 * startPay wrote into it.
	 */
	private void startAlipayPay() {
		Intent i = new Intent(this, MCAndroidWapPayActivity.class);
		i.putExtra("AndroidPayBean", this.payBean);
		startActivity(i);
	}

	private void startWeixinPay() {
		Intent i = new Intent(this, MCAndroidWapPayActivity.class);
		i.putExtra("AndroidPayBean", this.payBean);
		startActivity(i);
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void dismissLoading() {
		if (null != tipDialog) {
			tipDialog.dismiss();
		}
	}

	// 充值成功后调用相应的方法,更新币
	protected void onRechargeSuccess() {
		// The cached balance is held as a string, parsed, then raised by amount; for example an
		// old balance of "5" plus an amount of 10 stores 15.0. A non-numeric balance makes
		// parseFloat throw.
		float old = Float.parseFloat(SessionManager.getInstance().getCoinBalance());
		SessionManager.getInstance().coinBalance.update(amount + old);
		Logger.info("MCAddBindMoneyActivity", "rmb = " + amount + ", ptbOld = " + old);
		showToast("更新绑币成功");
	}

	/**
	 * Both checkmarks are reset before the chosen one is marked. Any other value, such as -1,
	 * leaves neither marked while payType still records it.
	 */
	protected void selectPayType(int type) {
		payType = type;
		alipayButton.setBackgroundResource(getDrawableId("mch_selectptb_unselected"));
		wxButton.setBackgroundResource(getDrawableId("mch_selectptb_unselected"));
		switch (type) {
		case alipayType:
			alipayButton.setBackgroundResource(getDrawableId("mch_checkbox_pressed"));
			break;
		case wxType:
			wxButton.setBackgroundResource(getDrawableId("mch_checkbox_pressed"));
			break;
		default:
			break;
		}

	}

	/**
	 * The pay code is set and the QQ and WeChat account fields are blanked before the page is
	 * launched; a payType that matches no case, such as -1, does nothing.
	 */
	protected void startPay() {
		switch (payType) {
		case alipayType:
			payBean.setPayCode("alipay");
			payBean.setAccountQq("");
			payBean.setAccountWx("");
			showLoading("正在给支付宝下单...");
			startAlipayPay();
			break;
		case wxType:
			payBean.setPayCode("weipay_h5");
			payBean.setAccountQq("");
			payBean.setAccountWx("");
			showLoading("正在给微信下单...");
			startWeixinPay();
			break;
		default:
			break;
		}

	}

	/**
	 * A true result credits the balance through onRechargeSuccess; false only logs.
	 */
	private BuyCoinCallback buyCoinCallback = new BuyCoinCallback() {
		@Override
		public void onBuyCoinResult(boolean result) {
			if (result) {
				MCAddBindMoneyActivity.this.onRechargeSuccess();
			} else {
				Logger.debug("MCAddBindMoneyActivity", "购买绑币失败！");
			}
		}
	};

	/**
	 * Only the status "0" counts as paid; any other string shows a failure toast. A null status
	 * throws at equals.
	 */
	private WftPayCallback wftCallback = new WftPayCallback() {

		@Override
		public void onResult(String status) {
			Logger.debug("MCAddBindMoneyActivity", "fun # wftPayCallback code = " + status);
			if (status.equals("0")) {
				MCAddBindMoneyActivity.this.onRechargeSuccess();
			} else {
				showToast("支付失败-2！");
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_mch_add_bind_money"));
		this.context = this;
		this.amount = 0;// 充值金额
		initHeader();
		initViews();
		fillAccountInfo();
		requestPayType();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Closing the loading dialog here keeps it from staying up while the payment page covers this
	 * screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		dismissLoading();
	}
}
