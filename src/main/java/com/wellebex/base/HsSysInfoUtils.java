/*
 * Lazily created singleton holding six collected values in the same order as NAMES. init replaces
 * the whole array, and every getter derives its string from that array. Before init all six are
 * null: getSysInfo gives "|||||", completion "000000", abnormal "6", and the detail lists all
 * names. With only ip and deviceId empty: "100111", "2" and "未采集到：ip,deviceId".
 */
package com.wellebex.base;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellebex.khylib.utils.NetworkUtils;

/**
 * 柜台穿透式监管的终端信息：init 时采集，getSysInfo 为“|”分隔的采集串
 * （终端类型|内网IP|设备标识|机型|系统版本|厂商），getSysInfoCompletion 为各项是否采到（1/0），
 * getAbnormalType 为未采到的项数（0 表示完整），getDetailError 列出未采到的项
 */
public class HsSysInfoUtils {
	/**
	 * Index i of NAMES labels index i of values; getDetailError relies on the two arrays lining
	 * up.
	 */
	private static final String[] NAMES = {"type", "ip", "deviceId", "model", "os", "manufacturer"};
	private static HsSysInfoUtils instance;
	private String[] values = new String[NAMES.length];

	/**
	 * Only creation is synchronized; init and the getters run unguarded on the shared instance.
	 */
	public static synchronized HsSysInfoUtils getInstance() {
		if (instance == null) {
			instance = new HsSysInfoUtils();
		}
		return instance;
	}

	public void init(Context context) {
		String ip = NetworkUtils.getLocalIp(false);
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		values = new String[]{"MA", ip.startsWith("1-") ? ip.substring(2) : "", androidId, Build.MODEL,
				"Android " + Build.VERSION.RELEASE, Build.MANUFACTURER};
	}

	public String getSysInfo() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append('|');
			}
			// A null value is written as an empty slot, so the string always has five separators.
			sb.append(values[i] == null ? "" : values[i]);
		}
		return sb.toString();
	}

	public String getSysInfoCompletion() {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			// TextUtils.isEmpty treats null and "" alike, so both mark the slot as missing.
			sb.append(TextUtils.isEmpty(value) ? '0' : '1');
		}
		return sb.toString();
	}

	public String getAbnormalType() {
		int missing = 0;
		for (String value : values) {
			if (TextUtils.isEmpty(value)) {
				missing++;
			}
		}
		return String.valueOf(missing);
	}

	public String getDetailError() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (TextUtils.isEmpty(values[i])) {
				sb.append(sb.length() > 0 ? "," : "").append(NAMES[i]);
			}
		}
		// Returns "" when nothing is missing; otherwise the names are joined by commas after the
		// fixed prefix.
		return sb.length() == 0 ? "" : "未采集到：" + sb;
	}
}
