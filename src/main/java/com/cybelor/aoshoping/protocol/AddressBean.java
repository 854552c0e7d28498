package com.cybelor.aoshoping.protocol;

import java.io.Serializable;

/**
 * Holds one shipping address: id, receiver, phone, province, city, county-level area and two
 * address-text fields. It implements Serializable so it can be put into an Intent or Bundle.
 * ConfirmOrderBean carries it as the order's send address. AddressAdapter builds the display line
 * from province, city, country and then detail, falling back to site when detail is empty.
 */
public class AddressBean implements Serializable {
    /** 地址ID*/
    private int id;
    /** 收货人*/
    private String receiver;
    /** 手机号*/
    private String phone;
    /** 省*/
    private String province;
    /** 市*/
    private String city;
    /** 区县*/
    private String country;
    /** 所在地址*/
    private String site;
    /** 详细地址*/
    private String detail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
