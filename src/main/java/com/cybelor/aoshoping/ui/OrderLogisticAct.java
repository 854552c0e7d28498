/*
 * Fetches and shows the logistics of one order. onCreate builds the toolbar, binds three labels,
 * and gives the list's adapter mData. loadData then signs a request carrying the order number and
 * sends it with Retrofit. On success the labels are filled and mData is refilled in place. On a
 * login-required reply the login page is requested over EventBus and this screen closes; any other
 * outcome shows a toast. A loading dialog stays up until either callback dismisses it.
 */
package com.cybelor.aoshoping.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.LogisticTraceAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.BsLogisticData;
import com.cybelor.aoshoping.protocol.BsLogisticInfo;
import com.cybelor.aoshoping.protocol.BsLogisticsTraces;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.ProgressLoadingDialog;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 查看物流: the carrier, waybill number and state of the order in the "orderSn" extra, and its
 * traces, newest first.
 */
public class OrderLogisticAct extends Activity {

    private TextView tv_company, tv_number, tv_state;
    /**
     * The adapter holds this same list, so it is changed in place with clear and addAll and never
     * replaced; a new list object would not reach the adapter.
     */
    private List<BsLogisticsTraces> mData = new ArrayList<>();
    private LogisticTraceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_logistic);
        new DefaultNavigation.DefaultBuilder(this, (ViewGroup) findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("查看物流")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .create();
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_state = (TextView) findViewById(R.id.tv_state);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LogisticTraceAdapter(mData);
        rv.setAdapter(adapter);
        // If the extra is missing, orderSn is null and the request is still sent.
        loadData(getIntent().getStringExtra("orderSn"));
    }

    private void loadData(String orderSn) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("orderSn", orderSn);
        // The signature is added last, so it is computed over the token, access token and orderSn
        // already in the map.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        final Dialog dialog = ProgressLoadingDialog.createDialog(this);
        dialog.show();
        // Retrofit runs enqueue callbacks on Android's main thread, so the views are updated
        // directly inside them.
        RetrofitUtils.getInstance(this, null).getService().bsLogisticInfo(map).enqueue(new Callback<BaseResp<BsLogisticData>>() {
            @Override
            public void onResponse(Call<BaseResp<BsLogisticData>> call, Response<BaseResp<BsLogisticData>> response) {
                dialog.dismiss();
                // Retrofit gives a null body for an unsuccessful HTTP reply, so such replies fall
                // through to the generic server-error toast.
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // The payload is wrapped twice: BaseResp.getData gives BsLogisticData, and
                        // its getData gives the BsLogisticInfo.
                        BsLogisticInfo info = response.body().getData().getData();
                        tv_company.setText("物流公司：" + info.getShipperCode());
                        tv_number.setText("物流单号：" + info.getLogisticCode());
                        tv_state.setText("物流状态：" + stateText(info.getState()));
                        mData.clear();
                        mData.addAll(info.getTraces());
                        // Reversing puts the last trace the server sent at the top: traces A, B, C
                        // show as C, B, A.
                        Collections.reverse(mData);
                        adapter.notifyDataSetChanged();
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        // The login page opens in the main screen underneath.
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        // Finishing uncovers that login page instead of leaving the logistics
                        // screen on top of it.
                        finish();
                    } else {
                        ToastUtil.showToastMsg(OrderLogisticAct.this, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(OrderLogisticAct.this, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<BsLogisticData>> call, Throwable t) {
                // The dialog is dismissed on failure as well, so a network error does not leave
                // the loading spinner showing.
                dialog.dismiss();
                ToastUtil.showToastMsg(OrderLogisticAct.this, Constant.NET_ERROR);
            }
        });
    }

    /** 2 在途中, 3 签收, 4 问题件. */
    private String stateText(int state) {
        switch (state) {
            case 2:
                return "在途中";
            case 3:
                return "已签收";
            case 4:
                return "问题件";
            // Any other state, such as 0 or 1, returns an empty string, so the label reads only
            // "物流状态：".
            default:
                return "";
        }
    }
}
