package com.galrero.commutils.platModule;

/**
 * Registry through which the modules find each other by name. aPointer is the registered object,
 * or, for QueryModule, the PbModuleObject that receives it.
 */
public interface PbAPIManagerInterface {
    int QueryModule(String strName, int aModuleID, Object aPointer);

    int RegModule(String strName, int aModuleID, Object aPointer);

    int UnRegModule(String strName, int aModuleID, Object aPointer);
}
