/*
 * Shows a pull-to-refresh list of coupons a user can pick, fetched from the order-coupon endpoint
 * with the amount, type and goods id passed in the arguments. onCreate reads those arguments,
 * onCreateView builds the toolbar and list, and initView wires the refresh, load-more and click
 * handlers, then schedules an automatic refresh. Each refresh calls getData, whose callback fills
 * the shared mData list in place and sets the adapter's load-more and empty-footer state. Choosing
 * a coupon pops this page and posts the coupon as JSON on EventBus, with a message code that
 * depends on type.
 */
package com.cybelor.aoshoping.ui.fragment;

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
import com.cybelor.aoshoping.adapter.CouponAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.CouponBean;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.GsonUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.MyPtrLayout;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderCouponFragment extends BaseSwipeFragment {

    private RecyclerView recyclerView;
    private MyPtrLayout pullPtr;
    /**
     * Set to 1 by each pull refresh and raised by 1 on each load-more; when a response arrives,
     * page == 1 decides whether the old list is cleared first.
     */
    protected int page = 0;//页码
    protected View emptyView;
    /**
     * Set true on every refresh and never cleared here, so load-more requests always go on to
     * getData.
     */
    protected boolean canLoadMore;
    protected CouponAdapter adapter;
    /**
     * The same list instance the adapter was built with; responses change it in place and then
     * notify the adapter, so it must not be replaced.
     */
    private List<CouponBean> mData = new ArrayList<>();
    /**
     * goodsId, totalAmout and type come from the arguments (default "") and are sent as the
     * "goodsId", "max" and "type" request fields.
     */
    private String goodsId = "";
    private String totalAmout;
    private String type;

    public static OrderCouponFragment newInstance(Bundle bundle) {
        OrderCouponFragment fragment = new OrderCouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, so the fragment has to be made through newInstance with
        // a Bundle.
        type = getArguments().getString("type", "");
        totalAmout = getArguments().getString("totalAmout", "");
        goodsId = getArguments().getString("goodsId", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment is shown again, the old view may still sit in a parent; it is detached
        // before a new one is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // The toolbar is built before initView, which starts the automatic refresh.
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_order_coupon, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        View toolBar = view.findViewById(R.id.ll_toolbar);
        ViewGroup parentView = (ViewGroup) toolBar.getParent();
        // The navigation bar is built into the parent of ll_toolbar, with a back arrow that pops
        // this fragment.
        new DefaultNavigation
                .DefaultBuilder(_mActivity, parentView)
                .setCenterColor(R.color.white)
                .setCenterText("优惠券")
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
        pullPtr = (MyPtrLayout) view.findViewById(R.id.pull_ptr);
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerView);
        adapter = new CouponAdapter(mData);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        recyclerView.addItemDecoration(divider);
        // Inflated once and reused as the footer whenever the first page comes back empty.
        emptyView = setEmptyView();
        // Resets paging and starts a request; refreshComplete runs right after the call is queued
        // and again in the network callback.
        pullPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                canLoadMore = true;
                getData();
                pullPtr.refreshComplete();
            }
        });
        // When canLoadMore is false, loadMoreComplete is posted back to the UI thread so the
        // adapter leaves its loading state.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore) {
                    page++;
                    getData();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.loadMoreComplete();
                                }
                            });
                        }
                    }).start();
                }
            }
        }, recyclerView);
        // Type "1" posts MESSAGE_CODE_UPDATE_ACTIVY_COUPON and type "2" posts
        // MESSAGE_CODE_UPDATE_GOODS_COUPON, each carrying the tapped coupon as JSON; any other
        // type does nothing. The page is popped before the event is posted.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (type.equals("1")) {
                    pop();
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_ACTIVY_COUPON, GsonUtil.toJson(mData.get(position))));
                }
                if (type.equals("2")) {
                    pop();
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_GOODS_COUPON, GsonUtil.toJson(mData.get(position))));
                }
            }
        });
        // A tap on the tv_touse child view picks the coupon exactly as a tap on the whole row
        // does.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_touse:
                        if (type.equals("1")) {
                            pop();
                            EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_ACTIVY_COUPON, GsonUtil.toJson(mData.get(position))));
                        }
                        if (type.equals("2")) {
                            pop();
                            EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_GOODS_COUPON, GsonUtil.toJson(mData.get(position))));
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, so the first response has a list to fill.
        autoRefresh();
    }


    protected View setEmptyView() {

        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    /**
     * Builds the request map and signs it last, because the signature is computed over the entries
     * already in the map.
     */
    private void getData() {

        final Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("max", totalAmout);
        map.put("type", type);
        map.put("goodsId", goodsId);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        Call<BaseResp<List<CouponBean>>> call = RetrofitUtils.getInstance(_mActivity, null).getService().getOrderCoupon(map);
        call.enqueue(new Callback<BaseResp<List<CouponBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<CouponBean>>> call, Response<BaseResp<List<CouponBean>>> response) {
                pullPtr.refreshComplete();
                // A missing body shows the generic server error toast and leaves the list as it
                // is.
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // The first page replaces the list; later pages append to it.
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(response.body().getData());
                        if (mData != null && !mData.isEmpty()) {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // The page size threshold is 10: a response of 7 coupons calls
                            // loadMoreEnd, one of 10 calls loadMoreComplete so scrolling can ask
                            // for more, and an empty response after earlier data also ends
                            // loading.
                            if ((!response.body().getData().isEmpty() && response.body().getData().size() < 10) || response.body().getData().size() == 0) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // An empty list on page 1 shows emptyView as the only footer; on later
                            // pages, loading just ends.
                            if (page == 1) {
                                if (adapter.getFooterLayoutCount() != 0) {
                                    adapter.removeAllFooterView();
                                }
                                adapter.addFooterView(emptyView);
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreEnd();
                            }

                        }
                        adapter.notifyDataSetChanged();
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        pop();
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    } else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<CouponBean>>> call, Throwable t) {
                pullPtr.refreshComplete();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });

    }


    /**
     * After a 150 ms delay, autoRefresh(true) shows the refresh header and fires onRefreshBegin,
     * which loads page 1.
     */
    private void autoRefresh() {
        pullPtr.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullPtr.autoRefresh(true);
            }
        }, 150);
    }
}
