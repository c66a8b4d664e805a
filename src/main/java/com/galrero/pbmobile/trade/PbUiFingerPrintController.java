/*
 * Keeps per-account fingerprint login state in preference stores and decides when to prompt the
 * logged-in user to bind a fingerprint. Passwords are saved AES-encrypted under
 * "SepFingerPrintLoginAccount". Lookups and unbinding also read or clear the older
 * "NewFingerPrintLoginAccount" and "FingerPrintLoginAccount" stores, under both the account key
 * and its compat key. noticeFingerPrintBinding checks, in order, whether the account is already
 * bound, whether the tip was cancelled and whether it was shown today, and only then calls
 * showBindTip. showBindTip records today's tip and opens a dialog whose checkbox can turn off
 * future tips.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbFingerPrintAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.encryption.PbEncryption;

import java.util.Calendar;

public class PbUiFingerPrintController {
	
	private static PbUiFingerPrintController instance = null;
	public Context appContext;
	public PbFingerPrintAlertDialog alertDialog;
	
	private PbUiFingerPrintController() {
		// appContext is read once, from whatever PbGlobalData holds when getInstance first runs.
		appContext = PbGlobalData.getInstance().getContext();
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized PbUiFingerPrintController getInstance() {
		if (null == instance) {
			instance = new PbUiFingerPrintController();
	    }
	    return instance;
	}

	//检查当前登录用户是否已经设置禁止绑定提示
	private boolean isBindingCancelled() {
		// True if the cancel flag is set in either store under either the account key or the
		// compat key; with no current user it reports not cancelled.
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user == null) {
			return false;
		}
		boolean hasCanceled = false;
		hasCanceled |= PbPreferenceEngine.getInstance().getBoolean("NewFingerPrintLoginAccount", getCancelKey(user.getAccountKey()), false);
		hasCanceled |= PbPreferenceEngine.getInstance().getBoolean("NewFingerPrintLoginAccount", getCancelKey(user.getAccountKeyCompat()), false);
		hasCanceled |= PbPreferenceEngine.getInstance().getBoolean("FingerPrintLoginAccount", getCancelKey(user.getAccountKey()), false);
		hasCanceled |= PbPreferenceEngine.getInstance().getBoolean("FingerPrintLoginAccount", getCancelKey(user.getAccountKeyCompat()), false);
		return hasCanceled;
	}
	
	private String getCancelKey(String accountKey) {
		// For example, key "A" gives "A_cancel"; the same suffix is used in both stores.
		return accountKey + "_cancel";
	}
	
	private String getShowKey(String accountKey) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. Month 3 and day 5 pad to "03" and "05", so
        // the key becomes accountKey + "_show_" + year + "0305". Each calendar day yields a new
        // key, so the previous day's flag no longer matches.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        String monthStr = month < 10 ? "0" + month : "" + month;
        String dayStr = day < 10 ? "0" + day : "" + day;
        return accountKey + "_show_" + String.format ("%d%s%s" , year, monthStr, dayStr);
	}
	
	//记录当前登录用户取消绑定提示，并清除旧配置中的记录
	public static void migrateCurrentBinding(PbUiFingerPrintController fingerPrintController) {
		// Delegates to the private method so the dialog listeners can reach it; the flag it writes
		// is what isBindingCancelled later reads.
		fingerPrintController.migrateFingerPrintBinding();
	}
	
	private void migrateFingerPrintBinding() {
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user == null) {
			return;
		}
		// The cancel flag is written to the new store only under the account key, then the
		// old-store flags under both keys are removed.
		PbPreferenceEngine.getInstance().saveBoolean("NewFingerPrintLoginAccount", getCancelKey(user.getAccountKey()), true);
		PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount", getCancelKey(user.getAccountKey()));
		PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount", getCancelKey(user.getAccountKeyCompat()));
	}
	
	//判断今天是否提示过用户绑定指纹，防止频繁提示
	private boolean hasShownTipToday() {
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user == null) {
			return false;
		}
		boolean hasShown = false;
		// Same four-way check as isBindingCancelled, but using today's show key.
		hasShown |= PbPreferenceEngine.getInstance().getBoolean("NewFingerPrintLoginAccount", getShowKey(user.getAccountKey()), false);
		hasShown |= PbPreferenceEngine.getInstance().getBoolean("NewFingerPrintLoginAccount", getShowKey(user.getAccountKeyCompat()), false);
		hasShown |= PbPreferenceEngine.getInstance().getBoolean("FingerPrintLoginAccount", getShowKey(user.getAccountKey()), false);
		hasShown |= PbPreferenceEngine.getInstance().getBoolean("FingerPrintLoginAccount", getShowKey(user.getAccountKeyCompat()), false);

		return hasShown;
	}
	
	//记录今天已提示过当前登录用户，并清除旧配置中的记录
	private void markTipShownToday() {
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user == null) {
			return;
		}
		// Writes today's flag to the new store under the account key and drops any old-store
		// copies under both keys.
		PbPreferenceEngine.getInstance().saveBoolean("NewFingerPrintLoginAccount", getShowKey(user.getAccountKey()), true);
		PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount", getShowKey(user.getAccountKey()));
		PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount", getShowKey(user.getAccountKeyCompat()));
	}
	
	//是否已经保存该账号的指纹密码
	public boolean hasBind(String loginName) {
		String password = getPasswordTokenFromLocal(loginName);
		// Any non-empty result from the three stores counts as bound.
		return !TextUtils.isEmpty(password);
	}
	
	public String getPasswordTokenFromLocal(String accountKey) {
		if (TextUtils.isEmpty(accountKey)) {
			return "";
		}
		String aesPreKey = accountKey;
		String accountPreKey = accountKey;
		String AESToken = PbPreferenceEngine.getInstance().getString("SepFingerPrintLoginAccount", aesPreKey, "");
		String tokenPlain = PbPreferenceEngine.getInstance().getString("NewFingerPrintLoginAccount", accountPreKey, "");
		String tokenWeak = PbPreferenceEngine.getInstance().getString("FingerPrintLoginAccount", accountPreKey, "");
		String returnPassword = "";
		// The AES store wins. Otherwise the "FingerPrintLoginAccount" value is returned as stored,
		// and only after that the "NewFingerPrintLoginAccount" value is passed through
		// decrypted(). An empty key or empty stores give "".
		if (!TextUtils.isEmpty(AESToken)) {
			returnPassword = new PbEncryption(PbGlobalData.getInstance().getContext()).decryptedAES(AESToken);
		} else if (!TextUtils.isEmpty(tokenWeak)) {
			returnPassword = tokenWeak;
		} else if (!TextUtils.isEmpty(tokenPlain))  {
			returnPassword = new PbEncryption(PbGlobalData.getInstance().getContext()).decrypted(tokenPlain);
		}
		return returnPassword;
	}
	
	//判断该账号是否已经保存有指纹密码
	public boolean hasAlreadyBindFingerPrint() {
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user == null) {
			return false;
		}
		String AccountToken = getPasswordTokenFromLocal(user.getAccountKey());
		// The compat key is checked as well; a token under either key makes the account bound.
		String AccountTokenCompat = getPasswordTokenFromLocal(user.getAccountKeyCompat());
		boolean hasPwd = false;
		hasPwd |= !TextUtils.isEmpty(AccountToken);
		hasPwd |= !TextUtils.isEmpty(AccountTokenCompat);
		return hasPwd;
	}
	
	public void showBindTip() {
		//柜台不支持指纹时直接返回
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		// With no user, or a node that does not support fingerprints, neither the dialog nor
		// today's mark happens.
		if (user == null || !user.bNodeSupportFingerPrint) {
			return ;
		}
		
		// Marked before the dialog appears, so the tip counts for today however the dialog is
		// closed.
		markTipShownToday();
		
		final Activity activity = PbActivityStack.getInstance().currentActivity();
        // The dialog is stored in the field before show() so both listeners can read its checkbox;
        // each call replaces the field. Cancelable and outside-touch are off, so the user must
        // press a button.
        alertDialog = new PbFingerPrintAlertDialog(activity).builder()
        	.setCancelable(false)
        	.setCanceledOnTouchOutside(false)
        	.setNegativeButton("", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertDialog.getCheckBoxChecked()) {
						migrateCurrentBinding(PbUiFingerPrintController.this);
					}
				}
			})
        	.setPositiveButton("", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A checked box stops future tips before the bind screen opens.
					if (alertDialog.getCheckBoxChecked()) {
						migrateCurrentBinding(PbUiFingerPrintController.this);
					}
					activity.startActivity(new Intent(activity, PbFingerPrintOpenupActivity.class));
				}
			})
        	.setCheckBox(false, "");
        alertDialog.show();
	}
	
	/*
	 * 设置AES方式存储用户密码
	 */
	public void savePasswordTokenToLocal(String accountKey, String password) {
		String passwordToSave;
		// Writes the AES value first, then clears the older entries for the same key, so
		// getPasswordTokenFromLocal returns the new value.
		passwordToSave = new PbEncryption(PbGlobalData.getInstance().getContext()).encryptAES(password);
		//保存AES密码
		PbPreferenceEngine.getInstance().saveString("SepFingerPrintLoginAccount", accountKey, passwordToSave);
		
		//清除旧方式保存的密码
		PbPreferenceEngine.getInstance().removeKey("NewFingerPrintLoginAccount", accountKey);
		PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount", accountKey);
	}
	
	/*
	 * 移除账号的AES指纹密码
	 */
	public void removeAESPasswordTokenFromLocal(String accountKey) {
		if (TextUtils.isEmpty(accountKey)) {
			return ;
		}
		// Touches only the AES store; removePasswordTokenFromLocal clears the other two.
		PbPreferenceEngine.getInstance().removeKey("SepFingerPrintLoginAccount", accountKey);
		
	}
	
	public void removePasswordTokenFromLocal(String accountKey) {
		if (TextUtils.isEmpty(accountKey)) {
			return ;
		}
		PbPreferenceEngine.getInstance().removeKey("NewFingerPrintLoginAccount", accountKey);
		PbPreferenceEngine.getInstance().removeKey("FingerPrintLoginAccount", accountKey);
	}
	
	/**
	 * 解除当前账号指纹的绑定关系
	 */
	public void unBindCurrentAccountFingerPrint() {
		// The AES entry is removed under the account key only, while the older entries are removed
		// under both the account key and the compat key. With no user nothing is removed.
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user == null) {
			return ;
		}
		//AES方式
		unBindAESFingerPrint(user.getAccountKey());
		//普通方式
		unBindFingerPrint(user.getAccountKey());
		//多账号兼容
		unBindFingerPrint(user.getAccountKeyCompat());
	}
	
	/**
	 * 解除普通(非AES方式)绑定关系
	 * @param accountKey, 账号
	 */
	public void unBindFingerPrint(String accountKey) {
		// Empty keys are skipped, so an empty compat key removes nothing.
		if (TextUtils.isEmpty(accountKey)) {
			return ;
		}
		removePasswordTokenFromLocal(accountKey);
	}
	
	/**
	 * 解除AES绑定关系
	 * @param accountKey 账号名
	 */
	public void unBindAESFingerPrint(String accountKey) {
		if (TextUtils.isEmpty(accountKey)) {
			return ;
		}
		removeAESPasswordTokenFromLocal(accountKey);
	}
	
	/**
	 * 未绑定、未取消且今天未提示过时，提示绑定指纹
	 */
	public void noticeFingerPrintBinding() {
		// Each check returns early. showBindTip still requires the node to support fingerprints
		// before anything is shown or recorded.
		boolean hasBind = hasAlreadyBindFingerPrint();
		if (hasBind) {
			return;
		}

		boolean hasCanceled = isBindingCancelled();
		if (hasCanceled) {
			return;
		}
		
		boolean hasShown = hasShownTipToday();
		if (hasShown) {
			return;
		}
		
		showBindTip();
	}
}
