/*
 * Mutable record for a stock search result. It holds quote-side identifiers (code, market, name,
 * jianpin, quanPin, group and compare codes) and the matching trade-side identifiers. Most strings
 * start as empty strings, but tradeCode, tradeMarket and tradename start null. cloneItem copies
 * each field into a new instance.
 */
package com.galrero.uimanager.data;

public class PbStockSearchDataItem
{
	public String code = new String();
	public String extcode = new String();
	public String name = new String();
	public short market;
	public String jianpin = new String();
	public String quanPin = new String();
	public short groupOffset;
	public short groupFlag;
	public String groupCode = new String();
	public String compareCode = new String();
	public String compareCode1 = new String();

	public String tradeCode;
	public String tradeMarket;
	public String tradeJianpin = new String();
	public String tradename;

	public PbStockSearchDataItem()
	{
	}

	/**
	 * Produces an independent item: later field assignments on either copy do not affect the
	 * other, because every field is a primitive or an immutable String, so sharing references is
	 * enough.
	 */
	public PbStockSearchDataItem cloneItem()
	{
		PbStockSearchDataItem target = new PbStockSearchDataItem();

		target.market = market;
		target.code = code;
		target.extcode = extcode;
		target.name = name;
		target.jianpin = jianpin;
		target.quanPin = quanPin;
		target.groupOffset = groupOffset;
		target.groupFlag = groupFlag;
		target.groupCode = groupCode;
		target.compareCode = compareCode;
		target.compareCode1 = compareCode1;

		target.tradeCode = tradeCode;
		target.tradeMarket = tradeMarket;
		target.tradeJianpin = tradeJianpin;
		target.tradename = tradename;

		return target;
	}
	/**
	 * The output covers the quote-side fields only, so items differing only in trade fields print
	 * the same.
	 */
	@Override
	public String toString() {
		return "PbStockSearchDataItem{" +
				"market=" + market +
				", code='" + code + '\'' +
				", extcode='" + extcode + '\'' +
				", name='" + name + '\'' +
				", jianpin='" + jianpin + '\'' +
				", quanpin='" + quanPin + '\'' +
				", groupOffset=" + groupOffset +
				", groupFlag=" + groupFlag +
				", groupCode='" + groupCode + '\'' +
				", compareCode='" + compareCode + '\'' +	
				'}';
	}
}
