/*
 * Lets the user choose a payment method for an order whose total is passed in the arguments. The
 * total is shown with a "¥" prefix, and each of three payment rows posts
 * MESSAGE_CODE_SELECT_PAY_STYLE with its own Constant value on EventBus, then pops this page.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import org.greenrobot.eventbus.EventBus;

public class PayFragment extends BaseSwipeFragment implements View.OnClickListener {
    private LinearLayout llAlipay;
    private LinearLayout llWechat;
    private LinearLayout llUnionPay;


    private TextView payAmount;
    private String totalMount;

    public static PayFragment newInstance(Bundle bundle) {
        PayFragment fragment = new PayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the key "totalAmout", the same spelling OrderCouponFragment uses; getArguments()
        // must be non-null.
        totalMount = getArguments().getString("totalAmout");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier creation is still attached, every child of its old parent is
        // removed before inflating again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        // initView runs before initToolBar here; neither depends on the other.
        view = inflater.inflate(R.layout.fragment_pay, container, false);
        initView(view);
        initToolBar(view);
        return attachToSwipeBack(view);
    }


    @Override
    public void initToolBar(View view) {
        View toolBar = view.findViewById(R.id.ll_toolbar);
        ViewGroup parentView = (ViewGroup) toolBar.getParent();
        new DefaultNavigation
                .DefaultBuilder(_mActivity, parentView)
                .setCenterText("订单支付")
                .setCenterColor(R.color.white)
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
        payAmount = view.findViewById(R.id.tv_pay_amout);
        // The amount string is shown as given, with only the currency sign added in front.
        payAmount.setText("¥" + totalMount);
        view.findViewById(R.id.ll_alipay).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_unionpay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The event is posted before pop(), so subscribers receive the chosen method while this
        // page is being closed; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.ll_alipay:
                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_SELECT_PAY_STYLE, Constant.ALIPAY));
                pop();
                break;
            case R.id.ll_wechat:
                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_SELECT_PAY_STYLE, Constant.WECHATPAY));
                pop();
                break;
            case R.id.ll_unionpay:
                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_SELECT_PAY_STYLE, Constant.UNIONPAY));
                pop();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Only calls the superclass; this fragment has no resources of its own to release.
        super.onDestroy();
    }
}
