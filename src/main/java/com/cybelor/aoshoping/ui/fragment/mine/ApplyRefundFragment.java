/*
 * Shows one ordered item and lets the user file a refund request for it, from arguments that carry
 * the goods bean, the order number and an order status. initView wires the form and then starts
 * loadReasonData, which fills the reason list that the reason dialog reads; the two dialogs report
 * their choices back through reasonHandler and typeHandler. Images picked from the gallery come
 * back through onActivityResult and are uploaded one by one by uploadPic. Each upload adds the
 * server path to listimages and the local path to imagePaths, which drives ImageAdapter. submit
 * sends the selections, the joined server paths and the typed fields as one signed request.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.cybelor.aoshoping.view.WarningDialgoManager;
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

/**
 * 申请退款
 */
public class ApplyRefundFragment extends BaseSwipeFragment {

    private ClearEditText et_refund_amount;

    private ImageView iv_goods_icon;
    private TextView tv_goods_name, tv_goods_no, tv_goods_price, tv_goods_special, tv_goods_count;
    private TextView tv_order_no;
    private RelativeLayout rl_refund_reson, rl_refund_type;
    private ClearEditText et_refund_phone;
    private ClearEditText et_refund_remark;
    private RecyclerView gv_images;
    private TextView tv_submit;

    private TextView tv_refund_reason,tv_refund_type;

    /**
     * Read from the "bean" argument; initData shows it only when it is non-null, but submit reads
     * its id without checking.
     */
    private OrderGoodsBean goodsBean;
    private String orderSn;
    /**
     * Defaults to -2 when the argument is absent; only the value 1 changes behaviour, by fixing
     * the refund type to 1 and locking the type row.
     */
    private int status;

    private final int GALLERY_REQUEST_CODE=100;

    /**
     * Shared by reference with the reason dialog, so reasons loaded after the dialog was built
     * still reach it through the same list.
     */
    private List<String> reasons=new ArrayList<>();
    private String selectReason="";
    /**
     * 0 means nothing chosen and blocks submission; typeHandler sets 1 for 仅退款 and any other
     * number for 退款退货.
     */
    private int selectRefundType=0;

    /**
     * Local paths for display, always ending in the "paizhao" add tile; ImageAdapter holds this
     * same list instance.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Server paths of uploaded images, kept index-aligned with imagePaths: entry i here belongs to
     * entry i there, because each successful upload appends to both.
     */
    private ArrayList<String> listimages = new ArrayList<>();
    private ImageAdapter imageAdapter;

    /**
     * Callers must pass a bundle, since onCreate reads getArguments() without a null check; the
     * keys used are "bean", "orderSn" and "status".
     */
    public static ApplyRefundFragment newInstance(Bundle bundle) {
        ApplyRefundFragment fragment = new ApplyRefundFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsBean = (OrderGoodsBean) getArguments().getSerializable("bean");
        orderSn = getArguments().getString("orderSn", "");
        status=getArguments().getInt("status",-2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
//如果 view 已经被加载，则把 view 从他的父节点里移除
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // A new view is inflated every time, so each field is looked up again in initView, while
        // the lists and selections kept in fields carry over.
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_apply_refund, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // The builder is attached to the parent of ll_toolbar; the back button hides the keyboard
        // before popping so it does not stay open over the previous screen.
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent()).setCenterColor(R.color.white).setCenterText("申请退款").setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                pop();
            }
        }).create();
    }

    @Override
    public void initView(View view) {
        et_refund_amount = (ClearEditText) view.findViewById(R.id.et_refund_amount);
        iv_goods_icon = (ImageView) view.findViewById(R.id.iv_goods_icon);
        tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        tv_goods_no = (TextView) view.findViewById(R.id.tv_goods_no);
        tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
        tv_goods_special = (TextView) view.findViewById(R.id.tv_goods_special);
        tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
        tv_order_no=(TextView) view.findViewById(R.id.tv_order_no);
        rl_refund_reson=(RelativeLayout)view.findViewById(R.id.rl_refund_reson);
        rl_refund_type=(RelativeLayout)view.findViewById(R.id.rl_refund_type);
        et_refund_phone=(ClearEditText)view.findViewById(R.id.et_refund_phone);
        et_refund_remark=(ClearEditText)view.findViewById(R.id.et_refund_remark);
        gv_images=(RecyclerView)view.findViewById(R.id.gv_images);
        tv_submit=(TextView)view.findViewById(R.id.tv_submit);
        tv_refund_reason=(TextView)view.findViewById(R.id.tv_refund_reason);
        tv_refund_type=(TextView)view.findViewById(R.id.tv_refund_type);
        // Turned off so the horizontal image strip does not take part in the outer layout's nested
        // scrolling.
        gv_images.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gv_images.setLayoutManager(mLayoutManager);
        imageAdapter = new ImageAdapter(imagePaths);
        gv_images.setAdapter(imageAdapter);
        // With status 1 the type is preset to 1 (仅退款), so the type check in the submit handler
        // passes without opening the dialog.
        if(status==1){
            selectRefundType=1;
            tv_refund_type.setText("仅退款");
        }
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (type, reason, amount) and stop at the first miss; phone,
                // remark and images are optional and go to the server even when empty.
                if(selectRefundType==0){
                    ToastUtil.showToastMsg(_mActivity,"请选择退款类型");
                    return;
                }
                if(TextUtils.isEmpty(selectReason)){
                    ToastUtil.showToastMsg(_mActivity,"请选择退款原因");
                    return;
                }
                if(TextUtils.isEmpty(et_refund_amount.getText().toString())){
                    ToastUtil.showToastMsg(_mActivity,"请输入退款金额");
                    return;
                }
                submit();
            }
        });

        rl_refund_reson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current selectReason is passed so the dialog can show it; the choice arrives
                // later as a DIALOG_HANDLE message on reasonHandler.
                WarningDialgoManager.createRefundReasonDialog(_mActivity,
                        reasonHandler, reasons, selectReason);
            }
        });

        rl_refund_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is locked for status 1, matching the preset made above; for any other
                // status the current type is sent as a string along with the status.
                if(status==1){
                    return;
                }
                WarningDialgoManager.createRefundTypeDialog(_mActivity,
                        typeHandler, selectRefundType+"", status);
            }
        });
        // Runs after every view is found, since initData writes into those views; loadReasonData
        // then shows the loading indicator and fetches reasons.
        initData();
        loadReasonData();
        // The placeholder is added after the adapter is attached. That works because the adapter
        // keeps a reference to imagePaths rather than its own list. A view made again keeps the
        // list, placeholder included.
        if (!imagePaths.contains("paizhao")) {
            imagePaths.add("paizhao");
        }
    }

    private void initData(){
        if(goodsBean!=null){
            GlideUtil.loadImage(_mActivity,goodsBean.getImg(),iv_goods_icon);
            tv_goods_name.setText(goodsBean.getTitle());
            tv_goods_no.setText("条码货号："+goodsBean.getBarcode());
            tv_goods_price.setText("¥"+goodsBean.getPrice());
            tv_goods_special.setText(goodsBean.getSpec());
            tv_goods_count.setText("X"+goodsBean.getNum());
            tv_order_no.setText("订单编号："+orderSn);
        }
    }

    //退款原因
    @SuppressLint("HandlerLeak")
    public Handler reasonHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Other message codes are ignored; returning false lets the Handler go on to its own
            // handleMessage after the callback.
            if (msg.what == MessageCode.DIALOG_HANDLE) {
                selectReason=msg.obj.toString();
                tv_refund_reason.setText(selectReason);
            }
            return false;
        }
    });

    //退款类型
    @SuppressLint("HandlerLeak")
    public Handler typeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MessageCode.DIALOG_HANDLE) {
                // The dialog sends the type as text, so it is parsed back to an int here; the
                // label shows 仅退款 only for 1.
                selectRefundType=Integer.valueOf(msg.obj.toString());
                tv_refund_type.setText(selectRefundType==1?"仅退款":"退款退货");
            }
            return false;
        }
    });

    private void submit(){
        // Joins the server paths with commas, e.g. ["a.jpg","b.jpg"] gives "a.jpg,b.jpg," and the
        // trim below makes it "a.jpg,b.jpg"; with no images the string stays "".
        StringBuffer sbImgUrl=new StringBuffer();
        for (int i=0;i<listimages.size();i++){
            sbImgUrl.append(listimages.get(i));
            sbImgUrl.append(",");
        }
        if(sbImgUrl.length()>1){
            sbImgUrl.deleteCharAt(sbImgUrl.length()-1);
        }
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put("ogId", goodsBean.getId());
        params.put("reason",selectReason);
        params.put("type",selectRefundType);
        params.put("phone", et_refund_phone.getText().toString());
        params.put("content", et_refund_remark.getText().toString());
        params.put("imgs", sbImgUrl.toString());
        params.put("amount", et_refund_amount.getText().toString());
        // The signature is computed over the map as filled so far, so it has to be the last entry
        // put; a parameter added after this line would not be covered.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().applyRefund(params).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                // A null body means the server reply could not be read as BaseResp, which gets the
                // generic server error message.
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // On success the fragment stack is popped back to OrderInfoFragment and
                        // the order list is told to refresh through EventBus.
                        popTo(OrderInfoFragment.class,true);
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_REFRESH_ORDER_LIST, ""));
                    }else{
                        // Success is judged by getStatus, while the login check uses getCode; a
                        // need-login code opens the SMS login screen.
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        }
                    }
                    // The server's message is shown in both the success and the failure case.
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    private void loadReasonData(){
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        // Only the token is signed here; no user access token is sent for this lookup.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService().getRefundReason(params).enqueue(new Callback<BaseResp<List<String>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<String>>> call, Response<BaseResp<List<String>>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // An empty or null reason list leaves any earlier reasons in place rather
                        // than clearing them.
                        if(response.body().getData()!=null&&response.body().getData().size()>0){
                            reasons.clear();
                            reasons.addAll(response.body().getData());
                        }
                    }else{
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<String>>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for GALLERY_REQUEST_CODE is handled; cancelled picks and other
        // request codes do nothing beyond the base class.
        if(resultCode == Activity.RESULT_OK){
            List<LocalMedia> selectList = null;
            switch(requestCode){
                case GALLERY_REQUEST_CODE:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Each picked image starts its own upload, so several requests can be in
                    // flight; the order they finish in decides the order in both image lists.
                    for (LocalMedia localMedia : selectList) {
                        LogUtil.e("获取图片路径成功:" + localMedia.getPath());
                        uploadPic(localMedia.getPath());
                    }
                    break;
            }
        }
    }

    private void uploadPic(final String filePath){
        showLoading();
        File file = new File(filePath);
        // The part is named "file" and always labelled image/jpeg, whatever the file's real type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RetrofitUtils.getInstance(_mActivity, mdialog).getService().uploadPic(part)
                .enqueue(new Callback<BaseResp<UploadBean>>() {
                @Override
                public void onResponse(Call<BaseResp<UploadBean>> call, Response<BaseResp<UploadBean>> response) {
                    stopLoading();
                    if (response.body() != null) {
                        if (response.body().getStatus() == MessageCode.SUCCESS) {
                            UploadBean uploadBean= response.body().getData();
                            listimages.add(uploadBean.getPath());
                            // Removes the trailing "paizhao" tile, appends the new local path,
                            // then appends the tile again, so the add tile stays last; e.g.
                            // ["x","paizhao"] becomes ["x","new","paizhao"]. A failed status
                            // leaves both lists unchanged.
                            imagePaths.remove(imagePaths.size()-1);
                            imagePaths.add(filePath);
                            imagePaths.add("paizhao");
                            imageAdapter.notifyDataSetChanged();
                        }
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    } else {
                        ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                    }
                }

                @Override
                public void onFailure(Call<BaseResp<UploadBean>> call, Throwable t) {
                    stopLoading();
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            });
    }

    /**
     * Shows one cell per entry of the shared imagePaths list: a picture with a delete icon for
     * each local path, and an add tile for "paizhao".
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
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final String url = listUrls.get(position);
            ImageHolder imageHolder = (ImageHolder) holder;

            // The add tile hides the delete icon, so only real images can be removed.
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
                    // The same index is removed from both lists, which relies on their alignment;
                    // the placeholder has no delete icon, so a delete never hits the index past
                    // the end of listimages. notifyDataSetChanged rebinds every cell, so the
                    // positions captured in these listeners are refreshed.
                    listUrls.remove(position);
                    listimages.remove(position);
                    notifyDataSetChanged();
                }
            });

            imageHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the add tile opens the gallery; tapping an image cell does nothing.
                    if (listUrls.get(position).equals("paizhao")) {
                        PictureFileUtil.openGalleryPic(ApplyRefundFragment.this,GALLERY_REQUEST_CODE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the add tile too, so the strip shows uploaded images plus one.
            return listUrls.size();
        }

        public class ImageHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public ImageView iv_delete;
            public RelativeLayout layout;

            public ImageHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.imageView);
                iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
                layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            }
        }
    }
}
