package com.galrero.pbmobile.hq.qiquan;

/**
 * One underlying at one expiry: the underlying's market and code, the option market, the code
 * that names this expiry (pbCode) and its date, and the name shown for it.
 */
public class PbBiaoDiCodeInfo {

	public short marketId;
	public String code = "";
	public String name = "";
	public String pbCode = "";
	public int date;
	public int optionmarketId;
	public String showName = "";
	/**
	 * 0 stock option, 1 futures option, 2 index option; -1 until the option lists are loaded.
	 */
	public int biaodiType = -1;
}
