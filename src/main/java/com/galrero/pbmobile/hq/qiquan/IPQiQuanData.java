/*
 * Declares what an implementer must supply: rows of PbStockRecord, title settings, the hosting
 * Activity, sort and long-press menu requests, and scroll notifications.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.app.Activity;
import android.content.DialogInterface;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.home.PbHQHeadAttrListener;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * Implementers also take every callback of PbHQHeadAttrListener and PbOnHScrollListener, so one
 * object serves as both data source and listener.
 */
public interface IPQiQuanData extends PbHQHeadAttrListener, PbOnHScrollListener
{
	public ArrayList<PbMyTitleSetting> getTitleSetting();
	
	public ArrayList<PbStockRecord> getQiQuanUpData();
	
	public ArrayList<PbStockRecord> getQiQuanDownData();

	public PbStockRecord getCurrentBiaoDiData();
	
	public ArrayList<PbStockRecord> getCurrentHotOptionList();
	
	public  Activity getActivityContext();

	public int getPZPosition();
	
	public void initHotOptionList();

	public ArrayList<String> getXQJDataList();

	public void changeDataViaAscendOrder(boolean isAscendOrder, int compareFieldID);

	public void qiquanViewItemLongClickMenu(PbCodeInfo codeInfo, DialogInterface.OnDismissListener listener);

	public void onListScrollChanged(int l, int t);
}
