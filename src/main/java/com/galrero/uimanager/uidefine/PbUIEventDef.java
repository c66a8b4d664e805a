/*
 * Bounds two adjacent UI event ID ranges; an ID falls in one when start <= id <= end.
 */
package com.galrero.uimanager.uidefine;

public class PbUIEventDef
{
	public static final int PBUI_EVENT_ID_HQ_START = 6000;		//定义[6000-6999]为行情事件
	public static final int PBUI_EVENT_ID_HQ_END = 6999;
	
	public static final int PBUI_EVENT_ID_TRADE_START = 7000;	//定义[7000-7999]为交易事件
	public static final int PBUI_EVENT_ID_TRADE_END = 7999;
}
