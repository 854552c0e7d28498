/*
 * Shows one shop's details and lets the user collect the shop, share its QR code, or open
 * ShopQrcodeFragment and ShopZizhiFragment. onCreate reads shopId from the arguments. onCreateView
 * inflates the layout and wires the toolbar and body, and initView ends by calling loadData. On
 * success, loadData stores the shop in shopInfoBean and fills the views. shopInfoBean is the
 * shared state: the two page buttons pass it on in a Bundle, and shareHandler builds the shared
 * image from its QR code. Share picks come back from the dialog as messages to shareHandler, and
 * shareListener toasts the outcome.
 */
package com.cybelor.aoshoping.ui.fragment.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.util.Utility;
import com.cybelor.aoshoping.view.WarningDialgoManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopInfoFragment extends BaseSwipeFragment {
    /**
     * Zero when the arguments carry no "shopId"; it is sent unchanged to both the info and the
     * collect requests.
     */
    private int shopId;
    private TextView tvStore;
    private ImageView ivShopIcon, iv_pinpai,ivShare;
    private TextView shopName;
    /**
     * Null until loadData gets a success status; it is replaced on each successful load.
     */
    private ShopInfoBean shopInfoBean;
    private TextView tv_shop_id, tv_shop_jianli, tv_shop_createtime, tv_shop_goods_num,tv_shop_type;

    /**
     * onCreate calls getArguments() without a null check, so the fragment must be built here, or
     * otherwise be given arguments that may hold "shopId".
     */
    public static ShopInfoFragment newInstance(Bundle args) {
        ShopInfoFragment fragment = new ShopInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getArguments().getInt("shopId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view left from an earlier creation is detached from its old parent before a fresh
        // layout takes its place in the field.
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout
                .fragment_shop_info, container, false);
        // initToolBar must run before initView: initView starts loadData, and its callback fills
        // ivShopIcon and shopName, which are looked up here.
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        ivShopIcon = (ImageView) view.findViewById(R.id.iv_shop_icon);
        tvStore = (TextView) view.findViewById(R.id.tv_store);
        tvStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the shopId field read in onCreate, so the tap works before the shop info
                // has loaded.
                collectShop(shopId);
            }
        });
        shopName = (TextView) view.findViewById(R.id.tv_shop_name);
        ivShare = view.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog reports the chosen target by sending a message to shareHandler rather
                // than sharing directly.
                WarningDialgoManager.createShareDialog(_mActivity,shareHandler);
            }
        });
    }

    /**
     * Sends the collect request signed with the user's access token. Any response body's message
     * is toasted, and a missing body gives the server-error text.
     */
    private void collectShop(int shopId) {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put("shopId", shopId);
        // The signature is computed over the map as filled so far, so it must be put last; a
        // parameter added after this line would not be covered.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService()
                .collectShops(params)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        if (null != response.body()) {
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        } else {
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                        }
                        // Posted for every HTTP response, including a missing body or a refusal
                        // message, so listeners refresh their collected-shop list whatever the
                        // outcome.
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_REFRESH_COLLECT_SHOP, ""));
                    }

                    @Override
                    public void onFailure(Call<BaseResp> call, Throwable t) {
                        // A network failure shows only a toast and posts no refresh event.
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    @Override
    public void initView(View view) {
        // The bundle carries whatever shopInfoBean holds at the moment of the click, which is null
        // until loadData has succeeded.
        view.findViewById(R.id.rl_shpo_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("shopBean",shopInfoBean);
                EventBus.getDefault().post(new StartBrotherEvent(ShopQrcodeFragment.newInstance(bundle)));
            }
        });
        view.findViewById(R.id.rl_shpo_zizhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("shopBean",shopInfoBean);
                EventBus.getDefault().post(new StartBrotherEvent(ShopZizhiFragment.newInstance(bundle)));
            }
        });
        iv_pinpai = (ImageView) view.findViewById(R.id.iv_pinpai);
        tv_shop_id = (TextView) view.findViewById(R.id.tv_shop_id);
        tv_shop_jianli = (TextView) view.findViewById(R.id.tv_shop_jianli);
        tv_shop_createtime = (TextView) view.findViewById(R.id.tv_shop_createtime);
        tv_shop_goods_num = (TextView) view.findViewById(R.id.tv_shop_goods_num);
        tv_shop_type = (TextView) view.findViewById(R.id.tv_shop_type);
        loadData();
    }


    /**
     * Called only from the success branch of loadData, with the bean just received, so every
     * getter here runs on loaded data.
     */
    private void initData(ShopInfoBean shopInfoBean) {
        GlideUtil.loadImage(_mActivity, shopInfoBean.getLogo(), ivShopIcon);
        shopName.setText(shopInfoBean.getName());
        tv_shop_id.setText(shopInfoBean.getNumber());
        tv_shop_createtime.setText(shopInfoBean.getCreateTime());
        // Appending an empty string turns the count into a String, so the CharSequence overload of
        // setText is used.
        tv_shop_goods_num.setText(shopInfoBean.getGoodsNum() + "");
    }

    /**
     * Fetches the shop signed with only the token and shopId, with no user access token. A loading
     * indicator covers the request until the callback arrives.
     */
    private void loadData() {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put(Constant.TOKEN, SignUtil.getToken());
        // As in collectShop, the signature is added after every other parameter it must cover.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService()
                .getShopInfo(params)
                .enqueue(new Callback<BaseResp<ShopInfoBean>>() {
                    @Override
                    public void onResponse(Call<BaseResp<ShopInfoBean>> call, Response<BaseResp<ShopInfoBean>> response) {
                        // The indicator is stopped on each path, whether the reply is a success,
                        // an error message, a missing body or a network failure.
                        stopLoading();
                        if (null != response.body()) {
                            // Only a status equal to MessageCode.SUCCESS stores data; any other
                            // status leaves the earlier shopInfoBean in place and toasts the
                            // server's message.
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                shopInfoBean = response.body().getData();
                                initData(shopInfoBean);
                            } else {
                                ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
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
     * Receives the target picked in the share dialog as msg.what: 1000007 WeChat, 1000009 WeChat
     * moments, 1000010 QZone, 1000008 QQ, 1000014 copy. Before shopInfoBean has loaded there is
     * no QR code to share, and only copy works.
     */
    private Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets the Handler's own handleMessage run, and a plain Handler does
            // nothing there, so the message is simply dropped.
            if (shopInfoBean == null && msg.what != MessageCode.MESSAGE_CODE_SHARE_COPY_URL) {
                return false;
            }
            // The image is null only when copying, the one case that reaches here without
            // shopInfoBean, and copying never uses it.
            UMImage image = shopInfoBean == null ? null : new UMImage(_mActivity, shopInfoBean.getQrcode());
            switch (msg.what) {
                case MessageCode.MESSAGE_CODE_SHARE_WECHAT:
                    new ShareAction(_mActivity).withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_WECHAT_CIRCLE:
                    new ShareAction(_mActivity).withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_QQ_ZONE:
                    new ShareAction(_mActivity).withMedia(image)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener)
                            .share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_QQ:
                    new ShareAction(_mActivity).withMedia(image)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_COPY_URL:
                    Utility.copyUrl(_mActivity, "");
                    break;
            }
            return false;
        }
    });

    /**
     * Shared by all four share targets; each outcome is reported to the user as a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToastMsg(_mActivity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToastMsg(_mActivity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToastMsg(_mActivity, "取消分享");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }
    };

}
