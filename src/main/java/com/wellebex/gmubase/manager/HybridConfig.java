/*
 * Keeps app configuration in one of three stores, chosen on each call: a named SharedPreferences
 * file when spName is given; otherwise the light storage manager from HybridCore when one is
 * registered; otherwise the "hybrid-config" file held in mSharedPreferences. String and object
 * values written to SharedPreferences are encrypted with Encrypt3Des under ENCRYPTKEY3 and
 * decrypted on read, int and boolean values are stored as they are, and the storage manager
 * receives plain values together with scope_type and viewid. The fixed getters, such as getDocBase
 * and getAnimIn, read typed entries from mSharedPreferences and fall back to built-in defaults.
 * hasMigrated and doMigrate copy everything in mSharedPreferences into the storage manager's app
 * and global scopes, then set a flag so the copy is not repeated.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellebex.gmubase.Interface.ILightStorageManager;
import com.wellebex.gmubase.utils.Encrypt3Des;
import com.wellebex.gmubase.utils.ResUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

/*
系统配置读取, 目前包含:
docBase, 运行H5资源路径
animIn/animOut, 进入/退出动画效果
webTimeOut, Webview加载资源超时时间
webErrorUrl, Webview加载资源出错时重定向的URL
theme, 主题css
* */
public class HybridConfig implements ILightStorageManager.DataMigrateInterface {

    /**
     * Name of the default preferences file opened in the constructor. Calls with an empty spName
     * use it only when HybridCore.getLightStorageManager() returns null.
     */
    public static final String HYBRID_SYSTEM_CONFIG_FILE = "hybrid-config";
    public static final String KEY_MINI_APP = "isxui";
    public static final String KEY_WWW_ROOT = "docBase";
    public static final String KEY_ANIM_IN = "animIn";
    public static final String KEY_ANIM_OUT = "animOut";
    public static final String KEY_WEB_TIME_OUT = "webTimeOut";
    public static final String KEY_THEME ="theme";
    public static final String KEY_WEB_ERROR_URL = "webErrorUrl";

    /**
     * Returned by getWebTimeOut when no value is stored, and by processTimeout when the text
     * cannot be parsed.
     */
    public static final int DEF_TIME_OUT_VALUE = 30000;

    /**
     * Default store for calls with an empty spName when no storage manager is registered. The
     * fixed getters always read it.
     */
    private final SharedPreferences mSharedPreferences;
    /**
     * Every Encrypt3Des call in this class uses this one key, in all three stores and during
     * migration. A string must be read back with the same key it was written with.
     */
    private  static final  String ENCRYPTKEY3="YOUR_3DES_KEY";

    /**
     * The preferences are opened before load runs, so load can already use mSharedPreferences.
     */
    public HybridConfig(Context context) {
        mSharedPreferences = context.getSharedPreferences(HYBRID_SYSTEM_CONFIG_FILE, Context.MODE_PRIVATE);
        load(context);
    }

    private void load(Context context) {
    }

    /**
     * Reads the raw resource "system" as a Java properties file and writes each property into
     * mSharedPreferences. The four known keys are matched without regard to case, converted, and
     * stored under their canonical spelling. Any other key is stored as a string under its own
     * name. Example: the line "AnimIn=anim.fade" stores the id of the anim resource "fade" as an
     * int under "animIn".
     */
    private void copyFile(Context context){
        InputStream is = null;
        try {
            // An id of 0 is taken to mean the resource does not exist, so the method returns and
            // nothing is written.
            int id = ResUtil.getResourceId(context, ResUtil.ResType.RAW, "system");
            if(id == 0){
                return;
            }
            is = context.getResources().openRawResource(id);
            Properties properties = new Properties();
            properties.load(is);
            Set<String> keys = properties.stringPropertyNames();
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // The keys come from stringPropertyNames, so each name appears once. If the file holds
            // two spellings of one known key, such as "docBase" and "DOCBASE", both are written to
            // the same key and only one of the two values is kept.
            for (String key : keys) {
                if (KEY_WWW_ROOT.equalsIgnoreCase(key)) {
                    editor.putString(KEY_WWW_ROOT, processDocBase(properties.getProperty(key)));
                }else if(KEY_ANIM_IN.equalsIgnoreCase(key)){
                    editor.putInt(KEY_ANIM_IN, processAnim(context, properties.getProperty(key)));
                }else if(KEY_ANIM_OUT.equalsIgnoreCase(key)){
                    editor.putInt(KEY_ANIM_OUT, processAnim(context, properties.getProperty(key)));
                }else if(KEY_WEB_TIME_OUT.equalsIgnoreCase(key)){
                    // A timeout that is not a number, such as "30s", is stored as
                    // DEF_TIME_OUT_VALUE. It is never left out.
                    editor.putInt(KEY_WEB_TIME_OUT, processTimeout(properties.getProperty(key)));
                }else{
                    editor.putString(key, properties.getProperty(key));
                }
            }
            // All puts are committed once, at the end. If any step in the loop throws, commit is
            // never reached and nothing from the file is saved.
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }

        // The stream is closed outside the try, so it is closed whether loading succeeded or
        // failed. If openRawResource threw, is is still null and there is nothing to close.
        if(is!=null){
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public String getDocBase(){
        String root = mSharedPreferences.getString(KEY_WWW_ROOT, "file:///android_asset/");
        if(!root.endsWith("/")){
            root += "/";
        }
        return root;
    }

    /**
     * An empty or null value becomes the asset root. The trailing slash is added here as well, so
     * stored values already match what getDocBase returns.
     */
    private String processDocBase(String str){
        if(TextUtils.isEmpty(str)){
            str = "file:///android_asset/";
        }
        if(!str.endsWith("/")){
            str += "/";
        }
        return str;
    }

    /**
     * Only the text after the last dot is used as the anim resource name. Example:
     * "R.anim.fade_in" becomes "fade_in", and a value with no dot is used whole. An empty value
     * gives 0, and so does a name ResUtil does not find. Either way 0 is stored, which getAnimIn
     * then returns in place of its default.
     */
    private int processAnim(Context context, String value){
        int id = 0;
        if(TextUtils.isEmpty(value)){
            return id;
        }
        String[] ps = value.split("\\.");
        value = ps[ps.length - 1];
        return ResUtil.getResourceId(context, ResUtil.ResType.ANIM, value);
    }

    /**
     * Integer.parseInt throws on null too, so a missing value also gives DEF_TIME_OUT_VALUE.
     */
    private int processTimeout(String str){
        try{
            return Integer.parseInt(str);
        }catch (Exception e){
            return DEF_TIME_OUT_VALUE;
        }
    }

    /**
     * The system slide animation is returned only when the key has never been stored. A stored 0
     * is returned as 0.
     */
    public int getAnimIn(){
        return mSharedPreferences.getInt(KEY_ANIM_IN, android.R.anim.slide_in_left);
    }

    public int getAnimOut(){
        return mSharedPreferences.getInt(KEY_ANIM_OUT, android.R.anim.slide_out_right);
    }

    public int getWebTimeOut(){
        return mSharedPreferences.getInt(KEY_WEB_TIME_OUT, DEF_TIME_OUT_VALUE);
    }

    /**
     * An empty string means no theme is set. The key is not converted by copyFile, so it holds the
     * raw property text.
     */
    public String getTheme(){
        return mSharedPreferences.getString(KEY_THEME, "");
    }

    /**
     * An empty string means no error URL is configured.
     */
    public String getWebErrorUrl(){
        return mSharedPreferences.getString(KEY_WEB_ERROR_URL, "");
    }

    /**
     * 从lightgmu取配置项, 可设置作用域. 存取方式与lightgmu的"应用存储配置"相同
     *
     * @param key        要查询的配置项的key
     * @return 返回对应key的配置项的值
     */
    public String getStringConfig(String key,ILightStorageManager.Scope_type scope_type,String viewid){
        // A null spName sends the read to the storage manager, or to the default file when there
        // is no manager.
        return getStringConfig(null,key,scope_type,viewid);
    }

    /**
     * 从lightgmu取配置项, 可设置作用域. 存取方式与lightgmu的"应用存储配置"相同
     * @param spName        要操作的存储文件名称,如果为空则默认为lightgmu配置文件(hybrid-config)
     * @param key        要查询的配置项的key
     * @return 返回对应key的配置项的值
     */
    public String getStringConfig(String spName,String key,ILightStorageManager.Scope_type scope_type,String viewid){
        // An empty key returns "", while a key with no value yields null. Callers can tell these
        // two cases apart.
        String temp = "";
        if(TextUtils.isEmpty(key)){
            return temp;
        }
        try{
            if(TextUtils.isEmpty(spName)){
                if(HybridCore.getLightStorageManager()!=null){
                    // A JSONObject.NULL from the manager counts as no value and gives null. Any
                    // other object is turned into text with toString, so an int stored through
                    // setIntConfig comes back as, for example, "5".
                    Object result=HybridCore.getLightStorageManager().syncQuery(scope_type,viewid,key);
                    if(result!=null&&!JSONObject.NULL.equals(result)){
                        temp=result.toString();
                    }else{
                        temp=null;
                    }
                }else{
                    temp = mSharedPreferences.getString(key, null);
                    // Only this path and the named-file path decrypt. Values from the storage
                    // manager are returned exactly as they were inserted.
                    temp= Encrypt3Des.decrypt(temp,ENCRYPTKEY3);
                }
            }else{
                // mCustomSP is a local in each method, so each call uses only the preferences file
                // named by its own spName.
                SharedPreferences mCustomSP= HybridCore.getInstance().getContext().getSharedPreferences(spName,Context.MODE_PRIVATE);
                temp = mCustomSP.getString(key, null);
                temp= Encrypt3Des.decrypt(temp,ENCRYPTKEY3);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 需要存储配置项时，调用此方法。存放方式存放在lightgmu，可以设置作用域
     *
     * @param key   key值
     * @param value value值
     */
    public void setStringConfig(String key,String value,ILightStorageManager.Scope_type scope_type,String viewid){
        // A null spName sends the write to the storage manager, or to the default file when there
        // is no manager.
        setStringConfig(null,key,value,scope_type,viewid);
    }

    /**
     * 需要存储配置项时，调用此方法。存放方式存放在lightgmu，可以设置作用域
     * @param spName        要操作的存储文件名称,如果为空则默认为lightgmu配置文件(hybrid-config)
     * @param key   key值
     * @param value value值
     */
    public void setStringConfig(String spName,String key,String value,ILightStorageManager.Scope_type scope_type,String viewid){
        if(TextUtils.isEmpty(key)){
            return;
        }
        try {
            // Encryption runs before the store is chosen, even though the storage manager path
            // stores the plain value. If encryption throws, no store is written at all.
            String encryptInfo = Encrypt3Des.encrypt(value,ENCRYPTKEY3);
            if(TextUtils.isEmpty(spName)){
                if(HybridCore.getLightStorageManager()!=null){
                    // scope_type and viewid affect only this path. Both SharedPreferences paths
                    // store the key flat, without scope.
                    HybridCore.getLightStorageManager().insert(scope_type,viewid,key,value);
                }else{
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString(key, encryptInfo);
                    editor.commit();
                }

            }else{
                SharedPreferences mCustomSP= HybridCore.getInstance().getContext().getSharedPreferences(spName,Context.MODE_PRIVATE);
                SharedPreferences.Editor edit=mCustomSP.edit();
                edit.putString(key, encryptInfo);
                edit.commit();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断是否存在,应用作用域
     *
     * @param key key值
     * @return true表示存在,false表示不存在
     */
    public boolean containKey(String key){
        // The short form checks app scope (App_lightgmu) with a null viewid.
        return containKey(key,ILightStorageManager.Scope_type.App_lightgmu,null);
    }
    
    /**
     * 判断是否存在,存放方式在lightgmu，可以设置作用域
     *
     * @param key key值
     * @return true表示存在,false表示不存在
     */
    public boolean containKey(String key,ILightStorageManager.Scope_type scope_type,String viewid){
        return containKey(null,key,scope_type,viewid);
    }

    /**
     * 判断是否存在,存放方式在lightgmu，可以设置作用域
     * @param spName        要操作的存储文件名称,如果为空则默认为lightgmu配置文件(hybrid-config)
     * @param key key值
     * @return true表示存在,false表示不存在
     */
    public boolean containKey(String spName,String key,ILightStorageManager.Scope_type scope_type,String viewid){
        if(TextUtils.isEmpty(key)){
            return false;
        }
        if(TextUtils.isEmpty(spName)){
            if(HybridCore.getLightStorageManager()!=null){
                return HybridCore.getLightStorageManager().contains(scope_type,viewid,key);
            }else{
                return mSharedPreferences.contains(key);
            }
        }else{
            SharedPreferences mCustomSP= HybridCore.getInstance().getContext().getSharedPreferences(spName,Context.MODE_PRIVATE);
            return mCustomSP.contains(key);
        }
    }

    /**
     * int类型取存储配置项值,应用作用域
     *
     * @param key 要取的存储配置项的key值
     * @return key值对应的配置项的值,默认为0
     */
    public int getIntConfig(String key) {
        // The short form reads app scope with a null viewid.
        return getIntConfig(key,ILightStorageManager.Scope_type.App_lightgmu,null);
    }
    
    /**
     * int类型取存储配置项值
     *
     * @param key 要取的存储配置项的key值
     * @return key值对应的配置项的值,默认为0
     */
    public int getIntConfig(String key,ILightStorageManager.Scope_type scope_type,String viewid) {
       return getIntConfig(null,key,scope_type,viewid);
    }

    /**
     * int类型取存储配置项值
     * @param spName        要操作的存储文件名称,如果为空则默认为lightgmu配置文件(hybrid-config)
     * @param key 要取的存储配置项的key值
     * @return key值对应的配置项的值,默认为0
     */
    public int getIntConfig(String spName,String key,ILightStorageManager.Scope_type scope_type,String viewid) {
        // An empty key gives 0, which looks the same as a stored 0.
        if(TextUtils.isEmpty(key)){
            return  0;
        }
        if(TextUtils.isEmpty(spName)){
            if(HybridCore.getLightStorageManager()!=null){
                Object o=HybridCore.getLightStorageManager().syncQuery(scope_type,viewid,key);
              // Only Number values count, and anything else, such as the string "5" stored by
              // setStringConfig, gives 0. intValue drops the fraction, so a stored 3.9 gives 3.
              return o instanceof Number?((Number) o).intValue():0;
            }else{
                // getInt throws ClassCastException if the key holds a string, for example one
                // written by setStringConfig. No catch surrounds this call, so the exception
                // reaches the caller.
                return mSharedPreferences.getInt(key, 0);
            }
        }else{
            SharedPreferences mCustomSP= HybridCore.getInstance().getContext().getSharedPreferences(spName,Context.MODE_PRIVATE);
            return mCustomSP.getInt(key, 0);
        }
    }

    /**
     * int类型存储配置项值,应用作用域
     *
     * @param key
     * @param value
     */
    public void setIntConfig(String key,int value) {
        // The short form writes to app scope with a null viewid.
        setIntConfig(key,value,ILightStorageManager.Scope_type.App_lightgmu,null);
    }

    /**
     * int类型存储配置项值
     *
     * @param key
     * @param value
     */
    public void setIntConfig(String key,int value,ILightStorageManager.Scope_type scope_type,String viewid) {
          setIntConfig(null,key,value,scope_type,viewid);
    }
    /**
     * int类型存储配置项值
     * @param spName        要操作的存储文件名称,如果为空则默认为lightgmu配置文件(hybrid-config)
     * @param key
     * @param value
     */
    public void setIntConfig(String spName,String key,int value,ILightStorageManager.Scope_type scope_type,String viewid) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        if(TextUtils.isEmpty(spName)){
            if(HybridCore.getLightStorageManager()!=null){
                // The value is boxed as an Integer, so a later syncQuery returns a Number that
                // getIntConfig accepts.
                HybridCore.getLightStorageManager().insert(scope_type,viewid,key,Integer.valueOf(value));
            }else{
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putInt(key, value);
                editor.commit();
            }
        }else{
            SharedPreferences mCustomSP= HybridCore.getInstance().getContext().getSharedPreferences(spName,Context.MODE_PRIVATE);
            SharedPreferences.Editor edit=mCustomSP.edit();
            edit.putInt(key, value);
            edit.commit();
        }
    }

    /**
     * boolean类型取存储配置项值,应用作用域
     *
     * @param key
     * @return
     */
    public boolean getBoolConfig(String key) {
        // The short form reads app scope with a null viewid.
        return getBoolConfig(key,ILightStorageManager.Scope_type.App_lightgmu,null);
    }

    /**
     * boolean类型取存储配置项值
     *
     * @param key
     * @return
     */
    public boolean getBoolConfig(String key,ILightStorageManager.Scope_type scope_type,String viewid) {
        return getBoolConfig(null,key,scope_type,viewid);
    }

    /**
     * boolean类型取存储配置项值
     * @param spName        要操作的存储文件名称,如果为空则默认为lightgmu配置文件(hybrid-config)
     * @param key
     * @return
     */
    public boolean getBoolConfig(String spName,String key,ILightStorageManager.Scope_type scope_type,String viewid) {
        if(TextUtils.isEmpty(key)){
            return false;
        }
        if(TextUtils.isEmpty(spName)){
            if(HybridCore.getLightStorageManager()!=null){
                Object o=HybridCore.getLightStorageManager().syncQuery(scope_type,viewid,key);
                // Only a real Boolean counts, so a stored string "true" reads as false.
                return o instanceof Boolean?(Boolean) o:false;
            }else{
                // Like getInt, getBoolean throws ClassCastException if the key holds another type,
                // and nothing here catches it.
                return mSharedPreferences.getBoolean(key, false);
            }
        }else{
            SharedPreferences mCustomSP= HybridCore.getInstance().getContext().getSharedPreferences(spName,Context.MODE_PRIVATE);
            return mCustomSP.getBoolean(key, false);
        }
    }

    /**
     * boolean类型存储配置项值,应用作用域
     *
     * @param key
     * @param value
     */
    public void setBoolConfig(String key,boolean value) {
        // The short form writes to app scope with a null viewid.
        setBoolConfig(key,value,ILightStorageManager.Scope_type.App_lightgmu,null);
    }

    /**
     * boolean类型存储配置项值
     *
     * @param key
     * @param value
     */
    public void setBoolConfig(String key,boolean value,ILightStorageManager.Scope_type scope_type,String viewid) {
        setBoolConfig(null,key,value,scope_type,viewid);
    }

    /**
     * boolean类型存储配置项值
     * @param spName        要操作的存储文件名称,如果为空则默认为lightgmu配置文件(hybrid-config)
     * @param key
     * @param value
     */
    public void setBoolConfig(String spName,String key,boolean value,ILightStorageManager.Scope_type scope_type,String viewid) {
        if(TextUtils.isEmpty(key)){
            return ;
        }
        if(TextUtils.isEmpty(spName)){
            if(HybridCore.getLightStorageManager()!=null){
                // The value is boxed as a Boolean, so getBoolConfig's instanceof check matches it
                // on the way back.
                HybridCore.getLightStorageManager().insert(scope_type,viewid,key,Boolean.valueOf(value));
            }else{
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putBoolean(key, value);
                editor.commit();
            }
        }else{
            SharedPreferences mCustomSP= HybridCore.getInstance().getContext().getSharedPreferences(spName,Context.MODE_PRIVATE);
            SharedPreferences.Editor edit=mCustomSP.edit();
            edit.putBoolean(key, value);
            edit.commit();
        }
    }

    /**
     * long类型存储配置项值
     *
     * @param key
     * @param value
     */
    public void setLongConfig(String key,long value,ILightStorageManager.Scope_type scope_type,String viewid) {
        // Long, double and float values are boxed and passed to setNumberConfig, so they can only
        // go to the storage manager.
        setNumberConfig(key,value,scope_type,viewid);
    }
    /**
     * double类型存储配置项值
     *
     * @param key
     * @param value
     */
    public void setDoubleConfig(String key,double value,ILightStorageManager.Scope_type scope_type,String viewid) {
        setNumberConfig(key,value,scope_type,viewid);
    }
    /**
     * float类型存储配置项值
     *
     * @param key
     * @param value
     */
    public void setFloatConfig(String key,float value,ILightStorageManager.Scope_type scope_type,String viewid) {
        setNumberConfig(key,value,scope_type,viewid);
    }

    /**
     * 存储 Number 类型数据
     * @param key
     * @param number
     * @param scope_type
     * @param viewid
     */
    public void setNumberConfig(String key,Number number,ILightStorageManager.Scope_type scope_type,String viewid) {
        // There is no spName or SharedPreferences path here. When getLightStorageManager() returns
        // null, the call stores nothing.
        if(HybridCore.getLightStorageManager()!=null){
            HybridCore.getLightStorageManager().insert(scope_type,viewid,key,number);
        }
    }

    /**
     * object类型存储配置项值
     *
     * @param key
     * @param data
     */
    public void setObjectConfig(String key,Object data,boolean cache,ILightStorageManager.Scope_type scope_type,String viewid){
        setObjectConfig(null,key,data,cache,scope_type,viewid);
    }
    /**
     * The cache flag reaches only the storage manager's insert. The SharedPreferences paths store
     * the encrypted text of data.toString(), so getObjectConfig later returns a String from those
     * stores, not the original object. A null data throws NullPointerException before any store is
     * chosen; it is caught, printed, and nothing is written.
     */
    public void setObjectConfig(String spName,String key,Object data,boolean cache,ILightStorageManager.Scope_type scope_type,String viewid){
        if(TextUtils.isEmpty(key)){
            return ;
        }
        try {
            String encryptInfo = Encrypt3Des.encrypt(data.toString(),ENCRYPTKEY3);
            if(TextUtils.isEmpty(spName)){
                if(HybridCore.getLightStorageManager()!=null){
                    HybridCore.getLightStorageManager().insert(scope_type,viewid,key,data,cache);
                }else{
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString(key, encryptInfo);
                    editor.commit();
                }
            }else{
                SharedPreferences mCustomSP= HybridCore.getInstance().getContext().getSharedPreferences(spName,Context.MODE_PRIVATE);
                SharedPreferences.Editor edit=mCustomSP.edit();
                edit.putString(key, encryptInfo);
                edit.commit();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * object类型存储配置项值
     *
     * @param key
     * @param data
     */
    public void setObjectConfig(String key,Object data,ILightStorageManager.Scope_type scope_type,String viewid){
        setObjectConfig(null,key,data,scope_type,viewid);
    }
    /**
     * Same as the overload above, but without a cache flag it calls the four-argument insert.
     */
    public void setObjectConfig(String spName,String key,Object data,ILightStorageManager.Scope_type scope_type,String viewid){
        if(TextUtils.isEmpty(key)){
            return ;
        }
        try {
            String encryptInfo = Encrypt3Des.encrypt(data.toString(),ENCRYPTKEY3);
            if(TextUtils.isEmpty(spName)){
                if(HybridCore.getLightStorageManager()!=null){
                    HybridCore.getLightStorageManager().insert(scope_type,viewid,key,data);
                }else{
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString(key, encryptInfo);
                    editor.commit();
                }
            }else{
                SharedPreferences mCustomSP= HybridCore.getInstance().getContext().getSharedPreferences(spName,Context.MODE_PRIVATE);
                SharedPreferences.Editor edit=mCustomSP.edit();
                edit.putString(key, encryptInfo);
                edit.commit();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * object类型取存储配置项值
     * @param key
     * @return
     */
    public Object getObjectConfig(String key,ILightStorageManager.Scope_type scope_type,String viewid){
        return getObjectConfig(null,key,scope_type,viewid);
    }
    /**
     * object类型取存储配置项值
     * @param key
     * @return
     */
    public Object getObjectConfig(String spName,String key,ILightStorageManager.Scope_type scope_type,String viewid){
        // An empty key returns "", while a missing key yields null.
        if(TextUtils.isEmpty(key)){
            return "";
        }
        Object object=null;
        try{
            if(TextUtils.isEmpty(spName)){
                if(HybridCore.getLightStorageManager()!=null){
                    // The object from syncQuery is returned without decryption.
                    object=HybridCore.getLightStorageManager().syncQuery(scope_type,viewid,key);
                }else{
                    //没有用lightgmu存储，就用sharepreferences存储的话，那么key就不做作用域处理，统一当做应用存储
                    object = mSharedPreferences.getString(key, null);
                    object=Encrypt3Des.decrypt((String)object,ENCRYPTKEY3);
                }
            }else{
                //如果设置自定义文件名，那么就跟lightgmu的存储没关系了
                SharedPreferences mCustomSP= HybridCore.getInstance().getContext().getSharedPreferences(spName,Context.MODE_PRIVATE);
                object = mCustomSP.getString(key, null);
                object=Encrypt3Des.decrypt((String)object,ENCRYPTKEY3);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 移除存储项的value
     *
     * @param key key的值
     */
    public void deleteConfig(String key,ILightStorageManager.Scope_type scope_type,String viewid){
        deleteConfig(null,key,scope_type,viewid);
    }
    /**
     * 移除存储项的value
     *
     * @param key key的值
     */
    public void deleteConfig(String spName,String key,ILightStorageManager.Scope_type scope_type,String viewid){
        // The same routing is used for the existence check and the removal. A key that is absent,
        // or empty (containKey returns false for it), leads to no write.
        if(containKey(spName,key,scope_type,viewid)){
            if(TextUtils.isEmpty(spName)){
                if(HybridCore.getLightStorageManager()!=null){
                    HybridCore.getLightStorageManager().delete(scope_type,viewid,key);
                }else{
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.remove(key);
                    editor.commit();
                }
            }else{
                SharedPreferences mCustomSP= HybridCore.getInstance().getContext().getSharedPreferences(spName,Context.MODE_PRIVATE);
                SharedPreferences.Editor edit=mCustomSP.edit();
                edit.remove(key);
                edit.commit();
            }
        }
    }

    /**
     * 存储数据,无作用域，存放在SharedPreferences中
     * @param key
     * @param value
     */
    public void setStringBySp(String key,String value){
        // Always writes to the default file and ignores any storage manager, so getStringConfig
        // returns this value only when no manager is registered.
        if(TextUtils.isEmpty(key)){
            return ;
        }
        try {
            String encryptInfo = Encrypt3Des.encrypt(value,ENCRYPTKEY3);
            SharedPreferences.Editor editor=mSharedPreferences.edit();
            editor.putString(key,encryptInfo);
            editor.commit();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 从SharedPreferences中取String类型数据,无作用域
     * @param key
     * @return
     */
    public String getStringBySp(String key){
        if(TextUtils.isEmpty(key)){
            return "";
        }
        // A key with no value passes null to decrypt. If decrypt throws, the raw stored text is
        // returned instead.
        String temp=mSharedPreferences.getString(key,null);
        try{
           return Encrypt3Des.decrypt(temp,ENCRYPTKEY3);
        } catch (Exception e){
            e.printStackTrace();
        }
       return temp;
    }

    @Override
    public boolean hasMigrated() {
        // The flag is read from app scope. Any result that is not a Boolean, including no entry,
        // counts as not migrated. Like doMigrate, this needs a registered storage manager, because
        // the result of getLightStorageManager() is used without a null check.
        Object result = HybridCore.getLightStorageManager().syncQuery4app("hybridconfig_hasMigrated");
        if(result instanceof Boolean){
            return (boolean)result;
        }
        return false;
    }

    @Override
    public void doMigrate() {
        // Every entry in the default file is read, so values of any type (String, Integer, Boolean
        // and others) take part in the migration.
        Map<String, ?> allData=mSharedPreferences.getAll();
        if(allData!=null&&allData.size()>0){
            // These keys, and any key starting with "showbadge", go to app scope. Every other key
            // except "assetspath" goes to global scope.
            List<String> key4App=new ArrayList<>(Arrays.asList(
                    "APP_VERSION", "APP_VERSION_CODE"
                    , "APP_IS_FIRST_RUNNING"
                    , "user.uid", "user.token", "user.mobile"
                    , "user.nickname", "user.photoURL", "user.ExpiryDate", "user.extraInfo", "gestureStatus",
                     "gestureLock", "OpenFinger", "jsnPageId", "assetspath",
                    "app_first_running", "screen_width", "widgetAccessTime",
                    "switchTabIndex"));

            Map<String,Object> migrateApp=new HashMap<>();
            Map<String,Object> migrateGlobal=new HashMap<>();
            // The entries are copied into a Map<String, Object> so the loop can use
            // Map.Entry<String, Object> and put values of any type into the two target maps.
            Map<String,Object> all=new HashMap<>(allData);
            for(Map.Entry<String,Object> entry:all.entrySet()){
                String key=entry.getKey();
                if("assetspath".equals(key)){
                    //assetspath不参与迁移
                    continue;
                }
                Object value =entry.getValue();
                // Only strings are decrypted. If decryption throws, value keeps the stored text,
                // and that text is what gets migrated.
                if(value instanceof String){
                    try {
                        value=Encrypt3Des.decrypt((String)value,ENCRYPTKEY3);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(key4App.contains(key)||key.startsWith("showbadge")){
                    migrateApp.put(key,value);
                }else{
                    migrateGlobal.put(key,value);
                }
            }

            // The steps run in order: app scope first, global scope only if the app insert
            // succeeded, and the flag only if both succeeded. After any failure hasMigrated stays
            // false, so the whole copy can run again. An empty map counts as a success.
            boolean migrateAppResult=true;
            if(!migrateApp.isEmpty()){
                migrateAppResult=HybridCore.getLightStorageManager().insertAll4app(migrateApp);
            }

            if(migrateAppResult){
                boolean migrateGlobalResult=true;
                if(!migrateGlobal.isEmpty()){
                    migrateGlobalResult=HybridCore.getLightStorageManager().insertAll4global(migrateGlobal);
                }

                if(migrateGlobalResult){
                    HybridCore.getLightStorageManager().insert4app("hybridconfig_hasMigrated",true);

                }
            }

        }else{
            // When the default file is empty there is nothing to move, so the flag is set right
            // away and the check does not run again.
            HybridCore.getLightStorageManager().insert4app("hybridconfig_hasMigrated",true);

        }
    }
}
