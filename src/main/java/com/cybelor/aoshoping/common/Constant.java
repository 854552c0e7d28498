/*
 * Shared app-wide constants: payment type codes, entry-way and entry-source codes, storage keys,
 * signing values, error texts and share text. The final fields are fixed once the class loads. The
 * non-final static fields can be reassigned by any code at runtime, and ROOT_PATH and CRASH_PATH
 * read as empty strings until something assigns them.
 */
package com.cybelor.aoshoping.common;

import com.cybelor.aoshoping.api.RequestUrls;

public class Constant {
    public static  final  String APP_ID="YOUR_WECHAT_APP_ID";
    public static final String APP_NAME="aoshangshop";
    public static final String ALIPAY="1";
    public static final String WECHATPAY="2";
    public static final String UNIONPAY="3";
    /**
     * Built once, when the class loads, by appending a path that has no leading slash to
     * RequestUrls.BASE_URL. BASE_URL must therefore end with a slash, and the combined value is
     * captured at that moment.
     */
    public static final String PROTOCOL=RequestUrls.BASE_URL+"api/help/index/id/2";
    /** 注册类型 */
    public static  String REGIST_TYPE="1";
    /** 商家绑定类型 */
    public static  String BIND_TYPE="5";
    /** aoshangcheng*/
    public static  String ROOT_NAME="aoshangcheng";
    /** Sdcard根目录路径 例如：/sdcard/aoshangcheng/ */
    public static  String ROOT_PATH="";
    /** 文件保存路径/sdcard/aoshangcheng/crash/*/
    public static  String CRASH_PATH="";
    public static  String TOKEN="token";
    /** 缓存的用户信息**/
    public static String USER_INFO="user_info";
    public static String USER_ACCESSTOKEN="userAccessToken";
    public static String SIGN_CONST_VALUE="YOUR_SIGN_SECRET";
    public static String SIGNATURE="signature";
    /** 网络错误*/
    public static String NET_ERROR="网络错误";
    /** 服务器错误*/
    public static  String SERVER_ERROR="服务错误";
    public static int LIMIT=10;
    /**
     * These entry-way codes are strings, while ShopCardBean keeps its entWay as an int, so
     * comparing the two needs a conversion.
     */
    public static class EntWay{
        /** 中奖品方式 */
        public static final String ZSPF = "1";
        /** 积分兑换 */
        public static final String JFSC = "2";
        /** 与兴商城 */
        public static final String YXSC = "3";

    }
    public static class EntFrom{
        /** 预售 */
        public static final String SALE = "sale";
        /** 简单积分 */
        public static final String SIMPLE= "simple";
        /** 推食 */
        public static final String TUISHI = "tuishi";
        /** 中奖品 score */
        public static final String SCORE = "score";
    }
    public static final String H5INTERFACE_SDK = "android";

    /** 分享内容*/
    public static final String SHARE_CONTENT="欢迎下载体验";
    public static final String SHARE_URL="http://www.baidu.com";
    public static final String DownloadUrl="";
}
