/*
 * Shows the home hot list: a pull-to-refresh RecyclerView of goods with a banner and shortcut
 * header, filled page by page from the getHomeHot service. initView builds the adapter over the
 * shared mData list. It wires a refresh handler that resets page to 1 and a load-more listener
 * that advances it, and both end in loadData; it then starts an automatic refresh. Each successful
 * response rebuilds the header through addHeaderView, appends goods, splices ad rows from adData
 * into mData and notifies the adapter. Taps on rows, banners and header shortcuts post a
 * StartBrotherEvent on EventBus to open other fragments.
 */
package com.cybelor.aoshoping.ui.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.HotAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.AdItem;
import com.cybelor.aoshoping.protocol.BannerBean;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.protocol.HomeHotData;
import com.cybelor.aoshoping.ui.fragment.GoodsInfoFragment;
import com.cybelor.aoshoping.ui.fragment.home.cuxiao.CuxiaoFragment;
import com.cybelor.aoshoping.ui.fragment.home.tuishi.TuishiFragment;
import com.cybelor.aoshoping.ui.fragment.home.xinpin.XinPinFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.mine.ScoreMallFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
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

public class HotFragment extends SupportFragment {

    private View view;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    /**
     * Backing list handed to HotAdapter; loadData changes it in place and then calls
     * notifyDataSetChanged, so it must stay the same instance the adapter holds.
     */
    private List<GoodsBean> mData = new ArrayList<>();
    private HotAdapter adapter;
    private Banner banner;
    /**
     * Read by the load-more listener; the refresh handler sets it to true before each first-page
     * load.
     */
    protected boolean canLoadMore;
    /**
     * Current page number: 0 until the first refresh sets it to 1, raised by load-more and lowered
     * again when a later page fails.
     */
    protected int page = 0;
    private View emptyView;
    /**
     * Ads received with page 1; entry page-1 is spliced after each full page and the remaining
     * entries after the last page.
     */
    private List<AdItem> adData = new ArrayList<>();
    /**
     * Page size sent as limit; a response with fewer goods than this is treated as the last page.
     */
    private int PageLimit = 6;

    public static HotFragment newInstance(Bundle args) {
        HotFragment fragment = new HotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained view is first detached from its old parent, then a freshly inflated layout
        // replaces it.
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

        adapter = new HotAdapter(mData);

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        rv.addItemDecoration(divider);
        // Inflated once here and reused as the adapter footer whenever page 1 comes back empty.
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        // Pulling down restarts from page 1; loadData clears mData and reloads adData only when
        // page is 1.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                canLoadMore = true;
                loadData();
                // The header collapses right after the request is enqueued; onResponse and
                // onFailure call refreshComplete again when the answer arrives.
                ptr.refreshComplete();
            }
        });
        // Bound to rv so the adapter requests more when the end of the list is reached.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (canLoadMore) {
                    page++;
                    loadData();
                } else {
                    // With nothing more to load, loadMoreComplete is handed back to the UI thread
                    // from a short-lived background thread to clear the adapter's loading state.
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
                // Only goods rows (showType 1) open details; the ad rows built in loadData have
                // showType 2 and do nothing on a row tap.
                if (mData.get(position).getShowType() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("goodsId", mData.get(position).getId());
                    EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // The notice action needs a logged-in user; otherwise the SMS login screen
                    // opens instead.
                    case R.id.ll_notice:
                        if (RuntimeApplication.instance().isLogin()) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("factoryId", mData.get(position).getFactoryId());
                            bundle.putInt("goodsId", mData.get(position).getId());
                            EventBus.getDefault().post(new StartBrotherEvent(BusinessNoticeFragment.newInstance(bundle)));
                        } else {
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        }

                        break;
                    case R.id.iv_shopAd:
                    case R.id.tv_shopname:
                        // Shop taps read the row's ad bean and open the shop only when its sgId is
                        // positive; zero or negative ids are ignored.
                        if (mData.get(position).getAdBean().getSgId() > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("shopId", mData.get(position).getAdBean().getSgId());
                            EventBus.getDefault().post(new StartBrotherEvent(ShopFragment.newInstance(bundle)));
                        }
                        break;
                }
            }
        });
        autoRefresh();
    }

    /**
     * Starts the refresh handler without a pull gesture, posted through the layout with a 150 ms
     * delay so it runs after initView has returned.
     */
    private void autoRefresh() {
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150L);
    }

    /**
     * Inflated without a parent; it is attached later as an adapter footer.
     */
    protected View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    /**
     * 获取推荐数据
     */
    private void loadData() {
        // The signature is computed from the token, limit and page already in the map, so it is
        // put last.
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put("limit", PageLimit);
        map.put("page", page);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().getHomeHot(map).enqueue(new Callback<BaseResp<HomeHotData>>() {
            @Override
            public void onResponse(Call<BaseResp<HomeHotData>> call, Response<BaseResp<HomeHotData>> response) {
                // Every answer, successful or not, first collapses the pull-to-refresh header.
                ptr.refreshComplete();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        HomeHotData data = response.body().getData();
                        // Page 1 replaces the goods list and reloads the ad list from the
                        // response; later pages append to both.
                        if (page == 1) {
                            mData.clear();
                            adData.clear();
                            adData.addAll(data.getAd());
                        }
                        // The header is rebuilt from each page's banner list, not only from page
                        // 1.
                        addHeaderView(data.getBanner());
                        mData.addAll(data.getGoods());
                        if (mData != null && !mData.isEmpty()) {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // A page with fewer than PageLimit (6) goods, none included, is the
                            // last one, so load-more is ended.
                            if (data.getGoods().isEmpty() || data.getGoods().size() < PageLimit || data.getGoods().size() == 0) {
                                adapter.loadMoreEnd();
                                // On the last page every ad from index page-1 onward follows the
                                // goods; e.g. page 3 with 4 ads appends ads 2 and 3. With fewer
                                // ads than page, none are added.
                                if (adData.size() >= page) {
                                    for (int i = page -1; i < adData.size(); i++) {
                                        GoodsBean goodsBean = new GoodsBean();
                                        goodsBean.setShowType(2);
                                        goodsBean.setAdBean(adData.get(i));
                                        mData.add(goodsBean);
                                    }
                                }
                            } else {
                                // A full page keeps load-more open and gets one ad,
                                // adData[page-1], after it if that many ads exist; e.g. page 2 is
                                // followed by ad 1.
                                adapter.loadMoreComplete();
                                if (adData.size() >= page) {
                                    GoodsBean goodsBean = new GoodsBean();
                                    goodsBean.setShowType(2);
                                    goodsBean.setAdBean(adData.get(page - 1));
                                    mData.add(goodsBean);
                                }
                            }
                        } else {
                            // An empty list on page 1 shows the empty footer; later pages just end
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
                        // Inserted ad rows and footer changes reach the screen only through this
                        // full refresh.
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-success status on a later page rolls page back so the next
                        // load-more asks for it again; page 1 keeps its number. The server message
                        // is shown either way.
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    // A response without a body only shows the network error message; page and
                    // load-more state stay as they are.
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<HomeHotData>> call, Throwable t) {
                // A failed call collapses the refresh header and offers a failed next page again; no
                // message is shown here.
                ptr.refreshComplete();
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });


    }

    /**
     * Removes every existing header before adding a newly inflated one, so calling this once per
     * response leaves a single header.
     */
    private void addHeaderView(List<BannerBean> bannerData) {
        adapter.removeAllHeaderView();
        View headview = LayoutInflater.from(_mActivity).inflate(R.layout.layout_hot_header, null);
        Banner banner = headview.findViewById(R.id.banner);
        // A null or empty banner list hides the banner, but the shortcut row below it is still
        // added.
        if (bannerData != null && bannerData.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            List<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < bannerData.size(); i++) {
                imageUrls.add(bannerData.get(i).getImg());
            }
            // Each banner's img value is loaded with Glide, and the indicator is centered.
            banner.setImages(imageUrls).setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context).load(path).into(imageView);
                }
            }).setIndicatorGravity(BannerConfig.CENTER)
                    .start();

            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // position indexes the bannerData captured for this header; its sgId is used
                    // as the goods id, and only positive values open goods details.
                    BannerBean bannerBean = bannerData.get(position);
                    if (bannerBean.getSgId() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("goodsId", bannerBean.getSgId());
                        EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
                    }
                }
            });
        } else {
            banner.setVisibility(View.GONE);
        }



        // Each shortcut opens its fragment through a StartBrotherEvent and does not depend on the
        // banner data.
        TextView tvJiFenShop = headview.findViewById(R.id.tv_jfhg);
        tvJiFenShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(ScoreMallFragment.newInstance()));
            }
        });
        headview.findViewById(R.id.tv_yhq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(GetCouponFragment.newInstance(new Bundle())));
            }
        });
        headview.findViewById(R.id.tv_cxsp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(CuxiaoFragment.newInstance()));
            }
        });
        headview.findViewById(R.id.tv_xptj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(XinPinFragment.newInstance()));
            }
        });
        headview.findViewById(R.id.tv_jjts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(TuishiFragment.newInstance()));
            }
        });

        adapter.addHeaderView(headview);

    }



}
