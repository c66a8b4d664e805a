/*
 * Plain holder built by PbLineShapeManger.createEntity. type is the number that save writes back
 * to preferences.
 */
package com.galrero.pbmobile.customui.render.line.view;

/**
 * 画线工具栏中的一种线：类型、名称、图标资源名
 */
public class PbLineShapeEntity {
    public int type;
    public String name;
    public String resName;

    public PbLineShapeEntity(int type, String name, String resName) {
        this.type = type;
        this.name = name;
        this.resName = resName;
    }
}
