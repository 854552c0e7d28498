/*
 * Pairs one goods row's display fields, with prices as text and integral as an int, with a nested
 * shop record. The shop is held in the goods field, whose type is HighQulityBusinessBean, so
 * getGoods returns shop data, not a goods item. All accessors read or write their fields directly.
 */
package com.cybelor.aoshoping.protocol;

public class HighQaBusinessAndGoodsBean {
    /** 店铺ID*/
    private int shopId;
    /** 图片*/
    private String img;
    /** 商品名称*/
    private String title;
    /** 市场价*/
    private String marketPrice;
    /** 售价*/
    private String sellPrice;
    /** 积分*/
    private int integral;
    /** 积分价*/
    private String integralPrice;
    /** 销量*/
    private String sale;
    /** 是否收藏*/
    private int collect;
    /** 店铺*/
    private HighQulityBusinessBean goods;

    /**
     * shopId is kept separately from the nested record's own id, and nothing here keeps the two
     * equal.
     */
    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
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

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getIntegralPrice() {
        return integralPrice;
    }

    public void setIntegralPrice(String integralPrice) {
        this.integralPrice = integralPrice;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    /**
     * collect is an int flag taken as given; no range is enforced.
     */
    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    /**
     * Returns the nested shop record, or null if none was set, since the field has no default
     * instance.
     */
    public HighQulityBusinessBean getGoods() {
        return goods;
    }

    public void setGoods(HighQulityBusinessBean goods) {
        this.goods = goods;
    }
}
