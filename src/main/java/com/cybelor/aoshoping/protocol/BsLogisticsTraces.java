/*
 * One point on a shipment's tracking path: the time as a plain string, a description of the event
 * and a remark. The time is not parsed here, so any sorting or formatting is left to the caller.
 */
package com.cybelor.aoshoping.protocol;

public class BsLogisticsTraces {
    /** 时间*/
    private String AcceptTime;
    /** 内容*/
    private String AcceptStation;
    /** 备注*/
    private String Remark;

    public String getAcceptTime() {
        return AcceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        AcceptTime = acceptTime;
    }

    public String getAcceptStation() {
        return AcceptStation;
    }

    public void setAcceptStation(String acceptStation) {
        AcceptStation = acceptStation;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
