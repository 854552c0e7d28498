/*
 * Shows one category's goods in a two-column grid, fetched page by page from one of two signed
 * endpoints, and opens a detail screen when an item is tapped. Arguments read in onCreate pick the
 * endpoint and its filters. initView wires pull-to-refresh, load-more and item taps, then a
 * delayed auto-refresh starts the first request. A refresh sets page to 1, and loadData either
 * replaces or extends mData with each answer, then sets the adapter's load-more state from the
 * batch size. Retrofit delivers answers on the main thread on Android, so the callbacks update the
 * adapter directly.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.OtherAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.ClearEditText;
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

public class SortSearchGoodsFragment extends BaseSwipeFragment {

    private ClearEditText et_search;
    private TextView tvSearch;

    /**
     * Handed to the adapter at construction. loadData clears it for page 1, appends later pages,
     * then calls notifyDataSetChanged.
     */
    private List<GoodsBean> mData = new ArrayList<>();
    private OtherAdapter adapter;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    /**
     * Page sent with each request. It starts at 0, but each refresh sets it to 1 before loading,
     * and each accepted load-more adds one.
     */
    protected int page = 0;
    /**
     * Set true by each refresh. When false, a load-more request fetches nothing and only ends the
     * adapter's loading state.
     */
    protected boolean canLoadMore;
    private View emptyView;
    private String keyword="";
    /**
     * Filters read from the arguments in onCreate, 0 when the key is absent. cid goes to both
     * endpoints, brandId only to the general one, and shopId to the shop endpoint and to the
     * detail screen.
     */
    private int cid=0;
    private int brandId=0;
    private int shopId=0;
    /**
     * Picks the endpoint: exactly "shop" uses the shop goods call, and any other value, including
     * the default "", uses the general one.
     */
    private String from="";

    /**
     * The Bundle must be non-null, because onCreate reads it through getArguments without a check.
     */
    public static SortSearchGoodsFragment newInstance(Bundle bundle) {
        SortSearchGoodsFragment fragment = new SortSearchGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each getInt falls back to the field's initial 0 when the key is missing, so a Bundle
        // holding only "cid" still works.
        cid=getArguments().getInt("cid",cid);
        brandId=getArguments().getInt("brandId",brandId);
        shopId=getArguments().getInt("shopId");
        // getString with a default returns "" for a missing or null value, so from is never null
        // when loadData calls equals on it.
        from=getArguments().getString("from",from);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches a view kept in the inherited field from its parent before a fresh layout is
        // inflated into the same field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_sort_goods, container, false);
        // initView runs before initToolBar, and the inflated layout is returned wrapped by
        // attachToSwipeBack.
        initView(view);
        initToolBar(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        View toolBar = view.findViewById(R.id.ll_toolbar);
        // The navigation bar is built into the parent of ll_toolbar, with a white centred title
        // and a back arrow that pops this fragment. create() is called after all setters.
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) toolBar.getParent());
       builder.setCenterColor( R.color.white);
       builder.setCenterText("商品列表");
        builder.setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                });
        builder.create();
    }


    @Override
    public void initView(View view) {
        ptr = (MyPtrLayout) view.findViewById(R.id.ptr);
        rv = (RecyclerView) view.findViewById(R.id.rv);

        adapter = new OtherAdapter(mData);
        // Two items per row. The divider below uses a vertical-orientation separator drawn from
        // list_divider_20.
        rv.setLayoutManager(new GridLayoutManager(_mActivity, 2));
        // 通过设置ItemDecoration设置分隔线
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        //设置分隔线
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        rv.addItemDecoration(divider);
        // Inflated once here and reused as the footer whenever the first page comes back empty.
        emptyView = setEmptyView();
        rv.setAdapter(adapter);

        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarting at page 1 makes the answer replace mData rather than append to it.
                // Each callback also calls refreshComplete.
                page = 1;
                canLoadMore = true;
                loadData();
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page advances before loading, e.g. after a refresh at page 1 the first load-more
                // asks for page 2.
                if (canLoadMore) {
                    page++;
                    loadData();
                } else {
                    // Nothing is fetched here. loadMoreComplete is handed to the UI thread from a
                    // new thread, because adapter calls must run there.
                    new Thread(new Runnable() {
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

        // After a short delay, autoRefresh fires the pull-to-refresh handler, which requests page
        // 1.
        autoRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // An item whose goodsId is 0 falls back to its own id. For example, id 57 with
                // goodsId 0 opens goods 57, while goodsId 12 opens goods 12.
                if(mData.get(position).getGoodsId()==0){
                    bundle.putInt("goodsId", mData.get(position).getId());
                }else {
                    bundle.putInt("goodsId", mData.get(position).getGoodsId());
                }
                bundle.putInt("shopId", shopId);
                bundle.putString("entWay", "3");
                // The detail screen is started through EventBus, carrying the shopId and an entWay
                // of "3".
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
    }

    private void loadData() {

if(from.equals("shop")){
    Map<String, Object> shopParamsMap = new HashMap<>();
    shopParamsMap.put(Constant.TOKEN, SignUtil.getToken());
    shopParamsMap.put("cid", cid);
    shopParamsMap.put("shopId", shopId);
    shopParamsMap.put("page", page);
    shopParamsMap.put("limit", Constant.LIMIT);
    // The signature covers the parameters put so far, including the token, so every request
    // parameter must be added before this line.
    shopParamsMap.put(Constant.SIGNATURE, SignUtil.getSignature(shopParamsMap));
    RetrofitUtils.getInstance(_mActivity, null).getService().sortShopGoods(shopParamsMap)
            .enqueue(new Callback<BaseResp<List<GoodsBean>>>() {
                @Override
                public void onResponse(Call<BaseResp<List<GoodsBean>>> call, Response<BaseResp<List<GoodsBean>>> response) {
                    // Clears the refresh indicator for any answer, including error statuses.
                    ptr.refreshComplete();
                    if (response.body() != null) {
                        if (response.body().getStatus() == MessageCode.SUCCESS) {
                            // A first page replaces the list, and later pages are appended.
                            if (page == 1) {
                                mData.clear();
                            }

                            mData.addAll(response.body().getData());
                            // mData is never null, so this tests whether any goods are shown at
                            // all, counting earlier pages.
                            if(mData!=null&&!mData.isEmpty()){
                                if (adapter.getFooterLayoutCount() != 0) {
                                    adapter.removeAllFooterView();
                                }
                                // A batch of 10 leaves load-more open, while 7 or 0 ends it.
                                // Together the two tests amount to fewer than 10.
                                if ((!response.body().getData().isEmpty()&&response.body().getData().size()<10) || response.body().getData().size() == 0) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }

                            }
                            else {
                                // An empty first page shows the empty footer and stops load-more.
                                // A later page reaches here only if mData was already empty.
                                if(page==1){
                                    if (adapter.getFooterLayoutCount() != 0) {
                                        adapter.removeAllFooterView();
                                    }
                                    adapter.addFooterView(emptyView);
                                    adapter.loadMoreEnd();
                                }
                                else {
                                    adapter.loadMoreEnd();
                                }
                            }
                            // Redraws the whole list after the footer and load-more state are set.
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-success status shows the server's message and leaves mData
                            // unchanged.
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }
                    } else {
                        // Retrofit gives a null body for non-2xx replies, and that case shows the
                        // generic server error.
                        ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                    }
                }

                @Override
                public void onFailure(Call<BaseResp<List<GoodsBean>>> call, Throwable t) {
                    ptr.refreshComplete();
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            });
}
else {
    // Same flow as the shop branch, but with brandId instead of shopId and the general sortGoods
    // endpoint. Its answer is handled identically.
    Map<String, Object> paramsMap = new HashMap<>();
    paramsMap.put(Constant.TOKEN, SignUtil.getToken());
    paramsMap.put("cid", cid);
    paramsMap.put("brandId", brandId);
    paramsMap.put("page", page);
    paramsMap.put("limit", Constant.LIMIT);
    paramsMap.put(Constant.SIGNATURE, SignUtil.getSignature(paramsMap));
    RetrofitUtils.getInstance(_mActivity, null).getService().sortGoods(paramsMap)
            .enqueue(new Callback<BaseResp<List<GoodsBean>>>() {
                @Override
                public void onResponse(Call<BaseResp<List<GoodsBean>>> call, Response<BaseResp<List<GoodsBean>>> response) {
                    ptr.refreshComplete();
                    if (response.body() != null) {
                        if (response.body().getStatus() == MessageCode.SUCCESS) {
                            if (page == 1) {
                                mData.clear();
                            }

                            mData.addAll(response.body().getData());
                            if(mData!=null&&!mData.isEmpty()){
                                if (adapter.getFooterLayoutCount() != 0) {
                                    adapter.removeAllFooterView();
                                }
                                if ((!response.body().getData().isEmpty()&&response.body().getData().size()<10) || response.body().getData().size() == 0) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }

                            }
                            else {
                                if(page==1){
                                    if (adapter.getFooterLayoutCount() != 0) {
                                        adapter.removeAllFooterView();
                                    }
                                    adapter.addFooterView(emptyView);
                                    adapter.loadMoreEnd();
                                }
                                else {
                                    adapter.loadMoreEnd();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }
                    } else {
                        ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                    }
                }

                @Override
                public void onFailure(Call<BaseResp<List<GoodsBean>>> call, Throwable t) {
                    ptr.refreshComplete();
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            });
}

    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // Posts with a 150 ms delay on the ptr view. autoRefresh(true) then starts the refresh,
        // which calls onRefreshBegin.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {
        // Inflated with no parent, so the adapter can attach it as a footer later.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }
}
