/*
 * One dated group of goods: a time string and its list of GoodsBean. The accessor names differ
 * from the fields: getDate and setDate use time, and getChild and setChild use data.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class HistoryBean {
    private String time;
    private List<GoodsBean> data = new ArrayList<>();

    public String getDate() {
        return time;
    }

    public void setDate(String date) {
        this.time = date;
    }

    public List<GoodsBean> getChild() {
        return data;
    }

    public void setChild(List<GoodsBean> child) {
        this.data = child;
    }
}
