/*
 * Keeps an ordered in-memory list of trade login accounts in a process-wide singleton and mirrors
 * it to a private data file. initHistoryAccountData sets the context and reloads the list from the
 * file. Each add, remove or clear changes the list and then rewrites the whole file through
 * saveImmediately. Accounts match ignoring case on account, login type and account type. The
 * public methods share the instance lock, except getTradeAccountList, which returns the live list.
 */
package com.galrero.uimanager.data;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/**
 * 交易自动登录账户管理
 * 
 */
public class PbJYAccountDataManager
{
	public static final String TAG = "PbTradeAccountDataManager";

	public static final String TRADE_ACCOUNT_PATH = "tradeaccount.dat";

	/**
	 * AddToMyTradeAccount checks this cap before any lookup, so at 100 entries even re-adding an
	 * existing account returns -2.
	 */
	private static final int MAX_ACCOUNT_COUNT = 100;

	private ArrayList<PbUser> accounts = new ArrayList<PbUser>();

	private static PbJYAccountDataManager instance;

	/**
	 * Set by initHistoryAccountData; when it is still null, saveAccounts and
	 * deleteMyTradeAccountData take it from PbGlobalData and keep it.
	 */
	private Context context;

	private PbJYAccountDataManager()
	{
	}

	public static final synchronized PbJYAccountDataManager getInstance()
	{
		if (instance == null)
		{
			instance = new PbJYAccountDataManager();
		}
		return instance;
	}

	/**
	 * Returns the first index whose account, login type and account type all equal the arguments
	 * ignoring case, or -1 when none does; server name, IP and node id play no part in the match.
	 */
	private synchronized int findAccountIndex(String account, String loginType, String accountType)
	{
		for (int i = 0; i < accounts.size(); i++)
		{
			PbUser user = accounts.get(i);
			if (user.getAccount().equalsIgnoreCase(account) && user.getLoginType().equalsIgnoreCase(loginType) && user.getAccountType().equalsIgnoreCase(accountType))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Writes the file synchronously and then pauses 10 ms; an interrupt during the pause is only
	 * printed, and the write still stands.
	 */
	private void saveImmediately()
	{
		PbLog.e(TAG, "startSaveMyTradeAccountImmediately");
		saveAccounts();
		try
		{
			Thread.sleep(10);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the whole list as a 2-byte count followed, for each account, by six fields of a
	 * 2-byte length and its bytes: login type, account type, account, server name, server IP, node
	 * id. loadAccounts reads the fields back in this order, so the two must change together.
	 */
	private synchronized void saveAccounts()
	{
		int num = accounts.size();
		PbLog.d(TAG, "SaveMyTradeAccountData--->num = " + num);
		int accountDataSize = 128;

		// The exact size is 2 bytes for the count, 12 bytes of length prefixes per account and the
		// field bytes, but the array is never smaller than 128 bytes per account plus 2. Only
		// offset bytes are written. For one account with fields of 1, 1, 8, 4, 9 and 3 bytes, the
		// size is 2 + 12 + 26 = 40, the array is 130 bytes and 40 bytes reach the file.
		int bufferSize = 2;
		for (int i = 0; i < num; i++)
		{
			PbUser u = accounts.get(i);
			bufferSize += 12 + u.getLoginType().getBytes().length + u.getAccountType().getBytes().length + u.getAccount().getBytes().length + u.getTradeServerName().getBytes().length + u.getTradeServerIP().getBytes().length + u.getNodeId().getBytes().length;
		}
		byte[] buffer = new byte[Math.max(bufferSize, accountDataSize * num + 2)];
		PbByteBuffer.putShort(buffer, 0, (short) num);

		int offset = 2;
		for (int i = 0; i < num; i++)
		{
			PbUser user;
			user = accounts.get(i);
			String tempStr = user.getLoginType();
			byte[] tempBuffer = tempStr.getBytes();
			int tmpLen = tempBuffer.length;
			PbByteBuffer.putShort(buffer, offset, (short) tmpLen);
			offset += 2;
			PbByteBuffer.putBytes(buffer, offset, tempBuffer, 0, tmpLen);
			offset += tmpLen;

			user = accounts.get(i);
			tempStr = user.getAccountType();
			tempBuffer = tempStr.getBytes();
			tmpLen = tempBuffer.length;
			PbByteBuffer.putShort(buffer, offset, (short) tmpLen);
			offset += 2;
			PbByteBuffer.putBytes(buffer, offset, tempBuffer, 0, tmpLen);
			offset += tmpLen;

			user = accounts.get(i);
			tempStr = user.getAccount();
			tempBuffer = tempStr.getBytes();
			tmpLen = tempBuffer.length;
			PbByteBuffer.putShort(buffer, offset, (short) tmpLen);
			offset += 2;
			PbByteBuffer.putBytes(buffer, offset, tempBuffer, 0, tmpLen);
			offset += tmpLen;

			user = accounts.get(i);
			tempStr = user.getTradeServerName();
			tempBuffer = tempStr.getBytes();
			tmpLen = tempBuffer.length;
			PbByteBuffer.putShort(buffer, offset, (short) tmpLen);
			offset += 2;
			PbByteBuffer.putBytes(buffer, offset, tempBuffer, 0, tmpLen);
			offset += tmpLen;

			user = accounts.get(i);
			tempStr = user.getTradeServerIP();
			tempBuffer = tempStr.getBytes();
			tmpLen = tempBuffer.length;
			PbByteBuffer.putShort(buffer, offset, (short) tmpLen);
			offset += 2;
			PbByteBuffer.putBytes(buffer, offset, tempBuffer, 0, tmpLen);
			offset += tmpLen;

			user = accounts.get(i);
			tempStr = user.getNodeId();
			tempBuffer = tempStr.getBytes();
			tmpLen = tempBuffer.length;
			PbByteBuffer.putShort(buffer, offset, (short) tmpLen);
			offset += 2;
			PbByteBuffer.putBytes(buffer, offset, tempBuffer, 0, tmpLen);
			offset += tmpLen;
		}

		if (context == null)
		{
			Context ctx = PbGlobalData.getInstance().getContext();
			context = ctx;
		}
		PbFileService file = new PbFileService(context);
		try
		{
			file.saveToFile(TRADE_ACCOUNT_PATH, buffer, offset);
			PbLog.d(TAG, "SaveMyTradeAccountData Success!");
		}
		catch (Exception e)
		{
			// A failed write is only logged, the in-memory list keeps its change, and callers
			// still get 0.
			PbLog.e(TAG, "SaveMyTradeAccountData Error!");
		}
	}

	/**
	 * Appends to accounts without clearing it, so initHistoryAccountData clears the list first.
	 * Returns -1 only when readFile reports -1. Otherwise it reads a short count, decodes each
	 * field as UTF-8 in the order saveAccounts wrote them, and returns 0.
	 */
	private synchronized int loadAccounts()
	{
		PbFileService file = new PbFileService(context);
		int size = file.getFileSize(TRADE_ACCOUNT_PATH);
		byte[] buffer = new byte[size + 1];

		PbLog.d(TAG, "ReadMyTradeAccountData -- size: " + size);
		if (file.readFile(TRADE_ACCOUNT_PATH, buffer) == -1)
		{
			return -1;
		}

		short nLen = 0;
		short nNum = PbByteBuffer.getShort(buffer, 0);
		PbLog.d(TAG, "ReadMyTradeAccountData -- Num: " + nNum);

		int offset = 2;
		for (int i = 0; i < nNum; i++)
		{
			nLen = PbByteBuffer.getShort(buffer, offset);
			offset += 2;
			byte[] accTmp = new byte[nLen];
			PbByteBuffer.getBytes(buffer, offset, accTmp, 0, nLen);
			String loginType = EncodingUtils.getString(accTmp, "UTF-8");
			offset += nLen;

			nLen = PbByteBuffer.getShort(buffer, offset);
			offset += 2;
			accTmp = new byte[nLen];
			PbByteBuffer.getBytes(buffer, offset, accTmp, 0, nLen);
			String accountType = EncodingUtils.getString(accTmp, "UTF-8");
			offset += nLen;

			nLen = PbByteBuffer.getShort(buffer, offset);
			offset += 2;
			accTmp = new byte[nLen];
			PbByteBuffer.getBytes(buffer, offset, accTmp, 0, nLen);
			String account = EncodingUtils.getString(accTmp, "UTF-8");
			offset += nLen;

			nLen = PbByteBuffer.getShort(buffer, offset);
			offset += 2;
			accTmp = new byte[nLen];
			PbByteBuffer.getBytes(buffer, offset, accTmp, 0, nLen);
			String tradeServerName = EncodingUtils.getString(accTmp, "UTF-8");
			offset += nLen;

			nLen = PbByteBuffer.getShort(buffer, offset);
			offset += 2;
			accTmp = new byte[nLen];
			PbByteBuffer.getBytes(buffer, offset, accTmp, 0, nLen);
			String tradeServerIP = EncodingUtils.getString(accTmp, "UTF-8");
			offset += nLen;

			nLen = PbByteBuffer.getShort(buffer, offset);
			offset += 2;
			accTmp = new byte[nLen];
			PbByteBuffer.getBytes(buffer, offset, accTmp, 0, nLen);
			String nodeId = EncodingUtils.getString(accTmp, "UTF-8");
			offset += nLen;

			PbUser user = new PbUser(loginType, accountType, account, tradeServerName, tradeServerIP, nodeId);
			accounts.add(user);
		}

		return 0;
	}

	/**
	 * Stores a copy of user at nIndex and replaces any entry with the same account, login type and
	 * account type. The old entry is removed before nIndex is checked, so the index applies to the
	 * shorter list, and an index outside it appends. Example: re-adding B at 2 in [A, B, C] first
	 * gives [A, C]; 2 is not below size 2, so the result is [A, C, B].
	 */
	public synchronized int AddToMyTradeAccount(PbUser user, int nIndex)
	{
		if (accounts.size() >= MAX_ACCOUNT_COUNT)
		{
			return -2; // 账号超出
		}
		int indexExist = findAccountIndex(user.getAccount(), user.getLoginType(), user.getAccountType());

		PbLog.d("add to my trade account : " + user.toString() + " indexExist:" + indexExist);

		PbUser newUser = new PbUser(user.getLoginType(), user.getAccountType(), user.getAccount(), user.getTradeServerName(), user.getTradeServerIP(), user.getNodeId());

		if (indexExist >= 0 && indexExist < accounts.size())
			accounts.remove(indexExist);

		if (nIndex >= 0 && nIndex < accounts.size())
		{
			accounts.add(nIndex, newUser);
		}
		else
		{
			accounts.add(newUser);
		}

		saveImmediately();

		return 0;
	}

	/**
	 * Leaves a file that holds only a zero count.
	 */
	public synchronized int ClearMyTradeAccount()
	{
		accounts.clear();

		saveImmediately();

		return 0;
	}

	/**
	 * Returns 0 whether or not an entry matched; the file is rewritten only when an entry was
	 * removed.
	 */
	public synchronized int RemoveFromMyTradeAccount(PbUser user)
	{
		int indexExist = findAccountIndex(user.getAccount(), user.getLoginType(), user.getAccountType());
		if (indexExist == -1)
		{
			return 0;
		}
		else if (indexExist < 0 || indexExist >= accounts.size())
		{
			return 0;
		}

		accounts.remove(indexExist);

		saveImmediately();

		return 0;
	}

	public synchronized int RemoveFromMyTradeAccount(int index)
	{
		if (index < 0 || index >= accounts.size())
		{
			return 0;
		}

		accounts.remove(index);

		saveImmediately();

		return 0;
	}

	/**
	 * Unlike ClearMyTradeAccount, this removes the file itself; if deleteFile throws, it writes an
	 * empty list instead.
	 */
	public synchronized void deleteMyTradeAccountData()
	{
		accounts.clear();

		if (context == null)
		{
			Context ctx = PbGlobalData.getInstance().getContext();
			context = ctx;
		}
		PbFileService file = new PbFileService(context);
		try
		{
			file.deleteFile(TRADE_ACCOUNT_PATH);
			PbLog.d(TAG, "deleteMyTradeAccountData Success!");
		}
		catch (Exception e)
		{
			PbLog.e(TAG, "deleteMyTradeAccountData Error!");
			ClearMyTradeAccount();
		}
	}

	/**
	 * Returns null when the list is empty, but an empty list when no entry has the login type; the
	 * match ignores case, and the result holds the stored objects.
	 */
	public synchronized ArrayList<PbUser> getAccountListByLoginType(String loginType)
	{
		if (accounts == null || accounts.isEmpty())
		{
			PbLog.e(TAG, "getAccountListByLoginType error!");
			return null;
		}

		ArrayList<PbUser> accountsDest = new ArrayList<PbUser>();
		for (int i = 0; i < accounts.size(); i++)
		{
			PbUser user = accounts.get(i);
			if (user.getLoginType().equalsIgnoreCase(loginType))
			{
				accountsDest.add(user);
			}
		}

		return accountsDest;
	}

	/**
	 * Returns the stored list itself without taking the lock, so changes made through it are
	 * written on the next save.
	 */
	public ArrayList<PbUser> getTradeAccountList()
	{
		return accounts;
	}

	/**
	 * Keeps the context that loadAccounts uses, drops the current entries and reloads them; a
	 * failed read leaves the list empty and is not reported.
	 */
	public synchronized void initHistoryAccountData(Context context)
	{
		this.context = context;

		accounts.clear();

		loadAccounts();
	}
}
