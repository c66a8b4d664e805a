/*
 * Three states coded by declaration position, from 0 for CS_UPLOADING to 2 for CS_CONVERTING.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum COVER_STATE {

	CS_UPLOADING,
	CS_PENDING,
	CS_CONVERTING;
	
	private int COVER_STATE_value() {
		return this.ordinal();
	}
	public int value() {
		return this.ordinal();
	}
    /**
     * An unknown code yields CS_PENDING, the same as code 1.
     */
    public static COVER_STATE valueOf(final int value) {
		COVER_STATE rslt = CS_PENDING;
    	for (final COVER_STATE item : COVER_STATE.values()) {
    		if (item.value() == value) {
    			rslt = item;
    			break;
    		}
    	}
        return rslt;
    }	
}
