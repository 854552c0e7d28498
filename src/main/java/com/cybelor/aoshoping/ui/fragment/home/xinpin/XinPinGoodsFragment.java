/*
 * Shows a pull-to-refresh, paged list of goods fetched from getHomeFunctionGoods with type "2" and
 * the current category id. initView wires the list, a refresh handler that resets page to 1 and
 * reloads, and a load-more listener that advances page. It then starts an automatic refresh 150 ms
 * later. loadData sends a signed request; its callback replaces mData on page 1 or appends to it,
 * then sets the adapter's load-more state or shows an empty footer. An UpdateSortGoodsEvent of
 * type "2" sets cid and refreshes again, and tapping an item posts a StartBrotherEvent that opens
 * GoodsInfoFragment for that goods id.
 */
package com.cybelor.aoshoping.ui.fragment.home.xinpin;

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
import com.cybelor.aoshoping.adapter.XinpinGoodsAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.home.UpdateSortGoodsEvent;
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

public class XinPinGoodsFragment extends SupportFragment {

    private MyPtrLayout ptr;
    private RecyclerView rv;
    private View view;
    private XinpinGoodsAdapter adapter;
    private List<GoodsBean> mData = new ArrayList<>();
    private View emptyView;
    /**
     * Set true at the start of each refresh; the load-more listener fetches a further page only
     * while this is true.
     */
    protected boolean canLoadMore;
    /**
     * Starts at 0, but each refresh sets it to 1 before loading. Page 1 is what tells the callback
     * to clear mData first.
     */
    protected int page = 0;
    /**
     * Sent as the "cid" parameter; it stays empty until an UpdateSortGoodsEvent supplies a value.
     */
    private String cid = "";

    public XinPinGoodsFragment() {
    }

    public static XinPinGoodsFragment newInstance() {
        return new XinPinGoodsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // removeAllViews clears every child of the old parent, not only the old view.
                parent.removeAllViews();
            }
        }

        view = inflater.inflate(R.layout.defult_ptr_rv_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ptr = (MyPtrLayout) view.findViewById(R.id.ptr);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        adapter = new XinpinGoodsAdapter(mData);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_1dp));
        rv.addItemDecoration(dividerItemDecoration);
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 1 makes the response replace the list instead of extending it.
                page=1;
                canLoadMore = true;
                loadData();
                // loadData only enqueues the call, so this ends the indicator before the response
                // arrives; onResponse and onFailure call refreshComplete again.
                ptr.refreshComplete();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore){
                    // The page advances before the request, so after page 1 the next scroll to the
                    // end requests page 2.
                    page++;
                    loadData();
                }else{
                    // Otherwise loadMoreComplete is posted to the UI thread from a short-lived
                    // background thread, not called directly inside this callback.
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
        // Runs after the refresh handler is set, so the first load goes through onRefreshBegin
        // with page 1.
        autoRefresh();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // position is used directly as an index into mData to get the goods id.
                bundle.putInt("goodsId", mData.get(position).getId());
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
    }

    private void autoRefresh() {
        // The refresh is posted to the ptr view's queue with a 150 ms delay, not started at once.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {
        // Inflated with no parent, so the view stays detached and can later be added as a footer.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    private void loadData() {
        //获取首页导航的分类商品
        Map<String, Object> params = new HashMap<>();
        // Every entry must be in place before the signature line, because getSignature is computed
        // over the map as it stands then, token included.
        params.put("type", "2");
        params.put("page", page + "");
        params.put("limit", Constant.LIMIT + "");
        params.put("cid", cid);
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService()
                .getHomeFunctionGoods(params)
                .enqueue(new Callback<BaseResp<List<GoodsBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResp<List<GoodsBean>>> call, Response<BaseResp<List<GoodsBean>>> response) {
                        ptr.refreshComplete();
                        // A missing body shows the server-error toast and returns without touching
                        // mData or the adapter.
                        if (response.body() == null) {
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                            return;
                        }
                        if (response.body().getStatus() == MessageCode.SUCCESS) {
                            if (page == 1) {
                                mData.clear();
                            }
                            mData.addAll(response.body().getData());
                            // Checks the accumulated list, not just this page, so a later empty
                            // page still counts as non-empty data.
                            if (mData != null && !mData.isEmpty()) {
                                // Removes any footer left over, such as the empty view from an
                                // earlier empty first page.
                                if (adapter.getFooterLayoutCount() != 0) {
                                    adapter.removeAllFooterView();
                                }
                                // Fewer than 10 items marks the last page. For example, 7 items
                                // calls loadMoreEnd, while exactly 10 calls loadMoreComplete, so
                                // the next scroll requests another page.
                                if (response.body().getData().isEmpty() || response.body().getData().size() < 10 ||
                                        response.body().getData().size() == 0) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                // An empty first page shows emptyView as the only footer; an empty
                                // later page just ends loading more.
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
                            // A non-success status shows the server's message and leaves the list
                            // as it was.
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<List<GoodsBean>>> call, Throwable t) {
                        ptr.refreshComplete();
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    @Subscribe
    public void handle(UpdateSortGoodsEvent event) {
        // Only type "2" events apply. The new cid is kept, and autoRefresh reloads from page 1 for
        // that category.
        if (event.getType().equals("2")) {
            cid = event.getCid();
            autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the handle method no longer receives events
        // after destruction.
        EventBus.getDefault().unregister(this);
    }
}
