package com.ys.sdk.bean;

/**
 * One privacy item of the permission file: its code, its name and whether the player agreed.
 */
public class PrivacyDetail {
    private String code;
    private String name;
    private boolean agree;

    public PrivacyDetail() {
    }

    public PrivacyDetail(String code, String name, boolean agree) {
        this.code = code;
        this.name = name;
        this.agree = agree;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
