/*
 * Row of a top-ranking list that implements PbCodeInterface, so generic code can read its code and
 * market. copyData overwrites this row's fields with another row's values.
 */
package com.galrero.uimanager.data;

public class PbTopRankData implements PbCodeInterface
{
	public String code;
	public short market;

	public int count;
	public short id;
	public short sortField;            //排序字段
	public float fSortValue; 	       //排序值

	public int nLastClose;
	public int nLastClear;
	public int nLastPrice;

	public short range;

	public boolean isExpand = false;
	public String name;

	public PbTopRankData()
	{
		code = new String();
		name = new String();
	}
	
	/**
	 * rh must be non-null, and so must rh.code, since new String(null) throws.
	 */
	public void copyData(PbTopRankData rh)
	{
		this.code = new String(rh.code);
		this.market = rh.market;

		this.sortField = rh.sortField;
		this.fSortValue = rh.fSortValue;

		this.nLastClose = rh.nLastClose;
		this.nLastClear = rh.nLastClear;
		this.nLastPrice = rh.nLastPrice;

		this.count = rh.count;
		this.id = rh.id;

		this.range = rh.range;
		this.isExpand = rh.isExpand;
	}
	
	@Override
	public String getCode() {
		return code;
	}
	
	@Override
	public short getMarket() {
		return market;
	}

}
