/*
 * Holds the single path string returned for an uploaded image.
 */
package com.cybelor.aoshoping.protocol;

public class UploadBean {
    /** 图片地址*/
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
