package com.cybelor.aoshoping.protocol;

/**
 * Holds the string field str from the server, with a getter and setter.
 */
public class AlipayAuthInfo {
    /** 支付宝授权串*/
    private String str;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
