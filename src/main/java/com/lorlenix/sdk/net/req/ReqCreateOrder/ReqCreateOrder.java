/*
 * Mutable holder for the order details nested inside ReqCreateOrderBody: amount, item, server and
 * role strings plus two cp_ fields. Each has a getter and setter that store the value unchanged.
 */
package com.lorlenix.sdk.net.req.ReqCreateOrder;

public class ReqCreateOrder {
    /**
     * Amounts are Strings, not numbers, so no rounding or parsing happens here; the caller's text,
     * including its decimal format, is kept as given.
     */
    private String amount;
    private String cp_extra_info;
    private String cp_order_id;
    private String item;
    private String item_id;
    /**
     * other_amount is a second amount field, independent of amount; the class keeps no relation
     * between the two.
     */
    private String other_amount;
    /**
     * Role and server values are likewise plain strings, so a numeric role_level such as 10 must
     * be passed as "10".
     */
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

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCp_extra_info(String cp_extra_info) {
        this.cp_extra_info = cp_extra_info;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setOther_amount(String other_amount) {
        this.other_amount = other_amount;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
