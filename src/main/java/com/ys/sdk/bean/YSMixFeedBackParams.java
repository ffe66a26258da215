/*
 * Mutable holder of one feedback entry that YSMixIUser.submitFeedBack takes along with a
 * YSMixNormalCallback. Fields are plain and unchecked, so a null title, content or contactInfo
 * passes through as is.
 */
package com.ys.sdk.bean;

/**
 * Player feedback: type 1 = bug, 2 = suggestion.
 */
public class YSMixFeedBackParams {
    /**
     * Any int is accepted; only 1 and 2 carry a meaning.
     */
    private int type;
    private String title;
    private String content;
    private String contactInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }
}
