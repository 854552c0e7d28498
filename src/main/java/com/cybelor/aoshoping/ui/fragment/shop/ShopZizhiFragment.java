/*
 * Shows a swipe-back page with a toolbar and two image views. onCreate reads shopId from the
 * arguments, and onCreateView replaces any earlier view with a freshly inflated layout. The
 * toolbar is then built and the two images are looked up.
 */
package com.cybelor.aoshoping.ui.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

public class ShopZizhiFragment extends BaseSwipeFragment {
    private ImageView ivZhizhao;
    private ImageView ivXukezheng;
    private int shopId;

    public static ShopZizhiFragment newInstance(Bundle args) {
        ShopZizhiFragment fragment = new ShopZizhiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so create the fragment with newInstance and a bundle. A
        // missing shopId reads as 0.
        shopId = getArguments().getInt("shopId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_shop_zizhi,
                container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        // The builder is given the parent of ll_toolbar and sets a white centered title and a left
        // arrow. The arrow pops this fragment off the stack.
        new DefaultNavigation.DefaultBuilder(_mActivity, (ViewGroup) view.findViewById(R.id.ll_toolbar).getParent()).setCenterColor(R.color.white).setCenterText("工商资质").setLeftImageRes(R.drawable.icon_arrow_left).setLeftOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        }).create();
    }

    @Override
    public void initView(View view) {
        ivZhizhao = (ImageView) view.findViewById(R.id.iv_zhizhao);
        ivXukezheng = (ImageView) view.findViewById(R.id.iv_xukezheng);
    }
}
