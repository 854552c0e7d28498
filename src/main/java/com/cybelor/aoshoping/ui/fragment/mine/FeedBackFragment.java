/*
 * Collects a name, a contact number, a message and an optional address, checks the three required
 * fields when submit is tapped, and posts them as a signed map to the feedback endpoint.
 * onCreateView inflates the layout, then initToolBar wires the back arrow and initView wires the
 * submit button, which calls submit only after every check passes. The server reply decides
 * whether the fragment closes itself, routes to the SMS login screen through EventBus, or only
 * shows the server's message.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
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
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.ClearEditText;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 反馈意见
 */
public class FeedBackFragment extends BaseSwipeFragment {

    /**
     * et_address has no check on submit, so it can be sent as an empty string; the other three
     * fields are required.
     */
    private ClearEditText et_name,et_phone,et_leave,et_address;
    private TextView tv_submit;

    public static FeedBackFragment newInstance() {
        FeedBackFragment fragment = new FeedBackFragment();
        return fragment;
    }

    /**
     * A view left over from an earlier call is detached from its old parent before a new one is
     * inflated, because a view can belong to only one parent; the result is wrapped by
     * attachToSwipeBack.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_feedback, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // The navigation bar is built inside the parent of ll_toolbar, and its left arrow pops
        // this fragment.
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent());
        builder.setCenterColor(R.color.white).setCenterText("意见反馈").setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        builder.create();
    }

    @Override
    public void initView(View view) {
        et_name = (ClearEditText) view.findViewById(R.id.et_name);
        et_phone = (ClearEditText) view.findViewById(R.id.et_phone);
        et_leave = (ClearEditText) view.findViewById(R.id.et_leave);
        et_address = (ClearEditText) view.findViewById(R.id.et_address);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order name, phone, message, and the first blank field shows
                // its toast and returns, so only one prompt appears per tap.
                if (StringUtil.isBlank(et_name.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入姓名");
                    return;
                }
                if (StringUtil.isBlank(et_phone.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入联系方式");
                    return;
                }
                if (StringUtil.isBlank(et_leave.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入留言内容");
                    return;
                }
                submit();
            }
        });
    }

    private void submit() {

        Map<String, Object> params = new HashMap<>();
        // The token, the access token and the form fields all go into one map before getSignature
        // is called.
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        params.put("realname", et_name.getText().toString());
        params.put("phone", et_phone.getText().toString());
        params.put("addr", et_address.getText().toString());
        params.put("content", et_leave.getText().toString());
        // This line must stay last, so that the map passed to getSignature already holds every
        // other entry; a key added after it would be sent but would not be part of what was
        // signed.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));

        // Each showLoading is matched by a stopLoading in both onResponse and onFailure, so the
        // indicator is cleared on every outcome.
        showLoading();

        RetrofitUtils.getInstance(_mActivity, null).getService().feedback(params).enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (response.body() != null) {
                    // Success is judged by getStatus, but the login redirect is judged by getCode;
                    // on success the fragment closes itself.
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        pop();
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    }
                    // The server message is shown for every non-null body: after a successful pop,
                    // after the login redirect, and on any other status.
                    ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                } else {
                    // Retrofit gives a null body for non-2xx replies or an empty body, and this
                    // shows the generic server error.
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                stopLoading();
                // onFailure covers transport errors such as no connection or a timeout, which show
                // the network error text instead.
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }
}
