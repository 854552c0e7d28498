/*
 * Holds one shop's id, logo, name, serve text and thirdId, with plain accessors. It is the element
 * type of GoodsInfo's tallShop list and the nested record inside HighQaBusinessAndGoodsBean.
 */
package com.cybelor.aoshoping.protocol;

public class HighQulityBusinessBean {
    /** 店铺ID*/
    private int id;
    /** 店铺logo*/
    private String logo;
    /** 店铺名称*/
    private String name;
    /** 服务*/
    private String serve;
    /** 环信ID*/
    private String thirdId;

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

    public String getServe() {
        return serve;
    }

    public void setServe(String serve) {
        this.serve = serve;
    }

    /**
     * thirdId is a string separate from the int id, and the two identifiers are stored
     * independently.
     */
    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
}
