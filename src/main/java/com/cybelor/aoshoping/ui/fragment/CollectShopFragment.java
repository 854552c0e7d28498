/*
 * Shows the signed-in user's followed shops in a pull-to-refresh list that loads pages from the
 * server. A tapped row opens its shop, and a row's buttons can shield the shop or drop it from the
 * list. Full reloads go through autoRefresh, which triggers the pull-to-refresh handler; that
 * handler resets page to 1 and calls loadData, while the adapter's load-more listener raises page
 * and calls loadData for the next page. loadData and collectShop both change mData, which the
 * adapter was given in initView, and then notify the adapter. The fragment registers on EventBus
 * in onCreate and unregisters in onDestroy, so a refresh message can reload the list while the
 * fragment exists.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.graphics.drawable.Drawable;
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
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.CollectShopAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.ShopBean;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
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

/**
 *
 * 关注的店铺
 *
 */
public class CollectShopFragment extends SupportFragment {

    private MyPtrLayout ptr;
    private RecyclerView rv;
    private View view;
    /**
     * Backing list handed to the adapter; it is only cleared, appended to or shrunk in place, so
     * the adapter keeps seeing the same list object.
     */
    private List<ShopBean> mData = new ArrayList<>();
    /**
     * Page last requested: the refresh handler sets it to 1, each load-more request raises it by
     * one, and a failed load-more lowers it again.
     */
    protected int page = 0;
    /**
     * Read by the load-more listener to decide whether to request another page; the refresh
     * handler sets it to true.
     */
    protected boolean canLoadMore;
    private CollectShopAdapter adapter;
    /**
     * Footer that stands in for rows when the list ends up empty, inflated in initView.
     */
    private View emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; hanlde only receives messages between these two
        // calls.
        EventBus.getDefault().register(this);
    }


    public static CollectShopFragment newInstance() {
        return new CollectShopFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If a view built earlier is still attached, its parent's children are removed before a
        // new view is inflated, so the old view is detached first.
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
        rv = view.findViewById(R.id.rv);
        // The adapter works on mData itself, so later changes to mData only need a notify call to
        // show up.
        adapter = new CollectShopAdapter(mData);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 添加分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.list_divider_20);
        //Drawable可以灵活设置颜色和大小
        itemDecoration.setDrawable(drawable);
        rv.addItemDecoration(itemDecoration);
        // Inflated before any request is sent, since loadData and collectShop attach it as a
        // footer when the list ends up empty.
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull or an autoRefresh starts over from the first page; loadData clears mData
                // only when page is 1.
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
                // from a helper thread, so it runs after this listener call returns rather than
                // inside it.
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
        // Loads the first page once the list is set up; see autoRefresh for the delay.
        autoRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes mData directly, so the shown rows and mData must stay in step;
                // the posted event carries a ShopFragment built for this row's shopId.
                bundle.putInt("shopId",mData.get(position).getShopId());
                EventBus.getDefault().post(new StartBrotherEvent(ShopFragment.newInstance(bundle)));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Each button first runs updateData to flip this row's hanle flag and clear it on
                // the others; shielding and unfollowing then also send their server request.
                switch (view.getId()) {
                    case R.id.iv_more:
                        updateData(position,mData.get(position).getCid());
                        break;
                    case R.id.tv_shield:
                        //屏蔽
                        updateData(position,mData.get(position).getCid());
                        shieldShop(position ,mData.get(position).getCid());
                        break;
                    case R.id.tv_cancle_score:
                        //取消关注
                        updateData(position,mData.get(position).getCid());
                        collectShop(mData.get(position).getCid(),mData.get(position).getShopId());
                        break;
                }
            }
        });
    }

    /**
     * 判断是否有value，默认没有
     */
    private boolean isHasCid(int value) {
        // Scans the whole list without stopping early; the result is true if any row carries the
        // cid and false for an empty list.
        boolean hasCid = false;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getCid() == value) {
                hasCid = true;
            }
        }
        return hasCid;
    }


    private void updateData(int position, int value) {
        // An empty list is left as it is, with no notify. Example: rows 0 to 2 with row 1 flagged;
        // tapping row 2 flags row 2 and unflags row 1, and tapping row 2 again unflags it, leaving
        // no row flagged.
        if (mData.size() > 0) {
            if (isHasCid(value)) {
                mData.get(position).setHanle(!mData.get(position).isHanle());
                for (int i = 0; i < mData.size(); i++) {
                    if (i != position) {
                        mData.get(i).setHanle(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 屏蔽店铺
     */
    private void shieldShop(final int position,int cid){
        Map map = new HashMap();
        map.put(Constant.TOKEN,SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("cid",cid);
        // getSignature is given the map with the other parameters already in it, so any new
        // parameter belongs above this line.
        map.put(Constant.SIGNATURE,SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity,null).getService().disguardCollectShop(map).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                if (response.body()!=null){
                    if (response.body().getStatus()==MessageCode.SUCCESS){
                        // On success the list is reloaded from page 1 instead of being edited
                        // locally; the server's message is toasted whether or not the status was
                        // success.
                        autoRefresh();
                    }
                    ToastUtil.showToastMsg(_mActivity,response.body().getMsg());
                }else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity,Constant.NET_ERROR);
            }
        });
    }

    /**
     * 取消收藏店铺
     */
    private void collectShop(int cid,int shopId){
        Map map = new HashMap();
        map.put(Constant.TOKEN,SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        // Only shopId goes to the server; cid is used just to find the row to drop once the reply
        // succeeds.
        map.put("shopId",shopId);
        map.put(Constant.SIGNATURE,SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity,null).getService().collectShops(map).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                if (response.body()!=null){
                    if (response.body().getStatus()==MessageCode.SUCCESS){
                        // The row is found by its cid: a reload since the tap may have moved it.
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).getCid() == cid) {
                                mData.remove(i);
                                break;
                            }
                        }
                        // When the last row is gone, the empty footer replaces any other footer
                        // and load-more is ended, the same display loadData gives for an empty
                        // first page.
                        if (mData.size()==0){
                            if (adapter.getFooterLayoutCount()!=0){
                                adapter.removeAllFooterView();
                            }
                            adapter.addFooterView(emptyView);
                            adapter.loadMoreEnd();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtil.showToastMsg(_mActivity,response.body().getMsg());
                }else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity,Constant.NET_ERROR);
            }
        });
    }

    private void autoRefresh() {
        // Posted through the pull-to-refresh view with a 150 ms delay; autoRefresh(true) then
        // starts the handler set in initView, which resets page and calls loadData.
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
     * 加载数据
     */
    private void loadData() {
        Map map = new HashMap();
        map.put(Constant.TOKEN,SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        // page and num are sent as numbers here, while the search screen sends its paging values
        // as strings.
        map.put("page",page);
        map.put("num",Constant.LIMIT);
        map.put(Constant.SIGNATURE,SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity,null).getService().getMyCollectShop(map).enqueue(new Callback<BaseResp<List<ShopBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<ShopBean>>> call, Response<BaseResp<List<ShopBean>>> response) {
                // The pull indicator is stopped on every reply, before the body is checked.
                ptr.refreshComplete();
                if (response.body() != null)
                {
                    if (response.body().getStatus() == MessageCode.SUCCESS)
                    {
                        // A first-page reply replaces the rows; a later page is appended to them.
                        if (page == 1)
                            mData.clear();

                        mData.addAll(response.body().getData());

                        // 获取到Data之后刷新界面
                        if (mData != null && !mData.isEmpty())
                        {
                            if (adapter.getFooterLayoutCount() != 0)
                            {
                                adapter.removeAllFooterView();
                            }

                            // 本页不足10条时结束加载更多
                            if (!response.body().getData().isEmpty() && response.body().getData().size() < 10
                                    || response.body().getData().size() == 0)
                            {

                                // The check above also ends load-more on a page with no rows at
                                // all. Example: a page of 7 ends it, while a page of 10 leaves it
                                // open so the next scroll asks for page + 1. The cut-off is the
                                // literal 10, not the Constant.LIMIT sent as num.
                                adapter.loadMoreEnd();
                            }
                            else
                            {
                                adapter.loadMoreComplete();
                            }
                        }
                        else
                        {
                            // With no rows at all, page 1 shows the empty footer; a later empty
                            // page only ends load-more and keeps the rows already shown.
                            if (page == 1)
                            {
                                if (adapter.getFooterLayoutCount() != 0)
                                {
                                    adapter.removeAllFooterView();
                                }

                                adapter.addFooterView(emptyView);
                                adapter.loadMoreEnd();
                            }
                            else
                            {
                                adapter.loadMoreEnd();
                            }

                        }
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // A failed load-more rolls page back so the next attempt asks for the same
                        // page: a failed page 3 leaves page at 2, and the retry raises it to 3
                        // again. A failed first page stays at 1.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                }
                else
                {
                    ToastUtil.showToastMsg(_mActivity,Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<ShopBean>>> call, Throwable t) {
                ptr.refreshComplete();
                // Same roll-back as for a non-success reply, so a retry after a network error asks
                // for the same page.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ptr is only set once initView has run, so a hint that arrives earlier throws inside
        // autoRefresh and the empty catch drops the exception.
        if(isVisibleToUser){
            try {
                autoRefresh();
            }catch (Exception e){}
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the fragment resumes, on top of the refresh queued by
        // initView.
        autoRefresh();
    }
    @Subscribe
    public void hanlde(MessageEvent messageEvent){
        // Only the followed-shops refresh code triggers a reload; other message codes are ignored.
        if(messageEvent.code == MessageCode.MESSAGE_CODE_REFRESH_COLLECT_SHOP){
            autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
