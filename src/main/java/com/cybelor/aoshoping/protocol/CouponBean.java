package com.cybelor.aoshoping.protocol;

/**
 * Holds one user coupon: ids, scope type cate, title, amount, minimum spend, validity range, and
 * the goods or category names used for its label. CouponAdapter picks the label by cate: 1 is
 * platform-wide, 2 uses goods_cate_name and any other value uses goods_name. money and max are
 * strings, shown as-is after ¥ and 满, while startTime and endTime are longs formatted by
 * DateUtil.getDateStrFromTimeStamp.
 */
public class CouponBean {
    /** ID*/
    private int id;
    /** 优惠券ID*/
    private int couponId;
    /** 分类ID*/
    private String cid;
    /** 商品ID*/
    private int gid;
    /** 类型 1平台 2分类 3商品*/
    private int cate;
    /** 标题*/
    private String title;
    /** 金额*/
    private String money;
    /** 满多少可用*/
    private String max;
    /** 开始时间*/
    private long startTime;
    /** 结束时间*/
    private long endTime;
    /** 商品名称*/
    private String goods_name;
    /** 商品图片*/
    private String goods_img;
    /** 分类名称*/
    private String goods_cate_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_cate_name() {
        return goods_cate_name;
    }

    public void setGoods_cate_name(String goods_cate_name) {
        this.goods_cate_name = goods_cate_name;
    }
}
