/*
 * Cart payload: shop groups in cate and similar goods in similarity. Both start as empty lists, so
 * the getters return non-null unless a setter stores null.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class ShopCardData {
    /** 店铺列表*/
    private List<ShopCardBean> cate =new ArrayList<>();
    /** 相似商品列表*/
    private List<GoodsBean> similarity=new ArrayList<>();

    public List<ShopCardBean> getCate() {
        return cate;
    }

    public void setCate(List<ShopCardBean> cate) {
        this.cate = cate;
    }

    public List<GoodsBean> getSimilarity() {
        return similarity;
    }

    public void setSimilarity(List<GoodsBean> similarity) {
        this.similarity = similarity;
    }
}
