/*
 * Holds the settings for seven sign-in entries (guest, mobile, facebook, google, line, one_click
 * and register), each its own ResultInitSkinLoginConfig, behind a plain getter and setter, with no
 * parsing, checking or defaults.
 */
package com.lorlenix.sdk.net.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLogin {
    /**
     * Each entry starts null and stays null until its setter runs, so readers must null-check
     * before using it.
     */
    private ResultInitSkinLoginConfig guest;
    private ResultInitSkinLoginConfig mobile;
    private ResultInitSkinLoginConfig facebook;
    private ResultInitSkinLoginConfig google;
    private ResultInitSkinLoginConfig line;
    private ResultInitSkinLoginConfig one_click;
    private ResultInitSkinLoginConfig register;

    /**
     * Getters return the stored object itself, so changes made to a returned config show up in
     * later reads.
     */
    public ResultInitSkinLoginConfig getGuest() {
        return guest;
    }

    public ResultInitSkinLoginConfig getMobile() {
        return mobile;
    }

    public ResultInitSkinLoginConfig getFacebook() {
        return facebook;
    }

    public ResultInitSkinLoginConfig getGoogle() {
        return google;
    }

    public ResultInitSkinLoginConfig getLine() {
        return line;
    }

    public ResultInitSkinLoginConfig getOne_click() {
        return one_click;
    }

    public ResultInitSkinLoginConfig getRegister() {
        return register;
    }

    /**
     * Setters accept null and overwrite without checks, so only the last value set is kept.
     */
    public void setGuest(ResultInitSkinLoginConfig guest) {
        this.guest = guest;
    }

    public void setMobile(ResultInitSkinLoginConfig mobile) {
        this.mobile = mobile;
    }

    public void setFacebook(ResultInitSkinLoginConfig facebook) {
        this.facebook = facebook;
    }

    public void setGoogle(ResultInitSkinLoginConfig google) {
        this.google = google;
    }

    public void setLine(ResultInitSkinLoginConfig line) {
        this.line = line;
    }

    public void setOne_click(ResultInitSkinLoginConfig one_click) {
        this.one_click = one_click;
    }

    public void setRegister(ResultInitSkinLoginConfig register) {
        this.register = register;
    }
}
