package com.belvaza.sdk.model;

/**
 * A game event sent by LoginApi.submitEvent as form fields. type "gameBegin"/"gameEnd" are the
 * play-session events; their code is the begin time in milliseconds, set by LoginApi.
 */
public class BelvaZaEvent {
    private String type;
    private String name;
    private String code;
    private String description;
    private String extraData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
