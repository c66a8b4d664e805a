/*
 * Abstract entry point for module control whose getInstance lazily creates one
 * PbModuleControllerImpl that every caller shares. Callers initialize it with a work path, then
 * start or stop modules by numeric ID and forward queries.
 */
package com.galrero.pbkit.module;

import android.content.Context;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbkit.dataloop.PbUICallbackInterface;
import com.galrero.pbkit.module.internal.PbModuleControllerImpl;

import java.util.HashMap;

public abstract class PbModuleController {

    private static PbModuleController instance;

    /**
     * Synchronized so concurrent first calls still create just one instance; later calls return
     * the same object.
     */
    public static final synchronized PbModuleController getInstance() {
        if (instance == null) {
            instance = new PbModuleControllerImpl();
        }
        return instance;
    }

    public abstract void initialize(Context context, String workPath);

    public abstract void destroy();

    public abstract void registerDataCallBack(PbUICallbackInterface poboDataCallBack);

    public abstract void startModule(int iModuleId, PbAPIManagerInterface apiManager, PbModuleCallbackInterface moduleCallback, String pParam);

    public abstract PbUICallbackInterface getPoboDataCallBack();

    public abstract void stopModule(int iModuleId);

    public abstract int queryModule(String queryStringID, int queryNumberID, Object obj);

    public abstract HashMap<String, Object> getMapPbModuleObject();

    public abstract String getModuleWorkPath();
}
