/*
 * Shows two contact rows that each open the phone dialer with a support number, and replaces that
 * number with one fetched from the server. onCreateView inflates the layout and runs initToolBar
 * then initView; initView wires both rows to dial contactPhone and then starts loadContact. The
 * shared contactPhone field holds its initial value until a successful response overwrites it,
 * after which both rows are re-rendered through the two HTML builders. Taps made before the
 * response arrives dial the initial number.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsFragment extends BaseSwipeFragment{

    /**
     * Read by both click listeners at tap time, so a number loaded later is used by every tap
     * after the response; it changes only when the contact request returns SUCCESS.
     */
    private String contactPhone = "12345678";
   

    private TextView serviceCall;
    private TextView onlineCall;


    public static ContactUsFragment newInstance() {

        ContactUsFragment fragment = new ContactUsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from an earlier creation may still be attached to its old parent; it is detached
        // before the field is pointed at a freshly inflated layout.
        if (view != null){
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null){
                viewGroup.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_contact_us, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // Builds the title bar into the parent of ll_toolbar; the left arrow pops this fragment
        // off the stack.
        new DefaultNavigation.DefaultBuilder(_mActivity,

                (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("联系我们")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                })
                .create();
    }

    @Override
    public void initView(View view) {

        serviceCall = (TextView) view.findViewById(R.id.tv_service_call);
        onlineCall = (TextView) view.findViewById(R.id.tv_online_call);
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call; the catch keeps a device with no dialer app, where startActivity throws
        // ActivityNotFoundException, from crashing the screen.
        serviceCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + contactPhone);
                    intent.setData(data);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same action as the service row: both rows dial the single contactPhone value.
        onlineCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + contactPhone);
                    intent.setData(data);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs after both TextView fields are assigned, because the response callback writes to
        // them.
        loadContact();
    }

    /**
     * The signature is computed from the map holding token and access token, so it is put last.
     * Only a body with SUCCESS status changes anything; other statuses leave the number and text
     * as they were, and a transport failure toasts the throwable's message.
     */
    private void loadContact() {

        Map<String,Object> params = new HashMap<>();
        params.put(Constant.TOKEN, SignUtil.getToken());
        params.put(Constant.USER_ACCESSTOKEN,RuntimeApplication.instance().getUserAccessToken());
        params.put(Constant.SIGNATURE, SignUtil.getSignature(params));
        RetrofitUtils.getInstance(_mActivity,null).getService().getContactPhone(params).enqueue(new Callback<BaseResp<String>>() {
            @Override
            public void onResponse(Call<BaseResp<String>> call, Response<BaseResp<String>> response) {
                if (null != response.body() && response.body().getStatus() == MessageCode.SUCCESS){
                    contactPhone = response.body().getData();
                    serviceCall.setText(Html.fromHtml(serviceCall()));
                    onlineCall.setText(Html.fromHtml(onLineCall()));

                }
            }

            @Override
            public void onFailure(Call<BaseResp<String>> call, Throwable t) {
                ToastUtil.showToastMsg(_mActivity,t.getMessage());

            }
        });
    }

    /**
     * Builds HTML for Html.fromHtml: label, office hours, then contactPhone wrapped in a red font
     * tag, so a number 555 ends the text as <font color='#E40D2C'>555</font>.
     */
    private String onLineCall() {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("在线客服  ").append("（早10点-晚6点 周日不办公)：")
                .append("<font color='#E40D2C'>")
                .append(contactPhone)
                .append("</font>");
        return stringBuffer.toString();
    }

    /**
     * Same structure as onLineCall; the two differ only in their leading label.
     */
    private String serviceCall() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("客服电话  ").append("（早10点-晚6点 周日不办公)：")
                .append("<font color='#E40D2C'>")
                .append(contactPhone)
                .append("</font>");
        return stringBuffer.toString();
    }

   

}
