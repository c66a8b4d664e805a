/*
 * Stores which drawing-line types the toolbar shows and which it hides. Each list is a
 * comma-joined string of type numbers in the preference file MySettingConfig, under its own key.
 * Loading turns each number back into a PbLineShapeEntity through createEntity and drops numbers
 * that have no type name. A key that was never saved falls back to its default id list. The show
 * and hide lists are read and written independently.
 */
package com.galrero.pbmobile.customui.render.line;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.render.line.view.PbLineShapeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 画线工具栏显示哪些线、按什么顺序：保存为线类型序号的列表（逗号分隔），没有保存时用默认
 */
public class PbLineShapeManger {
    private static final String PREF_NAME = "MySettingConfig";
    private static final String KEY_SHOW = "PREF_KEY_DRAW_LINE_SHOW_SHAPES";
    private static final String KEY_HIDE = "PREF_KEY_DRAW_LINE_HIDE_SHAPES";

    public List<PbLineShapeEntity> getShowLineShapeList() {
        return load(KEY_SHOW, PbLineType.DEF_LINE_SHAPE_IDS);
    }

    public List<PbLineShapeEntity> getHideLineShapeList() {
        return load(KEY_HIDE, PbLineType.OTHER_LINE_SHAPE_IDS);
    }

    public void saveShowLineShape(List<PbLineShapeEntity> shapes) {
        save(KEY_SHOW, shapes);
    }

    public void saveHideLineShape(List<PbLineShapeEntity> shapes) {
        save(KEY_HIDE, shapes);
    }

    /**
     * 线的图标资源名：pb_line_shape_加线类型的保存名（小写）
     */
    public static PbLineShapeEntity createEntity(int type) {
        // Types without a name entry return null, and load drops them.
        String typeName = PbLineType.typeNameArray.get(type);
        if (typeName == null) {
            return null;
        }
        // Example: a type whose saved name is "Ray" gets resName "pb_line_shape_ray".
        return new PbLineShapeEntity(type, PbLineType.chinaNameArray.get(type), "pb_line_shape_" + typeName.toLowerCase());
    }

    private List<PbLineShapeEntity> load(String key, int[] defaults) {
        ArrayList<PbLineShapeEntity> list = new ArrayList<>();
        // Null here means the key was never saved. A list saved as empty is stored as an empty
        // string, which is not null, so it loads as an empty list instead of the defaults.
        String saved = PbPreferenceEngine.getInstance().getString(PREF_NAME, key, null);
        if (saved == null) {
            for (int type : defaults) {
                PbLineShapeEntity entity = createEntity(type);
                if (entity != null) {
                    list.add(entity);
                }
            }
            return list;
        }
        for (String item : saved.split(",")) {
            // Skips blank pieces, such as the single one split returns for an empty string.
            // Repeated numbers are kept, so duplicates survive a round trip.
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            PbLineShapeEntity entity = createEntity(PbSTD.StringToInt(item));
            if (entity != null) {
                list.add(entity);
            }
        }
        return list;
    }

    private void save(String key, List<PbLineShapeEntity> shapes) {
        // Example: entities of types 3, 7 and 12 are saved as "3,7,12". A null or empty list saves
        // an empty string, not a missing value.
        StringBuilder sb = new StringBuilder();
        if (shapes != null) {
            for (PbLineShapeEntity shape : shapes) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(shape.type);
            }
        }
        PbPreferenceEngine.getInstance().saveString(PREF_NAME, key, sb.toString());
    }
}
