/*
 * Shows a paged, pull-to-refresh list of exclusive vouchers for one tab, "unused", "used" or
 * "overdue", taken from the "tag" argument. onCreateView reads the tag, and loadVouchers then
 * builds an adapter over the shared vouchers list and asks ExclusiveVoucherListRequest for page 1.
 * The XListView's refresh and load-more callbacks call loadVouchers or loadMoreVouchers. Replies
 * come back as Messages to two Handlers: refreshHandler replaces the list, and loadMoreHandler
 * appends to it or takes back the page step. Both Handlers change the list in place and re-set the
 * adapter to redraw.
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
import com.weldatra.paysdk.http.register.ExclusiveVoucherListRequest;
import com.weldatra.paysdk.utils.Logger;
import com.weldatra.paysdk.utils.ResourceUtil;
import com.weldatra.paysdk.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专属代金券的代金券详情
 */
public class ExclusiveVouchersFragment extends Fragment implements XListView.XListViewListener {
    private View rootView;
    private XListView listView;
    /**
     * Must be "unused", "used" or "overdue"; any other value makes loadVouchers and
     * loadMoreVouchers send no request at all.
     */
    private String tabTag;
    private VoucherAdapter adapter;
    /**
     * The page is reset to 1 on each refresh and raised by one on each load-more, and lowered
     * again when that page brings nothing. A refresh followed by two load-mores requests pages 1,
     * 2 and 3.
     */
    private int pageNumber;
    /**
     * Every adapter wraps this same list, and the handlers only clear and add to it, so whatever
     * adapter is current sees the change.
     */
    List<Voucher> vouchers = new ArrayList<Voucher>();

    /***
     * 下拉刷新的handler
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 114 carries the page as a List of Voucher; 115 carries no list and only ends
            // the pull.
            Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + msg.obj);
            switch (msg.what) {
                case 114:
                    List<Voucher> list = (List<Voucher>) msg.obj;
                    // Any non-null list, including an empty one, replaces the items; only a null
                    // list keeps them and shows the no-data toast.
                    if (list != null && list.size() >= 0) {
                        vouchers.clear();
                        vouchers.addAll(list);
                        Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + vouchers);
                        // Setting the adapter again redraws the list from the changed backing
                        // list.
                        listView.setAdapter(adapter);
                    } else {
                        ToastUtil.show(getContext(), "暂时没有数据~");
                    }
                    // The refresh is stopped only when a pull is showing, because loadVouchers
                    // also runs from onCreateView and onConfigurationChanged without one.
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
                    // A null or empty page means the end was reached, so the page step is taken
                    // back. For example, if page 3 is empty, pageNumber falls to 2 and the next
                    // load-more asks for page 3 again.
                    if (list != null && list.size() > 0) {
                        vouchers.addAll(list);
                        Logger.d("GeneralVoucherFragment", "handleMessage:unused_general_voucher " + vouchers);
                        listView.setAdapter(adapter);
                    } else {
                        pageNumber -= 1;
                        ToastUtil.show(getContext(), "已经到底啦~");
                    }
                    if (listView.getPullLoading()) listView.stopLoadMore();
                    break;
                case 115:
                    // A failed load-more also takes back its step, so the same page is asked for
                    // next time.
                    pageNumber -= 1;
                    if (listView.getPullLoading()) listView.stopLoadMore();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The bundle must hold "tag", and it must not be null, because initViews reads it without a
     * check.
     */
    public static ExclusiveVouchersFragment newInstance(Bundle bundle) {
        ExclusiveVouchersFragment fragment = new ExclusiveVouchersFragment();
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
        // Each call makes a new adapter over the current list, so the old items stay on screen
        // until the reply replaces them. The "unused" tab sends status "0", "used" sends "1", and
        // "overdue" uses a separate request with no status.
        pageNumber = 1;
        if (tabTag.equals("unused")) {
            adapter = new VoucherAdapter(getActivity(), vouchers, false);
            listView.setAdapter(adapter);
            new ExclusiveVoucherListRequest().requestPage(refreshHandler, "0", pageNumber + "");
        } else if (tabTag.equals("used")) {
            adapter = new VoucherAdapter(getActivity(), vouchers, false);
            listView.setAdapter(adapter);
            new ExclusiveVoucherListRequest().requestPage(refreshHandler, "1", pageNumber + "");
        } else if (tabTag.equals("overdue")) {
            // Only the overdue tab passes true to the adapter.
            adapter = new VoucherAdapter(getActivity(), vouchers, true);
            listView.setAdapter(adapter);
            new ExclusiveVoucherListRequest().requestOverduePage(refreshHandler, pageNumber + "");
        }
    }

    /***
     * 预加载
     */
    private void loadMoreVouchers(String tabTag) {
        // The page is raised before the request is sent; loadMoreHandler lowers it again if
        // nothing comes back.
        pageNumber += 1;
        if (tabTag.equals("unused")) {
            new ExclusiveVoucherListRequest().requestPage(loadMoreHandler, "0", pageNumber + "");
        } else if (tabTag.equals("used")) {
            new ExclusiveVoucherListRequest().requestPage(loadMoreHandler, "1", pageNumber + "");
        } else if (tabTag.equals("overdue")) {
            new ExclusiveVoucherListRequest().requestOverduePage(loadMoreHandler, pageNumber + "");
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
        // Reloads from page 1, so once the reply arrives any pages loaded past the first are
        // dropped.
        loadVouchers(tabTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_general_voucher"), null);
        initViews(rootView);
        // initViews has to run first, because loadVouchers uses listView and tabTag.
        loadVouchers(tabTag);
        return rootView;
    }
}
