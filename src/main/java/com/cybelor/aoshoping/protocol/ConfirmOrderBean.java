package com.cybelor.aoshoping.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the order-confirmation payload: the shop, its goods lines, the shipping address, totals, a
 * service fee and a time string. Every nested type implements Serializable, so the whole object
 * can be passed in an Intent. totalMoney is a double, while totalScore and serveMoney are strings.
 */
public class ConfirmOrderBean implements Serializable {
    /** 店铺*/
    private Shop shop;
    /** 商品列表*/
    private List<ConfirmGoodsBean> goods = new ArrayList<>();
    /** 收货地址*/
    private AddressBean send;
    /** 总金额*/
    private double totalMoney;
    /** 总积分*/
    private String totalScore;
    /** 服务费*/
    private String serveMoney;
    /** 时间*/
    private String time;

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public List<ConfirmGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<ConfirmGoodsBean> goods) {
        this.goods = goods;
    }

    public AddressBean getSend() {
        return send;
    }

    public void setSend(AddressBean send) {
        this.send = send;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getServeMoney() {
        return serveMoney;
    }

    public void setServeMoney(String serveMoney) {
        this.serveMoney = serveMoney;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The shop part of the confirmation: id, logo, name and its allowed delivery methods as
     * strings.
     */
    public static class Shop implements Serializable {
        /** 店铺ID*/
        private int id;
        /** 店铺logo*/
        private String logo;
        /** 店铺名称*/
        private String name;
        /** 配送方式 1到店自提 2物流*/
        private List<String> send = new ArrayList<>();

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

        public List<String> getSend() {
            return send;
        }

        public void setSend(List<String> send) {
            this.send = send;
        }
    }
}
