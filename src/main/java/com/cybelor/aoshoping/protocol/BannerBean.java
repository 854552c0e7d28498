/*
 * Holds one banner entry: an image, an sgId and a path. It implements Serializable so it can
 * travel in an Intent or Bundle, and has no logic besides getters and setters.
 */
package com.cybelor.aoshoping.protocol;

import java.io.Serializable;

public class BannerBean implements Serializable {
    /** 图片*/
    private String img;
    /** 商品ID*/
    private int sgId;
    /** 商品图片*/
    private String path;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getSgId() {
        return sgId;
    }

    public void setSgId(int sgId) {
        this.sgId = sgId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
