/*
 * Four transfer states coded by position, from 0 for HTTPFS_NULL to 3 for HTTPFS_FINISHED.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum HTTP_TRANSFER_STATE {
	HTTPFS_NULL,
	HTTPFS_QUEUE,
	HTTPFS_TRANSFERING,
	HTTPFS_FINISHED;

	public int value() {
		return this.ordinal();
	}
	/**
	 * Any code outside 0 to 3 yields HTTPFS_NULL, the same as code 0.
	 */
	public static HTTP_TRANSFER_STATE valueOf(final int value) {
		HTTP_TRANSFER_STATE rslt = HTTPFS_NULL;
		for (final HTTP_TRANSFER_STATE item : HTTP_TRANSFER_STATE.values()) {
			if (item.value() == value) {
				rslt = item;
				break;
			}
		}
		return rslt;
	}
}
