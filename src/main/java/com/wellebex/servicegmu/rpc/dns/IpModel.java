/*
 * One address with its speed-test numbers, all kept as text.
 */
package com.wellebex.servicegmu.rpc.dns;

/**
 * HttpDNS下发的一个服务地址及其测速统计(统计值以文本保存)
 */
public class IpModel {
    public String ip;
    /** 端口，-1表示使用地址原有端口 */
    public int port = -1;
    /** 往返时间(毫秒)，"9999"表示不可用 */
    public String rtt = "0";
    /**
     * Counters and times start as "0" and are stored as strings.
     */
    public String success_num = "0";
    public String err_num = "0";
    public String finally_success_time = "0";
    public String finally_fail_time = "0";

    public IpModel(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
