/*
 * Six stop reasons coded by declaration position, from 0 for MEDIA_CLOSE to 5 for MEDIA_EXCEPTION.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum MEDIA_STOP_REASON {
	MEDIA_CLOSE,
	MEDIA_FINI,
	MEDIA_FILEOPEN_ERR,
	MEDIA_FORMAT_ERR,
	MEDIA_UNSUPPORT,
	MEDIA_EXCEPTION;
	
	private int MEDIA_STOP_REASON_value() {
		 return this.value();
	}
	public int value() {
		return this.ordinal();
	}
    /**
     * An unknown code yields MEDIA_CLOSE, so it cannot be told apart from code 0.
     */
    private static MEDIA_STOP_REASON valueOf(final int value) {
		MEDIA_STOP_REASON rslt = MEDIA_CLOSE;
    	for (final MEDIA_STOP_REASON item : MEDIA_STOP_REASON.values()) {
    		if (item.value() == value) {
    			rslt = item;
    			break;
    		}
    	}
        return rslt;
    }	
}
