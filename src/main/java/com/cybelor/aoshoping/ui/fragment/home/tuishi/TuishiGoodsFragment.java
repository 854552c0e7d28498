/*
 * Shows a paged list of goods fetched with type "3" and the current category id, with
 * pull-to-refresh and load-more. A refresh sets page to 1 and load-more increments it, and both
 * then call loadData, which builds a signed parameter map and enqueues a Retrofit request. The
 * response clears the list only for page 1, appends the new items, and then sets the footer and
 * load-more state. An UpdateSortGoodsEvent of type "3" changes cid and starts a refresh, and
 * tapping a row posts a StartBrotherEvent for a goods detail page.
 */
package com.cybelor.aoshoping.ui.fragment.home.tuishi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.TuishiGoodsAdapter;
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

public class TuishiGoodsFragment extends SupportFragment {
    private View view;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    /**
     * Handed to the adapter in initView; loadData changes this list in place and then calls
     * notifyDataSetChanged.
     */
    private List<GoodsBean> mData = new ArrayList<>();
    private TuishiGoodsAdapter adapter;
    /**
     * Starts at 0, is set to 1 by every refresh and is incremented by load-more; loadData clears
     * the list only when it equals 1.
     */
    protected int page = 0;
    /**
     * The load-more listener fetches a page only while this is true; otherwise it just closes the
     * loading state.
     */
    protected boolean canLoadMore;
    private View emptyView;
    /**
     * Sent as the "cid" parameter; it stays empty until an UpdateSortGoodsEvent supplies a value.
     */
    private String cid = "";

    public static TuishiGoodsFragment newInstance() {
        return new TuishiGoodsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If an earlier view is still attached, every child of its parent is removed before the
        // new view is inflated.
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeAllViews();
            }
        }
        view = inflater.inflate(R.layout.defult_ptr_rv_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);
        adapter = new TuishiGoodsAdapter(mData);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_1dp));
        rv.addItemDecoration(decoration);
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // page and canLoadMore are reset before loadData, so the response treats this as
                // page 1 and replaces the list.
                page = 1;
                canLoadMore = true;
                loadData();
                // The header is closed right after the request is enqueued, and onResponse and
                // onFailure close it again when the call ends.
                ptr.refreshComplete();

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore) {
                    page++;
                    loadData();
                } else {
                    // loadMoreComplete is posted to the UI thread from a new thread, so it runs
                    // after this callback has returned rather than during it.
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
        // Runs after the refresh and load-more handlers are set, so the first load goes through
        // onRefreshBegin.
        autoRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The position indexes mData, the same list the adapter shows.
                bundle.putInt("goodsId", mData.get(position).getId());
                bundle.putString("from", "tuishi");
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
    }

    private void autoRefresh() {

        // autoRefresh(true) after a 150 ms delay calls onRefreshBegin, so loading starts as if the
        // user had pulled to refresh.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {
        // Inflated with no parent, and used in loadData as the footer when the first page comes
        // back empty.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    private void loadData() {

        // The signature is computed over the map after every other key, the token included, has
        // been put, so any parameter added later would not be covered by it.
        Map<String, Object> map = new HashMap<>();
        map.put("type", "3");
        map.put("page", page + "");
        map.put("limit", Constant.LIMIT + "");
        map.put("cid", cid);
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));

        RetrofitUtils.getInstance(_mActivity, null).getService().getHomeFunctionGoods(map).enqueue(new Callback<BaseResp<List<GoodsBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<GoodsBean>>> call, Response<BaseResp<List<GoodsBean>>> response) {
                // Runs before any status check, so the header closes on every response, including
                // error ones.
                ptr.refreshComplete();
                // Only status 1 changes the list. Any other status only shows the server message.
                if (response.body() == null) {
                    // Retrofit gives a null body for unsuccessful HTTP responses, so only a
                    // generic error is shown and the list stays as it was.
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                    return;
                }
                if (response.body().getStatus() == MessageCode.SUCCESS) {
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(response.body().getData());

                    if (mData == null || mData.isEmpty()) {
                        // An empty list on page 1 swaps any existing footer for the empty view and
                        // ends load-more; on a later page only load-more is ended.
                        if (page == 1) {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            adapter.addFooterView(emptyView);
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // The list has items, so the empty-view footer is removed if one was
                        // added.
                        if (adapter.getFooterLayoutCount() != 0) {
                            adapter.removeAllFooterView();
                        }
                        // Parsed as (non-empty and fewer than 10) or empty: 7 items ends
                        // load-more, while 10 or more calls loadMoreComplete so another page can
                        // be requested.
                        if (!response.body().getData().isEmpty() && (response.body().getData().size() < 10)
                                || response.body().getData().size() == 0) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    // A status other than success shows the server's message and leaves the list
                    // unchanged.
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<GoodsBean>>> call, Throwable t) {
                // A failed call also closes the header, then shows the network error message.
                ptr.refreshComplete();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });

    }

    @Subscribe
    public void handle(UpdateSortGoodsEvent event) {
        // Only type "3" is handled. The new cid is stored before autoRefresh, so the refresh it
        // starts resets page to 1 and replaces the list with goods for that category.
        if (event.getType().equals("3")) {
            this.cid = event.getCid();
            autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
