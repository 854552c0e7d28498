/*
 * Groups three lists for one hot-items page: ads, banners and GoodsBean rows. Each starts as an
 * empty ArrayList, so a new instance yields empty lists rather than null, though a setter given
 * null stores null. The getters return the live lists.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class HomeHotData {
    /** 广告*/
    private List<AdItem> ad = new ArrayList<>();
    /** 轮播图*/
    private List<BannerBean> banner = new ArrayList<>();
    /** 商品列表*/
    private List<GoodsBean> goods = new ArrayList<>();

    public List<AdItem> getAd() {
        return ad;
    }

    public void setAd(List<AdItem> ad) {
        this.ad = ad;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }
}
