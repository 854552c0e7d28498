/*
 * Describes one order: ids and codes as ints, shop and recipient details, a pickup code, the total
 * score, timestamps and the ordered items. The goods list starts as an empty ArrayList and is
 * returned and replaced by reference. Four of the timestamps are strings while commentTime is a
 * long, so code that formats these times must handle the two types separately. There is no status
 * logic; status, orderType, payType and shipType are stored as given.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class OrderBean {
    /** 订单ID*/
    private int id;
    /** 订单号*/
    private String orderSn;
    /** 状态*/
    private int status;
    /** 订单类型*/
    private int orderType;
    /** 支付方式 1支付宝 2微信 3银联*/
    private int payType;
    /** 配送方式 2到店自提*/
    private int shipType;
    /** 店铺ID*/
    private int shopId;
    /** 店铺名称*/
    private String shopName;
    /** 店铺logo*/
    private String logo;
    /** 环信ID*/
    private String thirdId;
    /** 店铺电话*/
    private String shop_tel;
    /** 店铺地址*/
    private String shop_addr;
    /** 收货人*/
    private String realname;
    /** 手机号*/
    private String phone;
    /** 收货地址*/
    private String address;
    /** 提货码*/
    private String pickCode;
    /** 总积分*/
    private String totalScore;
    /** 下单时间*/
    private String createTime;
    /** 支付时间*/
    private String payTime;
    /** 发货时间*/
    private String shipTime;
    /** 收货时间*/
    private String finishTime;
    /** 评价时间*/
    private long commentTime;
    /** 商品列表*/
    private List<OrderGoodsBean> goods = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    /**
     * status and orderType are bare ints with no meaning attached in this class, and any value set
     * is returned unchanged.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * The setter does not reject ints outside the labelled codes, so a reader mapping payType to a
     * name, for example 4, needs a fallback case.
     */
    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Only the value 2 carries a label here; other shipType values are stored as given.
     */
    public int getShipType() {
        return shipType;
    }

    public void setShipType(int shipType) {
        this.shipType = shipType;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    /**
     * The shop_tel and shop_addr accessors keep the underscore, so bean-style property names stay
     * shop_tel and shop_addr.
     */
    public String getShop_tel() {
        return shop_tel;
    }

    public void setShop_tel(String shop_tel) {
        this.shop_tel = shop_tel;
    }

    public String getShop_addr() {
        return shop_addr;
    }

    public void setShop_addr(String shop_addr) {
        this.shop_addr = shop_addr;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * pickCode is text, so leading zeros, as in "0123", survive where an int field would drop
     * them.
     */
    public String getPickCode() {
        return pickCode;
    }

    public void setPickCode(String pickCode) {
        this.pickCode = pickCode;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getShipTime() {
        return shipTime;
    }

    public void setShipTime(String shipTime) {
        this.shipTime = shipTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * commentTime is a long that defaults to 0 until set, whereas the string times default to
     * null.
     */
    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    /**
     * Returns the live list of OrderGoodsBean items, so adding to it changes this order's
     * contents.
     */
    public List<OrderGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoodsBean> goods) {
        this.goods = goods;
    }
}
