package com.lorlenix.sdk.net.req.ReqCreateOrder;

/**
 * Order fields are all held as strings, including amount, other_amount and role_level. No numeric
 * parsing, rounding or range check happens here, and the getters return exactly the text the
 * caller set.
 */
public class ReqCreateOrder {
    private String amount;
    private String cp_extra_info;
    private String cp_order_id;
    private String item;
    private String item_id;
    private String other_amount;
    private String role_id;
    private String role_level;
    private String role_name;
    private String server;

    public String getAmount() {
        return this.amount;
    }

    public String getCp_extra_info() {
        return this.cp_extra_info;
    }

    public String getCp_order_id() {
        return this.cp_order_id;
    }

    public String getItem() {
        return this.item;
    }

    public String getItem_id() {
        return this.item_id;
    }

    public String getOther_amount() {
        return this.other_amount;
    }

    public String getRole_id() {
        return this.role_id;
    }

    public String getRole_level() {
        return this.role_level;
    }

    public String getRole_name() {
        return this.role_name;
    }

    public String getServer() {
        return this.server;
    }

    /**
     * Any string is accepted, including null or empty; nothing checks that it is numeric.
     */
    public void setAmount(String str) {
        this.amount = str;
    }

    public void setCp_extra_info(String str) {
        this.cp_extra_info = str;
    }

    public void setCp_order_id(String str) {
        this.cp_order_id = str;
    }

    public void setItem(String str) {
        this.item = str;
    }

    public void setItem_id(String str) {
        this.item_id = str;
    }

    public void setOther_amount(String str) {
        this.other_amount = str;
    }

    public void setRole_id(String str) {
        this.role_id = str;
    }

    public void setRole_level(String str) {
        this.role_level = str;
    }

    public void setRole_name(String str) {
        this.role_name = str;
    }

    public void setServer(String str) {
        this.server = str;
    }
}
