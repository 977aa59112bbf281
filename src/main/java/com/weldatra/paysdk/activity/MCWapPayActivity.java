/*
 * Loads a wap order's pay page in a WebView with JavaScript on. Links starting with "http" stay in
 * the page; the first link of any other scheme goes to the system, the result is reported, and the
 * screen closes.
 */
package com.weldatra.paysdk.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.callback.WftPayCallback;
import com.weldatra.paysdk.entity.WxOrderInfo;

/**
 * Opens a wap order's pay page; the page's weixin:// or alipays:// address goes to that pay app,
 * and ApiCallback's WftPayCallback is told: "0" opened, "-1" the app is missing.
 */
public class MCWapPayActivity extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_mch_pay_activity"));
        // The order comes as a serializable "WXOrderInfo" extra; its pay URL is loaded last, after
        // the client is set, so the first redirect is caught.
        WxOrderInfo order = (WxOrderInfo) getIntent().getSerializableExtra("WXOrderInfo");
        WebView webView = (WebView) findViewById(getViewId("mch_webView"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself.
                if (url.startsWith("http")) {
                    return false;
                }
                String code = "0";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app handles the scheme, so the callback gets -1 instead of 0.
                    code = "-1";
                }
                WftPayCallback callback = ApiCallback.getWFTWapPayCallback();
                // With no callback set the result is dropped, but the screen still closes.
                if (callback != null) {
                    callback.onResult(code);
                }
                finish();
                return true;
            }
        });
        webView.loadUrl(order.getPayUrl());
    }
}
