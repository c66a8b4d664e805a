/*
 * Keeps PKCS#12 certificates and their passwords in the private khy_cert SharedPreferences, keyed
 * by serial number, and uses them to check expiry and to sign text. Calls must come in order:
 * setPassword stores a pending password, then saveCert checks the certificate with it and files
 * both under the serial. checkSn and sign later reload the KeyStore from those entries. Each load
 * parses the Base64 PKCS#12 afresh and accepts it only if it holds a private-key entry; the other
 * methods use that entry's key and certificate.
 */
package com.wellebex.khylib.ca;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.wellebex.khylib.utils.StringUitl;
import com.wellebex.khylib.utils.WriteLogFile;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

/**
 * 数字证书：保存CA下发的PKCS#12证书（base64）及其密码，检查有效期，用私钥签名。
 * 返回值：0-成功，-1-失败/不存在；检查证书时1-将在指定天数内到期，2-已过期
 */
public class CertHandle {
	/**
	 * The single instance is built from the first caller's application context; later calls ignore
	 * their context argument.
	 */
	private static CertHandle instance;
	private final SharedPreferences prefs;

	private CertHandle(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("khy_cert", Context.MODE_PRIVATE);
	}

	public static synchronized CertHandle getCertInstance(Context context) {
		if (instance == null) {
			instance = new CertHandle(context);
		}
		return instance;
	}

	/**
	 * 保存证书密码，供随后保存的证书使用
	 */
	public String setPassword(String password) {
		if (StringUitl.isBlank(password)) {
			return "-1";
		}
		// apply writes to disk in the background but updates the in-memory values at once, so an
		// immediate saveCert sees this password.
		prefs.edit().putString("pending_password", password).apply();
		return "0";
	}

	public String saveCert(String sn, String cert) {
		// If setPassword was not called first, the default value is used as the password, and the
		// save fails unless the store opens with it.
		String password = prefs.getString("pending_password", "");
		// The certificate is stored only if it decodes, opens with the password and contains a key
		// entry; otherwise nothing is changed.
		if (StringUitl.isBlank(sn) || load(cert, password) == null) {
			WriteLogFile.witeLog("证书保存失败：sn=" + sn);
			return "-1";
		}
		// The pending password is used up here, so each saveCert needs its own setPassword call
		// first.
		prefs.edit().putString("cert_" + sn, cert).putString("pwd_" + sn, password)
				.remove("pending_password").apply();
		return "0";
	}

	public String checkSn(String sn, int days) {
		// An unknown serial gives a null certificate, which load turns into null and this method
		// reports as -1.
		KeyStore store = load(prefs.getString("cert_" + sn, null), readPassword(sn));
		X509Certificate cert = store == null ? null : certificate(store);
		if (cert == null) {
			return "-1";
		}
		long now = System.currentTimeMillis();
		Date notAfter = cert.getNotAfter();
		// Expiry is checked before the warning window, so a certificate that has already lapsed
		// returns 2 rather than 1.
		if (notAfter.getTime() < now) {
			return "2";
		}
		// days is widened to long before multiplying, so large day counts do not overflow. For
		// example, 30 days is 2,592,000,000 ms, and a certificate expiring in 10 days returns 1.
		if (notAfter.getTime() - now < days * 24L * 3600 * 1000) {
			return "1";
		}
		return "0";
	}

	public String readPassword(String sn) {
		return prefs.getString("pwd_" + sn, "");
	}

	/**
	 * 用证书私钥对文本（UTF-8）签名，返回base64签名值
	 */
	public String sign(String sn, String text) {
		String password = readPassword(sn);
		KeyStore store = load(prefs.getString("cert_" + sn, null), password);
		if (store == null || text == null) {
			return "-1";
		}
		try {
			String alias = firstAlias(store);
			// The same password opens both the store and its key entry.
			PrivateKey key = (PrivateKey) store.getKey(alias, password.toCharArray());
			// The algorithm follows the key type: SHA-256 with ECDSA for EC keys, and SHA-256 with
			// RSA for any other key.
			String algorithm = "EC".equals(key.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA";
			Signature signature = Signature.getInstance(algorithm);
			signature.initSign(key);
			signature.update(text.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			WriteLogFile.witeLog("证书签名失败：" + e.getMessage());
			return "-1";
		}
	}

	private static KeyStore load(String cert, String password) {
		if (cert == null || password == null) {
			return null;
		}
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(new ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT)), password.toCharArray());
			// A store with no private-key entry is rejected, so sign and certificate can rely on
			// firstAlias finding an entry.
			return firstAlias(store) == null ? null : store;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the first alias that holds a private key, skipping trusted-certificate-only entries,
	 * or null if there is none.
	 */
	private static String firstAlias(KeyStore store) throws Exception {
		Enumeration<String> aliases = store.aliases();
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			if (store.isKeyEntry(alias)) {
				return alias;
			}
		}
		return null;
	}

	/**
	 * Takes the certificate of the first key entry; any KeyStore error becomes null, which checkSn
	 * reports as -1.
	 */
	private static X509Certificate certificate(KeyStore store) {
		try {
			return (X509Certificate) store.getCertificate(firstAlias(store));
		} catch (Exception e) {
			return null;
		}
	}
}
