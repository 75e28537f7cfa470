/*
 * Holds a game role's id, server, level, name and extend as strings, with a getter and a setter
 * for each, and is embedded in ReqSendRoleInfoBody.
 */
package com.lorlenix.sdk.net.req.ReqSendRoleInfo;

/**
 * The role section of the role report.
 */
public class ReqSendRoleInfo {
    private String id;
    private String server;
    /**
     * level is a string, so a numeric level is set as text and read back as text.
     */
    private String level;
    private String name;
    private String extend;

    public String getId() {
        return this.id;
    }

    public String getServer() {
        return this.server;
    }

    public String getLevel() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    public String getExtend() {
        return this.extend;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
