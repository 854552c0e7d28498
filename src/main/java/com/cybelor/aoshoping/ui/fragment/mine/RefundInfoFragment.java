/*
 * Shows the detail of one refund request whose id arrives in the fragment arguments. onCreate
 * reads the id, and onCreateView builds the toolbar and calls initView, which binds the views,
 * sets the click handlers and calls loadData. loadData sends a signed request, and on success
 * initData stores the reply in bean and fills the text and image views. The contact, dial and
 * shop-row handlers all read bean, so they stay inert until a successful response has arrived.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hyphenate.easeui.db.DBManager;
import com.hyphenate.easeui.domain.EaseUser;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.RefundsInfo;
import com.cybelor.aoshoping.ui.ChatActivity;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundInfoFragment extends BaseSwipeFragment {
    private ImageView iv_goods_icon, iv_shop_icon;
    private TextView tv_order_state, tv_order_state_reason, tv_shopname, tv_goods_no, tv_goods_name, tv_goods_price, tv_goods_special
            , tv_goods_count, tv_order_info, tv_contact_buisness, tv_call_buisiness;
    private RelativeLayout rl_shop;
    private int id;
    RefundsInfo bean;

    /**
     * args must be non-null and carry an int under "id"; onCreate reads it with Bundle.getInt, so
     * a missing key yields 0.
     */
    public static RefundInfoFragment newInstance(Bundle args) {
        RefundInfoFragment fragment = new RefundInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getArguments().getInt("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If a view from an earlier onCreateView call is still held, its parent container is
        // emptied before a fresh layout is inflated and assigned.
        if (null != view) {
            final ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
        }
        view = inflater.inflate(R.layout.fragment_refund_info, container, false);
        initToolBar(view);
        initView(view);
        // The view returned by attachToSwipeBack, not the bare inflated layout, is what this
        // method hands back to the framework.
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // The toolbar is attached to the parent of ll_toolbar, and its left icon pops this
        // fragment off the stack.
        new DefaultNavigation.DefaultBuilder(
                _mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("退款详情")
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
        tv_shopname = view.findViewById(R.id.tv_shopname);
        tv_goods_no = view.findViewById(R.id.tv_goods_no);
        tv_goods_name = view.findViewById(R.id.tv_goods_name);
        tv_goods_price = view.findViewById(R.id.tv_goods_price);
        tv_goods_special = view.findViewById(R.id.tv_goods_special);
        tv_goods_count = view.findViewById(R.id.tv_goods_count);
        tv_order_info = view.findViewById(R.id.tv_order_info);
        tv_contact_buisness = view.findViewById(R.id.tv_contact_buisness);
        tv_call_buisiness = view.findViewById(R.id.tv_call_buisiness);

        iv_shop_icon = view.findViewById(R.id.iv_shop_icon);
        iv_goods_icon = view.findViewById(R.id.iv_goods_icon);

        rl_shop = view.findViewById(R.id.rl_shop);

        // bean is assigned only in initData, so these handlers do nothing until the detail response
        // has arrived.
        tv_contact_buisness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                // The chat is keyed by the shop's third-party id, with the shop name and logo as
                // nickname and avatar.
                contactShopService(bean.getThirdId(), bean.getShopName(), bean.getLogo());
            }
        });

        tv_call_buisiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                // An empty or null shop phone number shows a toast instead of opening the dialer;
                // ACTION_DIAL only pre-fills the number and does not place the call.
                if (!TextUtils.isEmpty(bean.getShop_tel())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + bean.getShop_tel()));
                    RefundInfoFragment.this.startActivity(intent);
                } else {
                    ToastUtil.showToastMsg(_mActivity, "商家联系方式异常");
                }
            }
        });
        rl_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("shopId", bean.getShopId());
                // The shop screen is opened by posting a StartBrotherEvent to the EventBus rather
                // than by starting it directly from this fragment.
                EventBus.getDefault().post(new StartBrotherEvent(ShopFragment.newInstance(bundle)));
            }
        });
        // Because loadData runs from initView, each new view creation fetches the detail again.
        loadData();
    }

    /**
     * An empty or null id shows a toast and nothing else. Otherwise the shop is saved as a contact
     * in DBManager's local store before ChatActivity starts, and the id and nickname are also
     * passed to it as extras.
     */
    private void contactShopService(String thridshopId, String seller_name, String selleravatar) {
        if (!TextUtils.isEmpty(thridshopId)) {
            EaseUser user = new EaseUser(thridshopId);
            user.setNickname(seller_name);
            user.setAvatar(selleravatar);
            DBManager.getInstance(_mActivity).saveContact(user);
            Intent intent = new Intent(_mActivity, ChatActivity.class);
            intent.putExtra("userId", thridshopId);
            intent.putExtra("nickname", seller_name);
            startActivity(intent);
        } else {
            ToastUtil.showToastMsg(_mActivity, "商家客服不在线");
        }
    }

    /**
     * Expects a non-null data. Assigning bean here first is what enables the click handlers set in
     * initView.
     */
    private void initData(RefundsInfo data) {
        bean = data;
        tv_order_state_reason.setText(data.getReason());
        tv_shopname.setText(data.getShopName());
        tv_goods_no.setText("条码货号：" + data.getBarcode());
        tv_goods_name.setText(data.getTitle());
        tv_goods_price.setText("¥" + data.getPrice());
        tv_goods_special.setText(data.getSpec_key_name());
        tv_goods_count.setText("X" + data.getNum());

        GlideUtil.loadImage(_mActivity, data.getLogo(), iv_shop_icon);
        GlideUtil.loadImage(_mActivity, data.getGoods_img(), iv_goods_icon);


        StringBuffer stringBuffer = new StringBuffer();
        String status = "";
        String type = "";
        // Type 1 and type 2 each get their own label, and any other type leaves the label as the
        // empty string.
        if (data.getType() == 1) {
            type = "仅退款";
        }
        if (data.getType() == 2) {
            type = "退货退款";
        }
        // Status codes -1 to 3 map to labels; any other code leaves status empty, so the header
        // and the status line show only the time or the bare prefix.
        if (data.getStatus() == -1) {
            status = "申请关闭";
        }
        if (data.getStatus() == 0) {
            status = "待处理";
        }
        if (data.getStatus() == 1) {
            status = "同意申请";
        }
        if (data.getStatus() == 2) {
            status = "拒绝申请";
        }
        if (data.getStatus() == 3) {
            status = "退款成功";
        }


        // The status label and creation time are joined with <br/> and parsed by Html.fromHtml, so
        // they render on two lines in one TextView.
        StringBuffer ssb = new StringBuffer().append(status).append("<br/>")
                .append(data.getCreateTime());
        tv_order_state.setText(Html.fromHtml(ssb.toString()));

        // The info block is built as HTML, with one <br/> after each "label: value" pair, so each
        // pair shows on its own line.
        stringBuffer.append("订单编号：");
        stringBuffer.append(data.getRefundSn());
        stringBuffer.append("<br/>");
        stringBuffer.append("售后类型：");
        stringBuffer.append(type);
        stringBuffer.append("<br/>");
        stringBuffer.append("退款原因：");
        stringBuffer.append(data.getReason());
        stringBuffer.append("<br/>");
        // Only status 3 shows getRealMoney as the amount; every other status shows getAmount. For
        // example, a status-0 request shows the requested amount.
        if (data.getStatus() == 3) {
            stringBuffer.append("商品状态：");
            stringBuffer.append(status);
            stringBuffer.append("<br/>");
            stringBuffer.append("退款金额：");
            stringBuffer.append(data.getRealMoney());
            stringBuffer.append("<br/>");
        } else {
            stringBuffer.append("商品状态：");
            stringBuffer.append(status);
            stringBuffer.append("<br/>");
            stringBuffer.append("退款金额：");
            stringBuffer.append(data.getAmount());
            stringBuffer.append("<br/>");
        }
        stringBuffer.append("退款到账：");
        stringBuffer.append("原支付账号");
        stringBuffer.append("<br/>");
        // The refund time line reuses getCreateTime, the same value shown under the status header.
        stringBuffer.append("退款时间：");
        stringBuffer.append(data.getCreateTime());
        stringBuffer.append("<br/>");

        tv_order_info.setText(Html.fromHtml(stringBuffer.toString()));
    }

    /**
     * Fetches the detail for id. stopLoading runs in both callbacks, so the spinner from
     * showLoading is cleared on reply and on failure alike.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put("id", id);
        // The signature is computed over the token, access token and id already in the map, so it
        // must be added last.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));

        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().getRefundDetail(params).enqueue(new Callback<BaseResp<RefundsInfo>>() {
            @Override
            public void onResponse(Call<BaseResp<RefundsInfo>> call, Response<BaseResp<RefundsInfo>> response) {
                stopLoading();
                // Retrofit gives a null body for non-2xx replies or an unreadable payload, and
                // this path shows the generic server-error toast.
                if (response.body() == null) {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                    return;
                }
                // Only MessageCode.SUCCESS fills the views; any other status shows the server's
                // message and leaves bean null.
                if (response.body().getStatus() == MessageCode.SUCCESS) {
                    initData(response.body().getData());
                } else {
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                }

            }

            @Override
            public void onFailure(Call<BaseResp<RefundsInfo>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
            }
        });
    }

}
