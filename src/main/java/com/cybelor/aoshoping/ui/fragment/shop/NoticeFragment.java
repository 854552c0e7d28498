/*
 * Lists a shop's notices with pull-to-refresh and paged load-more, through the same flow as the
 * evaluation list. A refresh resets page to 1 and enables load-more, a load-more adds one to page,
 * and both call loadData. loadData sends a signed request for shopId and page and merges the reply
 * into mData, which the adapter shows. Fewer than 10 returned items end load-more, and an empty
 * first page puts emptyView in the footer. In onResponse the clear-or-append choice uses the page
 * number captured when the call was built.
 */
package com.cybelor.aoshoping.ui.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.ShopNoticeAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.ShopNoticeBean;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.MyPtrLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeFragment extends SupportFragment {
    private View view;
    /**
     * Read once in onCreate, defaulting to 0 when shopId is absent. getArguments must be non-null,
     * so build the fragment with newInstance and a Bundle.
     */
    private int shopId;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    private View emptyView;

    /**
     * The adapter shows this very list, so loadData changes it in place and then notifies the
     * adapter; the field must not be reassigned.
     */
    private List<ShopNoticeBean> mData = new ArrayList<>();
    private ShopNoticeAdapter adapter;
    /**
     * 0 until the first refresh sets it to 1, then the number of the last requested page.
     */
    protected int page = 0;
    /**
     * Starts false, and only onRefreshBegin sets it, to true, so load-more requests are ignored
     * until a refresh has happened.
     */
    protected boolean canLoadMore;

    public static NoticeFragment newInstance(Bundle args) {
        NoticeFragment fragment = new NoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getArguments().getInt("shopId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            //判断存不存在父容器，存在则移除
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.defult_ptr_rv_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);
        adapter = new ShopNoticeAdapter(mData);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));

        rv.addItemDecoration(decoration);
        // Inflated once here and reused as the footer whenever page 1 comes back with no notices.
        emptyView = setEmptyView();

        rv.setAdapter(adapter);

        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before loadData, which reads page into both the request map and
                // requestPage.
                NoticeFragment.this.page = 1;
                NoticeFragment.this.canLoadMore = true;
                loadData();
                // loadData returns as soon as the call is queued, so the header closes here at
                // once, and the callbacks close it again on the real answer.
                ptr.refreshComplete();
            }
        });

        // Bound to rv's scrolling, and the adapter calls this when the user nears the last row.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore) {
                    page++;
                    loadData();
                } else {
                    // No request is sent when load-more is off. loadMoreComplete is queued on the
                    // UI thread from a separate thread, so it runs after this listener has
                    // returned.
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
    }


    private void autoRefresh() {
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Opens the header from code, which leads to onRefreshBegin and the first page-1
                // request.
                NoticeFragment.this.ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {
        // Has no parent at inflation, since it is only ever added as an adapter footer.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    private void loadData() {
        // The page this request asks for: page may change before the answer arrives.
        final int requestPage = page;
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put("shopId", shopId);
        map.put("page", page);
        map.put("num", Constant.LIMIT);
        // Computed from the map after the other four entries are in place, so new parameters
        // belong above this line.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));

        RetrofitUtils.getInstance(_mActivity, null).getService().getShopNotice(map)
                .enqueue(new Callback<BaseResp<List<ShopNoticeBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResp<List<ShopNoticeBean>>> call, Response<BaseResp<List<ShopNoticeBean>>> response) {
                        // Comes first on every reply, whatever the status, so the header never
                        // stays open after a response.
                        ptr.refreshComplete();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                if (response.body() != null) {
                                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                                        // The captured page decides, so a refresh answered after a
                                        // load-more has already moved page to 2 still clears the
                                        // list.
                                        if (requestPage == 1) {
                                            mData.clear();
                                        }
                                        mData.addAll(response.body().getData());
                                        if (mData != null && !mData.isEmpty()) {
                                            if (adapter.getFooterLayoutCount() != 0) {
                                                adapter.removeAllFooterView();
                                            }
                                            // && binds tighter than ||, so load-more ends when the
                                            // reply held 1 to 9 items or none. For example, 4
                                            // notices lead to loadMoreEnd, while 10 lead to
                                            // loadMoreComplete and the next scroll asks for the
                                            // following page.
                                            if (!response.body().getData().isEmpty() && response.body().getData().size() < 10 || response.body().getData().size() == 0) {

                                                adapter.loadMoreEnd();
                                            } else {
                                                adapter.loadMoreComplete();
                                            }
                                        } else {
                                            // mData is still empty: for page 1 the empty view
                                            // becomes the only footer, and for later pages
                                            // load-more is simply ended.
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
                                        // Runs after every success status, so row and footer
                                        // changes appear together.
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // A non-success status shows the server's message and
                                        // leaves the list, page and load-more state untouched.
                                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                                    }
                                } else {
                                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                                }
                            } else {
                                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                            }
                        } else {
                            ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<List<ShopNoticeBean>>> call, Throwable t) {
                        // On failure there is no toast; a failed next page is offered again.
                        ptr.refreshComplete();
                        // The live page field decides here, and only a load-more failure rolls it
                        // back. For example, page 3 fails and becomes 2, so the next scroll
                        // requests 3 again; a failed refresh keeps page at 1.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }
}
