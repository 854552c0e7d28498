package com.cybelor.aoshoping.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes one goods line on an order confirmation: goods and service ids, a type string, image,
 * barcode, title and the chosen Spec. Spec holds the spec id, the quantity bought, a sale price
 * and points price as strings, an integral count and the selected spec entries. Both classes
 * implement Serializable, so a whole ConfirmOrderBean can be passed through an Intent with its
 * goods. The getters return the stored list itself, so callers that change it change this object.
 */
public class ConfirmGoodsBean implements Serializable {
    /** 商品ID*/
    private int goodsId;
    /** 服务ID*/
    private int serveId;
    /** 类型*/
    private String entWay;
    /** 图片*/
    private String img;
    /** 条形码*/
    private String barcode;
    /** 商品名称*/
    private String title;
    /** 规格*/
    private Spec spec;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getServeId() {
        return serveId;
    }

    public void setServeId(int serveId) {
        this.serveId = serveId;
    }

    public String getEntWay() {
        return entWay;
    }

    public void setEntWay(String entWay) {
        this.entWay = entWay;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Spec getSpec() {
        return spec;
    }

    public void setSpec(Spec spec) {
        this.spec = spec;
    }

    /**
     * Serializable like its outer class; without that, serializing a ConfirmGoodsBean that holds a
     * Spec would fail.
     */
    public static class Spec implements Serializable {
        /** 规格ID*/
        private int id;
        /** 购买数量*/
        private int number;
        /** 售价*/
        private String sellPrice;
        /** 积分价*/
        private String integralPrice;
        /** 积分*/
        private int integral;
        /** 规格数组*/
        private List<SelectSpecArrBean> specArray = new ArrayList<>();

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public String getIntegralPrice() {
            return integralPrice;
        }

        public void setIntegralPrice(String integralPrice) {
            this.integralPrice = integralPrice;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public List<SelectSpecArrBean> getSpecArray() {
            return specArray;
        }

        public void setSpecArray(List<SelectSpecArrBean> specArray) {
            this.specArray = specArray;
        }
    }
}
