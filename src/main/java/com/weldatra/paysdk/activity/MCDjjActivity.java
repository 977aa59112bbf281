/*
 * Lets the user pick a voucher for a payment. The caller passes the price as "initMoney"; the
 * server's usable vouchers for that price fill a list, and a tap returns the chosen voucher's id
 * and money with RESULT_OK. Leaving without a tap returns no voucher, and a failed request only
 * shows its message.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.adapter.VoucherAdapter;
import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.Voucher;
import com.weldatra.paysdk.http.HttpRequest;
import com.weldatra.paysdk.register.VoucherPageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's vouchers usable at the price in "initMoney"; the one picked goes back to the
 * pay screen as "djj_id" and "djj_money".
 */
public class MCDjjActivity extends MCBaseActivity {
    /**
     * Backs both the adapter and the click lookup, so a tapped position maps straight to its
     * voucher.
     */
    private final List<Voucher> vouchers = new ArrayList<Voucher>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_mch_djj"));
        ((TextView) findViewById(getViewId("tv_mch_header_title"))).setText("选择代金券");
        final ListView listView = (ListView) findViewById(getViewId("lv_mch_djj"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match list indexes because the adapter shows this same list in order.
                Voucher voucher = vouchers.get(position);
                setResult(RESULT_OK, new Intent().putExtra("djj_id", voucher.getId()).putExtra("djj_money", voucher.getMoney()));
                finish();
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("price", getIntent().getStringExtra("initMoney"));
        HttpRequest.query(ApiUrls.getInstance().url("Voucher/usable"), params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // On success obj is used as the voucher list the VOUCHERS page request yields;
                    // the adapter is set only after the list is filled.
                    vouchers.addAll((List<Voucher>) msg.obj);
                    listView.setAdapter(new VoucherAdapter(MCDjjActivity.this, vouchers, false));
                } else {
                    // On failure the list stays empty and only the error text is shown.
                    ToastUtil.show(MCDjjActivity.this, String.valueOf(msg.obj));
                }
            }
        }, 1, 2, VoucherPageRequest.VOUCHERS);
    }
}
