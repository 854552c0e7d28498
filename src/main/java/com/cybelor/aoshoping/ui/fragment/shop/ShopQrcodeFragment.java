/*
 * Shows a shop's QR code with its logo and name, saves the QR code image to the gallery, and
 * shares it. onCreate takes the ShopInfoBean passed under "shopBean", as ShopInfoFragment passes
 * it. initView and shareHandler then read that bean without a null check, so it must be present.
 * Saving runs on a new thread that loads the QR code bitmap through Glide and hands it to
 * FileUtil. Share picks arrive from the dialog as messages to shareHandler, and shareListener
 * toasts the outcome.
 */
package com.cybelor.aoshoping.ui.fragment.shop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.protocol.ShopInfoBean;
import com.cybelor.aoshoping.util.FileUtil;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.util.Utility;
import com.cybelor.aoshoping.view.WarningDialgoManager;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

public class ShopQrcodeFragment extends BaseSwipeFragment {
    private int shopId;
    private ImageView ivQrcode;
    private ImageView ivShopIcon;
    private TextView tvSave;
    private TextView tvShopName;
    private ShopInfoBean shopInfoBean;

    public static ShopQrcodeFragment newInstance(Bundle args) {
        ShopQrcodeFragment fragment = new ShopQrcodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getArguments().getInt("shopId", 0);
        // getSerializable returns null when the key is absent; the cast then gives a null bean.
        shopInfoBean = (ShopInfoBean) getArguments().getSerializable("shopBean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout
                .fragment_shop_qrcode, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // The navigation bar is built inside the parent of ll_toolbar, so the layout must give
        // that view a ViewGroup parent.
        ViewGroup dNavContainer = (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent();
        new DefaultNavigation.DefaultBuilder(_mActivity, dNavContainer)
                .setCenterColor(R.color.white)
                .setCenterText("店铺二维码")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop();
                    }
                })
                .setRightImageRes(R.drawable.home_btn_share)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog sends the chosen target to shareHandler as a message.
                        WarningDialgoManager.createShareDialog(_mActivity,shareHandler);
                    }
                })
                .create();
    }

    @Override
    public void initView(View view) {
        ivQrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        ivShopIcon = (ImageView) view.findViewById(R.id.iv_shop_icon);
        tvSave = (TextView) view.findViewById(R.id.tv_save);
        tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
        // The logo, name and QR code are set once from the bean received in the arguments; this
        // screen makes no request of its own.
        GlideUtil.loadImage(_mActivity, shopInfoBean.getLogo(), ivShopIcon);
        tvShopName.setText(shopInfoBean.getName());
        GlideUtil.loadImage(_mActivity, shopInfoBean.getQrcode(), ivQrcode);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new thread is used because future.get() blocks until Glide has loaded the
                // bitmap, which must not wait on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FutureTarget<Bitmap> future = Glide.with(_mActivity)
                                    .asBitmap()
                                    .load(shopInfoBean.getQrcode())
                                    .submit();
                            Bitmap bitmap = future.get();
                            // The success toast returns at once, so the failure toast below is
                            // skipped.
                            if (FileUtil.saveImageToGallery(_mActivity, bitmap)) {
                                ToastUtil.showToastMsg(_mActivity, "图片下载成功");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when saveImageToGallery returns false or when loading or saving
                        // throws any exception.
                        ToastUtil.showToastMsg(_mActivity, "图片下载失败");
                    }
                }).start();
            }
        });
    }

    private Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The image is built for every message, including copy, which does not use it.
            UMImage image = new UMImage(_mActivity, shopInfoBean.getQrcode());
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
            // Returning false lets the Handler's own handleMessage run, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    /**
     * Shared by all four share targets; success, error and cancel each show a toast, and the start
     * of a share shows nothing.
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
