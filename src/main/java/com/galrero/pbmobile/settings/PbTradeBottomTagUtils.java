/*
 * Builds the ordered list of bottom tabs for the trade screen. The configured tag string, or the
 * built-in default, is split on "|". A previously saved order from preferences replaces it when
 * the two match, and each name is mapped to a view number through TAG_VIEW_MAP. saveRelocated
 * writes a new order under the same preference key that loadSavedTags reads.
 */
package com.galrero.pbmobile.settings;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbTradeConfigJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/*
 *保存交易底部标签，列表
 */
public class PbTradeBottomTagUtils {
    public static final int VIEW_POSITION = 0; //持仓
    public static final int VIEW_CANCELLABLE = 1; //可撤
    public static final int VIEW_ENTRUST = 2; //委托
    public static final int VIEW_DEALINGS = 3; //成交
    public static final int VIEW_SELF = 4; //自选
    public static final int VIEW_DETAIL = 5;//明细
    public static final int VIEW_TREND = 6;//走势

    private final static String SEPARATOR = "|";
    private final static String DEFAULT_TAGS = "持仓|可撤|成交|走势|自选|委托|明细";

    private static String[] getConfiguredBottoms() {
        PbTradeConfigJson tradeConfigJson = PbTradeConfigJson.getInstance();
        String bottomStr = tradeConfigJson.getFutureTradeOrderTag();
        if(TextUtils.isEmpty(bottomStr)){
            bottomStr = DEFAULT_TAGS;
        }
        // "|" is a regex metacharacter, so it is escaped; unescaped, the split would cut between
        // every character.
        String[] bottoms = bottomStr.split("\\"+SEPARATOR);
        return bottoms;
    }

    /**
     * Names map to the same numbers as the VIEW_* constants above, e.g. "成交" to 3 (VIEW_DEALINGS).
     */
    public static HashMap<String,Integer> TAG_VIEW_MAP = new HashMap<>() ;
    static {
        TAG_VIEW_MAP.put("持仓",0);
        TAG_VIEW_MAP.put("可撤",1);
        TAG_VIEW_MAP.put("成交",3);
        TAG_VIEW_MAP.put("走势",6);
        TAG_VIEW_MAP.put("自选",4);
        TAG_VIEW_MAP.put("委托",2);
        TAG_VIEW_MAP.put("明细",5);
    }

    private static String[] loadSavedTags(){
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        String saved =  preferenceEngine.getString("MySettingConfig",
                "trade_future_bottoms", "");
        // With nothing saved, the empty string splits to a one-element array holding "", so get(0)
        // below always has an element to read.
        String[] tags =  saved.split("\\"+SEPARATOR);
        return tags;
    }

    public static ArrayList<String> getBottomStrings()
    {
        ArrayList<String> bottoms = new ArrayList<>();

        List<String> configedBootoms = Arrays.asList(getConfiguredBottoms());
        List<String> prevBottoms = Arrays.asList(loadSavedTags());

        PbLog.d("PbQuickTrade"," PbTradeBottomTagUtils get pref bottoms:"+prevBottoms.get(0));
        // The saved order wins only when it has the same count and every saved name is configured,
        // e.g. configured "A|B|C" and saved "C|A|B" give C, A, B; a nothing-saved [""] of size 1
        // against seven configured names falls back to the configured order.
        if(prevBottoms.size() != configedBootoms.size()){
            bottoms.addAll(configedBootoms);
        }else{
            if(configedBootoms.containsAll(prevBottoms)){
                bottoms.addAll(prevBottoms);
            }else{
                bottoms.addAll(configedBootoms);
            }

        }

        return bottoms;
    }


    public static ArrayList<BottomTag> getTradeBottoms()
    {
        List<String> bottoms = getBottomStrings();


        ArrayList<BottomTag> bottomList = new ArrayList<BottomTag>();

        if(bottoms == null || bottoms.size()==0){
            return bottomList;
        }

        // Keeps list order and skips names absent from TAG_VIEW_MAP instead of failing.
        for(String tag:bottoms){
            if( TAG_VIEW_MAP.get(tag) != null ) {
                bottomList.add(new BottomTag(tag  , TAG_VIEW_MAP.get(tag)));
            }
        }

        return bottomList;
    }

    public static class BottomTag{
        public String name;
        public int tag;
        public BottomTag(String name,int tag){
            this.name = name;
            this.tag = tag;
        }
    }

    /**
     * A null or empty list leaves the stored order unchanged; otherwise [A, B, C] is stored as
     * "A|B|C", the form loadSavedTags splits.
     */
    public static void saveRelocated(List<String> bottoms){
        if(bottoms == null || bottoms.size() == 0 )
            return;

        StringBuilder configBottoms = new StringBuilder();
        for(int i =0 ;  i< bottoms.size() ; i++){
            configBottoms.append(bottoms.get(i));
            if(i != bottoms.size()-1)
                configBottoms.append(SEPARATOR);
        }

        PbLog.d("PbQuickTrade"," save bottom tag pref:"+configBottoms.toString());
        PbPreferenceEngine preferenceEngine = PbPreferenceEngine.getInstance();
        preferenceEngine.saveString("MySettingConfig",
                "trade_future_bottoms",configBottoms.toString());
    }
}
