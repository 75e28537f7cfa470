package com.lorlenix.sdk.net.result.ResultInit.ResultInitConfigAdaptionSkin;

/**
 * The label of a login option on the first login page: its text and text colour.
 */
public class ResultInitSkinLoginLabel {
    private String text;
    private String color;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }
}
