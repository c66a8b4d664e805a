package com.galrero.commutils.platModule;

/**
 * Holder filled by PbAPIManagerInterface.QueryModule: mModuleObj is the module registered under the
 * queried name, or null when none is.
 */
public class PbModuleObject {
    public Object mModuleObj;
}
