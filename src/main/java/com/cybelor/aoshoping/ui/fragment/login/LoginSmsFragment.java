/*
 * Signs the user in with a phone number and a text-message code. The get-code button sends a
 * signed request and, on a SUCCESS reply, starts the timeCount countdown bound to that button.
 * Once both fields are non-blank, the login button sends the phone and code. On success it saves
 * the returned access token, sets the app's login flag and posts user-info and login-success
 * events. switchHandler turns the login-switch dialog's choices into a move to the WeChat, Alipay
 * or QQ screen, replacing this one.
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
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.cybelor.aoshoping.protocol.LoginData;
import com.cybelor.aoshoping.ui.fragment.WebFragment;
import com.cybelor.aoshoping.util.StoreUtil;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.TimeCount;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.ClearEditText;
import com.cybelor.aoshoping.view.WarningDialgoManager;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginSmsFragment extends BaseSwipeFragment {

    /**
     * timeCount is created in initView and bound to tvGetVerify on each code request;
     * onDestroyView cancels it, so it never outlives the view.
     */
    private TimeCount timeCount;
    private ClearEditText et_phone, etVerify;
    private TextView tvGetVerify;

    public static LoginSmsFragment newInstance() {
        return new LoginSmsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any earlier view still held by a parent is detached before a new one is inflated into
        // the shared view field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_sms_login, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // The toolbar is placed in the parent of ll_toolbar; its back arrow pops this fragment.
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("短信登录")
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
        // A new TimeCount is made for each inflated view, so a countdown from an earlier view is
        // never reused. The fields below are looked up in the view just inflated.
        timeCount = new TimeCount(60000, 1000);
        et_phone = view.findViewById(R.id.et_phone);
        etVerify = view.findViewById(R.id.et_verify);
        tvGetVerify = view.findViewById(R.id.tv_getVerify);
        tvGetVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone field is checked here. setView ties the countdown to this button
                // before the request, but the countdown itself starts only when getVerify receives
                // a SUCCESS status.
                if (StringUtil.isBlank(et_phone.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入手机号码");
                } else {
                    timeCount.setView(tvGetVerify);
                    getVerify();
                }
            }
        });

        view.findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked before the code, so with both fields empty only the phone
                // prompt shows. submit runs only when both are non-blank.
                if (StringUtil.isBlank(et_phone.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入手机号码");
                } else if (StringUtil.isBlank(etVerify.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入验证码");
                } else {
                    submit();
                }

            }
        });

        view.findViewById(R.id.tv_switch_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three codes passed here match the three cases of switchHandler, with the
                // Alipay code offered in place of this screen's own SMS option.
                WarningDialgoManager.createLoginSwitchDialog(_mActivity, MessageWhat.MESSAGE_CODE_QQ_LOGIN, MessageWhat.MESSAGE_CODE_ALIPAY_LOGIN, MessageWhat.MESSAGE_CODE_WECHAT_LOGIN, switchHandler);
            }
        });
        // The prefix is plain text and the bracketed title is styled across its whole length. The
        // click listener covers the whole TextView, so either part opens the agreement page.
        TextView tvProtocol = (TextView) view.findViewById(R.id.tv_protocol);
        tvProtocol.append("登录即已阅读并同意");
        SpannableString spannableString = new SpannableString("《用户服务协议与隐私政策》");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.append(spannableString);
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

    private void submit() {
        // The signature is computed over the map once code, phone, token and type are in it, and
        // before its own key is added. Moving any put after this line would change what gets
        // signed.
        Map<String, Object> params = new HashMap<>();
        params.put("code", etVerify.getText().toString());
        params.put("phone", et_phone.getText().toString());
        params.put("token", SignUtil.getToken());
        params.put("type", Constant.REGIST_TYPE);
        params.put("signature", SignUtil.getSignature(params));
        // Both callbacks call stopLoading as their first step, so the indicator clears on every
        // outcome, including transport failure.
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().smsLogin(params).enqueue(new Callback<BaseResp<LoginData>>() {
            @Override
            public void onResponse(Call<BaseResp<LoginData>> call, Response<BaseResp<LoginData>> response) {
                stopLoading();
                if (null != response.body()) {
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        // On SUCCESS the screen is popped before the token is stored and the
                        // events posted. getData() is read without a null check.
                        hideSoftInput();
                        pop();
                        LoginData loginData = response.body().getData();
                        StoreUtil.save(_mActivity, Constant.USER_ACCESSTOKEN, loginData.getUserAccessToken());
                        RuntimeApplication.instance().setLogin(true);
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_USERINFO, ""));
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_WEB_LOGIN_SUCCESS, ""));
                    } else {
                        // A non-SUCCESS status shows the server's msg. A missing body shows
                        // SERVER_ERROR, and a transport failure shows NET_ERROR.
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }

            }

            @Override
            public void onFailure(Call<BaseResp<LoginData>> call, Throwable t) {
                stopLoading();
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }

    private void getVerify() {
        // This follows the same signing order as submit: phone, token and type are in the map
        // before the signature is computed, and no code is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", et_phone.getText().toString());
        params.put("token", SignUtil.getToken());
        params.put("type", Constant.REGIST_TYPE);
        params.put("signature", SignUtil.getSignature(params));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().getVerifyCode(params).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (null != response.body()) {
                    // The server's msg is toasted for every status that arrives with a body, but
                    // only SUCCESS starts the countdown. A failed request therefore leaves the
                    // button as it was.
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        timeCount.start();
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
     * This Handler uses the Looper of the thread that creates the fragment. Each case pops this
     * screen before posting the chosen login screen, so the screens replace one another rather
     * than piling up.
     */
    @SuppressLint("HandlerLeak")
    private Handler switchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MessageWhat.MESSAGE_CODE_WECHAT_LOGIN:
                    pop();
                    EventBus.getDefault().post(new StartBrotherEvent(WechatLoginFragment.newInstance()));
                    break;
                case MessageWhat.MESSAGE_CODE_ALIPAY_LOGIN:
                    pop();
                    EventBus.getDefault().post(new StartBrotherEvent(AlipayLoginFragment.newInstance()));
                    break;
                case MessageWhat.MESSAGE_CODE_QQ_LOGIN:
                    pop();
                    EventBus.getDefault().post(new StartBrotherEvent(QQLoginFragment.newInstance()));
                    break;


                default:
                    break;
            }
            // Returning false hands the message on to the Handler's own handleMessage, which this
            // plain Handler does not override, so nothing further runs.
            return false;
        }
    });

    /**
     * timeCount is assigned in initView, which onCreateView calls for each view, so it is set
     * whenever a view has been created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown holds this view's button; it ends with the view.
        timeCount.cancel();
    }
}
