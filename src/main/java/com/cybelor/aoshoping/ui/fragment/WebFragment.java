/*
 * Shows a web page inside the swipe-back fragment stack, like WebActivity except that the back
 * arrow pops the fragment. Title and address come from the arguments bundle given to newInstance.
 * The WebView gets JavaScript, DOM storage and an H5Interface built from the host activity before
 * the page is loaded, and the view is returned through attachToSwipeBack.
 */
package com.cybelor.aoshoping.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.listener.H5Interface;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

/**
 * A web page: the "title" argument in the title bar and the "url" argument below it.
 */
public class WebFragment extends BaseSwipeFragment {

    public static WebFragment newInstance(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches a leftover view from its old parent before a fresh one is inflated into the
        // shared view field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_web, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance with a bundle holding "title" and "url".
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText(getArguments().getString("title"))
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
        WebView webview = (WebView) view.findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this page rather than in a browser.
        webview.setWebViewClient(new WebViewClient());
        // Added before loadUrl so page scripts can see it from the first load.
        webview.addJavascriptInterface(new H5Interface(_mActivity, webview), Constant.H5INTERFACE_SDK);
        webview.loadUrl(getArguments().getString("url"));
    }
}
