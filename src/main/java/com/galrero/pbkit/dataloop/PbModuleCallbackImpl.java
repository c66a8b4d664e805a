/*
 * Receives data, push, reply, timeout and status events and passes each one unchanged to the data
 * callback held by PbModuleController, one method per event. When no data callback is set, the
 * event is dropped. Every method returns false whether or not it forwarded anything.
 */
package com.galrero.pbkit.dataloop;

import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbkit.module.PbModuleController;

public class PbModuleCallbackImpl implements PbModuleCallbackInterface{
	
	/**
	 * Created on the first getInstance call and never reset here; the private constructor blocks
	 * other instances.
	 */
	private static PbModuleCallbackImpl instance = null;

	private PbModuleCallbackImpl() { }
	
	public synchronized static PbModuleCallbackImpl getInstance() {

        if (instance == null) {
        	instance = new PbModuleCallbackImpl();
        }
        return instance;
    }

	@Override
	public boolean DataAllReturn(int iModuleId, int iSubModuleId,
			int iServiceId, int iErrorNo, int iResultLen, int iContent,
			long iRequestID, int iStatusFlag, int iUserData, String pContent) {
	   	// The controller is asked for the callback twice, once to test it and once to call it.
	   	// Arguments go on in the order they arrived, including the long request ID.
	   	if (PbModuleController.getInstance().getPoboDataCallBack() != null) {
	   		PbModuleController.getInstance().getPoboDataCallBack().DataAllReturn(iModuleId, iSubModuleId, iServiceId, iErrorNo, iResultLen, iContent, iRequestID, iStatusFlag,
						   iUserData, pContent);
		}
		return false;
	}

	@Override
	public boolean DataPush(int iModuleId, int iSubModuleId,
			int iServiceId, int iErrorNo, String pContent) {
	   	if (PbModuleController.getInstance().getPoboDataCallBack() != null) {
	   		PbModuleController.getInstance().getPoboDataCallBack().DataPush(iModuleId, iSubModuleId, iServiceId, iErrorNo, pContent);
		}
		return false;
	}

	/**
	 * Unlike DataAllReturn, the request ID here is an int and comes after the status flag and user
	 * data.
	 */
	@Override
	public boolean DataRepReturn(int iModuleId, int iSubModuleId,
			int iServiceId, int iErrorNo, int iResultLen, int iContent,
			int iStatusFlag, int iUserData, int iRequestID, String pContent) {
	   	if (PbModuleController.getInstance().getPoboDataCallBack() != null) {
	   		PbModuleController.getInstance().getPoboDataCallBack().DataRepReturn(iModuleId, iSubModuleId, iServiceId, iErrorNo, iResultLen, iContent, iStatusFlag, iUserData, iRequestID, pContent);
		}
		return false;
	}

	@Override
	public boolean DataTimeOut(int iModuleId, int iSubModuleId, int iServiceId,
			int iRequestID, int iStatusFlag, int iErrorNo) {
	   	if (PbModuleController.getInstance().getPoboDataCallBack() != null) {
	   		PbModuleController.getInstance().getPoboDataCallBack().DataTimeOut(iModuleId, iSubModuleId, iServiceId, iRequestID, iStatusFlag, iErrorNo);
		}
		return false;
	}

	@Override
	public boolean ModuleCurStatus(int iModuleId, int iSubId,
			int iCurStatus, int iErrorNo, String pContent) {
	   	// Status events go to the callback's method named ModulCurStatus.
	   	if (PbModuleController.getInstance().getPoboDataCallBack() != null) {
	   		PbModuleController.getInstance().getPoboDataCallBack().ModulCurStatus(iModuleId, iSubId, iCurStatus, iErrorNo, pContent);
		}
		return false;
	}
}
