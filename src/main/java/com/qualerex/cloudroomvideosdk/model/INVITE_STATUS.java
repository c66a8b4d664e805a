/*
 * Five invitation states coded by declaration position, from 0 for IS_RINGING to 4 for IS_HUNGUP.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum INVITE_STATUS {
	IS_RINGING,
	IS_ACCEPTED,
	IS_DECLINED,
	IS_NORESPONSE,
	IS_HUNGUP;
	private int INVITE_STATUS_value() {
		return this.value();
	}
	public int value() {
		return this.ordinal();
	}
    /**
     * An unknown code falls back to IS_HUNGUP, so it reads the same as code 4.
     */
    private static INVITE_STATUS valueOf(final int value) {
		INVITE_STATUS rslt = IS_HUNGUP;
    	for (final INVITE_STATUS item : INVITE_STATUS.values()) {
    		if (item.value() == value) {
    			rslt = item;
    			break;
    		}
    	}
        return rslt;
    }	
}
