/*
 * Holds one server address as a plain bean: the host and port to connect to, a display name, the
 * address number and the company it belongs to. It has no logic, and each field is null, or 0 for
 * the port, until its setter is called.
 */
package com.zenbenia.data.bean.base;

/**
 * A server address: where to connect and whose it is.
 */
public class AddrInfo {
    private String ip;
    private int port;
    private String name;
    /**
     * Number of the address, separate from its display name.
     */
    private String addrNo;
    private String companyNo;
    private String companyName;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddrNo() {
        return addrNo;
    }

    public void setAddrNo(String addrNo) {
        this.addrNo = addrNo;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
