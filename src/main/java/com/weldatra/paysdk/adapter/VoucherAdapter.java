/*
 * Base ListView adapter over a list of vouchers, drawing each from the "item_voucher" layout with
 * its name, money and a state label. Subclasses share the context and the list, which is protected
 * and not final so a subclass can swap it.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.entity.Voucher;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.List;

/**
 * One row per voucher: its name, money and state. The rows of an overdue list all show overdue.
 */
public class VoucherAdapter extends BaseAdapter {
    protected final Context context;
    protected List<Voucher> vouchers;
    /**
     * Set once; true forces the overdue label on every row whatever the voucher's status.
     */
    private final boolean overdue;

    public VoucherAdapter(Context context, List<Voucher> vouchers, boolean overdue) {
        this.context = context;
        this.vouchers = vouchers;
        this.overdue = overdue;
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_voucher"), parent, false);
        }
        Voucher voucher = vouchers.get(position);
        // Overdue flag or status 2 shows overdue, status 1 shows used, anything else unused; e.g.
        // status 1 in an overdue list still shows overdue.
        String state = overdue || voucher.getStatus() == 2 ? "已过期" : voucher.getStatus() == 1 ? "已使用" : "未使用";
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "txt_voucher_name"))).setText(voucher.getName());
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "txt_voucher_money"))).setText(voucher.getMoney());
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "txt_voucher_state"))).setText(state);
        return convertView;
    }
}
