/*
 * Holds one option filter setting as public fields with getters and setters: contract name and
 * code, market, period, zoom level, activity and a change percentage. It implements Serializable.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

public class PbOptionFilterCondition implements Serializable
{

	/**
	 * Fixed at 1 and also returned by getSerialversionuid.
	 */
	private static final long serialVersionUID = 1L;

	/** 全品种代码 */
	public static final String SCREEN_ALL_STOCK_CODE = "All";

	/**
	 * ContractName:品种名称
	 */
	public String ContractName;

	/**
	 * ContractID:品种代码
	 */
	public String ContractID;

	/**
	 * MarketID:统一市场代码
	 */
	public short MarketID;

	/**
	 * FilterPeriod:周期
	 */
	public short FilterPeriod;

	/**
	 * leverId:缩放级别
	 */
	public short LeverId;

	/**
	 * vitality:活跃
	 */
	public short Vitality;
	
	/**
	 * zdf:实际涨跌幅
	 */
	public float ZDF;

	
	public String getContractID()
	{
		return ContractID;
	}

	public String getContractName()
	{
		return ContractName;
	}

	/**
	 * The getters widen FilterPeriod, LeverId and Vitality to int, while their setters take short
	 * and getMarketID returns short.
	 */
	public int getFilterPeriod()
	{
		return FilterPeriod;
	}

	public int getLeverId()
	{
		return LeverId;
	}

	public short getMarketID()
	{
		return MarketID;
	}

	public int getVitality()
	{
		return Vitality;
	}



	public void setContractID(String contractID)
	{
		ContractID = contractID;
	}

	public void setContractName(String contractName)
	{
		ContractName = contractName;
	}

	public void setFilterPeriod(short filterPeriod)
	{
		FilterPeriod = filterPeriod;
	}

	public void setLeverId(short leverId)
	{
		LeverId = leverId;
	}

	public void setMarketID(short marketID)
	{
		MarketID = marketID;
	}

	public void setVitality(short vitality)
	{
		Vitality = vitality;
	}



	public void setZDF(float zDF)
	{
		ZDF = zDF;
	}

	@Override
	public String toString()
	{
		// The text labels the object ScreenCondition and writes some field names in lower case.
		return "ScreenCondition [ContractName=" + ContractName + ", ContractID=" + ContractID + ", marketId=" + MarketID + ", FilterPeriod=" + FilterPeriod + ", leverId=" + LeverId + ", vitality=" + Vitality + ", zdf=" + ZDF + "]";
	}

	public static String getScreenAllStockCode()
	{
		return SCREEN_ALL_STOCK_CODE;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	public float getZDF()
	{
		return ZDF;
	}

	

}
