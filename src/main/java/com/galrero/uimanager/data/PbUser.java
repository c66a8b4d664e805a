/*
 * Holds one trading account's login identity and server details. Every shorter constructor
 * delegates to the eight-argument one, filling unspecified strings with "" and cid with -1.
 * getAccountKey and getAccountKeyCompat build underscore-joined lookup keys from the identity
 * fields.
 */
package com.galrero.uimanager.data;

public class PbUser {
	public String account;
	public String accountType;
	public String loginType;
	public String tradeServerIP;
	public String tradeServerName;
	public Integer cid;
	public String nodeId;
	public String xwlb;
	public String ppfType;
    public String regToken;
	public String passwordToken;
	public boolean bNodeSupportFingerPrint = false;
	/**
	 * Defaults to "0" and becomes the last segment of getAccountKey; no constructor sets it.
	 */
	public String mAccountGroup = "0";

	/**
	 * Arguments map by position: accountLoginType goes to loginType, accountLoginTypeStr to
	 * accountType, and loginAcc to account.
	 */
	public PbUser(String accountLoginType,
			String accountLoginTypeStr, String loginAcc) {
		this(accountLoginType, accountLoginTypeStr, loginAcc, "", "", "", "", -1);
	}

	public PbUser(String loginType, String accountType, String account,
			String tradeServerName, String nodeId) {
		this(loginType, accountType, account, tradeServerName, "", nodeId, "", -1);
	}

	public PbUser(String loginType, String accountType, String account,
			String tradeServerName, String tradeServerIP, String nodeId) {
		this(loginType, accountType, account, tradeServerName, tradeServerIP, nodeId, "", -1);
	}

	public PbUser(String loginType, String accountType, String account, String tradeServerName,
			String tradeServerIP, String nodeId, String ppfType) {
		this(loginType, accountType, account, tradeServerName, tradeServerIP, nodeId, ppfType, -1);
	}

	/**
	 * The int cid is boxed into the Integer field. xwlb, regToken and passwordToken are not set
	 * here and stay null until assigned.
	 */
	public PbUser(String loginType, String accountType, String account, String tradeServerName,
				  String tradeServerIP, String nodeId, String ppfType, int cid) {
		this.account = account;
		this.accountType = accountType;
		this.loginType = loginType;
		this.tradeServerName = tradeServerName;
		this.tradeServerIP = tradeServerIP;
		this.cid = cid;
		this.nodeId = nodeId;
		this.ppfType = ppfType;
	}

	public String getAccount() {
		return account;
	}

	/**
	 * Example: loginType "1", accountType "2", account "A" and the default group give "1_2_A_0". A
	 * null field appears as the text "null".
	 */
	public String getAccountKey() {
		return loginType + "_" + accountType + "_" + account + "_" + mAccountGroup;
	}

	/**
	 * Same key without the group, so "1_2_A" for the example above. Two users differing only in
	 * mAccountGroup share this key.
	 */
	public String getAccountKeyCompat() {
		return loginType + "_" + accountType + "_" + account;
	}

	public String getAccountType() {
		return accountType;
	}

	public Integer getCid() {
		return cid;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getPPFType() {
		return ppfType;
	}

	public String getTradeServerIP() {
		return tradeServerIP;
	}

	public String getTradeServerName() {
		return tradeServerName;
	}

	public String getXwlb() {
		return xwlb;
	}

	public void setCid(Integer mCid) {
		this.cid = mCid;
	}

	public void setPPFType(String ppfType) {
		this.ppfType = ppfType;
	}

	public void setTradeServerIP(String tradeServerIP) {
		this.tradeServerIP = tradeServerIP;
	}

	public void setXwlb(String xwlb) {
		this.xwlb = xwlb;
	}

	@Override
	public String toString() {
		// Leaves out xwlb, both tokens and mAccountGroup.
		return "account:" + account + "accountType:" + accountType +
				" loginType:" + loginType +
				" tradeServerName:" + tradeServerName +
				" tradeServerIP:" + tradeServerIP +
				" cid：" + cid + " nodeId:" + nodeId +
				" ppfType:" + ppfType;
	}
}
