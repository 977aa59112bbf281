/*
 * Hosts the payment screen: ChoosePayModel gets the activity and its root view and runs the
 * screen, while this class only takes back a voucher chosen on MCDjjActivity.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.weldatra.paysdk.pay.ChoosePayModel;

/**
 * The pay screen that MCApiFactory.pay opens: ChoosePayModel runs it.
 */
public class MCPayActivity extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("activity_mch_pay"));
        new ChoosePayModel(this, getWindow().getDecorView());
    }

    /**
     * The voucher MCDjjActivity returns goes with the next order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the voucher pick; its id goes into a hidden text view for the order,
        // and its money is shown on the voucher line.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ((TextView) findViewById(getViewId("tv_djj_id_hidden"))).setText(data.getStringExtra("djj_id"));
            ((TextView) findViewById(getViewId("txt_mch_djj"))).setText("已选代金券:" + data.getStringExtra("djj_money") + "元>");
        }
    }
}
