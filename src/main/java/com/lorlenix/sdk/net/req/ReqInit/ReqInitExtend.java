/*
 * Mutable holder for device, identifier, locale, location and network details, all as strings set
 * by plain accessors. Its toString prints only a subset of its own fields. It mixes them with
 * values read at call time from SdkConfig static fields, DeviceUtils and the
 * FusionAdTrackingManager singleton, then appends a tail chosen by that singleton's adType. The
 * output therefore depends on global state as well as on this object, and can change between two
 * calls on an unchanged instance.
 */
package com.lorlenix.sdk.net.req.ReqInit;

import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.fusion.FusionAdTrackingManager;
import com.lorlenix.sdk.utils.DeviceUtils;

public class ReqInitExtend {
    /**
     * Every field is a String, even numeric ones such as cpu_core, dpi_x or latitude, so values
     * keep whatever text format the caller supplies and unset ones stay null.
     */
    private String adid;
    private String adjid;
    private String brand;
    private String cpu_arch;
    private String cpu_core;
    private String dpi_x;
    private String dpi_y;
    private String hardware;
    private String imei;
    private String imei2;
    private String landscape;
    private String lang;
    private String latitude;
    private String longitude;
    private String mac;
    private String meid;
    private String meid2;
    private String model;
    private String name;
    private String network;
    private String oaid;
    private String os;
    private String osv;
    private String phone;
    private String product;
    private String scale;
    private String screen;
    private String simulator;
    private String udid;
    private String vaid;
    private String vendor;
    private String version;
    private String wifi;

    public String getAdid() {
        return this.adid;
    }

    public String getAdjid() {
        return this.adjid;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getCpu_arch() {
        return this.cpu_arch;
    }

    public String getCpu_core() {
        return this.cpu_core;
    }

    public String getDpi_x() {
        return this.dpi_x;
    }

    public String getDpi_y() {
        return this.dpi_y;
    }

    public String getHardware() {
        return this.hardware;
    }

    public String getImei() {
        return this.imei;
    }

    public String getImei2() {
        return this.imei2;
    }

    public String getLandscape() {
        return this.landscape;
    }

    public String getLang() {
        return this.lang;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMac() {
        return this.mac;
    }

    public String getMeid() {
        return this.meid;
    }

    public String getMeid2() {
        return this.meid2;
    }

    public String getModel() {
        return this.model;
    }

    public String getName() {
        return this.name;
    }

    public String getNetwork() {
        return this.network;
    }

    public String getOaid() {
        return this.oaid;
    }

    public String getOs() {
        return this.os;
    }

    public String getOsv() {
        return this.osv;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getProduct() {
        return this.product;
    }

    public String getScale() {
        return this.scale;
    }

    public String getScreen() {
        return this.screen;
    }

    public String getSimulator() {
        return this.simulator;
    }

    public String getUdid() {
        return this.udid;
    }

    public String getVaid() {
        return this.vaid;
    }

    public String getVendor() {
        return this.vendor;
    }

    public String getVersion() {
        return this.version;
    }

    public String getWifi() {
        return this.wifi;
    }

    public void setAdid(String str) {
        this.adid = str;
    }

    public void setAdjid(String str) {
        this.adjid = str;
    }

    public void setBrand(String str) {
        this.brand = str;
    }

    public void setCpu_arch(String str) {
        this.cpu_arch = str;
    }

    public void setCpu_core(String str) {
        this.cpu_core = str;
    }

    public void setDpi_x(String str) {
        this.dpi_x = str;
    }

    public void setDpi_y(String str) {
        this.dpi_y = str;
    }

    public void setHardware(String str) {
        this.hardware = str;
    }

    public void setImei(String str) {
        this.imei = str;
    }

    public void setImei2(String str) {
        this.imei2 = str;
    }

    public void setLandscape(String str) {
        this.landscape = str;
    }

    public void setLang(String str) {
        this.lang = str;
    }

    public void setLatitude(String str) {
        this.latitude = str;
    }

    public void setLongitude(String str) {
        this.longitude = str;
    }

    public void setMac(String str) {
        this.mac = str;
    }

    public void setMeid(String str) {
        this.meid = str;
    }

    public void setMeid2(String str) {
        this.meid2 = str;
    }

    public void setModel(String str) {
        this.model = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setNetwork(String str) {
        this.network = str;
    }

    public void setOaid(String str) {
        this.oaid = str;
    }

    public void setOs(String str) {
        this.os = str;
    }

    public void setOsv(String str) {
        this.osv = str;
    }

    public void setPhone(String str) {
        this.phone = str;
    }

    public void setProduct(String str) {
        this.product = str;
    }

    public void setScale(String str) {
        this.scale = str;
    }

    public void setScreen(String str) {
        this.screen = str;
    }

    public void setSimulator(String str) {
        this.simulator = str;
    }

    public void setUdid(String str) {
        this.udid = str;
    }

    public void setVaid(String str) {
        this.vaid = str;
    }

    public void setVendor(String str) {
        this.vendor = str;
    }

    public void setVersion(String str) {
        this.version = str;
    }

    public void setWifi(String str) {
        this.wifi = str;
    }

    /**
     * Builds a multi-line debug dump in which every entry after the first is preceded by two
     * newlines and a space, and each value is wrapped in single quotes.
     */
    @Override
    public String toString() {
        String str;
        // adType must be non-null, because the hashCode call below throws NullPointerException if
        // the singleton's field is null.
        String str2 = FusionAdTrackingManager.getInstance().adType;
        // 65535 is the largest char value and serves as the no-match marker, so any adType other
        // than "1" or "2" leaves c there and picks the empty tail.
        char c = 65535;
        // A string switch on adType written out by hand: a one-character String's hashCode equals
        // its char code, so "1" hashes to 49 and "2" to 50; the equals checks reject other strings
        // that happen to share those hashes.
        int hashCode = str2.hashCode();
        if (hashCode != 49) {
            if (hashCode == 50 && str2.equals("2")) {
                c = 1;
            }
        } else if (str2.equals("1")) {
            c = 0;
        }
        // Worked cases: adType "1" gives c = 0 and the gdt_uid/gdt_appkey tail; "2" gives c = 1
        // and the tt_app_id/tt_channel_id tail; "3" or "" gives c = 65535 and no tail.
        if (c == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n\n gdt_uid='");
            // StringBuilder.append(String) writes the text "null" for a null reference, so unset
            // SdkConfig values print as null rather than failing; the same holds for every field
            // appended below.
            sb.append(SdkConfig.gdtUid);
            sb.append('\'');
            sb.append("\n\n gdt_appkey='");
            sb.append(SdkConfig.gdtAppkey);
            sb.append('\'');
            str = sb.toString();
        } else if (c != 1) {
            str = "";
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("\n\n tt_app_id='");
            sb2.append(SdkConfig.ttAppId);
            sb2.append('\'');
            sb2.append("\n\n tt_channel_id='");
            sb2.append(SdkConfig.ttChannelId);
            sb2.append('\'');
            str = sb2.toString();
        }
        // Only some fields are printed; brand, mac, lang, latitude, longitude, network and the
        // other fields set on this object never appear in the output.
        StringBuilder sb3 = new StringBuilder();
        sb3.append("imei='");
        sb3.append(this.imei);
        sb3.append('\'');
        sb3.append("\n\n imei2='");
        sb3.append(this.imei2);
        sb3.append('\'');
        sb3.append("\n\n meid='");
        sb3.append(this.meid);
        sb3.append('\'');
        sb3.append("\n\n adid='");
        sb3.append(this.adid);
        sb3.append('\'');
        sb3.append("\n\n g_adid='");
        // g_adid comes from SdkConfig.gAdid, not from this object's adid field, which is printed
        // just above under its own label.
        sb3.append(SdkConfig.gAdid);
        sb3.append('\'');
        sb3.append("\n\n adjust_adid='");
        // The adjid field is printed under the label adjust_adid.
        sb3.append(this.adjid);
        sb3.append('\'');
        sb3.append("\n\n oaid='");
        // oaid and oaid2 are fetched fresh from DeviceUtils on each call; this object's own oaid
        // field is ignored, so setOaid has no effect on this text.
        sb3.append(DeviceUtils.getOaid());
        sb3.append('\'');
        sb3.append("\n\n oaid2='");
        sb3.append(DeviceUtils.getOaid2());
        sb3.append('\'');
        sb3.append("\n\n model='");
        sb3.append(this.model);
        sb3.append('\'');
        sb3.append("\n\n screen='");
        sb3.append(this.screen);
        sb3.append('\'');
        sb3.append("\n\n hardware='");
        sb3.append(this.hardware);
        sb3.append('\'');
        sb3.append("\n\n cpu_core='");
        sb3.append(this.cpu_core);
        sb3.append('\'');
        sb3.append("\n\n cpu_arch='");
        sb3.append(this.cpu_arch);
        sb3.append('\'');
        sb3.append("\n\n osv='");
        sb3.append(this.osv);
        sb3.append('\'');
        // The adType-dependent tail goes last, after osv; when it is empty, the output ends with
        // the osv entry.
        sb3.append(str);
        return sb3.toString();
    }
}
