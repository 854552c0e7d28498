/*
 * One sort entry of the score mall, made of an int id, an icon string and a name.
 */
package com.cybelor.aoshoping.protocol;

public class ScoreMallSortBean {
    /** 分类id*/
    private int id;
    /** 图标*/
    private String icon;
    /** 名称*/
    private String name;

    /**
     * There is no setter for id, so no code in this class changes it from its default of 0.
     */
    public int getId() {
        return id;
    }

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
