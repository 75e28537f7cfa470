/*
 * Collects the app's identity and version strings for the request bodies that embed it; every
 * value is a plain string stored as given, and an unset one stays null.
 */
package com.lorlenix.sdk.net.req.ReqPublicBody;

/**
 * The app section of a request body.
 */
public class ReqBodyApp {
    private String id;
    private String name;
    private String bundle_id;
    private String version;
    private String package_id;
    /**
     * gameVersionCode is a string like the rest, so a numeric code is set as text.
     */
    private String gameVersionCode;
    private String gameVersionName;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public void setGameVersionCode(String gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
    }

    public void setGameVersionName(String gameVersionName) {
        this.gameVersionName = gameVersionName;
    }
}
