/*
 * Shows a paged, pull-to-refresh list of notices for the factoryId and goodsId taken from the
 * arguments, and lets the user mark all of them read from the toolbar. A refresh sets page to 1
 * and canLoadMore to true, then loadData sends a signed request. Its callback replaces mData on
 * page 1 or appends to it on later pages, and sets the adapter's load-more footer to complete or
 * ended. mData is passed to the adapter's constructor and changed in place, and each change is
 * followed by notifyDataSetChanged. Tapping a row posts a StartBrotherEvent that opens
 * BusinessNoticeInfoFragment with that row's bean.
 */
package com.cybelor.aoshoping.ui.fragment.home;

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
import com.cybelor.aoshoping.adapter.BusinessNoticeAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.BusinessNoticeBean;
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

public class BusinessNoticeFragment extends BaseSwipeFragment {


    /**
     * Read from the arguments in onCreate, defaulting to 0 when absent, and sent with every list
     * request; factoryId is also the only id sent by the mark-all-read request.
     */
    private int factoryId;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    private List<BusinessNoticeBean> mData = new ArrayList<>();
    private BusinessNoticeAdapter adapter;
    /**
     * Starts at 0, but every refresh sets it to 1 before loading; loadData clears mData only when
     * page is 1.
     */
    protected int page = 0;
    /**
     * Set to true on every refresh; while it is false, a load-more request fetches nothing and
     * only closes the loading footer.
     */
    protected boolean canLoadMore;
    /**
     * Inflated once in initView and added as the adapter's footer when the first page comes back
     * empty.
     */
    private View emptyView;
    private int goodsId;

    public static BusinessNoticeFragment newInstance(Bundle bundle) {
        BusinessNoticeFragment fragment = new BusinessNoticeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment has to be created through
        // newInstance with a bundle.
        factoryId = getArguments().getInt("factoryId",0);
        goodsId = getArguments().getInt("goodsId",0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier pass is still attached, removeAllViews detaches every child of
        // its parent before a fresh layout is inflated into the inherited view field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        view = inflater.inflate(R.layout.fragment_business_notice, container, false);
        initToolBar(view);
        initView(view);
        // The system receives the wrapper returned by attachToSwipeBack, not the bare inflated
        // layout.
        return attachToSwipeBack(view);
    }


    @Override
    public void initToolBar(View view) {
        // The builder is attached to the parent of ll_toolbar. The left arrow pops this fragment
        // and the right-hand text sends the mark-all-read request.
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) (view.findViewById(R.id.ll_toolbar)).getParent());
        builder
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                });


        builder
                .setCenterColor(R.color.white)
                .setCenterText("厂商通知");

        builder
                .setRightText("一键已读")
                .setRightColor(R.color.white)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //一键已读
                        onekeyReadRequest();
                    }
                });
        builder.create();
    }


    public void initView(View view) {
        ptr = (MyPtrLayout) view.findViewById(R.id.ptr);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        adapter = new BusinessNoticeAdapter(mData);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decor.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        rv.addItemDecoration(decor);
        emptyView = setEmptyView();
        rv.setAdapter(adapter);

        // refreshComplete runs right after the asynchronous loadData starts, so the pull header
        // closes before any response arrives; both callbacks call it again when the response comes
        // in.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                canLoadMore = true;
                loadData();
                ptr.refreshComplete();
            }
        });

        // Registered against rv. Each request either advances page by one and loads it, or, when
        // canLoadMore is false, only calls loadMoreComplete.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore == true) {
                    page = page + 1;
                    loadData();
                } else {
                    // loadMoreComplete is sent through a new thread and back onto the UI thread,
                    // so it runs after onLoadMoreRequested has returned rather than inside it.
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

        autoRefresh();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes mData directly. The bean is stored under the key "bean", which
                // BusinessNoticeInfoFragment reads back in its onCreate.
                bundle.putSerializable("bean", mData.get(position));
                EventBus.getDefault().post(new StartBrotherEvent(BusinessNoticeInfoFragment.newInstance(bundle)));
            }
        });

    }


    /**
     * Waits 150 ms and then asks the pull layout to refresh, which leads to onRefreshBegin and so
     * to page 1 being loaded.
     */
    private void autoRefresh() {
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Inflated with no parent so that the view can later be given to the adapter as a footer.
     */
    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }


    /**
     * SignUtil.getSignature receives the map as filled so far, so the signature is put last; an
     * entry added after it would not be part of what was signed.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("factoryId",factoryId);
        map.put("goodsId",goodsId);
        map.put("page",page);
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().getBussinessNotice(map).enqueue(new Callback<BaseResp<List<BusinessNoticeBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<BusinessNoticeBean>>> call, Response<BaseResp<List<BusinessNoticeBean>>> response) {
                ptr.refreshComplete();
                // A response without a body shows the generic server-error toast and leaves the
                // list unchanged.
                if (response.body() == null) {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                    return;
                }
                if (response.body().getStatus() == MessageCode.SUCCESS) {
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(response.body().getData());
                    // If the list is still empty, page 1 replaces any footer with the empty view
                    // and ends loading; any other page only marks loading as ended.
                    if (mData == null || mData.isEmpty()) {
                        if (page == 1) {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            adapter.addFooterView(emptyView);
                            adapter.loadMoreEnd();//没有数据，显示没有更多数据
                        } else {
                            adapter.loadMoreEnd();//完成本次加载，显示没有更多数据
                        }
                    } else {
                        // Items exist now, so an empty-view footer left by an earlier empty result
                        // is removed.
                        if (adapter.getFooterLayoutCount() != 0) {
                            adapter.removeAllFooterView();
                        }
                        // The condition reduces to "this page had fewer than 100 items". For
                        // example, 40 items ends load-more, while exactly 100 leaves it open so
                        // the next scroll requests page + 1.
                        if ((response.body().getData().isEmpty() == false
                                && response.body().getData().size() < 100)
                                || response.body().getData().size() == 0) {
                            adapter.loadMoreEnd();//完成本次加载，显示没有更多数据
                        } else {
                            adapter.loadMoreComplete();//完成本次加载
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-success status shows the server's message and keeps the current list.
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<BusinessNoticeBean>>> call, Throwable t) {
                ptr.refreshComplete();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });

    }


    /**
     * showLoading is paired with a stopLoading call in both the response and the failure callback.
     */
    private void onekeyReadRequest() {
        Map<String, Object> map = new HashMap<>();
        map.put("factoryId",factoryId);
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().onekeyRead(map).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (response.body() == null) {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                    return;
                }
                // On success every loaded notice is marked read locally with setRead(1) rather
                // than by reloading. The server's message is shown whether or not the status was
                // success.
                if (response.body().getStatus() == MessageCode.SUCCESS) {
                    for (int i=0;i<mData.size();i++){
                        mData.get(i).setRead(1);
                    }
                    adapter.notifyDataSetChanged();
                }
                ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });

    }


}
