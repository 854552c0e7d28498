/*
 * Hosts three help tabs in a ViewPager under a sliding tab strip, one HelpTagFragment per title in
 * tags, and opens on the page index passed as "type" in the arguments. initView calls initData
 * first to build the child fragments. It then installs an adapter that takes pages from tabs and
 * titles from tags, links the strip to the pager and moves to the requested page. Pages are kept
 * alive: instantiateItem forces each one to be shown, and destroyItem does nothing.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.util.TabUtils;
import com.cybelor.aoshoping.view.PagerSlidingTabStrip;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends BaseSwipeFragment {

    private PagerSlidingTabStrip pagerSlidingTabStrip;

    private ViewPager viewPager;

    private FragmentPagerAdapter mAdapter;

    /**
     * The order of tags sets both the tab titles and the type value each child receives, and its
     * length sets the page count.
     */
    private String[] tags = new String[]{"常见问题","商家入驻","创业加盟"};
    private List<Fragment> tabs = new ArrayList<>();

    private View view;

    /**
     * type is a zero-based page index; it defaults to 0, the first tab.
     */
    private int type;

    public static HelpFragment newInstance(Bundle args) {
        HelpFragment helpFragment = new HelpFragment();
        helpFragment.setArguments(args);
        return helpFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments are read without a null check, so newInstance must be given a non-null
        // Bundle; a missing "type" key falls back to page 0.
        type = arguments.getInt("type",0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_help, container, false);
        initView(view);
        initToolBar(view);

        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent());
        builder.setCenterColor(R.color.white).setCenterText("帮助中心").setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        builder.create();
    }

    @Override
    public void initView(View view) {
        pagerSlidingTabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.pageSlideTabStrip);
        viewPager = (ViewPager)view.findViewById(R.id.viewpager);

        // tabs must be filled before the adapter is attached, because getItem reads it by
        // position.
        initData();

        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return tags.length;
            }

            @Override
            public Fragment getItem(int pos) {
                return tabs.get(pos);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the index inside tags; with three titles, position 4 would map
                // to index 1.
                return tags[position % tags.length];
            }

            @Override
            public Fragment instantiateItem(ViewGroup container, int position) {
                // 获取该位置的fragment并确保其显示
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                FragmentManager fragmentManager = getChildFragmentManager();
                // commitAllowingStateLoss lets the show transaction go through even after the host
                // has saved its state, where a plain commit would throw.
                fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
                return fragment;
            }

            // Leaving out the call to super means the pager never removes a page's fragment, so a
            // tab keeps its state when it is swiped away.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // 不销毁页面，保留已创建的fragment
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
        // The page index taken from the arguments is 0-based, while each child's own type is
        // 1-based, so an argument of 1 opens the second tab, whose child received type 2.
        viewPager.setCurrentItem(type,true);
    }

    private void initData() {
        for (int i = 0; i < tags.length; i++){
            Bundle bundle = new Bundle();
            // Child types run from 1 to tags.length, so the first tab gets type 1.
            bundle.putInt("type",i+1);
            tabs.add(HelpTagFragment.newInstance(bundle));
        }
    }
}
