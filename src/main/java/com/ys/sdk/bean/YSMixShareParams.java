package com.ys.sdk.bean;

/**
 * Text to share and an optional local image path.
 */
public class YSMixShareParams {
    private String content;
    private String imgPath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
