/*
 * A shop's profile: id, name, logo, QR code, licence number, opening time, goods count, sales,
 * rating and banners. It is Serializable, so it can be passed whole in an Intent extra.
 */
package com.cybelor.aoshoping.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing this object also serializes every BannerBean in banner. A non-empty list therefore
 * needs BannerBean to be Serializable, or writing it throws NotSerializableException.
 */
public class ShopInfoBean implements Serializable {
    /** 店铺ID*/
    private int id;
    /** 店铺名称*/
    private String name;
    /** 店铺logo*/
    private String logo;
    /** 二维码*/
    private String qrcode;
    /** 营业执照号*/
    private String number;
    /** 开店时间*/
    private String createTime;
    /** 商品数*/
    private int goodsNum;
    /** 销量*/
    private String sale;
    /** 评分*/
    private String level;
    /** 轮播图*/
    private List<BannerBean> banner = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    /**
     * The licence number is a String, so it keeps any leading zeros and is never parsed.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    /**
     * sale and level are Strings while goodsNum is an int, so only goodsNum can be used in
     * arithmetic without parsing.
     */
    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }
}
