/*
 * ListView adapter over a caller's list of small accounts: each row comes from the
 * "item_small_account" layout, found by name, and shows the account's nickname. Item ids are
 * positions, so they shift when the list changes.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.entity.SmallAccount;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.List;

/**
 * One row per small account, showing its nickname.
 */
public class AccountListAdapter extends BaseAdapter {
    private final Context context;
    private final List<SmallAccount> accounts;

    public AccountListAdapter(Context context, List<SmallAccount> accounts) {
        this.context = context;
        // Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only a missing view is inflated, and its text is set again
        // each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_small_account"), parent, false);
        }
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "txt_small_account")))
                .setText(accounts.get(position).getNickname());
        return convertView;
    }
}
