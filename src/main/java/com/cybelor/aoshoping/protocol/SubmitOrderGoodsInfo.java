/*
 * One goods line sent when submitting an order: goods id, quantity, service id, spec id and type.
 */
package com.cybelor.aoshoping.protocol;

public class SubmitOrderGoodsInfo {
    /** 商品ID*/
    private String goodsId;
    /** 数量*/
    private String number;
    /** 服务ID*/
    private String serveId;
    /** 规格ID*/
    private String specId;
    /** 类型*/
    private String entWay;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Every field is a String, including the quantity, so ids and counts are handed over as text
     * with no range or format check here.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getServeId() {
        return serveId;
    }

    public void setServeId(String serveId) {
        this.serveId = serveId;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getEntWay() {
        return entWay;
    }

    public void setEntWay(String entWay) {
        this.entWay = entWay;
    }
}
