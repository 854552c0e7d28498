/*
 * Combines one shop's fields (id, logo, name, thirdId, serve, distance and flags) with three price
 * strings, an integral value and one nested GoodsBean. Every field is read and written directly
 * and none is derived from another, so price1 to price3 and the nested goods prices are never
 * checked against each other here.
 */
package com.cybelor.aoshoping.protocol;

public class OnSaleBusinessAndGoodsBean {
    /** 店铺ID*/
    private int id;
    /** 店铺logo*/
    private String logo;
    /** 店铺名称*/
    private String name;
    /** 环信ID*/
    private String thirdId;
    /** 是否收藏*/
    private int collect;
    /** 销量*/
    private String sale;
    /** 服务*/
    private String serve;
    /** 距离*/
    private String distance;
    /** 是否商家*/
    private int isMerchant;
    /** 价格1*/
    private String price1;
    /** 价格2*/
    private String price2;
    /** 价格3*/
    private String price3;
    /** 积分*/
    private String integral;
    /** 商品*/
    private GoodsBean goods;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    /**
     * collect and isMerchant are int flags kept exactly as given.
     */
    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getServe() {
        return serve;
    }

    public void setServe(String serve) {
        this.serve = serve;
    }

    /**
     * distance is text, so sorting shops by it needs a numeric parse; as strings, "10" sorts
     * before "9".
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getIsMerchant() {
        return isMerchant;
    }

    public void setIsMerchant(int isMerchant) {
        this.isMerchant = isMerchant;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getPrice3() {
        return price3;
    }

    public void setPrice3(String price3) {
        this.price3 = price3;
    }

    /**
     * integral is a String here, whereas GoodsBean and HighQaBusinessAndGoodsBean store integral
     * as an int, so moving a value between them needs a parse.
     */
    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    /**
     * Returns the nested GoodsBean, which is null until set because the field has no default
     * instance.
     */
    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }
}
