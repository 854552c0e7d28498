/*
 * Object meant to be exposed to JavaScript in a WebView. Only public methods marked with
 * JavascriptInterface are callable from page scripts. It keeps the Activity and WebView it was
 * given at construction.
 */
package com.cybelor.aoshoping.listener;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * H5交互接口
 */
public class H5Interface {
    private Activity mActivity;
    private WebView mWebView;

    public H5Interface(Activity activity, WebView webView) {
        this.mActivity = activity;
        mWebView = webView;
    }

    /**H5页面返回**/
    @JavascriptInterface
    public void back(){
    }
}
