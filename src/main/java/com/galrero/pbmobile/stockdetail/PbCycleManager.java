/*
 * Keeps three comma-separated lists of chart cycle type codes (common, more and hidden) per market
 * type in the "MySettingConfig" preferences, and turns them into PbCycleBean lists or into their
 * codes and strings. A read may first move an old-format value to a new key through
 * convertViewType. It then uses the stored new-format value, and if that is empty it joins a
 * built-in default array with commas. Each key comes from a template whose "QH" is replaced by
 * marketType, so one template serves every market; for GP that gives "PREF_KEY_MORE_GP_CYCLE_NEW".
 * The multi type has its own common and more keys, without the _NEW suffix, and takes its defaults
 * from this instance's arrays. Each save method writes the key that its matching getter reads.
 */
package com.galrero.pbmobile.stockdetail;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PbCycleManager {

    public static final String GP = "GP";
    public static final String QH = "QH";
    public static final String WP = "WP";
    public static final String QQ = "QQ";
    public static final String GJS = "GJS";
    public static final String ZS = "ZS";  //指数
    public static final String multi = "multi";

    /**
     * Every preference key is derived from this value, and it is also used in equals and replace,
     * so it must not be null.
     */
    private String marketType = QH ;
    /**
     * Never reassigned; it is the substring that each key template replaces with marketType.
     */
    private String defaultType = QH ;
    /**
     * Used only when the multi common or more setting is missing; these arrays are public and
     * mutable, so changing them changes what later reads return.
     */
    public int[] multiCommonTypes = {1000, 0, 1, 2, 9};   //默认  定制条件--分时走势--1分钟--5分钟--日线
    public int[] multiMoreTypes = {7, 8, 10, 3, 11, 12, 13, 5, 6, 14, 15};

    //科技线
    public static int[] techSignalTypes = {1, 7, 2, 9, 8, 10, 3, 11, 12, 13};



    /**
     * Types not matched by the getters' branches, such as ZS, fall back to the QH default arrays
     * but still get their own keys, e.g. "PREF_KEY_COMMON_ZS_CYCLE_NEW".
     */
    public PbCycleManager(String type) {
        //合约类型
        marketType = type;
    }

    private String getCommonCycleSetting() {
        // The multi type returns here, before any migration step.
        if(marketType.equals(multi)){//多日分时的切换
            return getMultiCommonSetting();
        }
        //旧设置转换为新设置
        //期货,外盘合并设置
        if(marketType.equals(QH) || marketType.equals(WP)){
            // Only QH and WP run the old-key migration for the common list; the other types go
            // straight to their _NEW key.
            String  result = convertViewType("PREF_KEY_COMMON_QH_CYCLE", "PREF_KEY_COMMON_QH_CYCLE_NEW");
            if(!TextUtils.isEmpty(result)){
                return result;
            }
        }
        // The empty default means a missing key falls through to the built-in defaults below.
        String setting = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "PREF_KEY_COMMON_QH_CYCLE_NEW".replace(defaultType, marketType), "");
        if (!TextUtils.isEmpty(setting)) {
            return setting;
        }
        StringBuilder builder = new StringBuilder();
        // Starts from the QH list so that any type not matched below ends up with it; the QH/WP
        // branch assigns the same array again.
        int[] defCommonTypes = PbCycleConstants.commonTypes;
        if (QH.equals(marketType) || WP.equals(marketType)){
            defCommonTypes = PbCycleConstants.commonTypes;
        }
        else if (GJS.equals(marketType)) {
            defCommonTypes = PbCycleConstants.GJSCommonTypes;
        } else if (QQ.equals(marketType)) {
            defCommonTypes = PbCycleConstants.QQCommonTypes;
        }else if (GP.equals(marketType)) {
            defCommonTypes = PbCycleConstants.GPCommonTypes;
        }
        for (int type : defCommonTypes) {
            builder.append(type);
            builder.append(",");
        }
        // Drops the trailing comma, e.g. {1, 7} builds "1,7," and becomes "1,7"; the default array
        // must be non-empty, or deleteCharAt(-1) throws.
        builder.deleteCharAt(builder.length() - 1);
        setting = builder.toString();
        return setting;
    }

    private String getMultiCommonSetting() {
        String setting = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "PREF_KEY_COMMON_QH_CYCLE".replace(defaultType, marketType), "");
        if (TextUtils.isEmpty(setting)) {
            StringBuilder builder = new StringBuilder();
            for (int type : multiCommonTypes) {
                builder.append(type);
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            setting = builder.toString();
        }
        return setting;
    }

    private String getMultiMoreSetting() {
        // "MySettingConfig" contains no "QH", so the replace leaves the file name unchanged; the
        // key becomes "PREF_KEY_MORE_multi_CYCLE".
        String setting = PbPreferenceEngine.getInstance().getString(
                "MySettingConfig".replace(defaultType, marketType), "PREF_KEY_MORE_QH_CYCLE".replace(defaultType, marketType), "");
        if (TextUtils.isEmpty(setting)) {
            StringBuilder builder = new StringBuilder();
            for (int type : multiMoreTypes) {
                builder.append(type);
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            setting = builder.toString();
        }
        return setting;
    }


    @NotNull
    public ArrayList<String> getCommonCycleStrings(int filterType){
        ArrayList<PbCycleBean> data = getCommonCycles();
        ArrayList<String> newData = new ArrayList<>();
        for (final PbCycleBean bean : data) {
            if(bean.viewType == filterType){
                continue;//去除当前周期
            }
            newData.add(bean.viewTypeString);
        }
        return newData;
    }

    @NotNull
    public ArrayList<Integer> getCommonCycleTypes(int filterType){
        ArrayList<PbCycleBean> data = getCommonCycles();
        ArrayList<Integer> newData = new ArrayList<>();
        for (final PbCycleBean bean : data) {
            if(bean.viewType == filterType){
                continue;//去除当前周期
            }
            newData.add(bean.viewType);
        }
        return newData;
    }

    @NotNull
    public ArrayList<PbCycleBean> getCommonCycles(){
        ArrayList<PbCycleBean> data = new ArrayList<>();
        // This setting is never empty, because it is either a stored non-empty value or built from
        // the defaults, so the split yields at least one piece; each piece goes through
        // PbSTD.StringToInt.
        String commonTypes = getCommonCycleSetting();
        String[] types = commonTypes.split(",");
        for(int index = 0; index < types.length; index++){
            data.add(new PbCycleBean(PbSTD.StringToInt(types[index])));
        }
        return data;
    }

    public ArrayList<PbCycleBean> getHiddenCycles(){
        ArrayList<PbCycleBean> data = new ArrayList<>();
        String hiddeTypes = getHiddenCycleSetting();
        // The hidden list can be empty when its default array is empty; without this guard,
        // splitting "" would give one empty piece and one bogus bean.
        if(TextUtils.isEmpty(hiddeTypes)){
            return data;
        }
        String[] types = hiddeTypes.split(",");
        for(int index = 0; index < types.length; index++){
            data.add(new PbCycleBean(PbSTD.StringToInt(types[index])));
        }
        return data;
    }

    @NotNull
    public ArrayList<String> getMoreCycleStrings(int filterType){
        ArrayList<PbCycleBean> data = getMoreCycles();
        ArrayList<String> newData = new ArrayList<>();
        for (final PbCycleBean bean : data) {
            if(bean.viewType == filterType){
                continue;//去除当前周期
            }
            newData.add(bean.viewTypeString);
        }
        return newData;
    }
    @NotNull
    public ArrayList<Integer> getMoreCycleTypes(int filterType){
        ArrayList<PbCycleBean> data = getMoreCycles();
        ArrayList<Integer> newData = new ArrayList<>();
        for (final PbCycleBean bean : data) {
            if(bean.viewType == filterType){
                continue;//去除当前周期
            }
            newData.add(bean.viewType);
        }
        return newData;
    }

    @NotNull
    public ArrayList<PbCycleBean> getMoreCycles(){
        ArrayList<PbCycleBean> data = new ArrayList<>();
        // Like the common list, this string is never empty, so the split needs no guard.
        String moreTypes = getMoreCycleSetting();
        String[] types = moreTypes.split(",");
        for(int index = 0; index < types.length; index++){
            data.add(new PbCycleBean(PbSTD.StringToInt(types[index])));
        }
        return data;
    }

    /**
     * The value should be codes joined by commas, as the getters split it; saving "" does not
     * clear the list, since the next read falls back to the defaults.
     */
    public void saveCommonCycleSetting(String setting) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "PREF_KEY_COMMON_QH_CYCLE_NEW".replace(defaultType, marketType), setting);
    }

    public void saveMultiCommonCycleSetting(String setting) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "PREF_KEY_COMMON_QH_CYCLE".replace(defaultType, marketType), setting);
    }

    public void saveMultiMoreCycleSetting(String setting) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "PREF_KEY_MORE_QH_CYCLE".replace(defaultType, marketType), setting);
    }

    private String getMoreCycleSetting() {
        if(marketType.equals(multi)){//多日分时的切换
            return getMultiMoreSetting();
        }
        // Unlike the common list, the more list runs the migration for every non-multi type, not
        // only QH and WP.
        String  result = convertViewType("PREF_KEY_MORE_QH_CYCLE", "PREF_KEY_MORE_QH_CYCLE_NEW");
        if(!TextUtils.isEmpty(result)){
            return result;
        }
        String setting = PbPreferenceEngine.getInstance().getString("MySettingConfig".replace(defaultType, marketType),
                "PREF_KEY_MORE_QH_CYCLE_NEW".replace(defaultType, marketType), "");
        if (!TextUtils.isEmpty(setting)) {
            return setting;
        }
        StringBuilder builder = new StringBuilder();
        int[] defMoreTypes = PbCycleConstants.moreTypes;
        if (QH.equals(marketType) || WP.equals(marketType)){
            defMoreTypes = PbCycleConstants.moreTypes;
        }
        else if (GJS.equals(marketType)) {
            defMoreTypes = PbCycleConstants.GJSMoreTypes;
        } else if (QQ.equals(marketType)) {
            defMoreTypes = PbCycleConstants.QQMoreTypes;
        }else if (GP.equals(marketType)) {
            defMoreTypes = PbCycleConstants.GPMoreTypes;
        }
        for (int type : defMoreTypes) {
            builder.append(type);
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        setting = builder.toString();
        return setting;
    }

    public void saveMoreCycleSetting(String setting) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "PREF_KEY_MORE_QH_CYCLE_NEW".replace(defaultType, marketType), setting);
    }

    @NotNull
    public ArrayList<String> getCommonCycleStrings(){
        ArrayList<PbCycleBean> data = getCommonCycles();
        ArrayList<String> newData = new ArrayList<>();
        for (final PbCycleBean bean : data) {
            newData.add(bean.viewTypeString);
        }
        return newData;
    }

    @NotNull
    public ArrayList<Integer> getCommonCycleTypes(){
        ArrayList<PbCycleBean> data = getCommonCycles();
        ArrayList<Integer> newData = new ArrayList<>();
        for (final PbCycleBean bean : data) {
            newData.add(bean.viewType);
        }
        return newData;
    }

    @NotNull
    public ArrayList<String> getMoreCycleStrings(){
        ArrayList<PbCycleBean> data = getMoreCycles();
        ArrayList<String> newData = new ArrayList<>();
        for (final PbCycleBean bean : data) {
            newData.add(bean.viewTypeString);
        }
        return newData;
    }
    @NotNull
    public ArrayList<Integer> getMoreCycleTypes(){
        ArrayList<PbCycleBean> data = getMoreCycles();
        ArrayList<Integer> newData = new ArrayList<>();
        for (final PbCycleBean bean : data) {
            newData.add(bean.viewType);
        }
        return newData;
    }

    /**
     * No multi branch here: the hidden list runs the migration and uses the _NEW key and the
     * PbCycleConstants defaults for every type, multi included.
     */
    private String getHiddenCycleSetting() {
        String  result = convertViewType("PREF_KEY_HIDDEN_QH_CYCLE", "PREF_KEY_HIDDEN_QH_CYCLE_NEW");
        if(!TextUtils.isEmpty(result)){
            return result;
        }
        String setting = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "PREF_KEY_HIDDEN_QH_CYCLE_NEW".replace(defaultType, marketType), "");
        if (!TextUtils.isEmpty(setting)) {
            return setting;
        }
        StringBuilder builder = new StringBuilder();
        int[] defHiddenTypes = PbCycleConstants.hiddenType;
        if (QH.equals(marketType) || WP.equals(marketType)){
            defHiddenTypes = PbCycleConstants.hiddenType;
        }
        else if (GJS.equals(marketType)) {
            defHiddenTypes = PbCycleConstants.GJSHideTypes;
        } else if (QQ.equals(marketType)) {
            defHiddenTypes = PbCycleConstants.QQHideTypes;
        }else if (GP.equals(marketType)) {
            defHiddenTypes = PbCycleConstants.GPHideTypes;
        }
        // With no hidden defaults this returns the empty setting, so getHiddenCycles gives an
        // empty list.
        if(defHiddenTypes.length == 0){
            return setting;
        }
        for (int type : defHiddenTypes) {
            builder.append(type);
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        setting = builder.toString();
        return setting;
    }

    @NotNull
    public static ArrayList<PbCycleBean> getTechSignalCycles(){
        ArrayList<PbCycleBean> data = new ArrayList<>();
        for(int i=0; i<techSignalTypes.length; i++){
            data.add(new PbCycleBean(techSignalTypes[i]));
        }
        return data;
    }
    public void saveHiddenCycleSetting(String setting) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                "PREF_KEY_HIDDEN_QH_CYCLE_NEW".replace(defaultType, marketType), setting);
    }

    //把旧设置中的周期类型转换为新类型
    public String convertViewType(String src, String dst){
        // For GP, a src of "PREF_KEY_MORE_QH_CYCLE" becomes "PREF_KEY_MORE_GP_CYCLE"; an empty
        // result means there is nothing to migrate.
        String setting = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                src.replace(defaultType, marketType), "");

        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(setting)){
            try{
                String[] types = setting.split(",");
                int type = 0;
                for (String s : types) {
                    // A piece that is not an integer throws NumberFormatException, and the catch
                    // below handles it like any other failure.
                    type = Integer.parseInt(s);
                    builder.append(PbViewTools.viewTypeConvertArray.get(type));
                    builder.append(",");
                }
                builder.deleteCharAt(builder.length() - 1);
            }
            catch (Exception e){
                // A failure discards the partial result, so "" is saved under dst and returned,
                // and the caller then reads that empty dst key and uses the defaults.
                builder.delete(0, builder.length());
            };
            //重新保存为新设置
            PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                    dst.replace(defaultType, marketType), builder.toString());

            //老的缓存去掉,不然每次进来还要搞一次
            PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                    src.replace(defaultType, marketType), "");
        }
        // Because src is blanked after a migration, later calls return "" here, and callers go on
        // to read dst.
        return builder.toString();
    }
}
