/*
 * Names the engine's modules, each storing a string identical to its constant, returned by
 * getName; PbHQImpl reports HQ.
 */
package com.galrero.h5browser.engine.impl;

public enum PbMODULE_NAME {
    HQ("HQ"),
    SYS("SYS"),
    WS("WS"),
    WT("WT"),
    ZX("ZX"),
    YTZ("YTZ");

    private final String name;

    PbMODULE_NAME(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
