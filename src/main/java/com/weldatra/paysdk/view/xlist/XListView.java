/*
 * A ListView whose text header and footer double as status lines. onTouchEvent measures a downward
 * drag that begins with the list at its top and fires onRefresh when it is released past about
 * 60dp. onScroll fires onLoadMore when a user scroll reaches the end. The refreshing and loading
 * flags block repeat calls until stopRefresh or stopLoadMore resets them and restores the idle
 * text.
 */
package com.weldatra.paysdk.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down at its top and loads more when scrolled to its last row;
 * the listener is told once until the list is told the refresh or the load is over.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView header;
    private final TextView footer;
    /**
     * 60dp in pixels, for example 120 on a screen of density 2.
     */
    private final float pullDistance;
    private XListViewListener listener;
    private boolean refreshing;
    private boolean loading;
    /**
     * Last state reported to onScrollStateChanged; onScroll reads it to ignore layout passes.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    /** Where the pull started while the list was at its top, or -1. */
    private float pullStartY = -1;

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = line(context, "下拉刷新");
        footer = line(context, "加载更多");
        // Both are added as non-selectable rows, and they count in totalItemCount, so the end is
        // reached once the footer shows.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        pullDistance = 60 * getResources().getDisplayMetrics().density;
        setOnScrollListener(this);
    }

    private static TextView line(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        view.setPadding(0, 20, 0, 20);
        view.setText(text);
        return view;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public boolean getPullRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText("下拉刷新");
    }

    public boolean getPullLoading() {
        return loading;
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("加载更多");
    }

    private boolean atTop() {
        // Position 0 is the header, so the list is at its top when the header's top edge is not
        // above the list; an empty list also counts.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts below the top stores -1, so no pull is measured unless the
                // list reaches the top later in the gesture.
                pullStartY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // If a drag scrolls the list back to its top, measuring starts from that point, so
                // scrolling up and then pulling in one gesture still counts.
                if (pullStartY < 0 && atTop()) pullStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only the distance from start to release counts: with 120 pixels needed, a start
                // at 100 and a release at 230 triggers, but a release at 200 does not. A pull
                // during a refresh does nothing.
                if (pullStartY >= 0 && ev.getY() - pullStartY > pullDistance && !refreshing && listener != null) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    listener.onRefresh();
                }
                // Cleared after every release so the next gesture starts fresh.
                pullStartY = -1;
                break;
        }
        // The event is always passed on, so the list still scrolls normally while a pull is
        // measured.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // only a scroll of the user's reaches here outside the idle state, not a layout
        if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && listener != null) {
            // Stays true until stopLoadMore, so further scroll callbacks at the end do not call
            // onLoadMore again; for example, 5 first visible plus 7 visible of 12 triggers once.
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }
}
