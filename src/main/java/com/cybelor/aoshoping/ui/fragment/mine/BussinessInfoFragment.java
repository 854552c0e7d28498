/*
 * Shows and submits the merchant's company details: company name, registration number, legal
 * representative, that person's ID card number and phone. Once the inputs are bound, loadData
 * fetches any saved details with the user access token and fills the five inputs through initData.
 * The submit button validates the fields in a fixed order, then submit sends them in a signed
 * request. A successful submit shows a dialog whose handler closes the page and calls
 * RuntimeApplication.saveUserInfo at once. In both requests a need-login code opens
 * LoginSmsFragment through EventBus.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cybelor.aoshoping.protocol.BusinessInfoBean;
import com.cybelor.aoshoping.ui.fragment.login.LoginSmsFragment;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.util.Utility;
import com.cybelor.aoshoping.view.ClearEditText;
import com.cybelor.aoshoping.view.WarningDialgoManager;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BussinessInfoFragment extends BaseSwipeFragment {

    /**
     * Inputs for company, business_code, corporate, idcard and sphone, in that order, matching the
     * keys submit sends and the getters initData reads.
     */
    private ClearEditText et_name, et_regist, et_fr, et_frcardno, et_frphone;

    private TextView tv_submit;

    /**
     * Last details returned by loadData. It stays null when the server sends no data, and initData
     * is then not called.
     */
    private BusinessInfoBean bean;

    public static BussinessInfoFragment newInstance(Bundle args) {
        BussinessInfoFragment fragment = new BussinessInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_business_info, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white).setCenterText("完善商家信息")
                .setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden before popping because this page holds five text
                        // inputs, any of which may still have focus.
                        hideSoftInput();
                        pop();
                    }
                })
                .create();
    }

    @Override
    public void initView(View view) {
        et_name = (ClearEditText) view.findViewById(R.id.et_name);
        et_regist = (ClearEditText) view.findViewById(R.id.et_regist);
        et_fr = (ClearEditText) view.findViewById(R.id.et_fr);
        et_frcardno = (ClearEditText) view.findViewById(R.id.et_frcardno);
        et_frphone = (ClearEditText) view.findViewById(R.id.et_frphone);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure with a toast. The ID card
                // and the phone each get an empty check and then a format check through Utility,
                // so a value that is entered but invalid gets its own message.
                if (StringUtil.isEmpty(et_name.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入公司名称");
                    return;
                }
                if (StringUtil.isEmpty(et_regist.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入公司注册号");
                    return;
                }
                if (StringUtil.isEmpty(et_fr.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入公司法人");
                    return;
                }
                if (StringUtil.isEmpty(et_frcardno.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入公司法人身份证号");
                    return;
                }
                if (!Utility.isValidateIdCard(et_frcardno.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入公司有效的法人身份证号");
                    return;
                }

                if (StringUtil.isEmpty(et_frphone.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入公司注册手机号");
                    return;
                }

                if (!Utility.isMobileNO(et_frphone.getText().toString())) {
                    ToastUtil.showToastMsg(_mActivity, "请输入公司有效的注册手机号");
                    return;
                }

                submit();

            }
        });
        // Loads saved details as soon as the view is built; when the response arrives, initData
        // fills the inputs bound above.
        loadData();
    }

    private void initData() {
        // Overwrites whatever the user has already typed with the server values, field for field.
        et_name.setText(bean.getCompany());
        et_regist.setText(bean.getBusiness_code());
        et_fr.setText(bean.getCorporate());
        et_frcardno.setText(bean.getIdcard());
        et_frphone.setText(bean.getSphone());
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        // The signature is computed over the token and the user access token and is put last.
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService()
                .getBusinessInfo(map)
                .enqueue(new Callback<BaseResp<BusinessInfoBean>>() {
                    @Override
                    public void onResponse(Call<BaseResp<BusinessInfoBean>> call, Response<BaseResp<BusinessInfoBean>> response) {
                        stopLoading();
                        if (response.body() != null) {
                            // A success with null data leaves the inputs as they are and shows no
                            // message.
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                if (response.body().getData() != null) {
                                    bean = response.body().getData();
                                    initData();
                                }
                            } else {
                                if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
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
                    public void onFailure(Call<BaseResp<BusinessInfoBean>> call, Throwable t) {
                        stopLoading();
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    private void submit() {
        Map<String, Object> map = new HashMap<>();
        // The signature at the end is computed after the five form fields are added, so they are
        // included in it.
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put("company", et_name.getText().toString());
        map.put("business_code", et_regist.getText().toString());
        map.put("corporate", et_fr.getText().toString());
        map.put("idcard", et_frcardno.getText().toString());
        map.put("sphone", et_frphone.getText().toString());
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService()
                .submitBusinessInfo(map)
                .enqueue(new Callback<BaseResp>() {
                    @Override
                    public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {
                        stopLoading();
                        if (response.body() != null) {
                            if (response.body().getStatus() == MessageCode.SUCCESS) {
                                // The dialog gets successHandler so that it can close this page
                                // later; saveUserInfo is called right away, not when the dialog is
                                // dismissed.
                                WarningDialgoManager.createBusinessSubmitSuccess(_mActivity, successHandler);
                                RuntimeApplication.instance().saveUserInfo();
                            } else {
                                if (response.body().getCode() == MessageCode.MESSAGE_CODE_NEED_LOGIN) {
                                    EventBus.getDefault().post(new StartBrotherEvent(LoginSmsFragment.newInstance()));
                                } else {
                                    // Other failures show the server message in a failure dialog
                                    // rather than a toast, unlike loadData.
                                    WarningDialgoManager.createBusinessSubmitFail(_mActivity, response.body().getMsg());
                                }
                            }
                        } else {
                            // Retrofit leaves the body null for non-2xx responses, and those get
                            // the generic server error.
                            ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResp> call, Throwable t) {
                        stopLoading();
                        // Transport failures only show the network error; the inputs keep their
                        // values, so the user can submit again.
                        ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
                    }
                });
    }

    // Closes this page when the success dialog sends message 999
    private Handler successHandler = new Handler(new Handler.Callback() {
        // Created as a field, this Handler is bound to the looper of the thread that constructs
        // the fragment. Any other what value does nothing here. Returning false does not mark the
        // message as handled, so Handler.handleMessage also runs.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MessageCode.DIALOG_HANDLE) {
                pop();
            }
            return false;
        }
    });

}
