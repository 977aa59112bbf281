/*
 * Pays the game's current order through the "Pay/alipay" path with a voucher id and the QQ and
 * WeChat fields. pay first registers the wap-pay result callback, then copies the product, price,
 * description, extend, role and server fields from ApiCallback.order() into a WftPayRequest. On
 * what 1 the returned WxOrderInfo goes to MCWapPayActivity. On what 2 the error is toasted and
 * FlagControl.flag is set.
 */
package com.weldatra.paysdk.pay.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.FlagControl;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.activity.MCWapPayActivity;
import com.weldatra.paysdk.callback.WftPayCallback;
import com.weldatra.paysdk.entity.WxOrderInfo;
import com.weldatra.paysdk.pay.PayCallbackManager;
import com.weldatra.paysdk.register.WftPayRequest;

/**
 * The Alipay order of ApiCallback's order, with the chosen voucher and the QQ and WeChat fields;
 * its pay page opens in MCWapPayActivity, whose hand-off answers the game's PayCallback ("0", else
 * "-1") and closes the pay screen.
 */
public class DjjPayTask {
    private final Activity activity;

    public DjjPayTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(String djjId, String qq, String wx) {
        // Registered before the request is sent, so it is already in place when the pay page
        // reports back.
        ApiCallback.setWFTWapPayCallback(new WftPayCallback() {
            @Override
            public void onResult(String code) {
                // Only the exact code "0" counts as success; any other code, null included,
                // reaches the game as "-1".
                PayCallbackManager.getInstance().getCallback().callback("0".equals(code) ? "0" : "-1");
                activity.finish();
            }
        });
        WftPayRequest order = new WftPayRequest();
        order.setProductName(ApiCallback.order().getProductName());
        order.setTotalFee(ApiCallback.order().getGoodsPriceYuan());
        order.setProductDesc(ApiCallback.order().getProductDesc());
        order.setExtendInfo(ApiCallback.order().getExtendInfo());
        order.setRoleName(ApiCallback.order().getRoleName());
        order.setServerName(ApiCallback.order().getServerName());
        order.setDjjId(djjId);
        order.setQq(qq);
        order.setWx(wx);
        // The what codes 1 and 2 passed below pick the branch: 1 carries the WxOrderInfo, 2 the
        // error text.
        order.request("Pay/alipay", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    activity.startActivity(new Intent(activity, MCWapPayActivity.class).putExtra("WXOrderInfo", (WxOrderInfo) msg.obj));
                } else {
                    ToastUtil.show(activity, "支付失败:" + msg.obj);
                    // Only the failure branch sets this shared flag; success leaves it as it was.
                    FlagControl.flag = true;
                }
            }
        }, 1, 2);
    }
}
