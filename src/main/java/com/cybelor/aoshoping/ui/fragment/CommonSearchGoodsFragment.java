/*
 * Searches goods by a keyword and shows the matches in a swipe-back, pull-to-refresh list with
 * paging, opening a goods detail page when a row is tapped. The keyword comes from the fragment
 * arguments and is replaced by the search box text when the search button is tapped. Reloads go
 * through autoRefresh, whose pull-to-refresh handler resets page to 1 and calls loadData, while
 * the adapter's load-more listener raises page and calls loadData for the next page. Successful
 * replies fill mData, which the adapter shows; a need-login reply opens the SMS login page
 * instead.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.SearchGoodsAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.CommonSearchBean;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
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
 * 概述：搜索商品
 */
public class CommonSearchGoodsFragment extends BaseSwipeFragment {

    private MyPtrLayout ptr;
    private RecyclerView rv;
    private ClearEditText et_search;
    private List<GoodsBean> mData = new ArrayList<>();
    protected int page = 0;
    protected boolean canLoadMore;
    private SearchGoodsAdapter adapter;
    /**
     * Search text sent to the server; loadData reads it on every request, so a change affects the
     * next refresh and any later page.
     */
    private String keyword = "";
    private View emptyView;
    private TextView tvSearch;

    public static CommonSearchGoodsFragment newInstance(Bundle args) {
        CommonSearchGoodsFragment f = new CommonSearchGoodsFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null, which newInstance ensures when it is used; a missing key
        // falls back to an empty keyword.
        keyword = getArguments().getString("keyword","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // A view left from an earlier creation is detached from its parent before a new
                // one is inflated.
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_search_goods, container, false);
        initView(view);
        initToolBar(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        et_search = (ClearEditText) view.findViewById(R.id.et_search);
        et_search.setEnabled(true);
        et_search.setText(keyword);
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed box text becomes the keyword before the refresh, so the page-1
                // request searches for it; an empty box sends an empty search.
                keyword = et_search.getText().toString().trim();
                autoRefresh();
            }
        });
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the fragment is popped off the stack.
                hideSoftInput();
                pop();
            }
        });
    }

    @Override
    public void initView(View view) {
        ptr = (MyPtrLayout) view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);
        adapter = new SearchGoodsAdapter(mData);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 添加分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.list_divider_20);
        //Drawable可以灵活设置颜色和大小
        itemDecoration.setDrawable(drawable);
        rv.addItemDecoration(itemDecoration);
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Starts over from the first page; loadData clears mData only when page is 1.
                page = 1;
                canLoadMore = true;
                loadData();
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // When no more pages may be loaded, loadMoreComplete is queued onto the UI thread
                // from a helper thread, so it runs after this listener call returns.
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
        // Runs the first search with the keyword taken from the arguments.
        autoRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes mData directly; the posted event carries a GoodsInfoFragment
                // built for this row's goods id.
                bundle.putInt("goodsId",mData.get(position).getId());
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
    }

    private void autoRefresh() {
        // Waits 150 ms, then autoRefresh(true) starts the handler set in initView, which resets
        // page and calls loadData.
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


    /**
     * 请求服务器
     * 搜索商品
     */
    private void loadData() {
        Map map = new HashMap();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put("search", keyword);
        // page and limit go as strings; getSignature receives the map after them, so new
        // parameters belong above the signature line.
        map.put("page", page + "");
        map.put("limit", Constant.LIMIT + "");
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().commonSearch(map).enqueue(new Callback<BaseResp<CommonSearchBean>>() {
            @Override
            public void onResponse(Call<BaseResp<CommonSearchBean>> call, Response<BaseResp<CommonSearchBean>> response) {
                ptr.refreshComplete();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        if (page == 1) {
                            mData.clear();
                        }
                        // Only the goods list of the reply is used; a page-1 reply replaces the
                        // rows and later pages append.
                        mData.addAll(response.body().getData().getGoods());
                        // 获取到Data之后刷新界面
                        if (mData != null && !mData.isEmpty()) {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }

                            // 本页不足10条时结束加载更多
                            if (!response.body().getData().getGoods().isEmpty() && response.body().getData().getGoods().size() < 10
                                    || response.body().getData().getGoods().size() == 0) {

                                // Ends load-more when the page holds fewer than 10 goods,
                                // including none: 4 goods end it, while 10 keep it open so the
                                // next scroll asks for page + 1.
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // An empty first page shows the empty footer; an empty later page only
                            // ends load-more and keeps the rows already shown.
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
                    } else if(response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN){
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }
                    else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<CommonSearchBean>> call, Throwable t) {
                ptr.refreshComplete();
                // Only a network failure on a later page rolls page back, so the retry asks for
                // the same page: failing on page 2 leaves page at 1, and the retry raises it to 2.
                // A non-success reply leaves page unchanged.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }
}
