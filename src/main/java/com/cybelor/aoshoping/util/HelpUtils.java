/*
 * Logs a user into the Hyphenate chat client. It skips the call when that same user is already
 * logged in and logs out any other user first; the outcome is only written to the log.
 */
package com.cybelor.aoshoping.util;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class HelpUtils {

    /** 登录环信，已以该用户登录时跳过 */
    public static void loginEM(String thirdId, String thirdPwd, String nickname, String avatarUrl) {
        EMClient client = EMClient.getInstance();
        // A null thirdId never matches the current user, so it also leads to a logout and a new
        // login attempt.
        if (client.isLoggedInBefore()) {
            if (thirdId != null && thirdId.equals(client.getCurrentUser())) {
                return;
            }
            //先退出另一个用户
            client.logout(true);
        }
        // Login is asynchronous; its result arrives on this callback and nothing is returned to
        // the caller.
        client.login(thirdId, thirdPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.e("环信登录成功");
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.e("环信登录失败：" + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
