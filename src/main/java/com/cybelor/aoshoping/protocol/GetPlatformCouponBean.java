/*
 * Holds one coupon record of id, amount and usable-above threshold, all as unparsed strings with
 * plain accessors and no shop or goods fields.
 */
package com.cybelor.aoshoping.protocol;

public class GetPlatformCouponBean {
    /** ID*/
    private String id;
    /** 金额*/
    private String money;
    /** 满多少可用*/
    private String max;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
