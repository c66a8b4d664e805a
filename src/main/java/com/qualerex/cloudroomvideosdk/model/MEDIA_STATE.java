/*
 * Three playback states coded by position: 0 is MEDIA_START, 1 is MEDIA_PAUSE and 2 is MEDIA_STOP.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum MEDIA_STATE {
	MEDIA_START,
	MEDIA_PAUSE,
	MEDIA_STOP;
	private int MEDIA_STATE_value() {
		return this.ordinal();
	}
	public int value() {
		return this.ordinal();
	}
    /**
     * Any code outside 0 to 2 yields MEDIA_STOP.
     */
    public static MEDIA_STATE valueOf(final int value) {
		MEDIA_STATE rslt = MEDIA_STOP;
    	for (final MEDIA_STATE item : MEDIA_STATE.values()) {
    		if (item.value() == value) {
    			rslt = item;
    			break;
    		}
    	}
        return rslt;
    }	
}
