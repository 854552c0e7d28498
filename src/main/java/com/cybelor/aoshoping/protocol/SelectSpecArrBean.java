/*
 * A chosen spec, made of id, name and a single value, all Strings. The class is Serializable, so
 * it can be written into an Intent extra or a Bundle.
 */
package com.cybelor.aoshoping.protocol;

import java.io.Serializable;

/**
 * Every field is a String, so serializing this object needs no other Serializable types.
 */
public class SelectSpecArrBean implements Serializable {
    /** 规格ID*/
    private String id;
    /** 规格名称*/
    private String name;
    /** 规格值*/
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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
}
