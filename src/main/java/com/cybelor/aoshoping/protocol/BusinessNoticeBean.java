/*
 * Holds one manufacturer notice: id, title, content, publisher, creation time and a read flag. It
 * implements Serializable so it can travel in an Intent or Bundle. BusinessNoticeAdapter shows the
 * publisher and time text as given and treats read == 1 as read.
 */
package com.cybelor.aoshoping.protocol;

import java.io.Serializable;

public class BusinessNoticeBean implements Serializable {
    /** 通知ID*/
    private int id;
    /** 标题*/
    private String title;
    /** 内容*/
    private String content;
    /** 发布者*/
    private String factoryName;
    /** 发布时间*/
    private String createTime;
    /** 是否已读 0未读 1已读*/
    private int read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
