/*
 * Holds the server endpoint paths the app calls, as constants. BASE_URL is the shared root and
 * ends with a slash, while every relative path here has no leading slash, so plain concatenation
 * puts exactly one separator between them. The paths are grouped loosely by screen: home and
 * category browsing, goods detail and specs, login, the user centre, shop pages, cart and order
 * flow, and refunds. Only BASE_URL is non-final, so it can be reassigned at run time; every other
 * value is fixed.
 */
package com.cybelor.aoshoping.api;

/**
 * All members are static, so callers read the constants directly and never need an instance.
 */
public class RequestUrls {

    /**
     * BaseUrl
     */
    public static String BASE_URL = "https://www.shop-api.example/";

    /**
     * 主页信息
     */
    public static final String HOME_INDEX = "api/index/index";//主页信息


    /**
     * 商品详情页判断收藏状态
     */
    public static final String GET_FACTORY_MESSAGE = "api/goods/read";

    /**
     * 商品详情参数
     */
    public static final String GET_FACTORY_MESSAGE_DETAIL = "api/goods/readDetails";

    /**
     * 一键阅读载入参数
     */
    public static final String ONEKEY_READ = "api/goods/oneKey";

    /**
     * 平铺全部商品分类
     */
    public static final String SORT_CONTENT = "api/category/lists";

    /**
     * 平铺当前分类下的二级三级
     */
    public static final String SORT_FIRST = "api/category/one";

    /*
     *获取当前二级分类的商品
     * */
    public static final String SORT_SEARCH_GOODS = "api/category/goods";

    /*
     * 获取当前店铺+店铺商品搜索
     * */
    public static final String SORT_SEARCH_SHOP_GOODS = "api/shop/clists";

    /*
     * 首页广告栏目
     * */
    public static final String HOME_FUNCTION_SORT = "api/index/classifys";

    /*
     * 获取当前一级分类
     * */
    public static final String HOME_SORT = "api/index/oneType";

    /*
     * 获取首页当前广告栏目的商品列表
     * */
    public static final String HOME_FUNCTION_GOODS = "api/index/isHot";

    /*
     * 获取首页当前一级分类商品列表
     * */
    public static final String HOME_CATEGORY_SORT = "api/index/oneGoods";

    /*
     * 首页搜索
     * */
    public static final String COMMON_SEARCH_GOODS = "api/index/search";

    /*
     * 积分商城获取商品列表
     * */
    public static final String GET_SCORE_MALl = "api/integral/index";

    /*
     * 获取当前的商品规格
     * */
    public static final String GET_GOODS_SPECARR = "api/Shop_goods/spec";

    /*
    *选择商品规格
    */
    public static final String USER_SELECT_SPEC = "api/Shop_goods/choiceSpec";

    /*
     * 商品详情接口
     * */
    public static final String GOODS_INFO = "api/goods/details";

    /**
     * This path uses lowercase shop_goods, while GET_GOODS_SPECARR and USER_SELECT_SPEC use
     * Shop_goods. Copy each string exactly, because the server may match the case of path
     * segments.
     */
    public static final String GET_ZSPF_SPEC = "api/shop_goods/zspec";

    /*
     * 购物车
     * */
    public static final String MY_SHOP_CARD = "api/user/cate";
    /*
     * 加入购物车
     * */
    public static final String ZSPF_ADD_TOCATE = "api/cate/addCate1";

    /*
     * 购买
     * */
    public static final String ZSPF_BUY = "api/order/confirmOrder1";

    /*
     * 积分商城搜索
     * */
    public static final String SCORE_SEARCH_GOODS = "api/integral/search";

    /*
     * 领取优惠券
     * */
    public static final String GET_COUPON = "api/index/coupon";

    /*
     * 获取商品优惠券
     * */
    public static final String GET_GOODS_COUPON = "api/goods/coupon";

    /*
     * 扫码登录
     * */
    public static final String SCAN_LOGIN = "factory/index/scan";

    //登录

    public static final String GET_VERIFY = "api/login/sms";
    /**
     * SMS_LOGIN points to the register route, not a login route. GET_VERIFY, just above, is the
     * sms route used to request a code.
     */
    public static final String SMS_LOGIN = "api/login/register";
    /**
     * The band and bind paths differ by one letter and name two distinct endpoints. Keep them
     * paired with the right constant.
     */
    public static final String LOGIN_IS_BIND_PHONE = "api/login/band";
    public static final String BIND_PHONE = "api/login/bind";


    //个人中心
    public static final String USERINFO = "api/user/info";

    /**
     * These list collected shops and goods. Collecting an item uses the cshop and cGoods paths
     * further down.
     */
    public static final String MY_COLLECT_SHOP = "api/collect/shop";
    public static final String MY_COLLECT_GOODS = "api/collect/goods";

    public static final String MY_HISTORY = "api/user/history";

    /**
     * Address list, delete and edit share the api/user prefix. Each has its own action segment.
     */
    public static final String GET_ADDRESS_LIST = "api/user/address";
    public static final String DELETE_ADDRESS = "api/user/deladdress";
    public static final String EDIT_ADDRESS = "api/user/editaddress";

    /**
     * MY_COUPON lists coupons already held. RECEIVE_COUPON sits beside it under the same prefix,
     * and GET_COUPON and ORDER_COUPON elsewhere are separate routes.
     */
    public static final String MY_COUPON = "api/user/coupon";
    public static final String RECEIVE_COUPON = "api/user/recive";

    public static final String FEED_BARK = "api/user/feedback";

    /**
     * The question-and-answer index lives under api/ask. Asking and answering post to api/goods
     * routes.
     */
    public static final String QUESTION_ANSWER = "api/ask/index";
    public static final String QUESTION_TOQUESTION = "api/goods/asking";
    public static final String QUESTION_TOANSWER = "api/goods/answer";

    public static final String UPDATE_USERINFO = "api/user/einfo";

    public static final String ABOUT_US = "api/article/about";
    public static final String HELP_INFO = "api/article/helps";

    public static final String SCORE_INFO = "api/user/score";

    //店铺信息
    public static final String SHOP_HOME_PAGE = "api/shop/index";
    /**
     * Every shop-page endpoint shares the api/shop prefix, and only the last segment differs.
     * SHOP_SEARCH here is a separate route from SORT_SEARCH_SHOP_GOODS (clists).
     */
    public static final String SHOP_INFO = "api/shop/info";
    public static final String SHOP_NOTICE = "api/shop/notice";
    public static final String SHOP_SORT = "api/shop/cate";
    public static final String SHOP_XINPIN = "api/shop/news";
    public static final String SHOP_EVALUATE = "api/shop/comment";
    public static final String ONSALE_BUSINESS = "api/shop/sale";
    public static final String HIGH_QA_BUSINESS = "api/shop/high";
    public static final String SHOP_SEARCH = "api/shop/search";
    public static final String KEFU_CENTER = "api/shop/dialogues";

    /**
     * These collect-side actions target shops and goods. COLLECT_DISGUARD uses the shield segment
     * and COLLECT_TO_TOP uses top.
     */
    public static final String COLLECT_SHOP = "api/collect/cshop";
    public static final String COLLECT_DISGUARD = "api/collect/shield";
    public static final String COLLECT_TO_TOP = "api/collect/top";
    public static final String COLLECT_GOODS = "api/collect/cGoods";

    //添加收藏购物车
    public static final String ADD_TO_SHOPCARD = "api/cate/addCate";
    /**
     * Cart deletion sits under api/user while adding uses api/cate. The cart itself is read from
     * MY_SHOP_CARD (api/user/cate).
     */
    public static final String DELETE_SHOP_CARD_BY_CATEID = "api/user/delCate";
    /**
     * SUBMIT_ORDER uses putInOrder and CONFIRM_ORDER uses confirmOrder. ZSPF_BUY is a third
     * variant, confirmOrder1.
     */
    public static final String SUBMIT_ORDER = "api/order/putInOrder";
    public static final String GetPayInfo = "api/Pay/index";
    public static final String ALIPAY_AUTH_LOGIN = "api/alipay/info";
    public static final String CONFIRM_ORDER = "api/order/confirmOrder";
    /**
     * The avatar upload shares the api/common prefix with the phone number lookup and the refund
     * reasons.
     */
    public static final String UPLOAD_AVATR = "api/common/avatar";
    public static final String APPLY_SHOP_AGENT = "api/Attract/agent";
    public static final String APPLY_PRICE_AGENT = "api/Attract/submit";
    public static final String GET_BUSINESS_INFO = "api/user/business";
    public static final String SUBMIT_BUSINESS_INFO = "api/user/bsave";
    public static final String GET_HOT_WORD = "api/index/hword";

    public static final String GET_CONTACT_US_PHONE = "api/common/tel";
    /**
     * ALL_ORDER lists orders. The order endpoints below act on a single order under the same
     * api/order prefix.
     */
    public static final String ALL_ORDER = "api/order/lists";

    //订单相关接口
    public static final String CANCLE_ORDER = "api/order/cancel";
    public static final String MODIFY_ORDER_ADDR = "api/order/eaddr";
    public static final String ORDER_COUPON = "api/coupon/getCoupon";
    public static final String DELETE_ORDER = "api/order/del";
    public static final String EVALUATE_ORDER = "api/order/comment";
    public static final String GET_ORDER_INFO = "api/order/detail";


    /**
     * The shipment tracking lookup uses the ship segment.
     */
    public static final String LOGISTICS_INFO = "api/order/ship";

    public static final String REFUND_REASON = "api/common/reason";

    /**
     * Applying for a refund, then reading after-sale and refund detail, all stay under api/order.
     */
    public static final String APPLY_REFUND = "api/order/apply";
    public static final String CONFIRM_RECEIVE_ORDER = "api/order/confirm";

    public static final String REFUNDSORDER = "api/order/afterSale";

    /**
     * 提醒发货
     */
    public static final String WARNING_DELIVER = "api/order/tsend";


    /**
     * 再次购买
     */
    public static final String BUY_AGAIN = "api/order/onemore";

    /**
     * Refund detail uses a camel-case segment, refundDetail. Keep its case exactly as written.
     */
    public static final String REFUNDORDER_DETAIL = "api/order/refundDetail";


}
