/*
 * Plain holder for business_code, company, corporate, idcard and sphone strings plus an int uid.
 * The string fields start null. uid is an int, so an unset value reads as 0 rather than null. The
 * accessors for business_code keep the field's underscore in their names.
 */
package com.cybelor.aoshoping.protocol;

public class BusinessInfoBean {
    private String business_code;
    private String company;
    private String corporate;
    private String idcard;
    private String sphone;
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getBusiness_code() {
        return business_code;
    }

    public void setBusiness_code(String business_code) {
        this.business_code = business_code;
    }

    public String getCorporate() {
        return corporate;
    }

    public void setCorporate(String corporate) {
        this.corporate = corporate;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getSphone() {
        return sphone;
    }

    public void setSphone(String sphone) {
        this.sphone = sphone;
    }
}
