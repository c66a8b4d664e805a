/*
 * Keeps one parsed IniFile per path in a static cache and offers static get, set and delete calls.
 * Each call checks its string arguments, fetches the cached file through LoadIniFile, acts on it
 * and, for changes, saves it at once. Every public method is synchronized on the class, and
 * LoadIniFile is only called from them, so the shared cache is used by one thread at a time.
 * Failures come back as false or an empty string instead of exceptions.
 */
package com.qualerex.tool;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IniFileHelper
{
	private static final String TAG = IniFileHelper.class.getSimpleName();
	/**
	 * Cache keyed by File, whose equality compares path strings, so "a.ini" and "./a.ini" get
	 * separate IniFile objects; entries are only ever added.
	 */
	private static HashMap<File, IniFile> mIniFiles = new HashMap<File, IniFile>();

	public synchronized static boolean DelInifileKey(String grpName, String keyName, String fileName)
	{
		if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(grpName) || TextUtils.isEmpty(keyName))
		{
			return false;
		}
		IniFile iniFile = LoadIniFile(fileName);

		if(iniFile == null)
		{
			return false;
		}

		try
		{
			// Saving right after the change writes it to disk; if remove or save throws, false is
			// returned even though the in-memory change may already be made.
			iniFile.remove(grpName, keyName); // 删除键值
			iniFile.save();
		}
		catch(Exception e)
		{
			String strMsg = "DelInifileKey Exception iniFile:" + iniFile + " fileName:" + fileName;
			return false;
		}
		return true;
	}

	public synchronized static boolean DelInifileSection(String grpName, String fileName)
	{
		if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(grpName))
		{
			return false;
		}
		IniFile iniFile = LoadIniFile(fileName);
		if(iniFile == null)
		{
			return false;
		}

		try
		{
			iniFile.remove(grpName);
			iniFile.save();
		}
		catch(Exception e)
		{
			String strMsg = "DelInifileSection Exception iniFile:" + iniFile + " fileName:" + fileName;
			return false;
		}

		return true;
	}

	public synchronized static boolean GetIniFileSection(String fileName, String grpName, HashMap<String, String> map)
	{
		if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(grpName))
		{
			return false;
		}
		IniFile iniFile = LoadIniFile(fileName);
		if(iniFile == null)
		{
			return false;
		}

		try
		{
			// Any exception while looking up the section or copying its values returns false;
			// entries copied before the failure stay in the caller's map, and a null map also ends
			// up here.
			Map keys = iniFile.get(grpName).getValues();
			for(String item : (Set<String>) keys.keySet())
			{
				Object ov = keys.get(item);
				map.put(item, ov.toString());
			}
		}
		catch(Exception e)
		{
			String strMsg = "GetIniFileSection Exception iniFile:" + iniFile + " fileName:" + fileName;
			return false;
		}

		return true;
	}

	public synchronized static String GetInifileString(String grpName, String keyName, String fileName)
	{
		// Bad arguments, a load failure, a missing key and an exception all return this empty
		// string, so callers can't tell them from a stored empty value.
		String value = "";
		if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(grpName) || TextUtils.isEmpty(keyName))
		{
			return value;
		}
		IniFile iniFile = LoadIniFile(fileName);
		if(iniFile == null)
		{
			return value;
		}

		try
		{
			Object vo = iniFile.get(grpName, keyName);
			if(vo != null)
			{
				value = vo.toString();
			}
		}
		catch(Exception e)
		{
			String strMsg = "GetInifileString Exception iniFile:" + iniFile + " fileName:" + fileName;
		}
		return value;
	}

	private static IniFile LoadIniFile(String fileName)
	{
		File file = new File(fileName);
		// A cached object is returned without checking that the file still exists on disk.
		if(mIniFiles.containsKey(file))
		{
			return mIniFiles.get(file);
		}

		String strMsg = "LoadIniFile fileName:" + fileName;

		try
		{
			// A missing file is created empty so IniFile starts from a blank document;
			// createNewFile returning false makes the load fail with null.
			if(!file.exists())
			{
				boolean result = file.createNewFile();
				if(!result)
				{
					return null;
				}
			}
		}
		catch(IOException ex)
		{
			String strErr = "LoadIniFile fileName:" + fileName + " ex:" + ex.getMessage();
			return null;
		}

		IniFile iniFile = null;
		try
		{
			// The object is cached only if construction succeeds, so a failed parse returns null
			// and is tried again on the next call.
			iniFile = new IniFile(file);
			mIniFiles.put(file, iniFile);
		}
		catch(Exception e)
		{
			String strMsg2 = "LoadIniFile Exception iniFile:" + iniFile + " fileName:" + fileName;
		}
		return iniFile;
	}

	public synchronized static boolean SetInifileString(String grpName, String keyName, String value, String fileName)
	{
		// Only the names are checked; value may be empty and is stored as given.
		if(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(grpName) || TextUtils.isEmpty(keyName))
		{
			String strMsg = "SetInifileString grpName:" + grpName + " keyName:" + keyName + " fileName:" + fileName;
			return false;
		}
		IniFile iniFile = LoadIniFile(fileName);
		if(iniFile == null)
		{
			String strMsg = "SetInifileString iniFile:" + iniFile + " fileName:" + fileName;
			return false;
		}

		try
		{
			iniFile.set(grpName, keyName, value);
			iniFile.save();
		}
		catch(Exception e)
		{
			String strMsg = "SetInifileString Exception iniFile:" + iniFile + " fileName:" + fileName;
			return false;
		}

		return true;
	}
}
