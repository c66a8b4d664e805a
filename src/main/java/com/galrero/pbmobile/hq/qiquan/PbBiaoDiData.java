/*
 * Holds one BiaoDi entry (names, market ids, code) plus an ordered list of PbBiaoDiCodeInfo items,
 * which PbBiaoDiGridAdapter shows for the selected group.
 */
package com.galrero.pbmobile.hq.qiquan;

import java.util.ArrayList;

public class PbBiaoDiData
{
	public String optionBDName = new String();
	public String targetSymbol = new String();
	public int marketId;
	public int optionmarketId;
	public String code = new String();
	public ArrayList<PbBiaoDiCodeInfo> mBiaoDiCodeInfoList = new ArrayList<PbBiaoDiCodeInfo>();

	/**
	 * Appends without checking, so duplicates and null entries are kept in insertion order.
	 */
	public void addBiaoDiCodeInfo(PbBiaoDiCodeInfo codeInfo)
	{
		if(mBiaoDiCodeInfoList!=null){
			mBiaoDiCodeInfoList.add(codeInfo);
		}
	}
	
	/**
	 * Returns null instead of throwing when the index is outside 0..size-1 or the public list was
	 * set to null.
	 */
	public PbBiaoDiCodeInfo getBiaoDiCodeInfo(int index)
	{

		if(mBiaoDiCodeInfoList != null && index >= 0 && index < mBiaoDiCodeInfoList.size() ){
			return mBiaoDiCodeInfoList.get(index);
		}
		return null;
	}
}
