/*
 * Pairs a BsLogisticInfo tracking result with a BsLogisticAddress record. Both fields stay null
 * until their setters are called.
 */
package com.cybelor.aoshoping.protocol;

public class BsLogisticData {
    /** 快递物流信息*/
    private BsLogisticInfo data;
    private BsLogisticAddress info;

    public BsLogisticInfo getData() {
        return data;
    }

    public void setData(BsLogisticInfo data) {
        this.data = data;
    }

    public BsLogisticAddress getInfo() {
        return info;
    }

    public void setInfo(BsLogisticAddress info) {
        this.info = info;
    }
}
