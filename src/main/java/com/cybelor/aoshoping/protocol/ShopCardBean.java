/*
 * One shop's group in the shopping cart: the shop id, its cart goods, the shop details, a checked
 * flag and an entWay type. The goods list starts empty. isShopCheck starts false and is never
 * derived from the goods here, so code that checks or unchecks goods must update it separately.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class ShopCardBean {
    /** 店铺ID */
    private int shopId;
    /** 商品列表 */
    private List<ShopCardGoods> goods = new ArrayList<>();
    /** 店铺列表 */
    private ShopBean shops;
    /** 当前选中状态*/
    private boolean isShopCheck=false;
    /** 类型*/
    private int entWay;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public List<ShopCardGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<ShopCardGoods> goods) {
        this.goods = goods;
    }

    public ShopBean getShops() {
        return shops;
    }

    public void setShops(ShopBean shops) {
        this.shops = shops;
    }

    public boolean isShopCheck() {
        return isShopCheck;
    }

    public void setShopCheck(boolean shopCheck) {
        isShopCheck = shopCheck;
    }

    public int getEntWay() {
        return entWay;
    }

    public void setEntWay(int entWay) {
        this.entWay = entWay;
    }
}
