/*
 * Hosts five child fragments behind a five-tab bottom bar and runs location tracking that
 * publishes the device's city and coordinates. onCreate asks for location permission. It starts
 * the Baidu LocationClient at once if either location permission is already held, or later from
 * the permission success callback. Each fix is written into RuntimeApplication. onActivityCreated
 * either creates and loads the five children or, after recreation, looks up the existing ones, so
 * each index in mFragments matches its tab position. The EventBus registration in initView is
 * paired with unregistration in onDestroy, which also stops location updates.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.event.TabSelectedEvent;
import com.cybelor.aoshoping.ui.fragment.home.HomeFragment;
import com.cybelor.aoshoping.ui.fragment.mine.MineFragment;
import com.cybelor.aoshoping.util.LogUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.BottomBar;
import com.cybelor.aoshoping.view.BottomBarTab;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 底部切换类
 */
public class MainFragment extends SupportFragment {
    /**
     * Tab positions. Each is both a BottomBar item index and an index into mFragments, so the tabs
     * added in initView must keep this order.
     */
    private static final int FIRST = 0;
    private static final int SECOND = 1;
    private static final int CENTER = 2;
    private static final int THIRD = 3;
    private static final int FOURTH = 4;

    private BottomBar mBottomBar;

    /**
     * Sized 5 to hold one child per tab, indexed by the position constants; filled in
     * onActivityCreated.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    private LocationManager locationManager;
    private String locationProvider;
    private Location myLocation;
    private LocationClient locationClient;
    public static MainFragment newInstance() {

        return new MainFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Request code 200 ties this request to locationSuccess and locationFail, which
        // PermissionGen calls through onRequestPermissionsResult.
        PermissionGen.needPermission(this, 200, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        });
        // Either permission is enough. When one is already granted, location starts here without
        // waiting for the callback; if locationSuccess then also runs, initLocationOption stops
        // this client before creating another.
        if (ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            initLocationOption();
        }

    }

    /**
     * Exceptions thrown while starting the client are printed and otherwise swallowed, so location
     * stays off with no message to the user.
     */
    @PermissionSuccess(requestCode = 200)
    public void locationSuccess() {
        try {
            initLocationOption();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取最好的位置信息
     */
    private Location getBestLocation(LocationManager locationManager) {
        // Uses only cached fixes and requests nothing new. It prefers the last GPS fix, falls back
        // to the last network fix, and returns null when neither has one or there is no manager.
        if (locationManager == null) {
            return null;
        }
        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (gpsLocation != null) {
            return gpsLocation;
        } else {
            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (networkLocation != null) {
                return networkLocation;
            }

            return null;
        }
    }

    @PermissionFail(requestCode = 200)
    public void locationFail() {
        ToastUtil.showToastMsg(_mActivity, "定位权限拒绝,无法正常使用");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionGen dispatch to the annotated success and fail
        // methods; without it neither would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If HomeFragment already exists as a child, the fragment is being restored, so the
        // children are looked up instead of being created and loaded a second time.
        SupportFragment firstFragment = findChildFragment(HomeFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = HomeFragment.newInstance();
            mFragments[SECOND] = CollectFragment.newInstance();
            mFragments[CENTER] = SortFragment.newInstance();
            mFragments[THIRD] = ConversationListFragment.newInstance();
            mFragments[FOURTH] = MineFragment.newInstance();
            // Loads all five children into fl_tab_container with FIRST shown and the rest hidden;
            // after that, tab switches only show and hide them.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[CENTER],
                    mFragments[THIRD],
                    mFragments[FOURTH]);
        } else {
            // 恢复时重新获取已有子Fragment的引用
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findChildFragment(CollectFragment.class);
            mFragments[CENTER] = findChildFragment(SortFragment.class);
            mFragments[THIRD] = findChildFragment(ConversationListFragment.class);
            mFragments[FOURTH] = findChildFragment(MineFragment.class);
        }
    }

    private void initView(View view) {
        EventBus.getDefault().register(this);

        mBottomBar = (BottomBar) view.findViewById(R.id.bottomBar);
        // Tabs are added in the same order as the position constants, so bar position n always
        // shows mFragments[n].
        mBottomBar
                .addItem(new BottomBarTab(_mActivity, R.drawable.tab_home, getString(R.string.tab_home)))
                .addItem(new BottomBarTab(_mActivity, R.drawable.tab_shoucang, getString(R.string.tab_second)))
                .addItem(new BottomBarTab(_mActivity, R.drawable.tab_fenlei, getString(R.string.tab_center)))
                .addItem(new BottomBarTab(_mActivity, R.drawable.tab_xiaoxi, getString(R.string.tab_four)))
                .addItem(new BottomBarTab(_mActivity, R.drawable.tab_user, getString(R.string.tab_mine)));

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Both indices come from the bar. For example, moving from tab 0 to tab 3 shows
                // ConversationListFragment and hides HomeFragment.
                showHideFragment(mFragments[position], mFragments[prePosition]);

                BottomBarTab tab = mBottomBar.getItem(FIRST);
                if (position == FIRST) {
                    tab.setUnreadCount(0);
                } else {
                    tab.setUnreadCount(0);
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                // Tapping the already selected tab changes nothing here; only its position is
                // broadcast for other subscribers.
                EventBus.getDefault().post(new TabSelectedEvent(position));
            }
        });
    }

    @Subscribe
    public void startBrother(StartBrotherEvent event) {
        // Lets a child post a StartBrotherEvent so that its target is started by this fragment, on
        // top of it rather than inside the tab container.
        start(event.targetFragment);
    }

    @Subscribe
    public void handleMessage(MessageEvent messageEvent) {
        // Two message codes switch tabs: one selects the message tab at THIRD, the other returns
        // to FIRST. Any other code is ignored.
        if (messageEvent.code == MessageCode.MESSAGE_CODE_GOTO_MAIN_MESSAGE) {
            mBottomBar.setCurrentItem(THIRD);
        }
        if (messageEvent.code == MessageCode.MESSAGE_CODE_GO_TO_HOME) {
            mBottomBar.setCurrentItem(FIRST);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both location sources so that no callbacks reach this fragment after it is
        // destroyed. Each is null-checked because either may never have been created.
        EventBus.getDefault().unregister(this);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * The status callbacks only log. onLocationChanged reverse-geocodes the fix and stores the
     * city and coordinates in RuntimeApplication.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.e("locationStr =" + "onStatusChanged ");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.e("locationStr = " + "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.e("locationStr = " + "onProviderDisabled");
        }

        @Override
        public void onLocationChanged(Location location) {
            myLocation = getBestLocation(locationManager);
            double lat = location.getLatitude();
            double lnt = location.getLongitude();
            // The lookup can throw IOException. In that case it is printed, locationList stays
            // null, and city stays null.
            Geocoder gc = new Geocoder(_mActivity, Locale.getDefault());
            List<Address> locationList = null;
            try {
                locationList = gc.getFromLocation(lat, lnt, 2);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String city = null;
            if (locationList != null && locationList.size() > 0) {
                // Each pass overwrites city, so it ends as the locality of the last of up to 2
                // results. For example, localities "A" then null leave city null.
                for (int i = 0; i < locationList.size(); i++) {
                    city = locationList.get(i).getLocality();
                }
            }

            String locationStr = "维度：" + location.getLatitude() + "经度：" + location.getLongitude() + "城市：" + city;
            LogUtil.e("locationStr = " + locationStr);

            // This path stores the values but, unlike MyLocationListener, posts no MessageEvent.
            RuntimeApplication.instance().setCurrentCity(city);
            RuntimeApplication.instance().setLat(location.getLatitude());
            RuntimeApplication.instance().setLnt(location.getLongitude());
        }


    };

    private void initLocationOption() {
        // Kept so that it can be stopped; a second start replaces the first.
        if (locationClient != null) {
            locationClient.stop();
        }
        // Built from getActivity(), so the fragment must be attached. The listener is registered
        // before the options are set, and start is called last.
        locationClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        locationClient.registerLocationListener(new MyLocationListener());
        // gcj02 sets the coordinate system of the lat and lnt stored later. A scan span of 1000
        // asks for a fix about every second, and address lookup lets getCity return a name.
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(false);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        option.setOpenGps(true);
        option.setIsNeedAltitude(false);
        option.setOpenAutoNotifyMode();
        option.setOpenAutoNotifyMode(3000, 1, 1);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Receives each Baidu fix and copies its city and coordinates into RuntimeApplication. It then
     * posts MESSAGE_CODE_UPDATE_LOCATION_CITY with an empty payload, so subscribers read the
     * stored values rather than the event.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            double lat = bdLocation.getLatitude();
            double lnt = bdLocation.getLongitude();
            bdLocation.getRadius();
            bdLocation.getCoorType();
            bdLocation.getLocType();
            // Whatever getCity returns, including null, is stored as the current city.
            String city = bdLocation.getCity();
            String locationStr = "维度：" + lat + "经度：" + lnt + "城市：" + city;
            LogUtil.e("locationStr = " + locationStr);

            RuntimeApplication.instance().setCurrentCity(city);
            RuntimeApplication.instance().setLat(lat);
            RuntimeApplication.instance().setLnt(lnt);

            EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_LOCATION_CITY, ""));
        }

    }
}
