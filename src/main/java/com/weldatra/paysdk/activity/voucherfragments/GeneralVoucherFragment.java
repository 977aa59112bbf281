/*
 * Shows a paged, pull-to-refresh list of general vouchers for one tab, "unused", "used" or
 * "overdue", taken from the "tag" argument. onCreateView reads the tag, and loadVouchers then
 * builds an adapter over the shared vouchers list and asks VoucherPageRequest for page 1. The
 * XListView's refresh and load-more callbacks call loadVouchers or loadMoreVouchers. Replies come
 * back as Messages to two Handlers: refreshHandler replaces the list, and loadMoreHandler appends
 * to it or takes back the page step. Each Handler then calls notifyDataSetChanged on the current
 * adapter.
 */
package com.weldatra.paysdk.activity.voucherfragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.adapter.VoucherAdapter;
import com.weldatra.paysdk.entity.Voucher;
import com.weldatra.paysdk.register.VoucherPageRequest;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用代金券
 */
public class GeneralVoucherFragment extends Fragment implements XListView.XListViewListener {
    private View rootView;
    private XListView listView;
    /**
     * Only "unused", "used" and "overdue" lead to a request; any other tag loads nothing.
     */
    private String tabTag;
    private VoucherAdapter adapter;
    /**
     * The page is reset to 1 on refresh and raised by one per load-more, and lowered again when
     * that page brings nothing. For example, a refresh and two load-mores request pages 1, 2 and 3.
     */
    private int pageNumber;
    /**
     * Every adapter is built over this same list, so the handlers change it in place rather than
     * replacing it.
     */
    List<Voucher> vouchers = new ArrayList<Voucher>();

    /***
     * 下拉刷新的handler
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 114 carries a List of Voucher; 115 only ends the pull.
            Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + msg.obj);
            switch (msg.what) {
                case 114:
                    List<Voucher> list = (List<Voucher>) msg.obj;
                    // Any non-null list, even an empty one, replaces the items; only null keeps
                    // them and shows the no-data toast.
                    if (list != null && list.size() >= 0) {
                        vouchers.clear();
                        vouchers.addAll(list);
                        // Needs adapter to exist; loadVouchers creates it before sending the
                        // request whose reply reaches this line.
                        adapter.notifyDataSetChanged();
                        Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + vouchers);
                    } else {
                        ToastUtil.show(getContext(), "暂时没有数据~");
                    }
                    // Only a visible pull is stopped, since loadVouchers also runs from
                    // onCreateView and onConfigurationChanged.
                    if (listView.getPullRefreshing()) listView.stopRefresh();
                    break;
                case 115:
                    if (listView.getPullRefreshing()) listView.stopRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * 预加载的handler
     */
    Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + msg.obj);
            switch (msg.what) {
                case 114:
                    List<Voucher> list = (List<Voucher>) msg.obj;
                    // A null or empty page ends paging, so pageNumber is lowered back. For
                    // example, if page 4 is empty, the count returns to 3 and the next load-more
                    // asks for page 4 again.
                    if (list != null && list.size() > 0) {
                        vouchers.addAll(list);
                        adapter.notifyDataSetChanged();
                        Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + vouchers);
                    } else {
                        pageNumber -= 1;
                        ToastUtil.show(getContext(), "已经到底啦~");
                    }
                    if (listView.getPullLoading()) listView.stopLoadMore();
                    break;
                case 115:
                    // A failed load-more also takes back its step, so the same page is retried.
                    pageNumber -= 1;
                    if (listView.getPullLoading()) listView.stopLoadMore();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The bundle must be non-null and hold "tag", because initViews reads it without a check.
     */
    public static GeneralVoucherFragment newInstance(Bundle bundle) {
        GeneralVoucherFragment fragment = new GeneralVoucherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /***
     * 初始化View
     */
    private void initViews(View view) {
        listView = (XListView) view.findViewById(ResourceUtil.getId(getActivity(), "lv_general"));
        listView.setXListViewListener(this);
        Bundle bundle = getArguments();
        tabTag = bundle.getString("tag");
    }


    /***
     * 加载数据
     */
    private void loadVouchers(String tabTag) {
        // Resets paging to page 1 and builds a new adapter each time. The "unused" tab sends
        // status "0", "used" sends "1", and "overdue" uses its own request with no status.
        pageNumber = 1;
        if (tabTag.equals("unused")) {
            adapter = new VoucherAdapter(getActivity(), vouchers, false);
            listView.setAdapter(adapter);
            new VoucherPageRequest().requestPage(refreshHandler, "0", pageNumber + "");
        } else if (tabTag.equals("used")) {
            adapter = new VoucherAdapter(getActivity(), vouchers, false);
            listView.setAdapter(adapter);
            new VoucherPageRequest().requestPage(refreshHandler, "1", pageNumber + "");
        } else if (tabTag.equals("overdue")) {
            // Only the overdue tab passes true to the adapter.
            adapter = new VoucherAdapter(getActivity(), vouchers, true);
            listView.setAdapter(adapter);
            new VoucherPageRequest().requestOverduePage(refreshHandler, pageNumber + "");
        }
    }

    /***
     * 预加载
     */
    private void loadMoreVouchers(String tabTag) {
        // The page is raised before the request is sent; loadMoreHandler lowers it again on an
        // empty page or a failure.
        pageNumber += 1;
        if (tabTag.equals("unused")) {
            new VoucherPageRequest().requestPage(loadMoreHandler, "0", pageNumber + "");
        } else if (tabTag.equals("used")) {
            new VoucherPageRequest().requestPage(loadMoreHandler, "1", pageNumber + "");
        } else if (tabTag.equals("overdue")) {
            new VoucherPageRequest().requestOverduePage(loadMoreHandler, pageNumber + "");
        }
    }

    @Override
    public void onRefresh() {
        loadVouchers(tabTag);
    }

    @Override
    public void onLoadMore() {
        loadMoreVouchers(tabTag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads from page 1, so once the reply arrives the loaded pages are cut back to the
        // first.
        loadVouchers(tabTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_general_voucher"), null);
        initViews(rootView);
        // Runs after initViews, because loadVouchers needs listView and tabTag.
        loadVouchers(tabTag);
        return rootView;
    }
}
