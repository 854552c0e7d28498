/*
 * Binds a phone number to the account: the user enters a phone, requests an SMS code, then submits
 * the phone and the code. getVerify and submit each build a signed parameter map, show the loading
 * state and enqueue a Retrofit call. Their callbacks clear the loading state and handle three
 * outcomes: success, a need-login code that opens LoginSmsFragment through EventBus, or a toast. A
 * successful bind stores the returned user access token, sets the application's login flag, posts
 * a user-info refresh event and pops this page. The countdown on the get-code button starts only
 * after the server accepts a code request, and it is cancelled when the view is destroyed.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.LoginIsBindPhoneBean;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.StoreUtil;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.TimeCount;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.ClearEditText;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindPhoneFragment extends BaseSwipeFragment {

    /**
     * Countdown for the get-code button. It is created in initView, bound to the button on each
     * click, started only after a successful code request and cancelled in onDestroyView.
     */
    private TimeCount timeCount;

    private ClearEditText et_phone, etVerify;

    private TextView tvGetVerify;

    /**
     * Read from the arguments in onCreate and sent with the bind request only when type is
     * non-empty.
     */
    private String openid = "";

    /**
     * Argument that picks the request shape in submit: "1", "2" or "3" send openid and this type,
     * while an empty value sends Constant.BIND_TYPE and no openid.
     */
    private String type = "";

    /**
     * args must not be null, because onCreate reads from getArguments() without a check; its
     * "openid" and "type" strings fall back to "" when absent.
     */
    public static BindPhoneFragment newInstance(Bundle args) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openid = getArguments().getString("openid", "");
        type = getArguments().getString("type", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier creation is detached from its old parent before a new one is
        // inflated and assigned in its place.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_bind_phone, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white).setCenterText("绑定手机号")
                .setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                })
                .create();
    }

    @Override
    public void initView(View view) {
        // The 60000 and 1000 passed here set the countdown's length and step; the countdown is not
        // started here.
        timeCount = new TimeCount(60000, 1000);
        et_phone = (ClearEditText) view.findViewById(R.id.et_phone);
        etVerify = (ClearEditText) view.findViewById(R.id.et_verify);
        tvGetVerify = (TextView) view.findViewById(R.id.tv_getVerify);
        tvGetVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness of the phone is checked, with no format check. The button is
                // bound to the countdown before the request so that a successful response can
                // start it.
                if (StringUtil.isBlank(et_phone.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入手机号码");
                    return;
                }
                timeCount.setView(tvGetVerify);
                getVerify();
            }
        });
        view.findViewById(R.id.tv_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone is checked first, then the code; the first blank one shows a toast and
                // stops, so submit runs only with both filled.
                if (StringUtil.isBlank(et_phone.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入手机号码");
                    return;
                }
                if (StringUtil.isBlank(etVerify.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入验证码");
                    return;
                }
                submit();
            }
        });
    }

    private void submit() {
        Map<String, Object> map = new HashMap<>();
        // For type "2", for example, the map holds code, phone, token, openid and type "2",
        // followed by the signature; the "1" and "3" branches put the same fields.
        if (type.equals("1")) {
            map.put("code", etVerify.getText().toString());
            map.put("phone", et_phone.getText().toString());
            map.put("token", SignUtil.getToken());
            map.put("openid", openid);
            map.put("type", type);
            // The signature is put after every other field, so it is computed over the map as
            // filled so far; a new field must be put above this line to be included.
            map.put("signature", SignUtil.getSignature(map));
        }

        if (type.equals("2")) {
            map.put("code", etVerify.getText().toString());
            map.put("phone", et_phone.getText().toString());
            map.put("token", SignUtil.getToken());
            map.put("openid", openid);
            map.put("type", type);
            map.put("signature", SignUtil.getSignature(map));
        }

        if (type.equals("3")) {
            map.put("code", etVerify.getText().toString());
            map.put("phone", et_phone.getText().toString());
            map.put("token", SignUtil.getToken());
            map.put("openid", openid);
            map.put("type", type);
            map.put("signature", SignUtil.getSignature(map));
        }

        // An empty type means no openid is sent: the map omits it and uses Constant.BIND_TYPE as
        // the type, the same type getVerify uses for the code request.
        if (TextUtils.isEmpty(type)) {
            map.put("code", etVerify.getText().toString());
            map.put("phone", et_phone.getText().toString());
            map.put("token", SignUtil.getToken());
            map.put("type", Constant.BIND_TYPE);
            map.put("signature", SignUtil.getSignature(map));
        }
        // Every callback path below calls stopLoading first, so the loading state ends on any
        // response or failure.
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService()
                .bindPhone(map)
                .enqueue(new Callback<BaseResp<LoginIsBindPhoneBean>>() {
                    @Override
                    public void onResponse(Call<BaseResp<LoginIsBindPhoneBean>> call, Response<BaseResp<LoginIsBindPhoneBean>> response) {
                        stopLoading();
                        if (response.body() != null) {

                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // On success the returned user access token is stored, the
                                // application's login flag is set to true and a
                                // MESSAGE_CODE_UPDATE_USERINFO event is posted, in that order,
                                // before the page is popped.
                                LoginIsBindPhoneBean data = response.body().getData();
                                //保存UserAccessToken
                                StoreUtil.save(_mActivity, Constant.USER_ACCESSTOKEN, data.getUserAccessToken());

                                RuntimeApplication.instance().setLogin(true);

                                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_USERINFO, ""));

                                pop();

                            } else {

                                // A need-login code opens LoginSmsFragment through a
                                // StartBrotherEvent instead of showing the server message; any
                                // other failure shows that message as a toast.
                                if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                                } else {
                                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                                }
                            }
                        } else {
                            // Retrofit leaves the body null for non-2xx responses, and those get
                            // the generic server error.
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp<LoginIsBindPhoneBean>> call, Throwable t) {
                        stopLoading();
                        // onFailure covers transport errors such as no connection, and shows the
                        // generic network error.
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getVerify() {
        // Requests an SMS code for the typed phone, always with Constant.BIND_TYPE regardless of
        // this page's type argument, and adds the signature last.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", et_phone.getText().toString());
        map.put("token", SignUtil.getToken());
        map.put("type", Constant.BIND_TYPE);
        map.put("signature", SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService()
                .getVerifyCode(map)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        stopLoading();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // The countdown starts only when the server accepts the request,
                                // so a rejected request leaves it idle.
                                timeCount.start();
                            } else {
                                if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                                }
                            }
                            // The server message is toasted for every non-null body, whether it
                            // reports success, need-login or another failure.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown holds this view's button; it ends with the view.
        timeCount.cancel();
    }
}
