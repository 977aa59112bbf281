/*
 * Opens the web checkout for a bound-currency top-up. The AndroidPayBean from the intent is turned
 * into a path-style URL with a formatted timestamp and loaded in a WebView with a Referer header.
 * When the page redirects to a WeChat or Alipay app scheme, the WebViewClient passes the URL to
 * the system so the wallet app opens; other URLs get the default handling. The activity calls
 * finish in both onPause and onResume, and each of those also closes the loading dialog.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.pay.model.AndroidPayBean;
import com.weldatra.paysdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class MCAndroidWapPayActivity extends MCBaseActivity {

	private AndroidPayBean payBean;
	private WebView webView;
	MCTipDialog tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("activity_mch_pay_activity"));
		// Without this extra, payBean is null and loadPayPage only logs, so nothing is loaded.
		payBean = (AndroidPayBean) getIntent().getSerializableExtra(
				"AndroidPayBean");
		initViews();
	}

	private void initViews() {
		webView = (WebView) findViewById(getViewId("mch_webView"));
		showLoading("正在拉起支付页面");
		loadPayPage();
	}

	private void loadPayPage() {
		if (payBean == null) {
			Logger.debug("MCAndroidWapPayActivity", "bean is null");
			return;
		}
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()，默认为false
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 构建缓存策略
		// 设置水平方向滚动条属性
		webView.setHorizontalScrollBarEnabled(false);
		// 设置垂直方向滚动条属性
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(true);
		// 支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		String url;
		// The current time in milliseconds (13 digits) goes through formatTime and is appended
		// directly after the game server name.
		String timeStamp = formatTime(System.currentTimeMillis() + "");

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Referer", "http://pay.example");
		// Each bean field is concatenated as it is into a path segment; a null getter result
		// appears as the text "null".
		url = "http://pay.example/media.php?s=/recharge/bindptbPay/account_name/"
				+ payBean.getAccountName()
				+ "/gname/"
				+ payBean.getGameName()
				+ "/money2/"
				+ payBean.getMoney()
				+ "/account_qq/"
				+ payBean.getAccountQq()
				+ "/account_wx/"
				+ payBean.getAccountWx()
				+ "/gameservername/"
				+ payBean.getGameServerName()
				+ timeStamp
				+ "/user/sampleh5"
				+ "/flag/h5yx" + "/paycode/" + payBean.getPayCode() + "/pay_type/" + "hbcz";
		Logger.debug("MCAndroidWapPayActivity", "get拼接的链接=" + url);
		webView.loadUrl(url,headers);
		// The client is attached after loadUrl is called; the loading dialog is first closed when
		// this client intercepts a URL.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug("打印链接", url);
				dismissLoading();
				// Returning true stops the WebView from loading the scheme URL itself. If no app
				// handles the scheme, startActivity throws and the toast reports that the client
				// app is missing.
				boolean ret = true;
				if (url.startsWith("weixin://wap/pay?")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						ToastUtil.show(MCAndroidWapPayActivity.this,"没有安装微信客户端");
					}
				} else if (url.startsWith("alipays://platformapi/startApp")) {
					// 判断是否安装支付宝客户端
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						ToastUtil.show(MCAndroidWapPayActivity.this,"没有安装支付宝客户端");
					}
				} else {
					ret = super.shouldOverrideUrlLoading(view, url);
				}
				return ret;

			}

		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.finish();
		dismissLoading();
		Logger.debug("MCAndroidWapPayActivity", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.finish();
		dismissLoading();
		Logger.debug("MCAndroidWapPayActivity", "onResume");
	}

	private void dismissLoading() {
		if (null != tipDialog) {
			tipDialog.dismiss();
		}
	}

	// 时间戳转换为 yy-MM-dd HH:mm:ss 格式
	private static String formatTime(String time) {
		String ret = "";
		if (null != time && !"".equals(time)) {
			// A 10-digit value is taken as seconds and gets "000" appended to become milliseconds;
			// other lengths are parsed as they are. Null or empty input returns "". The result
			// uses the device's default time zone.
			if (time.length() == 10) {
				time = time + "000";
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			ret = sdf.format(Long.parseLong(time));
		}
		return ret;
	}

	private void showLoading(String msg) {
		dismissLoading();
		tipDialog = new MCTipDialog.Builder().setMessage(msg)
				.show(this, getFragmentManager());
	}
}
