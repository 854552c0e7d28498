/*
 * Shows the user's refund requests as a paged list with pull-to-refresh and load-more. initView
 * wires a RefundsAdapter over the shared mData list and then triggers autoRefresh. The refresh
 * handler resets page to 1 before calling loadData, while load-more increments page. loadData
 * sends a signed page request, then replaces or appends items in mData, swaps in an empty-state
 * footer and sets the adapter's load-more state. On failure it steps page back. Tapping a row
 * opens RefundInfoFragment with that row's id.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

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
import com.cybelor.aoshoping.adapter.RefundsAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.RefundsBean;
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

public class RefundsFragment extends BaseSwipeFragment {

    private RefundsAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so loadData changes what is shown by
     * mutating it and calling notifyDataSetChanged.
     */
    private List<RefundsBean> mData = new ArrayList<>();
    private RecyclerView rv;
    private MyPtrLayout ptr;
    /**
     * Set true by each refresh and read by the load-more listener. The code here never sets it
     * false.
     */
    protected boolean canLoadMore;
    /**
     * Starts at 0, but the first request goes out with 1 because the refresh handler sets it
     * before loading.
     */
    protected int page = 0;
    private View emptyView;

    public static RefundsFragment newInstance(Bundle args) {
        RefundsFragment fragment = new RefundsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If a view from an earlier onCreateView call is still held, its parent container is
        // emptied before a fresh layout is inflated.
        if (null != view) {
            final ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
        }
        view = inflater.inflate(R.layout.fragment_refunds, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        new DefaultNavigation.DefaultBuilder(
                _mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("退款售后")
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
        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);
        adapter = new RefundsAdapter(mData);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        rv.addItemDecoration(itemDecoration);
        // Inflated once and kept, so the same view can be added as a footer whenever the first
        // page comes back empty.
        emptyView = setEmptyView();
        rv.setAdapter(adapter);

        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts at page 1, which makes loadData clear mData before adding the
                // new results.
                page = 1;
                canLoadMore = true;
                loadData();
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With canLoadMore false, loadMoreComplete is posted from a background thread back
                // to the UI thread, so it runs after this listener call has returned.
                if (canLoadMore) {
                    page++;
                    loadData();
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
        }, rv);
        // Starts the first load by running the pull-to-refresh handler.
        autoRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes mData directly because the adapter displays that same list.
                bundle.putInt("id",mData.get(position).getId());
                EventBus.getDefault().post(new StartBrotherEvent(RefundInfoFragment.newInstance(bundle)));
            }
        });
    }

    private void autoRefresh() {
        // After a 150 ms delay, the refresh header is driven programmatically, which calls
        // onRefreshBegin and so loads page 1.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    private void loadData() {

        Map<String, Object> params = new HashMap();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        // Requests the page numbered by page, with Constant.LIMIT items per page.
        params.put("page", page);
        params.put("num", Constant.LIMIT);
        // The signature covers every parameter already in the map, so it is added last.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));

        Call<BaseResp<List<RefundsBean>>> call = RetrofitUtils.getInstance(_mActivity, null).getService().refundOrders(params);
        call.enqueue(new Callback<BaseResp<List<RefundsBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<RefundsBean>>> call, Response<BaseResp<List<RefundsBean>>> response) {
                ptr.refreshComplete();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // Page 1 replaces the list; later pages append to it.
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(response.body().getData());
                        if (mData != null && !mData.isEmpty()) {
                            // Once there is data, any footer, such as the empty view, is removed.
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // && binds tighter than ||, so loading ends when the page is non-empty
                            // but holds fewer than 10 items, or when it is empty. For example, 7
                            // items calls loadMoreEnd, while exactly 10 calls loadMoreComplete and
                            // allows another request.
                            if ((!response.body().getData().isEmpty()) && response.body().getData().size() < 10 || response.body().getData().size() == 0) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // The list is still empty. On page 1 the empty view becomes the only
                            // footer; in both cases further loading is ended.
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
                    } else {
                        // A failed load-more steps page back, so the next attempt asks for the
                        // same page again. A failed page-1 request keeps page at 1.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<RefundsBean>>> call, Throwable t) {
                ptr.refreshComplete();
                // On network failure the same rollback applies, followed by the network-error
                // toast instead of a server message.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);

            }
        });
    }

}
