/*
 * Describes one goods entry for list display: ids, a title and image, prices as text, integer
 * counters, a countdown in seconds, and a showType switch between a goods row and an ad row. When
 * showType marks an ad, adBean carries the ad. finform and factory both use the nested Finform
 * type, which holds only a content string. There is no logic; every accessor reads or writes its
 * field directly.
 */
package com.cybelor.aoshoping.protocol;

public class GoodsBean {
    /** 商品ID*/
    private int id;
    /** 商品ID*/
    private int goodsId;
    /** 店铺ID*/
    private int shopId;
    /** 厂家ID*/
    private int factoryId;
    /** 商品名称*/
    private String title;
    /** 图片*/
    private String img;
    /** 条形码*/
    private String barcode;
    /** 售价*/
    private String sellPrice;
    /** 市场价*/
    private String marketPrice;
    /** 积分价*/
    private String integralPrice;
    /** 积分*/
    private int integral;
    /** 赠送积分*/
    private int score;
    /** 库存*/
    private int stock;
    /** 积分商城剩余库存*/
    private int integralStock;
    /** 销量*/
    private String sale;
    /** 积分商城销量*/
    private String saleNum;
    /** 促销剩余秒数*/
    private long hotTime;
    /** 显示类型 1商品 2广告*/
    private int showType;
    /** 广告*/
    private AdItem adBean;
    /** 厂家通知*/
    private Finform finform;
    /** 厂家信息*/
    private Finform factory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * goodsId is a separate field from id, though both carry the same label; neither accessor
     * reads or fills the other.
     */
    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(int factoryId) {
        this.factoryId = factoryId;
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

    /**
     * Prices come back exactly as the stored text, for example "12.50"; sellPrice, marketPrice and
     * integralPrice are never parsed or checked here.
     */
    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getIntegralPrice() {
        return integralPrice;
    }

    public void setIntegralPrice(String integralPrice) {
        this.integralPrice = integralPrice;
    }

    /**
     * integral is an int while integralPrice is text, so combining the two needs the price parsed
     * first.
     */
    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getIntegralStock() {
        return integralStock;
    }

    public void setIntegralStock(int integralStock) {
        this.integralStock = integralStock;
    }

    /**
     * sale and saleNum are strings while stock and integralStock are ints, so the counters differ
     * in type.
     */
    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    /**
     * hotTime is a snapshot count of remaining seconds held in a long; this class never changes it
     * over time.
     */
    public long getHotTime() {
        return hotTime;
    }

    public void setHotTime(long hotTime) {
        this.hotTime = hotTime;
    }

    /**
     * The setter takes any int, and showType is kept independently of adBean, so a reader choosing
     * the ad layout should not assume adBean is non-null.
     */
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public AdItem getAdBean() {
        return adBean;
    }

    public void setAdBean(AdItem adBean) {
        this.adBean = adBean;
    }

    public Finform getFinform() {
        return finform;
    }

    public void setFinform(Finform finform) {
        this.finform = finform;
    }

    /**
     * factory and finform share the Finform type but are separate references, so setting one
     * leaves the other unchanged.
     */
    public Finform getFactory() {
        return factory;
    }

    public void setFactory(Finform factory) {
        this.factory = factory;
    }

    /**
     * Static nested type holding a single content string; it can be created without an enclosing
     * GoodsBean instance.
     */
    public static class Finform {
        /** 内容*/
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
