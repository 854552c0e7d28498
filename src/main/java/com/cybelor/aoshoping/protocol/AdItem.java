package com.cybelor.aoshoping.protocol;

/**
 * Holds one advertisement entry, with shop name, image and sgId fields. It has getters and setters
 * only and no logic; field names follow the server's JSON keys.
 */
public class AdItem {
    /** 店铺名称*/
    private String shop_name;
    /** 广告图片*/
    private String img;
    /** 店铺ID*/
    private int sgId;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getSgId() {
        return sgId;
    }

    public void setSgId(int sgId) {
        this.sgId = sgId;
    }
}
