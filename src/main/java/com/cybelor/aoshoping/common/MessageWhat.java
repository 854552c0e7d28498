/*
 * A second set of integer identifiers, for dialogs, registration and login callbacks. Values
 * 1000003 to 1000008 equal MessageCode values that carry other meanings, so code checking a value
 * must know which set produced it.
 */
package com.cybelor.aoshoping.common;

public class MessageWhat {
        public static final int DIALOG = 100000;
        public static final int DIALOG_DISMISS = 100001;
        public static final int REGISTE_TO_MINE = 100002;

        public static final int MESSAGE_CODE_ONLINE_NOT = 1000003;
        /** 刷新列表 */
        public static final int MESSAGE_CODE_REFRESH_LIST = 1000004;

        /** 微信登录成功 */
        public static final int MESSAGE_CODE_WECHAT_LOGIN = 1000005;
        /** 短信登录成功 */
        public static final int MESSAGE_CODE_SMS_LOGIN = 1000006;

        /** 阿里登录回调 */
        public static final int MESSAGE_CODE_ALIPAY_LOGIN = 1000007;

        /** QQ登录回调 */
        public static final int MESSAGE_CODE_QQ_LOGIN = 1000008;

}
