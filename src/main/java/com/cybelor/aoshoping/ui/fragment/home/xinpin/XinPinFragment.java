/*
 * Shows a swipe-back screen with a titled toolbar over a two-page ViewPager: a goods list and a
 * SortFragment set up with type "2" and from "xinpin", with tab titles taken from tags.
 * onCreateView inflates the layout, then initView builds the pages, the adapter and the tab strip,
 * then initToolBar adds the navigation bar, whose left button pops this fragment. The fragment is
 * registered with the default EventBus from onCreate to onDestroy. While registered, an
 * UpdateCurrentSelectEvent of type "2" switches the pager back to the goods page.
 */
package com.cybelor.aoshoping.ui.fragment.home.xinpin;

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
import com.cybelor.aoshoping.ui.fragment.home.UpdateCurrentSelectEvent;
import com.cybelor.aoshoping.ui.fragment.shop.SortFragment;
import com.cybelor.aoshoping.util.TabUtils;
import com.cybelor.aoshoping.view.PagerSlidingTabStrip;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class XinPinFragment extends BaseSwipeFragment {
    /**
     * Tab titles; their count is the page count reported by the adapter, so it must not exceed the
     * number of fragments in tabs.
     */
    private String[] tags = {"商品","分类"};
    /**
     * Filled by initData; index 0 is the goods list and index 1 the sort page, matching the order
     * of tags.
     */
    private List<Fragment> tabs = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private View view;

    public XinPinFragment() {
    }

    public static XinPinFragment newInstance() {
        return new XinPinFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view kept from an earlier onCreateView may still sit in its old parent, so it is
        // detached before a new one replaces it.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_collect, container, false);
        initView(view);
        initToolBar(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View toolbarView) {
        DefaultNavigation.DefaultBuilder defaultBuilder =
                new DefaultNavigation.DefaultBuilder(_mActivity, ((ViewGroup) toolbarView.findViewById(R.id.ll_toolbar).getParent()));
        defaultBuilder.setCenterColor(R.color.white).setCenterText("新品推荐")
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
        // Uses the child fragment manager, so the pages are nested under this fragment and go with
        // its lifecycle.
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
                // The modulo keeps the index inside tags; with two titles, position 3 would give
                // index 1.
                return tags[position % tags.length];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // keep pages alive; do not destroy the fragments
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The base call hands back the fragment already held by the child manager for this
                // position, or the one from getItem. It is then shown explicitly. The commit is
                // allowed after state has been saved, so that show can be lost on restore.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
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
        // The strip is bound after setAdapter, and its labels come from getPageTitle.
        pagerSlidingTabStrip.setViewPager(viewPager);
        TabUtils.setTabsValue(_mActivity, pagerSlidingTabStrip);
    }

    private void initData() {
        tabs.add(XinPinGoodsFragment.newInstance());
        Bundle bundle = new Bundle();
        bundle.putString("type", "2");
        bundle.putString("from", "xinpin");
        tabs.add(SortFragment.newInstance(bundle));
    }

    @Subscribe
    public void handleEvent(UpdateCurrentSelectEvent event){
        // Only type "2", the same value given to SortFragment in initData, returns to page 0.
        // viewPager must already be set by initView.
        if (event.getType().equals("2")){
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this fragment after
        // destruction.
        EventBus.getDefault().unregister(this);
    }
}
