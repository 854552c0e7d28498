/*
 * Lists promotional goods in a paged, pull-to-refresh RecyclerView and opens a goods detail page
 * when a row is tapped. The fragment stays registered with EventBus from onCreate to onDestroy, so
 * an UpdateSortGoodsEvent of type "1" can change the cid filter and restart loading from page 1.
 * Each load posts a signed request with type "1", page, limit and cid. It then replaces the list
 * on page 1 or appends on later pages, and sets the load-more footer to complete or ended.
 * initToolBar is empty and the view is returned without attachToSwipeBack, so this fragment builds
 * no toolbar and no swipe-back wrapper.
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
import com.cybelor.aoshoping.adapter.CuxiaoGoodsAdapter;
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
import com.cybelor.aoshoping.view.MyPtrLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CXTGoodsFragment extends BaseSwipeFragment {
    private MyPtrLayout ptr;
    private RecyclerView rv;
    private List<GoodsBean> mData = new ArrayList<>();
    private CuxiaoGoodsAdapter adapter;
    /**
     * Starts at 1; each refresh resets it to 1 and each load-more request adds one.
     */
    protected int page = 1;
    /**
     * Set to true on each refresh; while it is false, load-more requests fetch nothing and only
     * close the footer.
     */
    protected boolean canLoadMore;
    private View emptyView;
    /**
     * Declared in this class, so onCreateView reuses and replaces this field's root view.
     */
    private View view;
    /**
     * Category filter sent with every request. It stays empty until a matching
     * UpdateSortGoodsEvent supplies a value.
     */
    private String cid = "";

    public static CXTGoodsFragment newInstance(Bundle args) {
        CXTGoodsFragment fragment = new CXTGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps events arriving while the view is
        // torn down and rebuilt; handle is the method the bus delivers to.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An earlier root that is still attached has every child of its parent removed before the
        // layout is inflated again.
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

    @Override
    public void initToolBar(View view) {
    }

    @Override
    public void initView(View view) {
        ptr = (MyPtrLayout) view.findViewById(R.id.ptr);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        adapter = new CuxiaoGoodsAdapter(mData);

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decor.setDrawable(getResources().getDrawable(R.drawable.list_divider_1dp));
        rv.addItemDecoration(decor);
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                canLoadMore = true;
                loadData();
                // As in the notice list, the pull header is closed at once, and the callbacks
                // close it again when the response arrives.
                ptr.refreshComplete();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore == true) {
                    page = page + 1;
                    loadData();
                } else {
                    // loadMoreComplete goes through a new thread back onto the UI thread, so it
                    // runs after onLoadMoreRequested has returned.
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
                // Only the item's id and from = "sale" are passed on; GoodsInfoFragment is opened
                // by posting a StartBrotherEvent.
                bundle.putInt("goodsId", mData.get(position).getId());
                bundle.putString("from", "sale");
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });

        // The first load starts 150 ms after setup, through the same refresh path a pull uses.
        autoRefresh();
    }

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
        // Every number is converted to a string. type "1" is the same value that handle accepts
        // from UpdateSortGoodsEvent.
        Map map = new HashMap();
        map.put("type", "1");//促销
        map.put("page", page + "");
        map.put("limit", Constant.LIMIT + "");
        map.put("cid", cid);
        map.put(Constant.TOKEN, SignUtil.getToken());
        // The signature is computed from the map as filled so far, so it has to be the last entry
        // put.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().getHomeFunctionGoods(map)
                .enqueue(new Callback<BaseResp<List<GoodsBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResp<List<GoodsBean>>> call, Response<BaseResp<List<GoodsBean>>> response) {
                        ptr.refreshComplete();
                        if (response.body().getStatus() == MessageCode.SUCCESS) {
                            // Page 1 replaces the list and any later page appends to it.
                            if (page == 1) {
                                mData.clear();
                            }
                            mData.addAll(response.body().getData());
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
                                if (adapter.getFooterLayoutCount() != 0) {
                                    adapter.removeAllFooterView();
                                }
                                // The condition reduces to "this page had fewer than 10 items".
                                // For example, 7 items ends load-more, while 10 leaves it open so
                                // the next scroll requests page + 1.
                                if ((response.body().getData().isEmpty() == false
                                        && response.body().getData().size() < 10)
                                        || response.body().getData().size() == 0) {
                                    adapter.loadMoreEnd();//完成本次加载，显示没有更多数据
                                } else {
                                    adapter.loadMoreComplete();//完成本次加载
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<List<GoodsBean>>> call, Throwable t) {
                        ptr.refreshComplete();
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    /**
     * Only type "1" events are handled. The new cid is stored and autoRefresh restarts at page 1,
     * which clears the current list once the response arrives.
     */
    @Subscribe
    public void handle(UpdateSortGoodsEvent event) {
        if (event.getType().equals("1")) {
            cid = event.getCid();
            autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering to this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
