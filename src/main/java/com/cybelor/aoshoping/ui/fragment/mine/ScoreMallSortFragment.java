/*
 * Shows the goods of a single points-mall category in a pull-to-refresh list with paged loading
 * and no header. The category id is read from the "sortId" argument in onCreate and sent as "cid"
 * with every request. initView wires the adapter, the refresh and load-more handlers and item
 * clicks, then schedules the first refresh, which resets page to 1 and calls loadData. The
 * callback of loadData clears or extends mData, sets the adapter's load-more state and rolls page
 * back on errors, so page, canLoadMore and mData are shared by all these steps.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.protocol.ScoreMallData;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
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

public class ScoreMallSortFragment extends BaseSwipeFragment {

    private MyPtrLayout ptr;
    private RecyclerView recyclerView;
    private ScoreMallAdapter adapter;
    protected boolean canLoadMore;
    protected int page = 1;
    private List<GoodsBean> mData = new ArrayList<>();
    private View emptyView;
    /**
     * Category id used as the "cid" request parameter; it is 0 when the argument bundle has no
     * "sortId".
     */
    private int sortId;

    /**
     * The bundle must carry "sortId"; category tiles in ScoreMallFragment build it that way.
     */
    public static ScoreMallSortFragment newInstance(Bundle bundle) {
        ScoreMallSortFragment fragment = new ScoreMallSortFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Runs before onCreateView, so sortId is set before the first request. If the fragment is
        // made without newInstance, getArguments returns null and this line throws.
        sortId = arguments.getInt("sortId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 视图可能已被加载，必须先从父布局中移除
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_score_mall, container, false);
        initToolBar(view);
        initView(view);
        // The caller gets the wrapper returned by attachToSwipeBack, not the inflated layout
        // itself.
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View rootView) {
        // Only a back arrow and a title are set; this screen has no search button.
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) rootView.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("分类商品")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                })
                .create();
    }

    @Override
    public void initView(View rootView) {
        ptr = rootView.findViewById(R.id.ptr);
        recyclerView = rootView.findViewById(R.id.recylerView);

        // The adapter keeps mData as its list, and the callback changes it in place.
        adapter = new ScoreMallAdapter(mData);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        recyclerView.addItemDecoration(dividerItemDecoration);
        emptyView = setEmptyView();
        recyclerView.setAdapter(adapter);

        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新数据，页数归1
                page = 1;
                // 支持加载更多
                canLoadMore = true;
                loadData();
                // 刷新完成
                ptr.refreshComplete();
            }
        });
        // Scrolling near the end of recyclerView raises page and loads it, as long as canLoadMore
        // is true.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore) {
                    page += 1;
                    // 自动获取数据方法
                    loadData();
                } else {
                    // With paging off, the loading state is still cleared, and runOnUiThread
                    // brings that call back to the UI thread.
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
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                //商品详情
                Bundle bundle = new Bundle();
                // The goods id here comes from getGoodsId; position indexes mData because there
                // are no headers.
                bundle.putInt("goodsId", mData.get(position).getGoodsId());
                bundle.putString("from","score");
                bundle.putString("entWay", "2");
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
        // Scheduled last, so every listener is set before the first refresh fires.
        autoRefresh();
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // Runs 150 ms later on the UI thread; autoRefresh(true) fires onRefreshBegin, which resets
        // page and calls loadData.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Fetches one page of the category's goods for the current page field and merges it into mData
     * according to the page number and the size of the result.
     */
    private void loadData() {
        Map map = new HashMap();
        map.put("page", page + "");
        map.put("limit", Constant.LIMIT + "");
        // Restricts the results to the category passed in, for example "5" for sortId 5.
        map.put("cid", sortId + "");
        map.put(Constant.TOKEN, SignUtil.getToken());
        // The signature covers page, limit, cid and token, so it must be the last entry put.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().getScollMallData(map).enqueue(new Callback<BaseResp<ScoreMallData>>() {
            @Override
            public void onResponse(Call<BaseResp<ScoreMallData>> call, Response<BaseResp<ScoreMallData>> response) {
                // The refresh state ends before the response is examined, on both success and
                // failure.
                ptr.refreshComplete();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        ScoreMallData data = response.body().getData();
                        // Page 1 replaces the list, so a refresh does not keep goods from an
                        // earlier load.
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(data.getGoods());
                        if (mData != null && !mData.isEmpty()) {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // A page of 1 to 9 goods, or of none, stops paging; exactly 10 or more
                            // leaves paging open for the next scroll.
                            if (!data.getGoods().isEmpty() && data.getGoods().size() < 10 || data.getGoods().size() == 0) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // When the first page is empty, the empty view becomes the only
                            // footer; an empty later page just ends paging.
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
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        pop();
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    } else {
                        // A failed load-more rolls page back (4 to 3) and lets the adapter offer a
                        // retry; a failed first page only shows the toast.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    // A response with no body leaves page unchanged and shows a server-error
                    // message.
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<ScoreMallData>> call, Throwable t) {
                ptr.refreshComplete();
                // A network failure rolls page back the same way, so the retry asks for the same
                // page.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Returns a new parentless inflation each time; initView calls it once and keeps the result.
     */
    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }
}
