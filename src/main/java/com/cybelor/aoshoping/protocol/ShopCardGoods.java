/*
 * One goods line in a shopping cart: id, image, title, barcode, price string, quantity, a check
 * flag and the chosen specs. goodsCheck starts false and specArr starts as an empty list, so a new
 * object reads as unchecked with no specs.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class ShopCardGoods {
    /** 商品ID*/
    private int id;
    /** 图片*/
    private String img;
    /** 商品名称*/
    private String title;
    /** 条形码*/
    private String barcode;
    /** 价格*/
    private String money;
    /** 数量*/
    private int number;
    /** 当前选中状态*/
    private boolean goodsCheck;
    /** 规格*/
    private List<SelectSpecArrBean> specArr = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    /**
     * The price is a String while the quantity is an int, so any total must parse money before
     * multiplying.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isGoodsCheck() {
        return goodsCheck;
    }

    public void setGoodsCheck(boolean goodsCheck) {
        this.goodsCheck = goodsCheck;
    }

    /**
     * The list object itself is returned, so adding to it changes this goods line's specs in
     * place.
     */
    public List<SelectSpecArrBean> getSpecArr() {
        return specArr;
    }

    public void setSpecArr(List<SelectSpecArrBean> specArr) {
        this.specArr = specArr;
    }
}
