/*
 * Base for swipe-back fragments. It sets the parallax offset, offers a login check from the stored
 * user id, manages one loading dialog, and provides empty view and toolbar hooks for subclasses.
 */
package com.cybelor.aoshoping.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.cybelor.aoshoping.common.AppInfo;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.view.ProgressLoadingDialog;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

public class BaseSwipeFragment extends SwipeBackFragment {
    public View view;
    public Dialog mdialog = null;
    public Handler mHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The offset of 0.5 moves the underlying page half as far as the swipe.
        setParallaxOffset(0.5f);
    }

    /**
     * A user counts as logged in when the stored user id is non-empty.
     */
    public boolean isLogin() {
        String uid = AppInfo.getInstance(getContext()).getUserId();
        return !StringUtil.isEmpty(uid);
    }

    public void showLoading() {
        // The dialog is created and shown only when none is held, so nested calls do not stack
        // dialogs.
        if (mdialog == null) {
            mdialog = ProgressLoadingDialog.createDialog(_mActivity);
            mdialog.show();
        }
    }

    public void stopLoading() {
        // stopLoading resets the field so a later showLoading can show a new dialog.
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
            mdialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void initView(View view) {

    }

    public void initToolBar(View view) {

    }
}
