/*
 * One shop in a selection: its int id, logo, name, a third-party id and an entry-way code.
 */
package com.cybelor.aoshoping.protocol;

public class SelectedShopBean {
    /** 店铺ID*/
    private int shopId;
    /** 店铺logo*/
    private String logo;
    /** 店铺名称*/
    private String name;
    /** 环信ID*/
    private String thirdId;
    /** 类型 1批发 2积分 3普通*/
    private String entWay;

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

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    /**
     * entWay is a String, so a check against the codes in its field comment must compare against
     * "1", "2" or "3", not ints. A null here matches none of them.
     */
    public String getEntWay() {
        return entWay;
    }

    public void setEntWay(String entWay) {
        this.entWay = entWay;
    }
}
