/*
 * Shows one help article, passed in as a serialized HelpBean under the "bean" argument. onCreate
 * reads the bean before any view exists. onCreateView then builds a title bar showing the bean's
 * title, with a back arrow that pops the fragment, and fills the text view with the bean's content
 * rendered as HTML.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.protocol.HelpBean;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

/**
 * One help article, given as the "bean" argument: its title in the title bar, its content below.
 */
public class HelpContentFragment extends BaseSwipeFragment {

    /**
     * Read in onCreate and used by both initToolBar and initView, which run later in onCreateView.
     */
    private HelpBean bean;

    public static HelpContentFragment newInstance(Bundle bundle) {
        HelpContentFragment fragment = new HelpContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a HelpBean under "bean". A value of another type fails at this
        // cast, and a missing one fails later when its fields are read.
        bean = (HelpBean) getArguments().getSerializable("bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A leftover view from an earlier pass is detached from its parent before a fresh one is
        // inflated.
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
                .setCenterText(bean.getTitle())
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
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(Html.fromHtml(bean.getContent()));
    }
}
