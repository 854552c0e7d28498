package com.cybelor.aoshoping.protocol;

public class ScoreMallSortBean {
    /** 图标*/
    private String icon;
    /** 名称*/
    private String name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
