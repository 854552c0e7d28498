/*
 * Pairs a service entry id with a service detail id. serveDataId defaults to the string 0 while
 * serveId defaults to null, so an unset pair reads differently in its two parts.
 */
package com.cybelor.aoshoping.protocol;

public class SelectServeArrBean {
    /** 服务条目ID*/
    private String serveId;
    /** 服务详情ID*/
    private String serveDataId="0";

    public String getServeId() {
        return serveId;
    }

    public void setServeId(String serveId) {
        this.serveId = serveId;
    }

    public String getServeDataId() {
        return serveDataId;
    }

    public void setServeDataId(String serveDataId) {
        this.serveDataId = serveDataId;
    }
}
