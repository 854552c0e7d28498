/*
 * Lists a shop's goods in a two-column grid with pull-to-refresh, load-more paging and an optional
 * banner header taken from the shop bean in the arguments. initView wires the list and triggers an
 * automatic refresh. The refresh handler resets page to 1 and calls loadData, and each load-more
 * request advances page before calling it. loadData's response replaces the list on page 1 and
 * appends otherwise, and it decides from the size of the returned batch whether more pages may
 * exist. Tapping a goods item posts a StartBrotherEvent that opens its detail page.
 */
package com.cybelor.aoshoping.ui.fragment.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.adapter.ShopHomeAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BannerBean;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.protocol.ShopInfoBean;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.MyPtrLayout;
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

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopHomeFragment extends SupportFragment {


    private View view;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    private List<GoodsBean> mData = new ArrayList<>();
    private ShopHomeAdapter adapter;
    private View emptyView;
    /**
     * Current page. It starts at 0, but the first request is made by the refresh handler after it
     * sets page to 1.
     */
    protected int page = 0;
    /**
     * Load-more sends a request only while this is true; the refresh handler sets it.
     */
    protected boolean canLoadMore;
    private Banner banner;
    private int shopId;
    private ShopInfoBean shopInfoBean;
    private String shopLogo;

    public static ShopHomeFragment newInstance(Bundle args) {
        ShopHomeFragment fragment = new ShopHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getArguments().getInt("shopId", 0);
        shopLogo = getArguments().getString("shopLogo");
        // The arguments must carry a non-null "shopBean", because initView calls getBanner() on
        // it.
        shopInfoBean = (ShopInfoBean) getArguments().getSerializable("shopBean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier creation is removed from its old parent; a new layout is
        // then inflated anyway.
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


    private void initView(View view) {
        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);
        adapter = new ShopHomeAdapter(mData);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        rv.addItemDecoration(itemDecoration);
        // Inflated once and reused as the footer whenever the first page comes back empty.
        emptyView = setEmptyView();

        rv.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新
                page = 1;
                canLoadMore = true;
                loadData();
                // The refresh header is closed as soon as the request is queued, not when the
                // response arrives; onResponse calls refreshComplete again.
                ptr.refreshComplete();

            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //上拉加载
                if (canLoadMore) {
                    // page is advanced before the request, and onFailure steps it back, so a retry
                    // asks for the same page.
                    page++;
                    loadData();
                } else {
                    // Without a request, the adapter's load-more state is still closed, posted
                    // back to the UI thread.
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
                //跳转到商品详情
                Bundle bundle = new Bundle();
                // The position is counted without the banner header, so it indexes mData directly.
                bundle.putInt("goodsId", mData.get(position).getGoodsId());
                bundle.putInt("shopId", shopId);
                bundle.putString("shopLogo", shopLogo);
                bundle.putString("entWay", "3");
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });

        // The PtrFrameLayout runs this 150 ms later and invokes onRefreshBegin, which makes the
        // first load.
        autoRefresh();

        // The header comes straight from the shop bean; a null or empty banner list adds none.
        addHeaderView(shopInfoBean.getBanner());
    }

    private void autoRefresh() {
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Inflated with no parent, so the root layout attributes of the empty layout are not applied.
     */
    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    /**
     * Requests one page of the shop's goods, Constant.LIMIT per page, signed over the other
     * parameters.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put("shopId", shopId);
        params.put("page", page);
        params.put("num", Constant.LIMIT);
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService().getShopHomePage(params).enqueue(new Callback<BaseResp<List<GoodsBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<GoodsBean>>> call, Response<BaseResp<List<GoodsBean>>> response) {
                ptr.refreshComplete();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // Page 1 replaces the list, so a refresh never duplicates items;
                                // later pages append.
                                if (page == 1) {
                                    mData.clear();
                                }
                                mData.addAll(response.body().getData());
                                if (mData != null && !mData.isEmpty()) {
                                    // Any footer, such as the empty view from an earlier empty
                                    // first page, is removed once there is data.
                                    if (adapter.getFooterLayoutCount() != 0) {
                                        adapter.removeAllFooterView();
                                    }

                                    // A batch of 1 to 9 items, or none, ends paging; 10 or more
                                    // keeps it open. For example, 7 items gives loadMoreEnd, while
                                    // 10 gives loadMoreComplete, so the next scroll requests page
                                    // + 1.
                                    if ((!response.body().getData().isEmpty() && response.body().getData().size() < 10) || response.body().getData().size() == 0) {
                                        adapter.loadMoreEnd();
                                    } else {
                                        adapter.loadMoreComplete();
                                    }
                                } else {
                                    if (page == 1) {//停止加载 展示无数据界面
                                        // Existing footers are cleared first, so the empty view is
                                        // never attached twice.
                                        if (adapter.getFooterLayoutCount() != 0) {
                                            adapter.removeAllFooterView();
                                        }
                                        adapter.addFooterView(emptyView);
                                        adapter.loadMoreEnd();
                                    } else {
                                        adapter.loadMoreEnd();
                                    }
                                }
                                // Redraws the whole list after every successful response, whether
                                // items were replaced, appended or none came.
                                adapter.notifyDataSetChanged();
                            } else {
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
            public void onFailure(Call<BaseResp<List<GoodsBean>>> call, Throwable t) {
                ptr.refreshComplete();
                // A failed first page leaves the list as it was. A failed later page steps page
                // back and marks load-more as failed, so the adapter can retry that page.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }


    /**
     * Replaces any existing header with a banner of the given images in list order, so a banner
     * position matches its index in bannerBeans. It returns early and keeps the current header
     * when the list is null or empty.
     */
    private void addHeaderView(final List<BannerBean> bannerBeans) {
        if (bannerBeans == null || bannerBeans.size() <= 0) {
            return;
        }
        adapter.removeAllHeaderView();
        View headerView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_shop_home_header, null);
        Banner banner = (Banner) headerView.findViewById(R.id.banner);

        List<String> imgUrls = new ArrayList<>();
        for (int i = 0; i < bannerBeans.size(); i++) {
            imgUrls.add(bannerBeans.get(i).getImg());
        }

        banner.setImages(imgUrls).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Glide loads each image URL string into the banner's image view.
                Glide.with(context).load(path).into(imageView);
            }
        }).setIndicatorGravity(BannerConfig.CENTER).start();
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerBean bannerBean = bannerBeans.get(position);
            }
        });
        adapter.addHeaderView(headerView);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
