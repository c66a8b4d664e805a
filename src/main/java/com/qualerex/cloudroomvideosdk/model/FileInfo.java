/*
 * Plain record describing one file. Its public fields are read and written directly, and each
 * private get or set pair touches exactly one field with no checks or conversion.
 */
package com.qualerex.cloudroomvideosdk.model;

public class FileInfo
{
	public String ctime;
	public String md5;
	public String name;
	public String orgFileName;
	/**
	 * Held as an int, so the original size is limited to Integer.MAX_VALUE.
	 */
	public int orgSize;
	/**
	 * A short holds values from -32768 to 32767.
	 */
	public short ownerID;
	public String ownerName;
	/**
	 * Like orgSize, this is an int with the same upper limit.
	 */
	public int size;
	/**
	 * Raw int status with no mapping to an enum in this class.
	 */
	public int status;
	private String FileInfo_getCtime() {
		return this.ctime;
	}
	private void FileInfo_setCtime(String ctime) {
		this.ctime = ctime;
	}
	private String FileInfo_getMd5() {
		return this.md5;
	}	
	private void FileInfo_setMd5(String md5) {
		this.md5 = md5;
	}	
	private String FileInfo_getName() {
		return this.name;
	}	
	private void FileInfo_setName(String name) {
		this.name = name;
	}	
	private String FileInfo_getOrgFileName() {
		return this.orgFileName;
	}	
	private void FileInfo_setOrgFileName(String orgFileName) {
		this.orgFileName = orgFileName;
	}	
	private int FileInfo_getOrgSize() {
		return this.orgSize;
	}
	private void FileInfo_setOrgSize(int orgSize) {
		this.orgSize = orgSize;
	}	
	private short FileInfo_getOwnerID() {
		return this.ownerID;
	}
	private void FileInfo_setOwnerID(short ownerID) {
		this.ownerID = ownerID;
	}
	private String FileInfo_getOwnerName() {
		return this.ownerName;
	}	
	private void FileInfo_setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}	
	private int FileInfo_getSize() {
		return this.size;
	}	
	private void FileInfo_setSize(int size) {
		this.size = size;
	}	
	private int FileInfo_getStatus() {
		return this.status;
	}	
	private void FileInfo_setStatus(int status) {
		this.status = status;
	}	
}
