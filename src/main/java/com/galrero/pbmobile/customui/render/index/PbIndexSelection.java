/*
 * Builds one IndexDataImpl per chart slot, with the main chart first and the sub-charts after it.
 * Each slot holds the list of indicators it can show, its current position, and a preference key
 * under which the chosen indicator id is saved through PbIndexManager. The constructor sets up the
 * keys and then loads the main slot, or a null placeholder, followed by getSizeOfSubIndex sub
 * slots. Draw implementations come from PbIndexManager and are cached by indicator id, and the
 * cache is shared by all slots of one selection. Selecting a position, on restore from preferences
 * or through setNext, swaps the slot's draw implementation and saves the id.
 */
package com.galrero.pbmobile.customui.render.index;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PbIndexSelection {

    /**
     * Created lazily; only non-null implementations are stored, so a failed creation is retried on
     * the next request.
     */
    public HashMap<String, IndexDrawInterface> indexDrawCache;
    /**
     * Order maps slot positions: 0 main, 1 to 3 sub. Four keys mean getPrefKeysOfIndex throws
     * beyond three sub slots.
     */
    public String[] keysOfPres;

    /**
     * Element 0 is the main slot or a null placeholder; sub slots follow.
     */
    public ArrayList<IndexDataImpl> indexDataImpls = new ArrayList<>();

    public class IndexDataImpl implements IPAbsIndexData {

        public IndexDrawInterface indexDraw;
        public PbIndexBean indexBean;
        public int position;
        public ArrayList<PbIndexBean> collection;
        public String prefKey;

        public IndexDataImpl(String key){
            prefKey = key;
        }

        /**
         * A null item clears indexBean but leaves the previous indexDraw in place.
         */
        public void setIndexInterface(PbIndexBean item){
            indexBean = item;
            if (item != null) {
                indexDraw = getIndexDrawInterface(PbIndexSelection.this, item);
            }
        }

        public void setCollection(ArrayList<PbIndexBean> collection) {
            this.collection = collection;
        }

        @Override
        public ArrayList<PbIndexBean> getSelectedIndexes(){
            return collection;
        }

        @Override
        public IndexDrawInterface getIndexImpls() {
            return indexDraw;
        }

        @Override
        public int getIndexPosition() {
            return position;
        }

        /**
         * An id not in the collection makes findIndexPosition return 0, so the first entry is
         * chosen and its id saved back.
         */
        public void initSelectionFromPref(String defaultID){
            if (collection == null) {
                return;
            }
            PbIndexManager manager = PbIndexManager.getInstance();
            String id = manager.getPreviousIndicatorId(prefKey, defaultID);
            int i = findIndexPositionOf(PbIndexSelection.this, collection, id);
            setSelectedPosition(i);
        }

        /**
         * 切换到下一个指标，需开启单击切换指标的设置
         */
        @Override
        public void setNext() {
            if (collection == null) {
                return;
            }

            PbPreferenceEngine pbPreferenceEngine = PbPreferenceEngine.getInstance();
            // The switch is on by default when the setting was never stored.
            boolean isActionEnable = pbPreferenceEngine.getBoolean("MySettingConfig", "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR", true);
            if (!isActionEnable) {
                return;
            }

            // Wraps around: with 3 entries, position 2 advances to 3 and is reset to 0.
            position++;
            if (position == collection.size()) {
                position = 0;
            }
            setSelectedPosition(position);

        }

        @Override
        public void setSelectedPosition(int pos) {
            // Positions at or past the end are ignored, leaving the current position and drawing
            // unchanged.
            if (collection != null && pos < collection.size()) {
                position = pos;
            }else {
                return;
            }

            PbIndexBean item = collection.get(pos);
            setIndexInterface(item);

            // Persisting the id lets the next initSelectionFromPref restore this choice.
            PbIndexManager.getInstance().savePreviousIndicatorId(prefKey, item.IndexId);
        }
    }

    public PbIndexSelection(){
        initKeysPres();
        initIndexes();
    }

    public static int findIndexPositionOf(PbIndexSelection selection, ArrayList collections, String indexID) {
        return selection.findIndexPosition(collections, indexID);
    }

    /**
     * Matches case-insensitively and returns the first hit; null input or no match gives 0.
     */
    private int findIndexPosition(ArrayList<PbIndexBean> collections, String indexID) {
        if(collections == null || indexID == null){
            return 0;
        }
        for (int i = 0; i < collections.size(); i++) {
            String id = collections.get(i).IndexId;
            if(indexID.equalsIgnoreCase(id)){
                return i;
            }
        }
        return 0;
    }

    public static IndexDrawInterface getIndexDrawInterface(PbIndexSelection selection, PbIndexBean item) {
        return selection.obtainIndexDrawInterface(item);
    }

    private IndexDrawInterface obtainIndexDrawInterface(PbIndexBean item){
        if (indexDrawCache == null) {
            indexDrawCache = new HashMap<>();
        }

        if(indexDrawCache.get(item.IndexId) != null){
            return indexDrawCache.get(item.IndexId);
        }

        IndexDrawInterface hander = null;
        hander = PbIndexManager.getInstance().createIndexImpl(item);
        if (hander != null) {
            indexDrawCache.put(item.IndexId, hander);
        }
        return hander;
    }

    /**
     * A new list holding the same slot objects, including a null main placeholder if present.
     */
    public ArrayList<IPAbsIndexData> getIndexDataImpls() {
        ArrayList<IPAbsIndexData> implsBase = new ArrayList<>();
        implsBase.addAll(indexDataImpls);
        return implsBase;
    }


    public void initKeysPres() {
        keysOfPres = new String[]{
                "previous_kline_main_id",
                "previous_kline_sub_id",
                "previous_kline_third_id",
                "previous_kline_fourth_id"
        };
    }

    //获取子图默认显示的窗口数
    public int getSizeOfSubIndex() {
        return PbFFConstants.getMaxSubViewNum();
    }

    public void initIndexes() {
        loadAllSelectedIndexes();
    }

    public void loadAllSelectedIndexes() {
        loadMainSelectedIndex(indexDataImpls);
        loadSubSelectedIndex(indexDataImpls);
    }

    public void loadMainSelectedIndex(ArrayList<IndexDataImpl> impls) {
        if (impls == null) {
            impls = new ArrayList<IndexDataImpl>();
        }

        // Clearing here is why the main slot must be loaded before loadSubSelectedIndex appends.
        impls.clear();
        ArrayList<PbIndexBean> main_selected = PbIndexManager.getInstance().getSelectedMainIndex();
        if (main_selected != null && main_selected.size() > 0) {
            int pos = 0;
            IndexDataImpl mainIndexImpl = new IndexDataImpl(getPrefKeysOfIndex(pos));
            mainIndexImpl.setCollection(main_selected);
            String defaultId = main_selected.get(0).IndexId;
            mainIndexImpl.initSelectionFromPref(defaultId);
            impls.add(mainIndexImpl);
        }else {//占位，保持子图位置不变
            // The null keeps sub slots at positions 1 and up even without a main indicator.
            impls.add(null);
        }
    }

    public void loadSubSelectedIndex(ArrayList<IndexDataImpl> indexDataImpls) {
        int sizeOfSubIndex = getSizeOfSubIndex();

        ArrayList<PbIndexBean> sub_selected = PbIndexManager.getInstance().getSelectedSubIndex();

        if (!sub_selected.isEmpty()) {
            for (int i = 0; i < sizeOfSubIndex; i++) {
                PbIndexBean index = null;
                // With fewer selected sub indicators than slots, the extra slots default to the
                // last one. With 3 slots and A, B selected, the defaults are A, B, B. Every slot
                // can still cycle through the full list.
                if( i >= sub_selected.size()){
                    index = sub_selected.get(sub_selected.size() - 1);
                }else{
                    index = sub_selected.get(i);
                }
                if(index != null) {
                    // Slot i uses key i+1 because key 0 belongs to the main chart.
                    IndexDataImpl subIndexImpl = new IndexDataImpl(getPrefKeysOfIndex(i + 1));
                    subIndexImpl.setCollection(sub_selected);

                    subIndexImpl.initSelectionFromPref(index.IndexId);

                    indexDataImpls.add(subIndexImpl);
                }
            }
        }
    }

    public String getPrefKeysOfIndex(int position) {
        // 数组为空时重新初始化
        if( keysOfPres == null || keysOfPres.length == 0) {
            initKeysPres();
        }

        // With four keys, position 4 (a fourth sub slot) throws.
        if(position >= keysOfPres.length){
            throw new IllegalArgumentException("get pref keys of index wrong. position:" + position +
                    " length:" + keysOfPres.length);
        }
        return keysOfPres[position];
    }
}
