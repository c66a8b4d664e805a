/*
 * Plain holder for a page id, URL, gmu URL and gmu name, each null until its setter runs; nothing
 * validates the values.
 */
package com.wellebex.gmubase.manager;

public class PageInfoItem {

	private String pageid = null;
	private String url = null;
	private String gmuurl = null;
	private String gmuname = null;
	
	public String getGmuname() {
		return gmuname;
	}
	public String getGmuurl() {
		return gmuurl;
	}
	public String getPageid() {
		return pageid;
	}
	public String getUrl() {
		return url;
	}
	public void setGmuname(String aname) {
		this.gmuname = aname;
	}
	public void setGmuurl(String aurl) {
		this.gmuurl = aurl;
	}
	public void setPageid(String apageid) {
		this.pageid = apageid;
	}
	public void setUrl(String aurl) {
		this.url = aurl;
	}
}
