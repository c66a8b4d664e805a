/*
 * Wraps an entrust record and a transaction id in a Runnable that passes both to scheduleCancel on
 * the auto-cancel manager when it runs.
 */
package com.galrero.pbmobile.trade.quick;

import com.galrero.pbmobile.stockdetail.PbEntrustNum;

/**
 * 撤单任务
 */
public class QueueCancelTransRunnable implements Runnable {
	private final PbEntrustNum mEntrust;
	private final int mTransId;
	
	public QueueCancelTransRunnable(PbEntrustNum paramEntrustNum, int paramTransId) {
		this.mEntrust = paramEntrustNum;
		this.mTransId = paramTransId;
	}
	
	@Override
	public void run() {
		PbAutoCancelTransactionManager.getInstance().scheduleCancel(this.mEntrust, this.mTransId);
	}
}
