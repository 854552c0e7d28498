/*
 * The reply after an order is submitted: an int status and the order number.
 */
package com.cybelor.aoshoping.protocol;

public class SubmitOrderData {
    /** 订单状态 1已支付*/
    private int order_status;
    /** 订单号*/
    private String orderNumber;

    /**
     * The status is an int, so a reply that never set it reads as 0, not the paid value named in
     * its field comment.
     */
    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
