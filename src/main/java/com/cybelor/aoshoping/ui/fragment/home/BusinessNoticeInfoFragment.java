/*
 * Displays one notice handed over by BusinessNoticeFragment: its title, sender and creation time
 * as text, and its content as HTML in a WebView after escaped entities are turned back into
 * markup. The notice arrives as a Serializable under the key "bean" and is read in onCreate,
 * before the view that uses it is built. The toolbar's back arrow pops the fragment.
 */
package com.cybelor.aoshoping.ui.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.api.RetrofitUtils;
import com.cybelor.aoshoping.api.SignUtil;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.BusinessInfoBean;
import com.cybelor.aoshoping.protocol.BusinessNoticeBean;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessNoticeInfoFragment extends BaseSwipeFragment {

    private BusinessNoticeBean bean;

    public static BusinessNoticeInfoFragment newInstance(Bundle bundle) {
        BusinessNoticeInfoFragment fragment = new BusinessNoticeInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments that carry the bean; initView dereferences it without a check.
        bean = (BusinessNoticeBean) getArguments().getSerializable("bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only this fragment's own old view is removed from its parent, and any siblings stay in
        // place.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = (LayoutInflater.from(_mActivity)).inflate(R.layout.fragment_business_notice_content, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }


    @Override
    public void initToolBar(View view) {
        DefaultNavigation.DefaultBuilder builder = new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) (view.findViewById(R.id.ll_toolbar)).getParent());
        builder
                .setCenterColor(R.color.white)
                .setCenterText("消息详情");

        builder
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                });


        builder.create();
    }


    public void initView(View view) {
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_sender = view.findViewById(R.id.tv_sender);
        TextView tv_time = view.findViewById(R.id.tv_time);
        tv_title.setText(bean.getTitle());
        // Sender and time get fixed Chinese labels meaning publisher and publish time.
        tv_sender.setText("发布者：" + bean.getFactoryName());
        tv_time.setText("发布时间：" + bean.getCreateTime());
        WebView webview = (WebView) view.findViewById(R.id.webview);
        // The content is loaded with a null base URL as text/html in utf-8, before the WebView
        // settings below are changed.
        webview.loadDataWithBaseURL(null, translation(bean.getContent()), "text/html", "utf-8", null);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        //若加载的页面包含website js效果，则需将此项设为true，使js效果起作用
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持自适应屏幕
        loadData();

    }

    /**
     * Replaces five entity forms one after another. Because &amp; is handled after &lt; and &gt;,
     * a doubly escaped "&amp;lt;" ends up as "&lt;" and not "<". For example, "&lt;p&gt;a
     * &amp;amp; b&lt;/p&gt;" becomes "<p>a &amp; b</p>".
     */
    private String translation(String str){
        //先将乱码转换成HTML 语言
        str=str.replace("&lt;","<");
        str=str.replace("&gt;",">");
        str=str.replace("&amp;","&");
        str=str.replace("&quot;","\"");
        str=str.replace("&copy;","©");
        return str;
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("finformId",bean.getId());
        map.put(Constant.TOKEN, SignUtil.getToken());
        map.put(Constant.USER_ACCESSTOKEN, RuntimeApplication.instance().getUserAccessToken());
        map.put(Constant.SIGNATURE, SignUtil.getSignature(map));
        RetrofitUtils.getInstance(_mActivity, null).getService().getBusinessInfo(map).enqueue(new Callback<BaseResp<BusinessInfoBean>>() {
            @Override
            public void onResponse(Call<BaseResp<BusinessInfoBean>> call, Response<BaseResp<BusinessInfoBean>> response) {
            }

            @Override
            public void onFailure(Call<BaseResp<BusinessInfoBean>> call, Throwable t) {
            }
        });

    }


}
