/*
 * Holds the detail of one refund: shop identity and contact, the goods line with spec, price and
 * quantity, status and type codes, the reason, the refund number, the paid and refund amounts, and
 * the request time. All values are stored exactly as set. The class computes nothing, so a refund
 * amount is never checked against the paid amount here.
 */
package com.cybelor.aoshoping.protocol;

public class RefundsInfo {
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
    /** 商品图片*/
    private String goods_img;
    /** 商品名称*/
    private String title;
    /** 条形码*/
    private String barcode;
    /** 规格*/
    private String spec_key_name;
    /** 价格*/
    private String price;
    /** 数量*/
    private String num;
    /** 状态*/
    private int status;
    /** 类型*/
    private int type;
    /** 原因*/
    private String reason;
    /** 退款编号*/
    private String refundSn;
    /** 实付金额*/
    private String realMoney;
    /** 退款金额*/
    private String amount;
    /** 申请时间*/
    private String createTime;

    /**
     * shopId is an int while thirdId is a string; the two identify the shop independently and are
     * not linked.
     */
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
     * Underscored names such as shop_tel, goods_img and spec_key_name carry through to their
     * accessors and to bean-style property names.
     */
    public String getShop_tel() {
        return shop_tel;
    }

    public void setShop_tel(String shop_tel) {
        this.shop_tel = shop_tel;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSpec_key_name() {
        return spec_key_name;
    }

    public void setSpec_key_name(String spec_key_name) {
        this.spec_key_name = spec_key_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * status and type are bare ints with no codes defined here, and any int set is returned
     * unchanged.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRefundSn() {
        return refundSn;
    }

    public void setRefundSn(String refundSn) {
        this.refundSn = refundSn;
    }

    /**
     * realMoney and amount are strings, so comparing them needs parsing: as text, "9.90" sorts
     * after "10.00" because '9' follows '1', the reverse of their numeric order.
     */
    public String getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * createTime is kept as text in whatever form it was set, and nothing parses it into a date.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
