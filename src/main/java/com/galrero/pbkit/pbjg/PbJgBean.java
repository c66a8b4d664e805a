/*
 * Holds one futures-company entry as public string fields; PbJgManager fills it from a "jglist"
 * JSON item, and copy duplicates every field so that copies can be handed out.
 */
package com.galrero.pbkit.pbjg;

/**
 * 期货公司信息类
 */

public class PbJgBean {
	public String jgName;
	public String jgID;

	/**
	 * 是否支持交易
	 */
	public String jgTradeSupport;

	/**
	 * 是否支持行情
	 */
	public String jgHQSupport;

	/**
	 * 是否支持期货公司，-1表示不支持
	 */
	public String jgSupport;

	public String jgAccount;
	public String jgPwd;

	public void copy(PbJgBean data){
		this.jgName=data.jgName;
		this.jgID=data.jgID;
		this.jgTradeSupport = data.jgTradeSupport;
		this.jgHQSupport = data.jgHQSupport;
		this.jgSupport = data.jgSupport;
		this.jgAccount = data.jgAccount;
		this.jgPwd = data.jgPwd;
	}
}
