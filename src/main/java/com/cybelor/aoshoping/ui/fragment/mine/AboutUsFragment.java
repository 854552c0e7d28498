/*
 * Shows the 关于我们 text fetched from the server under a title bar. initView looks up the text view
 * and starts one request carrying the token and a signature. The loading indicator is shown before
 * the call and stopped first in both callbacks. A successful reply is rendered as HTML, a reply
 * with another status shows the server's message, and a missing body or a network failure shows
 * the matching fixed error text.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.protocol.AboutUsBean;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关于我们: the text the server keeps for it.
 */
public class AboutUsFragment extends BaseSwipeFragment {

    /**
     * Set in initView before loadData starts the request, so the response callback can write to
     * it.
     */
    private TextView tv_content;

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_content, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText("关于我们")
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
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        loadData();
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.TOKEN, SignUtil.getToken());
        // Put last: getSignature is evaluated over the map as it stands at this point, so a
        // parameter added afterwards would not affect the signature.
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        showLoading();
        RetrofitUtils.getInstance(_mActivity, null).getService().aboutUs(map).enqueue(new Callback<BaseResp<AboutUsBean>>() {
            @Override
            public void onResponse(Call<BaseResp<AboutUsBean>> call, Response<BaseResp<AboutUsBean>> response) {
                stopLoading();
                if (response.body() != null) {
                    // Status, not code, decides success here. The content is parsed as HTML, so
                    // tags in it are rendered rather than shown as text.
                    if (response.body().getStatus() == MessageCode.SUCCESS) {
                        tv_content.setText(Html.fromHtml(response.body().getData().getContent()));
                    } else {
                        ToastUtil.showToastMsg(_mActivity, response.body().getMsg());
                    }
                } else {
                    // A reply with no parsed body, as Retrofit gives for a non-2xx HTTP response,
                    // lands here.
                    ToastUtil.showToastMsg(_mActivity, Constant.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<AboutUsBean>> call, Throwable t) {
                stopLoading();
                // Covers cases where no reply arrived at all, such as no connection or a timeout.
                ToastUtil.showToastMsg(_mActivity, Constant.NET_ERROR);
            }
        });
    }
}
