/*
 * Searches one shop's goods by keyword and shows the results in a two-column grid with
 * pull-to-refresh and paged loading. Tapping the search text copies the trimmed input into keyword
 * and starts a refresh after a short delay. The refresh handler resets page to 1 and calls
 * loadData, which signs the request and appends each returned page to mData, the list the adapter
 * shows. Scrolling to the end asks for the next page, and a failed page is rolled back so it is
 * asked for again. Tapping a result posts an event carrying a goods detail fragment for that item
 * and this shop.
 */
package com.cybelor.aoshoping.ui.fragment.shop;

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
import com.cybelor.aoshoping.adapter.ShopHomeAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.ClearEditText;
import com.cybelor.aoshoping.view.MyPtrLayout;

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

/**
 * 店铺-搜索页面
 */
public class ShopSearchFragment extends BaseSwipeFragment {
    private View                   emptyView;
    private MyPtrLayout            ptr;
    private RecyclerView           rv;
    private ShopHomeAdapter adapter;

    private ClearEditText et_search;
    private TextView      tvSearch;

    /**
     * The adapter is built on this list, so it is changed in place. It is cleared only when page 1
     * comes back, and every successful page is appended to it, so item-click positions index
     * straight into it.
     */
    private List<GoodsBean> mData = new ArrayList<>();

    /**
     * Starts at 0 and is set to 1 only by a refresh. Each load-more adds one, and a failed
     * load-more takes one away.
     */
    protected int page = 0;
    private int shopId;
    private String shopLogo;


    /**
     * Stays empty until the search text is tapped, so a pull-to-refresh before that sends an empty
     * keyword.
     */
    private String keyword = "";

    public static ShopSearchFragment newInstance(Bundle args) {
        ShopSearchFragment fragment = new ShopSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so create this fragment through newInstance with a
        // bundle. A missing shopId reads as 0 and a missing shopLogo as null, and both are passed
        // on unchanged to the detail fragment.
        shopId = getArguments().getInt("shopId", 0);
        shopLogo = getArguments().getString("shopLogo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detaches a view kept from an earlier creation from its parent before a fresh one is
        // inflated and assigned in its place.
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_search_goods,
                                                       container, false);
        initView(view);
        initToolBar(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        et_search = view.findViewById(R.id.et_search);
        et_search.setEnabled(true);
        tvSearch = view.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is read only here, on tap. It must be set before the refresh starts,
                // because loadData reads the field when it builds the request.
                keyword = et_search.getText().toString().trim();
                autoRefresh();
            }
        });
        View ivBack = view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard that initToolBar opened on the search box before leaving the
                // page.
                hideSoftInput();
                pop();
            }
        });
        showSoftInput(et_search);
    }

    @Override
    public void initView(View view) {
        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);

        adapter = new ShopHomeAdapter(mData);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        rv.addItemDecoration(dividerItemDecoration);
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        // Both a pull and autoRefresh end up here. page goes back to 1 so the next response
        // replaces mData instead of appending to it, and load-more is switched on.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                canLoadMore = true;
                loadData();
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // canLoadMore is false until the first refresh. In that case no request is made,
                // and the adapter's loading state is simply ended through runOnUiThread, so the
                // adapter is touched on the UI thread.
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
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes mData directly, because the adapter was built on that same
                // list.
                bundle.putInt("goodsId", mData.get(position).getGoodsId());
                bundle.putInt("shopId", shopId);
                bundle.putString("shopLogo", shopLogo);
                // The detail fragment is not started here. It is wrapped in a StartBrotherEvent
                // and posted on the default EventBus.
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
    }

    private void autoRefresh() {
        // Waits 150 ms, then triggers the refresh, which runs onRefreshBegin and so loadData with
        // the keyword just set.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {
        // Inflated with a null root, so layout params on the layout's root element are ignored.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    protected boolean canLoadMore;

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put("shopId", shopId);
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("num", Constant.LIMIT);
        // The signature is computed from the map as it stands at this point, so any new parameter
        // must be put before this line to be covered by it.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService().getShopSearch(params).enqueue(new Callback<BaseResp<List<GoodsBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<GoodsBean>>> call, Response<BaseResp<List<GoodsBean>>> response) {
                // Every response ends the pull-to-refresh indicator before its body is checked.
                ptr.refreshComplete();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        if (page == 1) {//下拉刷新的时候清空列表
                            mData.clear();
                        }
                        mData.addAll(response.body().getData());
                        // When page 1 comes back with no rows, the empty view replaces any footer
                        // as the only one and paging ends. On a later page with nothing in mData,
                        // paging just ends.
                        if (mData == null || mData.isEmpty()) {//没数据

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
                            // Once there are rows, any empty-view footer left from an earlier
                            // search is removed.
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // This reduces to a page size below 10. For example, 7 rows ends
                            // paging with loadMoreEnd, while 10 rows calls loadMoreComplete so the
                            // adapter may request page + 1.
                            if (!response.body().getData().isEmpty() && response.body().getData().size() < 10 || response.body().getData().size() == 0) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-success status shows the server's message and leaves mData
                        // unchanged. A null body shows the network-error text instead.
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }

            }

            @Override
            public void onFailure(Call<BaseResp<List<GoodsBean>>> call, Throwable t) {
                ptr.refreshComplete();
                // Only a failed load-more is undone: if page 3 fails, page goes back to 2, so the
                // next load-more asks for 3 again. A failed page 1 does nothing beyond ending the
                // refresh.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }

}
