package com.wellebex.servicegmu.rpc.speedtest;

/**
 * 地址测速
 */
public interface ISpeedtest {
    /** @return 往返时间(毫秒)，失败为-1 */
    int speedTest(String ip, String host);
}
