/*
 * Serializable holder for a product's spec entries and service entries, each starting as an empty
 * list. Java serialization of an instance succeeds only if SpecArrBean and ServerceArrBean are
 * serializable too.
 */
package com.cybelor.aoshoping.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsSpecArrData implements Serializable {
    private int id;

    /** 条目*/
    private List<SpecArrBean> spec = new ArrayList<>();
    /** 服务条目*/
    private List<ServerceArrBean> serve = new ArrayList<>();

    public List<SpecArrBean> getSpec() {
        return spec;
    }

    public void setSpec(List<SpecArrBean> spec) {
        this.spec = spec;
    }

    public List<ServerceArrBean> getServe() {
        return serve;
    }

    public void setServe(List<ServerceArrBean> serve) {
        this.serve = serve;
    }


}
