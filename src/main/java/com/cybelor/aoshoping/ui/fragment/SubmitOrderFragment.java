/*
 * Shows an order-confirmation screen for the ConfirmOrderBean passed in the arguments, lets the
 * user choose an address, coupons, a payment method and a delivery mode, then submits the order
 * and starts a payment SDK. Choices made on other screens come back as EventBus MessageEvents to
 * updateSelectData. That method changes the shared fields (bean's address, payType, the coupon
 * beans and ids), which buildTotal and submitOrder read later. On submit, submitOrder posts a
 * signed map. If the order is not already paid, gotoPay asks the server for payment parameters,
 * and wechatPay or alipayOrder uses them. The Alipay result returns through mHandler. EventBus
 * registration in onCreate and unregistration in onDestroy enclose every event delivery.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.AddressBean;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.ConfirmGoodsBean;
import com.cybelor.aoshoping.protocol.ConfirmOrderBean;
import com.cybelor.aoshoping.protocol.CouponBean;
import com.cybelor.aoshoping.protocol.SubmitOrderData;
import com.cybelor.aoshoping.protocol.SubmitOrderGoodsInfo;
import com.cybelor.aoshoping.protocol.WechatPayResult;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.mine.ManageAddressFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.GsonUtil;
import com.cybelor.aoshoping.util.PayResult;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Swipe-back fragment built through newInstance. onCreate reads the "bean" and "entWay" keys
 * straight from the arguments, so the Bundle must carry a Serializable ConfirmOrderBean under
 * "bean".
 */
public class SubmitOrderFragment extends BaseSwipeFragment {

    private LinearLayout llAddGoods;
    private ImageView ivShopicon;
    private TextView tv_address;
    private TextView tv_namephone;
    private TextView tv_shop_name, tv_order_numprice, tv_goods_coupon, tv_activities_coupon, tv_pay_style, tv_order_info;
    private CheckBox cb_service, cb_wuliu;
    private ConfirmOrderBean bean;
    private LinearLayout ll_coupon, ll_score;

    /**
     * Stays empty until a pay-style event arrives, and the submit button refuses to go on while it
     * is empty. It is compared against Constant.ALIPAY, WECHATPAY and UNIONPAY, and is sent as
     * "payType" on submit.
     */
    private String payType = "";//1支付宝 2微信 3 银联
    /**
     * The value "2" switches the screen to points mode: the coupon row is hidden, the score row is
     * shown, item prices show integral price and points, and the total appends the point count.
     * Any other value, including null or empty, gives normal money mode.
     */
    private String entWay = "";
    /**
     * Sum of item quantities, added up by initData and reused by buildTotal whenever a coupon
     * selection redraws the total.
     */
    int totalNum = 0;
    private TextView tv_score_price, tv_score_deduct, tv_deduct_score_num;
    /**
     * Tags messages posted from the Alipay background thread so that mHandler can tell them apart.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Coupon ids sent as "gCoupon" and "pCoupon" on submit. Each stays "0" until the matching
     * coupon event replaces it.
     */
    private String gCoupon = "0";
    private String pCoupon = "0";


    /**
     * Most recently selected goods coupon and activity coupon. While one is null, buildTotal
     * subtracts nothing for it.
     */
    CouponBean couponGoodsBean, couponPTBean;


    /**
     * Callers must put the ConfirmOrderBean under "bean" and may add "entWay". Both are read in
     * onCreate.
     */
    public static SubmitOrderFragment newInstance(Bundle args) {

        SubmitOrderFragment fragment = new SubmitOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before the picker screens post their results, or
        // updateSelectData would miss them. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        // This bean is the single source for the page. updateSelectData later replaces its send
        // address in place, and submitOrder reads it.
        bean = (ConfirmOrderBean) getArguments().getSerializable("bean");
        entWay = getArguments().getString("entWay");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If an earlier view is still attached, its parent's children are all removed first, so
        // the fresh inflation is not added next to a stale copy.
        if (view != null) {
            ViewGroup mViewGroup = (ViewGroup) view.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeAllViews();
            }
        }
        view = inflater.inflate(R.layout.fragment_submit_order, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View v) {
        // The builder attaches to the parent of ll_toolbar, not to ll_toolbar itself.
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) v.findViewById(R.id.ll_toolbar).getParent());
        builder.setCenterColor(R.color.white).setCenterText("确认订单");
        builder.setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        builder.create();
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen address comes back later as a MESSAGE_CODE_SELECT_ADDRESS event
                // rather than as a return value.
                EventBus.getDefault().post(new StartBrotherEvent(ManageAddressFragment.newInstance(new Bundle())));
            }
        });

        view.findViewById(R.id.rl_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("shopId", bean.getShop().getId());
                EventBus.getDefault().post(new StartBrotherEvent(ShopFragment.newInstance(bundle)));
            }
        });
        tv_order_numprice = (TextView) view.findViewById(R.id.tv_order_numprice);
        ll_coupon = (LinearLayout) view.findViewById(R.id.ll_coupon);
        tv_namephone = (TextView) view.findViewById(R.id.tv_name_phone);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        ivShopicon = (ImageView) view.findViewById(R.id.iv_shop_icon);
        llAddGoods = (LinearLayout) view.findViewById(R.id.llAddGoods);
        tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        ll_score = (LinearLayout) view.findViewById(R.id.ll_score);
        tv_score_price = (TextView) view.findViewById(R.id.tv_score_price);
        tv_score_deduct = (TextView) view.findViewById(R.id.tv_score_deduct);
        tv_deduct_score_num = (TextView) view.findViewById(R.id.tv_deduct_score_num);
        tv_goods_coupon = (TextView) view.findViewById(R.id.tv_goods_coupon);
        tv_activities_coupon = (TextView) view.findViewById(R.id.tv_activities_coupon);
        tv_pay_style = (TextView) view.findViewById(R.id.tv_pay_style);
        tv_order_info = (TextView) view.findViewById(R.id.tv_order_info);
        cb_service = (CheckBox) view.findViewById(R.id.cb_service);
        cb_wuliu = (CheckBox) view.findViewById(R.id.cb_wuliu);

        //积分
        if (!TextUtils.isEmpty(entWay)) {
            if (entWay.equals("2")) {
                ll_coupon.setVisibility(View.GONE);
                ll_score.setVisibility(View.VISIBLE);
            } else {
                ll_coupon.setVisibility(View.VISIBLE);
            }
        } else {
            ll_coupon.setVisibility(View.VISIBLE);
        }


        tv_goods_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a comma-separated id list, for example ids 12 and 34 give "12,34".
                // deleteCharAt strips the trailing comma, which requires at least one item in the
                // goods list.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < bean.getGoods().size(); i++) {
                    sb.append(bean.getGoods().get(i).getGoodsId());
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                Bundle bundle = new Bundle();
                bundle.putString("totalAmout", String.valueOf(bean.getTotalMoney()));
                bundle.putString("goodsId", sb.toString());
                // The type value separates this goods-coupon picker from the activity-coupon
                // picker below, which passes "1". The selection returns as an update-coupon event.
                bundle.putString("type", "2");
                EventBus.getDefault().post(new StartBrotherEvent(OrderCouponFragment.newInstance(bundle)));
            }
        });


        tv_activities_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < bean.getGoods().size(); i++) {
                    sb.append(bean.getGoods().get(i).getGoodsId());
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                Bundle bundle = new Bundle();
                bundle.putString("totalAmout", String.valueOf(bean.getTotalMoney()));
                bundle.putString("goodsId", sb.toString());
                bundle.putString("type", "1");
                EventBus.getDefault().post(new StartBrotherEvent(OrderCouponFragment.newInstance(bundle)));
            }
        });

        view.findViewById(R.id.rl_select_paystyle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // PayFragment gets the order total. Its choice comes back as
                // MESSAGE_CODE_SELECT_PAY_STYLE and becomes payType.
                bundle.putString("totalAmout", String.valueOf(bean.getTotalMoney()));
                EventBus.getDefault().post(new StartBrotherEvent(PayFragment.newInstance(bundle)));
            }
        });

        //提交订单
        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: address, then payment method, then login. The first one
                // that fails shows a toast or opens the SMS login page and stops, so submitOrder
                // can rely on a non-null send address and a non-empty payType.
                if (bean.getSend() == null || TextUtils.isEmpty(bean.getSend().getReceiver())) {
                    ToastUtil.showToastMsg(_mActivity, "请选择收货地址");
                    return;
                }
                if (TextUtils.isEmpty(payType)) {
                    ToastUtil.showToastMsg(_mActivity, "请选择支付方式");
                    return;
                }
                if (StringUtil.isEmpty(RuntimeApplication.instance().getUserAccessToken())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    return;
                }
                submitOrder();
            }
        });
        // Together with the listener below, this makes the two boxes exclusive when either is
        // checked. Unchecking one leaves both unchecked, and submitOrder then sends sendType "2",
        // because it looks only at cb_service.
        cb_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cb_wuliu.setChecked(false);
                }
            }
        });
        cb_wuliu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cb_service.setChecked(false);
                }
            }
        });
        initData();
    }

    private void initData() {
        // The address counts as present only when its site is non-empty. Here the line is built
        // from getSite, while updateSelectData builds it from getDetail.
        if (bean.getSend() != null && !StringUtil.isEmpty(bean.getSend().getSite())) {
            tv_namephone.setText(bean.getSend().getReceiver() + "      " + bean.getSend().getPhone());
            tv_address.setText(bean.getSend().getProvince() + bean.getSend().getCity() + bean.getSend().getCountry() + bean.getSend().getSite());
        } else {
            tv_namephone.setText("请选择地址");
        }
        GlideUtil.loadImage(_mActivity, bean.getShop().getLogo(), ivShopicon);
        tv_shop_name.setText(bean.getShop().getName());
        // Clears earlier rows so that a repeated initData does not stack duplicate goods.
        llAddGoods.removeAllViews();

        if (!TextUtils.isEmpty(entWay)) {
            if (entWay.equals("2")) {
                tv_score_price.setText("¥" + bean.getTotalMoney());
                tv_score_deduct.setText("积分抵扣" + bean.getTotalScore());
            }
        }
        for (int i = 0; i < bean.getGoods().size(); i++) {
            ConfirmGoodsBean goodsBean = bean.getGoods().get(i);
            // Quantities accumulate into the field, for example quantities 2 and 3 give totalNum
            // 5.
            totalNum += goodsBean.getSpec().getNumber();

            View view = LayoutInflater.from(_mActivity).inflate(R.layout.item_confirmorder_goods, null);
            TextView tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            TextView tvGoodsNo = (TextView) view.findViewById(R.id.tv_goods_no);
            TextView tvGoodsSpecial = (TextView) view.findViewById(R.id.tv_goods_special);
            TextView tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            TextView tvGoodsCount = (TextView) view.findViewById(R.id.tv_goods_count);
            ImageView ivGoodsIcon = (ImageView) view.findViewById(R.id.iv_goods_icon);
            GlideUtil.loadImage(_mActivity, goodsBean.getImg(), ivGoodsIcon);
            tvGoodsNo.setText("条码货号：" + goodsBean.getBarcode());
            if (!TextUtils.isEmpty(entWay)) {
                if (entWay.equals("2")) {
                    // In points mode each row shows the integral price followed by the point cost,
                    // not the normal sell price.
                    tvGoodsPrice.setText("¥" + goodsBean.getSpec().getIntegralPrice() + "积分：" + goodsBean.getSpec().getIntegral());
                } else {
                    tvGoodsPrice.setText("¥" + goodsBean.getSpec().getSellPrice());
                }
            } else {
                tvGoodsPrice.setText("¥" + goodsBean.getSpec().getSellPrice());
            }
            tvGoodsCount.setText("X" + goodsBean.getSpec().getNumber());
            tvGoodsName.setText(goodsBean.getTitle());
            if (goodsBean.getSpec() != null) {
                StringBuffer sb = new StringBuffer();
                // Each spec pair becomes "name：value" followed by a run of spaces, so two pairs
                // read like "颜色：红      尺码：L      ".
                for (int j = 0; j < goodsBean.getSpec().getSpecArray().size(); j++) {
                    sb.append(goodsBean.getSpec().getSpecArray().get(j).getName() + "：" + goodsBean.getSpec().getSpecArray().get(j).getValue());
                    sb.append("      ");
                }
                tvGoodsSpecial.setText(sb.toString());
            }
            llAddGoods.addView(view);
        }


        // Defaults to logistics. The loop then applies each send mode the shop offers, so the last
        // recognised entry wins: ["1","2"] ends on logistics and ["1"] ends on in-store.
        cb_service.setChecked(false);
        cb_wuliu.setChecked(true);

        for (int i = 0; i < bean.getShop().getSend().size(); i++) {
            if (bean.getShop().getSend().get(i).equals("1")) {//到店
                cb_service.setChecked(true);
                cb_wuliu.setChecked(false);
            }
            if (bean.getShop().getSend().get(i).equals("2")) {//物流
                cb_service.setChecked(false);
                cb_wuliu.setChecked(true);
            }
        }
        // Html.fromHtml is needed because both builders emit font and br tags.
        tv_order_info.setText(Html.fromHtml(buildOrderInfo()));
        tv_order_numprice.setText(Html.fromHtml(buildTotal(totalNum)));
    }

    /**
     * The amount due is totalMoney minus both coupon amounts, clamped at zero. For example, 100 −
     * 20.5 − 10 gives "¥69.5", and 5 − 10 gives "¥0". Coupon money is parsed with
     * Double.parseDouble, so a non-numeric value throws NumberFormatException.
     */
    private String buildTotal(int totalNum) {
        double goodsCouponAmount = 0;
        double PTCouponAmount = 0;
        if (couponGoodsBean != null) {
            goodsCouponAmount = Double.parseDouble(couponGoodsBean.getMoney());
        }
        if (couponPTBean != null) {
            PTCouponAmount = Double.parseDouble(couponPTBean.getMoney());
        }
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(entWay)) {
            if (entWay.equals("2")) {
                sb.append("共");
                sb.append(String.valueOf(totalNum));
                sb.append("件商品");
                // "#.##" keeps at most two decimals and drops trailing zeros, so 70.0 prints "70".
                // It rounds half-even by default, so 1.005 may print "1" or "1.01" depending on
                // its binary value.
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                double payAmount = bean.getTotalMoney() - goodsCouponAmount - PTCouponAmount;
                if (payAmount < 0) {
                    payAmount = 0;
                }
                sb.append("<font color = '#F2730C' >");
                sb.append("  ¥");
                sb.append(decimalFormat.format(payAmount));
                sb.append("  积分");
                // Points mode appends the bean's total score inside the same coloured span as the
                // money.
                sb.append(bean.getTotalScore());
                sb.append("</font>");
                // The empty check runs before parseDouble, so a missing fee is skipped instead of
                // throwing. The fee is only displayed in brackets and is never added to payAmount.
                if (!TextUtils.isEmpty(bean.getServeMoney()) && Double.parseDouble(bean.getServeMoney()) > 0) {
                    sb.append("(");
                    sb.append("增值费");
                    sb.append("<font color = '#F2730C' >");
                    sb.append("¥" + bean.getServeMoney());
                    sb.append("</font>");
                    sb.append(")");
                }
            } else {
                sb.append("共");
                sb.append(String.valueOf(totalNum));
                sb.append("件商品");
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                double payAmount = bean.getTotalMoney() - goodsCouponAmount - PTCouponAmount;
                if (payAmount < 0) {
                    payAmount = 0;
                }
                sb.append("<font color = '#F2730C' >");
                sb.append("  ¥");
                sb.append(decimalFormat.format(payAmount));
                sb.append("</font>");
                if (!TextUtils.isEmpty(bean.getServeMoney()) && Double.parseDouble(bean.getServeMoney()) > 0) {
                    sb.append("(");
                    sb.append("增值费");
                    sb.append("<font color = '#F2730C' >");
                    sb.append("¥" + bean.getServeMoney());
                    sb.append("</font>");
                    sb.append(")");
                }
            }
        } else {
            sb.append("共");
            sb.append(String.valueOf(totalNum));
            sb.append("件商品");
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            double payAmount = bean.getTotalMoney() - goodsCouponAmount - PTCouponAmount;
            if (payAmount < 0) {
                payAmount = 0;
            }
            sb.append("<font color = '#F2730C' >");
            sb.append("  ¥");
            sb.append(decimalFormat.format(payAmount));
            sb.append("</font>");
            if (!TextUtils.isEmpty(bean.getServeMoney()) && Double.parseDouble(bean.getServeMoney()) > 0) {
                sb.append("(");
                sb.append("增值费");
                sb.append("<font color = '#F2730C' >");
                sb.append("¥" + bean.getServeMoney());
                sb.append("</font>");
                sb.append(")");
            }
        }

        return sb.toString();
    }

    /**
     * Two HTML lines, order time and shop name, separated by br tags for Html.fromHtml.
     */
    private String buildOrderInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("时间：").append(bean.getTime()).append("<br/>");
        sb.append("商家：").append(bean.getShop().getName()).append("<br/>");
        return sb.toString();
    }

    /**
     * One subscriber handles every selection code. EventBus's default POSTING mode runs it on the
     * sender's thread, and it updates views directly.
     */
    @Subscribe
    public void updateSelectData(MessageEvent event) {
        if (event.code == MessageCode.MESSAGE_CODE_SELECT_ADDRESS) {
            // A null parse resets the label but still stores null into bean, so the submit button
            // will ask for an address again.
            AddressBean addressBean = GsonUtil.fromJson(event.message, AddressBean.class);
            if (addressBean != null) {
                tv_namephone.setText(addressBean.getReceiver() + "      " + addressBean.getPhone());
                tv_address.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getCountry() + addressBean.getDetail());
            } else {
                tv_namephone.setText("请选择地址");
            }
            bean.setSend(addressBean);
        }
        if (event.code == MessageCode.MESSAGE_CODE_SELECT_PAY_STYLE) {
            // An unrecognised value is still stored as payType, but it leaves the label unchanged.
            payType = event.message;
            if (payType.equals(Constant.ALIPAY)) {
                tv_pay_style.setText("已选支付宝");
            }
            if (payType.equals(Constant.WECHATPAY)) {
                tv_pay_style.setText("已选微信");
            }
            if (payType.equals(Constant.UNIONPAY)) {
                tv_pay_style.setText("已选银联");
            }
        }
        if (event.code == MessageCode.MESSAGE_CODE_UPDATE_GOODS_COUPON) {
            // The parsed coupon's id replaces the "0" default. The total is then rebuilt with the
            // already-counted totalNum, so only the coupon subtraction changes.
            couponGoodsBean = GsonUtil.fromJson(event.message, CouponBean.class);
            gCoupon = String.valueOf(couponGoodsBean.getCouponId());

            tv_goods_coupon.setText("-¥" + couponGoodsBean.getMoney());
            tv_order_numprice.setText(Html.fromHtml(buildTotal(totalNum)));
        }
        if (event.code == MessageCode.MESSAGE_CODE_UPDATE_ACTIVY_COUPON) {
            couponPTBean = GsonUtil.fromJson(event.message, CouponBean.class);
            pCoupon = String.valueOf(couponPTBean.getCouponId());

            tv_activities_coupon.setText("-¥" + couponPTBean.getMoney());
            tv_order_numprice.setText(Html.fromHtml(buildTotal(totalNum)));
        }
        // Posted when a payment finishes outside this fragment. Closing the screen prevents a
        // second submission of the same order.
        if (event.code == MessageCode.MESSAGE_CODE_PAY_SUCCESS) {
            pop();
        }
    }

    /**
     * One SubmitOrderGoodsInfo is built per cart item. Numeric ids and quantities are turned into
     * strings by appending "", and the list is sent as a JSON string.
     */
    private void submitOrder() {
        List<SubmitOrderGoodsInfo> goodsInfo = new ArrayList<>();
        for (int i = 0; i < bean.getGoods().size(); i++) {
            SubmitOrderGoodsInfo info = new SubmitOrderGoodsInfo();
            info.setGoodsId(bean.getGoods().get(i).getGoodsId() + "");
            info.setNumber(bean.getGoods().get(i).getSpec().getNumber() + "");
            info.setServeId(bean.getGoods().get(i).getServeId() + "");
            info.setSpecId(bean.getGoods().get(i).getSpec().getId() + "");
            info.setEntWay(bean.getGoods().get(i).getEntWay());
            goodsInfo.add(info);
        }
        // SignUtil.getSignature signs the entries already in the map, so the signature must be put
        // last. Any parameter added after it would not be covered.
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("shopId", bean.getShop().getId());
        // Only cb_service decides the value: "1" when it is checked, otherwise "2".
        map.put("sendType", cb_service.isChecked() ? "1" : "2");
        map.put("gCoupon", gCoupon);
        map.put("pCoupon", pCoupon);
        // getSend() is non-null here because the submit click handler checked it before calling
        // this method.
        map.put("site", bean.getSend().getId());
        map.put("payType", payType);
        map.put("goodsInfo", GsonUtil.toJson(goodsInfo));
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        // The request runs asynchronously, and the loading indicator is stopped in both the
        // response and the failure callbacks.
        RetrofitUtils.getInstance(_mActivity, null).getService().submitOrder(map).enqueue(new Callback<BaseResp<SubmitOrderData>>() {
            @Override
            public void onResponse(Call<BaseResp<SubmitOrderData>> call, Response<BaseResp<SubmitOrderData>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        SubmitOrderData data = response.body().getData();
                        // Status 1 means the server has already settled the order. The fragment
                        // closes and posts refresh events for user info and the shopping cart
                        // instead of starting a payment SDK.
                        if (data.getOrder_status() == 1) {
                            // 余额支付了就 是支付成功了 就不用支付了
                            ToastUtil.showToastMsg(_mActivity, "支付成功");
                            pop();
                            EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_USERINFO, ""));
                            EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_REFRESH_SHOPCARD, ""));
                        } else {
                            gotoPay(data.getOrderNumber());
                        }
                    } else {
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        }
                    }
                    // Runs after the branch for every non-null body, so the server message is
                    // shown on success too, even alongside the login redirect.
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<SubmitOrderData>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Chooses the parameter request by payType: Alipay and WeChat each get their own server call.
     */
    private void gotoPay(String orderNumber) {
        if (payType.equals(Constant.ALIPAY)) {
            getOrderInfo(payType, orderNumber);
        }
        if (payType.equals(Constant.WECHATPAY)) {
            getWechatOrderInfo(payType, orderNumber);
        }
        if (payType.equals(Constant.UNIONPAY)) {

        }
    }


    /**
     * Uses the same signed-map pattern as submitOrder, keyed by the order number just returned. A
     * null body shows a server-error toast, while a transport failure shows the network-error
     * toast.
     */
    private void getWechatOrderInfo(final String type, String orderSn) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("orderSn", orderSn);
        map.put("payType", type);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().getWechatPayInfo(map).enqueue(new Callback<BaseResp<WechatPayResult>>() {
            @Override
            public void onResponse(Call<BaseResp<WechatPayResult>> call, Response<BaseResp<WechatPayResult>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // type is final so the callback can read it. WeChat parameters go to
                        // wechatPay only when the requested type is WeChat.
                        if (type.equals(Constant.WECHATPAY)) {
                            wechatPay(response.body().getData());
                        }
                    } else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<WechatPayResult>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Asks the server for the Alipay order string. The data arrives as an untyped Object and is
     * passed on through toString.
     */
    private void getOrderInfo(final String type, String orderSn) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("orderSn", orderSn);
        map.put("payType", type);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().getPayInfo(map).enqueue(new Callback<BaseResp<Object>>() {
            @Override
            public void onResponse(Call<BaseResp<Object>> call, Response<BaseResp<Object>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        if (type.equals(Constant.ALIPAY)) {
                            String orderInfo = response.body().getData().toString();
                            alipayOrder(orderInfo);
                        }
                    } else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<Object>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Fills a PayReq from the server's signed fields. packageValue is the fixed "Sign=WXPay" that
     * WeChat app payment expects. No result is read here; the screen closes only if a
     * MESSAGE_CODE_PAY_SUCCESS event reaches updateSelectData.
     */
    private void wechatPay(WechatPayResult result) {
        String appId = result.getAppid();
        IWXAPI msgApi = WXAPIFactory.createWXAPI(_mActivity, appId);
        // Registering the app id with the WeChat API comes before sendReq.
        msgApi.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = result.getPartnerid();
        request.prepayId = result.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = result.getNoncestr();
        request.timeStamp = result.getTimestamp();
        request.sign = result.getSign();
        msgApi.sendReq(request);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map reaches
     * the UI through mHandler, tagged with SDK_PAY_FLAG. The second argument asks the SDK to show
     * its own loading UI.
     */
    private void alipayOrder(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(_mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SDK_PAY_FLAG;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * handleMessage runs there. That lets it show toasts and pop the fragment after the background
     * pay thread finishes.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the raw map returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only this status closes the screen. Any other status shows a failure
                        // toast and leaves the order page open.
                        ToastUtil.showToastMsg(_mActivity, "支付成功");
                        pop();
                    } else {
                        ToastUtil.showToastMsg(_mActivity, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
