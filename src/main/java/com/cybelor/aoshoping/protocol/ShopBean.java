/*
 * One followed shop. cid identifies the follow record and shopId identifies the shop, so the two
 * ids are separate values.
 */
package com.cybelor.aoshoping.protocol;

public class ShopBean {
    /** 关注ID*/
    private int cid;
    /** 店铺ID*/
    private int shopId;
    /** 店铺logo*/
    private String logo;
    /** 店铺名称*/
    private String name;
    /** 是否展开操作栏*/
    private boolean hanle;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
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

    /**
     * hanle is kept only on the client and starts false. It is flipped with setHanle to show or
     * hide that row's action bar.
     */
    public boolean isHanle() {
        return hanle;
    }

    public void setHanle(boolean hanle) {
        this.hanle = hanle;
    }
}
