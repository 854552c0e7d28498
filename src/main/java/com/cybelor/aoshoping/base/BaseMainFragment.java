/*
 * Base for main-screen fragments. It offers a login check based on the stored user id and turns
 * Back into press-twice-to-exit.
 */
package com.cybelor.aoshoping.base;

import android.view.View;
import android.widget.Toast;

import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.common.AppInfo;
import com.cybelor.aoshoping.util.StringUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseMainFragment extends SupportFragment {
    private static final long WAIT_TIME = 2000L;

    private long TOUCH_TIME = 0;
    protected View view;

    public boolean isLogin() {
        String uid = AppInfo.getInstance(getContext()).getUserId();
        return !StringUtil.isEmpty(uid);
    }

    /**
     * 扩展正常back功能为双击back功能
     */
    @Override
    public boolean onBackPressedSupport() {
        // A second press within 2000 ms finishes the activity. For example, presses at t and
        // t+1500 ms exit, while t+2500 ms only shows the toast again. Returning true always
        // consumes the event.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            _mActivity.finish();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            Toast.makeText(_mActivity, R.string.exit_app, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
