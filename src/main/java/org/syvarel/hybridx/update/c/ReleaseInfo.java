/*
 * Serializable holder for a release's id, backlog text and optional package, filled by
 * UpdateChecker.parseVersion; the package stays null when the server sent none.
 */
package org.syvarel.hybridx.update.c;

import java.io.Serializable;

public class ReleaseInfo implements Serializable {
    private long id;
    private String backlog;
    private PackageInfo2 pkg;

    public String getBacklog() {
        return backlog;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public PackageInfo2 getPackage() {
        return pkg;
    }

    public void setBacklog(String backlog) {
        this.backlog = backlog;
    }

    public void setPackage(PackageInfo2 pkg) {
        this.pkg = pkg;
    }
}
