package com.weldatra.paysdk.activity.voucherfragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weldatra.paysdk.adapter.ExclusiveVoucherAdapter;
import com.weldatra.paysdk.register.ExclusiveVoucherRequest;
import com.weldatra.paysdk.entity.Voucher;
import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取代金券
 */
public class GetVoucherFragment extends Fragment {
    private View rootView;
    private ListView listView;
    private ExclusiveVoucherAdapter adapter;
    /**
     * Each 117 result replaces the contents of this list and the whole list is passed to the
     * adapter.
     */
    private List<Voucher> vouchers = new ArrayList<Voucher>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载数据
     */
    private void loadVouchers() {
        new ExclusiveVoucherRequest().request(handler);
    }

    /**
     * 初始化View
     */
    private void initViews(View view) {
        // The adapter is created before loadVouchers runs, so the handler always has a target for
        // setData.
        adapter = new ExclusiveVoucherAdapter(getActivity());
        listView = (ListView) view.findViewById(ResourceUtil.getId(getActivity(), "list_exclusive"));
        listView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This reload replaces the items already held with the returned list.
        loadVouchers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_get_voucher"), null);
        initViews(rootView);
        loadVouchers();
        return rootView;
    }

    /**
     * 处理数据加载的Handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 117:
                    List<Voucher> list = (List<Voucher>) msg.obj;
                    // size() is never negative, so any non-null list, empty or not, replaces the
                    // items. A null list is ignored.
                    if (list != null && list.size() >= 0) {
                        vouchers.clear();
                        vouchers.addAll(list);
                        adapter.setData(vouchers);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
