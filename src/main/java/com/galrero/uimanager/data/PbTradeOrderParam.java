/*
 * Holds the three char order parameters jglb, yxq and cjlx, and picks them from a futures type
 * code and two flags. getPriceParam starts from the no-arg defaults and overwrites all three
 * fields when a type code or flag matches. getQhShwtType separately maps a type code to '1' or
 * '0'.
 */
package com.galrero.uimanager.data;

import com.galrero.uimanager.data.tools.PbJYDefine;

public class PbTradeOrderParam {
	public char jglb;
	public char yxq;
	public char cjlx;

	/**
	 * These defaults are what getPriceParam returns when no branch matches.
	 */
	public PbTradeOrderParam() {
		jglb = '2';
		yxq = PbJYDefine.POBO_TRADE_TC_GFD;
		cjlx = PbJYDefine.POBO_TRADE_VC_AV;
	}

	public PbTradeOrderParam(char jglb, char yxq, char cjlx) {
		this.jglb = jglb;
		this.yxq = yxq;
		this.cjlx = cjlx;
	}

	/**
	 * Type codes are tested before the flags, so a matching code ignores isVipCV and
	 * isLatestPrice, and isVipCV wins over isLatestPrice. Example: futureType 0 with both flags
	 * true gives '2', TC_IOC, VC_CV. Codes 32 and 22 give identical results.
	 */
	public static PbTradeOrderParam getPriceParam(int futureType, boolean isVipCV, boolean isLatestPrice) {
		PbTradeOrderParam result = new PbTradeOrderParam();
		if(futureType == 9){
			result.jglb = '1';
			result.yxq = PbJYDefine.POBO_TRADE_TC_GFD;
			result.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
		} else if(futureType == 31) {
			result.jglb = '1';
			result.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
			result.cjlx = PbJYDefine.POBO_TRADE_VC_CV;
		} else if(futureType == 32) {
			result.jglb = '1';
			result.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
			result.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
		} else if(futureType == 22) {
			result.jglb = '1';
			result.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
			result.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
		} else if(futureType == 26) {
			result.jglb = '1';
			result.yxq = PbJYDefine.POBO_TRADE_TC_GFD;
			result.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
		} else if(futureType == 28) {
			result.jglb = '3';
			result.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
			result.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
		} else if(futureType == 29) {
			result.jglb = '3';
			result.yxq = PbJYDefine.POBO_TRADE_TC_GFD;
			result.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
		} else if(futureType == 20) {
			result.jglb = 'G';
			result.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
			result.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
		} else if(futureType == 21) {
			result.jglb = 'G';
			result.yxq = PbJYDefine.POBO_TRADE_TC_GFD;
			result.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
		} else if(isVipCV) {
			result.jglb = '2';
			result.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
			result.cjlx = PbJYDefine.POBO_TRADE_VC_CV;
		} else if(isLatestPrice) {
			result.jglb = '2';
			result.yxq = PbJYDefine.POBO_TRADE_TC_IOC;
			result.cjlx = PbJYDefine.POBO_TRADE_VC_AV;
		}
		return result;
	}

	/**
	 * Only codes 9, 31 and 32 yield '1'; every other value, including negatives, yields '0'.
	 */
	public static char getQhShwtType(int futuretype) {
		if (futuretype == 9 || futuretype == 31 || futuretype == 32) {
			return '1';
		}
		return '0';
	}
}
