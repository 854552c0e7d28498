/*
 * Shows, in a two-column pull-to-refresh grid, the merchants that sell one goods item, loaded page
 * by page from a signed server request. onCreate reads the goods id, barcode and entry mode from
 * the arguments. initView wires the refresh handler and the load-more listener to loadData, which
 * fills mData, the list the adapter displays. Each card's child buttons lead to sharing through
 * shareHandler, collecting a shop through collectShop, a customer-service chat through
 * getKefuCenterUrl, or opening the shop page. Server replies update mData in place and then notify
 * the adapter.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cybelor.aoshoping.adapter.HighQulityBusinessAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.HighQaBusinessAndGoodsBean;
import com.cybelor.aoshoping.ui.ChatActivity;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.util.Utility;
import com.cybelor.aoshoping.view.ClearEditText;
import com.cybelor.aoshoping.view.MyPtrLayout;
import com.cybelor.aoshoping.view.WarningDialgoManager;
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

public class HighQulityBusinessFragment extends BaseSwipeFragment {
    private View emptyView, view;
    private TextView tv_goods_no;
    private MyPtrLayout ptr;
    private RecyclerView rv;
    private HighQulityBusinessAdapter adapter;
    /**
     * The adapter holds this same list, so loadData and collectShop change it in place, and
     * positions from click callbacks index straight into it.
     */
    private List<HighQaBusinessAndGoodsBean> mData = new ArrayList<>();
    protected boolean canLoadMore;
    /**
     * The current page number, counted from 1 once a refresh has run. Load-more raises it before
     * each request, and a failed later page lowers it again.
     */
    protected int page = 0;
    private ClearEditText et_search;
    /**
     * Shown in the header after the barcode label; it stays empty when the argument is missing.
     */
    private String barCode = "";
    /**
     * Sent as the goodsId request parameter; it is 0 when the argument is missing.
     */
    private int goodsId;
    /**
     * Sent to the server as the "like" parameter on every page request.
     */
    private String keyword = "";
    /**
     * Passed to the adapter; getString without a default gives null when the key is absent.
     */
    private String entWay = "";

    /**
     * Callers are expected to put "goodsId" (int), "barcode" and "entWay" into args, since
     * onCreate reads those keys.
     */
    public static HighQulityBusinessFragment newInstance(Bundle args) {
        HighQulityBusinessFragment fragment = new HighQulityBusinessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here; newInstance always sets a Bundle.
        goodsId = getArguments().getInt("goodsId", 0);
        barCode = getArguments().getString("barcode","");
        entWay = getArguments().getString("entWay");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If this instance already built a view, every child of that view's old parent is removed
        // before a fresh layout is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        view = inflater.inflate(R.layout.fragment_high_qulity_business, container, false);
        initToolBar(view);
        initView(view);
        // The view returned to the framework is the one wrapped by attachToSwipeBack, not the raw
        // inflated layout.
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // The navigation bar is built into the parent of the ll_toolbar view.
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity,
                (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent());
        builder.setCenterColor(R.color.white).setCenterText("高品质商家");
        builder.setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        builder.create();
    }

    @Override
    public void initView(View view) {
        tv_goods_no = view.findViewById(R.id.tv_goods_no);
        tv_goods_no.setText("条码货号：" + barCode);
        et_search = view.findViewById(R.id.et_search);
        ptr = view.findViewById(R.id.ptr);
        rv = view.findViewById(R.id.rv);
        // The adapter is given mData itself, so later clear/addAll calls change what it shows.
        adapter = new HighQulityBusinessAdapter(mData, entWay);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_translate));
        rv.addItemDecoration(dividerItemDecoration);
        // Inflated once and reused as the footer whenever the first page comes back empty.
        emptyView = setEmptyView();
        rv.setAdapter(adapter);
        ptr.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes loadData clear mData before adding the new results.
                page = 1;
                canLoadMore = true;
                loadData();// 从后台请求数据
                // This runs right after the request is queued; loadData calls refreshComplete
                // again when the reply arrives.
                ptr.refreshComplete();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with page 1 shown, scrolling to the end asks for page 2; if that
                // request fails, page drops back to 1.
                if (canLoadMore) {
                    page++;
                    loadData();
                } else {
                    // When no more pages are wanted, the load-more spinner is still closed, with
                    // the call posted back to the UI thread.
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
        // The first load comes from this delayed automatic refresh, not from a direct loadData
        // call.
        autoRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // position is the adapter position, which matches mData because the adapter is
                    // backed by that list.
                    HighQaBusinessAndGoodsBean item = mData.get(position);
                switch ((view.getId())) {
                    case R.id.iv_share:
                        // The dialog reports the chosen platform as a Message to shareHandler.
                        WarningDialgoManager.createShareDialog(_mActivity,shareHandler);
                        break;
                    case R.id.iv_store:
                        // Only the shopId goes into the request; position is kept so the reply can
                        // flip that card's collect flag.
                        collectShop(mData.get(position).getShopId(), mData.get(position).getGoods().getId(), position);
                        break;
                    case R.id.tv_sj_kf:
                        // The goods' thirdId is used as the chat account id, with its name and
                        // logo as nickname and avatar.
                        getKefuCenterUrl(item.getGoods().getThirdId(),item.getGoods().getName(),item.getGoods().getLogo());
                        break;
                    case R.id.tv_sj_dp:
                        Bundle args = new Bundle();
                        args.putInt("shopId",item.getShopId());
                        // Opening the shop page goes through a StartBrotherEvent posted on
                        // EventBus.
                        EventBus.getDefault().post(new StartBrotherEvent(ShopFragment.newInstance(args)));
                        break;
                }
            }
        });
    }
    /**
     * A web card with title, thumbnail and description is built for every message, and msg.what
     * picks the target platform. Returning false means the Handler's own handleMessage also runs
     * afterwards.
     */
    private Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            UMImage image = new UMImage(_mActivity, R.mipmap.ic_launcher);
            String url = "http://www.baidu.com";
            UMWeb web = new UMWeb(url);
            web.setTitle("傲商城");
            web.setThumb(image);
            web.setDescription("欢迎下载体验");
            switch (msg.what) {
                case MessageCode.MESSAGE_CODE_SHARE_WECHAT:

                    new ShareAction(_mActivity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_WECHAT_CIRCLE:

                    new ShareAction(_mActivity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_QQ:

                    new ShareAction(_mActivity).withMedia(web).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_QQ_ZONE:

                    new ShareAction(_mActivity).withMedia(web).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_COPY_URL:
                    Utility.copyUrl(_mActivity, "");
                    break;
            }
            return false;
        }
    });
    /**
     * Turns the share SDK's outcome into a toast. onStart shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.showToastMsg(_mActivity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.showToastMsg(_mActivity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToastMsg(_mActivity, "取消分享");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };
    /**
     * Toggles whether the user collects a shop. The request carries the access token and is
     * signed, and the card at position is updated only on a success status.
     */
    private void collectShop(int shopId, int goodsId, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("shopId", shopId);
        // The signature is computed over the entries already in the map, so it has to be the last
        // entry put in.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        Call<BaseResp> call = RetrofitUtils.getInstance(_mActivity, null).getService().collectShops(map);
        call.enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                if (null != response.body()) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // Flips the flag locally instead of reloading: 0 becomes 1, and any other
                        // value becomes 0.
                        if ((mData.get(position).getCollect() == 0)) {
                            mData.get(position).setCollect(1);
                        } else {
                            mData.get(position).setCollect(0);
                        }
                        adapter.notifyItemChanged(position);
                    }
                    // Posted whenever a body arrives, even with a non-success status, so listeners
                    // refresh their collected-shop lists.
                    EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_REFRESH_COLLECT_SHOP, ""));
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }
    /**
     * 跳转到客服中心
     */
    private void getKefuCenterUrl(String easemobId,String nickname,String headUrl) {
        // An empty or null id means the merchant has no chat account, so only a toast is shown.
        if (!TextUtils.isEmpty(easemobId)) {
            // 保存商家客服联系人后打开聊天
            EaseUser user = new EaseUser(easemobId);
            user.setNickname(nickname);
            user.setAvatar(headUrl);

            // The contact is stored locally first, then the chat opens with the id and nickname as
            // extras.
            DBManager.getInstance(_mActivity).saveContact(user);
            Intent intent = new Intent(_mActivity, ChatActivity.class);
            intent.putExtra("userId",easemobId);
            intent.putExtra("nickname",nickname);
            startActivity(intent);

        } else {
            ToastUtil.showToastMsg(_mActivity, "商家客服不在线");
        }
    }

    private void autoRefresh() {
        // After 150 ms on the view's message queue, autoRefresh(true) starts a refresh, which runs
        // onRefreshBegin and so loadData.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh(true);
            }
        }, 150);
    }

    protected View setEmptyView() {
        // Inflated with no parent, so it can later be added as an adapter footer.
        return getLayoutInflater().inflate(R.layout.layout_empty, null);
    }

    /**
     * Requests one page of merchants for goodsId, with the user token added only when it is not
     * empty. The signature is added last over all the other parameters.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put("goodsId", goodsId + "");
        map.put("page", page + "");
        map.put("limit", Constant.LIMIT + "");
        if (!StringUtil.isEmpty(RuntimeApplication.instance().getUserAccessToken())) {
            map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        }
        map.put("like", keyword);
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        Call<BaseResp<List<HighQaBusinessAndGoodsBean>>> call = RetrofitUtils.getInstance(_mActivity, null)
                .getService().getHighQaBusiness(map);
        call.enqueue(new Callback<BaseResp<List<HighQaBusinessAndGoodsBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<HighQaBusinessAndGoodsBean>>> call,
                                   Response<BaseResp<List<HighQaBusinessAndGoodsBean>>> response) {
                ptr.refreshComplete();
                if (null != response.body()) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // Page 1 replaces the list, while later pages are appended to it.
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(response.body().getData());
                        // An empty list on page 1 shows emptyView as the only footer. On a later
                        // page it can only mean nothing more to load.
                        if (mData == null || mData.isEmpty()) {
                            if (page == 1) {
                                if (0 != adapter.getFooterLayoutCount()) {
                                    adapter.removeAllFooterView();
                                }
                                adapter.addFooterView(emptyView);
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // A non-empty list removes any earlier empty-state footer.
                            if (0 != adapter.getFooterLayoutCount()) {
                                adapter.removeAllFooterView();
                            }
                            // The page is treated as the last when it returns fewer than 10 items
                            // or none at all. For example, 7 items calls loadMoreEnd, while
                            // exactly 10 calls loadMoreComplete so another page can be asked for.
                            if (!response.body().getData().isEmpty() && response.body().getData().size() < 10
                                    || response.body().getData().size() == 0) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // The need-login code closes this fragment and opens the SMS login screen.
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            pop();
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        } else {
                            // Other error statuses roll page back only for later pages, so the
                            // next load-more asks for the same page again.
                            if (page > 1) {
                                page--;
                                adapter.loadMoreFail();
                            }
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }
                    }
                } else {
                    // A reply without a body is reported as a network error.
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<HighQaBusinessAndGoodsBean>>> call, Throwable t) {
                ptr.refreshComplete();
                // Same rollback as for an error status: a failed page 2 sets page back to 1 and
                // marks load-more as failed.
                if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                }
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
