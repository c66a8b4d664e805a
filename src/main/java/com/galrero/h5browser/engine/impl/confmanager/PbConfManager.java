package com.galrero.h5browser.engine.impl.confmanager;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;

/**
 * Where the app's web resources are: the chosen organisation (JGID) and the file address of a resource
 * path ("web1/modules/..."), taken from the unpacked resource folder (files/pbres).
 */
public class PbConfManager {
    private static PbConfManager instance;

    public static synchronized PbConfManager getInstance() {
        if (instance == null) {
            instance = new PbConfManager();
        }
        return instance;
    }

    public String getJGID() {
        return PbGlobalData.getInstance().getJGID();
    }

    public String getValidUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:")) {
            return path;
        }
        Context context = PbGlobalData.getInstance().getContext();
        String root = context == null ? "" : context.getFilesDir().getAbsolutePath();
        String relative = path.startsWith("/") ? path.substring(1) : path;
        return "file://" + root + File.separator + "pbres" + File.separator + relative;
    }
}
