/*
 * A service entry with an int id, a name, details and a list of child options, each option holding
 * a String id, name and money. The outer class and the nested class are both Serializable, and the
 * list is an ArrayList, so the whole tree can be serialized together.
 */
package com.cybelor.aoshoping.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerceArrBean implements Serializable {
    /** 服务条目ID*/
    private int id;
    /** 名称*/
    private String name;
    /** 详情*/
    private String details;
    /** 服务详情*/
    private List<ServerceArrChildBean> data = new ArrayList<>();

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

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * The list starts empty. setData can replace it with any list, null included.
     */
    public List<ServerceArrChildBean> getData() {
        return data;
    }

    public void setData(List<ServerceArrChildBean> data) {
        this.data = data;
    }

    /**
     * The class is static, so an option can be created without an outer instance. Its id is a
     * String, while the outer entry's id is an int.
     */
    public static class ServerceArrChildBean implements Serializable {
        /** 服务详情ID*/
        private String id;
        /** 名称*/
        private String name;
        /** 金额*/
        private String money;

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

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
