/*
 * Shows a web page in a standalone activity. It builds a title bar from the "title" extra whose
 * back arrow finishes the activity. It then turns on JavaScript and DOM storage in the WebView,
 * exposes an H5Interface built from this activity and the WebView to page scripts, and finally
 * loads the "url" extra.
 */
package com.cybelor.aoshoping.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.listener.H5Interface;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

/**
 * A web page opened before any fragment host exists: the "title" extra above the "url" extra.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web);
        // The bar is built into the parent of the ll_toolbar view of the fragment_web layout, the
        // same layout WebFragment uses.
        new DefaultNavigation.DefaultBuilder(this, (ViewGroup) findViewById(R.id.ll_toolbar).getParent())
                .setCenterColor(R.color.white)
                .setCenterText(getIntent().getStringExtra("title"))
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .create();
        WebView webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this page rather than in a browser.
        webview.setWebViewClient(new WebViewClient());
        // Registered before loadUrl so the object is already present for scripts of the first page
        // loaded.
        webview.addJavascriptInterface(new H5Interface(this, webview), Constant.H5INTERFACE_SDK);
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
