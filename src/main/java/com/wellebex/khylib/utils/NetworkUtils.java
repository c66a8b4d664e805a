/*
 * Collects the device's addresses that are neither loopback nor link-local across all network
 * interfaces. It then formats either the first address of a chosen IP family, with a 1-/0- found
 * flag, or all of them joined by commas.
 */
package com.wellebex.khylib.utils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本机IP地址
 */
public class NetworkUtils {

	/**
	 * 本机首个非回环地址，格式“1-地址”；未取到时返回“0-”
	 */
	public static String getLocalIp(boolean ipv6) {
		for (InetAddress address : localAddresses()) {
			// When ipv6 is true only Inet6Address entries match; when it is false only
			// Inet4Address entries match.
			if (ipv6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
				return "1-" + hostAddress(address);
			}
		}
		return "0-";
	}

	/**
	 * 本机全部非回环地址，逗号分隔
	 */
	public static String getAllLocalIp() {
		StringBuilder sb = new StringBuilder();
		for (InetAddress address : localAddresses()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(hostAddress(address));
		}
		return sb.toString();
	}

	private static String hostAddress(InetAddress address) {
		String host = address.getHostAddress();
		int scope = host.indexOf('%');
		// Drops an IPv6 zone suffix, so '2001:db8::1%wlan0' becomes '2001:db8::1'. Index 0 is
		// excluded because a leading % would leave no address.
		return scope > 0 ? host.substring(0, scope) : host;
	}

	private static List<InetAddress> localAddresses() {
		List<InetAddress> list = new ArrayList<>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
						list.add(address);
					}
				}
			}
		} catch (Exception e) {
			WriteLogFile.witeLog("获取IP失败：" + e.getMessage());
		}
		return list;
	}
}
