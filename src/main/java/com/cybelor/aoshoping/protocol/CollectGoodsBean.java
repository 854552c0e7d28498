package com.cybelor.aoshoping.protocol;

/**
 * Holds one favourite goods entry: favourite id, goods and shop ids, logo, title, image, barcode
 * and price. It also holds the hanle flag that CollectGoodsAdapter reads on every bind to show or
 * hide the row's action bar. Changing hanle takes effect only when the row is bound again.
 */
public class CollectGoodsBean {
    /** 收藏ID*/
    private int cid;
    /** 商品ID*/
    private int goodsId;
    /** 店铺ID*/
    private int shopId;
    /** 店铺logo*/
    private String logo;
    /** 商品名称*/
    private String title;
    /** 商品图片*/
    private String img;
    /** 条形码*/
    private String barcode;
    /** 售价*/
    private String sellPrice;
    /** 是否展开操作栏*/
    private boolean hanle;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public boolean isHanle() {
        return hanle;
    }

    public void setHanle(boolean hanle) {
        this.hanle = hanle;
    }
}
