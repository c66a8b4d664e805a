/*
 * Serializable data holder for one version entry of the update reply, built field by field in
 * UpdateChecker.parseVersion and passed as an Intent extra to the update screen.
 */
package org.syvarel.hybridx.update.c;

import java.io.Serializable;

public class VersionInfo2 implements Serializable {
    private long id;
    private String name;
    private int type;
    private int mode;
    private int mainCode;
    private int subCode;
    private String desc;
    /**
     * Null when the server's version object had no release object, and its package may be null in
     * turn.
     */
    private ReleaseInfo release;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public ReleaseInfo getRelease() {
        return release;
    }

    public int getSubCode() {
        return subCode;
    }

    public int getType() {
        return type;
    }

    public void setMainCode(int mainCode) {
        this.mainCode = mainCode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public int getMainCode() {
        return mainCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setRelease(ReleaseInfo release) {
        this.release = release;
    }
}
