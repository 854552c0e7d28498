/*
 * Runs a keyword search through getHomeFunctionGoods with type "3" and lists the results one per
 * row, page by page, opening a detail screen on tap. The keyword comes from the arguments and is
 * shown in the search box. Tapping search replaces it with the trimmed box text and starts a
 * refresh. Refresh sets page to 1, load-more adds one, and loadData uses the page captured at send
 * time to decide whether the answer clears or extends mData. A failed load-more steps page back so
 * the next attempt asks for the same page, and an expired login opens the SMS login screen.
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
import com.cybelor.aoshoping.adapter.TuishiGoodsAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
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

public class TuishiSearchGoodsFragment extends BaseSwipeFragment {

    private ClearEditText et_search;
    private TextView tvSearch;

    /**
     * Handed to the adapter at construction. loadData clears it for page 1 and appends later
     * pages.
     */
    private List<GoodsBean> mData = new ArrayList<>();
    private TuishiGoodsAdapter adapter;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    /**
     * Page sent with each request. Each refresh sets it to 1, and each accepted load-more adds
     * one.
     */
    protected int page = 0;
    /**
     * Set true by each refresh. When false, load-more fetches nothing and only ends the loading
     * state.
     */
    protected boolean canLoadMore;
    private View emptyView;
    /**
     * Sent as "word". It starts from the "keyword" argument and is replaced from the search box on
     * each search tap.
     */
    private String keyword="";

    public static TuishiSearchGoodsFragment newInstance(Bundle bundle) {
        TuishiSearchGoodsFragment fragment = new TuishiSearchGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString with a default gives "" for a missing or null value, so keyword is never null.
        keyword=getArguments().getString("keyword","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches a view kept from an earlier creation from its parent before a new layout is
        // inflated into the same field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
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
        // Enabled and prefilled, so a keyword passed in is visible and can be edited.
        et_search=(ClearEditText) view.findViewById(R.id.et_search);
        et_search.setEnabled(true);
        et_search.setText(keyword);
        tvSearch=(TextView)view.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so "  tea " searches for "tea", and an empty box sends an empty word.
                // autoRefresh then reloads from page 1.
                keyword = et_search.getText().toString().trim();
                autoRefresh();
            }
        });
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard, then pops this fragment.
                hideSoftInput();
                pop();
            }
        });
    }


    @Override
    public void initView(View view) {
        ptr = (MyPtrLayout) view.findViewById(R.id.ptr);
        rv = (RecyclerView) view.findViewById(R.id.rv);

        adapter = new TuishiGoodsAdapter(mData);
        // One item per row, unlike the two-column category grid.
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 通过设置ItemDecoration设置分隔线
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        //设置分隔线
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        rv.addItemDecoration(divider);
        emptyView = setEmptyView();
        rv.setAdapter(adapter);

        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Starting over at page 1 makes the answer replace mData, through requestPage in
                // loadData.
                page = 1;
                canLoadMore = true;
                loadData();
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page rises by one per accepted request, e.g. from 1 to 2.
                if (canLoadMore) {
                    page++;
                    loadData();
                } else {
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

        // Starts the first load shortly after the views are wired up.
        autoRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The item's own id is always passed here, tagged with from "tuishi" as the
                // 即将退市 list opens it.
                bundle.putInt("goodsId", mData.get(position).getId());
                bundle.putString("from", "tuishi");
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
    }

    private void loadData() {
        // The page this request asks for: page may change before the answer arrives.
        final int requestPage = page;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(Constant.TOKEN, SignUtil.getToken());
        paramsMap.put("word", keyword);
        // Page and limit are sent as strings and type is fixed at "3". All of them must be in the
        // map before the signature is computed.
        paramsMap.put("page", page+"");
        paramsMap.put("limit", Constant.LIMIT+"");
        paramsMap.put("type", "3");
        paramsMap.put(Constant.SIGNATURE, SignUtil.getSignature(paramsMap));
        RetrofitUtils.getInstance(_mActivity, null).getService().getHomeFunctionGoods(paramsMap)
                .enqueue(new Callback<BaseResp<List<GoodsBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResp<List<GoodsBean>>> call, Response<BaseResp<List<GoodsBean>>> response) {
                        // Clears the refresh indicator for any answer.
                        ptr.refreshComplete();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // Checks requestPage, so a first-page answer still clears the list
                                // after page has moved on.
                                if (requestPage == 1) {
                                    mData.clear();
                                }

                                mData.addAll(response.body().getData());
                                // mData is never null, so this tests whether any results are
                                // shown, counting earlier pages.
                                if(mData!=null&&!mData.isEmpty()){
                                    if (adapter.getFooterLayoutCount() != 0) {
                                        adapter.removeAllFooterView();
                                    }
                                    // A batch of 10 keeps load-more open, while 3 or 0 ends it.
                                    // Together the tests amount to fewer than 10.
                                    if ((!response.body().getData().isEmpty()&&response.body().getData().size()<10) || response.body().getData().size() == 0) {
                                        adapter.loadMoreEnd();
                                    } else {
                                        adapter.loadMoreComplete();
                                    }

                                }
                                else {
                                    // An empty first page shows the empty footer and stops
                                    // load-more.
                                    if(requestPage==1){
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
                            }
                            else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {//登录过期
                                EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                            } else {
                                // Undoes the failed load-more's increment. For example, page 3
                                // fails, page goes back to 2, and the next load-more asks for 3
                                // again. A failed first page keeps page 1.
                                if (page > 1) {
                                    page--;
                                    adapter.loadMoreFail();
                                }
                                ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                            }
                        } else {
                            // A missing body, as Retrofit gives for non-2xx replies, only shows
                            // the server error.
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<List<GoodsBean>>> call, Throwable t) {
                        ptr.refreshComplete();
                        // Network failures undo the load-more increment in the same way.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });



    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // Posts with a 150 ms delay. autoRefresh(true) then starts the refresh, which calls
        // onRefreshBegin.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {
        // Inflated with no parent, so the adapter can attach it as a footer.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }
}
