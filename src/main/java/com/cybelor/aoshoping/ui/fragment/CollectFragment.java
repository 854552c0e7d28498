/*
 * Shows a "收藏" screen with two tabs titled from tags and backed by the child fragments in tabs,
 * held in a ViewPager linked to a PagerSlidingTabStrip. initView fills tabs through initData
 * before creating the adapter, then binds the strip to the pager and styles it with TabUtils.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.base.BaseMainFragment;
import com.cybelor.aoshoping.util.TabUtils;
import com.cybelor.aoshoping.view.PagerSlidingTabStrip;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BaseMainFragment {

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;

    public static CollectFragment newInstance() {
        return new CollectFragment();
    }

    /**
     * Kept between view creations; if it still has a parent, it is removed from that parent before
     * a new layout is inflated.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_collect, container, false);
        initView(view);
        initToolbar(view);
        return view;
    }

    private void initToolbar(View view) {
        View toolBar = view.findViewById(R.id.ll_toolbar);
        ViewGroup viewGroup = (ViewGroup) toolBar.getParent();
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, viewGroup);
        builder.setCenterColor(R.color.white)
                .setCenterText("收藏");
        builder.create();
    }

    /**
     * The length of tags sets the page count; each title must line up with the fragment at the
     * same index in tabs.
     */
    private String[] tags = new String[]{"商品", "店铺"};

    private List<Fragment> tabs = new ArrayList<>();

    private FragmentPagerAdapter mAdapter;

    private void initView(View view) {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pageSlideTabStrip);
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
                // The modulo keeps the index within tags; e.g. position 2 would give "商品".
                return tags[position % tags.length];
            }

            // With an empty destroyItem, pages that leave the offscreen range are never detached
            // or destroyed by the adapter.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public Fragment instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // instantiateItem shows the fragment returned by super in a transaction that
                // tolerates state loss.
                getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                return fragment;
            }


        };
        viewPager.setAdapter(mAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        pagerSlidingTabStrip.setViewPager(viewPager);
        TabUtils.setTabsValue(_mActivity, pagerSlidingTabStrip);
    }

    /**
     * Each call appends to tabs. Because getCount uses tags.length, only the first two entries are
     * served: CollectGoodsFragment at 0 and CollectShopFragment at 1.
     */
    private void initData() {
        tabs.add(CollectGoodsFragment.newInstance());
        tabs.add(CollectShopFragment.newInstance());
    }

}
