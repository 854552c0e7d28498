/*
 * Shows the settings screen and routes each row tap. The help, contact, about and feedback rows
 * post a StartBrotherEvent carrying a new fragment on the default EventBus. Clear-cache and logout
 * first open a warning dialog, each given its own Handler. Each Handler acts only on a
 * MessageCode.DIALOG_HANDLE message. The cache Handler empties the app cache directory and toasts
 * the result; the logout Handler pops this screen, logs out of the chat client, clears the login
 * flag and stored access token, and posts a user-info update.
 */
package com.cybelor.aoshoping.ui.fragment.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;
import com.cybelor.aoshoping.R;
import com.cybelor.aoshoping.RuntimeApplication;
import com.cybelor.aoshoping.base.BaseSwipeFragment;
import com.cybelor.aoshoping.common.Constant;
import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.event.MessageEvent;
import com.cybelor.aoshoping.event.StartBrotherEvent;
import com.cybelor.aoshoping.util.DataCleanManager;
import com.cybelor.aoshoping.util.StoreUtil;
import com.cybelor.aoshoping.util.ToastUtil;
import com.cybelor.aoshoping.view.WarningDialgoManager;
import com.cybelor.aoshoping.view.navigation.DefaultNavigation;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Inherits the view field and attachToSwipeBack from BaseSwipeFragment, and is the single click
 * listener for every settings row.
 */
public class SettingFragment extends BaseSwipeFragment implements View.OnClickListener {

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view may still hold an earlier inflation, so it is detached from that
        // container before a fresh layout replaces the field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            //判断存不存在父容器，存在则移除
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = LayoutInflater.from(_mActivity).inflate(R.layout.fragment_setting, container, false);
        initToolBar(view);
        initView(view);
        // The container receives the swipe-back wrapper returned by attachToSwipeBack, not the
        // inflated layout itself.
        return attachToSwipeBack(view);
    }


    @Override
    public void initToolBar(View view) {
        View toolbarView = view.findViewById(R.id.ll_toolbar);
        ViewGroup parent = (ViewGroup) toolbarView.getParent();
        // The builder is hosted in the parent of ll_toolbar rather than in the toolbar view, and
        // its back arrow pops this fragment.
        new DefaultNavigation.DefaultBuilder(_mActivity, parent)
                .setCenterColor(R.color.white)
                .setCenterText("设置")
                .setLeftImageRes(R.drawable.icon_arrow_left)
                .setLeftOnClicklistener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SettingFragment.this.pop();
                    }
                })
                .create();
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.set_tv_help).setOnClickListener(this);
        view.findViewById(R.id.set_tv_clearcache).setOnClickListener(this);
        view.findViewById(R.id.set_tv_contact_us).setOnClickListener(this);
        view.findViewById(R.id.set_tv_about_us).setOnClickListener(this);
        view.findViewById(R.id.set_tv_feedback).setOnClickListener(this);
        // Visibility is decided only when the view is built, so a login change while the screen is
        // open shows up only after onCreateView runs again.
        if (RuntimeApplication.instance().isLogin()) {
            view.findViewById(R.id.set_tv_logout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.set_tv_logout).setVisibility(View.GONE);
        }
        // The listener is attached even when the row is hidden, but a GONE view gets no taps, so
        // only a logged-in user can reach the logout dialog.
        view.findViewById(R.id.set_tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_tv_help:
                Bundle args = new Bundle();
                // HelpFragment receives type 0 from here, while ApplicationFragment sends 2 to the
                // same fragment.
                args.putInt("type", 0);
                EventBus.getDefault().post(new StartBrotherEvent(HelpFragment.newInstance(args)));
                break;
            case R.id.set_tv_clearcache:
                // The dialog is only handed clearCacheHandler, and nothing is deleted until that
                // handler gets a DIALOG_HANDLE message.
                WarningDialgoManager.createWarningDialog(_mActivity, "清除缓存", "清除", clearCacheHandler);
                break;
            case R.id.set_tv_contact_us:
                EventBus.getDefault().post(new StartBrotherEvent(ContactUsFragment.newInstance()));
                break;
            case R.id.set_tv_about_us:
                EventBus.getDefault().post(new StartBrotherEvent(AboutUsFragment.newInstance()));
                break;
            case R.id.set_tv_feedback:
                EventBus.getDefault().post(new StartBrotherEvent(FeedBackFragment.newInstance()));
                break;
            case R.id.set_tv_logout:
                WarningDialgoManager.createWarningDialog(_mActivity, "确定要退出登录？", "确定", logoutHandler);
                break;
            default:
                break;
        }
    }

    /**
     * Built during field initialization with the Looper of the thread that constructs the
     * fragment, so its messages run on that thread.
     */
    private Handler clearCacheHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MessageCode.DIALOG_HANDLE) {
                try {
                    // Deletes under the cache directory path. Any exception stops here with a
                    // failure toast, so the success toast is never scheduled.
                    DataCleanManager.deleteFolderFile(new File(_mActivity.getCacheDir().getPath()).getPath(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastMsg(_mActivity, "清除失败");
                    return false;
                }
                // A new Handler on the current thread's Looper shows the success toast about 1000
                // ms after the delete returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastMsg(_mActivity, "清除成功");
                    }
                }, 1000);

            }
            // Returning false lets the Handler's own handleMessage run as well, and for these
            // anonymous Handlers that is the empty default.
            return false;
        }
    });

    private Handler logoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MessageCode.DIALOG_HANDLE) {
                // This screen leaves the stack first. The remaining steps use only _mActivity and
                // global instances, not this fragment's views.
                pop();
                EMClient.getInstance().logout(true);
                RuntimeApplication.instance().setLogin(false);
                // Overwrites the saved access token stored under Constant.USER_ACCESSTOKEN.
                StoreUtil.save(_mActivity, Constant.USER_ACCESSTOKEN, "");
                // Posted last, after the login flag and token are cleared, so MessageEvent
                // subscribers reading them see the logged-out state.
                EventBus.getDefault().post(new MessageEvent(MessageCode.MESSAGE_CODE_UPDATE_USERINFO, ""));

            }
            return false;
        }
    });


}
