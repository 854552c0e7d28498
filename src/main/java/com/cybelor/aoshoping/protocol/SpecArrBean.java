/*
 * One spec of a goods item: an int id, a name and a list of its possible values. It is
 * Serializable, along with its ArrayList of Strings.
 */
package com.cybelor.aoshoping.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecArrBean implements Serializable {
    /** 规格ID*/
    private int id;
    /** 规格名称*/
    private String name;
    /** 规格值*/
    private List<String> value = new ArrayList<>();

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

    /**
     * The values are a list, for example two colour options as two entries. SelectSpecArrBean, by
     * contrast, holds only one chosen value.
     */
    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}
