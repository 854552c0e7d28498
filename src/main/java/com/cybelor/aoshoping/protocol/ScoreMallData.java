/*
 * Holds the score mall payload as three lists: sort entries, banners and goods. Each list starts
 * as an empty ArrayList, so its getter returns an empty list rather than null until a setter
 * replaces it.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class ScoreMallData {
    /** 分类*/
    private List<ScoreMallSortBean> one = new ArrayList<>();
    /** 轮播图*/
    private List<BannerBean> banner = new ArrayList<>();
    /** 商品列表*/
    private List<GoodsBean> goods = new ArrayList<>();

    public List<ScoreMallSortBean> getOne() {
        return one;
    }

    /**
     * Stores the caller's list object itself, with no copy, so later changes the caller makes to
     * that list show through getOne.
     */
    public void setOne(List<ScoreMallSortBean> one) {
        this.one = one;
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
