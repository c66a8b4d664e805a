/*
 * Six status constants whose int code is their declaration position, so reordering them changes
 * every code.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum ASTATUS {
	AUNKNOWN,
	ANULL,
	ACLOSE,
	AOPEN,
	AOPENING,
	AACCEPTING;
	private int ASTATUS_value() {
		return this.value();
	}
	public int value() {
		return this.ordinal();
	}
	/**
	 * Any code outside 0 to 5 maps to AUNKNOWN.
	 */
	private static ASTATUS valueOf(final int value) {
		ASTATUS rslt = AUNKNOWN;
		for (final ASTATUS item : ASTATUS.values()) {
			if (item.value() == value) {
				rslt = item;
				break;
			}
		}
		return rslt;
	}
}
