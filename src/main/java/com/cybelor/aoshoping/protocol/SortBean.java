/*
 * A top-level sort with an id, a title, a selection flag and a list of child SortDetailBean
 * groups.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class SortBean {
    /** 分类ID*/
    private int id;
    /** 分类名称*/
    private String title;
    /** 当前选中状态*/
    private boolean checked;
    /** 子分类*/
    private List<SortDetailBean> child = new ArrayList<>();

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
     * The boolean getter is named getChecked, not isChecked. checked starts false, so a new sort
     * reads as unselected.
     */
    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * child starts as an empty list and is returned as the same object, so callers change this
     * sort's children directly.
     */
    public List<SortDetailBean> getChild() {
        return child;
    }

    public void setChild(List<SortDetailBean> child) {
        this.child = child;
    }
}
