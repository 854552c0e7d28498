/*
 * Shows a swipe-back screen whose toolbar either pops it or opens search, above a ViewPager with
 * two child pages: a goods list and a category page built with type "3". initView fills the page
 * list, builds an adapter over it and binds the tab strip to the pager. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy, and in between an
 * UpdateCurrentSelectEvent of type "3" sends the pager back to its first page.
 */
package com.cybelor.aoshoping.ui.fragment.home.tuishi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.ui.fragment.SearchFragment;
import com.cybelor.aoshoping.ui.fragment.home.UpdateCurrentSelectEvent;
import com.cybelor.aoshoping.ui.fragment.shop.SortFragment;
import com.cybelor.aoshoping.util.TabUtils;
import com.cybelor.aoshoping.view.PagerSlidingTabStrip;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TuishiFragment extends BaseSwipeFragment {

    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private FragmentPagerAdapter mAdapter;
    /**
     * getCount returns the length of this array while getItem indexes tabs, so tabs must hold at
     * least as many fragments as there are titles here; initData adds two, one for each title.
     */
    private String[] tags = {"商品", "分类"};
    /**
     * initData appends to this list and the adapter reads it by position through getItem.
     */
    private List<Fragment> tabs = new ArrayList<>();

    public static TuishiFragment newInstance() {
        return new TuishiFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Kept across onCreateView calls: if an earlier view is still attached, it is removed from its
     * parent before a new one is inflated in its place.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        // Inflated without attaching to container; attachToSwipeBack wraps it, and that wrapper is
        // what the fragment returns.
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_collect, container, false);
        initView(view);
        initToolBar(view);
        return attachToSwipeBack(view);

    }

    @Override
    public void initToolBar(View view) {
        // The navigation is built into the parent of ll_toolbar rather than into the root view.
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent());
        builder
                .setCenterColor(R.color.white)
                .setCenterText("即将退市")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop();
                    }
                });
        builder
                .setRightImageRes(R.drawable.ic_search_white)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Search is started by posting a StartBrotherEvent on the default bus, not
                        // by this fragment directly; the "from" value tells SearchFragment which
                        // screen opened it.
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "tuishi");
                        EventBus.getDefault().post(new StartBrotherEvent(SearchFragment.newInstance(bundle)));
                    }
                });
        builder.create();
    }


    @Override
    public void initView(View view) {
        pagerSlidingTabStrip = view.findViewById(R.id.pageSlideTabStrip);
        viewPager = view.findViewById(R.id.viewpager);
        // initData has to run before the adapter exists, because getItem reads tabs by position.
        initData();
        // The child fragment manager makes the pages children of this fragment.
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
                // The modulo keeps the index within tags, so for example position 3 gives tags[1].
                return tags[position % tags.length];
            }

            @Override
            public Fragment instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem first looks for a fragment already held by the manager and
                // only falls back to getItem when there is none. The page is then explicitly
                // shown, and commitAllowingStateLoss lets the commit go through even after state
                // has been saved.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);     //不用重复创建fragment
                getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                return fragment;
            }

            // super is never called, so pages are not detached when swiped out of range and each
            // keeps its state and view.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // pages are kept alive
            }

        };
        viewPager.setAdapter(mAdapter);
        // All three callbacks are empty, so page changes trigger nothing here beyond what the tab
        // strip does itself.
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
        // Bound after setAdapter, so the pager already has its adapter and page titles when the
        // strip reads them.
        pagerSlidingTabStrip.setViewPager(viewPager);
        TabUtils.setTabsValue(_mActivity, pagerSlidingTabStrip);
    }

    private void initData() {
        tabs.add(TuishiGoodsFragment.newInstance());
        Bundle bundle = new Bundle();
        // Type "3" matches the value this fragment checks in handleEvent and that the goods page
        // sends with its request.
        bundle.putString("type", "3");
        bundle.putString("from", "tuishi");
        tabs.add(SortFragment.newInstance(bundle));
    }


    @Subscribe
    public void handleEvent(UpdateCurrentSelectEvent event) {
        // Only type "3" is acted on and any other type is ignored; item 0 is the goods page.
        if (event.getType().equals("3")) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so events are still received
        // while the view is destroyed but the fragment is alive.
        EventBus.getDefault().unregister(this);
    }
}
