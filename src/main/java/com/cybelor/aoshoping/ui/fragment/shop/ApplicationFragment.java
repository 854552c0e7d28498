/*
 * Shows the shop application page. Its one wired view, tv_cyjm, posts a StartBrotherEvent carrying
 * a HelpFragment built with type 2.
 */
package com.cybelor.aoshoping.ui.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.ui.fragment.mine.HelpFragment;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

public class ApplicationFragment extends SupportFragment {

    /**
     * Holds the last inflated layout so that a later onCreateView can detach it from its old
     * parent before replacing it.
     */
    private View view;
    TextView tvCyjm;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static ApplicationFragment newInstance(Bundle args) {
        ApplicationFragment fragment = new ApplicationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            //判断存不存在父容器，存在则移除
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_shop_application, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvCyjm = (TextView) view.findViewById(R.id.tv_cyjm);
        tvCyjm.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Passing 2 sets this caller apart from SettingFragment, which opens the same fragment
            // with type 0.
            bundle.putInt("type", 2);
            EventBus.getDefault().post(new StartBrotherEvent(HelpFragment.newInstance(bundle)));
        });
    }

}
