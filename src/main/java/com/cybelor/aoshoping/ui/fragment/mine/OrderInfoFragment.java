/*
 * Shows the details of one order that the server returns for the id passed in the arguments, and
 * offers the actions that fit the order's status. onCreate registers with EventBus and reads the
 * id. onCreateView builds the toolbar and initView wires the listeners, then loadData asks for the
 * order, keeps it in orderBean and hands it to initData, which fills the goods rows, the buttons
 * and the info text. Action requests follow one signed-map pattern and, on success, pop the screen
 * and post a list refresh. Payment goes to Alipay, whose result comes back through mHandler, or to
 * WeChat. updateAddressInfo reacts to EventBus events until onDestroy unregisters.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hyphenate.easeui.db.DBManager;
import com.hyphenate.easeui.domain.EaseUser;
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
import com.cybelor.aoshoping.protocol.OrderBean;
import com.cybelor.aoshoping.protocol.OrderGoodsBean;
import com.cybelor.aoshoping.protocol.WechatPayResult;
import com.cybelor.aoshoping.ui.ChatActivity;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.cybelor.aoshoping.util.DateUtil;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.GsonUtil;
import com.cybelor.aoshoping.util.PayResult;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields such as view and _mActivity come from BaseSwipeFragment. orderBean stays null until the
 * detail request succeeds, and several click handlers return early until then.
 */
public class OrderInfoFragment extends BaseSwipeFragment{

    //商品列表布局
    private LinearLayout ll_addGoodsView;
    //真实姓名，电话，地址
    private TextView tv_order_state, tv_order_state_reason, tv_logistics_state, tv_logistics_info, tv_address_title, tv_address_info;
    /**
     * tv_order_info receives an HTML string built in initData and rendered with Html.fromHtml, so
     * each field lands on its own line.
     */
    private TextView tv_shopname, tv_order_info, tv_modify_address;
    //联系商家，拨打电话
    private TextView tv_contact_buisness, tv_call_buisiness, tv_cancle_order, tv_delivery_code,tv_remind_send,tv_goto_pay,tv_confirm_receive;
    /**
     * Loaded with the shop logo through GlideUtil once the order arrives.
     */
    private ImageView iv_shop_icon;
    /**
     * Holds the bottom action area. initData hides it for after-sale, closed and completed orders.
     */
    private LinearLayout ll_bottom;
    /**
     * Read from the "orderId" argument with a default of 0. It is sent as "oid" by the detail,
     * cancel and confirm-receipt requests, while modifyAddr uses the id from the loaded orderBean
     * instead.
     */
    private int orderId;
    /**
     * Tags the Message that alipayOrder sends to mHandler, and it is the only value that
     * handleMessage acts on.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * rl_logistic is shown only for orders sent by delivery (shipType other than 2). rl_shop opens
     * the shop page.
     */
    private RelativeLayout rl_logistic,rl_shop;
    /**
     * The order last returned by loadData. initData and most click handlers read it.
     */
    private OrderBean orderBean;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, which is
     * the main thread. The Alipay result, produced on a worker thread, can therefore raise a toast
     * here.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(Message message){
            switch (message.what){
                case SDK_PAY_FLAG:
                    // Message.obj is an Object, so the map that payV2 returns is cast back before
                    // PayResult wraps it.
                    PayResult payResult = new PayResult((Map<String, String>) message.obj);
                    String resultInfo = payResult.getResult();
                    // Only resultStatus decides the outcome. TextUtils.equals is null-safe, so a
                    // null or any other status falls through to the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToastMsg(_mActivity,"支付成功");
                    } else {
                        ToastUtil.showToastMsg(_mActivity,"支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The bundle should carry an int "orderId". Without one, onCreate falls back to 0.
     */
    public static OrderInfoFragment newInstance(Bundle bundle){
        OrderInfoFragment fragment = new OrderInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, not just while the view exists, so events
        // can reach this fragment while its view is gone.
        EventBus.getDefault().register(this);
        // getArguments() is assumed non-null, which holds when newInstance was given a bundle.
        orderId = getArguments().getInt("orderId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier onCreateView is still attached, its parent's children are
        // cleared before a fresh layout replaces the view field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        // attachToRoot is false because the wrapper that attachToSwipeBack returns is what the
        // container receives.
        view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        // The toolbar is set up before initView, and initView ends by calling loadData, so every
        // view creation triggers a fresh detail request.
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // The navigation bar is built into the parent of ll_toolbar, and its left arrow pops this
        // fragment.
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("订单详情")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                }).create();
    }

    @Override
    public void initView(View view) {
        tv_order_state = view.findViewById(R.id.tv_order_state);
        tv_order_state_reason = view.findViewById(R.id.tv_order_state_reason);
        tv_logistics_state = view.findViewById(R.id.tv_logistics_state);
        tv_logistics_info = view.findViewById(R.id.tv_logistics_info);
        tv_modify_address = view.findViewById(R.id.tv_modify_address);
        tv_address_title = view.findViewById(R.id.tv_address_title);
        tv_address_info = view.findViewById(R.id.tv_address_info);
        tv_shopname = view.findViewById(R.id.tv_shopname);
        tv_order_info = view.findViewById(R.id.tv_order_info);
        tv_contact_buisness = view.findViewById(R.id.tv_contact_buisness);
        tv_call_buisiness = view.findViewById(R.id.tv_call_buisiness);
        rl_logistic = view.findViewById(R.id.rl_logistic);
        rl_shop = view.findViewById(R.id.rl_shop);
        iv_shop_icon = view.findViewById(R.id.iv_shop_icon);
        ll_addGoodsView = view.findViewById(R.id.ll_addGoodsView);
        tv_cancle_order = view.findViewById(R.id.tv_cancle_order);
        tv_delivery_code = view.findViewById(R.id.tv_delivery_code);
        tv_remind_send=view.findViewById(R.id.tv_remind_send);
        tv_goto_pay=view.findViewById(R.id.tv_goto_pay);
        tv_confirm_receive=view.findViewById(R.id.tv_confirm_receive);
        ll_bottom=view.findViewById(R.id.ll_bottom);
        // Cancel sends the orderId from the arguments, so it does not depend on orderBean having
        // loaded.
        tv_cancle_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleOrder(orderId);
            }
        });
        // initData shows this button only for status 1, paid and awaiting shipment.
        tv_remind_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDeliver();
            }
        });
        tv_goto_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay type 1 goes through Alipay and 2 through WeChat. These codes match the
                // labels built in initData. Nothing is known before the order has loaded.
                if (orderBean == null) {
                    return;
                }
                if(orderBean.getPayType()==1){
                    getOrderInfo("1",orderBean.getOrderSn());
                }
                if(orderBean.getPayType()==2){
                    getWechatOrderInfo("2",orderBean.getOrderSn());
                }
                if(orderBean.getPayType()==3){

                }
            }
        });
        // Confirm receipt uses the argument orderId. initData makes the button visible in the
        // status 2 branches.
        tv_confirm_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReceiveOrder(orderId);
            }
        });

        //修改地址
        tv_modify_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address manager opens with an empty bundle. updateAddressInfo handles
                // MESSAGE_CODE_SELECT_ADDRESS events, which carry an address as JSON, and applies
                // it to this order.
                EventBus.getDefault().post(new StartBrotherEvent(ManageAddressFragment.newInstance(new Bundle())));
            }
        });
        //店铺，查看店铺
        rl_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderBean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("shopId", orderBean.getShopId());
                // Navigation in this fragment goes through StartBrotherEvent posts on EventBus
                // rather than direct fragment starts.
                EventBus.getDefault().post(new StartBrotherEvent(ShopFragment.newInstance(bundle)));
            }
        });
        //联系商家
        tv_contact_buisness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderBean == null) {
                    return;
                }
                // thirdId is the shop's chat id. contactShopService shows a toast instead of
                // opening chat when it is empty.
                contactShopService(orderBean.getThirdId(), orderBean.getShopName(), orderBean.getLogo());
            }
        });
        //拨打电话
        tv_call_buisiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderBean == null) {
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + orderBean.getShop_tel());
                intent.setData(data);
                startActivity(intent);
            }
        });
        // Called after every listener is set, so the views are wired before initData fills them.
        loadData();
    }

    //======================================请求网络==========================================================================


    private void warningDeliver() {
        // Every request here builds one map: the business fields, the token and the user access
        // token, and last a SIGNATURE computed over the map as it stands. A field added after the
        // signature would not be covered by it.
        Map<String, Object> map = new HashMap<>();
        showLoading();
        map.put("orderSn",orderBean.getOrderSn());
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        // Computed once all other entries are in place, for the reason given above.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        // enqueue runs asynchronously, and Retrofit on Android delivers the callbacks on the main
        // thread, so views and toasts can be touched there.
        RetrofitUtils.getInstance(_mActivity, null).getService().warningDeliver(map).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                // Retrofit gives a null body for non-2xx responses, and those end in the generic
                // server-error toast.
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // On success the screen closes and MESSAGE_CODE_REFRESH_ORDER_LIST is
                        // posted so order lists can reload. Any non-success status only shows the
                        // server message.
                        pop();
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_REFRESH_ORDER_LIST, ""));
                    }else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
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

    private void contactShopService(String thirdId, String shopName, String logo) {
        // TextUtils.isEmpty treats null and "" alike, so a shop without a chat id gets the offline
        // toast.
        if (!TextUtils.isEmpty(thirdId)) {
            //缓存到数据库
            EaseUser contact = new EaseUser(thirdId);
            contact.setNickname(shopName);
            contact.setAvatar(logo);
            DBManager.getInstance(_mActivity).saveContact(contact);

            // ChatActivity receives the chat id as "userId" and the shop name as "nickname".
            Intent intent = new Intent(_mActivity, ChatActivity.class);
            intent.putExtra("userId", thirdId);
            intent.putExtra("nickname", shopName);
            startActivity(intent);
        } else {
            ToastUtil.showToastMsg(_mActivity, "商家客服不在线");
        }
    }

    /**
     * Signed request keyed by "oid". Success pops the screen and posts the list refresh. A
     * MESSAGE_CODE_NEED_LOGIN code opens the SMS login page. Unlike loadData, no loading indicator
     * is shown.
     */
    private void confirmReceiveOrder(int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("oid", orderId);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().confirmReceiveOrder(map).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        pop();
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_REFRESH_ORDER_LIST, ""));
                    } else {
                        //重新登录
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        }
                    }
                    // Runs for success and failure alike, so the server message is shown in every
                    // case with a body.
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
     * Same flow as confirmReceiveOrder, sent to the cancel endpoint with the same "oid" key.
     */
    private void cancleOrder(int orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("oid", orderId);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().cancleOrder(map).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        pop();
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_REFRESH_ORDER_LIST, ""));
                    } else {
                        //重新登录
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        }
                    }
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
     * Needs orderBean to be set, which loadData does just before calling it. First it fills the
     * address and shop header, then it rebuilds the goods list, then it runs separate status
     * blocks that set the buttons, the state text and the info text. Status codes, per the inline
     * notes: 0 unpaid, 1 paid awaiting shipment, 2 in transit, 3 after-sale, 4 closed, 5
     * completed, -1 refunded. Any other code leaves the buttons as the layout defines them.
     */
    private void initData() {
        // Receiver name and phone share one line, separated by six spaces.
        tv_address_title.setText(orderBean.getRealname() + "      " + orderBean.getPhone());
        tv_address_info.setText(orderBean.getAddress());
        tv_shopname.setText(orderBean.getShopName());
        GlideUtil.loadImage(_mActivity, orderBean.getLogo(), iv_shop_icon);

        //商品信息
        ll_addGoodsView.removeAllViews();

        // After-sale orders use the refund row layout, which has no price and no action row. Each
        // item is followed by a gray divider.
        if(orderBean.getStatus()==3){
            for(int i=0;i<orderBean.getGoods().size();i++){
                OrderGoodsBean orderGoods=orderBean.getGoods().get(i);
                View itemView = LayoutInflater.from(_mActivity).inflate(R.layout.item_orderinfo_refund_goods, null);
                ImageView iv_goods_icon = itemView.findViewById(R.id.iv_goods_icon);
                TextView tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
                TextView tv_goods_no = itemView.findViewById(R.id.tv_goods_no);
                TextView tv_goods_special = itemView.findViewById(R.id.tv_goods_special);
                TextView tv_goods_count = itemView.findViewById(R.id.tv_goods_count);
                GlideUtil.loadImage(_mActivity, orderGoods.getImg(), iv_goods_icon);
                tv_goods_name.setText(orderGoods.getTitle());
                // The barcode gets a label prefix, and the count is prefixed with "X", so a num of
                // 3 shows as "X3".
                tv_goods_no.setText("货号：" + orderGoods.getBarcode());
                tv_goods_special.setText(orderGoods.getSpec());
                tv_goods_count.setText("X" + orderGoods.getNum());
                ll_addGoodsView.addView(itemView);
                View lineView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_line_view_gray, null);
                ll_addGoodsView.addView(lineView);
            }
        }else{
            for (int i = 0; i < orderBean.getGoods().size(); i++) {
                OrderGoodsBean orderGoods = orderBean.getGoods().get(i);
                View itemView = LayoutInflater.from(_mActivity).inflate(R.layout.item_orderinfo_goods, null);
                ImageView iv_goods_icon = itemView.findViewById(R.id.iv_goods_icon);
                TextView tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
                TextView tv_goods_no = itemView.findViewById(R.id.tv_goods_no);
                TextView tv_goods_special = itemView.findViewById(R.id.tv_goods_special);
                TextView tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
                TextView tv_goods_count = itemView.findViewById(R.id.tv_goods_count);
                GlideUtil.loadImage(_mActivity, orderGoods.getImg(), iv_goods_icon);
                tv_goods_name.setText(orderGoods.getTitle());
                tv_goods_no.setText("货号：" + orderGoods.getBarcode());
                tv_goods_special.setText(orderGoods.getSpec());
                // For orderType 2 (points goods) every row shows the order's total score instead
                // of a unit price. Otherwise the price gets a "¥" prefix, so 12.5 shows as
                // "¥12.5".
                if(orderBean.getOrderType()==2){
                    tv_goods_price.setText(orderBean.getTotalScore());
                }else{
                    tv_goods_price.setText("¥" + orderGoods.getPrice());
                }

                tv_goods_count.setText("X" + orderGoods.getNum());
                ll_addGoodsView.addView(itemView);

                // Paid or in-transit orders get a handle row under each item. Its refund button is
                // hidden for points orders.
                if (orderBean.getStatus() == 1 || orderBean.getStatus() == 2) {
                    View itemView1 = LayoutInflater.from(_mActivity).inflate(R.layout.layout_single_goods_handle, null);
                    TextView tv_apply_refund = itemView1.findViewById(R.id.tv_apply_refund);
                    if(orderBean.getOrderType()==2){      //积分商品
                        tv_apply_refund.setVisibility(View.GONE);
                    }else{
                        tv_apply_refund.setVisibility(View.VISIBLE);
                    }
                    // orderGoods is a new local on each iteration, so each row's listener opens
                    // ApplyRefundFragment for its own item, passing "bean", "orderSn" and
                    // "status".
                    tv_apply_refund.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", orderGoods);
                            bundle.putString("orderSn", orderBean.getOrderSn());
                            bundle.putInt("status", orderBean.getStatus());
                            EventBus.getDefault().post(new StartBrotherEvent(ApplyRefundFragment.newInstance(bundle)));
                        }
                    });
                    ll_addGoodsView.addView(itemView1);
                }

                // A completed order with commentTime 0 gets a handle row whose evaluate button is
                // shown and whose refund button is hidden.
                if (orderBean.getStatus() == 5 && orderBean.getCommentTime()==0) {   // 已完成且未评价，可评价商品
                    View itemView1 = LayoutInflater.from(_mActivity).inflate(R.layout.layout_single_goods_handle, null);
                    TextView tv_evaluate = itemView1.findViewById(R.id.tv_evaluate);
                    TextView tv_apply_refund = itemView1.findViewById(R.id.tv_apply_refund);
                    tv_apply_refund.setVisibility(View.GONE);
                    tv_evaluate.setVisibility(View.VISIBLE);
                    tv_apply_refund.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", orderGoods);
                            bundle.putString("orderSn", orderBean.getOrderSn());
                            bundle.putInt("status", orderBean.getStatus());
                            EventBus.getDefault().post(new StartBrotherEvent(ApplyRefundFragment.newInstance(bundle)));
                        }
                    });
                    // EvaluateFragment receives only the goods bean for this row.
                    tv_evaluate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", orderGoods);
                            EventBus.getDefault().post(new StartBrotherEvent(EvaluateFragment.newInstance(bundle)));
                        }
                    });
                    ll_addGoodsView.addView(itemView1);
                }
                // Each item therefore produces, in order, its row, an optional handle row, and a
                // divider.
                View lineView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_line_view_gray, null);
                ll_addGoodsView.addView(lineView);
            }
        }

        // Each status block sets visibility on the views it manages and builds its info text with
        // "<br/>" separators, so Html.fromHtml renders one field per line.
        if(orderBean.getStatus()==0) {                                                         //待付款
            tv_delivery_code.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.GONE);
            tv_goto_pay.setVisibility(View.VISIBLE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.VISIBLE);
            tv_order_state.setText("订单待支付");
            rl_logistic.setVisibility(View.GONE);
            tv_modify_address.setVisibility(View.VISIBLE);

            // createTime is appended as returned, while the later blocks convert payment and
            // shipping times from numeric timestamps.
            StringBuffer buffer = new StringBuffer();
            buffer.append("订单编号：" + orderBean.getOrderSn())
                    .append("<br/>");
            buffer.append("创建时间：").append(orderBean.getCreateTime())
                    .append("<br/>");
            buffer.append("支付状态：").append("待支付")
                    .append("<br/>");

            // An empty shop name leaves the "商家：" label with nothing after it.
            buffer.append("商家：").append((!StringUtil.isEmpty(orderBean.getShopName()))?orderBean.getShopName():"");
            tv_order_info.setText(Html.fromHtml(buffer.toString()));
        }

        // Paid but not shipped: only the remind-delivery button is shown, and the address can no
        // longer be changed.
        if(orderBean.getStatus()==1){                                                        //已支付,待发货
            tv_delivery_code.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.VISIBLE);
            tv_goto_pay.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            rl_logistic.setVisibility(View.GONE);
            tv_modify_address.setVisibility(View.GONE);
            tv_order_state.setText("订单已支付等待商家发货");

            // Pay type codes 1, 2 and 3 map to labels. Any other code leaves payInfo empty, so the
            // payment-method line has a bare label.
            String payInfo="";
            if(orderBean.getPayType()==1){
                payInfo="支付宝";
            }
            if(orderBean.getPayType()==2){
                payInfo="微信";
            }
            if(orderBean.getPayType()==3){
                payInfo="银联";
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("订单编号：" + orderBean.getOrderSn());
            buffer.append("<br/>");
            buffer.append("创建时间：").append(orderBean.getCreateTime());
            buffer.append("<br/>");
            buffer.append("支付状态：").append("已支付");
            buffer.append("<br/>");
            buffer.append("支付方式：").append(payInfo);
            buffer.append("<br/>");
            // payTime must be a numeric string, because Long.parseLong throws
            // NumberFormatException for null or non-numeric text. The parsed value goes to
            // DateUtil for display.
            buffer.append("支付时间：").append(DateUtil.getDateStrFromTimeStamp(Long.parseLong(orderBean.getPayTime())));
            // A shipTime of "0" means the order has not shipped, and the shipping-time line is
            // left out.
            if (Long.parseLong(orderBean.getShipTime())!=0) {
                buffer.append("<br/>");
                buffer.append("发货时间：").append(DateUtil.getDateStrFromTimeStamp(Long.parseLong(orderBean.getShipTime())));
            }
            buffer.append("<br/>");
            buffer.append("商家：").append((!StringUtil.isEmpty(orderBean.getShopName()))?orderBean.getShopName():"");

            tv_order_info.setText(Html.fromHtml(buffer.toString()));
        }

        // shipType 2 is store pickup: the pickup code is shown and the header switches to the
        // shop. Other ship types show the logistics row.
        if(orderBean.getStatus()==2){                                                        //运输中
            if(orderBean.getShipType()==2){  //到店自提
                tv_delivery_code.setVisibility(View.VISIBLE);
                // Appending "" turns the pickup code into text, including when it is numeric.
                tv_delivery_code.setText("提货码："+orderBean.getPickCode()+"");
                tv_remind_send.setVisibility(View.GONE);
                tv_goto_pay.setVisibility(View.GONE);
                tv_confirm_receive.setVisibility(View.VISIBLE);
                tv_cancle_order.setVisibility(View.GONE);
                rl_logistic.setVisibility(View.GONE);
                tv_modify_address.setVisibility(View.GONE);
                tv_order_state.setText("商品等待客户自提");
                tv_logistics_info.setText("");

                // Replaces the receiver header set at the top of initData with the shop's name,
                // phone and address.
                tv_address_title.setText(orderBean.getShopName()+"      电话："+orderBean.getShop_tel());
                tv_address_info.setText("店铺地址："+orderBean.getShop_addr());
            }
            else {
                tv_delivery_code.setVisibility(View.GONE);
                tv_remind_send.setVisibility(View.GONE);
                tv_goto_pay.setVisibility(View.GONE);
                tv_confirm_receive.setVisibility(View.VISIBLE);
                tv_cancle_order.setVisibility(View.GONE);
                rl_logistic.setVisibility(View.VISIBLE);
                tv_modify_address.setVisibility(View.GONE);
                tv_order_state.setText("商品运输中");
                tv_logistics_info.setText("");
            }
            // The info text that follows is built the same way as in the status 1 block.
            String payInfo="";
            if(orderBean.getPayType()==1){
                payInfo="支付宝";
            }
            if(orderBean.getPayType()==2){
                payInfo="微信";
            }
            if(orderBean.getPayType()==3){
                payInfo="银联";
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("订单编号：" + orderBean.getOrderSn());
            buffer.append("<br/>");
            buffer.append("创建时间：").append(orderBean.getCreateTime());
            buffer.append("<br/>");
            buffer.append("支付状态：").append("已支付");
            buffer.append("<br/>");
            buffer.append("支付方式：").append(payInfo);
            buffer.append("<br/>");
            buffer.append("支付时间：").append(DateUtil.getDateStrFromTimeStamp(Long.parseLong(orderBean.getPayTime())));
            if (Long.parseLong(orderBean.getShipTime())!=0) {
                buffer.append("<br/>");
                buffer.append("发货时间：").append(DateUtil.getDateStrFromTimeStamp(Long.parseLong(orderBean.getShipTime())));
            }
            buffer.append("<br/>");
            buffer.append("商家：").append((!StringUtil.isEmpty(orderBean.getShopName()))?orderBean.getShopName():"");
            tv_order_info.setText(Html.fromHtml(buffer.toString()));
        }

        // Completed and reviewed: ll_bottom is hidden, and the pickup and delivery branches mirror
        // status 2 with "交易完成" as the state text.
        if(orderBean.getStatus()==5&& orderBean.getCommentTime()>0){                   //已完成,已评价
            tv_delivery_code.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.GONE);
            tv_goto_pay.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            if(orderBean.getShipType()==2){  //到店自提
                tv_delivery_code.setVisibility(View.VISIBLE);
                tv_delivery_code.setText("提货码："+orderBean.getPickCode()+"");
                tv_remind_send.setVisibility(View.GONE);
                tv_goto_pay.setVisibility(View.GONE);
                tv_confirm_receive.setVisibility(View.VISIBLE);
                tv_cancle_order.setVisibility(View.GONE);
                rl_logistic.setVisibility(View.GONE);
                tv_modify_address.setVisibility(View.GONE);
                tv_order_state.setText("交易完成");
                tv_logistics_info.setText("");

                tv_address_title.setText(orderBean.getShopName()+"      电话："+orderBean.getShop_tel());
                tv_address_info.setText("店铺地址："+orderBean.getShop_addr());
            }
            else {
                tv_delivery_code.setVisibility(View.GONE);
                tv_remind_send.setVisibility(View.GONE);
                tv_goto_pay.setVisibility(View.GONE);
                tv_confirm_receive.setVisibility(View.VISIBLE);
                tv_cancle_order.setVisibility(View.GONE);
                rl_logistic.setVisibility(View.VISIBLE);
                tv_modify_address.setVisibility(View.GONE);
                tv_order_state.setText("交易完成");
                // Only the delivery branch puts "交易完成" in the logistics info. The pickup branch
                // clears it.
                tv_logistics_info.setText("交易完成");
            }
            String payInfo="";
            if(orderBean.getPayType()==1){
                payInfo="支付宝";
            }
            if(orderBean.getPayType()==2){
                payInfo="微信";
            }
            if(orderBean.getPayType()==3){
                payInfo="银联";
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("订单编号：" + orderBean.getOrderSn());
            buffer.append("<br/>");
            buffer.append("创建时间：").append(orderBean.getCreateTime());
            buffer.append("<br/>");
            buffer.append("支付状态：").append("已支付");
            buffer.append("<br/>");
            buffer.append("支付方式：").append(payInfo);
            buffer.append("<br/>");
            buffer.append("支付时间：").append(DateUtil.getDateStrFromTimeStamp(Long.parseLong(orderBean.getPayTime())));
            if (Long.parseLong(orderBean.getShipTime())!=0) {
                buffer.append("<br/>");
                buffer.append("发货时间：").append(DateUtil.getDateStrFromTimeStamp(Long.parseLong(orderBean.getShipTime())));
            }
            // finishTime follows the same rule as shipTime: "0" omits the receipt-time line.
            if (Long.parseLong(orderBean.getFinishTime())!=0) {
                buffer.append("<br/>");
                buffer.append("收货时间：").append(DateUtil.getDateStrFromTimeStamp(Long.parseLong(orderBean.getFinishTime())));
            }
            // In this branch commentTime is above zero, so the review-time line is added.
            // commentTime is already numeric and needs no parsing.
            if (orderBean.getCommentTime()!=0) {
                buffer.append("<br/>");
                buffer.append("评价时间：").append(DateUtil.getDateStrFromTimeStamp(orderBean.getCommentTime()));
            }

            buffer.append("<br/>");
            buffer.append("商家：").append((!StringUtil.isEmpty(orderBean.getShopName()))?orderBean.getShopName():"");
            tv_order_info.setText(Html.fromHtml(buffer.toString()));
        }

        // Completed but not reviewed: same layout as the reviewed case, without the review-time
        // line. The per-item evaluate buttons were added in the goods loop above.
        if(orderBean.getStatus()==5&& orderBean.getCommentTime()==0){                   //已完成,未评价
            tv_delivery_code.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.GONE);
            tv_goto_pay.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            if(orderBean.getShipType()==2){  //到店自提
                tv_delivery_code.setVisibility(View.VISIBLE);
                tv_delivery_code.setText("提货码："+orderBean.getPickCode()+"");
                tv_remind_send.setVisibility(View.GONE);
                tv_goto_pay.setVisibility(View.GONE);
                tv_confirm_receive.setVisibility(View.VISIBLE);
                tv_cancle_order.setVisibility(View.GONE);
                rl_logistic.setVisibility(View.GONE);
                tv_modify_address.setVisibility(View.GONE);
                tv_order_state.setText("交易完成");
                tv_logistics_info.setText("");

                tv_address_title.setText(orderBean.getShopName()+"      电话："+orderBean.getShop_tel());
                tv_address_info.setText("店铺地址："+orderBean.getShop_addr());
            }
            else {
                tv_delivery_code.setVisibility(View.GONE);
                tv_remind_send.setVisibility(View.GONE);
                tv_goto_pay.setVisibility(View.GONE);
                tv_confirm_receive.setVisibility(View.VISIBLE);
                tv_cancle_order.setVisibility(View.GONE);
                rl_logistic.setVisibility(View.VISIBLE);
                tv_modify_address.setVisibility(View.GONE);
                tv_order_state.setText("交易完成");
                tv_logistics_info.setText("");
            }
            String payInfo="";
            if(orderBean.getPayType()==1){
                payInfo="支付宝";
            }
            if(orderBean.getPayType()==2){
                payInfo="微信";
            }
            if(orderBean.getPayType()==3){
                payInfo="银联";
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("订单编号：" + orderBean.getOrderSn());
            buffer.append("<br/>");
            buffer.append("创建时间：").append(orderBean.getCreateTime());
            buffer.append("<br/>");
            buffer.append("支付状态：").append("已支付");
            buffer.append("<br/>");
            buffer.append("支付方式：").append(payInfo);
            buffer.append("<br/>");
            buffer.append("支付时间：").append(DateUtil.getDateStrFromTimeStamp(Long.parseLong(orderBean.getPayTime())));
            if (Long.parseLong(orderBean.getShipTime())!=0) {
                buffer.append("<br/>");
                buffer.append("发货时间：").append(DateUtil.getDateStrFromTimeStamp(Long.parseLong(orderBean.getShipTime())));
            }
            if (Long.parseLong(orderBean.getFinishTime())!=0) {
                buffer.append("<br/>");
                buffer.append("收货时间：").append(DateUtil.getDateStrFromTimeStamp(Long.parseLong(orderBean.getFinishTime())));
            }
            buffer.append("<br/>");
            buffer.append("商家：").append((!StringUtil.isEmpty(orderBean.getShopName()))?orderBean.getShopName():"");
            tv_order_info.setText(Html.fromHtml(buffer.toString()));
        }

        // Closed orders hide every action, including ll_bottom, and show a fixed reason line. The
        // payment-method line is still filled from payType.
        if(orderBean.getStatus()==4){ //已关闭
            tv_delivery_code.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.GONE);
            tv_goto_pay.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            rl_logistic.setVisibility(View.GONE);
            tv_modify_address.setVisibility(View.GONE);
            tv_order_state.setText("订单已关闭");
            tv_order_state_reason.setVisibility(View.VISIBLE);
            tv_order_state_reason.setText("信息填写错误，重新购买");
            String payInfo="";
            if(orderBean.getPayType()==1){
                payInfo="支付宝";
            }
            if(orderBean.getPayType()==2){
                payInfo="微信";
            }
            if(orderBean.getPayType()==3){
                payInfo="银联";
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("订单编号："+orderBean.getOrderSn()).append("<br/>");
            buffer.append("创建时间：").append(orderBean.getCreateTime()).append("<br/>");
            buffer.append("支付方式：").append(payInfo).append("<br/>");
            buffer.append("支付状态：").append("未支付已关闭").append("<br/>");
            buffer.append("商家：").append((!StringUtil.isEmpty(orderBean.getShopName()))?orderBean.getShopName():"");
            tv_order_info.setText(Html.fromHtml(buffer.toString()));
        }

        // After-sale orders show only the order number and creation time. The goods rows above
        // came from the refund layout.
        if(orderBean.getStatus()==3){ //售后中
            tv_delivery_code.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.GONE);
            tv_goto_pay.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            rl_logistic.setVisibility(View.GONE);
            tv_modify_address.setVisibility(View.GONE);

            tv_order_state.setText("退款正在受理中");
            tv_order_state_reason.setVisibility(View.GONE);
            tv_order_state_reason.setText("");

            StringBuffer buffer = new StringBuffer();
            buffer.append("订单编号："+orderBean.getOrderSn())
                    .append("<br/>");
            buffer.append("下单时间：").append(orderBean.getCreateTime());
            tv_order_info.setText(Html.fromHtml(buffer.toString()));
        }

        // Refunded orders hide each action button and the logistics row but leave ll_bottom's
        // visibility unchanged. The info text matches the after-sale case.
        if(orderBean.getStatus()==-1){ //已退款
            tv_delivery_code.setVisibility(View.GONE);
            tv_remind_send.setVisibility(View.GONE);
            tv_goto_pay.setVisibility(View.GONE);
            tv_confirm_receive.setVisibility(View.GONE);
            tv_cancle_order.setVisibility(View.GONE);
            rl_logistic.setVisibility(View.GONE);
            tv_modify_address.setVisibility(View.GONE);

            tv_order_state.setText("已退款");
            tv_order_state_reason.setVisibility(View.GONE);
            tv_order_state_reason.setText("");

            StringBuffer buffer = new StringBuffer();
            buffer.append("订单编号："+orderBean.getOrderSn())
                    .append("<br/>");
            buffer.append("下单时间：").append(orderBean.getCreateTime());
            tv_order_info.setText(Html.fromHtml(buffer.toString()));
        }
    }

    /**
     * Fetches the order by "oid" with a loading indicator. A MESSAGE_CODE_NEED_LOGIN response
     * opens the login page without a toast. Other failures show the server message, the
     * server-error text or the network-error text.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("oid", orderId);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().getOrderInfo(map).enqueue(new Callback<BaseResp<OrderBean>>() {
            @Override
            public void onResponse(Call<BaseResp<OrderBean>> call, Response<BaseResp<OrderBean>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // The field is assigned before initData because initData reads orderBean
                        // rather than taking a parameter.
                        orderBean = response.body().getData();
                        initData();
                    } else {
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
            public void onFailure(Call<BaseResp<OrderBean>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    //===============================修改地址成功
    @Subscribe
    public void updateAddressInfo(MessageEvent event) {
        // With EventBus's default thread mode this runs on the posting thread, and it updates
        // views, so these events need to be posted from the main thread.
        if(event.code == MessageCode.MESSAGE_CODE_SELECT_ADDRESS){
            // event.message holds the address as JSON. A null parse result is ignored.
            AddressBean bean = GsonUtil.fromJson(event.message, AddressBean.class);
            if (bean != null) {
                tv_address_title.setText(bean.getReceiver() + "      " + bean.getPhone());
                // Province and site are joined with no separator.
                tv_address_info.setText(bean.getProvince()+bean.getSite());
                // The header shows the new address before the server answers, so after a failed
                // change the screen shows it until the next reload. The order id comes from
                // orderBean.
                modifyAddr(bean.getId(), orderBean.getId());
            }
        }
        // A payment-success event or an order-list-update event closes this detail screen.
        if(event.code == MessageCode.MESSAGE_CODE_PAY_SUCCESS){
            pop();
        }
        if(event.code == MessageCode.MESSAGE_CODE_UPDATE_ORDER_LIST){
            pop();
        }
    }

    /**
     * The server message is toasted on success as well as failure.
     */
    private void modifyAddr(int addrId, int orderId) {
        // Sends the chosen address id as "addrId" and the order id as "oid". Success neither pops
        // the screen nor posts a refresh event.
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("oid", orderId);
        map.put("addrId", addrId);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().modifyOrderAddr(map).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() != MessageCode.SUCCESS) {
                        //重新登录
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        }
                    }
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

    /**
     * Requests payment data for Alipay. Only the "1" branch acts on success: the data object's
     * toString becomes the order string passed to alipayOrder.
     */
    private void getOrderInfo(String payType, String orderSn) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("orderSn",orderSn);
        map.put("payType",payType);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity,null).getService().getPayInfo(map).enqueue(new Callback<BaseResp<Object>>() {
            @Override
            public void onResponse(Call<BaseResp<Object>> call, Response<BaseResp<Object>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        String orderInfo = "";
                        if (payType.equals("1")) {
                            orderInfo = response.body().getData().toString();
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
     * Requests WeChat payment parameters as a WechatPayResult and, for payType "2", hands them to
     * wechatPay.
     */
    private void getWechatOrderInfo(String payType, String orderSn) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("orderSn",orderSn);
        map.put("payType",payType);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity,null).getService().getWechatPayInfo(map).enqueue(new Callback<BaseResp<WechatPayResult>>() {
            @Override
            public void onResponse(Call<BaseResp<WechatPayResult>> call, Response<BaseResp<WechatPayResult>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {

                        if (payType.equals("2")) {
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
     * Builds the WeChat API with the appId from the server, registers it, and fills a PayReq from
     * the returned fields. sendReq hands the request to the WeChat app, and the outcome is not
     * handled here. This screen closes when a MESSAGE_CODE_PAY_SUCCESS event arrives.
     */
    private void wechatPay(WechatPayResult data) {
        String appId = data.getAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(_mActivity, appId);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = data.getPartnerid();
        request.prepayId= data.getPrepayid();
        // The package value is a fixed literal rather than a field from the server response.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= data.getNoncestr();
        request.timeStamp= data.getTimestamp();
        request.sign= data.getSign();
        api.sendReq(request);
    }

    /**
     * payV2 blocks until the Alipay flow finishes, so it runs on a new thread. Its second argument
     * asks the SDK to show its loading UI.
     */
    private void alipayOrder(final String orderInfo){
        Runnable payRunnable =new Runnable() {
            @Override
            public void run() {
                PayTask alipay=new PayTask(_mActivity);
                Map<String,String> result=alipay.payV2(orderInfo,true);
                Message msg=new Message();
                msg.obj = result;
                msg.what = SDK_PAY_FLAG;
                // The result map goes to mHandler, which shows the outcome toast on the main
                // thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so EventBus stops holding and calling this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
