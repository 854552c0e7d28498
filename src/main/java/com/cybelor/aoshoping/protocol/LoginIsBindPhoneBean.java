/*
 * Holds a bound phone number and a user access token, both strings; unlike LoginData, it pairs the
 * token with the phone.
 */
package com.cybelor.aoshoping.protocol;

public class LoginIsBindPhoneBean {
    /** 绑定的手机号*/
    private String phone;
    /** 用户令牌*/
    private String userAccessToken;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserAccessToken() {
        return userAccessToken;
    }

    public void setUserAccessToken(String userAccessToken) {
        this.userAccessToken = userAccessToken;
    }
}
