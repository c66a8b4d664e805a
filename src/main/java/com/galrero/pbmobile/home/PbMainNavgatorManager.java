/*
 * Keeps one shared list of navigator models and decides which tab the main screen opens on.
 * Callers fill mNavigatorModelList, and lookups for level 0 fall back to the first model.
 * getFirstChoiceNavigatorItem matches the page id saved in preferences against that model's items
 * and saves the default item's id on the first run. setNavigatorPosition forwards a tab index to
 * the single registered listener.
 */
package com.galrero.pbmobile.home;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.sdk.OnNavItemClickListener;
import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

public class PbMainNavgatorManager {
    private static PbMainNavgatorManager instance;
    private PbMainNavgatorManager() {

    }

    /**
     * 记录第一次进入Main的页面初始化
     */
    private int getFirstEnterPageId(){
        // -1 means nothing has been saved yet.
        int mFirstEnterPageId = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "AppFirstEnterPage", -1);
        return mFirstEnterPageId;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PbMainNavgatorManager getInstance() {
        if (null == instance) {
            instance = new PbMainNavgatorManager();
        }
        return instance;
    }

    public PbMainNavigatorItem getFirstChoiceNavigatorItem(){
        PbMainNavigatorModel model = getNavigatorModelByLevel(0);
        if(model == null){
            return null;
        }

        ArrayList<PbMainNavigatorItem> navMenuList = model.getNavMenuList();
        if (null == navMenuList) {
            return null;
        }
        PbMainNavigatorItem defaultItem = model.getDefaultItem();
        // If the stored page id is no longer in the list, the default index is used. An index
        // outside the list falls back to the default item.
        int index = model.mDefaultItemIndex;
        int mFirstEnterPageId = getFirstEnterPageId();//记录第一次进入的UI页面
        // Example: a saved id 3 found at index 2 returns item 2; a saved id 9 that matches no item
        // keeps mDefaultItemIndex; with nothing saved, the default item's id is stored so later
        // calls match it.
        if(mFirstEnterPageId != -1){
            for(int i =0;i<navMenuList.size();i++){
                PbMainNavigatorItem mITem = navMenuList.get(i);
                if(mITem.mPageId == mFirstEnterPageId){
                    index = i;
                    break;
                }
            }
        }else{
            setFirstEnterPageId(defaultItem.mPageId);
        }
        if (index < 0 || index >= navMenuList.size()) {
            return defaultItem;
        }
        return navMenuList.get(index);
    }

    public ArrayList<PbMainNavigatorItem> getNavigatorItemList(){
            PbMainNavigatorModel model = getNavigatorModelByLevel(0);
            if(model == null){
                return new ArrayList<PbMainNavigatorItem>();
            }
            // The model's own list is returned, so a caller's changes alter the model.
            return model.getNavMenuList();

    }

    public PbMainNavigatorModel getNavigatorModelByLevel(int level) {
        // Returns the first model with the given level, otherwise the first model of any level, or
        // null when the list is empty.
        PbMainNavigatorModel model = null;
        for (int i = 0; i < mNavigatorModelList.size(); i++) {
            if (level == mNavigatorModelList.get(i).mLevel) {
                model = mNavigatorModelList.get(i);
                break;
            }
        }
        if (model == null) {
            if (mNavigatorModelList.size() > 0) {
                model = mNavigatorModelList.get(0);
            }
        }
        return model;
    }


    /**
     * 记录第一次进入实际的ui page 界面
     * @param pageid
     */
    public void setFirstEnterPageId(int pageid){
        PbPreferenceEngine.getInstance().saveInt(
                "MySettingConfig", "AppFirstEnterPage", pageid);
    }


    /**
     * Public and filled by callers; its order decides which model wins a level lookup.
     */
    public ArrayList<PbMainNavigatorModel> mNavigatorModelList = new ArrayList<>();

    /**
     * 通知监听者切换到指定位置的页签
     */
    public void setNavigatorPosition(int position) {
        // Does nothing until a listener is set, and setting another replaces it.
        if (null != navItemClickListener) {
            navItemClickListener.onNavItemClick(position);
        }
    }

    private OnNavItemClickListener navItemClickListener;

    public void setOnNavItemClickListener(OnNavItemClickListener onNavItemClickListener) {
        this.navItemClickListener = onNavItemClickListener;
    }




}
