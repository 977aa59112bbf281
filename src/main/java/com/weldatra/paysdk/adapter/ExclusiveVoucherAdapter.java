/*
 * Adapter for vouchers the user can receive. It starts empty until setData swaps in a list; each
 * row shows name and money with a receive button. Pressing it asks the server to receive that
 * voucher: on success the voucher leaves the list and the rows redraw, and the server's message or
 * error text is shown either way. It uses the parent's list, count and context but draws its own
 * row layout.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.Voucher;
import com.weldatra.paysdk.http.HttpRequest;
import com.weldatra.paysdk.utils.ResourceUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per voucher the user can receive, with a button that receives it: a received voucher
 * leaves the list, and the server's message is shown.
 */
public class ExclusiveVoucherAdapter extends VoucherAdapter {
    public ExclusiveVoucherAdapter(Context context) {
        // overdue is false, and the overridden getView never reads that flag.
        super(context, new ArrayList<Voucher>(), false);
    }

    public void setData(List<Voucher> vouchers) {
        // Keeps the given list itself, so a removal in receive changes the caller's list too.
        this.vouchers = vouchers;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_exclusive_voucher"), parent, false);
        }
        // Final per row so the click listener, set again on every bind, receives the voucher the
        // row shows now.
        final Voucher voucher = vouchers.get(position);
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "txt_voucher_name"))).setText(voucher.getName());
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "txt_voucher_money"))).setText(voucher.getMoney());
        convertView.findViewById(ResourceUtil.getId(context, "btn_voucher_receive")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receive(voucher);
            }
        });
        return convertView;
    }

    private void receive(final Voucher voucher) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("voucher_id", voucher.getId());
        // The main-looper handler keeps the list change and the toast on the UI thread.
        HttpRequest.query(ApiUrls.getInstance().url("Voucher/receive"), params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Removes the first element equal to this voucher, and only when what is 1.
                    vouchers.remove(voucher);
                    notifyDataSetChanged();
                }
                ToastUtil.show(context, String.valueOf(msg.obj));
            }
        }, 1, 2, new HttpRequest.DataParser() {
            @Override
            public Object parse(JSONObject json) {
                // Keeps only the reply's "msg", which is what the toast then shows.
                return json.optString("msg");
            }
        });
    }
}
