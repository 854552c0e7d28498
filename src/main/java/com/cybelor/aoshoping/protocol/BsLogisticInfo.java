/*
 * Courier tracking result: shipper and order identifiers, a waybill code, a success flag, a
 * numeric state, a reason text and the list of trace points. The field names are capitalized,
 * unlike the other beans. Each accessor reads or writes its field directly.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class BsLogisticInfo {
    private String EBusinessID;
    private String OrderCode;
    private String ShipperCode;
    private String LogisticCode;
    /**
     * A new instance reports false here and 0 from getState, and 0 is none of the states listed on
     * getState.
     */
    private boolean Success;
    private int State;
    private String Reason;
    /** 物流轨迹*/
    private List<BsLogisticsTraces> Traces = new ArrayList<>();

    /**快递商公司编号（用户ID）*/
    public String getEBusinessID() {
        return EBusinessID;
    }

    public void setEBusinessID(String EBusinessID) {
        this.EBusinessID = EBusinessID;
    }

    /**订单编号*/
    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    /**快递公司编码*/
    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String shipperCode) {
        ShipperCode = shipperCode;
    }

    /**物流单号*/
    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        LogisticCode = logisticCode;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    /**物流状态： 2-在途中 3-签收 4-问题件*/
    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    /**
     * Returns the stored list itself, not a copy. It is empty by default and is null only if
     * setTraces was given null.
     */
    public List<BsLogisticsTraces> getTraces() {
        return Traces;
    }

    public void setTraces(List<BsLogisticsTraces> traces) {
        Traces = traces;
    }
}
