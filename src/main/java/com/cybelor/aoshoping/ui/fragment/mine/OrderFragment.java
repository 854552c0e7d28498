/*
 * Shows a paged, pull-to-refresh list of the user's orders, filtered by an integer "type"
 * argument, and runs the action behind each button on an order row. Every server call builds a
 * parameter map holding the token, the user access token and a signature over the other entries,
 * then enqueues a Retrofit request. Actions that change an order call autoRefresh on success. That
 * fires the pull-to-refresh handler, which resets paging to page 1 and calls loadData again. Moves
 * to other fragments are requested by posting StartBrotherEvent on EventBus. The fragment listens
 * on EventBus from onCreate to onDestroy and also reloads on every onResume.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.OrderAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.ConfirmOrderBean;
import com.cybelor.aoshoping.protocol.OrderBean;
import com.cybelor.aoshoping.ui.OrderLogisticAct;
import com.cybelor.aoshoping.ui.fragment.SubmitOrderFragment;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.MyPtrLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderFragment extends SupportFragment {

    private MyPtrLayout ptr;
    private RecyclerView rv;
    /**
     * Order filter read from the "type" argument and sent unchanged as the "type" request
     * parameter.
     */
    private int type;
    private OrderAdapter adapter;
    /**
     * Single list instance shared with OrderAdapter, so changes made here appear after
     * notifyDataSetChanged; click positions index straight into it.
     */
    private List<OrderBean> mData = new ArrayList<>();
    private View emptyView;
    /**
     * Set to true on every refresh; load-more only asks for the next page while this is true.
     */
    protected boolean canLoadMore;
    /**
     * Page number sent to the server; it starts at 0, but every refresh sets it to 1 before the
     * first request.
     */
    protected int page = 0;
    /**
     * Root view kept across onCreateView calls so a previous instance can be detached from its old
     * parent.
     */
    private View view;

    /**
     * The bundle is expected to carry an int "type"; onCreate reads it from the arguments.
     */
    public static OrderFragment newInstance(Bundle bundle) {
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps handle() receiving events for the
        // whole fragment lifecycle, not only while a view exists.
        EventBus.getDefault().register(this);
        // getArguments() must be non-null, which newInstance guarantees; if "type" is missing the
        // filter falls back to 0.
        type = getArguments().getInt("type", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If a root view from an earlier call is still attached, every child of its parent is
        // removed before a fresh root is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.defult_ptr_rv_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);
        adapter = new OrderAdapter(mData);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        rv.addItemDecoration(divider);
        // The empty view is inflated once and reused as a footer whenever the first page comes
        // back empty.
        emptyView = setEmptyView();
        rv.setAdapter(adapter);

        // A refresh starts paging over, and load-more is allowed again.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                canLoadMore = true;
                loadData();
                // loadData only enqueues the request, so this hides the header at once; both
                // response callbacks call refreshComplete again when the result arrives.
                ptr.refreshComplete();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // While more pages may exist, page is incremented before loadData so the request
                // asks for the next page; loadData rolls it back if that page fails.
                if (canLoadMore) {
                    page++;
                    loadData();
                } else {
                    // When no more pages are expected, loadMoreComplete is sent from a worker
                    // thread through runOnUiThread, so it runs in a later UI message rather than
                    // inside the adapter's load-more callback.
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
        }, rv);

        // Tapping a row asks for the order detail screen, passing the order id under "orderId"
        // through a StartBrotherEvent.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", mData.get(position).getId());
                EventBus.getDefault().post(new StartBrotherEvent(OrderInfoFragment.newInstance(bundle)));
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the confirm cases use ob; the other branches read mData.get(position)
                // again.
                final OrderBean ob = mData.get(position);
                // Several buttons fall through to the same detail-screen navigation, and
                // confirm-receive and finish-order send the same request.
                switch (view.getId()) {
                    case R.id.tv_cancle_order://取消订单
                        cancleOrder(mData.get(position).getId());
                        break;
                    case R.id.tv_goto_pay://付款
                    case R.id.tv_apply_refund://申请退款
                    case R.id.tv_refund://退款千，去订单详情
                    case R.id.tv_evaluate://评价
                    case R.id.tv_refund_after_sale://去订单详情
                    case R.id.tv_contact_buisness://联系商家
                        Bundle bundle = new Bundle();
                        bundle.putInt("orderId", mData.get(position).getId());
                        EventBus.getDefault().post(new StartBrotherEvent(OrderInfoFragment.newInstance(bundle)));
                        break;
                    case R.id.tv_delete_order://删除订单
                        deleteOrder(mData.get(position).getId());
                        break;
                    case R.id.tv_remind_send://提醒发货
                        warningDeliver(mData.get(position).getOrderSn());
                        break;
                    case R.id.tv_see_logistics://查看物流
                        // Logistics is shown in an Activity started directly, with the order's
                        // orderSn as the "orderSn" extra.
                        Intent intent = new Intent(_mActivity, OrderLogisticAct.class);
                        intent.putExtra("orderSn", mData.get(position).getOrderSn());
                        startActivity(intent);
                        break;
                    case R.id.tv_buy_again://再次购买
                        buyAgain(mData.get(position));
                        break;
                    case R.id.tv_confirm_receive://确认收货
                    case R.id.tv_finish_order://完成订单
                        confirmReceiveOrder(ob.getId());
                        break;
                }
            }
        });

        // The first page is loaded through the same delayed pull-to-refresh path as a manual
        // refresh.
        autoRefresh();
    }

    /**
     * Sends the order's orderSn; on success the returned ConfirmOrderBean goes to
     * SubmitOrderFragment under "bean", with "entWay" set to "3".
     */
    private void buyAgain(OrderBean ob) {
        Map<String, Object> beans = new HashMap<>();
        beans.put("orderSn", ob.getOrderSn());
        beans.put(Constant.TOKEN, SignUtil.getToken());
        beans.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        // The signature is put last so it covers the entries added before it; any parameter added
        // after this line would be left out of the signature.
        beans.put(Constant.SIGNATURE, SignUtil.getSignature(beans));
        RetrofitUtils.getInstance(_mActivity, null).getService().buyAgain(beans)
                .enqueue(new Callback<BaseResp<ConfirmOrderBean>>() {
                    @Override
                    public void onResponse(Call<BaseResp<ConfirmOrderBean>> call, Response<BaseResp<ConfirmOrderBean>> response) {
                        // A null body shows the server-error message, and a non-success status
                        // shows the server's own msg.
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {

                                ConfirmOrderBean bean = response.body().getData();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bean", bean);
                                bundle.putString("entWay", "3");
                                EventBus.getDefault().post(new StartBrotherEvent(SubmitOrderFragment.newInstance(bundle)));
                            } else {
                                ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                            }
                        } else {
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<ConfirmOrderBean>> call, Throwable t) {
                        // Reached when the request could not be completed or its response could
                        // not be converted.
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    /**
     * Reminds the seller to ship, keyed by orderSn rather than the numeric id; the server's msg is
     * toasted whether or not the status is success.
     */
    private void warningDeliver(String orderSn) {
        Map<String, Object> beans = new HashMap<>();
        beans.put("orderSn", orderSn);
        beans.put(Constant.TOKEN, SignUtil.getToken());
        beans.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        beans.put(Constant.SIGNATURE, SignUtil.getSignature(beans));
        RetrofitUtils.getInstance(_mActivity, null).getService().warningDeliver(beans)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                            } else {
                                ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                            }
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
     * Cancels an order by numeric id under "oid". On success the list is reloaded, and the
     * server's msg is shown in both cases.
     */
    private void cancleOrder(int orderId) {
        Map<String, Object> beans = new HashMap<>();
        beans.put(Constant.TOKEN, SignUtil.getToken());
        beans.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        beans.put("oid", orderId);
        beans.put(Constant.SIGNATURE, SignUtil.getSignature(beans));
        RetrofitUtils.getInstance(_mActivity, null).getService().cancleOrder(beans)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // The list is reloaded from the server instead of edited locally,
                                // so statuses match the server and paging restarts at page 1.
                                autoRefresh();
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
     * 删除订单
     */
    private void deleteOrder(int orderId) {
        // Same request shape and response handling as cancleOrder, sent to the delete endpoint.
        Map<String, Object> beans = new HashMap<>();
        beans.put(Constant.TOKEN, SignUtil.getToken());
        beans.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        beans.put("oid", orderId);
        beans.put(Constant.SIGNATURE, SignUtil.getSignature(beans));
        RetrofitUtils.getInstance(_mActivity, null).getService().deleteOrder(beans)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                autoRefresh();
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
     * 确认收货
     */
    private void confirmReceiveOrder(int orderId) {
        // Same request shape as cancleOrder; it serves both the confirm-receive and the
        // finish-order buttons.
        Map<String, Object> beans = new HashMap<>();
        beans.put(Constant.TOKEN, SignUtil.getToken());
        beans.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        beans.put("oid", orderId);
        beans.put(Constant.SIGNATURE, SignUtil.getSignature(beans));
        RetrofitUtils.getInstance(_mActivity, null).getService().confirmReceiveOrder(beans)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                autoRefresh();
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

    private void autoRefresh() {
        // Posting with a 150 ms delay runs the refresh on the UI thread after the current message.
        // That matters when the caller is an EventBus subscriber or a network callback.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows the refresh header and fires onRefreshBegin, which sets page to 1 and
                // calls loadData.
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {
        // A null parent means the root layout_* attributes of layout_empty are not applied when it
        // is used as a footer.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    /**
     * Requests one page of orders for the current type, with Constant.LIMIT as "num". The callback
     * either replaces the list (page 1) or appends to it, and updates the adapter's load-more
     * state.
     */
    private void loadData() {
        Map<String, Object> beans = new HashMap<>();
        beans.put(Constant.TOKEN, SignUtil.getToken());
        beans.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        beans.put("page", page);
        beans.put("num", Constant.LIMIT);
        beans.put("type", type);
        beans.put(Constant.SIGNATURE, SignUtil.getSignature(beans));
        RetrofitUtils.getInstance(_mActivity, null).getService().getMyOrder(beans)
                .enqueue(new Callback<BaseResp<List<OrderBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResp<List<OrderBean>>> call, Response<BaseResp<List<OrderBean>>> response) {
                        // Hidden on every response, since a pull-to-refresh may be showing the
                        // header.
                        ptr.refreshComplete();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // Page 1 replaces the list and later pages append to it. For
                                // example, 10 rows on page 1 followed by 4 rows on page 2 leave 14
                                // rows.
                                if (page == 1) {
                                    mData.clear();
                                }
                                mData.addAll(response.body().getData());

                                // The check is on the accumulated list, so the empty footer only
                                // appears when page 1 itself returns nothing; an empty later page
                                // just ends load-more.
                                if (mData == null || mData.isEmpty()) {
                                    if (page == 1) {
                                        // Old footers are removed first so repeated empty
                                        // refreshes never stack the empty view twice.
                                        if (adapter.getFooterLayoutCount() != 0) {
                                            adapter.removeAllFooterView();
                                        }
                                        adapter.addFooterView(emptyView);
                                        adapter.loadMoreEnd();
                                    } else {
                                        adapter.loadMoreEnd();
                                    }

                                } else {
                                    // Any non-empty result removes the empty-view footer left by
                                    // an earlier empty refresh.
                                    if (adapter.getFooterLayoutCount() != 0) {
                                        adapter.removeAllFooterView();
                                    }
                                    // The whole condition reduces to this page having fewer than
                                    // 10 items, using the literal 10. Seven or zero items call
                                    // loadMoreEnd and stop further paging, while ten items call
                                    // loadMoreComplete and allow the next page.
                                    if ((response.body().getData().isEmpty()) || (response.body().getData().size() != 0 && response.body().getData().size() < 10) || response.body().getData().size() == 0) {
                                        adapter.loadMoreEnd();
                                    } else {
                                        adapter.loadMoreComplete();
                                    }
                                }
                                // One full rebind after the list and footer changes, since the
                                // adapter wraps mData directly.
                                adapter.notifyDataSetChanged();
                            } else {
                                // On a server-side failure during load-more, page steps back so
                                // the next attempt asks for the same page again; a failed page 1
                                // changes nothing.
                                if (page > 1) {
                                    page--;
                                    adapter.loadMoreFail();
                                }
                                ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                            }


                        } else {
                            // Unlike the action callbacks, a null body here shows the
                            // network-error message.
                            ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<List<OrderBean>>> call, Throwable t) {
                        // Same rollback as a failed status. For example, if page 3 fails, page
                        // returns to 2 and the next load-more increments it to 3 again.
                        ptr.refreshComplete();
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so statuses changed on the detail or submit screens
        // show up when the user comes back.
        autoRefresh();
    }

    /**
     * Uses the default posting thread mode, so this runs on the poster's thread; autoRefresh moves
     * the work onto the UI thread through postDelayed. Other message codes are ignored.
     */
    @Subscribe
    public void handle(MessageEvent messageEvent) {
        if (messageEvent.code == MessageCode.MESSAGE_CODE_REFRESH_ORDER_LIST) {
            autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
