/*
 * Two error kinds coded by position: 0 is TRANS_ERR and 1 is COVER_ERR.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum COVER_ERRTYPES {
	TRANS_ERR,
	COVER_ERR;
	private int COVER_ERRTYPES_value() {
		return this.ordinal();
	}
	public int value() {
		return this.ordinal();
	}
    /**
     * An unknown code falls back to TRANS_ERR, so it cannot be told apart from code 0.
     */
    public static COVER_ERRTYPES valueOf(final int value) {
		COVER_ERRTYPES rslt = TRANS_ERR;
    	for (final COVER_ERRTYPES item : COVER_ERRTYPES.values()) {
    		if (item.value() == value) {
    			rslt = item;
    			break;
    		}
    	}
        return rslt;
    }	
}
