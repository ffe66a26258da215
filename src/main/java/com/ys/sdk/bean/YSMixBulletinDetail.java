package com.ys.sdk.bean;

/**
 * The current bulletin: status "on" when active, startDate / endDate in epoch milliseconds,
 * popType "beforeLogin" or "afterLogin", title and content (HTML), linkOpenMode ("inapp" or
 * browser). The same fields as the channel SDK's bulletin on the same path.
 */
public class YSMixBulletinDetail {
    private String status;
    private long startDate;
    private long endDate;
    private String popType;
    private String title;
    private String content;
    private String linkOpenMode;

    public String getStatus() {
        return status;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getPopType() {
        return popType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLinkOpenMode() {
        return linkOpenMode;
    }
}
