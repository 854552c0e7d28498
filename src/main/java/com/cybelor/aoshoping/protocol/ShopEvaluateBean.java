/*
 * One shop review: the reviewer's nickname, content, the shop's reply, and three int scores for
 * goods, merchant and after-sale.
 */
package com.cybelor.aoshoping.protocol;

public class ShopEvaluateBean {
    /** 昵称*/
    private String nickname;
    /** 内容*/
    private String content;
    /** 回复*/
    private String reply;
    /** 商品评分*/
    private int score;
    /** 商家评分*/
    private int merchant_score;
    /** 售后评分*/
    private int sale_score;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * Each of the three scores is an int, so a score that was never set reads as 0, which cannot
     * be told apart from a real 0.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMerchant_score() {
        return merchant_score;
    }

    public void setMerchant_score(int merchant_score) {
        this.merchant_score = merchant_score;
    }

    public int getSale_score() {
        return sale_score;
    }

    public void setSale_score(int sale_score) {
        this.sale_score = sale_score;
    }
}
