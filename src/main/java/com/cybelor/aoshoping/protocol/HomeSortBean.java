/*
 * Holds one category's int id and name with plain accessors and no checks.
 */
package com.cybelor.aoshoping.protocol;

public class HomeSortBean {
    /** 分类ID*/
    private int id;
    /** 分类名称*/
    private String name;

    /**
     * id stays at its default of 0 until set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
