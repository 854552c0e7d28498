/*
 * Signs the user in through Alipay: a tap on the login button fetches an auth string from the
 * server and hands it to the Alipay SDK on a background thread. The SDK result comes back through
 * switchHandler. A successful authorization sends the Alipay open id to the server to check
 * whether a phone is bound. A bound account stores the returned access token, marks the app logged
 * in and posts update events; an unbound one is sent to BindPhoneFragment. switchHandler also
 * routes the login-switch dialog's choices to the SMS, WeChat or QQ screens.
 */
package com.cybelor.aoshoping.ui.fragment.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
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
import com.cybelor.aoshoping.protocol.AlipayAuthInfo;
import com.cybelor.aoshoping.protocol.AuthResult;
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

public class AlipayLoginFragment extends BaseSwipeFragment {
    public static AlipayLoginFragment newInstance() {
        return new AlipayLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view is a field shared with the base class; if an earlier inflation is still attached to
        // a parent, it is detached first so the old tree does not linger in a container while a
        // fresh one is inflated and assigned below.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_alipay_login, container, false);
        initToolBar(view);
        initView(view);
        // initToolBar and initView both search the newly inflated view, so they must run before it
        // is passed to attachToSwipeBack and returned.
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // The navigation bar is built into the parent of ll_toolbar, not into ll_toolbar itself;
        // its left arrow closes this fragment with pop().
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("支付宝登录")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                }).create();
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authLogin();
            }
        });

        view.findViewById(R.id.tv_switch_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three codes offered here matches one of the non-Alipay cases in
                // switchHandler, which performs the switch when a message with that code arrives.
                WarningDialgoManager.createLoginSwitchDialog(_mActivity, MessageWhat.MESSAGE_CODE_QQ_LOGIN, MessageWhat.MESSAGE_CODE_SMS_LOGIN, MessageWhat.MESSAGE_CODE_WECHAT_LOGIN, switchHandler);
            }
        });
        // The consent line is plain prefix text followed by the bracketed title, which is
        // underlined, bolded and coloured black across its full length; EXCLUSIVE_EXCLUSIVE stops
        // the styling from stretching onto text appended later.
        TextView tvProtocol = (TextView) view.findViewById(R.id.tv_protocol);
        tvProtocol.append("登录即已阅读并同意");
        SpannableString spannableString = new SpannableString("《用户服务协议与隐私政策》");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.append(spannableString);
        // The listener sits on the whole TextView, so a tap on the prefix opens the agreement page
        // just as a tap on the title does.
        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "服务协议与隐私政策");
                bundle.putString("url", Constant.PROTOCOL);
                EventBus.getDefault().post(new StartBrotherEvent(WebFragment.newInstance(bundle)));
            }
        });
    }

    private void authLogin() {
        Map<String, Object> para = new HashMap<>();
        // The request sends no parameters. Only a reply with a body and a SUCCESS status leads on
        // to the SDK, with the auth string in data passed unchanged to gotoAuth. A transport
        // failure shows SERVER_ERROR.
        RetrofitUtils.getInstance(_mActivity, null).getService().aliplayAuthLogin().enqueue(new Callback<BaseResp<AlipayAuthInfo>>() {
            @Override
            public void onResponse(Call<BaseResp<AlipayAuthInfo>> call, Response<BaseResp<AlipayAuthInfo>> response) {
              if (response.body() != null && response.body().getStatus() == MessageCode.SUCCESS){
                  String authInfo = response.body().getData().getStr();
                  gotoAuth(authInfo);
              }
            }

            @Override
            public void onFailure(Call<BaseResp<AlipayAuthInfo>> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);

            }
        });
    }
    /**
     * This is the what code for SDK results sent to switchHandler. Because it shares a switch with
     * the MessageWhat codes, a clash with any of them would stop the class compiling.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * authV2 blocks until the user finishes in the Alipay SDK, so each call runs on a new thread.
     * The result map travels back in a Message, letting switchHandler update the UI on the
     * Handler's own thread.
     */
    private void gotoAuth(final String authInfo){
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(_mActivity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                switchHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    /**
     * Asks the server whether the Alipay open id already has a phone. type 3 goes into the signed
     * request as an Integer but into BindPhoneFragment's bundle as the string "3".
     */
    private void judgeIsBindPhone(String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put("openid", uid);
        params.put("type",3);
        // The signature is computed over the map as it stands at this point, holding token, openid
        // and type. The signature key is added only afterwards, so it is not part of its own
        // input.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity, null).getService().loginIsBindPhone(params).enqueue(new Callback<BaseResp<LoginIsBindPhoneBean>>() {
            @Override
            public void onResponse(Call<BaseResp<LoginIsBindPhoneBean>> call, Response<BaseResp<LoginIsBindPhoneBean>> response) {
                // A missing body shows SERVER_ERROR, and a non-SUCCESS status shows the server's
                // own msg. On SUCCESS, getData() is read without a null check.
                if (response.body() == null) {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                    return;
                }
                if (response.body().getStatus() == MessageCode.SUCCESS) {
                    // A non-empty phone means the account is already bound. The access token is
                    // saved, the app-wide login flag is set, and the user-info and login-success
                    // events are posted, all before this screen closes.
                    if (!TextUtils.isEmpty(response.body().getData().getPhone())) {
                        hideSoftInput();
                        StoreUtil.save(_mActivity, Constant.USER_ACCESSTOKEN, response.body().getData().getUserAccessToken());
                        RuntimeApplication.instance().setLogin(true);
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_USERINFO, ""));
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_WEB_LOGIN_SUCCESS, ""));
                        pop();
                    } else {
                        // With no phone, this screen is popped first, and BindPhoneFragment is
                        // started with the open id so binding can finish there.
                        pop();
                        Bundle bundle = new Bundle();
                        bundle.putString("openid", uid);
                        bundle.putString("type", "3");
                        EventBus.getDefault().post(new StartBrotherEvent(BindPhoneFragment.newInstance(bundle)));
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResp<LoginIsBindPhoneBean>> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    /**
     * This Handler is built with the single-argument constructor, so it uses the Looper of the
     * thread that creates this fragment. Auth results from the worker thread and dialog choices
     * are both handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler switchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The bind check is only started here, so the success toast appears
                        // without waiting for the server's reply.
                        judgeIsBindPhone(authResult.getAlipayOpenId());
                        ToastUtil.showToastMsg(_mActivity,"授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.showToastMsg(_mActivity,"授权失败");
                    }
                    break;
                // Each switch case pops this screen before posting the next one, so the chosen
                // login screen takes this one's place.
                case MessageWhat.MESSAGE_CODE_SMS_LOGIN:
                    pop();
                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    break;
                case MessageWhat.MESSAGE_CODE_WECHAT_LOGIN:
                    pop();
                    EventBus.getDefault().post(new StartBrotherEvent(WechatLoginFragment.newInstance()));
                    break;
                case MessageWhat.MESSAGE_CODE_QQ_LOGIN:
                    pop();
                    EventBus.getDefault().post(new StartBrotherEvent(QQLoginFragment.newInstance()));
                    break;


                default:
                    break;
            }
            // Returning false passes the message on to the Handler's own handleMessage, which this
            // plain Handler does not override.
            return false;
        }
    });


}
