/*
 * Drives sign-in through QQ. A tap on the login button asks the Umeng share SDK for QQ platform
 * info, and authListener passes the returned uid to judgeIsBindPhone. That method sends a signed
 * request asking the server whether this openid already has a phone bound. If it does, the
 * returned access token is stored, the app is marked logged in and events announce it; otherwise
 * the user is sent to BindPhoneFragment. switchHandler swaps this screen for another login screen
 * picked in a dialog, and each new screen is opened by posting a StartBrotherEvent on the default
 * EventBus.
 */
package com.cybelor.aoshoping.ui.fragment.login;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.common.MessageWhat;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.LoginIsBindPhoneBean;
import com.cybelor.aoshoping.ui.fragment.WebFragment;
import com.cybelor.aoshoping.ui.fragment.mine.BindPhoneFragment;
import com.cybelor.aoshoping.util.StoreUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.WarningDialgoManager;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QQLoginFragment extends BaseSwipeFragment {

    /**
     * Takes no arguments; the QQ identity comes from the SDK at login time, so the fragment needs
     * no Bundle.
     */
    public static QQLoginFragment newInstance() {
        return new QQLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field can still hold a layout from an earlier onCreateView; it is detached from
        // its old parent before the field is replaced by a fresh inflation.
        if (view != null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_qq_login, container, false);
        initToolBar(view);
        initView(view);
        // The caller receives whatever attachToSwipeBack returns, not the inflated layout
        // directly.
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // The builder gets the parent of ll_toolbar as its container, and the left arrow pops this
        // fragment.
        new DefaultNavigation
                .DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("QQ登录")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pop();
                    }
                })
                .create();
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SDK reports back asynchronously through authListener; nothing else happens
                // on this tap.
                UMShareAPI.get(_mActivity).getPlatformInfo(_mActivity, SHARE_MEDIA.QQ, authListener);
            }
        });
        view.findViewById(R.id.tv_switch_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is given the three login codes other than QQ along with
                // switchHandler, whose callback maps the chosen code to a screen.
                WarningDialgoManager.createLoginSwitchDialog(_mActivity , MessageWhat.MESSAGE_CODE_WECHAT_LOGIN , MessageWhat.MESSAGE_CODE_SMS_LOGIN , MessageWhat.MESSAGE_CODE_ALIPAY_LOGIN , switchHandler);
            }
        });

        TextView tvProtocol = (TextView) view.findViewById(R.id.tv_protocol);
        // The plain lead-in is appended before the styled title, so only the title carries the
        // underline, bold and black spans.
        tvProtocol.append("登录即已阅读并同意");
        SpannableString str = new SpannableString("《用户服务协议与隐私政策》");
        str.setSpan(new UnderlineSpan(), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //加粗
        str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //颜色
        tvProtocol.append(str);
        // The listener is on the whole TextView, so tapping the lead-in text also opens the
        // agreement page.
        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebFragment receives its page title and Constant.PROTOCOL as the url through
                // this Bundle.
                Bundle bundle = new Bundle();
                bundle.putString("title","服务协议与隐私政策");
                bundle.putString("url", Constant.PROTOCOL);
                EventBus.getDefault().post(new StartBrotherEvent(WebFragment.newInstance(bundle)));
            }
        });
    }
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler switchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MessageWhat.MESSAGE_CODE_WECHAT_LOGIN:
                    // This screen is popped before the new one is requested, so the chosen login
                    // screen takes its place rather than stacking above it.
                    pop();
                    EventBus.getDefault().post(new StartBrotherEvent(WechatLoginFragment.newInstance()));
                    break;
                case MessageWhat.MESSAGE_CODE_SMS_LOGIN:
                    pop();
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    break;
                case MessageWhat.MESSAGE_CODE_ALIPAY_LOGIN:
                    pop();
                    EventBus.getDefault().post(new StartBrotherEvent(AlipayLoginFragment.newInstance()));
                    break;
            }
            // Returning false lets Handler.handleMessage run after this callback as well; the base
            // Handler does nothing there.
            return false;
        }
    });
    /**
     * Only onComplete moves the login forward; onError and onCancel show a toast and leave the
     * user on this screen.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            ToastUtil.showToastMsg(_mActivity, "授权登录成功");
            // The platform uid is the only value passed on; the server checks it as the openid.
            String openid = map.get("uid");
            String nickName = map.get("name");
            String sex = map.get("gender");
            String portrait = map.get("iconurl");
            judgeIsBindPhone(openid);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastUtil.showToastMsg(_mActivity, "授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtil.showToastMsg(_mActivity, "取消授权");
        }
    };


    /**
     * 判断是否绑定手机号
     * type:1微信，2,QQ
     */
    private void judgeIsBindPhone(final String openId){
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put("openid",openId);
        map.put("type",2);
        // The signature is computed from the map as filled so far, so it has to be put after the
        // token, openid and type.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        // getInstance is passed null as its second argument; the request runs asynchronously and
        // one of the two callbacks below handles the result.
        RetrofitUtils.getInstance(_mActivity,null).getService()
                .loginIsBindPhone(map)
                .enqueue(new Callback<BaseResp<LoginIsBindPhoneBean>>() {
                    @Override
                    public void onResponse(Call<BaseResp<LoginIsBindPhoneBean>> call, Response<BaseResp<LoginIsBindPhoneBean>> response) {
                        // There are three outcomes: success with a phone logs the user in, success
                        // without one leads to phone binding, and any other status shows the
                        // server's message.
                        if (response.body().getStatus() == MessageCode.SUCCESS){
                            // TextUtils.isEmpty treats both null and "" as empty, so a missing
                            // phone also takes the binding branch.
                            if (!TextUtils.isEmpty(response.body().getData().getPhone())){
                                hideSoftInput();
                                // Saves the server's user access token under
                                // Constant.USER_ACCESSTOKEN, then flags the application as logged
                                // in and posts two events with empty payloads for the user-info
                                // update and the login success.
                                StoreUtil.save(_mActivity, Constant.USER_ACCESSTOKEN,response.body().getData().getUserAccessToken());
                                RuntimeApplication.instance().setLogin(true);
                                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_USERINFO, ""));
                                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_WEB_LOGIN_SUCCESS, ""));
                                pop();
                            }else {
                                // Pops this screen and opens BindPhoneFragment with the openid and
                                // type, so the binding screen can finish the QQ login; type goes
                                // in as the string "2", while the request sent the integer 2.
                                pop();
                                Bundle bundle = new Bundle();
                                bundle.putString("openid",openId);
                                bundle.putString("type", "2");
                                EventBus.getDefault().post(new StartBrotherEvent(BindPhoneFragment.newInstance(bundle)));
                            }
                        }else {
                            ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<LoginIsBindPhoneBean>> call, Throwable t) {
                        // A transport failure shows the generic Constant.NET_ERROR text and makes
                        // no retry.
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }
}
