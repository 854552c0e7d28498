/*
 * Lists the coupons available for one goods item, chosen by the "goodsId" argument, and lets the
 * user claim them. Creating the view sets up the toolbar and a list backed by mData, then sends
 * one signed request carrying goodsId and the user's access token. The coupons from a successful
 * reply are appended to mData. Tapping a row's get button claims that coupon, or opens SMS login
 * when the user is logged out. Both network callbacks check for a missing response body before
 * reading it.
 */
package com.cybelor.aoshoping.ui.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.GoodsCouponAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.CouponBean;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获得优惠券
 */
public class GetGoodsCouponFragment extends BaseSwipeFragment {

    private GoodsCouponAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with GoodsCouponAdapter; it is only ever appended to here.
     */
    private List<CouponBean> mData = new ArrayList<>();
    protected boolean canLoadMore;
    protected int page = 0;
    private View emptyView;
    private int goodsId = 0;

    public static GetGoodsCouponFragment newInstance(Bundle args) {
        GetGoodsCouponFragment fragment = new GetGoodsCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Requires the arguments set by newInstance; loadData sends this value, which is 0 if the
        // key is missing.
        goodsId = arguments.getInt("goodsId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches a previously created view from its old parent before the field is replaced.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_get_coupon, container, false);
        initToolBar(view);
        // initView calls loadData at its end, so each new view triggers a request.
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // Builds the navigation bar in the parent of ll_toolbar; the left arrow pops this
        // fragment.
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("优惠券")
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
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        // The adapter keeps the mData reference, so later appends show up after
        // notifyDataSetChanged.
        adapter = new GoodsCouponAdapter(mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        recyclerView.addItemDecoration(decoration);
        emptyView = setEmptyView();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the get button inside a row starts a claim.
                if (view.getId() == R.id.tv_get) {
                    if (RuntimeApplication.instance().isLogin()) {
                        // Appending "" turns the coupon id into the string form receiveCoupon
                        // takes.
                        receiveCoupon(mData.get(position).getId()+"");
                    } else {
                        // When logged out, posts an event that opens the SMS login screen.
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }

                }

            }
        });

        loadData();
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put("goodsId", goodsId);
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        // Signed last, so the signature covers the token, goodsId and access token put before it.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null)
                .getService()
                .getGoodsCoupon(params)
                .enqueue(new Callback<BaseResp<List<CouponBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResp<List<CouponBean>>> call, Response<BaseResp<List<CouponBean>>> response) {
                        // Retrofit leaves the body null for error responses, so a generic server
                        // error is shown instead of reading fields from it.
                        if (response.body() == null) {
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                            return;
                        }
                        if (response.body().getStatus() == MessageCode.SUCCESS) {
                            if (response.body().getData() != null) {
                                // Appends to whatever mData already holds rather than replacing
                                // it.
                                mData.addAll(response.body().getData());
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // A need-login code closes this screen and opens SMS login; other
                            // failures show the server's message.
                            if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                                pop();
                                EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                            } else {
                                ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<List<CouponBean>>> call, Throwable t) {
                        // Network failures only show a toast; the list keeps its current rows.
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }



    private void receiveCoupon(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put("couponId", id);
        String signature = SignUtil.getSignature(params);
        params.put(Constant.SIGNATURE, signature);
        // The overlay is closed in every callback path, including a null body.
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null)
                .getService()
                .receiveCoupon(params)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        stopLoading();
                        if (response.body() == null) {
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                            return;
                        }
                        response.body().getStatus();

                        // The server's message is shown regardless of the returned status.
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }

                    @Override
                    public void onFailure(Call<BaseResp> call, Throwable t) {
                        stopLoading();
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    protected View setEmptyView() {
        // Inflated without a parent; initView stores it in emptyView.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }
}
