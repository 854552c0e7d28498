/*
 * Carries the full detail of one goods item: scalar fields for pricing, stock and contact data,
 * plus four lists for images, questions, shops and similar goods. Each list field starts as an
 * empty ArrayList, so a new instance returns an empty list rather than null. Each setter stores
 * whatever reference it is given, including null. The getters return the stored list itself, so
 * adding to it changes this object's state.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfo {
    /** 商品ID*/
    private int id;
    /** 厂家ID*/
    private int factoryId;
    /** 商品名称*/
    private String title;
    /** 图片*/
    private String img;
    /** 商品图片*/
    private List<BannerBean> imgs = new ArrayList<>();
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
    /** 库存*/
    private int stock;
    /** 是否收藏*/
    private int collect;
    /** 是否商家*/
    private int isMerchant;
    /** 配送*/
    private String psend;
    /** 销量*/
    private String sales;
    /** 销量详情*/
    private String salesDet;
    /** 电话*/
    private String tel;
    /** 详情*/
    private String content;
    /** 问答*/
    private List<QuestionBean> ask = new ArrayList<>();
    /** 优质商家*/
    private List<HighQulityBusinessBean> tallShop = new ArrayList<>();
    /** 相似商品*/
    private List<GoodsBean> similarity = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public List<BannerBean> getImgs() {
        return imgs;
    }

    /**
     * Replaces the list reference outright; after passing null here, getImgs returns null.
     */
    public void setImgs(List<BannerBean> imgs) {
        this.imgs = imgs;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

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

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * collect and isMerchant are ints used as flags, and no values are enforced, so any int set
     * here is returned unchanged.
     */
    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getIsMerchant() {
        return isMerchant;
    }

    public void setIsMerchant(int isMerchant) {
        this.isMerchant = isMerchant;
    }

    public String getPsend() {
        return psend;
    }

    public void setPsend(String psend) {
        this.psend = psend;
    }

    /**
     * sales and salesDet are both strings, and this class does not derive one from the other.
     */
    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getSalesDet() {
        return salesDet;
    }

    public void setSalesDet(String salesDet) {
        this.salesDet = salesDet;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * content is held as one string and returned exactly as set, with no trimming or escaping.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Each QuestionBean in this list carries its own answer list, so questions and their answers
     * arrive together as one tree.
     */
    public List<QuestionBean> getAsk() {
        return ask;
    }

    public void setAsk(List<QuestionBean> ask) {
        this.ask = ask;
    }

    /**
     * Entries are HighQulityBusinessBean records with a shop id, logo, name, serve and thirdId.
     */
    public List<HighQulityBusinessBean> getTallShop() {
        return tallShop;
    }

    public void setTallShop(List<HighQulityBusinessBean> tallShop) {
        this.tallShop = tallShop;
    }

    /**
     * Similar goods reuse GoodsBean, so each entry may be a goods row or an ad row depending on
     * its own showType.
     */
    public List<GoodsBean> getSimilarity() {
        return similarity;
    }

    public void setSimilarity(List<GoodsBean> similarity) {
        this.similarity = similarity;
    }
}
