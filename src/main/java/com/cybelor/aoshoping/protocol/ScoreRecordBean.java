/*
 * One line of a score record: memo, order number, time and score amount. Every field is kept as
 * the String it was given, with no parsing or checks.
 */
package com.cybelor.aoshoping.protocol;

public class ScoreRecordBean {
    /** 说明*/
    private String memo;
    /** 订单号*/
    private String orderSn;
    /** 时间*/
    private String create_time;
    /** 积分*/
    private String money;

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * The amount is a String, so a caller that needs to add or compare amounts must parse it
     * first. A null or non-numeric value passes through unchanged.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
