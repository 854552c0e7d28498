/*
 * A pull-to-refresh layout. Every constructor installs the library's classic header as both the
 * header view and a UI handler, and ignores pulls when the gesture is mainly horizontal.
 */
package com.cybelor.aoshoping.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** 自带下拉刷新头的PtrFrameLayout，横向滑动时不触发刷新 */
public class MyPtrLayout extends PtrFrameLayout {

    public MyPtrLayout(Context context) {
        super(context);
        init();
    }

    public MyPtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        // The header must also be registered as a UI handler to receive pull and refresh state
        // changes.
        addPtrUIHandler(header);
        disableWhenHorizontalMove(true);
        // 数据返回即收起刷新头，收起期间的刷新请求会被忽略，所以收起要快
        setLoadingMinTime(0);
        // The header closes in 300 ms.
        setDurationToCloseHeader(300);
    }
}
