/*
 * Shows the goods of one top-level category, chosen by the oneId argument, as a two-column
 * pull-to-refresh grid filled page by page from the getHomeCategorySort service. onCreate reads
 * oneId. initView then builds the adapter over mData and wires a refresh handler that resets page
 * to 1 and a load-more listener that advances it, then starts an automatic refresh. loadData sends
 * the signed request; on the answer it replaces or extends mData, sets the load-more state and
 * notifies the adapter. Tapping any item posts a StartBrotherEvent that opens goods details.
 */
package com.cybelor.aoshoping.ui.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.OtherAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.protocol.HomeSortGoodsData;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherCategoryFragment extends SupportFragment {

    /**
     * Category id sent with every request; it is 0 when the argument is missing.
     */
    private int oneId;
    private View view;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    private List<GoodsBean> mData = new ArrayList<>();
    private OtherAdapter adapter;
    protected boolean canLoadMore;
    /**
     * 0 until the first refresh sets it to 1; load-more raises it, and a failed later page lowers
     * it again.
     */
    protected int page = 0;
    private View emptyView;

    public static OtherCategoryFragment newInstance(Bundle args) {
        OtherCategoryFragment fragment = new OtherCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is set before onCreateView starts the first load; arguments must
        // have been set, as newInstance does.
        oneId = getArguments().getInt("oneId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained view is detached from its old parent, then replaced by a newly inflated
        // layout.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.defult_ptr_rv_layout, container, false);

        initView(view);
        return view;
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);

        adapter = new OtherAdapter(mData);
        // Two goods per row.
        rv.setLayoutManager(new GridLayoutManager(_mActivity, 2));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        rv.addItemDecoration(divider);
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts at page 1, which makes loadData clear mData when the answer
                // arrives.
                page = 1;
                canLoadMore = true;
                loadData();
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore) {
                    page++;
                    loadData();
                } else {
                    // With nothing more to load, loadMoreComplete is handed back to the UI thread
                    // from a background thread to clear the adapter's loading state.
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
                // Every cell is a goods item, so any tap opens its details by id.
                Bundle bundle = new Bundle();
                bundle.putInt("goodsId", mData.get(position).getId());
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
        autoRefresh();
    }

    private void autoRefresh() {
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150L);
    }

    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    /**
     * 获取商品数据
     *
     */
    private void loadData() {
        // Values are sent as strings; the signature is computed over the token, page, limit and
        // oneId already in the map, so it is added last.
        Map map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put("page", page + "");
        map.put("limit", Constant.LIMIT + "");
        map.put("oneId", oneId + "");
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().getHomeCategorySort(map).enqueue(new Callback<BaseResp<HomeSortGoodsData>>() {
            @Override
            public void onResponse(Call<BaseResp<HomeSortGoodsData>> call, Response<BaseResp<HomeSortGoodsData>> response) {
                ptr.refreshComplete();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        HomeSortGoodsData data = response.body().getData();
                        // Page 1 replaces the list; later pages append.
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(data.getGoods());
                        if (mData != null && !mData.isEmpty()) {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // A page with fewer than 10 goods, none included, ends load-more; e.g.
                            // 7 goods stops further requests, while 10 keeps them enabled.
                            if ((data.getGoods().isEmpty() || data.getGoods().size() < 10) || data.getGoods().size() == 0) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // An empty first page shows the empty footer; later pages only end
                            // loading.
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
                    } else {
                        // A non-success status on a later page rolls page back so the next scroll
                        // asks for it again, then the server message is shown.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    // A missing body is handled like a failed call: a later page is rolled back
                    // and the network error is shown.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<HomeSortGoodsData>> call, Throwable t) {
                // A network failure also collapses the header, rolls back a later page and shows
                // the generic error.
                ptr.refreshComplete();
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });

    }
}
