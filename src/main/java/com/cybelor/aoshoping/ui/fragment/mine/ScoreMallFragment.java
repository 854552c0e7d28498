/*
 * Shows a points-mall screen: a pull-to-refresh list of goods under a header that holds a banner
 * and a row of category tiles. initView wires the adapter, the refresh handler, the load-more
 * listener and item clicks, then autoRefresh starts the first refresh, whose handler resets page
 * to 1 and calls loadData. loadData sends a signed page request, and its callback clears or
 * extends mData, rebuilds the header through initHeader and sets the adapter's load-more state.
 * page, canLoadMore and mData are shared by the handlers and the callback. Moves to search, goods
 * detail, category and login screens are made by posting StartBrotherEvent on EventBus.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.ScoreMallAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BannerBean;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.protocol.ScoreMallData;
import com.cybelor.aoshoping.protocol.ScoreMallSortBean;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.SearchFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.MyPtrLayout;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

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

public class ScoreMallFragment extends BaseSwipeFragment {

    private MyPtrLayout ptr;
    private RecyclerView recyclerView;
    private ScoreMallAdapter adapter;
    /**
     * Set to true by every refresh; when it is false, a load-more request only ends the adapter's
     * loading state and sends nothing.
     */
    protected boolean canLoadMore;
    /**
     * 1-based page sent to the server; load-more raises it before the request, and the error paths
     * lower it again, so a retry asks for the same page (2 to 3 on scroll, back to 2 on failure).
     */
    protected int page = 1;
    /**
     * Passed to the adapter's constructor and then changed in place by the response callback,
     * which is why a notifyDataSetChanged call follows each successful load.
     */
    private List<GoodsBean> mData = new ArrayList<>();
    /**
     * Inflated once in initView and attached as the adapter footer only when the first page comes
     * back with no goods.
     */
    private View emptyView;

    /**
     * Sets no arguments, so the fragment needs nothing from its caller.
     */
    public static ScoreMallFragment newInstance() {
        ScoreMallFragment fragment = new ScoreMallFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 视图可能已被加载，必须先从父布局中移除
        if (view != null) {
            // A root view kept from an earlier pass may still sit in a parent, so it is detached
            // before the field is replaced by the fresh inflation below.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_score_mall, container, false);
        // The toolbar is built first; initView ends by scheduling the first refresh, so it runs
        // last.
        initToolBar(view);
        initView(view);
        return view;
    }

    @Override
    public void initToolBar(View rootView) {
        // The navigation bar is built into the parent of ll_toolbar: the left arrow pops this
        // fragment and the right search icon opens SearchFragment.
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) rootView.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("积分商城")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                })
                .setRightImageRes(R.drawable.ic_search_white)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Marks the origin of the search as score_mall for SearchFragment.
                        bundle.putString("from", "score_mall");
                        EventBus.getDefault().post(new StartBrotherEvent(SearchFragment.newInstance(bundle)));
                    }
                }).create();
    }

    @Override
    public void initView(View rootView) {
        ptr = rootView.findViewById(R.id.ptr);
        recyclerView = rootView.findViewById(R.id.recylerView);

        // The adapter keeps mData as its list, so mData must be filled before the adapter is
        // notified.
        adapter = new ScoreMallAdapter(mData);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_1dp_white));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The empty view is prepared before any data loads so that the first empty response can
        // attach it at once.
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
        // The listener is bound to recyclerView, so scrolling near the end of the list triggers
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore) {
                    page += 1;
                    // 自动获取数据方法
                    loadData();
                } else {
                    // When no more pages may load, the adapter is still told the load is complete;
                    // the background thread hands that call back to the UI thread through
                    // runOnUiThread.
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
                // position indexes mData directly, because the adapter reports item positions
                // without the header views.
                bundle.putInt("goodsId", mData.get(position).getId());
                bundle.putString("from","score");
                bundle.putString("entWay", "2");
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });
        // Scheduled after all listeners are set, so the first refresh finds the handler in place.
        autoRefresh();
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // Posted with a 150 ms delay, so it runs on the UI thread after initView has returned;
        // autoRefresh(true) then fires onRefreshBegin, which resets the page and loads.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Requests one page of goods together with header data, using the current page field; the
     * callback below decides, from page and the number of goods returned, whether to replace or
     * append and whether more pages may load.
     */
    private void loadData() {
        Map map = new HashMap();
        // Values go in as strings, so page 2 is sent as "2".
        map.put("page", page + "");
        map.put("limit", Constant.LIMIT + "");
        map.put(Constant.TOKEN, SignUtil.getToken());
        // SignUtil.getSignature receives the map after page, limit and token are already in it.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().getScollMallData(map).enqueue(new Callback<BaseResp<ScoreMallData>>() {
            @Override
            public void onResponse(Call<BaseResp<ScoreMallData>> call, Response<BaseResp<ScoreMallData>> response) {
                // Both callbacks end the pull-to-refresh state first, whatever the outcome.
                ptr.refreshComplete();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        ScoreMallData data = response.body().getData();
                        // Page 1 replaces the list; later pages append to it.
                        if (page == 1) {
                            mData.clear();
                        }
                        // The header is rebuilt on every successful response, later pages
                        // included.
                        initHeader(data.getOne(), data.getBanner());
                        mData.addAll(data.getGoods());
                        if (mData != null && !mData.isEmpty()) {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // A page with fewer than 10 goods, or with none, ends paging: 7 goods
                            // gives loadMoreEnd, 10 goods gives loadMoreComplete, so the next
                            // scroll asks for the next page.
                            if (!data.getGoods().isEmpty() && data.getGoods().size() < 10 || data.getGoods().size() == 0) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // An empty first page shows the empty view as a footer; an empty later
                            // page only stops paging.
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
                        // On a server error during load-more, the page number is moved back and
                        // the adapter shows its retry state; a first-page error only shows the
                        // message.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    // With no body, page is left as it is and only a server-error toast is shown.
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<ScoreMallData>> call, Throwable t) {
                ptr.refreshComplete();
                // Same rollback as for a server error: 3 becomes 2 so the next load-more asks for
                // page 3 again.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * 添加顶部View
     */
    private void initHeader(List<ScoreMallSortBean> data, List<BannerBean> banners) {
        // The header is replaced only when there is at least one category or banner; if both lists
        // are empty or null, any header already added stays in place.
        if ((data != null && data.size() > 0) || (banners != null && banners.size() > 0)) {
            // Old headers are removed first, so repeated responses do not stack header views.
            adapter.removeAllHeaderView();
            View header = LayoutInflater.from(_mActivity).inflate(R.layout.layout_score_mall_header, null);
            Banner banner = header.findViewById(R.id.banner);
            LinearLayout ll_addView = header.findViewById(R.id.ll_addView);
            //推广
            List<String> images = new ArrayList<>();
            // The null check sits in the loop condition, so a null banner list just leaves images
            // empty.
            for (int i = 0; banners != null && i < banners.size(); i++) {
                images.add(banners.get(i).getImg());
            }
            // The banner is shown only when there is at least one image; otherwise it is hidden
            // and takes no space.
            if (images.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                banner.setImages(images)
                        .setImageLoader(new ImageLoader() {
                            @Override
                            public void displayImage(Context context, Object path, ImageView imageView) {
                                // Each banner image path is loaded with Glide into the banner's
                                // own ImageView.
                                Glide.with(context).load(path).into(imageView);
                            }
                        }).setIndicatorGravity(BannerConfig.CENTER)
                        .start();
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        BannerBean bannerBean = banners.get(position);
                    }
                });
            } else {
                banner.setVisibility(View.GONE);
            }
            // Each category becomes one inflated tile in ll_addView, showing its icon and name.
            for (int i = 0; data != null && i < data.size(); i++) {
                View view = LayoutInflater.from(_mActivity).inflate(R.layout.item_score_mall_type, null);
                ImageView iv_type_icon = view.findViewById(R.id.iv_type_icon);
                TextView tv_type_name = view.findViewById(R.id.tv_type_name);
                GlideUtil.loadImage(_mActivity, data.get(i).getIcon(), iv_type_icon);
                tv_type_name.setText(data.get(i).getName());
                // The id is copied into a final local so that each tile's click listener keeps its
                // own category.
                final int sortId = data.get(i).getId();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("sortId", sortId);
                        // Opens the category page with the id under "sortId", the key
                        // ScoreMallSortFragment reads in onCreate.
                        EventBus.getDefault().post(new StartBrotherEvent(ScoreMallSortFragment.newInstance(bundle)));
                    }
                });
                ll_addView.addView(view);
            }
            // Added only after all tiles are inflated, so the header appears complete.
            adapter.addHeaderView(header);
        }
    }

    /**
     * Each call returns a new inflation with no parent, ready to be added as a footer.
     */
    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }
}
