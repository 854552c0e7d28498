/*
 * Category content: brand entries and child categories, both built on SortDetailBean types and
 * both starting empty. Brands reuse the nested SortDetailContentBean type, so any change to that
 * type affects brand handling as well.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class SortContentBean {
    /** 品牌*/
    private List<SortDetailBean.SortDetailContentBean> brand = new ArrayList<>();
    /** 分类*/
    private List<SortDetailBean> child =new ArrayList<>();

    public List<SortDetailBean.SortDetailContentBean> getBrand() {
        return brand;
    }

    public void setBrand(List<SortDetailBean.SortDetailContentBean> brand) {
        this.brand = brand;
    }

    public List<SortDetailBean> getChild() {
        return child;
    }

    public void setChild(List<SortDetailBean> child) {
        this.child = child;
    }
}
