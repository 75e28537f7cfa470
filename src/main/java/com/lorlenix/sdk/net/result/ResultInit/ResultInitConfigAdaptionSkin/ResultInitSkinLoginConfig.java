/*
 * Carries one login option's display settings: status text, an image string, a nested label object
 * and only_login text, each behind a getter and setter.
 */
package com.lorlenix.sdk.net.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLoginConfig {
    /**
     * status and only_login are plain Strings, so any on/off meaning is left to callers comparing
     * text; all fields are null until set.
     */
    private String status;
    private String image;
    private ResultInitSkinLoginLabel label;
    private String only_login;

    public String getImage() {
        return image;
    }

    public ResultInitSkinLoginLabel getLabel() {
        return label;
    }

    public String getOnly_login() {
        return only_login;
    }

    public String getStatus() {
        return status;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLabel(ResultInitSkinLoginLabel label) {
        this.label = label;
    }

    public void setOnly_login(String only_login) {
        this.only_login = only_login;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
