/*
 * Hosts a two-page ViewPager under a title bar. The first page is a CXTGoodsFragment; the second
 * is a SortFragment given type "1" and from "cuxiao". The fragment is registered with the default
 * EventBus from onCreate to onDestroy, and it switches the pager back to the first page when an
 * UpdateCurrentSelectEvent of type "1" arrives. The pager adapter keeps both page fragments alive
 * rather than destroying them when they move out of range.
 */
package com.cybelor.aoshoping.ui.fragment.home.cuxiao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.ui.fragment.home.CXTGoodsFragment;
import com.cybelor.aoshoping.ui.fragment.home.UpdateCurrentSelectEvent;
import com.cybelor.aoshoping.ui.fragment.shop.SortFragment;
import com.cybelor.aoshoping.util.TabUtils;
import com.cybelor.aoshoping.view.PagerSlidingTabStrip;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 促销商品：商品 / 分类 两个tab，分类选中后回到商品tab并按分类刷新
 */
public class CuxiaoFragment extends BaseSwipeFragment {
    /**
     * Tab titles. Their count also sets the number of pages, so it must match the size of tabs.
     */
    private String[] tags = {"商品","分类"};
    private List<Fragment> tabs = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;

    public static CuxiaoFragment newInstance() {
        return new CuxiaoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription spans the fragment's
        // whole life, not just the life of its view.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_collect, container, false);
        // initView fills tabs and sets up the pager before the title bar is built.
        initView(view);
        initToolBar(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View toolbarView) {
        DefaultNavigation.DefaultBuilder defaultBuilder =
                new DefaultNavigation.DefaultBuilder(_mActivity, ((ViewGroup) toolbarView.findViewById(R.id.ll_toolbar).getParent()));
        defaultBuilder.setCenterColor(R.color.white).setCenterText("促销商品")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop();
                    }
                });
        defaultBuilder.create();
    }

    @Override
    public void initView(View view) {
        pagerSlidingTabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.pageSlideTabStrip);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        initData();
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
                // The modulo keeps the index inside tags; with two titles, position 1 gives "分类".
                return tags[position % tags.length];
            }

            // Does not call super, so the adapter never detaches a page fragment; with only two
            // pages, each one stays attached once it has been created.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // keep pages alive; do not destroy the fragments
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super finds the page fragment by its tag in the child manager, or adds it from
                // getItem. A second transaction then shows it, and commitAllowingStateLoss lets
                // that commit run even after state has been saved.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                return fragment;
            }
        };
        viewPager.setAdapter(mAdapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        TabUtils.setTabsValue(_mActivity, pagerSlidingTabStrip);
    }

    private void initData() {
        // Order here is page order: index 0 is the goods page that handleEvent returns to.
        tabs.add(CXTGoodsFragment.newInstance(new Bundle()));
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        bundle.putString("from", "cuxiao");
        tabs.add(SortFragment.newInstance(bundle));
    }

    /**
     * Uses EventBus's default posting thread mode, so this runs on whichever thread posted the
     * event; types other than "1" are ignored.
     */
    @Subscribe
    public void handleEvent(UpdateCurrentSelectEvent event){
        if (event.getType().equals("1")){
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the bus would keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
