/*
 * Puts the privacy agreement in front of the app's first screen. onCreate checks a stored flag: if
 * it is set, MainFragment loads at once; if not, the agreement dialog is shown. The dialog's
 * Handler either saves the flag and loads MainFragment, or finishes the activity. Activity results
 * and destruction are forwarded to UMShareAPI.
 */
package com.cybelor.aoshoping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybelor.aoshoping.common.MessageCode;
import com.cybelor.aoshoping.ui.fragment.MainFragment;
import com.cybelor.aoshoping.util.StoreUtil;
import com.cybelor.aoshoping.util.StringUtil;
import com.cybelor.aoshoping.view.WarningDialgoManager;
import com.umeng.socialize.UMShareAPI;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 启动页：首次启动先同意隐私协议，再载入底部切换页
 */
public class MainActivity extends SupportActivity {
    /** 已同意隐私协议 */
    private static final String PRIVATE_PROTOCOL = "private_protocol";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any non-empty stored value counts as agreed; the value itself is not compared.
        if (!StringUtil.isEmpty(StoreUtil.get(this, PRIVATE_PROTOCOL))) {
            loadMain();
            return;
        }
        // The Handler is bound to the main looper, so handleMessage, and the fragment load inside
        // it, run on the UI thread.
        WarningDialgoManager.createPrivateProtocol(this, "1", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MessageCode.DIALOG_HANDLE) {
                    // The flag is saved before loadMain, so the next launch skips the dialog. The
                    // saved text is whatever msg.obj carries, and an empty string would read as
                    // not agreed.
                    StoreUtil.save(MainActivity.this, PRIVATE_PROTOCOL, (String) msg.obj);
                    loadMain();
                } else if (msg.what == MessageCode.DIALOG_DISMISS) {
                    finish();
                }
            }
        });
    }

    private void loadMain() {
        // Prevents adding a second MainFragment, for example when one is already present after the
        // activity is recreated.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(android.R.id.content, MainFragment.newInstance());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so UMShareAPI can finish share or login flows that return through
        // onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so UMShareAPI's hold on this activity is dropped when it
        // goes away.
        UMShareAPI.get(this).release();
    }
}
