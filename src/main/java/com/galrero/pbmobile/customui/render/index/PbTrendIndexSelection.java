/*
 * Intraday indicator selection built on the general selection class. It supplies preference keys
 * for up to four slots and fills the slot list from the intraday main and sub indicator lists. The
 * main loader clears the list and always adds exactly one entry, null when nothing is selected, so
 * the sub slots that follow keep their positions. The sub loader then appends one entry per sub
 * slot, limited by the keys left.
 */
package com.galrero.pbmobile.customui.render.index;

import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;

import java.util.ArrayList;

/**
 * 分时图的指标选择：使用分时的主、副图指标列表，并单独保存选择
 */
public class PbTrendIndexSelection extends PbIndexSelection {

    @Override
    public void initKeysPres() {
        keysOfPres = new String[]{
                "previous_trend_main_id",
                "previous_trend_sub_id",
                "previous_trend_third_id",
                "previous_trend_fourth_id"
        };
    }

    @Override
    public void loadMainSelectedIndex(ArrayList<IndexDataImpl> impls) {
        impls.clear();
        ArrayList<PbIndexBean> mainSelected = PbIndexManager.getInstance().getSelectedTrendMainIndex();
        if (mainSelected != null && !mainSelected.isEmpty()) {
            // Slot 0 uses the first preference key and is passed the first main indicator's id.
            IndexDataImpl mainIndexImpl = new IndexDataImpl(getPrefKeysOfIndex(0));
            mainIndexImpl.setCollection(mainSelected);
            mainIndexImpl.initSelectionFromPref(mainSelected.get(0).IndexId);
            impls.add(mainIndexImpl);
        } else {
            // 主图没有指标时占位，副图位置不变
            impls.add(null);
        }
    }

    @Override
    public void loadSubSelectedIndex(ArrayList<IndexDataImpl> impls) {
        ArrayList<PbIndexBean> subSelected = PbIndexManager.getInstance().getSelectedTrendSubIndex();
        if (subSelected == null) {
            return;
        }
        // Null entries are dropped before any indexing.
        subSelected.removeIf(bean -> bean == null);
        if (subSelected.isEmpty()) {
            return;
        }
        // Stops at the sub-slot count or when keys run out; with four keys there are at most three
        // sub slots, so five requested slots still give three.
        for (int i = 0; i < getSizeOfSubIndex() && i + 1 < keysOfPres.length; i++) {
            // With fewer indicators than slots the last one is reused; two indicators and three
            // slots use entries 0, 1 and 1.
            PbIndexBean index = subSelected.get(Math.min(i, subSelected.size() - 1));
            IndexDataImpl subIndexImpl = new IndexDataImpl(getPrefKeysOfIndex(i + 1));
            // All sub slots share the same candidate list.
            subIndexImpl.setCollection(subSelected);
            subIndexImpl.initSelectionFromPref(index.IndexId);
            impls.add(subIndexImpl);
        }
    }
}
