/*
 * Holds one coupon offered by a shop as plain fields, each with a direct getter and setter and no
 * checks or conversion.
 */
package com.cybelor.aoshoping.protocol;

public class GetBusinessCouponBean {
    /** ID*/
    private String id;
    /** 商品名称*/
    private String goods_name;
    /** 图片*/
    private String img;
    /** 金额*/
    private String money;
    /** 满多少可用*/
    private String max;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * The threshold, like the amount, is text, so comparing an order total with it needs a numeric
     * parse first; as strings, "100" sorts before "20".
     */
    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
