/*
 * Login fields held as public strings. Only nickName has a private get and set pair, and both
 * touch just that field.
 */
package com.qualerex.cloudroomvideosdk.model;

public class LoginDat
{
	public String authAcnt;
	public String authPswd;
	public String nickName;
	public String privAcnt;
	public String privAuthCode;
	private String LoginDat_getNickName() {
		return this.nickName;
	}
	private void LoginDat_setNickName(String nickName) {
		this.nickName = nickName;
	}	
}
