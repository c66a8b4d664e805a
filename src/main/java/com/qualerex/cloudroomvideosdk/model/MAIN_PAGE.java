/*
 * Pages carry explicit codes from -1 to 3 rather than positions, so value returns the constructor
 * argument.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum MAIN_PAGE {
	MAINPAGE_UNKNOW(-1),
	MAINPAGE_VIDEOWALL(0),
	MAINPAGE_SCREENSHARE(1),
	MAINPAGE_WHITEBOARD(2),
	MAINPAGE_MEDIASHARE(3);
	private int value;
	private MAIN_PAGE(int _val) {
		this.value = _val;
	}
	private int MAIN_PAGE_value() {
		 return this.value();
	}
	public int value() {
		return this.value;
	}
    /**
     * An unmatched code yields MAINPAGE_VIDEOWALL (0), not MAINPAGE_UNKNOW: code 7 gives
     * MAINPAGE_VIDEOWALL, while -1 gives MAINPAGE_UNKNOW.
     */
    private static MAIN_PAGE valueOf(final int value) {
		MAIN_PAGE rslt = MAINPAGE_VIDEOWALL;
    	for (final MAIN_PAGE item : MAIN_PAGE.values()) {
    		if (item.value() == value) {
    			rslt = item;
    			break;
    		}
    	}
        return rslt;
    }	
}
