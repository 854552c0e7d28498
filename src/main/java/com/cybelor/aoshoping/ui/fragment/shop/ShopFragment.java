/*
 * Shows one shop: a header with logo, name, sales, goods count and rating, a six-tab pager of
 * child fragments, and toolbar actions for back, share and in-shop search. The shop is identified
 * by a shopId or a code from the arguments. initView ends by calling loadData. A successful
 * response stores shopInfoBean, replaces shopId with the server's id, posts the shop as JSON on
 * EventBus, fills the header and only then builds the tabs. shopInfoBean stays null until that
 * response, which is why the search button and the share handler check it. Navigation to other
 * screens goes out as StartBrotherEvent posts on EventBus.
 */
package com.cybelor.aoshoping.ui.fragment.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.ShopInfoBean;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.GsonUtil;
import com.cybelor.aoshoping.util.TabUtils;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.util.Utility;
import com.cybelor.aoshoping.view.PagerSlidingTabStrip;
import com.cybelor.aoshoping.view.WarningDialgoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopFragment extends BaseSwipeFragment {

    /**
     * Shop to show; read from the arguments, then overwritten by the id in the shop info response,
     * so collect, search and the tabs use the server's id.
     */
    private int shopId;
    private TextView tv_store;
    private TextView tv_shop_name;
    private TextView tv_shop_trade_num;
    private TextView tv_shop_goods_num;
    private ImageView ivshopIcon;

    /**
     * Tab titles in page order. They must line up with the six fragments added in initData(),
     * because the adapter's count comes from this array while getItem indexes tabs.
     */
    private String[] tags = {"首页", "新品推荐", "公告", "分类", "店铺评价", "应用"};
    private FragmentPagerAdapter mAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Child fragments for the pager; empty until the shop info arrives.
     */
    private List<Fragment> tabs = new ArrayList<>();
    private RatingBar rating_score;
    private ShopInfoBean shopInfoBean;
    /**
     * Alternative shop key; when non-empty, loadData sends it instead of shopId.
     */
    private String code = "";

    /**
     * Arguments must be non-null: onCreate reads "shopId" (int, default 0) and "code" (string,
     * default empty) from them without a null check.
     */
    public static ShopFragment newInstance(Bundle args) {
        ShopFragment fragment = new ShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getArguments().getInt("shopId", 0);
        code = getArguments().getString("code", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If an earlier view of this fragment still sits in a parent, that parent is emptied
        // before a fresh layout is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        view = inflater.inflate(R.layout.fragment_shop, container, false);
        initToolBar(view);
        initView(view);
        // initView, which starts the shop request, runs before the view is returned wrapped by
        // attachToSwipeBack.
        return attachToSwipeBack(view);
    }

    //初始化toolbar数据
    @Override
    public void initToolBar(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        view.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is handed shareHandler; the message codes handled there select the
                // share target.
                WarningDialgoManager.createShareDialog(_mActivity, shareHandler);
            }
        });

        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("shopId", shopId);
                // shopInfoBean is null until the shop info request succeeds; the search goes
                // without the logo until then.
                bundle.putString("shopLogo", shopInfoBean == null ? "" : shopInfoBean.getLogo());
                EventBus.getDefault().post(new StartBrotherEvent(ShopSearchFragment.newInstance(bundle)));
            }
        });
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.rl_shop_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("shopId", shopId);
                EventBus.getDefault().post(new StartBrotherEvent(ShopInfoFragment.newInstance(bundle)));
            }
        });

        ivshopIcon = view.findViewById(R.id.iv_shop_icon);
        tv_shop_goods_num = view.findViewById(R.id.tv_shop_goods_num);
        tv_shop_trade_num = view.findViewById(R.id.tv_shop_trade_num);
        tv_shop_name = view.findViewById(R.id.tv_shop_name);
        tv_store = view.findViewById(R.id.tv_store);
        rating_score = view.findViewById(R.id.rating_score);

        // Each tap sends a collect request; no local collected state is kept or toggled.
        tv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectShop(shopId);
            }
        });

        pagerSlidingTabStrip = view.findViewById(R.id.pageSlideTabStrip);
        viewPager = view.findViewById(R.id.viewpager);
        // Must come after every findViewById above, because a successful response writes into
        // these header views and attaches the pager.
        loadData();
    }

    /**
     * The parameter is the same object loadData has just stored in the shopInfoBean field, which
     * initData() reads, so that field must be set before this runs.
     */
    private void initData(ShopInfoBean shopInfoBean) {
        //加载图片
        GlideUtil.loadImage(_mActivity, shopInfoBean.getLogo(), ivshopIcon);
        tv_shop_name.setText(shopInfoBean.getName());
        tv_shop_trade_num.setText("成交量：" + shopInfoBean.getSale());
        tv_shop_goods_num.setText("商品数量：" + shopInfoBean.getGoodsNum());
        // Float.valueOf converts the shop level, and the result is used unscaled as the number of
        // stars.
        rating_score.setRating(Float.valueOf(shopInfoBean.getLevel()));

        // Tabs are built only after the header is filled and only on a successful response, so a
        // failed load leaves the pager without an adapter.
        this.initData();
    }


    /**
     * Sends a collect request for the shop with the user's access token. With a non-null body,
     * whatever the status, it posts a refresh-collected-shops event and toasts the server's
     * message; a need-login code also opens the SMS login page first. A null body or a network
     * failure only toasts an error.
     */
    private void collectShop(final int shopId) {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put("shopId", shopId);
        // The signature is computed over the map as filled so far, so it must be put last; a
        // parameter added after it is not covered.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService().collectShops(params).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {

                    } else {
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        }
                    }
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_REFRESH_COLLECT_SHOP, ""));
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);

            }
        });
    }

    /**
     * Fetches shop info keyed by code when one was given, otherwise by shopId, with a loading
     * indicator that both callbacks stop.
     */
    private void loadData() {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        } else {
            params.put("shopId", shopId);
        }
        params.put(Constant.TOKEN, SignUtil.getToken());
        // Signed after the key and token are in, as in collectShop.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService().getShopInfo(params).enqueue(new Callback<BaseResp<ShopInfoBean>>() {
            @Override
            public void onResponse(Call<BaseResp<ShopInfoBean>> call, Response<BaseResp<ShopInfoBean>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        shopInfoBean = response.body().getData();
                        // From here on shopId is the server's id; this matters when the shop was
                        // opened by code and the argument shopId was 0.
                        shopId = shopInfoBean.getId();
                        // Subscribers receive the whole shop serialized with Gson under the
                        // update-banner code.
                        MessageEvent event = new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_SHOP_BANNER, GsonUtil.toJson(shopInfoBean));
                        EventBus.getDefault().post(event);
                        initData(shopInfoBean);
                    } else {
                        // Need-login opens the login page without a toast; any other failed status
                        // shows the server's message.
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        } else {
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<ShopInfoBean>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Builds the six tabs from one shared bundle carrying shopId, the logo, a "shop" origin marker
     * and the serializable shop bean, then binds the pager and the tab strip. Needs shopInfoBean
     * non-null. tabs must hold at least tags.length entries, because getItem indexes tabs for
     * every position below that count.
     */
    private void initData() {
        Bundle bundle = new Bundle();
        bundle.putInt("shopId", shopId);
        bundle.putString("shopLogo", shopInfoBean.getLogo());
        bundle.putString("from", "shop");
        bundle.putSerializable("shopBean", shopInfoBean);

        tabs.add(ShopHomeFragment.newInstance(bundle));
        tabs.add(XinpinFragment.newInstance(bundle));
        tabs.add(NoticeFragment.newInstance(bundle));
        tabs.add(SortFragment.newInstance(bundle));
        tabs.add(EvaluateFragment.newInstance(bundle));
        tabs.add(ApplicationFragment.newInstance(bundle));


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
                // position is always below tags.length here, so the modulo leaves it unchanged:
                // position 2 gives the third title.
                return tags[position % tags.length];
            }

            // Left empty, so pages that scroll out of the offscreen window are not detached and
            // keep their views and state.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public Fragment instantiateItem(ViewGroup container, int position) {
                // super returns the fragment already in the child manager or adds it. Showing it
                // then undoes any earlier hide, and commitAllowingStateLoss avoids an exception if
                // state was already saved.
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
        // The strip is bound only after the adapter is set, so it can read the page count and
        // titles.
        pagerSlidingTabStrip.setViewPager(viewPager);
        TabUtils.setShopTabsValue(_mActivity, pagerSlidingTabStrip);
    }

    /**
     * Maps the share dialog's message to an action. Copy goes to Utility.copyUrl; each of the four
     * social targets shares the shop's QR code image through ShareAction with shareListener.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Before the shop info has loaded there is no QR code to share; copy needs none.
            if (shopInfoBean == null && msg.what != MessageCode.MESSAGE_CODE_SHARE_COPY_URL) {
                return false;
            }
            // Only the copy case can reach this point with no shop info, and it does not use the
            // image.
            UMImage qrCodeImage = shopInfoBean == null ? null : new UMImage(_mActivity, shopInfoBean.getQrcode());
            switch (msg.what) {
                case MessageCode.MESSAGE_CODE_SHARE_COPY_URL:
                    Utility.copyUrl(_mActivity, "");
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_WECHAT:
                    new ShareAction(_mActivity).withMedia(qrCodeImage).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_QQ:
                    new ShareAction(_mActivity).withMedia(qrCodeImage).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_WECHAT_CIRCLE:
                    new ShareAction(_mActivity).withMedia(qrCodeImage).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_QQ_ZONE:
                    new ShareAction(_mActivity).withMedia(qrCodeImage).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();

                    break;
            }
            return false;
        }
    });
    /**
     * Toasts whether a share succeeded, failed or was cancelled; the start callback does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.showToastMsg(_mActivity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.showToastMsg(_mActivity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToastMsg(_mActivity, "取消分享");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
