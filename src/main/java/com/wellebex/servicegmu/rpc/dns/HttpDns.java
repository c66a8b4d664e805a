/*
 * Resolves host names from the address list in DnsManager's host map and falls back to the system
 * resolver when no usable entry remains.
 */
package com.wellebex.servicegmu.rpc.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * 域名解析：优先使用HttpDNS下发的地址，没有时使用系统DNS
 */
public class HttpDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Hosts not in the map, or mapped to an empty list, go straight to the system resolver.
        List<IpModel> models = DnsManager.getHostMap().get(hostname);
        if (models != null && !models.isEmpty()) {
            List<InetAddress> result = new ArrayList<>();
            for (IpModel model : models) {
                // Entries with no ip or an rtt of "9999" are skipped. With entries A (rtt "20")
                // and B (rtt "9999"), only A is returned.
                if (model != null && model.ip != null && !"9999".equals(model.rtt)) {
                    try {
                        result.add(InetAddress.getByName(model.ip));
                    } catch (UnknownHostException e) {
                        // 跳过无效地址
                    }
                }
            }
            // If every entry was skipped or failed to parse, the system resolver is used.
            if (!result.isEmpty()) {
                return result;
            }
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
