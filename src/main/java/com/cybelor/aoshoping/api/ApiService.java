/*
 * Declares the backend endpoints as a Retrofit interface. Every method is a POST to a path
 * resolved against the base URL of whatever Retrofit instance creates this service, and each
 * returns a Call wrapping BaseResp, with the payload type given as the generic argument or left
 * raw when no typed data is read. Nearly all requests are form-encoded from a caller-built
 * parameter map. Nothing is sent until the caller executes or enqueues the returned Call.
 */
package com.cybelor.aoshoping.api;

import com.cybelor.aoshoping.protocol.AboutUsBean;
import com.cybelor.aoshoping.protocol.AddressBean;
import com.cybelor.aoshoping.protocol.AlipayAuthInfo;
import com.cybelor.aoshoping.protocol.BaseResp;
import com.cybelor.aoshoping.protocol.BsLogisticData;
import com.cybelor.aoshoping.protocol.BusinessInfoBean;
import com.cybelor.aoshoping.protocol.BusinessNoticeBean;
import com.cybelor.aoshoping.protocol.BusinessNoticeInfoBean;
import com.cybelor.aoshoping.protocol.CollectGoodsBean;
import com.cybelor.aoshoping.protocol.CommonSearchBean;
import com.cybelor.aoshoping.protocol.ConfirmOrderBean;
import com.cybelor.aoshoping.protocol.CouponBean;
import com.cybelor.aoshoping.protocol.GetHomeCouponData;
import com.cybelor.aoshoping.protocol.GoodsBean;
import com.cybelor.aoshoping.protocol.GoodsInfo;
import com.cybelor.aoshoping.protocol.GoodsSpecArrData;
import com.cybelor.aoshoping.protocol.HelpBean;
import com.cybelor.aoshoping.protocol.HighQaBusinessAndGoodsBean;
import com.cybelor.aoshoping.protocol.HistoryBean;
import com.cybelor.aoshoping.protocol.HomeHotData;
import com.cybelor.aoshoping.protocol.HomeSortBean;
import com.cybelor.aoshoping.protocol.HomeSortGoodsData;
import com.cybelor.aoshoping.protocol.LoginData;
import com.cybelor.aoshoping.protocol.LoginIsBindPhoneBean;
import com.cybelor.aoshoping.protocol.MyScoreBean;
import com.cybelor.aoshoping.protocol.OnSaleBusinessAndGoodsBean;
import com.cybelor.aoshoping.protocol.OrderBean;
import com.cybelor.aoshoping.protocol.QuestionBean;
import com.cybelor.aoshoping.protocol.RefundsBean;
import com.cybelor.aoshoping.protocol.RefundsInfo;
import com.cybelor.aoshoping.protocol.ScoreMallData;
import com.cybelor.aoshoping.protocol.SelectSpecResult;
import com.cybelor.aoshoping.protocol.ShopBean;
import com.cybelor.aoshoping.protocol.ShopCardData;
import com.cybelor.aoshoping.protocol.ShopEvaluateBean;
import com.cybelor.aoshoping.protocol.ShopInfoBean;
import com.cybelor.aoshoping.protocol.ShopNoticeBean;
import com.cybelor.aoshoping.protocol.SortBean;
import com.cybelor.aoshoping.protocol.SortContentBean;
import com.cybelor.aoshoping.protocol.SpecArrWholeSaleBean;
import com.cybelor.aoshoping.protocol.SubmitOrderData;
import com.cybelor.aoshoping.protocol.UploadBean;
import com.cybelor.aoshoping.protocol.UserInfo;
import com.cybelor.aoshoping.protocol.WechatPayResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    /**
     * 获取注册或登录短信验证码
     * @param data
     * @return
     */
    @POST("api/login/sms")
    @FormUrlEncoded
    Call<BaseResp> getVerifyCode(@FieldMap Map<String, Object> data);

    /**
     * 短信注册登录
     * @param data
     * @return
     */
    @POST("api/login/register")
    @FormUrlEncoded
    Call<BaseResp<LoginData>> smsLogin(@FieldMap Map<String, Object> data);


    /**
     * 支付宝授权登录
     * @return
     */
    @POST("api/alipay/info")
    Call<BaseResp<AlipayAuthInfo>> aliplayAuthLogin();

    /**
     * 三方登录之后绑定手机号
     * @param data
     * @return
     */
    @POST("api/login/bind")
    @FormUrlEncoded
    Call<BaseResp<LoginIsBindPhoneBean>> bindPhone(@FieldMap Map<String, Object> data);

    /**
     * 三方登录后查询是否已绑定手机号
     * @param data
     * @return
     */
    @POST("api/login/band")
    @FormUrlEncoded
    Call<BaseResp<LoginIsBindPhoneBean>> loginIsBindPhone(@FieldMap Map<String, Object> data);


    /**
     * 获取首页的分类数据
     * @param data
     * @return
     */
    @POST("api/index/oneType")
    @FormUrlEncoded
    Call<BaseResp<List<HomeSortBean>>> getHomeSort(@FieldMap Map<String, Object> data);

    /**
     * 点击分类或者搜索时获分类内商品数据
     * @param data
     * @return
     */
    @POST("api/category/goods")
    @FormUrlEncoded
    Call<BaseResp<List<GoodsBean>>> sortGoods(@FieldMap Map<String, Object> data);

    /**
     * 通用搜索
     * @param data
     * @return
     */
    @POST("api/index/search")
    @FormUrlEncoded
    Call<BaseResp<CommonSearchBean>> commonSearch(@FieldMap Map<String, Object> data);

    /**
     * 获取首页的秒杀，热卖等数据
     * @param data
     * @return
     */
    @POST("api/index/index")
    @FormUrlEncoded
    Call<BaseResp<HomeHotData>> getHomeHot(@FieldMap Map<String, Object> data);

    /**
     * 获取首页分类下的商品数据
     * @param data
     * @return
     */
    @POST("api/index/oneGoods")
    @FormUrlEncoded
    Call<BaseResp<HomeSortGoodsData>> getHomeCategorySort(@FieldMap Map<String, Object> data);

    /**
     * 获取商品详情
     * @param data
     * @return
     */
    @POST("api/goods/details")
    @FormUrlEncoded
    Call<BaseResp<GoodsInfo>> getGoodsInfo(@FieldMap Map<String, Object> data);

    /**
     * 获取首发或者特惠的分类
     * @param data
     * @return
     */
    @POST("api/index/classifys")
    @FormUrlEncoded
    Call<BaseResp<List<SortBean>>> getHomeFunctionSort(@FieldMap Map<String, Object> data);

    /**
     * 获取首发或者特惠或者积分兑换的商品
     * @param data
     * @return
     */
    @POST("api/index/isHot")
    @FormUrlEncoded
    Call<BaseResp<List<GoodsBean>>> getHomeFunctionGoods(@FieldMap Map<String, Object> data);

    /**
     * 获取首页的优惠卷数据
     * @param data
     * @return
     */
    @POST("api/index/coupon")
    @FormUrlEncoded
    Call<BaseResp<GetHomeCouponData>> getHomeCoupon(@FieldMap Map<String, Object> data);


    /**
     * 获取热词
     * @param data
     * @return
     */
    @POST("api/index/hword")
    @FormUrlEncoded
    Call<BaseResp<List<String>>> getHotWord(@FieldMap Map<String, Object> data);

    /**
     * 获取商家商品规格类型
     * @param data
     * @return
     */
    @POST("api/Shop_goods/spec")
    @FormUrlEncoded
    Call<BaseResp<GoodsSpecArrData>> getGoodsSpecArr(@FieldMap Map<String, Object> data);

    /**
     * 用户选择规格
     * @param data
     * @return
     */
    @POST("api/Shop_goods/choiceSpec")
    @FormUrlEncoded
    Call<BaseResp<SelectSpecResult>> userSelectSpec(@FieldMap Map<String, Object> data);

    /**
     * 加入购物车
     * @param data
     * @return
     */
    @POST("api/cate/addCate")
    @FormUrlEncoded
    Call<BaseResp> addToShopCard(@FieldMap Map<String, Object> data);

    /**
     * 获取批发商品规格详情
     * @param data
     * @return
     */
    @POST("api/shop_goods/zspec")
    @FormUrlEncoded
    Call<BaseResp<List<SpecArrWholeSaleBean>>> getZspfSpec(@FieldMap Map<String, Object> data);

    /**
     * 扫码登录
     * @param data
     * @return
     */
    @POST("factory/index/scan")
    @FormUrlEncoded
    Call<BaseResp> scanLogin(@FieldMap Map<String, Object> data);

    /**
     * 登录之后获取用户信息
     * @param data
     * @return
     */
    @POST("api/user/info")
    @FormUrlEncoded
    Call<BaseResp<UserInfo>> getUserInfo(@FieldMap Map<String, Object> data);

    /**
     * 购物车提交订单
     * @param data
     * @return
     */
    @POST("api/order/confirmOrder")
    @FormUrlEncoded
    Call<BaseResp<ConfirmOrderBean>> confirmOrder(@FieldMap Map<String, Object> data);

    /**
     * 用户获取货品可用优惠券
     * @param data
     * @return
     */
    @POST("api/coupon/getCoupon")
    @FormUrlEncoded
    Call<BaseResp<List<CouponBean>>> getOrderCoupon(@FieldMap Map<String, Object> data);

    /**
     * 获取商品的优惠券
     * @param data
     * @return
     */
    @POST("api/goods/coupon")
    @FormUrlEncoded
    Call<BaseResp<List<CouponBean>>> getGoodsCoupon(@FieldMap Map<String, Object> data);

    /**
     * 领取优惠券
     * @param data
     * @return
     */
    @POST("api/user/recive")
    @FormUrlEncoded
    Call<BaseResp> receiveCoupon(@FieldMap Map<String, Object> data);

    /**
     * 立即购买/用户购物车商品下单
     * @param data
     * @return
     */
    @POST("api/order/putInOrder")
    @FormUrlEncoded
    Call<BaseResp<SubmitOrderData>> submitOrder(@FieldMap Map<String, Object> data);

    /**
     * 微信支付签名
     * @param data
     * @return
     */
    @POST("api/Pay/index")
    @FormUrlEncoded
    Call<BaseResp<WechatPayResult>> getWechatPayInfo(@FieldMap Map<String, Object> data);

    /**
     * 获取支付信息
     * @param data
     * @return
     */
    @POST("api/Pay/index")
    @FormUrlEncoded
    Call<BaseResp<Object>> getPayInfo(@FieldMap Map<String, Object> data);
    /**
     * 我的购物车
     * @param data
     * @return
     */
    @POST("api/user/cate")
    @FormUrlEncoded
    Call<BaseResp<ShopCardData>> myShopCard(@FieldMap Map<String, Object> data);


    /**
     * 我的-我的收藏-商品
     * @param data
     * @return
     */
    @POST("api/collect/goods")
    @FormUrlEncoded
    Call<BaseResp<List<CollectGoodsBean>>> getMyCollectGoods(@FieldMap Map<String, Object> data);

    /**
     * 我的-我的收藏-商家
     * @param data
     * @return
     */
    @POST("api/collect/shop")
    @FormUrlEncoded
    Call<BaseResp<List<ShopBean>>> getMyCollectShop(@FieldMap Map<String, Object> data);

    /**
     * 购物车删除商品
     * @param data
     * @return
     */
    @POST("api/user/delCate")
    @FormUrlEncoded
    Call<BaseResp> deleteShopCardGoodsById(@FieldMap Map<String, Object> data);

    /**
     * 商品收藏
     * @param data
     * @return
     */
    @POST("api/collect/cGoods")
    @FormUrlEncoded
    Call<BaseResp> collectGoods(@FieldMap Map<String, Object> data);

    /**
     * 收藏商品置顶
     * @param data
     * @return
     */
    @POST("api/collect/top")
    @FormUrlEncoded
    Call<BaseResp> collectGoodsToTop(@FieldMap Map<String, Object> data);

    /**
     * 商家收藏
     * @param data
     * @return
     */
    @POST("api/collect/cshop")
    @FormUrlEncoded
    Call<BaseResp> collectShops(@FieldMap Map<String, Object> data);

    /**
     * 取消收藏商家
     * @param data
     * @return
     */
    @POST("api/collect/shield")
    @FormUrlEncoded
    Call<BaseResp> disguardCollectShop(@FieldMap Map<String, Object> data);

    /**
     * 我的优惠券
     * @param data
     * @return
     */
    @POST("api/user/coupon")
    @FormUrlEncoded
    Call<BaseResp<List<CouponBean>>> getMyCoupon(@FieldMap Map<String, Object> data);

    /**
     * 我的订单
     * @param data
     * @return
     */
    @POST("api/order/lists")
    @FormUrlEncoded
    Call<BaseResp<List<OrderBean>>> getMyOrder(@FieldMap Map<String, Object> data);

    /**
     * 账户积分
     * @param data
     * @return
     */
    @POST("api/user/score")
    @FormUrlEncoded
    Call<BaseResp<MyScoreBean>> getScoreInfo(@FieldMap Map<String, Object> data);

    /**
     * 积分明细
     * @param data
     * @return
     */
    @POST("api/user/history")
    @FormUrlEncoded
    Call<BaseResp<List<HistoryBean>>> getMyHistory(@FieldMap Map<String, Object> data);

    /**
     * 获取消息
     * @param data
     * @return
     */
    @POST("api/ask/index")
    @FormUrlEncoded
    Call<BaseResp<List<QuestionBean>>> getQuestionAnswer(@FieldMap Map<String, Object> data);

    /**
     * 提问
     * @param data
     * @return
     */
    @POST("api/goods/asking")
    @FormUrlEncoded
    Call<BaseResp> questionToQuestion(@FieldMap Map<String, Object> data);

    /**
     * 回答
     * @param data
     * @return
     */
    @POST("api/goods/answer")
    @FormUrlEncoded
    Call<BaseResp> questionToAnswer(@FieldMap Map<String, Object> data);

    /**
     * 一键已读
     * @param data
     * @return
     */
    @POST("api/goods/oneKey")
    @FormUrlEncoded
    Call<BaseResp> onekeyRead(@FieldMap Map<String, Object> data);

    /**
     * 帮助中心
     * @param data
     * @return
     */
    @POST("api/article/helps")
    @FormUrlEncoded
    Call<BaseResp<List<HelpBean>>> getHelp(@FieldMap Map<String, Object> data);

    /**
     * 关于我们
     * @param data
     * @return
     */
    @POST("api/article/about")
    @FormUrlEncoded
    Call<BaseResp<AboutUsBean>> aboutUs(@FieldMap Map<String, Object> data);

    /**
     * 申请售后
     * @param data
     * @return
     */
    @POST("api/order/apply")
    @FormUrlEncoded
    Call<BaseResp> applyRefund(@FieldMap Map<String, Object> data);

    /**
     * 取消订单
     * @param data
     * @return
     */
    @POST("api/order/cancel")
    @FormUrlEncoded
    Call<BaseResp> cancleOrder(@FieldMap Map<String, Object> data);

    /**
     * 确认收货
     * @param data
     * @return
     */
    @POST("api/order/confirm")
    @FormUrlEncoded
    Call<BaseResp> confirmReceiveOrder(@FieldMap Map<String, Object> data);

    /**
     * 再次购买
     * @param data
     * @return
     */
    @POST("api/order/onemore")
    @FormUrlEncoded
    Call<BaseResp<ConfirmOrderBean>> buyAgain(@FieldMap Map<String, Object> data);

    /**
     * 商家公告
     * @param data
     * @return
     */
    @POST("api/goods/read")
    @FormUrlEncoded
    Call<BaseResp<List<BusinessNoticeBean>>> getBussinessNotice(@FieldMap Map<String, Object> data);

    /**
     * 商家介绍
     * @param data
     * @return
     */
    @POST("api/user/business")
    @FormUrlEncoded
    Call<BaseResp<BusinessInfoBean>> getBusinessInfo(@FieldMap Map<String, Object> data);

    /**
     * 商家公告
     * @param data
     * @return
     */
    @POST("api/user/business")
    @FormUrlEncoded
    Call<BaseResp<BusinessNoticeInfoBean>> getBussinessNoticeInfo(@FieldMap Map<String, Object> data);

    /**
     * 申请商家
     * @param data
     * @return
     */
    @POST("api/user/bsave")
    @FormUrlEncoded
    Call<BaseResp> submitBusinessInfo(@FieldMap Map<String, Object> data);

    /**
     * 发货信息
     * @param data
     * @return
     */
    @POST("api/order/ship")
    @FormUrlEncoded
    Call<BaseResp<BsLogisticData>> bsLogisticInfo(@FieldMap Map<String, Object> data);

    /**
     * 修改订单地址
     * @param data
     * @return
     */
    @POST("api/order/eaddr")
    @FormUrlEncoded
    Call<BaseResp> modifyOrderAddr(@FieldMap Map<String, Object> data);

    /**
     * 提醒发货
     * @param data
     * @return
     */
    @POST("api/order/tsend")
    @FormUrlEncoded
    Call<BaseResp> warningDeliver(@FieldMap Map<String, Object> data);

    /**
     * 获取订单详情
     * @param data
     * @return
     */
    @POST("api/order/detail")
    @FormUrlEncoded
    Call<BaseResp<OrderBean>> getOrderInfo(@FieldMap Map<String, Object> data);

    /**
     * 删除订单
     * @param data
     * @return
     */
    @POST("api/order/del")
    @FormUrlEncoded
    Call<BaseResp> deleteOrder(@FieldMap Map<String, Object> data);

    /**
     * 申请代理
     * @param data
     * @return
     */
    @POST("api/Attract/agent")
    @FormUrlEncoded
    Call<BaseResp> applyShopAgent(@FieldMap Map<String, Object> data);

    /**
     * 申请商家入驻
     * @param data
     * @return
     */
    @POST("api/Attract/submit")
    @FormUrlEncoded
    Call<BaseResp> applyShopPrice(@FieldMap Map<String, Object> data);

    /**
     * 积分商城搜索
     * @param data
     * @return
     */
    @POST("api/integral/search")
    @FormUrlEncoded
    Call<BaseResp<CommonSearchBean>> scoreMallSearch(@FieldMap Map<String, Object> data);

    /**
     * 上传图片
     * @return
     */
    @Multipart
    @POST("api/common/avatar")
    Call<BaseResp<UploadBean>> uploadPic(@Part MultipartBody.Part file);

    /**
     * 更新用户信息
     * @param data
     * @return
     */
    @POST("api/user/einfo")
    @FormUrlEncoded
    Call<BaseResp> updateUserInfo(@FieldMap Map<String, Object> data);


    /**
     * 积分商城数据
     * @param data
     * @return
     */
    @POST("api/integral/index")
    @FormUrlEncoded
    Call<BaseResp<ScoreMallData>> getScollMallData(@FieldMap Map<String, Object> data);

    /**
     * 批发商品立即购买
     * @param data
     * @return
     */
    @POST("api/order/confirmOrder1")
    @FormUrlEncoded
    Call<BaseResp<ConfirmOrderBean>> zspfBuy(@FieldMap Map<String, Object> data);

    /**
     * 批发商品加入购物车
     * @param data
     * @return
     */
    @POST("api/cate/addCate1")
    @FormUrlEncoded
    Call<BaseResp> zspfAddToCate(@FieldMap Map<String, Object> data);

    /**
     * 获取联系方式
     * @param data
     * @return
     */
    @POST("api/common/tel")
    @FormUrlEncoded
    Call<BaseResp<String>> getContactPhone(@FieldMap Map<String, Object> data);

    /**
     * 用户反馈
     * @param data
     * @return
     */
    @POST("api/user/feedback")
    @FormUrlEncoded
    Call<BaseResp> feedback(@FieldMap Map<String, Object> data);

    /**
     * 获取退款理由
     * @param data
     * @return
     */
    @POST("api/common/reason")
    @FormUrlEncoded
    Call<BaseResp<List<String>>> getRefundReason(@FieldMap Map<String, Object> data);

    /**
     * 退货退款
     * @param data
     * @return
     */
    @POST("api/order/afterSale")
    @FormUrlEncoded
    Call<BaseResp<List<RefundsBean>>> refundOrders(@FieldMap Map<String, Object> data);

    /**
     * 退货退款详情
     * @param data
     * @return
     */
    @POST("api/order/refundDetail")
    @FormUrlEncoded
    Call<BaseResp<RefundsInfo>> getRefundDetail(@FieldMap Map<String, Object> data);

    /**
     * 删除地址
     * @param data
     * @return
     */
    @POST("api/user/deladdress")
    @FormUrlEncoded
    Call<BaseResp> deleteAddressById(@FieldMap Map<String, Object> data);

    /**
     * 获取地址列表
     * @param data
     * @return
     */
    @POST("api/user/address")
    @FormUrlEncoded
    Call<BaseResp<List<AddressBean>>> getAddressList(@FieldMap Map<String, Object> data);

    /**
     * 编辑地址信息
     * @param data
     * @return
     */
    @POST("api/user/editaddress")
    @FormUrlEncoded
    Call<BaseResp> editAddressInfo(@FieldMap Map<String, Object> data);

    /**
     * 退款订单详情
     * @param data
     * @return
     */
    @POST("api/order/refundDetail")
    @FormUrlEncoded
    Call<BaseResp> refundOrderDetail(@FieldMap Map<String, Object> data);

    /**
     * 订单评价
     * @param data
     * @return
     */
    @POST("api/order/comment")
    @FormUrlEncoded
    Call<BaseResp> evaluateOrder(@FieldMap Map<String, Object> data);

    /**
     * 获取商家评价
     * @param data
     * @return
     */
    @POST("api/shop/comment")
    @FormUrlEncoded
    Call<BaseResp<List<ShopEvaluateBean>>> getShopEvaluate(@FieldMap Map<String, Object> data);

    /**
     * 商家公告
     * @param data
     * @return
     */
    @POST("api/shop/notice")
    @FormUrlEncoded
    Call<BaseResp<List<ShopNoticeBean>>> getShopNotice(@FieldMap Map<String, Object> data);

    /**
     * 获取商家信息
     * @param data
     * @return
     */
    @POST("api/shop/info")
    @FormUrlEncoded
    Call<BaseResp<ShopInfoBean>> getShopInfo(@FieldMap Map<String, Object> data);

    /**
     * 获取商家的分类
     * @param data
     * @return
     */
    @POST("api/shop/cate")
    @FormUrlEncoded
    Call<BaseResp<List<SortBean>>> getShopSort(@FieldMap Map<String, Object> data);

    /**
     * 获取商家的新品/上架
     * @param data
     * @return
     */
    @POST("api/shop/news")
    @FormUrlEncoded
    Call<BaseResp<List<GoodsBean>>> getShopXinpin(@FieldMap Map<String, Object> data);

    /**
     * 获取商家的搜索结果
     * @param data
     * @return
     */
    @POST("api/shop/search")
    @FormUrlEncoded
    Call<BaseResp<List<GoodsBean>>> getShopSearch(@FieldMap Map<String, Object> data);

    /**
     * 获取商家主页数据
     * @param data
     * @return
     */
    @POST("api/shop/index")
    @FormUrlEncoded
    Call<BaseResp<List<GoodsBean>>> getShopHomePage(@FieldMap Map<String, Object> data);

    /**
     * 获取宝贝列表页面分类
     * @param data
     * @return
     */
    @POST("api/category/one")
    @FormUrlEncoded
    Call<BaseResp<List<SortBean>>> sortFirst(@FieldMap Map<String, Object> data);

    /**
     * 获取宝贝分类页的数据
     * @param data
     * @return
     */
    @POST("api/category/lists")
    @FormUrlEncoded
    Call<BaseResp<SortContentBean>> sortContent(@FieldMap Map<String, Object> data);

    /**
     * 获取商家分类下的商品
     * @param data
     * @return
     */
    @POST("api/shop/clists")
    @FormUrlEncoded
    Call<BaseResp<List<GoodsBean>>> sortShopGoods(@FieldMap Map<String, Object> data);

    /**
     * 获取联系客服的地址
     * @param data
     * @return
     */
    @POST("api/shop/dialogues")
    @FormUrlEncoded
    Call<BaseResp<String>> getKefuCenterUrl(@FieldMap Map<String, Object> data);

    /**
     * 获取在售商家
     * @param data
     * @return
     */
    @POST("api/shop/sale")
    @FormUrlEncoded
    Call<BaseResp<List<OnSaleBusinessAndGoodsBean>>> getOnSaleBusiness(@FieldMap Map<String, Object> data);

    /**
     * 获取优质商家
     * @param data
     * @return
     */
    @POST("api/shop/high")
    @FormUrlEncoded
    Call<BaseResp<List<HighQaBusinessAndGoodsBean>>> getHighQaBusiness(@FieldMap Map<String, Object> data);
}
