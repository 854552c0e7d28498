/*
 * Collects a buyer's review of one ordered item, made of three star ratings, a text remark and
 * uploaded photos, then posts it and closes on success. The item arrives in the arguments under
 * "bean" and fills the header in initData. Photos flow from the gallery result into uploadPic,
 * which sends each file in its own request; on success the server path goes into listimages while
 * the local path is shown through imagePaths and ImageAdapter. submit joins listimages with
 * commas, adds the scores taken from the three RatingBar listeners, signs the map, sends it and
 * then posts an order-list refresh event.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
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
import com.cybelor.aoshoping.protocol.OrderGoodsBean;
import com.cybelor.aoshoping.protocol.UploadBean;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.LogUtil;
import com.cybelor.aoshoping.util.PictureFileUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.ClearEditText;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaluateFragment extends BaseSwipeFragment {

    /**
     * Request code passed to the gallery picker and matched in onActivityResult; results carrying
     * any other code are ignored.
     */
    private final int GALLERY_REQUEST_CODE = 100;
    private TextView tv_aftersale_score;
    private TextView tv_business_service_score;
    private TextView tv_goods_name;
    private TextView tv_goods_no;
    private TextView tv_goods_price;
    private TextView tv_goods_special;
    private TextView tv_goods_count;
    private ImageView iv_goods_icon;
    private ClearEditText et_remark;
    private TextView tv_rating_score;
    private TextView tv_submit;
    private RecyclerView gv_images;
    private RatingBar rating_score;
    private RatingBar rating_aftersale_score;
    private RatingBar rating_business_service_score;
    private OrderGoodsBean bean;
    private ImageAdapter imageAdapter;

    /**
     * Adapter data: local paths of uploaded photos in upload order, followed by the "paizhao"
     * placeholder tile. ImageAdapter holds this same list object, so edits here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Server paths returned by uploads, appended in the same callback as their local path, so
     * index i here matches index i of imagePaths; only this list is sent by submit.
     */
    private ArrayList<String> listimages = new ArrayList<>();

    /**
     * Whole-star scores kept by the RatingBar listeners; each stays 0 until its bar changes, and 0
     * is then what submit sends. goodsScore is fed by the after-sale bar and shipScore by the
     * business-service bar.
     */
    private int goodsScore;
    private int shipScore;
    private int score;

    public static EvaluateFragment newInstance(Bundle args) {

        EvaluateFragment fragment = new EvaluateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold an OrderGoodsBean under "bean"; initData skips the header when it is
        // null, but submit reads its order and goods ids directly, so it has to be present before
        // the submit tap.
        bean = (OrderGoodsBean) getArguments().getSerializable("bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches an earlier view before inflating again; here the old parent is cleared of all
        // its children.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        view = inflater.inflate(R.layout.fragment_evaluate, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        new DefaultNavigation.DefaultBuilder(_mActivity,

                (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("提交评价")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                })
                .create();

    }

    @Override
    public void initView(View view) {
        iv_goods_icon = (ImageView) view.findViewById(R.id.iv_goods_icon);
        gv_images = (RecyclerView) view.findViewById(R.id.gv_images);
        tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        tv_goods_no = (TextView) view.findViewById(R.id.tv_goods_no);
        tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
        tv_goods_special = (TextView) view.findViewById(R.id.tv_goods_special);
        tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);

        tv_rating_score = (TextView) view.findViewById(R.id.tv_rating_score);
        tv_business_service_score = (TextView) view.findViewById(R.id.tv_business_service_score);
        tv_aftersale_score = (TextView) view.findViewById(R.id.tv_aftersale_score);

        rating_score = (RatingBar) view.findViewById(R.id.rating_score);
        rating_business_service_score = (RatingBar) view.findViewById(R.id.rating_business_service_score);
        rating_aftersale_score = (RatingBar) view.findViewById(R.id.rating_aftersale_score);

        et_remark = (ClearEditText) view.findViewById(R.id.et_remark);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        rating_score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

               // The label shows the float rating while the field keeps the int cast, which
               // truncates: a rating of 3.5 shows "3.5分" and stores 3.
               tv_rating_score.setText(rating+"分");
               score = (int) rating;
            }
        });

        rating_aftersale_score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                tv_aftersale_score.setText(rating+"分");
                // Sent as goods_score.
                goodsScore = (int) rating;
            }
        });

        rating_business_service_score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                tv_business_service_score.setText(rating+"分");
                // Sent as ship_score.
                shipScore = (int) rating;

            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submit();
            }
        });


        gv_images.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gv_images.setLayoutManager(layoutManager);
        // The adapter keeps a reference to imagePaths itself, so the placeholder added below is
        // part of its data.
        imageAdapter = new ImageAdapter(imagePaths);
        gv_images.setAdapter(imageAdapter);
        // Placeholder tile that opens the gallery. It is added after the adapter is set and must
        // remain the last entry, because a successful upload replaces the last element. A view made
        // again keeps the list, placeholder included.
        if (!imagePaths.contains("paizhao")) {
            imagePaths.add("paizhao");
        }

        initData();
    }

    private void initData() {
        // Header is filled only when a bean arrived; for example a num of 2 shows as "X2" and a
        // barcode of 123 as "条码货号：123".
        if (bean != null) {
            GlideUtil.loadImage(_mActivity, bean.getImg(), iv_goods_icon);
            tv_goods_name.setText(bean.getTitle());
            tv_goods_no.setText("条码货号：" + bean.getBarcode());
            tv_goods_price.setText("¥" + bean.getPrice());
            tv_goods_special.setText(bean.getSpec());
            tv_goods_count.setText("X" + bean.getNum());
        }
    }

    /**
     * Renders each entry of listUrls: "paizhao" becomes the add-picture tile with its delete
     * button hidden, any other value is loaded as an image by path with the delete button shown.
     */
    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<String> listUrls;

        public ImageAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(_mActivity).inflate(R.layout.item_gridview_image, parent, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            String url = listUrls.get(position);
            ImageHolder imageHolder = (ImageHolder) holder;
            if (url.equals("paizhao")) {
                imageHolder.image.setImageResource(R.drawable.ic_add_pic);
                imageHolder.iv_delete.setVisibility(View.GONE);
            } else {
                imageHolder.iv_delete.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(_mActivity, url, imageHolder.image);
            }
            imageHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the same position from both lists, relying on the shared indexing of
                    // uploaded entries and server paths; notifyDataSetChanged rebinds every tile,
                    // so each listener gets a fresh position.
                    ImageAdapter.this.listUrls.remove(position);
                    listimages.remove(position);
                    ImageAdapter.this.notifyDataSetChanged();
                }
            });

            imageHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imgUrl = listUrls.get(position);
                    // Only the placeholder tile reacts to a tap, opening the gallery with
                    // GALLERY_REQUEST_CODE so the pick returns to onActivityResult.
                    if (imgUrl.equals("paizhao")) {
                        PictureFileUtil.openGalleryPic(EvaluateFragment.this, GALLERY_REQUEST_CODE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {

            return listUrls.size();
        }

        public class ImageHolder extends RecyclerView.ViewHolder {

            public ImageView iv_delete;
            public ImageView image;
            public RelativeLayout layout;

            public ImageHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.imageView);
                iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                layout = (RelativeLayout) view.findViewById(R.id.layout);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick for the gallery code is handled; each selected file starts its own
        // upload, so three files mean three requests, whose entries are appended in the order the
        // responses arrive.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    //图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        LogUtil.e("获取图片路径成功:" + media.getPath());
                        // 上传并显示
                        uploadPic(media.getPath());
                    }
                    break;

            }
        }
    }

    /**
     * 上传图片
     *
     * @param goodsImg 本地图片路径
     */
    private void uploadPic(final String goodsImg) {
        showLoading();
        final File file = new File(goodsImg);
        // 生成图片的RequestBody
        RequestBody requestBody;
        // The file is sent as multipart field "file" typed image/jpeg whatever its extension,
        // through a client given mdialog.
        requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // 最后创建一个MultipartBody.Part
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RetrofitUtils.getInstance(_mActivity, mdialog)
                .getService()
                .uploadPic(part)
                .enqueue(new Callback<BaseResp<UploadBean>>() {
                    @Override
                    public void onResponse(Call<BaseResp<UploadBean>> call, Response<BaseResp<UploadBean>> response) {
                        stopLoading();
                        if (null != response.body()) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                UploadBean succBean = response.body().getData();
                                // The server's path is what gets recorded and later joined into the
                                // img parameter; the tile shows the local file.
                                listimages.add(succBean.getPath());
                                // Takes the placeholder off the end, appends the local path and
                                // puts the placeholder back: ["paizhao"] becomes ["/sdcard/a.jpg",
                                // "paizhao"], keeping the add tile last.
                                imagePaths.remove(imagePaths.size() - 1);
                                imagePaths.add(goodsImg);
                                imagePaths.add("paizhao");
                                imageAdapter.notifyDataSetChanged();
                            } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                                // A need-login code opens the SMS login screen through an event;
                                // the picked photo is not added to either list.
                                EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                            }
                            // Runs for every non-null body, success included, so the server's
                            // message is toasted each time.
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        } else {
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<UploadBean>> call, Throwable t) {
                        stopLoading();
                        // On a network failure neither list changes, so the photo simply does not
                        // appear and can be picked again.
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }


    private void submit() {

        // Joins listimages with commas: ["p/1.jpg", "p/2.jpg"] gives "p/1.jpg,p/2.jpg"; an empty
        // list leaves the buffer empty and img is sent as "".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < listimages.size(); i++) {
            stringBuffer.append(listimages.get(i));
            stringBuffer.append(",");

        }
        if (stringBuffer.length() > 1) {
            // Removes the trailing comma the loop appends after the last path.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        Map<String, Object> body = new HashMap<>();
        body.put(Constant.TOKEN, SignUtil.getToken());
        body.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        body.put("order_id", bean.getOrderId());
        body.put("goods_id", bean.getGoodsId());
        body.put("goods_score", goodsScore);
        body.put("ship_score", shipScore);
        body.put("score", score);
        body.put("content", et_remark.getText().toString());
        body.put("img", stringBuffer.toString());
        // Computed from the map after every other entry is in it; a new field must be put above
        // this line so the map passed to getSignature already holds it.
        body.put(Constant.SIGNATURE, SignUtil.getSignature(body));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().evaluateOrder(body).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (null != response.body()) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // On success the screen pops first, then the order list is told to refresh
                        // through MESSAGE_CODE_UPDATE_ORDER_LIST; any other status keeps the
                        // screen and its inputs open.
                        pop();
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_ORDER_LIST, ""));
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                // Network failure stops the loading indicator and shows a generic network message;
                // ratings, remark and photos stay as entered.
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });

    }
}
