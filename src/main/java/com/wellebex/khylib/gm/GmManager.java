/*
 * Generates and uses SM2 key pairs for each user through a Bouncy Castle provider. Each private
 * key and its password are kept in the private khy_gm SharedPreferences. certGm is the only entry
 * point. Status 1 with a non-blank user and password creates a key pair and returns the public
 * key. Status 2 signs the plain text if the stored password matches. Any other input, or an
 * exception, gives code -1 with empty data. Every call clears checkBtn and calls back into the
 * page through KhyHandle.callJSFunc.
 */
package com.wellebex.khylib.gm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.wellebex.khylib.handle.KhyHandle;
import com.wellebex.khylib.utils.StringUitl;
import com.wellebex.khylib.utils.WriteLogFile;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 国密（SM2）证书：status 1-为用户生成SM2密钥对，返回公钥；2-用私钥对明文做SM3withSM2签名。
 * 结果回调JS：callback('status','code','data')，code 0-成功，-1-失败
 */
public class GmManager {
	/**
	 * A private provider instance is passed to each getInstance call instead of being installed in
	 * Security, so the SM2 lookups need no global registration.
	 */
	private static final Provider BC = new BouncyCastleProvider();
	private final KhyHandle khyHandle;
	private final SharedPreferences prefs;
	/**
	 * A flag kept for the caller; certGm clears it at the end of every request.
	 */
	private boolean checkBtn;

	public GmManager(Activity activity, KhyHandle khyHandle) {
		this.khyHandle = khyHandle;
		this.prefs = activity.getApplicationContext().getSharedPreferences("khy_gm", Context.MODE_PRIVATE);
	}

	public boolean isCheckBtn() {
		return checkBtn;
	}

	public void setCheckBtn(boolean checkBtn) {
		this.checkBtn = checkBtn;
	}

	public void certGm(GMBean bean) {
		String code = "-1";
		String data = "";
		try {
			String user = bean.getUserName();
			if ("1".equals(bean.getStatus()) && StringUitl.isNotBlank(user) && StringUitl.isNotBlank(bean.getPassword())) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
				// sm2p256v1 is the SM2 curve name that Bouncy Castle recognises.
				generator.initialize(new ECGenParameterSpec("sm2p256v1"));
				KeyPair pair = generator.generateKeyPair();
				// The public key in its X.509 encoding, as Base64 with no line breaks.
				data = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
				// Stored under key_<user> and pwd_<user>. A second status 1 call for the same user
				// overwrites both, so earlier signatures no longer match the stored key.
				prefs.edit().putString("key_" + user, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
						.putString("pwd_" + user, bean.getPassword()).apply();
				code = "0";
			} else if ("2".equals(bean.getStatus()) && prefs.contains("key_" + user)
					&& prefs.getString("pwd_" + user, "").equals(bean.getPassword()) && bean.getPlainText() != null) {
				// This runs only when a key exists for the user, the given password equals the
				// stored one and there is plain text; otherwise code stays -1.
				byte[] encoded = Base64.decode(prefs.getString("key_" + user, ""), Base64.NO_WRAP);
				// The stored bytes are the private key's PKCS#8 encoding, so they are rebuilt with
				// a matching key spec.
				PrivateKey key = KeyFactory.getInstance("EC", BC).generatePrivate(new PKCS8EncodedKeySpec(encoded));
				Signature signature = Signature.getInstance("SM3withSM2", BC);
				signature.initSign(key);
				signature.update(bean.getPlainText().getBytes("UTF-8"));
				data = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
				code = "0";
			}
		} catch (Exception e) {
			WriteLogFile.witeLog("国密证书操作失败：" + e.getMessage());
		}
		WriteLogFile.witeLog("国密证书回调：status=" + bean.getStatus() + " code=" + code);
		// Reset on every path, success or failure, before the JavaScript callback runs.
		checkBtn = false;
		// Example: a successful status 1 request whose callback is cb runs cb('1','0','<Base64
		// public key>').
		khyHandle.callJSFunc(bean.getCallback() + "('" + bean.getStatus() + "','" + code + "','" + data + "')");
	}
}
