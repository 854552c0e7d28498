/*
 * A first-level wholesale spec, with id, name and value, that holds a list of second-level specs.
 * Each second-level spec carries its own stock, quantity and price.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class SpecArrWholeSaleBean {
    /** 规格ID*/
    private int id;
    /** 规格名称*/
    private String name;
    /** 规格值*/
    private String value;
    /** 二级规格*/
    private List<SpecArrWholeSaleSecondBean> spec = new ArrayList<>();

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * spec starts empty. The list object itself is returned, so quantities can be edited in place
     * on its entries.
     */
    public List<SpecArrWholeSaleSecondBean> getSpec() {
        return spec;
    }

    public void setSpec(List<SpecArrWholeSaleSecondBean> spec) {
        this.spec = spec;
    }
}
