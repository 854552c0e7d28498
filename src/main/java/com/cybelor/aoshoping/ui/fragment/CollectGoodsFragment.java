/*
 * Shows the signed-in user's collected goods as a paged, pull-to-refresh list and lets the user
 * open, pin to top or remove an entry. Every reload goes through autoRefresh, whose
 * pull-to-refresh handler resets page to 1 and calls loadData. Scrolling to the end raises page
 * and calls loadData again, which replaces or appends rows in mData, the list the adapter was
 * built with. Row taps post a StartBrotherEvent carrying a goods detail fragment, and child-view
 * taps toggle a per-row flag and may send a pin or removal request. Reloads are scheduled from
 * initView, onResume, setUserVisibleHint, a successful pin and an EventBus refresh message, the
 * bus being joined in onCreate and left in onDestroy.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.CollectGoodsAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.CollectGoodsBean;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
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

public class CollectGoodsFragment extends SupportFragment {
    /**
     * Holds the last inflated root; each onCreateView replaces it.
     */
    private View view;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    private CollectGoodsAdapter adapter;
    /**
     * The list passed to the adapter in initView; the code changes it in place and then calls
     * adapter.notifyDataSetChanged so the rows match.
     */
    private List<CollectGoodsBean> mData = new ArrayList<>();
    /**
     * Page of the most recent list request: it starts at 0, each pull-to-refresh sets it to 1, and
     * each load-more raises it by one before loadData reads it.
     */
    protected int page = 0;
    /**
     * Gate for load-more; in this file it is only assigned, to true, when a refresh begins.
     */
    protected boolean canLoadMore;
    /**
     * Inflated once in initView and added as the adapter footer whenever the list ends up empty
     * after a first-page load or a removal.
     */
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so hanlde receives MessageEvents for the
        // whole fragment lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    public static CollectGoodsFragment newInstance() {
        return new CollectGoodsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // detach the previously created view from its old parent before inflating a new one
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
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
        adapter = new CollectGoodsAdapter(mData);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        rv.addItemDecoration(itemDecoration);
        // Created before any load so that loadData and collectShop can add it as a footer when the
        // list is empty.
        emptyView = setEmptyView();
        rv.setAdapter(adapter);

        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at the first page; loadData clears mData when the
                // answer for page 1 arrives.
                page = 1;
                canLoadMore = true;
                loadData();
                // Called as soon as the request is queued; loadData's callbacks call
                // refreshComplete again when the answer or failure arrives.
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Page goes up before loadData captures it, so after a refresh to page 1 the first
                // scroll to the end asks for page 2.
                if (canLoadMore) {
                    page++;
                    loadData();
                } else {
                    // Otherwise the adapter's loading state is cleared by posting loadMoreComplete
                    // to the UI thread from a new thread, so it runs after this listener has
                    // returned rather than inside it.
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
        // Schedules the first load 150 ms later through the pull-to-refresh handler above.
        autoRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Reads mData at the clicked adapter position, so the list must hold the same rows
                // in the same order as the adapter shows.
                bundle.putInt("goodsId", mData.get(position).getGoodsId());
                bundle.putInt("shopId",mData.get(position).getShopId());
                bundle.putString("shopLogo", mData.get(position).getLogo());
                // The fixed entWay value and the three item fields form the Bundle that
                // GoodsInfoFragment.newInstance receives.
                bundle.putString("entWay", "3");
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each of the three child views first toggles the tapped row's flag through
                // updateData; the removal and pin buttons then also send their request for that
                // row.
                switch (view.getId()){
                    case R.id.iv_more:
                        updateData(position,mData.get(position).getCid());
                        break;
                    case R.id.tv_cancle_score:
                        updateData(position, mData.get(position).getCid());
                        // Only shopId and goodsId go into the request; cid is passed along so the
                        // success callback can find and drop the row.
                        collectShop(mData.get(position).getCid(),mData.get(position).getShopId(),mData.get(position).getGoodsId());
                        break;
                    case R.id.tv_topflag:
                        updateData(position, mData.get(position).getCid());
                        topFlag(position, mData.get(position).getCid());
                        break;
                }

            }
        });
    }

    /**
     * Linear scan of mData for a row with this cid; returns false on an empty list or when no row
     * matches.
     */
    private boolean isHasCid(int cid) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getCid() == cid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flips the flag of the row at position and clears it on every other row, so at most one row
     * has it set afterwards. Example: rows 0, 1, 2 with row 1 set; tapping row 2 leaves only row 2
     * set, and tapping row 2 again leaves none. While mData is empty nothing happens, not even a
     * notify.
     */
    private void updateData(int position, int cid) {
        if (mData.size() > 0) {
            if (isHasCid(cid)) {
                mData.get(position).setHanle(!mData.get(position).isHanle());
                for (int i = 0; i < mData.size(); i++) {
                    if (i != position) {
                        mData.get(i).setHanle(false);
                    }
                }
            }
            // Redraws all rows because the flag may have changed on any of them.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server to pin the row with this cid; on success the whole list is reloaded through
     * autoRefresh so the new order comes from the server.
     */
    private void topFlag(int position, int cid) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(Constant.TOKEN, SignUtil.getToken());
        paramsMap.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        paramsMap.put("cid", cid);
        // The signature is computed from the map holding the token, access token and cid, so it is
        // put after them.
        paramsMap.put(Constant.SIGNATURE, SignUtil.getSignature(paramsMap));
        RetrofitUtils.getInstance(_mActivity, null).getService().collectGoodsToTop(paramsMap).enqueue(new retrofit2.Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                if(response.body()!=null){
                    // Success is read from getStatus, while the need-login case is read from
                    // getCode; the server message is toasted in both cases and in any other.
                    if (response.body().getStatus()==MessageCode.SUCCESS){
                        autoRefresh();
                    }else if (response.body().getCode()==MessageCode.MESSAGE_CODE_NEED_LOGIN){
                        // A session that needs login opens the SMS login fragment through the
                        // EventBus.
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }
                    ToastUtil.showToastMsg( _mActivity, response.body().getMsg());
                }else {
                    ToastUtil.showToastMsg( _mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Sends the removal request for the row's shop and goods ids; on success the row is dropped
     * locally instead of reloading.
     */
    private void collectShop(int cid, int shopId, int goodsId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(Constant.TOKEN, SignUtil.getToken());
        paramsMap.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        paramsMap.put("shopId", shopId);
        paramsMap.put("goodsId", goodsId);
        paramsMap.put(Constant.SIGNATURE, SignUtil.getSignature(paramsMap));
        RetrofitUtils.getInstance(_mActivity, null).getService().collectGoods(paramsMap).enqueue(new retrofit2.Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                if(response.body()!=null){
                    if (response.body().getStatus()==MessageCode.SUCCESS){
                        // Removes the row locally by its cid instead of reloading the list; a
                        // reload since the tap may have moved it.
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).getCid() == cid) {
                                mData.remove(i);
                                break;
                            }
                        }
                        // Removing the last row leaves an empty list, so the empty view becomes
                        // the only footer and load-more is ended.
                        if (mData.size() == 0) {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            adapter.addFooterView(emptyView);
                            adapter.loadMoreEnd();
                        }
                        adapter.notifyDataSetChanged();
                    }else if (response.body().getCode()==MessageCode.MESSAGE_CODE_NEED_LOGIN){
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }
                    ToastUtil.showToastMsg( _mActivity, response.body().getMsg());
                }else {
                    ToastUtil.showToastMsg( _mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Posts to the pull-to-refresh view with a 150 ms delay, so ptr.autoRefresh(true) runs on the
     * UI thread after the current work and starts the refresh that ends in onRefreshBegin above.
     */
    private void autoRefresh() {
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
        // The page this request asks for: page may change before the answer arrives.
        final int requestPage = page;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put(Constant.TOKEN, SignUtil.getToken());
        paramsMap.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        // page is sent as is, with Constant.LIMIT as the page size; the signature is computed last
        // over the map holding both.
        paramsMap.put("page", page);
        paramsMap.put("num", Constant.LIMIT);
        paramsMap.put(Constant.SIGNATURE, SignUtil.getSignature(paramsMap));
        RetrofitUtils.getInstance(_mActivity, null).getService().getMyCollectGoods(paramsMap).enqueue(new retrofit2.Callback<BaseResp<List<CollectGoodsBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<CollectGoodsBean>>> call, Response<BaseResp<List<CollectGoodsBean>>> response) {
                // Ends the pull-to-refresh animation whatever the answer holds; onFailure does the
                // same.
                ptr.refreshComplete();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // Uses the captured page, not the field, so only a first-page answer
                        // replaces the rows; later pages append.
                        if (requestPage == 1) {
                            mData.clear();
                        }
                        mData.addAll(response.body().getData());
                        // Rows exist after merging, so any empty-view footer is removed before the
                        // load-more state is set.
                        if (mData != null && !mData.isEmpty()) {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // A page holding 1 to 9 items, or none, is taken as the last one and
                            // ends load-more; a page with 10 or more keeps it open. Example: page
                            // 2 returning 7 items ends it, while 10 items lets the next scroll ask
                            // for page 3.
                            if((!response.body().getData().isEmpty()&&response.body().getData().size()<10)||(response.body().getData().size()==0)) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // No rows at all: on the first page the empty view becomes the only
                            // footer; on a later page load-more is just ended.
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
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    } else {
                        // Other error codes only show the server's message and leave the list as
                        // it was.
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    // A missing body here gets the network-error toast, unlike the pin and removal
                    // calls, which use the server-error one.
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<CollectGoodsBean>>> call, Throwable t) {
                ptr.refreshComplete();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible to the user a delayed refresh is scheduled; any
        // exception thrown while scheduling is caught and ignored.
        if (isVisibleToUser) {
            try {
                autoRefresh();
            } catch (Exception e) {
            }
        }
    }

    @Subscribe
    public void hanlde(MessageEvent event) {
        // Only the refresh-collect-goods code is handled; other message codes are ignored.
        switch (event.code) {
            case MessageCode.MESSAGE_CODE_REFRESH_COLLECT_GOODS:
                autoRefresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
       // Every resume also schedules a reload, on top of the one scheduled from initView.
       autoRefresh();
    }

}
