/*
 * Holds two swipeable voucher pages, general and exclusive, in a ViewPager, with two TextView tabs
 * above it. onCreateView finds the views, builds both pages from this fragment's own arguments,
 * and wires the pager and the tab clicks. A tab click sets the pager's current item. The
 * page-change listener swaps the two tab background drawables so that the selected tab is
 * highlighted.
 */
package com.weldatra.paysdk.activity.voucherfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.paysdk.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 我的代金券
 */
public class MyVoucherFragment extends Fragment {
    private View rootView;
    private TextView generalTab;
    private TextView exclusiveTab;
    private ViewPager viewPager;
    private VoucherPagerAdapter pagerAdapter;
    /**
     * Indexed by pager position in getPageTitle, so it must match the order and length of pages.
     */
    private String[] titles = {"通用代金券", "专属代金券"};
    /**
     * Page 0 is the general list and page 1 the exclusive list; the tab clicks and onPageSelected
     * rely on this order.
     */
    private ArrayList<Fragment> pages = new ArrayList<Fragment>();

    public static MyVoucherFragment newInstance(Bundle bundle) {
        MyVoucherFragment fragment = new MyVoucherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, and each one gives the selected tab one drawable
                // and the other tab the second drawable.
                switch (position) {
                    case 0:
                        generalTab.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "background_create_account"));
                        exclusiveTab.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "background_create_white_account"));
                        break;
                    case 1:
                        generalTab.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "background_create_white_account"));
                        exclusiveTab.setBackgroundResource(ResourceUtil.getDrawableId(getActivity(), "background_create_account"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager opens on the general page.
        viewPager.setCurrentItem(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "fragment_my_voucher"), null);
        generalTab = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_gen"));
        exclusiveTab = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_exc"));
        viewPager = (ViewPager) rootView.findViewById(ResourceUtil.getId(getActivity(), "viewpager"));
        // Uses the child fragment manager, so the two pages live inside this fragment rather than
        // in the activity.
        pagerAdapter = new VoucherPagerAdapter(getChildFragmentManager());
        // Cleared first so that recreating the view does not add a second pair of pages.
        pages.clear();
        // Both pages get the same arguments, so both read the same "tag" and show the same voucher
        // state.
        pages.add(GeneralVoucherFragment.newInstance(getArguments()));
        pages.add(ExclusiveVouchersFragment.newInstance(getArguments()));
        setupPager();
        generalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        exclusiveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        return rootView;
    }

    /**
     * Serves pages and titles from the outer fragment's fields, so getCount follows the current
     * size of pages.
     */
    private class VoucherPagerAdapter extends FragmentPagerAdapter {

        public VoucherPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
