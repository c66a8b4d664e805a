/*
 * Keeps a name-keyed registry of module objects in the map owned by PbModuleController. RegModule
 * stores an object under a name, UnRegModule drops it, and QueryModule hands the stored object
 * back through a PbModuleObject holder.
 */
package com.galrero.pbkit.dataloop;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.module.PbModuleController;

import java.util.HashMap;

public class PbAPIManagerImpl implements PbAPIManagerInterface {
	
	private static PbAPIManagerImpl instance = null;
	
	private PbAPIManagerImpl() {
	}
	
	public synchronized static PbAPIManagerImpl getInstance() {

        if (instance == null) {
        	instance = new PbAPIManagerImpl();
        }
        return instance;
    }

	/**
	 * Puts the lookup into aPointer.mModuleObj, so aPointer must be a PbModuleObject. An unknown
	 * name stores null, and a null map leaves the holder untouched; the result is 0 either way.
	 */
	@Override
	public int QueryModule(String strName, int aModuleID, Object aPointer) {
		HashMap<String, Object> pboObjs = PbModuleController.getInstance().getMapPbModuleObject();
		
		if (pboObjs == null) {
			return 0;
		}
		
		((PbModuleObject)aPointer).mModuleObj = pboObjs.get(strName);
		return 0;
	}

	/**
	 * Registering a name a second time replaces the first object, and aModuleID is not used.
	 */
	@Override
	public int RegModule(String strName, int aModuleID, Object aPointer) {
		HashMap<String, Object> pboObjs = PbModuleController.getInstance().getMapPbModuleObject();
		pboObjs.put(strName, aPointer);
		return 0;
	}

	@Override
	public int UnRegModule(String strName, int aModuleID, Object aPointer) {
		HashMap<String, Object> pboObjs = PbModuleController.getInstance().getMapPbModuleObject();
		pboObjs.remove(strName);
		return 0;
	}
}
