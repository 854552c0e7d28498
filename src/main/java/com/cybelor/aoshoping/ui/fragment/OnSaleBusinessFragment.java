/*
 * Shows a two-column, paged grid of shops that offer one goods item, loaded from the server and
 * filtered by distance and by a shop-name search. Arguments read in onCreate decide the query
 * (goodsId, shopId, entWay) and the click behaviour (from). Pull-to-refresh, the spinner and
 * search events reset to page 1 and call loadData, while load-more increments the page; all of
 * them share mData with the adapter. Tapping an item either returns the chosen shop as a JSON
 * MessageEvent and closes the page, or opens price/agent dialogs whose Handlers send the
 * application requests. Child views collect the shop, share, open the shop page or start a chat.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.easeui.db.DBManager;
import com.hyphenate.easeui.domain.EaseUser;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.adapter.OnSaleBusinessAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.OnSaleBusinessAndGoodsBean;
import com.cybelor.aoshoping.protocol.SelectedShopBean;
import com.cybelor.aoshoping.ui.ChatActivity;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.mine.BussinessInfoFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.cybelor.aoshoping.util.GsonUtil;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.util.Utility;
import com.cybelor.aoshoping.view.MyPtrLayout;
import com.cybelor.aoshoping.view.WarningDialgoManager;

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

public class OnSaleBusinessFragment extends BaseSwipeFragment {
    private OnSaleBusinessAdapter adapter;
    /**
     * Id of the most recently tapped item, read later by submitAgent and submitPrice as the
     * shopId; it stays 0 until an item is tapped.
     */
    private int currentShopId;
    /**
     * Same list instance the adapter is built with, so changing it and then calling
     * notifyDataSetChanged updates the grid; loadData clears it for page 1 and appends to it for
     * later pages.
     */
    private List<OnSaleBusinessAndGoodsBean> mData = new ArrayList<>();
    private MyPtrLayout ptr;
    /**
     * Set to true by each pull-to-refresh; the load-more listener checks it before asking for the
     * next page.
     */
    protected boolean canLoadMore;
    /**
     * Starts at 0, but refresh and search both set it to 1 before loading, and load-more only
     * increments it from there.
     */
    protected int page = 0;
    private RecyclerView rv;
    private android.view.View emptyView;
    /**
     * Shown in the header as the barcode/item-number label and passed to the agent confirmation
     * dialog after a successful agent application.
     */
    private String barCode = "";
    private TextView tv_goods_no;
    private Spinner spinner;
    private View view;
    /**
     * Read from R.array.sp_distance and indexed by the spinner position, so the array needs at
     * least as many entries as the spinner has items.
     */
    private String[] distances;
    /**
     * Distance filter sent as "jvli"; an empty value means the key is left out of the request.
     */
    private String jvli = "";
    /**
     * Source tag from the arguments; it selects the adapter mode, hides the spinner for "招商批发" and
     * picks the branch taken on item click.
     */
    private String from = "";
    private int goodsId;
    /**
     * Last agent level and last price picked in the dialogs; each is passed back to its dialog as
     * the current choice and read by submitAgent or submitPrice.
     */
    private String selectAgent = "";
    private String selectPrice = "";
    /**
     * Copied from the tapped item before the price dialog opens, so submitPrice can turn the
     * chosen price string back into tier 1, 2 or 3.
     */
    private String price1 = "";
    private String price2 = "";
    private String price3 = "";
    /**
     * Item behind the open dialog; agentHandler and priceHandler build the returned shop from it.
     */
    private OnSaleBusinessAndGoodsBean currentSelectItem;
    /**
     * Passed to the adapter and sent as "entWay"; it stays "" when the arguments do not carry it,
     * because the field itself is the default in getString.
     */
    private String entWay = "";
    /**
     * Optional shop restriction; loadData sends it only when it is greater than 0.
     */
    private int shopId = 0;
    /**
     * Name filter set by the search event; it stays in effect for later pages and refreshes until
     * another search event replaces it.
     */
    private String searchShopName = "";
    /**
     * Bundle keys read in onCreate: goodsId, barcode, shopId, from and entWay; missing ints become
     * 0 and missing strings "".
     */
    public static OnSaleBusinessFragment newInstance(Bundle args) {
        OnSaleBusinessFragment fragment = new OnSaleBusinessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so handleEvent receives search updates
        // for the fragment's whole life, including while its view is gone.
        EventBus.getDefault().register(this);
        // Expects a non-null argument bundle, which newInstance sets.
        goodsId = getArguments().getInt("goodsId",0);
        barCode = getArguments().getString("barcode", "");
        shopId = getArguments().getInt("shopId",0);
        from = getArguments().getString("from", "");
        entWay = getArguments().getString("entWay", entWay);
        distances = getResources().getStringArray(R.array.sp_distance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier onCreateView is still attached, its parent's children are
        // removed before a new layout is inflated and stored in the field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        view = inflater.inflate(R.layout.fragment_onsale_business, container, false);
        initToolBar(view);
        initView(view);
        // Returns the layout wrapped by the base class's swipe-back container, not the inflated
        // view itself.
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        TextView tv_location = view.findViewById(R.id.tv_location);
        // The city label comes from the application's current city, and the close icon pops this
        // fragment.
        tv_location.setText(RuntimeApplication.instance().getCurrentCity());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> pop());
    }

    @Subscribe
    public void handleEvent(MessageEvent event){
        // Only the search-name event code is handled; other MessageEvents posted on the default
        // bus are ignored.
        if(event.code == MessageCode.MESSAGE_CODE_UPDATE_SEARCH_SHOPNAME){
            // The search name stays for the pages that follow; a search starts again at page 1.
            searchShopName = event.message.toString();
            page = 1;
            loadData();
        }
    }

    @Override
    public void initView(View view) {
        tv_goods_no = view.findViewById(R.id.tv_goods_no);
        tv_goods_no.setText("条码货号：" + barCode);
        spinner = view.findViewById(R.id.spinner);
        view.findViewById(R.id.tv_bus_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen by posting a StartBrotherEvent rather than starting it
                // directly.
                EventBus.getDefault().post(new StartBrotherEvent(OnSaleBusinessSearchFragment.newInstance()));
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears the distance filter; any other position sends its entry, e.g.
                // position 2 sends distances[2] as jvli.
                if (position == 0) {
                    jvli = "";
                } else {
                    jvli = distances[position];
                }
                // Every selection reloads through the delayed pull-to-refresh, which resets the
                // page to 1.
                autoRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The distance filter is not offered in this mode, so jvli stays empty unless a selection
        // event sets it.
        if (from.equals("招商批发")) {
            spinner.setVisibility(View.GONE);
        }
        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);
        // The second constructor argument is the adapter's display mode: 2 for "招商批发", 1 for every
        // other source.
        if (from.equals("招商批发")) {
            adapter = new OnSaleBusinessAdapter(mData, 2, entWay);
        } else {
            adapter = new OnSaleBusinessAdapter(mData, 1, entWay);
        }
        // Two columns; the divider drawable gives the gap between rows.
        rv.setLayoutManager(new GridLayoutManager( getActivity(),2));
        DividerItemDecoration listDivider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.list_divider_translate);
        listDivider.setDrawable(drawable);
        rv.addItemDecoration(listDivider);
        // Inflated once and reused as a footer whenever page 1 comes back empty.
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        // A refresh starts again from page 1 and re-allows load-more; loadData runs
        // asynchronously, so refreshComplete here returns right away and the network callbacks
        // call it again when the answer arrives.
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                canLoadMore = true;
                loadData();
                ptr.refreshComplete();
            }
        });
        /**
         * 开启加载更多
         */
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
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
        // First load; it goes through the 150 ms delayed auto-refresh and so through
        // onRefreshBegin.
        autoRefresh();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored for every source before branching, because the dialog Handlers and the
                // submit methods read them after this listener returns.
                currentShopId = mData.get(position).getId();
                currentSelectItem = mData.get(position);
                // For the "傲商商圈", "积分兑换", "立即抢购" and "选择规格" sources the page closes and the chosen
                // shop goes back as JSON under MESSAGE_CODE_UPDATE_CURRENT_SELECTED_SHOPID, with
                // entWay "3", "2", "3" and unset respectively.
                if (from.equals("傲商商圈")) {
                    pop();
                    SelectedShopBean bean = new SelectedShopBean();
                    bean.setShopId(mData.get(position).getId());
                    bean.setLogo(mData.get(position).getLogo());
                    bean.setName(mData.get(position).getName());
                    bean.setEntWay("3");
                    bean.setThirdId(mData.get(position).getThirdId());
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_CURRENT_SELECTED_SHOPID, GsonUtil.toJson(bean)));
                }
                if (from.equals("积分兑换")) {
                    pop();
                    SelectedShopBean bean = new SelectedShopBean();
                    bean.setShopId(mData.get(position).getId());
                    bean.setLogo(mData.get(position).getLogo());
                    bean.setName(mData.get(position).getName());
                    bean.setEntWay("2");
                    bean.setThirdId(mData.get(position).getThirdId());
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_CURRENT_SELECTED_SHOPID, GsonUtil.toJson(bean)));
                }
                if (from.equals("立即抢购")) {
                    pop();
                    SelectedShopBean bean = new SelectedShopBean();
                    bean.setShopId(mData.get(position).getId());
                    bean.setLogo(mData.get(position).getLogo());
                    bean.setName(mData.get(position).getName());
                    bean.setEntWay("3");
                    bean.setThirdId(mData.get(position).getThirdId());
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_CURRENT_SELECTED_SHOPID, GsonUtil.toJson(bean)));
                }
                if (from.equals("选择规格")) {
                    pop();
                    SelectedShopBean bean = new SelectedShopBean();
                    bean.setShopId(mData.get(position).getId());
                    bean.setLogo(mData.get(position).getLogo());
                    bean.setName(mData.get(position).getName());
                    bean.setThirdId(mData.get(position).getThirdId());
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_CURRENT_SELECTED_SHOPID, GsonUtil.toJson(bean)));
                }
                // Wholesale source: a logged-out user is sent to SMS login, and a user without a
                // shop goes to the business-info page; otherwise isMerchant picks the action, and
                // any value other than 0, 1 or 2 does nothing.
                if (from.equals("招商批发")) {
                    if (RuntimeApplication.instance().isLogin()) {
                        if (RuntimeApplication.instance().getUserInfo().getHas_shop() == 1) {
                            // isMerchant 1 opens the price-tier dialog with the item's three
                            // prices; its result arrives in priceHandler.
                            if (currentSelectItem.getIsMerchant() == 1) {
                                price1 = mData.get(position).getPrice1();
                                price2 = mData.get(position).getPrice2();
                                price3 = mData.get(position).getPrice3();
                                WarningDialgoManager.createSelectPriceApply(_mActivity
                                        , mData.get(position).getLogo(), mData.get(position).getName(), priceHandler, selectPrice, price1, price2, price3, 0);
                            }
                            // isMerchant 2 opens the agent-level dialog; its result arrives in
                            // agentHandler.
                            if (currentSelectItem.getIsMerchant() == 2) {
                                WarningDialgoManager.createSelectAgentApply(_mActivity, mData.get(position).getLogo(), mData.get(position).getName(), agentHandler, selectAgent, 0);
                            }
                            // isMerchant 0 returns the shop straight away with entWay "1" and
                            // closes the page.
                            if (currentSelectItem.getIsMerchant() == 0) {
                                SelectedShopBean bean = new SelectedShopBean();
                                bean.setShopId(mData.get(position).getId());
                                bean.setLogo(mData.get(position).getLogo());
                                bean.setName(mData.get(position).getName());
                                bean.setEntWay("1");
                                bean.setThirdId(mData.get(position).getThirdId());
                                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_CURRENT_SELECTED_SHOPID, GsonUtil.toJson(bean)));
                                pop();
                            }
                        }else{
                            EventBus.getDefault().post(new StartBrotherEvent(BussinessInfoFragment.newInstance(new Bundle())));
                        }
                    }else{
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }

                }
                // Coupon source: the shop id comes from the nested goods, not from the item; the
                // page closes, the goods page opens with this fragment's goodsId, and the
                // selected-shop event is posted 2000 ms after that start event.
                if (from.equals("myCoupon")) {
                    SelectedShopBean bean = new SelectedShopBean();
                    bean.setShopId(mData.get(position).getGoods().getShopId());
                    bean.setLogo(mData.get(position).getLogo());
                    bean.setName(mData.get(position).getName());
                    bean.setEntWay("3");
                    bean.setThirdId(mData.get(position).getThirdId());
                    pop();
                    Bundle args = new Bundle();
                    args.putInt("goodsId", goodsId);
                    EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(args)));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_CURRENT_SELECTED_SHOPID, GsonUtil.toJson(bean)));
                        }
                    }, 2000);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Item fetched by adapter position so each child action works on the row that was
                // tapped.
                final OnSaleBusinessAndGoodsBean goodsInfo = mData.get(position);
                switch (view.getId()) {
                    case R.id.iv_store:
                        // The item id is used as the shop id, and the goods id comes from the
                        // nested goods object.
                        collectShop(goodsInfo.getId(), goodsInfo.getGoods().getGoodsId(), position);
                        break;
                    case R.id.iv_share:
                        // The share dialog reports the chosen target to shareHandler.
                        WarningDialgoManager.createShareDialog(_mActivity, shareHandler);
                        break;
                    case R.id.tv_sj_dp:
                        Bundle args = new Bundle();
                        args.putInt("shopId", goodsInfo.getId());
                        EventBus.getDefault().post(new StartBrotherEvent(ShopFragment.newInstance(args)));
                        break;
                    case R.id.tv_sj_kf:
                        try {
                            // Any exception while opening the chat is printed and otherwise
                            // ignored.
                            getKefuCenterUrl(goodsInfo.getThirdId(),goodsInfo.getName() , goodsInfo.getLogo());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Collects or uncollects a shop's goods and flips the local flag of the row at pos when the
     * server reports success.
     */
    private void collectShop(int shopId, int goodsId, final int pos) {
        Map<String, Object> datas = new HashMap<>();
        datas.put(Constant.TOKEN, SignUtil.getToken());
        datas.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        datas.put("shopId", shopId);
        datas.put("goodsId", goodsId);
        // The signature is computed over the entries already in the map, so it has to be added
        // last; any parameter put after it would not be signed.
        datas.put(Constant.SIGNATURE, SignUtil.getSignature(datas));
        RetrofitUtils.getInstance(_mActivity, null)
                .getService()
                .collectGoods(datas).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // The flag is toggled locally (0 becomes 1, anything else becomes 0)
                        // instead of reloading the page.
                        if (mData.get(pos).getCollect() == 0) {
                            mData.get(pos).setCollect(1);
                        } else {
                            mData.get(pos).setCollect(0);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Posted, with the server's message toasted, whenever a body arrives, whether
                    // or not the status is SUCCESS.
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_REFRESH_COLLECT_GOODS, ""));
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable e) {
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }
    /**
     * With a non-empty id the contact is stored in the EaseUI DBManager with nickname and avatar,
     * then ChatActivity starts with userId and nickname extras; an empty or null id only shows a
     * toast.
     */
    private void getKefuCenterUrl(String id , String name, String avatar) {
        if (!TextUtils.isEmpty(id)){
            EaseUser user = new EaseUser(id);
            user.setNickname(name);
            user.setAvatar(avatar);
            DBManager.getInstance(_mActivity).saveContact(user);
            Intent intent = new Intent(_mActivity, ChatActivity.class);
            intent.putExtra("userId", id);
            intent.putExtra("nickname", name);
            startActivity(intent);
        }else{
            ToastUtil.showToastMsg(_mActivity, "商家客服不在线");
        }
    }
    /**
     * Waits 150 ms on the refresh layout before calling autoRefresh(true), which runs the
     * handler's onRefreshBegin and so a page-1 load.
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
     * Inflated without a parent because it is attached later as an adapter footer; protected so a
     * subclass can supply its own empty view.
     */
    protected android.view.View setEmptyView() {
        return getLayoutInflater().inflate(R.layout.layout_empty_onsale, null);
    }

    /**
     * Builds the signed query for the current page: goodsId, page and limit go as strings, and
     * name, access token, jvli and shopId only when set; the reply either replaces or extends
     * mData.
     */
    private void loadData() {
        Map<String, Object> datas = new HashMap<>();
        datas.put(Constant.TOKEN, SignUtil.getToken());
        datas.put("goodsId", goodsId + "");
        if(!TextUtils.isEmpty(searchShopName)) {
            datas.put("name", searchShopName);
        }
        datas.put("page", page + "");
        datas.put("limit", Constant.LIMIT + "");
        if (!StringUtil.isEmpty(RuntimeApplication.instance().getUserAccessToken())) {
            datas.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        }
        datas.put("entWay", entWay);
        datas.put("lat", String.valueOf(RuntimeApplication.instance().getLat()));
        datas.put("lng", String.valueOf(RuntimeApplication.instance().getLnt()));
        if (!StringUtil.isEmpty(jvli)) {
            datas.put("jvli", jvli);
        }
        if(shopId > 0){
            datas.put("shopId", shopId);
        }
        // Added after every other key so the signature covers the whole request.
        datas.put(Constant.SIGNATURE, SignUtil.getSignature(datas));
        RetrofitUtils.getInstance(_mActivity, null)
                .getService()
                .getOnSaleBusiness(datas).enqueue(new Callback<BaseResp<List<OnSaleBusinessAndGoodsBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<OnSaleBusinessAndGoodsBean>>> call, Response<BaseResp<List<OnSaleBusinessAndGoodsBean>>> response) {
                // Ends the refresh animation whatever the outcome.
                ptr.refreshComplete();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // Page 1 replaces the list and later pages append: page 1 returning 10
                        // entries and page 2 returning 4 leaves 14 rows.
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(response.body().getData());
                        // The list can only be empty here when nothing has been loaded since the
                        // last clear; on page 1 the empty view becomes the only footer.
                        if (mData == null || mData.isEmpty()) {
                            if (page == 1) {
                                if (adapter.getFooterLayoutCount() != 0) {
                                    adapter.removeAllFooterView();
                                }
                                adapter.addFooterView(emptyView);
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            if (adapter.getFooterLayoutCount() != 0) {
                                adapter.removeAllFooterView();
                            }
                            // A page with fewer than 10 entries, e.g. 7, ends load-more; a full
                            // page of 10 or more keeps it open for the next request.
                            if ((response.body().getData().isEmpty() ||
                                    response.body().getData().size() < 10) || response.body().getData().size() == 0) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        pop();
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    } else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    // A response without a body is reported as a network error.
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<OnSaleBusinessAndGoodsBean>>> call, Throwable e) {
                ptr.refreshComplete();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }
    /**
     * Builds one web share item with the launcher icon as thumbnail, a fixed title and
     * description, then sends it to the target chosen by msg.what; the copy option passes an empty
     * string to Utility.copyUrl.
     */
    private Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            UMImage image = new UMImage(_mActivity, R.mipmap.ic_launcher);
            UMWeb web = new UMWeb("http://www.baidu.com");
            web.setTitle("傲商城");//标题
            web.setThumb(image);  //缩略图
            web.setDescription("欢迎下载体验");//描述
            if (msg.what == MessageCode.MESSAGE_CODE_SHARE_WECHAT) {
                new ShareAction(_mActivity).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
            } else if (msg.what == MessageCode.MESSAGE_CODE_SHARE_QQ) {
                new ShareAction(_mActivity).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .share();
            } else if (msg.what == MessageCode.MESSAGE_CODE_SHARE_WECHAT_CIRCLE) {
                new ShareAction(_mActivity).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
            } else if (msg.what == MessageCode.MESSAGE_CODE_SHARE_QQ_ZONE) {
                new ShareAction(_mActivity).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();
            } else if (msg.what == MessageCode.MESSAGE_CODE_SHARE_COPY_URL) {
                Utility.copyUrl(_mActivity, "");
            }
            return false;
        }
    });
    /**
     * Reports the share outcome with a toast; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToastMsg(_mActivity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToastMsg(_mActivity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToastMsg(_mActivity, "取消分享");

        }
    };
    /**
     * Receives the agent dialog's result: DIALOG_HANDLE carries the chosen level text and submits
     * it, while BUY_NOW returns currentSelectItem with entWay "1" and closes the page.
     */
    private Handler agentHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MessageCode.DIALOG_HANDLE) {
                selectAgent = msg.obj.toString();
                submitAgent();
            } else if (msg.what == MessageCode.MESSAGE_CODE_BUY_NOW) {
                SelectedShopBean shopBean = new SelectedShopBean();
                shopBean.setShopId(currentSelectItem.getId());
                shopBean.setLogo(currentSelectItem.getLogo());
                shopBean.setName(currentSelectItem.getName());
                shopBean.setEntWay("1");
                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_CURRENT_SELECTED_SHOPID, GsonUtil.toJson(shopBean)));
                pop();
            }
            return false;
        }
    });
    /**
     * Same protocol as agentHandler for the price dialog; DIALOG_HANDLE stores the chosen price
     * string and calls submitPrice.
     */
    private Handler priceHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MessageCode.DIALOG_HANDLE) {
                selectPrice = msg.obj.toString();
                submitPrice();
            } else if (msg.what == MessageCode.MESSAGE_CODE_BUY_NOW) {
                SelectedShopBean shopBean = new SelectedShopBean();
                shopBean.setShopId(currentSelectItem.getId());
                shopBean.setLogo(currentSelectItem.getLogo());
                shopBean.setName(currentSelectItem.getName());
                shopBean.setEntWay("1");
                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_CURRENT_SELECTED_SHOPID, GsonUtil.toJson(shopBean)));
                pop();
            }
            return false;
        }
    });
    /**
     * Sends an agent application for currentShopId and goodsId, with a loading indicator shown
     * until either callback runs.
     */
    private void submitAgent() {
        Map<String, Object> datas = new HashMap<>();
        datas.put(Constant.TOKEN, SignUtil.getToken());
        datas.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        datas.put("shopId", currentShopId);
        datas.put("goodsId", goodsId);
        // Maps the level text to moneyType 1, 2 or 3; text that matches none of the three sends 0.
        int zhuangtai = 0;
        if (selectAgent.equals("区域代理商")) {
            zhuangtai = 1;
        }
        if (selectAgent.equals("地区代理商")) {
            zhuangtai = 2;
        }
        if (selectAgent.equals("县市代理商")) {
            zhuangtai = 3;
        }
        datas.put("moneyType", zhuangtai);
        datas.put(Constant.SIGNATURE, SignUtil.getSignature(datas));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null)
                .getService()
                .applyShopAgent(datas).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // Success opens the confirmation dialog, whose DIALOG_HANDLE closes this
                        // page; the server message is toasted in every case that has a body.
                        WarningDialgoManager.createWarningAgentConfirmDialog(_mActivity, barCode, selectAgent, confirmAgentHandler);
                    } else if (response.body().getStatus() == MessageCode.MESSAGE_CODE_NEED_LOGIN){
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable e) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }
    /**
     * Closes this page once the agent confirmation dialog is accepted.
     */
    private Handler confirmAgentHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MessageCode.DIALOG_HANDLE) {
                pop();
            }
            return false;
        }
    });
    /**
     * Sends a price-tier application for currentShopId, mapping selectPrice back to the tier whose
     * price text it equals.
     */
    private void submitPrice() {
        Map<String, Object> datas = new HashMap<>();
        datas.put(Constant.TOKEN, SignUtil.getToken());
        datas.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        datas.put("shopId", currentShopId);
        // Starts at tier 1, and the checks run in order, so when two tiers share the same text the
        // later one wins: price1 and price2 both "9.9" with "9.9" selected sends 2.
        int zhuangtai = 1;
        if (price1.equals(selectPrice)) {
            zhuangtai = 1;
        }
        if (price2.equals(selectPrice)) {
            zhuangtai = 2;
        }
        if (price3.equals(selectPrice)) {
            zhuangtai = 3;
        }
        datas.put("moneyType", zhuangtai);
        datas.put("goodsId", goodsId);
        datas.put(Constant.SIGNATURE, SignUtil.getSignature(datas));
        RetrofitUtils.getInstance(_mActivity, null)
                .getService()
                .applyShopPrice(datas).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // On success two toasts appear: the fixed confirmation, then the server
                        // message.
                        ToastUtil.showToastMsg(_mActivity, "价格权限已申请");
                    } else if (response.body().getStatus() == MessageCode.MESSAGE_CODE_NEED_LOGIN){
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable e) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus no longer delivers events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
