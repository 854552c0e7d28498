/*
 * Serializable record of one row in the goods price-spec table: ids, the spec string, stock
 * counts, prices, integral values and an image. Prices are kept as strings while stocks and
 * integral are ints, so any arithmetic on prices needs parsing first. The class holds three stock
 * fields (stock, marketStock and integralStock) and does not choose between them.
 */
package com.cybelor.aoshoping.protocol;

import java.io.Serializable;

public class SelectSpecResult implements Serializable {
    /** 商品价格规格表id*/
    private int id;
    /** 商品id */
    private int goodsId;
    /** 商品货号 */
    private int goodsSn;
    /** 规格数组*/
    private String specArray;
    /** 库存*/
    private int stock;
    /** 市场价*/
    private String marketPrice;
    /** 图片*/
    private String imga;
    /** 积分*/
    private int integral;
    /** 售价*/
    private String sellPrice;
    /** 积分商城库存*/
    private int marketStock;
    /** 积分商城积分*/
    private String integralPrice;
    /** 积分商城剩余库存*/
    private int integralStock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getImga() {
        return imga;
    }

    public void setImga(String imga) {
        this.imga = imga;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getMarketStock() {
        return marketStock;
    }

    public void setMarketStock(int marketStock) {
        this.marketStock = marketStock;
    }

    public String getIntegralPrice() {
        return integralPrice;
    }

    public void setIntegralPrice(String integralPrice) {
        this.integralPrice = integralPrice;
    }

    public int getIntegralStock() {
        return integralStock;
    }

    public void setIntegralStock(int integralStock) {
        this.integralStock = integralStock;
    }

    /**
     * The goods number is an int, so it cannot hold leading zeros or letters.
     */
    public int getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(int goodsSn) {
        this.goodsSn = goodsSn;
    }

    /**
     * The whole spec combination is kept as one raw string and is not split or parsed in this
     * class.
     */
    public String getSpecArray() {
        return specArray;
    }

    public void setSpecArray(String specArray) {
        this.specArray = specArray;
    }
}
