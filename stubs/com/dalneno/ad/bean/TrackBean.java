// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.bean;

/** The tracking links of an ad. */
public class TrackBean {
    private int type;
    private String imptrackUrl, ctrackUrl, contextCode, filtrackUrl, reqtrackUrl;

    public void setType(int type) {
        this.type = type;
    }

    public void setImptrackUrl(String imptrackUrl) {
        this.imptrackUrl = imptrackUrl;
    }

    public void setCtrackUrl(String ctrackUrl) {
        this.ctrackUrl = ctrackUrl;
    }

    public void setContextCode(String contextCode) {
        this.contextCode = contextCode;
    }

    public void setFiltrackUrl(String filtrackUrl) {
        this.filtrackUrl = filtrackUrl;
    }

    public void setReqtrackUrl(String reqtrackUrl) {
        this.reqtrackUrl = reqtrackUrl;
    }
}
