/*
 * The current user's profile: avatar, nickname, sex, phone, score, a shop-submitted flag and a
 * third-party account id and password.
 */
package com.cybelor.aoshoping.protocol;

public class UserInfo {
    /** 头像*/
    private String img;
    /** 昵称*/
    private String nickname;
    /** 性别*/
    private String sex;
    /** 手机号*/
    private String phone;
    /** 积分*/
    private String score;
    /** 是否已提交商家信息 1是*/
    private int has_shop;
    /** 环信账号*/
    private String thirdId;
    /** 环信密码*/
    private String thirdPwd;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The score is kept as a String, unlike has_shop, so it must be parsed before any arithmetic.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * has_shop is an int, so a check against 1 decides the state, and an unset value reads as 0.
     */
    public int getHas_shop() {
        return has_shop;
    }

    public void setHas_shop(int has_shop) {
        this.has_shop = has_shop;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    /**
     * The password is held as a plain String field with a public getter, and nothing in this class
     * clears it.
     */
    public String getThirdPwd() {
        return thirdPwd;
    }

    public void setThirdPwd(String thirdPwd) {
        this.thirdPwd = thirdPwd;
    }
}
