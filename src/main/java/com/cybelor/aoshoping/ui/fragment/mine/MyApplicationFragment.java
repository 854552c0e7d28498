/*
 * Shows the applications screen: a toolbar titled 应用 with a back arrow, and one entry that opens
 * HelpFragment. onCreateView detaches any earlier root, inflates the layout, builds the toolbar
 * and binds the entry. It then returns the root wrapped by attachToSwipeBack.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的应用
 */
public class MyApplicationFragment extends BaseSwipeFragment {
    TextView tvCyjm;


    public static MyApplicationFragment newInstance() {
        return new MyApplicationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If an old root is still attached to a parent, it is detached before the new layout
        // replaces it.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_my_application, container, false);
        initToolBar(view);
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void initToolBar(View view) {
        View toolbar = view.findViewById(R.id.ll_toolbar);
        // The navigation is built into the parent of the ll_toolbar placeholder, so the layout
        // must give ll_toolbar a ViewGroup parent; the left arrow pops this fragment.
        ViewGroup parent = (ViewGroup) toolbar.getParent();

        DefaultNavigation.DefaultBuilder defaultBuilder = new DefaultNavigation.DefaultBuilder(_mActivity, parent);
        defaultBuilder.setCenterColor(R.color.white)
                .setCenterText("应用")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                });
        defaultBuilder.create();
    }

    @Override
    public void initView(View view) {
        tvCyjm = (TextView) view.findViewById(R.id.tv_cyjm_myapplication);
        tvCyjm.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // HelpFragment receives 2 under "type" in its arguments.
            bundle.putInt("type",2);
            EventBus.getDefault().post(new StartBrotherEvent(HelpFragment.newInstance(bundle)));
        });

    }
}
