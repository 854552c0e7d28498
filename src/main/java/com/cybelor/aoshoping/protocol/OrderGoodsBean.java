/*
 * Describes one ordered item with its ids, title, image, barcode, spec, price and quantity. It
 * implements Serializable, and all its fields are ints or Strings, so a whole instance can pass
 * through Java object serialization.
 */
package com.cybelor.aoshoping.protocol;

import java.io.Serializable;

public class OrderGoodsBean implements Serializable {
    /** ID*/
    private int id;
    /** 订单ID*/
    private int orderId;
    /** 商品ID*/
    private int goodsId;
    /** 商品名称*/
    private String title;
    /** 图片*/
    private String img;
    /** 条形码*/
    private String barcode;
    /** 规格*/
    private String spec;
    /** 价格*/
    private String price;
    /** 数量*/
    private String num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * orderId refers back to the owning order by number only; nothing here holds a reference to an
     * OrderBean.
     */
    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * num is text, so a line total such as price "2.50" times num "3" needs both parsed first,
     * giving 7.50.
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
