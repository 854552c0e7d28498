/*
 * Event carrying a type and a cid string, both set only by the constructor.
 */
package com.cybelor.aoshoping.ui.fragment.home;

public class UpdateSortGoodsEvent {
    private String type;
    private String cid;

    public UpdateSortGoodsEvent(String type, String cid) {
        this.type = type;
        this.cid = cid;
    }

    public String getType() {
        return type;
    }

    public String getCid() {
        return cid;
    }
}
