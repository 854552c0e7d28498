/*
 * Shows the user's profile page and sends taps on its entries to other screens. Every screen
 * change posts a StartBrotherEvent holding a new fragment on the default EventBus. The same bus
 * delivers MessageEvent to handleMessageEvent, so the fragment is registered in onCreate and
 * unregistered in onDestroy. When an access token is stored, initView and onResume call loadData.
 * Its callback saves the returned UserInfo as a chat contact and as JSON, starts the chat login
 * and fills the header through initData. When logged out, the header shows a prompt that opens SMS
 * login.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.db.DBManager;
import com.hyphenate.easeui.db.DbHelpUtil;
import com.hyphenate.easeui.domain.EaseUser;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseMainFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.UserInfo;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.GlideUtil;
import com.cybelor.aoshoping.util.GsonUtil;
import com.cybelor.aoshoping.util.HelpUtils;
import com.cybelor.aoshoping.util.StoreUtil;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人中心
 */
public class MineFragment extends BaseMainFragment implements View.OnClickListener {
    /**
     * Takes no arguments; login state is read from RuntimeApplication, not from a Bundle.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    private CircleImageView personCivHeadportrait;
    private TextView personNickname;
    private TextView personMyScore;
    /**
     * Root from the last onCreateView call, kept so a later call can detach it from its old parent
     * before replacing it.
     */
    private View view;
    /**
     * tvNoLogin and rlHasLogin are shown one at a time: initData shows the logged-in block, and an
     * update event received while logged out shows the prompt again.
     */
    private TextView tvNoLogin;
    private RelativeLayout rlHasLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, and each runs once per
        // instance. EventBus throws if the same subscriber registers twice, so registering in
        // onCreateView or onResume would fail when the view is recreated.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier creation is still attached, it is removed from its parent; a
        // new layout is then inflated in any case and replaces the field.
        if(view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null) {
                parent.removeView(view);
            }
        }
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_mine,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        personCivHeadportrait = (CircleImageView) view.findViewById(R.id.person_civ_headportrait);   //头像
        personNickname = (TextView) view.findViewById(R.id.person_tv_nickname);       //昵称
        personMyScore = (TextView) view.findViewById(R.id.person_tv_myscore);         //我的金豆
        View person_tv_score_mall = view.findViewById(R.id.person_tv_score_mall);  //金豆商城
        View person_iv_set = view.findViewById(R.id.person_iv_set);        //设置
        View tv_pay = view.findViewById(R.id.tv_pay);                   //待付款
        View tv_send = view.findViewById(R.id.tv_send);                 //待发货
        View tv_selfmention = view.findViewById(R.id.tv_selfmention);   //待自提
        View tv_receive = view.findViewById(R.id.tv_receive);           //待收货
        View tv_evaluate = view.findViewById(R.id.tv_evaluate);         //待评价
        View tv_coupon = view.findViewById(R.id.tv_coupon);             //优惠券
        View tv_shopcard = view.findViewById(R.id.tv_shopcard);         //购物卡
        View tv_footer = view.findViewById(R.id.tv_footer);             //足迹
        View tv_address = view.findViewById(R.id.tv_address);           //地址管理
        View tv_refund = view.findViewById(R.id.tv_refund);             //退款售后
        View tv_set = view.findViewById(R.id.tv_set);                  //设置
        View tv_application = view.findViewById(R.id.tv_application);  //应用
        View ll_myscore= view.findViewById(R.id.ll_myscore);   //我的金豆
        View rl_my_order= view.findViewById(R.id.rl_my_order);   //我的订单
        rlHasLogin= (RelativeLayout) view.findViewById(R.id.rl_has_login);   //已登录
        tvNoLogin = (TextView) view.findViewById(R.id.tv_noLogin);     //未登录
        // Every entry below is handled by onClick through its view id, so a new entry needs both a
        // listener here and a case there.
        person_tv_score_mall.setOnClickListener(this);
        person_iv_set.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_selfmention.setOnClickListener(this);
        tv_receive.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
        tv_shopcard.setOnClickListener(this);
        tv_footer.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_refund.setOnClickListener(this);
        ll_myscore.setOnClickListener(this);
        rl_my_order.setOnClickListener(this);
        tv_set.setOnClickListener(this);
        tv_application.setOnClickListener(this);
        // Neither header listener checks login; they rely on the visibility toggle so that only
        // the matching block can be tapped.
        tvNoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
            }
        });
        rlHasLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(PersonalInfoFragment.newInstance(new Bundle())));
            }
        });
        //获取个人信息
        String userAccessToken = RuntimeApplication.instance().getUserAccessToken();
        // A request is made only when the access token is non-empty; otherwise the views keep what
        // the layout sets.
        if(!StringUtil.isEmpty(userAccessToken)){
            loadData();
        }
    }


    /**
     * No thread mode is given, so EventBus runs this on the posting thread, and the view updates
     * run there too. Only MESSAGE_CODE_UPDATE_USERINFO is handled. When logged in, the profile is
     * fetched again; when logged out, the prompt is shown, the logged-in block is hidden and the
     * score text is set to "0.00".
     */
    @Subscribe
    public void  handleMessageEvent(MessageEvent messageEvent){
        int code = messageEvent.code;
        if(code == MessageCode.MESSAGE_CODE_UPDATE_USERINFO){
            if(RuntimeApplication.instance().isLogin())
                loadData();
            else {
                tvNoLogin.setVisibility(View.VISIBLE);//未登录
                rlHasLogin.setVisibility(View.GONE);
                personMyScore.setText("0.00");
            }
        }
    }


    /**
     * The access token and SignUtil's token go in first, then the signature over those two entries
     * is added last, so it never covers itself; any parameter added after getSignature would not
     * be part of the signed set.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.USER_ACCESSTOKEN,RuntimeApplication.instance().getUserAccessToken());
        params.put(Constant.TOKEN,SignUtil.getToken());
        final String sign = SignUtil.getSignature(params);
        params.put(Constant.SIGNATURE,sign);

        // enqueue returns at once; Retrofit on Android delivers the callback on the main thread,
        // where initData updates the views.
        RetrofitUtils.getInstance(_mActivity,null).getService().getUserInfo(params)
                .enqueue(new Callback<BaseResp<UserInfo>>() {
                    @Override
                    public void onResponse(Call<BaseResp<UserInfo>> call, Response<BaseResp<UserInfo>> response) {
                        // A null body, which Retrofit gives for an HTTP error status, shows the
                        // network-error toast; a body whose status is not SUCCESS is dropped with
                        // no message.
                        if(response.body() != null){
                            if(response.body().getStatus() == MessageCode.SUCCESS) {
                                UserInfo userInfo = response.body().getData();
                                String json = GsonUtil.toJson(userInfo);
                                // The order is: the chat database is closed, the username is
                                // switched to the account's thirdId, the contact with nickname and
                                // avatar is saved through a new DBManager lookup, the chat login
                                // starts, and finally the JSON is stored and the header filled.
                                DBManager.getInstance(_mActivity).closeDB();
                                DbHelpUtil.getInstance().setUsername(userInfo.getThirdId());
                                EaseUser easeUser = new EaseUser(userInfo.getThirdId());
                                easeUser.setNickname(userInfo.getNickname());
                                easeUser.setAvatar(userInfo.getImg());
                                DBManager.getInstance(_mActivity).saveContact(easeUser);
                                HelpUtils.loginEM(userInfo.getThirdId(),userInfo.getThirdPwd(),userInfo.getNickname(),userInfo.getImg());  //登录环信
                                StoreUtil.save(_mActivity, Constant.USER_INFO,json);  //保存信息
                                initData(userInfo);
                            }


                        }else {
                            ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<UserInfo>> call, Throwable t) {
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }


    /**
     * Switches the header to logged-in mode and fills the avatar, nickname and score from the
     * response; the avatar goes through GlideUtil with the application instance as context.
     */
    private void initData(UserInfo userInfo) {
        tvNoLogin.setVisibility(View.GONE);//已登录
        rlHasLogin.setVisibility(View.VISIBLE);
        GlideUtil.loadImage(RuntimeApplication.instance(),userInfo.getImg(),personCivHeadportrait);
        personNickname.setText(userInfo.getNickname());
        personMyScore.setText(userInfo.getScore());
    }

    /**
     * Score mall, both settings entries, coupons and applications open directly. Every other entry
     * opens its screen only when RuntimeApplication reports a login, and otherwise opens SMS
     * login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_tv_score_mall://金豆商城
                EventBus.getDefault().post(new StartBrotherEvent(ScoreMallFragment.newInstance()));
                break;
            case R.id.person_iv_set://设置
                EventBus.getDefault().post(new StartBrotherEvent(SettingFragment.newInstance()));
                break;
            // The five status entries and "my orders" all open MyOrderFragment and differ only in
            // the int under "type": 0 all, 1 awaiting payment, 2 awaiting shipment, 3 awaiting
            // pickup, 4 awaiting receipt, 5 awaiting review. For example, tapping tv_send sends
            // type 2.
            case R.id.tv_pay://待付款
                if(RuntimeApplication.instance().isLogin()) {
                    Bundle waitPay = new Bundle();
                    waitPay.putInt("type", 1);
                    EventBus.getDefault().post(new StartBrotherEvent(MyOrderFragment.newInstance(waitPay)));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }
                break;
            case R.id.tv_send://待发货
                if(RuntimeApplication.instance().isLogin()) {

                    Bundle waitSend = new Bundle();
                    waitSend.putInt("type", 2);
                    EventBus.getDefault().post(new StartBrotherEvent(MyOrderFragment.newInstance(waitSend)));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }
                break;
            case R.id.tv_selfmention://待自提
                if(RuntimeApplication.instance().isLogin()) {

                    Bundle waitSelf = new Bundle();
                    waitSelf.putInt("type", 3);
                    EventBus.getDefault().post(new StartBrotherEvent(MyOrderFragment.newInstance(waitSelf)));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }
                break;
            case R.id.tv_receive://待收货
                if(RuntimeApplication.instance().isLogin()) {

                    Bundle waitReceive = new Bundle();
                    waitReceive.putInt("type", 4);
                    EventBus.getDefault().post(new StartBrotherEvent(MyOrderFragment.newInstance(waitReceive)));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }
                break;
            case R.id.tv_evaluate://待评价
                if(RuntimeApplication.instance().isLogin()) {

                    Bundle waitEvaluate = new Bundle();
                    waitEvaluate.putInt("type", 5);
                    EventBus.getDefault().post(new StartBrotherEvent(MyOrderFragment.newInstance(waitEvaluate)));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }
                break;
            case R.id.tv_coupon://优惠券
                EventBus.getDefault().post(new StartBrotherEvent(MyCouponFragment.newInstance()));
                break;
            case R.id.tv_shopcard://购物卡
                if(RuntimeApplication.instance().isLogin()) {

                    EventBus.getDefault().post(new StartBrotherEvent(ShopCardFragment.newInstance()));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }
                break;
            case R.id.tv_footer://足迹
                if(RuntimeApplication.instance().isLogin()) {

                    EventBus.getDefault().post(new StartBrotherEvent(FootPrintFragment.newInstance()));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }
                break;
            case R.id.tv_address://地址管理
                if(RuntimeApplication.instance().isLogin()) {
                    Bundle bundle = new Bundle();
                    // ManageAddressFragment receives "mine" under "from" in its arguments.
                    bundle.putString("from","mine");
                    EventBus.getDefault().post(new StartBrotherEvent(ManageAddressFragment.newInstance(bundle)));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }

                break;
            case R.id.tv_refund://退款售后
                if(RuntimeApplication.instance().isLogin()) {
                    EventBus.getDefault().post(new StartBrotherEvent(RefundsFragment.newInstance(new Bundle())));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }
                break;
            case R.id.tv_set://设置
                EventBus.getDefault().post(new StartBrotherEvent(SettingFragment.newInstance()));
                break;
            case R.id.ll_myscore://我的金豆
                if(RuntimeApplication.instance().isLogin()) {
                    EventBus.getDefault().post(new StartBrotherEvent(MyScoreFragment.newInstance(new Bundle())));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }
                break;
            case R.id.rl_my_order://我的订单
                if(RuntimeApplication.instance().isLogin()) {

                    Bundle waitAllOrder = new Bundle();
                    waitAllOrder.putInt("type", 0);
                    EventBus.getDefault().post(new StartBrotherEvent(MyOrderFragment.newInstance(waitAllOrder)));
                }else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                }
                break;
            case R.id.tv_application://应用
                EventBus.getDefault().post(new StartBrotherEvent(MyApplicationFragment.newInstance()));
                break;
        }
    }


    /**
     * Fetches again on every resume while a token exists, so the header shows changes made on
     * screens opened from here; on first display both initView and this method send a request.
     */
    @Override
    public void onResume() {
        super.onResume();
        //获取个人信息
        String userAccessToken = RuntimeApplication.instance().getUserAccessToken();
        if(!StringUtil.isEmpty(userAccessToken)){
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep a reference to the destroyed fragment and keep
        // delivering events to its views.
        EventBus.getDefault().unregister(this);
    }
}
