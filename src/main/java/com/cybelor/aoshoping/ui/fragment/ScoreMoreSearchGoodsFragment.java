/*
 * Searches the score mall for goods by keyword and shows the results as a paged, pull-to-refresh
 * list. The starting keyword comes from the arguments; pressing search reads the trimmed text and
 * triggers a refresh, which resets to page 1 and calls loadData. loadData sends a signed request
 * with the keyword, page and limit, and its callback fills the shared mData list and sets the
 * adapter's load-more or empty state. Tapping a result opens GoodsInfoFragment for that goods id
 * through EventBus.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.ScoreMallAdapter;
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
 * 更多商品搜索
 */
public class ScoreMoreSearchGoodsFragment extends BaseSwipeFragment {


    private ClearEditText et_search;
    private TextView tvSearch;
    private RecyclerView rv;
    private MyPtrLayout ptr;
    /**
     * The same list instance the adapter was built with; responses clear or append to it, and the
     * adapter is then notified.
     */
    private List<GoodsBean> mData = new ArrayList<>();
    /**
     * Set true on each refresh and never cleared here, so load-more always requests the next page.
     */
    protected boolean canLoadMore;
    /**
     * Becomes 1 on each refresh and goes up by 1 with each load-more; it is the "page" value sent
     * with the request.
     */
    protected int page = 0;
    private ScoreMallAdapter adapter;
    private String keyword = "";
    private View emptyView;

    public static ScoreMoreSearchGoodsFragment newInstance(Bundle bundle) {
        ScoreMoreSearchGoodsFragment fragment = new ScoreMoreSearchGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null; a missing keyword starts as "", so the first search is
        // sent with an empty search value.
        keyword = getArguments().getString("keyword", "");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // initView runs first so ptr exists before the toolbar's search button can call
        // autoRefresh.
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_search_goods, container, false);
        initView(view);
        initToolBar(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        et_search = view.findViewById(R.id.et_search);
        et_search.setEnabled(true);
        et_search.setText(keyword);
        tvSearch = view.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text becomes the keyword for the refresh that follows, and through
                // it for every later page.
                keyword = et_search.getText().toString().trim();
                autoRefresh();
            }
        });
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before popping so it does not stay open over the previous
                // page.
                hideSoftInput();
                pop();
            }
        });
    }

    @Override
    public void initView(View view) {
        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);
        adapter = new ScoreMallAdapter(mData);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(lm);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        rv.addItemDecoration(divider);
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        // Starts a new search from page 1; refreshComplete runs right after the request is queued
        // and again in the network callback.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                canLoadMore = true;
                loadData();
                ptr.refreshComplete();
            }
        });
        //adapter load more
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore) {
                    page++;
                    loadData();
                } else {
                    // When canLoadMore is false, loadMoreComplete is posted to the UI thread so
                    // the adapter leaves its loading state.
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
        // The 150 ms delay in autoRefresh means the item click listener is set before the first
        // request is sent.
        autoRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the goods page with the item's id as an int, "from" set to "score" and
                // "entWay" set to "2".
                Bundle bundle = new Bundle();
                bundle.putInt("goodsId", mData.get(position).getId());
                bundle.putString("from", "score");
                bundle.putString("entWay", "2");
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
    }

    private void loadData() {
        // The page this request asks for: page may change before the answer arrives.
        final int requestPage = page;
        // Page and limit are sent as strings; the signature is computed last, over the entries
        // already in the map.
        final Map map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put("search", keyword);
        map.put("page", "" + page);
        map.put("limit", "" + Constant.LIMIT);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        Call<BaseResp<CommonSearchBean>> call = RetrofitUtils.getInstance(_mActivity, null).getService().scoreMallSearch(map);
        call.enqueue(new Callback<BaseResp<CommonSearchBean>>() {
            @Override
            public void onResponse(Call<BaseResp<CommonSearchBean>> call, Response<BaseResp<CommonSearchBean>> response) {
                ptr.refreshComplete();
                // A missing body shows the generic server error toast and leaves the list
                // unchanged.
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        if (requestPage == 1) {
                            mData.clear();
                        }
                        mData.addAll(response.body().getData().getGoods());
                        if (mData != null && !mData.isEmpty()) {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // The end check uses the literal 10, not Constant.LIMIT: 4 results end
                            // loading, 10 results let scrolling fetch the next page, and 0 results
                            // after earlier pages also end it.
                            if ((!response.body().getData().getGoods().isEmpty() && response.body().getData().getGoods().size() < 10) || response.body().getData().getGoods().size() == 0) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // An empty first page shows emptyView as the only footer; on later
                            // pages, loading just ends.
                            if (requestPage == 1) {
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
                        // A need-login code opens the SMS login screen while this page stays on
                        // the stack.
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    } else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<CommonSearchBean>> call, Throwable t) {
                ptr.refreshComplete();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    private void autoRefresh() {
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                // autoRefresh(true) shows the refresh header and fires onRefreshBegin, which
                // resets to page 1 and reloads.
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {

        // Inflated without a parent so it can be added later as the adapter's footer; initView
        // creates it once.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }
}
