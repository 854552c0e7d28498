/*
 * Edits one shipping address or creates a new one, depending on whether onCreate finds type "edit"
 * and loads an AddressBean from "bean". In edit mode the fields are prefilled and the delete
 * button is shown. The save button checks that all six fields are filled, in form order, before
 * save posts them with the token and the user access token. save and delete both pass their call
 * to request, which on success posts the address-update event and pops the fragment; on a
 * need-login reply it asks for the SMS login page instead.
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
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.protocol.AddressBean;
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
 * @Description: 新增/编辑收货地址，空bundle为新增，type为"edit"时带bean编辑
 */
public class NewAddressFragment extends BaseSwipeFragment {

    /**
     * Six inputs in form order. The checks in initView test them in this same order and stop at
     * the first empty one.
     */
    private ClearEditText et_receiver, et_phone, et_province, et_city, et_country, et_detail;
    private TextView tv_save, tv_delete;
    /** 编辑的地址，新增时为null */
    private AddressBean bean;

    public static NewAddressFragment newInstance(Bundle bundle) {
        NewAddressFragment fragment = new NewAddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the "" default, a bundle without "type" takes the add path; only the exact value
        // "edit" loads the bean.
        if ("edit".equals(getArguments().getString("type", ""))) {
            bean = (AddressBean) getArguments().getSerializable("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_new_address, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent());
        // The title depends on bean, which onCreate has already set, because this runs from
        // onCreateView.
        builder.setCenterColor(R.color.white).setCenterText(bean == null ? "新增地址" : "编辑地址").setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        builder.create();
    }

    @Override
    public void initView(View view) {
        et_receiver = (ClearEditText) view.findViewById(R.id.et_receiver);
        et_phone = (ClearEditText) view.findViewById(R.id.et_phone);
        et_province = (ClearEditText) view.findViewById(R.id.et_province);
        et_city = (ClearEditText) view.findViewById(R.id.et_city);
        et_country = (ClearEditText) view.findViewById(R.id.et_country);
        et_detail = (ClearEditText) view.findViewById(R.id.et_detail);
        tv_save = (TextView) view.findViewById(R.id.tv_save);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        // Only edit mode copies the bean into the inputs and makes the delete button visible; in
        // add mode its visibility stays as the layout defines it.
        if (bean != null) {
            et_receiver.setText(bean.getReceiver());
            et_phone.setText(bean.getPhone());
            et_province.setText(bean.getProvince());
            et_city.setText(bean.getCity());
            et_country.setText(bean.getCountry());
            // The detail input maps to the bean's site field, and save sends it back under "site".
            et_detail.setText(bean.getSite());
            tv_delete.setVisibility(View.VISIBLE);
        }
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check shows a prompt naming the first missing field and returns. For
                // example, with the receiver filled but the phone empty, only 请输入手机号 is shown and
                // no request is sent.
                if (StringUtil.isBlank(et_receiver.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入收货人");
                    return;
                }
                if (StringUtil.isBlank(et_phone.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入手机号");
                    return;
                }
                if (StringUtil.isBlank(et_province.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入省份");
                    return;
                }
                if (StringUtil.isBlank(et_city.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入城市");
                    return;
                }
                if (StringUtil.isBlank(et_country.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入区县");
                    return;
                }
                if (StringUtil.isBlank(et_detail.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入详细地址");
                    return;
                }
                // Reached only when all six inputs pass the blank checks.
                save();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
    }

    private void save() {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        // In edit mode the request also carries the bean's id; in add mode no id is sent, and the
        // two requests are otherwise built the same way.
        if (bean != null) {
            params.put("id", bean.getId());
        }
        params.put("receiver", et_receiver.getText().toString());
        params.put("phone", et_phone.getText().toString());
        params.put("province", et_province.getText().toString());
        params.put("city", et_city.getText().toString());
        params.put("country", et_country.getText().toString());
        params.put("site", et_detail.getText().toString());
        // Put after every other parameter so the signature is computed over all of them.
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        request(RetrofitUtils.getInstance(_mActivity, null).getService().editAddressInfo(params));
    }

    private void delete() {
        Map<String, Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        // Reads the bean's id, so delete needs edit mode, the only mode in which this fragment
        // makes the button visible.
        params.put("id", bean.getId());
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        request(RetrofitUtils.getInstance(_mActivity, null).getService().deleteAddressById(params));
    }

    /**
     * 保存和删除共用：成功后通知地址列表刷新(1000001)并关闭
     */
    private void request(Call<BaseResp> call) {
        // The loading indicator is shown before the call and stopped first in each callback.
        showLoading();
        call.enqueue(new Callback<BaseResp>() {
            @Override
            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                stopLoading();
                if (response.body() != null) {
                    // Success is judged by status, while the need-login branch below checks code,
                    // a separate field of the reply.
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                        EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_ADDRESS, ""));
                        pop();
                    } else if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                        // The login page is requested through the bus; this fragment is not popped
                        // and keeps what was entered.
                        EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                    } else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    // A null body, as Retrofit gives for a non-2xx reply, shows the fixed server
                    // error text.
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp> call, Throwable t) {
                stopLoading();
                // No reply arrived at all, so the fixed network error text is shown and the form
                // stays open.
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }
}
