/*
 * Mutable parameters for one GmManager request, filled in through setters. GmManager reads status,
 * userName, password and plainText to choose and check the operation, and callback to name the
 * JavaScript function that receives the result.
 */
package com.wellebex.khylib.gm;

/**
 * 国密证书操作参数
 */
public class GMBean {
	/**
	 * "1" or "2" selects the GmManager operation; any other value makes it report code -1.
	 */
	private String status;
	/**
	 * The name of the JavaScript function that GmManager calls with status, code and data.
	 */
	private String callback;
	private String mAuthUrl;
	/**
	 * Stored with the generated key when status is 1, and must equal the stored value when status
	 * is 2.
	 */
	private String password;
	private String appId;
	private String appSecret;
	private String signCode;
	private String userName;
	private String realName;
	/**
	 * Signed as UTF-8 bytes when status is 2; null makes the signing branch fail.
	 */
	private String plainText;
	private String base64HttpsTrustCert;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public void setmAuthUrl(String mAuthUrl) {
		this.mAuthUrl = mAuthUrl;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setSignCode(String signCode) {
		this.signCode = signCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPlainText() {
		return plainText;
	}

	public void setPlainText(String plainText) {
		this.plainText = plainText;
	}

	public void setBase64HttpsTrustCert(String base64HttpsTrustCert) {
		this.base64HttpsTrustCert = base64HttpsTrustCert;
	}
}
