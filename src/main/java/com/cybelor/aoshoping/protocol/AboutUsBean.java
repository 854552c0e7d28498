package com.cybelor.aoshoping.protocol;

/**
 * Holds the about-us content as one string with a plain getter and setter.
 */
public class AboutUsBean {
    /** 关于我们内容*/
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
