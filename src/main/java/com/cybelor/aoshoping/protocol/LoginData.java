/*
 * Holds a single user access token string with a plain getter and setter and no validation.
 */
package com.cybelor.aoshoping.protocol;

public class LoginData {
    /** 用户令牌*/
    private String userAccessToken;

    public String getUserAccessToken() {
        return userAccessToken;
    }

    public void setUserAccessToken(String userAccessToken) {
        this.userAccessToken = userAccessToken;
    }
}
