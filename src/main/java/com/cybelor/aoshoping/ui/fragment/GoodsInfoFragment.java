/*
 * Shows one product's detail page and runs its buying flows. onCreate reads goodsId, shopId,
 * entWay and from from the arguments, initView wires the buttons and calls loadData, and a
 * successful loadData stores goodsInfo and calls initData to fill the banner, price, questions,
 * shop list and HTML description. The two bottom buttons get their labels from from, shopId and
 * entway, and their click handlers branch on the current label text, so a label and its branch
 * must stay in step. A normal purchase goes loadSpecArr, then createSpecArrDialog (priced through
 * choiseSpecPrice), then submitToOrder or submitToShopCard; a wholesale purchase goes
 * loadZspfSpecArr, then createSpecArrWholeSaleDialog, then addZspfSelectList and the zspf submit
 * calls. Navigation is posted as StartBrotherEvent on EventBus, and a shop-selection event
 * received by updateGoodsInfo changes shopId, entway and the shop details, then reloads.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import com.cybelor.aoshoping.adapter.OtherAdapter;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BannerBean;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.ConfirmOrderBean;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.protocol.GoodsInfo;
import com.cybelor.aoshoping.protocol.GoodsSpecArrData;
import com.cybelor.aoshoping.protocol.HighQulityBusinessBean;
import com.cybelor.aoshoping.protocol.QuestionBean;
import com.cybelor.aoshoping.protocol.SelectServeArrBean;
import com.cybelor.aoshoping.protocol.SelectSpecArrBean;
import com.cybelor.aoshoping.protocol.SelectSpecArrZspf;
import com.cybelor.aoshoping.protocol.SelectSpecResult;
import com.cybelor.aoshoping.protocol.SelectSpecZspfArrBean;
import com.cybelor.aoshoping.protocol.SelectedShopBean;
import com.cybelor.aoshoping.protocol.ServerceArrBean;
import com.cybelor.aoshoping.protocol.SpecArrBean;
import com.cybelor.aoshoping.protocol.SpecArrWholeSaleBean;
import com.cybelor.aoshoping.protocol.SpecArrWholeSaleSecondBean;
import com.cybelor.aoshoping.ui.ChatActivity;
import com.cybelor.aoshoping.ui.fragment.home.BusinessNoticeFragment;
import com.cybelor.aoshoping.ui.fragment.home.GetGoodsCouponFragment;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.ui.fragment.mine.BussinessInfoFragment;
import com.cybelor.aoshoping.ui.fragment.mine.ShopCardFragment;
import com.cybelor.aoshoping.ui.fragment.shop.ShopFragment;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.GsonUtil;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.util.Utility;
import com.cybelor.aoshoping.view.AmountView;
import com.cybelor.aoshoping.view.WarningDialgoManager;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsInfoFragment extends BaseSwipeFragment {
    private ImageView iv_store;
    /**
     * Price label inside whichever spec dialog was built last; both dialog builders reassign it,
     * and initPriceAndOtherInfo and updateZspfTotalAmout write into it.
     */
    private TextView tv_goodsPrice;
    /**
     * Points-line label inside the last built spec dialog; it starts hidden and
     * initPriceAndOtherInfo shows it when entway is "2".
     */
    private TextView tv_goodsScore;
    /**
     * Quantity stepper of the normal spec dialog. It is assigned in createSpecArrDialog, so
     * initPriceAndOtherInfo can touch it with a spec result only after that dialog has been built.
     */
    private AmountView amountView;
    private ImageView iv_share;
    private CheckBox cb_service,cb_wuliu;
    private LinearLayout addPingJia, addHignQBusiness, ll_cuxiao;
    /**
     * Currently chosen shop; 0 means no shop has been chosen yet. Many branches test shopId > 0 to
     * choose between buying in a shop and first sending the user to pick one.
     */
    private int shopId = 0;
    /**
     * Copy of the shopId passed in the arguments. updateGoodsInfo changes shopId but not this
     * value, and it is what gets passed on to OnSaleBusinessFragment whenever the user is sent to
     * choose a shop.
     */
    private int fromShopId = 0;

    /**
     * Stays empty until updateGoodsInfo receives a chosen shop; it is shown in the spec dialogs
     * and used as the chat nickname.
     */
    private String currentShopName = "";
    /**
     * First taken from the "shopLogo" argument with no default, so it can be null until
     * updateGoodsInfo replaces it.
     */
    private String currentShopLogo = "";
    /**
     * Entry label such as "score", "sale", "tuishi" or empty; initData, updateBottomBtn and
     * updateGoodsInfo compare it to pick prices and button labels.
     */
    private String from = "";
    /**
     * Purchase channel. The code pairs "1" with market price and stock and the "招商批发" route, "2"
     * with points price and stock and the "积分兑换" route, and "3" with sell price and stock and the
     * "傲商商圈" route.
     */
    private String entway="";
    /**
     * Backing list of the similar-goods grid. It is handed to OtherAdapter once and then refilled
     * in place, so the adapter keeps seeing the same list after notifyDataSetChanged.
     */
    private List<GoodsBean> mData = new ArrayList<>();
    /**
     * The spec dialog currently open. Both dialog builders overwrite it, and the click handlers
     * inside a dialog dismiss it through this field.
     */
    private Dialog dialog;
    private WebView webView;
    private NestedScrollView scrollView;
    private Banner banner;
    private TextView tv_goods_name, tv_goods_price, tv_goods_no, tv_shcn, tv_kfzx, tv_leave_time, tv_stop_time;
    /**
     * Chat user id of the chosen shop, set by updateGoodsInfo. When it is empty the
     * customer-service button goes back to the main page's message tab instead of opening a chat.
     */
    private String thirdId = "";
    private TextView tv_jrdp, tv_cjxx, tv_gwc, tv_yxsc, tv_zspf, tv_yhq;
    private RadioButton rbGoods, rbZhpj, rbGoodsInfo, rbRecommand;
    private RecyclerView recyclerView;
    private TextView buyOnly;
    private RelativeLayout rlBottom;
    private ProgressBar progressBar;
    //触发分享
    private Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            UMImage image = new UMImage(_mActivity, R.mipmap.ic_launcher);
            UMWeb web = new UMWeb("http://www.baidu.com");//连接地址
            web.setTitle("傲商城");//标题
            web.setThumb(image);  //缩略图
            web.setDescription("欢迎下载体验");//描述

            // The four share cases send the same web card through an Umeng ShareAction and report
            // back through shareListener; a code that matches no case does nothing.
            switch (msg.what) {
                case MessageCode.MESSAGE_CODE_SHARE_WECHAT:
                    new ShareAction(_mActivity).withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_WECHAT_CIRCLE:
                    new ShareAction(_mActivity).withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_QQ:
                    new ShareAction(_mActivity).withMedia(web)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_QQ_ZONE:
                    new ShareAction(_mActivity).withMedia(web)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener).share();
                    break;
                case MessageCode.MESSAGE_CODE_SHARE_COPY_URL:
                    Utility.copyUrl(_mActivity, "");
                    break;
            }

            // Returning false lets Handler.handleMessage run as well; this Handler has no override
            // of it, so nothing more happens.
            return false;
        }
    });
    /**
     * Turns the share outcome into a toast; onStart has nothing to do.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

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
    };
    /**
     * Result channel of the agent-apply dialog. DIALOG_HANDLE carries the chosen agent label in
     * msg.obj; it is stored in selectAgent before submitAgent reads it. MESSAGE_CODE_BUY_NOW turns
     * the right bottom button into "立即购买" and hides tv_yxsc when a shop is chosen.
     */
    private Handler agentHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MessageCode.DIALOG_HANDLE:
                    // msg.obj must be non-null here, since toString is called on it directly.
                    selectAgent = msg.obj.toString();
                    submitAgent();
                    break;
                case MessageCode.MESSAGE_CODE_BUY_NOW:
                    if (shopId > 0) {
                        tv_yxsc.setVisibility(View.GONE);
                    }
                    tv_zspf.setText("立即购买");
                    break;

            }
            return false;
        }
    });
    private Handler confirmAgentHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    /**
     * Result channel of the price-apply dialog; same pattern as agentHandler, with the chosen
     * label saved into selectPrice before submitPrice maps it to a moneyType.
     */
    private Handler priceHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MessageCode.DIALOG_HANDLE:
                    selectPrice = msg.obj.toString();
                    submitPrice();
                    break;
                case MessageCode.MESSAGE_CODE_BUY_NOW:
                    if (shopId > 0) {
                        tv_yxsc.setVisibility(View.GONE);
                    }
                    tv_zspf.setText("立即购买");
                    break;
            }
            return false;
        }
    });
    /**
     * Confirm button of the call dialog. It only asks for CALL_PHONE with request code 1000;
     * dialing happens later in onRequestPermissionsResult when that code comes back granted.
     */
    private Handler telHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MessageCode.DIALOG_HANDLE:
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1000);
                    break;
            }
            return false;
        }
    });
    /**
     * Labels offered by the price-apply dialog. submitPrice compares selectPrice against them to
     * find moneyType 1, 2 or 3, so the dialog and submitPrice must see the same three strings.
     */
    private String price1 = "", price2 = "", price3 = "";
    private String selectAgent = "";
    private String selectPrice = "";
    /**
     * 0 means the arguments carried no id; loadData then takes the id from the response so later
     * requests carry a real one.
     */
    private int goodsId;
    /**
     * Null until the first successful loadData. Most click handlers and both dialogs dereference
     * it, so they assume the page data has arrived.
     */
    private GoodsInfo goodsInfo;
    /**
     * Goods id sent to the spec price lookup in choiseSpecPrice; loadData sets it from the
     * response on every successful load.
     */
    private int currentSelectSpecGoodsId = 0;
    /**
     * Price and stock of the fully chosen spec as returned by choiseSpecPrice. Null means no full
     * choice, a failed lookup or an emptied selection; the stock checks in the dialog buttons are
     * skipped while it is null.
     */
    private SelectSpecResult currentSelectSpecResult;
    /**
     * Quantity for normal orders and cart adds. It is written by the AmountView listener in
     * createSpecArrDialog and read by submitToOrder and submitToShopCard.
     */
    private int selectGoodsNum = 1;
    /**
     * Chosen value per spec dimension, at most one entry per dimension id; judgeSelectSpecArr
     * maintains it and it is sent as JSON in specArr.
     */
    private List<SelectSpecArrBean> selectSpecArrBeanList = new ArrayList<>();
    /**
     * Chosen option per service group, at most one per serveId; judgeSelectServeArr maintains it
     * and it is sent as JSON in serve.
     */
    private List<SelectServeArrBean> selectServeArrBeanList = new ArrayList<>();
    /**
     * Wholesale lines rebuilt by addZspfSelectList from the quantities stored in zspfArr; sent as
     * spec_num.
     */
    private List<SelectSpecArrZspf> zspfArrSelectList = new ArrayList<>();
    /**
     * Two-level wholesale spec tree from loadZspfSpecArr. The wholesale dialog writes quantities
     * straight into its second-level beans, and both the total price and the submitted lines are
     * read back from it.
     */
    LinkedList<SpecArrWholeSaleBean> zspfArr = new LinkedList<>();


    /**
     * Arguments read in onCreate: goodsId, shopId, shopLogo, entWay and from.
     */
    public static GoodsInfoFragment newInstance(Bundle args) {
        GoodsInfoFragment goodsInfoFragment = new GoodsInfoFragment();
        goodsInfoFragment.setArguments(args);
        return goodsInfoFragment;
    }

    /**
     * getArguments must be non-null because it is dereferenced without a check. Registering on
     * EventBus here, before the view exists, means updateGoodsInfo can run only after a view is
     * built only if the event arrives later.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        goodsId = getArguments().getInt("goodsId", 0);
        shopId = getArguments().getInt("shopId", 0);
        // Keeps the entry shop apart from shopId, which updateGoodsInfo later overwrites.
        fromShopId = shopId;
        currentShopLogo = getArguments().getString("shopLogo");
        entway=getArguments().getString("entWay","");
        from = getArguments().getString("from", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When a view from an earlier creation still has a parent, that parent is emptied before a
        // new view is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        view = inflater.inflate(R.layout.fragment_goods_info, container, false);
        // initToolBar must run before initView because initView sets the image of iv_store, which
        // initToolBar looks up.
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        iv_store = view.findViewById(R.id.iv_store);
        iv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call toggles the favourite state; the server's reply message decides
                // which icon is shown afterwards.
                collectShop(shopId, goodsId);
            }
        });
        view.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog reports the chosen platform back through shareHandler.
                WarningDialgoManager.createShareDialog(_mActivity, shareHandler);
            }
        });

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        rbGoods = (RadioButton) view.findViewById(R.id.rb_goods);
        rbZhpj = (RadioButton) view.findViewById(R.id.rb_zhpj);
        rbGoodsInfo = (RadioButton) view.findViewById(R.id.rb_goodsinfo);
        rbRecommand = (RadioButton) view.findViewById(R.id.rb_recommand);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

            }
        });
    }

    /**
     * Runs only from a successful loadData, so goodsInfo is set; getImgs must be non-null because
     * its size is read directly.
     */
    private void initData() {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < goodsInfo.getImgs().size(); i++) {
            images.add(goodsInfo.getImgs().get(i).getPath());
        }
        // The banner is configured and started only when there is at least one image path.
        if (images.size() > 0) {
            //设置图片加载器
            banner.setImages(images).setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    Glide.with(context).load(path).into(imageView);
                }
            }).setIndicatorGravity(BannerConfig.CENTER)
                    .start();
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    BannerBean bannerBean = goodsInfo.getImgs().get(position);
                }
            });
        }
        tv_goods_name.setText(goodsInfo.getTitle());
        // Price text is chosen in two passes: from first, then entway overrides it. For example
        // from "" with entway "1" first shows the sell price, then the market price replaces it;
        // entway "2" shows the points markup from getScorePrice whatever from is.
        if (from.equals("score")) {
            tv_goods_price.setText(Html.fromHtml(getScorePrice(goodsInfo.getIntegral() + "", goodsInfo.getIntegralPrice())));
        } else {
            tv_goods_price.setText("¥" + goodsInfo.getSellPrice());
        }
        if(entway.equals("2")){
            tv_goods_price.setText(Html.fromHtml(getScorePrice(goodsInfo.getIntegral() + "", goodsInfo.getIntegralPrice())));
        }
        if(entway.equals("3")){
            tv_goods_price.setText("¥" + goodsInfo.getSellPrice());
        }
        if(entway.equals("1")){
            tv_goods_price.setText("¥" + goodsInfo.getMarketPrice());
        }
        // getSales fills the after-sales line; initQuestion and initBusiness then rebuild their
        // lists from the same response.
        tv_goods_no.setText("条码货号：" + goodsInfo.getBarcode());
        tv_shcn.setText(goodsInfo.getSales());
        initQuestion(goodsInfo.getAsk());
        initBusiness(goodsInfo.getTallShop());

        // The description arrives with HTML entities escaped, so translation restores the tags
        // before the HTML is loaded with no base URL.
        webView.loadDataWithBaseURL(null, translation(goodsInfo.getContent()), "text/html", "utf-8", null);
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);


        // These label changes run when the data arrives, after updateBottomBtn already set labels
        // in initView, so they take precedence for score and entway "2" pages.
        if (from.equals("score") || entway.equals("2")) {
            tv_yhq.setVisibility(View.GONE);
            tv_yxsc.setVisibility(View.GONE);
            tv_zspf.setText("积分兑换");
        }
        // For sale and tuishi entries the right button reads "立即购买" when a shop is chosen and
        // "立即抢购" otherwise; the tv_zspf handler branches on exactly these texts.
        if (from.equals("sale") || from.equals("tuishi")) {
            tv_yxsc.setVisibility(View.GONE);
            if (shopId > 0) {
                tv_zspf.setText("立即购买");
            } else {
                tv_zspf.setText("立即抢购");
            }
        }


    }

    /**
     * Builds the points price as HTML for Html.fromHtml. For score "100" and scorePrice "5.5" the
     * result is the score in an orange font tag followed by "  ¥5.5元"; for scorePrice "0" or empty
     * the money part is left out. A non-numeric scorePrice makes Double.parseDouble throw
     * NumberFormatException.
     */
    private String getScorePrice(String score, String scorePrice) {
        StringBuffer scoreSb = new StringBuffer();
        scoreSb.append("<font color='#F2730C'>");
        scoreSb.append(score);
        scoreSb.append("  积分</font>");
        if (!TextUtils.isEmpty(scorePrice) && Double.parseDouble(scorePrice) > 0) {
            scoreSb.append("  ¥");
            scoreSb.append(scorePrice);
            scoreSb.append("元");
        }
        return scoreSb.toString();
    }


    //将转义的HTML实体还原为普通字符
    private String translation(String content) {

        return content.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("&quot;", "\"").replace("&copy;", "©");
    }

    /**
     * Favourite toggle for this goods in the given shop. Every request in this class follows the
     * same order: token and access token, business fields, then the signature computed from the
     * map as it stands, so new fields must be put before the SIGNATURE line.
     */
    private void collectShop(int shopId, int goodsId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put("shopId", shopId);
        params.put("goodsId", goodsId);
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        Call<BaseResp> call = RetrofitUtils.getInstance(_mActivity, null).getService().collectGoods(params);
        call.enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // The reply does not carry a flag; a message containing "已取消" means the
                        // favourite was removed and the plain icon is shown, any other success
                        // message means it was added.
                        if (response.body().getMsg().contains("已取消")) {
                            iv_store.setImageResource(R.drawable.xq_nav_shoucang);
                        } else {
                            iv_store.setImageResource(R.drawable.xq_nav_shoucang_selected);
                        }
                        // Tells other screens listening on EventBus to refresh their favourite
                        // lists.
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_REFRESH_COLLECT_GOODS, ""));
                    }

                    // The server message is shown for success and failure alike whenever there is
                    // a body.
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
     * Rebuilds the question list from scratch each time; for each question only the first answer
     * is shown, or a placeholder when there is none. A null or empty list hides the container.
     */
    private void initQuestion(List<QuestionBean> askBeanList) {
        addPingJia.removeAllViews();
        if (askBeanList != null && askBeanList.size() > 0) {
            addPingJia.setVisibility(View.VISIBLE);
            for (int i = 0; i < askBeanList.size(); i++) {
                View itemView = LayoutInflater.from(_mActivity).inflate(R.layout.item_goods_info_question, null);
                TextView tv_total_answer = itemView.findViewById(R.id.tv_total_answer);
                TextView tv_question = itemView.findViewById(R.id.tv_question);
                TextView tv_answer = itemView.findViewById(R.id.tv_answer);
                tv_total_answer.setText("共" + askBeanList.get(i).getCount() + "个回答");
                tv_question.setText(askBeanList.get(i).getContent());
                if (askBeanList.get(i).getAnswer() != null && askBeanList.get(i).getAnswer().size() > 0) {
                    tv_answer.setText("答：" + askBeanList.get(i).getAnswer().get(0).getContent());
                } else {
                    tv_answer.setText("暂未回答");
                }
                addPingJia.addView(itemView);
            }

        } else {
            addPingJia.setVisibility(View.GONE);
        }
    }

    /**
     * Besides the shop rows this also fills the similar-goods grid and sets the favourite icon, so
     * it depends on goodsInfo being loaded.
     */
    private void initBusiness(List<HighQulityBusinessBean> shopBeanList) {
        addHignQBusiness.removeAllViews();
        if (shopBeanList != null && shopBeanList.size() > 0) {
            addHignQBusiness.setVisibility(View.VISIBLE);
            for (int i = 0; i < shopBeanList.size(); i++) {
                View itemView = LayoutInflater.from(_mActivity).inflate(R.layout.item_goods_info_business, null);
                ImageView iv_shop_icon = itemView.findViewById(R.id.iv_shop_icon);
                TextView tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
                GlideUtil.loadImage(_mActivity, shopBeanList.get(i).getLogo(), iv_shop_icon);
                tv_shop_name.setText(shopBeanList.get(i).getName());
                addHignQBusiness.addView(itemView);
            }
        } else {
            addHignQBusiness.setVisibility(View.GONE);
        }

        // The grid is refilled only when similar goods exist; otherwise the previous list stays.
        if (goodsInfo.getSimilarity() != null && goodsInfo.getSimilarity().size() > 0) {
            mData.clear();
            mData.addAll(goodsInfo.getSimilarity());
            adapter.notifyDataSetChanged();
        }
        // Without a shop there is nothing to favourite, so the icon is hidden; updateGoodsInfo
        // shows it again.
        if (shopId == 0) {
            iv_store.setVisibility(View.GONE);
        }
        if (goodsInfo.getCollect() == 1) {
            iv_store.setImageResource(R.drawable.xq_nav_shoucang_selected);
        } else {
            iv_store.setImageResource(R.drawable.xq_nav_shoucang);
        }
    }


    private OtherAdapter adapter;


    /**
     * Finds the views, wires the click handlers and ends with loadData, so every view the response
     * callback touches is bound before the request goes out.
     */
    @Override
    public void initView(View view) {

        rlBottom = view.findViewById(R.id.rl_bottom);
        buyOnly = view.findViewById(R.id.tv_onlyBuy);
        tv_jrdp = view.findViewById(R.id.tv_jrdp);
        tv_cjxx = view.findViewById(R.id.tv_cjxx);
        tv_gwc = view.findViewById(R.id.tv_gwc);
        tv_kfzx = view.findViewById(R.id.tv_kfzx);
        tv_yhq = view.findViewById(R.id.tv_yhq);
        tv_yxsc = view.findViewById(R.id.tv_yxsc);
        tv_zspf = view.findViewById(R.id.tv_zspf);

        // Starts with the plain favourite icon; initBusiness switches it once getCollect is known.
        iv_store.setImageResource(R.drawable.xq_nav_shoucang);

        view.findViewById(R.id.tv_cjxx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the manufacturer notice needs a logged-in user; otherwise the login page
                // is pushed.
                if (RuntimeApplication.instance().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("factoryId", goodsInfo.getFactoryId());
                    bundle.putInt("goodsId", goodsId);
                    EventBus.getDefault().post(new StartBrotherEvent(BusinessNoticeFragment.newInstance(bundle)));
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent(com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment.newInstance()));
                }
            }
        });
        view.findViewById(R.id.tv_kfzx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a chosen shop and a chat id the shop is saved as a contact and a chat is
                // opened; with a shop but no chat id the stack is popped to MainFragment and the
                // message tab is requested; without a shop the goods phone number is offered
                // through the call dialog.
                if (shopId > 0) {
                    if (!TextUtils.isEmpty(thirdId)) {
                        EaseUser easeUser = new EaseUser(thirdId);
                        easeUser.setNickname(currentShopName);
                        easeUser.setAvatar(currentShopLogo);
                        DBManager.getInstance(_mActivity).saveContact(easeUser);//save user in db


                        Intent intent = new Intent(_mActivity, ChatActivity.class);
                        intent.putExtra("userId", thirdId);
                        intent.putExtra("nickname", currentShopName);
                        startActivity(intent);
                    } else {
                        // popTo with false keeps MainFragment itself on the stack; the event then
                        // asks it to switch to its message page.
                        popTo(MainFragment.class, false);
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_GOTO_MAIN_MESSAGE, ""));
                    }

                } else {
                    if (!TextUtils.isEmpty(goodsInfo.getTel())) {
                        WarningDialgoManager.createCallDialog(_mActivity, goodsInfo.getTel(), telHandler);
                    } else {
                        ToastUtil.showToastMsg(_mActivity, "客服电话为空");
                    }
                }

            }
        });
        view.findViewById(R.id.tv_yhq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("goodsId", goodsId);
                EventBus.getDefault().post(new StartBrotherEvent(GetGoodsCouponFragment.newInstance(bundle)));

            }
        });
        // Uses the current shopId, so after a shop switch this opens the newly chosen shop.
        view.findViewById(R.id.tv_jrdp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("shopId", shopId);
                EventBus.getDefault().post(new StartBrotherEvent(ShopFragment.newInstance(bundle)));
            }
        });
        view.findViewById(R.id.tv_gwc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(ShopCardFragment.newInstance()));
            }
        });

        // Needs tv_yxsc and tv_zspf, found just above, and runs before loadData so the labels are
        // set before data arrives.
        updateBottomBtn();
        buyOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buyOnly is shown by updateGoodsInfo for entway "2". Without a shop it sends the
                // user to choose one for the points channel; with a shop it opens the spec dialog
                // with only the order button.
                if (RuntimeApplication.instance().isLogin()) {
                    if(shopId<=0){
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "积分兑换");
                        bundle.putString("entWay", "2");
                        bundle.putInt("goodsId", goodsId);
                        bundle.putString("barcode", goodsInfo.getBarcode());
                        bundle.putInt("shopId", fromShopId);
                        EventBus.getDefault().post(new StartBrotherEvent(OnSaleBusinessFragment.newInstance(bundle)));
                    }else{
                        loadSpecArr(false, true);
                    }

                } else {
                    EventBus.getDefault().post(new StartBrotherEvent(com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment.newInstance()));
                }
            }
        });

        tv_yxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the label set last by updateBottomBtn, initData, updateGoodsInfo or
                // the handlers; changing a label string elsewhere means changing the matching
                // branch here.
                if (tv_yxsc.getText().equals("傲商商圈")) {
                    // Clears the wholesale mode so a later "加入购物车" opens the normal spec dialog.
                    isZspf = false;
                    if (goodsInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "傲商商圈");
                        bundle.putInt("goodsId", goodsId);
                        bundle.putString("entWay", "3");
                        bundle.putString("barcode", goodsInfo.getBarcode());
                        bundle.putInt("shopId", fromShopId);
                        EventBus.getDefault().post(new StartBrotherEvent(OnSaleBusinessFragment.newInstance(bundle)));
                    }
                } else if (tv_yxsc.getText().equals("直接购买")) {
                    if (RuntimeApplication.instance().isLogin()) {
                        loadSpecArr(true, true);
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent(com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment.newInstance()));
                    }
                } else if (tv_yxsc.getText().equals("加入购物车")) {
                    if (RuntimeApplication.instance().isLogin()) {
                        // isZspf, set by the "招商批发" branch, decides whether the wholesale or the
                        // normal spec dialog is loaded.
                        if (isZspf) {
                            loadZspfSpecArr();
                        } else {
                            loadSpecArr(true, false);
                        }
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent(com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment.newInstance()));
                    }
                } else if (tv_yxsc.getText().equals("立即购买")) {
                    if (RuntimeApplication.instance().isLogin()) {
                        loadSpecArr(true, true);
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent(com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment.newInstance()));
                    }
                }

            }
        });
        tv_zspf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Branches on the right-hand label, which updateBottomBtn, initData,
                // updateGoodsInfo and the handlers change as the page moves between modes.
                if (tv_zspf.getText().equals("立即购买")) {
                    if (RuntimeApplication.instance().isLogin()) {
                        if (isZspf) {
                            loadZspfSpecArr();
                        } else {
                            loadSpecArr(false, true);
                        }
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent(com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment.newInstance()));
                    }
                } else if (tv_zspf.getText().equals("积分兑换")) {
                    if (RuntimeApplication.instance().isLogin()) {
                        // Points exchange needs a shop first; without one the user picks a shop
                        // for entWay "2", with one the spec dialog opens with both buttons.
                        if (shopId <= 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "积分兑换");
                            bundle.putString("entWay", "2");
                            bundle.putInt("goodsId", goodsId);
                            bundle.putString("barcode", goodsInfo.getBarcode());
                            bundle.putInt("shopId", fromShopId);
                            EventBus.getDefault().post(new StartBrotherEvent(OnSaleBusinessFragment.newInstance(bundle)));
                        } else {
                            loadSpecArr(true, true);
                        }

                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent(com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment.newInstance()));
                    }
                } else if (tv_zspf.getText().equals("招商批发")) {
                    // Wholesale mode is switched on before any branch, so later cart or buy clicks
                    // use the wholesale spec dialog.
                    isZspf = true;
                    if (goodsInfo != null) {
                        if (shopId > 0) {
                            // getIsMerchant chooses the path: 1 opens the price-apply dialog, 2
                            // the agent-apply dialog, 0 switches the button to "立即购买" and loads
                            // the wholesale specs at once. A user without their own shop is sent
                            // to BussinessInfoFragment first.
                            if (RuntimeApplication.instance().getUserInfo().getHas_shop() == 1) { //有店铺
                                if (goodsInfo.getIsMerchant() == 1) {
                                    // The three labels are set right before the dialog so that
                                    // submitPrice can map the chosen label back to a moneyType.
                                    price1 = "价格一";
                                    price2 = "价格二";
                                    price3 = "价格三";
                                    if (!TextUtils.isEmpty(price1) && !TextUtils.isEmpty(price2) && !TextUtils.isEmpty(price3)) {
                                        WarningDialgoManager.createSelectPriceApply(_mActivity, currentShopLogo, currentShopName, priceHandler, selectPrice, price1, price2, price3, shopId);
                                    } else {
                                        ToastUtil.showToastMsg(_mActivity, "申请价格不存在");
                                    }

                                }
                                if (goodsInfo.getIsMerchant() == 2) {
                                    WarningDialgoManager.createSelectAgentApply(_mActivity, currentShopLogo, currentShopName, agentHandler, selectAgent, shopId);
                                }
                                if (goodsInfo.getIsMerchant() == 0) {
                                    if (shopId > 0) {
                                        tv_yxsc.setVisibility(View.GONE);
                                    }
                                    tv_zspf.setText("立即购买");
                                    loadZspfSpecArr();
                                }
                            } else {  //无店铺
                                EventBus.getDefault().post(new StartBrotherEvent(BussinessInfoFragment.newInstance(new Bundle())));
                            }
                        } else {
                            // Without a chosen shop the user picks one for the wholesale channel,
                            // entWay "1".
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "招商批发");
                            bundle.putInt("goodsId", goodsId);
                            bundle.putString("entWay", "1");
                            bundle.putString("barcode", goodsInfo.getBarcode());
                            bundle.putInt("shopId", fromShopId);
                            EventBus.getDefault().post(new StartBrotherEvent(OnSaleBusinessFragment.newInstance(bundle)));
                        }
                    }
                } else if (tv_zspf.getText().equals("立即抢购")) {
                    if (RuntimeApplication.instance().isLogin()) {
                        // With a shop the normal spec dialog opens; without one the user picks a
                        // shop and the current entway is passed along.
                        if (shopId > 0) {
                            loadSpecArr(true, true);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("from", "立即抢购");
                            bundle.putInt("goodsId", goodsId);
                            bundle.putString("barcode", goodsInfo.getBarcode());
                            bundle.putString("entWay", entway);
                            bundle.putInt("shopId", fromShopId);
                            EventBus.getDefault().post(new StartBrotherEvent(OnSaleBusinessFragment.newInstance(bundle)));
                        }
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent(com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment.newInstance()));
                    }
                }
            }
        });
        webView = (WebView) view.findViewById(R.id.webview);
        scrollView = view.findViewById(R.id.scrollView);
        //顶部图片
        banner = view.findViewById(R.id.banner);
        //价格
        tv_goods_price = view.findViewById(R.id.tv_goods_price);
        //货号
        tv_goods_no = view.findViewById(R.id.tv_goods_no);
        tv_goods_name = view.findViewById(R.id.tv_goods_name);


        //售后承诺
        tv_shcn = view.findViewById(R.id.tv_shcn);

        recyclerView = view.findViewById(R.id.recylerView);
        // The grid sits inside a NestedScrollView, so its own nested scrolling is turned off and
        // it scrolls with the page.
        recyclerView.setNestedScrollingEnabled(false);

        view.findViewById(R.id.tv_peisong_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPsend holds the delivery text; an empty value gives a toast instead of an
                // empty dialog.
                if (!TextUtils.isEmpty(goodsInfo.getPsend())) {
                    WarningDialgoManager.createPeisongIntroDialog(_mActivity, goodsInfo.getPsend());
                } else {
                    ToastUtil.showToastMsg(_mActivity, "暂无说明");
                }

            }
        });
        view.findViewById(R.id.rl_cjcn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog text is HTML: the sales title, a line break and the detail.
                WarningDialgoManager.createChangjiaChengnuoIntroDialog(_mActivity, goodsInfo.getSales() + "：<br/>" + goodsInfo.getSalesDet());

            }
        });

        view.findViewById(R.id.tv_all_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("goodsId", goodsId);
                EventBus.getDefault().post(new StartBrotherEvent(AllQuestionFragment.newInstance(bundle)));
            }
        });
        view.findViewById(R.id.tv_all_hqbusiness).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("goodsId", goodsId);
                // Passes barcode and entway so the shop list can be filtered for this goods and
                // channel.
                bundle.putString("barcode", goodsInfo.getBarcode());
                bundle.putString("entWay", entway);
                EventBus.getDefault().post(new StartBrotherEvent(HighQulityBusinessFragment.newInstance(bundle)));
            }
        });

        addPingJia = view.findViewById(R.id.addPingJia);

        addHignQBusiness = view.findViewById(R.id.addHignQBusiness);
        cb_service = view.findViewById(R.id.cb_service);
        cb_wuliu = view.findViewById(R.id.cb_wuliu);
        ll_cuxiao = view.findViewById(R.id.ll_cuxiao);
        tv_leave_time = view.findViewById(R.id.tv_leave_time);
        tv_stop_time = view.findViewById(R.id.tv_stop_time);
        progressBar = view.findViewById(R.id.progressBar);

        // The adapter keeps the mData reference, which is why initBusiness refills mData instead
        // of replacing it.
        adapter = new OtherAdapter(mData);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider_20));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);

        // Opens a new detail page with only goodsId, so that page starts with shopId 0 and empty
        // from and entWay.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("goodsId", mData.get(position).getId());
                EventBus.getDefault().post(new StartBrotherEvent(GoodsInfoFragment.newInstance(bundle)));
            }
        });

        // The two checkboxes exclude each other; unchecking the other box calls its listener with
        // false, which does nothing, so no loop occurs.
        cb_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_wuliu.setChecked(false);
                }
            }
        });

        cb_wuliu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_service.setChecked(false);
                }
            }
        });

        loadData();
    }

    /**
     * Applies for agent status for this goods and shop. The chosen label becomes moneyType:
     * "区域代理商" 1, "地区代理商" 2, "县市代理商" 3, and any other label 0.
     */
    private void submitAgent() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());

        params.put("shopId", shopId);
        params.put("goodsId", goodsId);
        int type = 0;
        if (selectAgent.equals("区域代理商")) {
            type = 1;
        }
        if (selectAgent.equals("地区代理商")) {
            type = 2;
        }
        if (selectAgent.equals("县市代理商")) {
            type = 3;
        }
        params.put("moneyType", type);
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        showLoading();
        Call<BaseResp> call = RetrofitUtils.getInstance(_mActivity, null).getService().applyShopAgent(params);
        call.enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // On success a confirmation dialog shows the barcode and chosen agent
                        // level.
                        WarningDialgoManager.createWarningAgentConfirmDialog(_mActivity, goodsInfo.getBarcode(), selectAgent, confirmAgentHandler);
                    } else if (response.body().getStatus() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }

                    // The server message is toasted after either branch, including after the
                    // success dialog.
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Applies for a price level. type starts at 1 and a later match overrides an earlier one, so
     * selectPrice "价格二" gives 2 and an unmatched label keeps 1.
     */
    private void submitPrice() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());

        params.put("shopId", shopId);
        int type = 1;
        if (price1.equals(selectPrice)) {
            type = 1;
        }
        if (price2.equals(selectPrice)) {
            type = 2;
        }
        if (price3.equals(selectPrice)) {
            type = 3;
        }
        params.put("moneyType", type);
        params.put("goodsId", goodsId);


        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        Call<BaseResp> call = RetrofitUtils.getInstance(_mActivity, null).getService().applyShopPrice(params);
        call.enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        ToastUtil.showToastMsg(_mActivity, "价格权限已申请");
                    } else if (response.body().getStatus() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }

                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Request code 1000 is the one telHandler uses; dialing happens only when the first result is
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call();
                } else {
                    ToastUtil.showToastMsg(_mActivity, "请设置电话允许权限");
                }
                break;
        }
    }

    /**
     * Dials the goods phone with ACTION_CALL, which needs the permission checked above. An
     * exception from startActivity is caught and printed, leaving the page as it is.
     */
    private void call() {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + goodsInfo.getTel());
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True after the "招商批发" branch and false after "傲商商圈"; decides which spec dialog the cart and
     * buy labels open.
     */
    private boolean isZspf = false;

    /**
     * Sets the first labels from from and shopId. For from "" and shopId 5 the buttons read "立即购买"
     * and "招商批发"; with shopId 0 they read "傲商商圈" and "招商批发". Other from values keep the layout's
     * labels except where a branch here matches.
     */
    private void updateBottomBtn() {
        if (from.equals("sale") || from.equals("tuishi")) {
            tv_yxsc.setVisibility(View.GONE);
            tv_zspf.setText("立即抢购");
        }
        if (from.equals("score")) {
            tv_yxsc.setVisibility(View.GONE);
            tv_zspf.setText("积分兑换");
        }
        if (from.equals("")) {
            if (shopId > 0) {
                tv_yxsc.setText("立即购买");
                tv_zspf.setText("招商批发");
            } else {
                tv_yxsc.setText("傲商商圈");
                tv_zspf.setText("招商批发");
            }

        }
    }


    /**
     * Fetches the customer-service page address for the current shop and opens it in WebFragment;
     * a non-success status shows the server message instead.
     */
    private void getKefuCenterUrl() {
        Map<String, Object> params = new HashMap<>();
        showLoading();
        params.put("shopId", shopId);
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        Call<BaseResp<String>> call = RetrofitUtils.getInstance(_mActivity, null).getService().getKefuCenterUrl(params);
        call.enqueue(new Callback<BaseResp<String>>() {
            @Override
            public void onResponse(Call<BaseResp<String>> call, Response<BaseResp<String>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        String url = response.body().getData();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "客服中心");
                        bundle.putString("url", url);
                        EventBus.getDefault().post(new StartBrotherEvent(WebFragment.newInstance(bundle)));
                    } else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<String>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });

    }

    /**
     * Loads the goods detail for goodsId in the current shop and channel. The access token is sent
     * only when present, so guests can view the page. It runs at startup and again after each shop
     * switch in updateGoodsInfo.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        if (!StringUtil.isEmpty(RuntimeApplication.instance().getUserAccessToken())) {
            params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        }
        params.put("id", goodsId);
        params.put("shopId", shopId);
        params.put("entway", entway);
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        showLoading();
        Call<BaseResp<GoodsInfo>> call = RetrofitUtils.getInstance(_mActivity, null).getService().getGoodsInfo(params);
        call.enqueue(new Callback<BaseResp<GoodsInfo>>() {
            @Override
            public void onResponse(Call<BaseResp<GoodsInfo>> call, Response<BaseResp<GoodsInfo>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        goodsInfo = response.body().getData();
                        // A page opened without goodsId adopts the id from the response so that
                        // later requests carry it.
                        if (goodsId == 0) {
                            goodsId = goodsInfo.getId();
                        }
                        // Kept apart from goodsId; choiseSpecPrice sends this value when pricing a
                        // spec.
                        currentSelectSpecGoodsId = goodsInfo.getId();
                        initData();
                    } else {
                        // A login-required reply closes this page before pushing the login page.
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            pop();
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                        } else {
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }

                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<GoodsInfo>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });


    }


    /**
     * Handles the shop chosen on OnSaleBusinessFragment. The message is SelectedShopBean JSON;
     * shop details, shopId and entway are replaced, the bottom buttons are rearranged and the
     * detail is reloaded with the new values. goodsInfo must already be loaded because getCollect
     * is read.
     */
    @Subscribe
    public void updateGoodsInfo(MessageEvent messageEvent) {
        if (messageEvent.code == MessageCode.MESSAGE_CODE_UPDATE_CURRENT_SELECTED_SHOPID) {
            SelectedShopBean selectedShopBean = GsonUtil.fromJson(messageEvent.message, SelectedShopBean.class);
            currentShopLogo = selectedShopBean.getLogo();
            currentShopName = selectedShopBean.getName();
            thirdId = selectedShopBean.getThirdId();
            shopId = selectedShopBean.getShopId();
            entway=selectedShopBean.getEntWay();
            // Shop, cart and chat buttons become relevant once a shop is chosen, while coupon and
            // manufacturer notice are hidden; with shopId 0 these buttons are left as they were.
            if (shopId > 0) {
                tv_jrdp.setVisibility(View.VISIBLE);
                tv_gwc.setVisibility(View.VISIBLE);
                tv_yhq.setVisibility(View.GONE);
                tv_cjxx.setVisibility(View.GONE);
            }
            iv_store.setVisibility(View.VISIBLE);
            if (goodsInfo.getCollect() == 1) {
                iv_store.setImageResource(R.drawable.xq_nav_shoucang_selected);
            } else {
                iv_store.setImageResource(R.drawable.xq_nav_shoucang);
            }
            // Sale and tuishi pages keep a single "立即购买" button; other pages use the new entway:
            // "2" swaps the two-button bar for buyOnly, any other value shows "加入购物车" and "立即购买".
            if (from.equals("sale")) {
                tv_yxsc.setVisibility(View.GONE);
                tv_zspf.setText("立即购买");
            } else if (from.equals("tuishi")) {
                tv_yxsc.setVisibility(View.GONE);
                tv_zspf.setText("立即购买");
            } else {
                if (entway.equals("2")) {
                    rlBottom.setVisibility(View.GONE);
                    buyOnly.setVisibility(View.VISIBLE);
                } else {
                    rlBottom.setVisibility(View.VISIBLE);
                    buyOnly.setVisibility(View.GONE);
                    tv_yxsc.setVisibility(View.VISIBLE);
                    tv_yxsc.setText("加入购物车");
                    tv_zspf.setText("立即购买");
                }

            }
            // Reloads so the price and favourite state match the new shop and entway.
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Prompt text of the spec dialog. With dimensions A and B and only A chosen it returns "请选择：A
     * B      "; once the chosen count reaches the dimension count it returns "已选：A:x    B:y    "
     * in the order of selectSpecArrBeanList.
     */
    private String buildSelectSpecArr(List<SpecArrBean> specArrBeanList) {
        StringBuffer specSb = new StringBuffer();
        if (selectSpecArrBeanList.size() < specArrBeanList.size()) {
            for (int i = 0; i < specArrBeanList.size(); i++) {
                specSb.append(specArrBeanList.get(i).getName());
                specSb.append("      ");
            }
            return "请选择：" + specSb.toString();
        } else {
            specSb.append("已选：");
            for (int i = 0; i < selectSpecArrBeanList.size(); i++) {
                specSb.append(selectSpecArrBeanList.get(i).getName() + ":" + selectSpecArrBeanList.get(i).getValue());
                specSb.append("    ");
            }
            return specSb.toString();
        }
    }

    /**
     * Toggle rule for a tapped spec value: the same dimension and value removes it (deselect), the
     * same dimension with another value replaces the old entry, and a new dimension adds one.
     * Index 0 goes to the front and other dimensions are appended, e.g. [A:red, B:L] with A:blue
     * tapped becomes [A:blue, B:L], then B:M tapped gives [A:blue, B:M].
     */
    private void judgeSelectSpecArr(SelectSpecArrBean currentSelectSpecArrBean, GoodsSpecArrData data, int index) {
        boolean isHas = false;
        for (int i = 0; i < selectSpecArrBeanList.size(); i++) {
            if (selectSpecArrBeanList.get(i).getId().equals(currentSelectSpecArrBean.getId()) && selectSpecArrBeanList.get(i).getValue().equals(currentSelectSpecArrBean.getValue())) {
                selectSpecArrBeanList.remove(i);
                isHas = true;
                break;
            } else if (selectSpecArrBeanList.get(i).getId().equals(currentSelectSpecArrBean.getId())) {
                selectSpecArrBeanList.remove(i);
                break;
            }
        }
        if (!isHas) {//如果不包含
            if(index==0){
                selectSpecArrBeanList.add(index, currentSelectSpecArrBean);
            } else{
                selectSpecArrBeanList.add(currentSelectSpecArrBean);
            }
        }

        // A non-empty selection asks for a price, which choiseSpecPrice sends only when every
        // dimension is chosen; an empty selection clears the spec result and refreshes the view.
        if (selectSpecArrBeanList.size() > 0) {
            choiseSpecPrice(data);
        } else {
            currentSelectSpecResult = null;
            initPriceAndOtherInfo(data);
        }
    }

    /**
     * Refreshes the dialog and page prices from currentSelectSpecResult, choosing stock, price and
     * text by entway; with a null result this step does nothing to the labels or stepper.
     */
    private void initPriceAndOtherInfo(GoodsSpecArrData data) {
        if (currentSelectSpecResult != null) {
            if(entway.equals("2")){
                amountView.setGoods_storage(currentSelectSpecResult.getIntegralStock());
            }
            if(entway.equals("1")){
                amountView.setGoods_storage(currentSelectSpecResult.getMarketStock());
            }
            if(entway.equals("3")){
                amountView.setGoods_storage(currentSelectSpecResult.getStock());
            }
            // The stepper starts at 0 when the chosen spec has no stock in this channel and at 1
            // otherwise.
            if(getChannelStock()<=0){
                amountView.setAmount(0);
            }else{
                amountView.setAmount(1);
            }


            // Prices arrive as strings and are parsed here. Concatenating a double keeps Java's
            // own format, so 12.5 shows as "¥12.5" and 12 as "¥12.0".
            double goodsPrice = 0;
            if(entway.equals("2")){
                goodsPrice += Double.parseDouble(currentSelectSpecResult.getIntegralPrice());
            }
            if(entway.equals("3")){
                goodsPrice += Double.parseDouble(currentSelectSpecResult.getSellPrice());
            }
            if(entway.equals("1")){
                goodsPrice += Double.parseDouble(currentSelectSpecResult.getMarketPrice());
            }
            if(entway.equals("2")){
                tv_goodsScore.setVisibility(View.VISIBLE);
                tv_goodsScore.setText("积分：" + currentSelectSpecResult.getIntegral());
            }else{
                tv_goodsScore.setVisibility(View.GONE);
            }

            tv_goodsPrice.setText("¥" + goodsPrice);
            // Same two-pass choice as initData, but using the chosen spec's prices: from "score"
            // first, then entway overrides.
            if (from.equals("score")) {
                tv_goods_price.setText(Html.fromHtml(getScorePrice(currentSelectSpecResult.getIntegral() + "", currentSelectSpecResult.getIntegralPrice())));
            } else {
                tv_goods_price.setText("¥" + goodsInfo.getSellPrice());
            }
            if(entway.equals("2")){
                tv_goods_price.setText(Html.fromHtml(getScorePrice(currentSelectSpecResult.getIntegral() + "", currentSelectSpecResult.getIntegralPrice())));
            }
            if(entway.equals("3")){
                tv_goods_price.setText("¥" + currentSelectSpecResult.getSellPrice());
            }
            if(entway.equals("1")){
                tv_goods_price.setText("¥" + currentSelectSpecResult.getMarketPrice());
            }

        }
        //服务价格
        for (int i = 0; data.getServe() != null && i < data.getServe().size(); i++) {
            for (int j = 0; j < data.getServe().get(i).getData().size(); j++) {
                for (int k = 0; k < selectServeArrBeanList.size(); k++) {
                    if (selectServeArrBeanList.get(k).getServeDataId().equals(data.getServe().get(i).getData().get(j).getId())) {
                        try {
                            double servePrice = Double.parseDouble(data.getServe().get(i).getData().get(j).getMoney());
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * 所选规格在当前渠道的库存：积分(2)、批发(1)或普通
     */
    private int getChannelStock() {
        if (entway.equals("2")) {
            return currentSelectSpecResult.getIntegralStock();
        }
        if (entway.equals("1")) {
            return currentSelectSpecResult.getMarketStock();
        }
        return currentSelectSpecResult.getStock();
    }

    /**
     * Asks the server for the price and stock of the chosen combination, but only once every spec
     * dimension has a value; a partial choice sends nothing. The selection goes out as JSON with
     * entrance set to entway.
     */
    private void choiseSpecPrice(GoodsSpecArrData data) {
        if (selectSpecArrBeanList.size() != 0 && selectSpecArrBeanList.size() >= data.getSpec().size()) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("goodsId", currentSelectSpecGoodsId);
            params.put("specArray", GsonUtil.toJson(selectSpecArrBeanList));
            params.put(Constant.TOKEN, SignUtil.getToken());
            params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
            params.put("entrance", entway);
            params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
            Call<BaseResp<SelectSpecResult>> call = RetrofitUtils.getInstance(_mActivity, null).getService().userSelectSpec(params);
            call.enqueue(new Callback<BaseResp<SelectSpecResult>>() {
                @Override
                public void onResponse(Call<BaseResp<SelectSpecResult>> call, Response<BaseResp<SelectSpecResult>> response) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == MessageCode.SUCCESS) {
                            // A successful reply stores the result and redraws prices; a failed
                            // status or empty body clears it so the stock checks in the dialog are
                            // skipped.
                            currentSelectSpecResult = response.body().getData();
                            initPriceAndOtherInfo(data);
                        } else {
                            currentSelectSpecResult = null;
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }
                    } else {
                        currentSelectSpecResult = null;
                    }
                }

                @Override
                public void onFailure(Call<BaseResp<SelectSpecResult>> call, Throwable t) {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            });
        }
    }

    /**
     * Same toggle rule as judgeSelectSpecArr, keyed by serveId and serveDataId: tapping the chosen
     * option clears the group, tapping another option of the group replaces it. The display is
     * refreshed without a server request.
     */
    private void judgeSelectServeArr(SelectServeArrBean currentSelectServeArrBean, GoodsSpecArrData data, int index) {
        boolean isHas = false;
        for (int i = 0; i < selectServeArrBeanList.size(); i++) {
            if (selectServeArrBeanList.get(i).getServeId().equals(currentSelectServeArrBean.getServeId()) && selectServeArrBeanList.get(i).getServeDataId().equals(currentSelectServeArrBean.getServeDataId())) {
                selectServeArrBeanList.remove(i);
                isHas = true;
                break;
            } else if (selectServeArrBeanList.get(i).getServeId().equals(currentSelectServeArrBean.getServeId())) {
                selectServeArrBeanList.remove(i);
                break;
            }
        }
        if (!isHas) {
            if(index==0){
                selectServeArrBeanList.add(index, currentSelectServeArrBean);
            }else{
                selectServeArrBeanList.add(currentSelectServeArrBean);
            }
        }
        initPriceAndOtherInfo(data);
    }

    /**
     * Builds the normal spec dialog from data. The two selection lists are cleared first so each
     * dialog starts with nothing chosen; showGwc and showToBuy decide which of the cart and order
     * buttons stay visible.
     */
    public void createSpecArrDialog(final Activity context, GoodsSpecArrData data, String from, boolean showGwc, boolean showToBuy) {

        selectServeArrBeanList.clear();
        selectSpecArrBeanList.clear();

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_select_spec);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Translucent full-screen theme with the content behind dimmed to 0.3.
        layoutParams.dimAmount = .3f;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView tvToShopCard = dialog.findViewById(R.id.tv_to_shopcard);
        TextView tvToOrder = dialog.findViewById(R.id.tv_to_order);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);

        LinearLayout addSpecView = dialog.findViewById(R.id.ll_addSpecView);
        LinearLayout llHigh = dialog.findViewById(R.id.ll_high);

        LinearLayout addServiceView = dialog.findViewById(R.id.ll_addServiceView);

        ImageView iv_shop_icon = dialog.findViewById(R.id.iv_shop_icon);
        GlideUtil.loadImage(_mActivity, currentShopLogo, iv_shop_icon);

        TextView tv_shop_name = dialog.findViewById(R.id.tv_shop_name);
        tv_shop_name.setText(currentShopName);

        ImageView iv_goods_icon = dialog.findViewById(R.id.iv_goods_icon);
        GlideUtil.loadImage(_mActivity, goodsInfo.getImg(), iv_goods_icon);

        dialog.findViewById(R.id.tv_select_business).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("from", "选择规格");
                if(entway.equals("3")){
                    bundle.putString("from", "傲商商圈");
                }
                if(entway.equals("1")){
                    bundle.putString("from", "招商批发");
                }
                if(entway.equals("2")){
                    bundle.putString("from", "积分兑换");
                }
                if (tv_zspf.getText().toString().equals("立即抢购")) {
                    bundle.putString("from", "立即抢购");
                }
                bundle.putInt("goodsId", goodsId);
                bundle.putString("barcode", goodsInfo.getBarcode());
                bundle.putString("entWay", entway);
                bundle.putInt("shopId", fromShopId);
                EventBus.getDefault().post(new StartBrotherEvent(OnSaleBusinessFragment.newInstance(bundle)));
            }
        });

        // Rebinds the shared price label to this dialog, so later price refreshes write into the
        // dialog that is open.
        tv_goodsPrice = dialog.findViewById(R.id.tv_goods_price);
        tv_goodsPrice.setText("¥" + goodsInfo.getSellPrice());
        tv_goodsScore= dialog.findViewById(R.id.tv_goods_score);
        tv_goodsScore.setVisibility(View.GONE);
        TextView tv_goods_no = dialog.findViewById(R.id.tv_goods_no);
        tv_goods_no.setText("条码货号：" + goodsInfo.getBarcode());

        TextView tv_selected_spec = dialog.findViewById(R.id.tv_selected_spec);


        StringBuffer specSb = new StringBuffer();
        for (int i = 0; i < data.getSpec().size(); i++) {
            specSb.append(data.getSpec().get(i).getName());
            specSb.append("      ");
        }
        tv_selected_spec.setText("请选择：" + specSb.toString());
        // Until a full spec is priced the stepper is limited by the goods-level stock and starts
        // at 1.
        amountView = (AmountView) dialog.findViewById(R.id.amout_view);
        amountView.setGoods_storage(goodsInfo.getStock());
        amountView.setAmount(1);
        amountView.setFocusable(false);


        addServiceView.removeAllViews();
        addSpecView.removeAllViews();
        if (data != null && data.getSpec() != null && data.getSpec().size() > 0) {
            // One row per spec dimension with a single-choice tag list; index is captured so
            // judgeSelectSpecArr can keep the first dimension at the front.
            for (int j = 0; j < data.getSpec().size(); j++) {
                final int index = j;
                final SpecArrBean specArrBean = data.getSpec().get(j);
                View itemSpecArrView = LayoutInflater.from(context).inflate(R.layout.item_spec_arr, null);
                TextView tvSpecTitle = itemSpecArrView.findViewById(R.id.specTitle);
                tvSpecTitle.setText(specArrBean.getName());
                TagFlowLayout specArrTagFlowLayout = (TagFlowLayout) itemSpecArrView.findViewById(R.id.specArrTagFlowLayout);
                specArrTagFlowLayout.setMaxSelectCount(1);
                final List<String> stringList = specArrBean.getValue();

                TagAdapter tagAdapter = new TagAdapter<String>(stringList) {

                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_spec_tag,
                                specArrTagFlowLayout, false);
                        tv.setText(s);
                        return tv;
                    }
                };


                specArrTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        //规格添加
                        SelectSpecArrBean currentSelectSpecArrBean = new SelectSpecArrBean();
                        currentSelectSpecArrBean.setId(String.valueOf(specArrBean.getId()));
                        currentSelectSpecArrBean.setName(specArrBean.getName());
                        currentSelectSpecArrBean.setValue(stringList.get(position));
                        judgeSelectSpecArr(currentSelectSpecArrBean, data, index);
                        tv_selected_spec.setText(buildSelectSpecArr(data.getSpec()));
                        return false;
                    }
                });
                specArrTagFlowLayout.setAdapter(tagAdapter);
                addSpecView.addView(itemSpecArrView);
            }
        }

        // One row per service group with single-choice tags; with no services the whole service
        // section is hidden.
        if (data != null && data.getServe() != null && data.getServe().size() > 0) {

            for (int j = 0; j < data.getServe().size(); j++) {
                final int index = j;
                final ServerceArrBean serverceArrBean = data.getServe().get(j);
                View itemSpecArrView = LayoutInflater.from(context).inflate(R.layout.item_servece_arr_child, null);
                TextView tvSpecTitle = itemSpecArrView.findViewById(R.id.serviceTitle);
                tvSpecTitle.setText(serverceArrBean.getName());
                itemSpecArrView.findViewById(R.id.serviceIntro).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WarningDialgoManager.createChangjiaChengnuoIntroDialog(_mActivity, serverceArrBean.getDetails());
                    }
                });
                TagFlowLayout specArrTagFlowLayout = (TagFlowLayout) itemSpecArrView.findViewById(R.id.serviceArrTagFlowLayout);
                specArrTagFlowLayout.setMaxSelectCount(1);
                List<ServerceArrBean.ServerceArrChildBean> serverceArrChildBeanList = serverceArrBean.getData();

                TagAdapter tagAdapter = new TagAdapter<ServerceArrBean.ServerceArrChildBean>(serverceArrChildBeanList) {

                    @Override
                    public View getView(FlowLayout parent, int position, ServerceArrBean.ServerceArrChildBean serverceArrChildBean) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_spec_tag, specArrTagFlowLayout, false);
                        tv.setText(serverceArrChildBean.getName() + "      ¥" + serverceArrChildBean.getMoney());
                        return tv;
                    }
                };


                specArrTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        SelectServeArrBean currentSelectServeArrBean = new SelectServeArrBean();
                        currentSelectServeArrBean.setServeId("" + serverceArrBean.getId());
                        // The option id is read by position from the group's data, matching the
                        // order of the tags shown.
                        currentSelectServeArrBean.setServeDataId(String.valueOf(serverceArrBean.getData().get(position).getId()));
                        judgeSelectServeArr(currentSelectServeArrBean, data, index);
                        return false;
                    }
                });
                specArrTagFlowLayout.setAdapter(tagAdapter);
                addServiceView.addView(itemSpecArrView);
            }
        } else {
            llHigh.setVisibility(View.GONE);
        }
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                selectGoodsNum = amount;
            }
        });

        // The cart button is hidden when showGwc is false or in the points channel; e.g.
        // loadSpecArr(false, true) from buyOnly leaves only the order button.
        if (!showGwc || entway.equals("2")) {
            tvToShopCard.setVisibility(View.GONE);
        }
        if (!showToBuy) {
            tvToOrder.setVisibility(View.GONE);
        }
        tvToShopCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every dimension must have a value. Stock and quantity are checked only when a
                // priced result exists; then the dialog closes and the cart request goes out.
                if (selectSpecArrBeanList.size() == 0 || selectSpecArrBeanList.size() < data.getSpec().size()) {
                    ToastUtil.showToastMsg(_mActivity, "请选择商品规格");
                } else {
                    if (currentSelectSpecResult != null) {
                        if (getChannelStock() <= 0) {
                            //判断库存
                            ToastUtil.showToastMsg(_mActivity, "库存不足，请选择其他规格");
                            return;
                        }

                        if (selectGoodsNum < 1) {
                            ToastUtil.showToastMsg(_mActivity, "请选择商品数量");
                            return;
                        }
                    }
                    dialog.dismiss();
                    submitToShopCard();
                }
            }
        });
        tvToOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the cart button, plus the quantity must not exceed the channel
                // stock: with entway "3", stock 3 and quantity 5 the order is refused with "库存不足".
                if (selectSpecArrBeanList.size() == 0 || selectSpecArrBeanList.size() < data.getSpec().size()) {
                    ToastUtil.showToastMsg(_mActivity, "请选择商品规格");
                } else {
                    if (currentSelectSpecResult != null) {
                        if (getChannelStock() <= 0) {
                            //判断库存
                            ToastUtil.showToastMsg(_mActivity, "库存不足，请选择其他规格");
                            return;
                        }

                        if (selectGoodsNum < 1) {
                            ToastUtil.showToastMsg(_mActivity, "请选择商品数量");
                            return;
                        }
                    }
                    if (currentSelectSpecResult != null) {
                        if(entway.equals("2")){
                            if (selectGoodsNum > currentSelectSpecResult.getIntegralStock()) {
                                //判断库存
                                ToastUtil.showToastMsg(_mActivity, "库存不足");
                                return;
                            }
                        }
                        if(entway.equals("1")){
                            if (selectGoodsNum > currentSelectSpecResult.getMarketStock()) {
                                //判断库存
                                ToastUtil.showToastMsg(_mActivity, "库存不足");
                                return;
                            }
                        }
                        if(entway.equals("3")){
                            if (selectGoodsNum > currentSelectSpecResult.getStock()) {
                                //判断库存
                                ToastUtil.showToastMsg(_mActivity, "库存不足");
                                return;
                            }
                        }

                    }
                    dialog.dismiss();
                    submitToOrder();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the wholesale dialog. The caller passes zspfArr itself as mList, so quantities typed
     * into the rows are stored in zspfArr, where updateZspfTotalAmout and addZspfSelectList read
     * them.
     */
    public void createSpecArrWholeSaleDialog(final Activity context, List<SpecArrWholeSaleBean> mList, String from) {

        zspfArrSelectList.clear();

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_select_spec_wholesale);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = .3f;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView tvToShopCard = dialog.findViewById(R.id.tv_to_shopcard);
        TextView tvToOrder = dialog.findViewById(R.id.tv_to_order);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);

        LinearLayout addFirstSpecView = dialog.findViewById(R.id.ll_addFirstSpecView);
        LinearLayout addSecondSpecView = dialog.findViewById(R.id.ll_addSecondSpecView);

        ImageView iv_shop_icon = dialog.findViewById(R.id.iv_shop_icon);
        GlideUtil.loadImage(_mActivity, currentShopLogo, iv_shop_icon);

        TextView tv_shop_name = dialog.findViewById(R.id.tv_shop_name);
        tv_shop_name.setText(currentShopName);

        ImageView iv_goods_icon = dialog.findViewById(R.id.iv_goods_icon);
        GlideUtil.loadImage(_mActivity, goodsInfo.getImg(), iv_goods_icon);

        dialog.findViewById(R.id.tv_select_business).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("from", "选择规格");
                if(entway.equals("3")){
                    bundle.putString("from", "傲商商圈");
                }
                if(entway.equals("1")){
                    bundle.putString("from", "招商批发");
                }
                if(entway.equals("2")){
                    bundle.putString("from", "积分兑换");
                }
                if (tv_zspf.getText().toString().equals("立即抢购")) {
                    bundle.putString("from", "立即抢购");
                }
                bundle.putInt("goodsId", goodsId);
                bundle.putString("barcode", goodsInfo.getBarcode());
                bundle.putString("entWay", entway);
                bundle.putInt("shopId", fromShopId);
                EventBus.getDefault().post(new StartBrotherEvent(OnSaleBusinessFragment.newInstance(bundle)));
            }
        });

        tv_goodsPrice = dialog.findViewById(R.id.tv_goods_price);
        tv_goodsPrice.setText("¥" + goodsInfo.getSellPrice());
        tv_goodsScore= dialog.findViewById(R.id.tv_goods_score);
        tv_goodsScore.setVisibility(View.GONE);
        //二级规格总标题
        TextView specSecondTitle = dialog.findViewById(R.id.specSecondTitle);
        TextView tv_goods_no = dialog.findViewById(R.id.tv_goods_no);
        tv_goods_no.setText("条码货号：" + goodsInfo.getBarcode());




        addFirstSpecView.removeAllViews();
        addSecondSpecView.removeAllViews();
        if (mList != null && !mList.isEmpty()) {
            // A first-level row is shown when there are several groups, or one group with a name;
            // a single unnamed group skips it and lists its variants directly.
            if (mList.size() > 1 || (mList.size() == 1 && !TextUtils.isEmpty(mList.get(0).getName()))) {
                View itemSpecArrView = LayoutInflater.from(context).inflate(R.layout.item_spec_arr, null);
                TextView tvSpecTitle = itemSpecArrView.findViewById(R.id.specTitle);
                tvSpecTitle.setText(mList.get(0).getName());
                TagFlowLayout specArrTagFlowLayout = (TagFlowLayout) itemSpecArrView.findViewById(R.id.specArrTagFlowLayout);
                specArrTagFlowLayout.setMaxSelectCount(1);
                List<SpecArrWholeSaleBean> mFirstList = mList;

                TagAdapter tagAdapter = new TagAdapter<SpecArrWholeSaleBean>(mFirstList) {
                    @Override
                    public View getView(FlowLayout parent, int position, SpecArrWholeSaleBean specArrWholeSaleBean) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_spec_tag,
                                specArrTagFlowLayout, false);
                        tv.setText(specArrWholeSaleBean.getValue());
                        return tv;
                    }

                };

                specArrTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Tapping a group rebuilds the variant rows for that group. Quantities
                        // already entered for other groups stay in their beans and still count
                        // toward the total and the submitted lines.
                        initSecondSpec(position, context, specSecondTitle, tv_goodsPrice, addSecondSpecView, mFirstList.get(position));
                        return false;
                    }
                });
                // The first group is preselected and its variants drawn, so the dialog opens with
                // group 0 showing.
                tagAdapter.setSelectedList(0);//设置默认选中一个
                initSecondSpec(0, context, specSecondTitle, tv_goodsPrice, addSecondSpecView, mFirstList.get(0));

                specArrTagFlowLayout.setAdapter(tagAdapter);

                addFirstSpecView.addView(itemSpecArrView);
            } else {
                initSecondSpec(0, context, specSecondTitle, tv_goodsPrice, addSecondSpecView, mList.get(0));

            }


        }

        // The cart button is hidden in the points channel and shown otherwise.
        if(entway.equals("2")){
            tvToShopCard.setVisibility(View.GONE);
        }else{
            tvToShopCard.setVisibility(View.VISIBLE);
        }

        tvToShopCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lines are rebuilt from the stored quantities on each press; with no quantity
                // above 0 nothing is sent.
                addZspfSelectList();
                if (zspfArrSelectList.size() == 0) {
                    ToastUtil.showToastMsg(_mActivity, "请选择商品规格");
                } else {
                    dialog.dismiss();
                    zspfSubmitToShopCard();
                }
            }
        });
        tvToOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addZspfSelectList();
                if (zspfArrSelectList.size() == 0) {
                    ToastUtil.showToastMsg(_mActivity, "请选择商品规格");
                } else {
                    dialog.dismiss();
                    zspfSubmitToOrder();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adds the wholesale lines to the cart; the channel is fixed to "1" here whatever entway
     * holds.
     */
    private void zspfSubmitToShopCard() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("goodsId", goodsId);
        params.put("shopId", shopId);
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        String zspfSpecJson = GsonUtil.toJson(zspfArrSelectList);
        params.put("spec_num", zspfSpecJson);
        params.put("entWay","1");
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        showLoading();
        Call<BaseResp> call = RetrofitUtils.getInstance(_mActivity, null).getService().zspfAddToCate(params);
        call.enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        ToastUtil.showToastMsg(_mActivity, "添加成功");
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));

                    }
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Creates a wholesale order preview with entrance "1" and opens SubmitOrderFragment with it.
     */
    private void zspfSubmitToOrder() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("goodsId", goodsId);
        params.put("shopId", shopId);
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        String zspfSpecJson = GsonUtil.toJson(zspfArrSelectList);
        params.put("spec_num", zspfSpecJson);
        params.put("entrance", "1");
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        showLoading();
        Call<BaseResp<ConfirmOrderBean>> call = RetrofitUtils.getInstance(_mActivity, null).getService().zspfBuy(params);
        call.enqueue(new Callback<BaseResp<ConfirmOrderBean>>() {
            @Override
            public void onResponse(Call<BaseResp<ConfirmOrderBean>> call, Response<BaseResp<ConfirmOrderBean>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        ConfirmOrderBean confirmOrderBean = response.body().getData();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", confirmOrderBean);
                        bundle.putString("entWay","1");
                        EventBus.getDefault().post(new StartBrotherEvent(SubmitOrderFragment.newInstance(bundle)));
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));

                    }
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<ConfirmOrderBean>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Turns the quantities in zspfArr into request lines, skipping variants at 0. A single unnamed
     * group gives lines with one item, the variant; otherwise each line has two items, the group
     * then the variant. For a group red with S at 2 and M at 0, one line results: [red, S] with
     * number 2.
     */
    private void addZspfSelectList() {
        zspfArrSelectList.clear();
        if (zspfArr.size() == 1 && TextUtils.isEmpty(zspfArr.get(0).getName())) {
            for (int k = 0; k < zspfArr.get(0).getSpec().size(); k++) {
                SpecArrWholeSaleSecondBean specArrWholeSaleSecondBeanSp = zspfArr.get(0).getSpec().get(k);
                if (specArrWholeSaleSecondBeanSp.getNumber() > 0) {
                    SelectSpecArrZspf selectSpecArrZspf = new SelectSpecArrZspf();
                    List<SelectSpecZspfArrBean> dataList = new ArrayList<>();
                    SelectSpecZspfArrBean selectSpecZspfArrBeanFt = new SelectSpecZspfArrBean();
                    selectSpecZspfArrBeanFt.setId("" + specArrWholeSaleSecondBeanSp.getId());
                    selectSpecZspfArrBeanFt.setName(specArrWholeSaleSecondBeanSp.getName());
                    selectSpecZspfArrBeanFt.setValue(specArrWholeSaleSecondBeanSp.getValue());
                    dataList.add(selectSpecZspfArrBeanFt);
                    selectSpecArrZspf.setData(dataList);
                    selectSpecArrZspf.setNumber(specArrWholeSaleSecondBeanSp.getNumber());
                    zspfArrSelectList.add(selectSpecArrZspf);
                }
            }
        } else {
            for (int i = 0; i < zspfArr.size(); i++) {
                for (int j = 0; j < zspfArr.get(i).getSpec().size(); j++) {
                    SpecArrWholeSaleSecondBean specArrWholeSaleSecondBean = zspfArr.get(i).getSpec().get(j);
                    if (specArrWholeSaleSecondBean.getNumber() > 0) {
                        SelectSpecArrZspf selectSpecArrZspf = new SelectSpecArrZspf();
                        List<SelectSpecZspfArrBean> dataList = new ArrayList<>();
                        SelectSpecZspfArrBean selectSpecZspfArrBeanFt = new SelectSpecZspfArrBean();
                        selectSpecZspfArrBeanFt.setId("" + zspfArr.get(i).getId());
                        selectSpecZspfArrBeanFt.setName(zspfArr.get(i).getName());
                        selectSpecZspfArrBeanFt.setValue(zspfArr.get(i).getValue());
                        dataList.add(selectSpecZspfArrBeanFt);

                        SelectSpecZspfArrBean selectSpecZspfArrBeanSd = new SelectSpecZspfArrBean();
                        selectSpecZspfArrBeanSd.setId("" + specArrWholeSaleSecondBean.getId());
                        selectSpecZspfArrBeanSd.setName(specArrWholeSaleSecondBean.getName());
                        selectSpecZspfArrBeanSd.setValue(specArrWholeSaleSecondBean.getValue());
                        dataList.add(selectSpecZspfArrBeanSd);
                        selectSpecArrZspf.setData(dataList);
                        selectSpecArrZspf.setNumber(specArrWholeSaleSecondBean.getNumber());

                        zspfArrSelectList.add(selectSpecArrZspf);
                    }
                }
            }
        }
    }

    /**
     * Draws one row per variant of a group, titled with the first variant's name. Each stepper is
     * capped at that variant's stock and starts at its saved number or 0.
     */
    private void initSecondSpec(final int pos, Context context, TextView specSecondTitle, TextView tv_goodsPrice, LinearLayout addSecondSpecView, final SpecArrWholeSaleBean mData) {
        if (mData.getSpec() != null && mData.getSpec().size() > 0) {
            specSecondTitle.setText(mData.getSpec().get(0).getName());
            addSecondSpecView.removeAllViews();
            for (int i = 0; i < mData.getSpec().size(); i++) {
                final int specPos = i;
                final SpecArrWholeSaleSecondBean secondBean = mData.getSpec().get(i);
                View itemSecondSpecView = LayoutInflater.from(context).inflate(R.layout.item_second_spec_goods_num, null);
                ((TextView) itemSecondSpecView.findViewById(R.id.tv_name)).setText(secondBean.getValue());
                ((TextView) itemSecondSpecView.findViewById(R.id.tv_stock)).setText("库存" + secondBean.getStock());
                AmountView goodsAmountView = (AmountView) itemSecondSpecView.findViewById(R.id.amout_view);
                goodsAmountView.setGoods_storage(secondBean.getStock());
                if (secondBean.getNumber() > 0) {
                    goodsAmountView.setAmount(secondBean.getNumber());
                } else {
                    goodsAmountView.setAmount(0);
                }

                goodsAmountView.setFocusable(false);
                goodsAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChange(View view, int amount) {
                        // The new amount is written into the bean, the bean is put back at its
                        // index, and the group goes back into zspfArr at pos before the total is
                        // recomputed; pos must be the group's index in zspfArr.
                        secondBean.setNumber(amount);
                        mData.getSpec().remove(specPos);
                        mData.getSpec().add(specPos, secondBean);
                        updateZspfSelectNum(pos, mData, tv_goodsPrice);

                    }
                });
                addSecondSpecView.addView(itemSecondSpecView);
            }
        }
    }

    /**
     * Total over all groups of number times sell price for variants above 0, e.g. 2 at 12.5 plus 1
     * at 3 gives 28.0 before Utility.format2Double formats it. A sell price that does not parse
     * throws NumberFormatException.
     */
    private void updateZspfTotalAmout(TextView tv_total_price) {
        double totalPrice = 0;
        for (int i = 0; i < zspfArr.size(); i++) {
            for (int j = 0; j < zspfArr.get(i).getSpec().size(); j++) {
                SpecArrWholeSaleSecondBean specArrWholeSaleSecondBean = zspfArr.get(i).getSpec().get(j);
                if (specArrWholeSaleSecondBean.getNumber() > 0) {
                    totalPrice += (specArrWholeSaleSecondBean.getNumber() * (Double.parseDouble(specArrWholeSaleSecondBean.getSellPrice())));
                }
            }
        }
        tv_total_price.setText("¥ " + Utility.format2Double(String.valueOf(totalPrice)));
    }

    /**
     * Puts the edited group back at its index so zspfArr matches what the rows show.
     */
    private void updateZspfSelectNum(int firstPos, SpecArrWholeSaleBean mData, TextView tv_goodsPrice) {
        zspfArr.remove(firstPos);
        zspfArr.add(firstPos, mData);
        updateZspfTotalAmout(tv_goodsPrice);
    }

    /**
     * Creates a normal order preview. money is the goods-level sell price, number is
     * selectGoodsNum as a string, and the spec and service selections go as JSON; on success
     * SubmitOrderFragment receives the preview and the current entway.
     */
    private void submitToOrder() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("goodsId", goodsId);
        params.put("shopId", shopId);
        params.put("serve", GsonUtil.toJson(selectServeArrBeanList));
        params.put("money", goodsInfo.getSellPrice());

        params.put("number", String.valueOf(selectGoodsNum));

        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put("specArr", GsonUtil.toJson(selectSpecArrBeanList));
        params.put("entrance",entway);
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        showLoading();
        Call<BaseResp<ConfirmOrderBean>> call = RetrofitUtils.getInstance(_mActivity, null).getService().confirmOrder(params);
        call.enqueue(new Callback<BaseResp<ConfirmOrderBean>>() {
            @Override
            public void onResponse(Call<BaseResp<ConfirmOrderBean>> call, Response<BaseResp<ConfirmOrderBean>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        ConfirmOrderBean confirmOrderBean = response.body().getData();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", confirmOrderBean);
                        bundle.putString("entWay",entway);
                        EventBus.getDefault().post(new StartBrotherEvent(SubmitOrderFragment.newInstance(bundle)));
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));

                    }
                    // The server message is toasted after either branch, including success.
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<ConfirmOrderBean>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Same request as submitToOrder without entrance, sent to the cart endpoint.
     */
    private void submitToShopCard() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("goodsId", goodsId);
        params.put("shopId", shopId);
        params.put("serve", GsonUtil.toJson(selectServeArrBeanList));
        params.put("money", goodsInfo.getSellPrice());

        params.put("number", String.valueOf(selectGoodsNum));

        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put("specArr", GsonUtil.toJson(selectSpecArrBeanList));
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        showLoading();
        Call<BaseResp> call = RetrofitUtils.getInstance(_mActivity, null).getService().addToShopCard(params);
        call.enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        ToastUtil.showToastMsg(_mActivity, "添加成功");
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));

                    }
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Fetches the spec and service options for this goods and shop, then opens the normal spec
     * dialog with the two button flags passed through.
     */
    private void loadSpecArr(boolean isShowGWC, boolean isShowBuy) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put("goodsId", goodsId);
        params.put("shopId", shopId);
        if (!StringUtil.isEmpty(RuntimeApplication.instance().getUserAccessToken())) {
            params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        }
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        Call<BaseResp<GoodsSpecArrData>> call = RetrofitUtils.getInstance(_mActivity, null).getService().getGoodsSpecArr(params);
        call.enqueue(new Callback<BaseResp<GoodsSpecArrData>>() {
            @Override
            public void onResponse(Call<BaseResp<GoodsSpecArrData>> call, Response<BaseResp<GoodsSpecArrData>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        createSpecArrDialog(_mActivity, response.body().getData(), "spec", isShowGWC, isShowBuy);
                        hideSoftInput();
                    } else {
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));

                        } else {
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }

                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<GoodsSpecArrData>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * Fetches the wholesale spec tree, replaces zspfArr's contents with it and opens the wholesale
     * dialog on that same list, so quantities from an earlier dialog are dropped.
     */
    private void loadZspfSpecArr() {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put("goodsId", goodsId);
        params.put("shopId", shopId);
        if (!StringUtil.isEmpty(RuntimeApplication.instance().getUserAccessToken())) {
            params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        }
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        Call<BaseResp<List<SpecArrWholeSaleBean>>> call = RetrofitUtils.getInstance(_mActivity, null).getService().getZspfSpec(params);
        call.enqueue(new Callback<BaseResp<List<SpecArrWholeSaleBean>>>() {
            @Override
            public void onResponse(Call<BaseResp<List<SpecArrWholeSaleBean>>> call, Response<BaseResp<List<SpecArrWholeSaleBean>>> response) {
                stopLoading();
                if (response.body() != null) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        zspfArr.clear();
                        zspfArr.addAll(response.body().getData());
                        createSpecArrWholeSaleDialog(_mActivity, zspfArr, "spec");
                        hideSoftInput();
                    } else {
                        if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                            EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));

                        } else {
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }

                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<List<SpecArrWholeSaleBean>>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }
}
