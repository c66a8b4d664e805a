package org.syvarel.hybridx.update.c;

import java.io.Serializable;

/**
 * The package of a release: its id (used to download it), name and size in bytes.
 */
public class PackageInfo2 implements Serializable {
    private long id;
    private String name;
    private long size;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
