/*
 * One shop notice: title, content, author, publish time, image and view count. All six fields are
 * Strings, stored as given.
 */
package com.cybelor.aoshoping.protocol;

public class ShopNoticeBean {
    /** 标题*/
    private String title;
    /** 内容*/
    private String content;
    /** 作者*/
    private String author;
    /** 发布时间*/
    private String createTime;
    /** 图片*/
    private String img;
    /** 浏览数*/
    private String seeNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * The view count is a String, so any increment or comparison needs parsing by the caller.
     */
    public String getSeeNum() {
        return seeNum;
    }

    public void setSeeNum(String seeNum) {
        this.seeNum = seeNum;
    }
}
