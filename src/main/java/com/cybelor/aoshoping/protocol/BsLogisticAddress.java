package com.cybelor.aoshoping.protocol;

/**
 * Holds the receiver's name, phone and one free-text address for a logistics view. It has getters
 * and setters only.
 */
public class BsLogisticAddress {
    /** 收货人*/
    private String realname;
    /** 手机号*/
    private String phone;
    /** 收货地址*/
    private String address;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
