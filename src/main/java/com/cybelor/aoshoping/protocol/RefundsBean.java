/*
 * Summarizes one refund entry for list display: id, shop logo and name, goods image, title,
 * barcode, spec, quantity, status and type. Fields are read and written directly, with no derived
 * values. Compared with RefundsInfo, it has no shop contact, amounts, reason or time.
 */
package com.cybelor.aoshoping.protocol;

public class RefundsBean {
    /** ID*/
    private int id;
    /** 店铺logo*/
    private String logo;
    /** 店铺名称*/
    private String shopName;
    /** 商品图片*/
    private String goods_img;
    /** 商品名称*/
    private String title;
    /** 条形码*/
    private String barcode;
    /** 规格*/
    private String spec_key_name;
    /** 数量*/
    private String num;
    /** 状态*/
    private int status;
    /** 类型*/
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * The goods_img and spec_key_name accessors keep their underscores, so bean-style property
     * names stay goods_img and spec_key_name.
     */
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

    /**
     * num is text, so quantities are not validated as numbers here.
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * status and type are bare ints taken as given; no codes are defined or checked here.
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
}
