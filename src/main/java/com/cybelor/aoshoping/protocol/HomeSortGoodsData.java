/*
 * Wraps one list of GoodsBean rows that starts empty, so a new instance returns an empty list, not
 * null.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class HomeSortGoodsData {
    /** 商品列表*/
    private List<GoodsBean> goods = new ArrayList<>();

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }
}
