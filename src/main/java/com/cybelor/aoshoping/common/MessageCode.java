/*
 * Integer identifiers named as message codes for actions such as refreshing lists, reporting
 * payment success or choosing a share target. Within this class every value is distinct. The range
 * 1000000 to 1000027 is used exactly once each, and the smaller codes 1, 991, 992, 998, 999 and
 * 100307 sit outside it. MessageWhat also uses the values 1000003 to 1000008 for other meanings,
 * so a single handler cannot tell codes from the two classes apart.
 */
package com.cybelor.aoshoping.common;

/**
 * The main range has no gaps up to 1000027, so a new code should take 1000028 or above. A reused
 * value would be indistinguishable to whatever compares against it.
 */
public class MessageCode {
    /** 成功，生效判断码*/
    public static final int SUCCESS = 1;
    public static final int GOTO_CAMARA = 991;
    public static final int GOTO_ALBUM = 992;
    public static final int DIALOG_HANDLE = 999;
    /**
     * This has the same name as MessageWhat.DIALOG_DISMISS but a different value (998 against
     * 100001), so the class qualifier decides which one is meant.
     */
    public static final int DIALOG_DISMISS = 998;
    /************************message code*****************/
    /** 跳转到主页*/
    public static final int MESSAGE_CODE_GOTO_MAIN_MESSAGE = 1000013;
    /** 刷新订单数据*/
    public static final int MESSAGE_CODE_UPDATE_ORDER_LIST = 1000018;
    /** 支付成功*/
    public static final int MESSAGE_CODE_PAY_SUCCESS = 1000017;
    /** 刷新活动优惠券*/
    public static final int MESSAGE_CODE_UPDATE_ACTIVY_COUPON = 1000016;
    /** 刷新用户信息*/
    public static final int MESSAGE_CODE_UPDATE_USERINFO = 1000000;
    /** 刷新地址列表 */
    public static final int MESSAGE_CODE_UPDATE_ADDRESS = 1000001;
    /** 刷新首页banner 及 专场数据 */
    public static final int MESSAGE_CODE_UPDATE_SHOP_BANNER = 1000002;
    /** 更新购物的选中的店铺id  */
    public static final int MESSAGE_CODE_UPDATE_CURRENT_SELECTED_SHOPID = 1000003;
    /** 更新购物车中商品选中状态（加加减减的时候） */
    public static final int MESSAGE_CODE_UPDATE_SHOPCARD_GOODS_CHECK = 1000004;
    /** 选择地址 */
    public static final int MESSAGE_CODE_SELECT_ADDRESS = 1000005;
    /** 选择支付方式*/
    public static final int MESSAGE_CODE_SELECT_PAY_STYLE = 1000006;
    /** 微信分享*/
    public static final int MESSAGE_CODE_SHARE_WECHAT = 1000007;
    /** QQ分享*/
    public static final int MESSAGE_CODE_SHARE_QQ = 1000008;
    /** 微信圈分享*/
    public static final int MESSAGE_CODE_SHARE_WECHAT_CIRCLE = 1000009;
    /** QQ空间分享*/
    public static final int MESSAGE_CODE_SHARE_QQ_ZONE = 1000010;
    /** 提交代理*/
    public static final int MESSAGE_CODE_SUBMIT_AGENT = 1000011;
    /** web登录成功*/
    public static final int MESSAGE_CODE_WEB_LOGIN_SUCCESS = 1000012;
    /** 立即购买*/
    public static final int MESSAGE_CODE_BUY_NOW = 1000020;
    /** 刷新订单列表*/
    public static final int MESSAGE_CODE_REFRESH_ORDER_LIST = 1000021;
    /** 更新商品的优惠券*/
    public static final int MESSAGE_CODE_UPDATE_GOODS_COUPON = 1000015;   /** 刷新购物车*/
    public static final int MESSAGE_CODE_REFRESH_SHOPCARD = 1000022;
    /** 分享复制连接*/
    public static final int MESSAGE_CODE_SHARE_COPY_URL = 1000014;
    /** 回到首页*/
    public static final int MESSAGE_CODE_GO_TO_HOME = 1000019;
    /** 回到首页分类*/
    public static final int MESSAGE_CODE_GO_TO_HOME_CATEGORY = 1000027;
    /************************agent code*******************/
    /** 需要登录 */
    public static final int MESSAGE_CODE_NEED_LOGIN = 100307;
    /** 刷新收藏店铺*/
    public static final int MESSAGE_CODE_REFRESH_COLLECT_SHOP = 1000024;
    /** 刷新收藏商品*/
    public static final int MESSAGE_CODE_REFRESH_COLLECT_GOODS = 1000023;
    /** 更新搜索框店铺名*/
    public static final int MESSAGE_CODE_UPDATE_SEARCH_SHOPNAME = 1000025;
    /** 更新当前定位城市*/
    public static final int MESSAGE_CODE_UPDATE_LOCATION_CITY = 1000026;
}
