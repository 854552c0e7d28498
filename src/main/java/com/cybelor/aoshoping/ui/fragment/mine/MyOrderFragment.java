/*
 * Shows the user's orders as six swipeable tabs, one OrderFragment per label in tags, with a
 * PagerSlidingTabStrip bound to the ViewPager. onCreate reads the starting tab from the type
 * argument. onCreateView builds the toolbar and then calls initView, which fills tabs before it
 * creates the pager adapter that serves them. The adapter never destroys pages, so each child
 * fragment stays in the child fragment manager once created.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.util.TabUtils;
import com.cybelor.aoshoping.view.PagerSlidingTabStrip;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends BaseSwipeFragment {
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Zero-based index of the tab shown first; the default 0 opens the first tab.
     */
    private int type;
    /**
     * Tab titles. Their count sets the number of pages and of child fragments.
     */
    private String[] tags = new String[]{"全部", "待付款", "待发货", "待自提", "待收货", "待评价",};
    private List<Fragment> tabs = new ArrayList<>();

    public static MyOrderFragment newInstance(Bundle args) {
        MyOrderFragment fragment = new MyOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a non-null argument Bundle, as set by newInstance; a missing type key gives 0, the
        // first tab.
        this.type = getArguments().getInt("type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // This clears every child of the old parent, not just the old view, before a fresh
                // layout is inflated.
                parent.removeAllViews();
            }
        }
        view = inflater.inflate(R.layout.fragment_my_order, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    public void initToolBar(View v) {
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity,
                (ViewGroup) v.findViewById(R.id.ll_toolbar).getParent());
        builder.setCenterColor(R.color.white).setCenterText("我的订单");
        builder.setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        builder.create();
    }

    @Override
    public void initView(View view) {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pageSlideTabStrip);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // 初始化数据
        initData();

        // tabs must already be filled when this adapter is used, because getItem returns
        // tabs.get(position) for positions 0 to tags.length - 1.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tags.length;
            }

            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps a position within the six titles: positions 0 to 5 map to
                // themselves, and 7 would map to 1.
                position = position % tags.length;
                return tags[position];
            }

            @Override
            public Fragment instantiateItem(ViewGroup container,
                                            int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container,
                        position);
                // Each instantiated page is shown explicitly. commitAllowingStateLoss lets the
                // commit go through even after the state has been saved, though the change can
                // then be lost on restore.
                getChildFragmentManager().beginTransaction().show(fragment)
                        .commitAllowingStateLoss();
                return fragment;
            }

            // Pages are kept; nothing is destroyed here.
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
            }
        };
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        pagerSlidingTabStrip.setViewPager(viewPager);
        TabUtils.setOrderTabsValue(_mActivity, pagerSlidingTabStrip);

        // Jumps without animation to the tab from the arguments, after the strip has been bound to
        // the pager.
        viewPager.setCurrentItem(type, false);
    }

    private void initData() {
        for (int i = 0; i < tags.length; i++) {
            Bundle bundle = new Bundle();
            // Children get a 1-based type: tab index 0 gets type 1, so an argument type of 2 opens
            // the third tab, whose OrderFragment receives type 3.
            bundle.putInt("type", i + 1);
            tabs.add(OrderFragment.newInstance(bundle));
        }
    }

}
