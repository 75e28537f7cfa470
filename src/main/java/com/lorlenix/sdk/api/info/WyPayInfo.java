/*
 * Holds the game's order for a purchase as eleven string fields, each with a getter and a setter.
 * The no-argument constructor leaves every field null until the game sets it. Because it is
 * Parcelable, it can be passed inside an Intent or Bundle to another component, where CREATOR
 * rebuilds it through the protected Parcel constructor.
 */
package com.lorlenix.sdk.api.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order: what is bought (item, itemId, the Google product id too), for which role, the game's order number and the amount.
 */
public class WyPayInfo implements Parcelable {
    private String uid;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String item;
    private String itemId;
    private String cpBillNo;
    /**
     * Kept as text, not a number, so nothing here parses or rounds it; whatever string the game
     * sets is what gets parcelled.
     */
    private String orderAmount;
    private String extraInfo;

    public WyPayInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The Parcel carries no
     * names, so a new field must be added at the same position in both methods, or every later
     * field shifts by one.
     */
    protected WyPayInfo(Parcel in) {
        uid = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        item = in.readString();
        itemId = in.readString();
        cpBillNo = in.readString();
        orderAmount = in.readString();
        extraInfo = in.readString();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes uid first and extraInfo last; a null field is written as a null string and reads
        // back as null.
        dest.writeString(uid);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(item);
        dest.writeString(itemId);
        dest.writeString(cpBillNo);
        dest.writeString(orderAmount);
        dest.writeString(extraInfo);
    }

    /**
     * Parcelable requires this public static field named CREATOR; without it, unparcelling the
     * object fails at run time.
     */
    public static final Creator<WyPayInfo> CREATOR = new Creator<WyPayInfo>() {
        @Override
        public WyPayInfo createFromParcel(Parcel in) {
            return new WyPayInfo(in);
        }

        @Override
        public WyPayInfo[] newArray(int size) {
            return new WyPayInfo[size];
        }
    };
}
