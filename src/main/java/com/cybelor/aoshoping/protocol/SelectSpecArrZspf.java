package com.cybelor.aoshoping.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable selection holding a list of SelectSpecZspfArrBean entries and a purchase count. The
 * list is exposed through getData and setData even though the field is specArr. number defaults to
 * 0.
 */
public class SelectSpecArrZspf implements Serializable {
    private List<SelectSpecZspfArrBean> specArr =new ArrayList<>();

    /** 购买数量*/
    private int number;

    public List<SelectSpecZspfArrBean> getData() {
        return specArr;
    }

    public void setData(List<SelectSpecZspfArrBean> specArr) {
        this.specArr = specArr;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
