/*
 * A second-level sort group: an int id, a title, and a list of leaf entries in the nested
 * SortDetailContentBean class. SortDetailSectionEntity wraps those leaf entries as rows of a
 * sectioned list, while this group's title can serve as a header string.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class SortDetailBean {
    /** 分类ID*/
    private int id;
    /** 分类名称*/
    private String title;
    /** 子分类*/
    private List<SortDetailContentBean> contentList = new ArrayList<>();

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

    /**
     * contentList starts empty, so a group with no leaves yields an empty list, not null.
     */
    public List<SortDetailContentBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<SortDetailContentBean> contentList) {
        this.contentList = contentList;
    }

    /**
     * A leaf entry with a String id, unlike the int id of its group, plus a title, icon and image.
     */
    public static class SortDetailContentBean {
        /** 分类ID*/
        private String id;
        /** 名称*/
        private String title;
        /** 图标*/
        private String icon;
        /** 图片*/
        private String img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
