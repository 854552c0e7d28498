/*
 * Shows a shop's goods from getShopXinpin in a two-column grid with pull-to-refresh and paged
 * load-more. onCreate reads the shop id and logo from the fragment arguments. initView then wires
 * the refresh handler, the load-more listener and item clicks, and schedules an automatic refresh.
 * Refresh sets page to 1 and load-more raises it; both call loadData, whose callback fills mData,
 * the same list the adapter shows, and clears it only for page 1. Tapping an item opens a goods
 * detail fragment through an EventBus event.
 */
package com.cybelor.aoshoping.ui.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.ShopHomeAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class XinpinFragment extends SupportFragment {
    private View view;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    private ShopHomeAdapter adapter;
    private int shopId;
    private String shopLogo;
    /**
     * The adapter is built on this very list, so it is changed in place and never replaced;
     * notifyDataSetChanged then shows each change.
     */
    private List<GoodsBean> mData = new ArrayList<GoodsBean>();
    private View emptyView;
    /**
     * Starts at 0 until the first refresh sets it to 1, so the first request always asks for page
     * 1.
     */
    protected int page = 0;
    protected boolean canLoadMore;

    /**
     * Arguments must include "shopId" and may include "shopLogo", because onCreate reads both from
     * the bundle.
     */
    public static XinpinFragment newInstance(Bundle args) {
        XinpinFragment fragment = new XinpinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "shopId" falls back to 0, which loadData then sends as is.
        shopId = getArguments().getInt("shopId", 0);
        shopLogo = getArguments().getString("shopLogo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view already exists, it is detached from its old parent before a new view replaces
        // it.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.defult_ptr_rv_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);
        adapter = new ShopHomeAdapter(mData);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        rv.addItemDecoration(divider);
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts paging, so the callback clears mData and rebuilds the list from
                // page 1.
                page = 1;
                canLoadMore = true;
                loadData();
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore) {
                    // The page is raised before the request; onFailure lowers it again so the next
                    // load-more asks for the same page.
                    page++;
                    loadData();
                } else {
                    // With no request to make, this posts loadMoreComplete back to the UI thread
                    // so the load-more footer stops spinning.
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
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes mData directly, which works because the adapter's data is this
                // same list.
                bundle.putInt("goodsId", mData.get(position).getGoodsId());
                bundle.putInt("shopId", shopId);
                bundle.putString("shopLogo", shopLogo);
                bundle.putString("entWay", "3");
                // The detail fragment is not started here; it is posted as an event with the
                // goods, shop and logo values in its bundle.
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
        autoRefresh();
    }

    private void autoRefresh() {
        // After a 150 ms delay, autoRefresh(true) runs the refresh handler, which loads page 1
        // once the view is laid out.
        ptr.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ptr.autoRefresh(true);
                    }
                },
                150);
    }

    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put("shopId", shopId);
        map.put("page", page);
        map.put("num", Constant.LIMIT);
        // The signature is added last, after the other entries are already in the map that
        // getSignature receives.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().getShopXinpin(map).enqueue(new Callback<BaseResp<List<GoodsBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<GoodsBean>>> call, Response<BaseResp<List<GoodsBean>>> response) {
                ptr.refreshComplete();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // Clearing only on page 1 makes a refresh replace the list, while later
                        // pages are appended.
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(response.body().getData());
                        if (mData == null || mData.isEmpty()) {
                            if (page == 1) {
                                // An existing footer is removed first, so the empty view is never
                                // added twice.
                                if (adapter.getFooterLayoutCount() != 0) {
                                    adapter.removeAllFooterView();
                                }
                                // When the first page comes back empty, the empty view is shown as
                                // a footer and load-more is marked ended.
                                adapter.addFooterView(emptyView);
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // A page with fewer than 10 items, including zero, is taken as the
                            // last one. For example, 7 items end load-more, while 10 items leave
                            // it open for the next page.
                            if ((!response.body().getData().isEmpty() && response.body().getData().size() < 10) || response.body().getData().size() == 0) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-success status shows the server's message, and mData and page stay
                        // as they were.
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<GoodsBean>>> call, Throwable t) {
                ptr.refreshComplete();
                // A failed first page needs no rollback. A failed later page restores the previous
                // page number and shows the adapter's retry state.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });

    }
}
