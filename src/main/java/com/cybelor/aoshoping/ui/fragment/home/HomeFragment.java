/*
 * Shows the home screen, with a toolbar for city, search, scan and share above a tab strip and a
 * pager of goods categories. Once the view is built, it asks the server for the category list,
 * puts a local hot entry at index 0, and creates one child page per entry in the same order. It
 * then binds the pager and tab strip to them, so mData and tabs must stay index-aligned. Scan and
 * share clicks go through runtime permission requests whose codes 100 and 222 route the result to
 * the annotated success or failure methods. Navigation is done by posting StartBrotherEvent on the
 * event bus, and the fragment listens on the same bus for category jumps and city changes.
 */
package com.cybelor.aoshoping.ui.fragment.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseMainFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.GoodsInfo;
import com.cybelor.aoshoping.protocol.HomeSortBean;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.SearchFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.TabUtils;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.util.Utility;
import com.cybelor.aoshoping.view.PagerSlidingTabStrip;
import com.cybelor.aoshoping.view.WarningDialgoManager;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页商品列表
 */
public class HomeFragment extends BaseMainFragment {

    /**
     * Child pages of the pager; the page at index i belongs to the category at index i of mData.
     */
    private List<Fragment> tabs = new ArrayList<>();
    /**
     * Categories shown as tabs; after a successful load, index 0 is always the local hot entry
     * with id -1, followed by the server's categories.
     */
    private List<HomeSortBean> mData = new ArrayList<>();
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private FragmentPagerAdapter mAdapter;
    private TextView tvLocation;
    private TextView tvSearch;
    private ImageView ivScan;
    private ImageView ivShare;

    /**
     * Request code passed to startActivityForResult when the scanner opens, and checked again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SCAN = 1111;
    private ViewPager viewPager;

    /**
     * Builds the same web media (image, title, description) for every message, then uses msg.what
     * to pick the share platform; returning false lets the Handler's own handleMessage run as
     * well.
     */
    private Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            UMImage image = new UMImage(_mActivity, R.mipmap.ic_launcher);
            UMWeb web = new UMWeb("http://www.baidu.com");
            web.setTitle("傲商城");
            web.setThumb(image);
            web.setDescription("欢迎下载体验");
            switch (msg.what) {
                case MessageCode.MESSAGE_CODE_SHARE_WECHAT:
                    new ShareAction(_mActivity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_QQ:
                    new ShareAction(_mActivity).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_WECHAT_CIRCLE:
                    new ShareAction(_mActivity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_QQ_ZONE:
                    new ShareAction(_mActivity).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_COPY_URL:
                    Utility.copyUrl(_mActivity, "");
                    break;
            }
            return false;
        }
    });
    /**
     * Passed to every ShareAction created above; it reports success, failure and cancel with a
     * toast, and does nothing on start.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToastMsg(_mActivity, "分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToastMsg(_mActivity, "分享失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToastMsg(_mActivity, "取消分享");
        }
    };

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so handleEvent gets bus events for the
        // whole fragment lifetime, not just while a view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field from the base class may still hold an earlier view attached to a parent;
        // it is detached before a new layout is inflated so the old one does not stay in its
        // former container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_home, container, false);
        // The toolbar is wired before initView, because initView starts the network load whose
        // callback fills the pager.
        initToolbar(view);
        initView(view);
        return view;
    }

    private void initToolbar(View view) {
        tvLocation = view.findViewById(R.id.tv_location);
        ivShare = view.findViewById(R.id.iv_share);
        tvSearch = view.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(SearchFragment.newInstance(new Bundle())));
            }
        });
        ivScan = view.findViewById(R.id.iv_scan);
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 ties this request to permissionSuccess and permissionFailure
                // through PermissionGen's annotations.
                PermissionGen.needPermission(HomeFragment.this, 100,
                        new String[] {
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE}
                );
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 222 ties this request to sharePermissionSucess and
                // sharePermissionFail.
                PermissionGen.needPermission(HomeFragment.this, 222,
                        new String[] {
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}
                );
            }
        });
        // The city is read once at inflate time; later changes arrive through
        // MESSAGE_CODE_UPDATE_LOCATION_CITY in handleEvent.
        tvLocation.setText(RuntimeApplication.instance().getCurrentCity());
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initView(View view) {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pageSlideTabStrip);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The pager gets no adapter here; it is only bound in the success branch of loadData's
        // callback.
        loadData();
    }

    private void initData() {
        // Example: mData [hot(-1), A(5), B(9)] gives tabs [HotFragment,
        // OtherCategoryFragment(oneId=5), OtherCategoryFragment(oneId=9)]; the hot page gets an
        // empty bundle.
        for (int i = 0; i < mData.size(); i++) {
            if (i == 0) {
                tabs.add(HotFragment.newInstance(new Bundle()));
            } else {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("oneId", mData.get(i).getId());
                tabs.add(OtherCategoryFragment.newInstance(bundle1));
            }
        }
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        // The signature is put last so SignUtil computes it over a map that already holds the
        // token.
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService().getHomeSort(params).enqueue(new Callback<BaseResp<List<HomeSortBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<HomeSortBean>>> call, Response<BaseResp<List<HomeSortBean>>> response) {
                // A null body (for example a non-2xx HTTP reply or one that cannot be parsed) ends
                // with the server-error toast, and the pager stays unbound.
                if (response.body() == null) {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                    return;
                }
                if (response.body().getStatus() == MessageCode.SUCCESS) {
                    // Clearing and then adding the hot entry first keeps hot at index 0 and makes
                    // mData non-empty, which getPageTitle's modulo depends on.
                    mData.clear();
                    //添加默认的热门
                    HomeSortBean bean = new HomeSortBean();
                    bean.setId(-1);
                    bean.setName("热门");
                    mData.add(bean);
                    mData.addAll(response.body().getData());

                    // initData must run before initPager because the adapter's getItem reads from
                    // tabs.
                    initData();
                    initPager();
                } else {
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<HomeSortBean>>> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    private void initPager() {
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                // The page count comes from mData while getItem reads tabs at the same position,
                // so both lists must have the same length and order.
                return mData.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // mData holds at least the hot entry, so the modulo never divides by zero; for
                // position < size it leaves the position unchanged, e.g. 2 % 3 = 2.
                return mData.get(position % mData.size()).getName();
            }

            // Because this override is empty and does not call super, pages scrolled out of range
            // are neither detached nor destroyed and stay in the child manager.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super either reuses the fragment already added under this position's tag or adds
                // the one from getItem; the extra show transaction uses commitAllowingStateLoss,
                // so a commit after state save does not throw.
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
        // The strip is bound after setAdapter because it reads page titles from the pager's
        // adapter.
        pagerSlidingTabStrip.setViewPager(viewPager);
        TabUtils.setHomeTabsValue(_mActivity, pagerSlidingTabStrip);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The scanner returns its decoded text under the "codedContent" extra.
                String content = data.getStringExtra("codedContent");
                // Text containing "http" is ignored; otherwise length picks the target: "12345678"
                // (8 chars) opens a shop, "123456789" (9 chars) starts a goods lookup.
                if (!content.contains("http")) {
                    if (content.length() <= 8) {
                        gotoShopInfo(content);
                    } else {
                        loadGoodsInfo(content);
                    }
                }
            }
        }
    }

    /**
     * Signs the token, user access token and scanned code the same way as the other requests;
     * neither callback acts on the reply.
     */
    private void loginPc(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put("code", code);
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService().scanLogin(params).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
            }
        });
    }

    private void gotoShopInfo(String content) {
        Bundle bundle = new Bundle();
        // The shop page receives the scanned text under the key "code".
        bundle.putString("code", content);
        EventBus.getDefault().post(new StartBrotherEvent(ShopFragment.newInstance(bundle)));
    }

    private void loadGoodsInfo(String content) {
        //商品详情
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        // The access token is added only when non-empty, and it is added before signing so the
        // signature covers exactly the params sent.
        if (!StringUtil.isEmpty(RuntimeApplication.instance().getUserAccessToken())) {
            params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        }
        params.put("code", content);
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService().getGoodsInfo(params).enqueue(new Callback<BaseResp<GoodsInfo>>() {
            @Override
            public void onResponse(Call<BaseResp<GoodsInfo>> call, Response<BaseResp<GoodsInfo>> response) {
                if (response.body() != null) {
                    // On success, opens the goods page by the returned id; a need-login code calls
                    // pop() and then opens SMS login; any other status shows the server's message.
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("goodsId", response.body().getData().getId());
                        EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        pop();
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    } else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);

                }
            }

            @Override
            public void onFailure(Call<BaseResp<GoodsInfo>> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    @PermissionSuccess(requestCode = 100)
    public void permissionSuccess() {
        // The scan result comes back in onActivityResult under REQUEST_CODE_SCAN.
        Intent intent = new Intent(_mActivity, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @PermissionFail(requestCode = 100)
    public void permissionFailure() {
        ToastUtil.showToastMsg(_mActivity, "权限拒绝,无法正常使用");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to PermissionGen, which calls the method annotated with the
        // matching request code; without this forwarding none of the annotated methods run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 222)
    public void sharePermissionSucess() {
        // The dialog is given shareHandler, whose handleMessage uses msg.what to choose the share
        // target.
        WarningDialgoManager.createShareDialog(_mActivity, shareHandler);
    }

    @PermissionFail(requestCode = 222)
    public void sharePermissionFail() {
        ToastUtil.showToastMsg(_mActivity, "权限拒绝,无法正常使用");
    }

    @Subscribe
    public void handleEvent(MessageEvent event) {
        if (event.code == MessageCode.MESSAGE_CODE_GO_TO_HOME_CATEGORY) {
            // The message carries the category id as decimal text; "-1" selects the hot tab at
            // index 0.
            int id = Integer.parseInt(event.message);
            // The loop does not stop at the first match, so if ids repeat, the last matching index
            // is the one left selected.
            for (int i = 0; i < mData.size(); i++) {
                if (id == mData.get(i).getId()) {
                    viewPager.setCurrentItem(i, true);
                }
            }
        }
        if (event.code == MessageCode.MESSAGE_CODE_UPDATE_LOCATION_CITY) {
            tvLocation.setText(RuntimeApplication.instance().getCurrentCity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
