/*
 * Holds one navigator level's tab items and picks its default tab. Both default getters use
 * mDefaultItemIndex when it falls inside the list, otherwise item 0 on level 0 and item 1 on any
 * other level. setNavMenuList refills the held list in place.
 */
package com.galrero.pbmobile.home;

import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

public class PbMainNavigatorModel {
    public int mLevel = 0;
    public int mDefaultItemIndex = 0;
    private ArrayList<PbMainNavigatorItem> navMenuList = new ArrayList<PbMainNavigatorItem>(); //给不同的级别设置不同的navigator


    public PbMainNavigatorItem getDefaultItem() {
        if (navMenuList == null) {
            return null;
        }
        PbMainNavigatorItem selNavigator = null;
        // Example: index 5 with three items on level 2 returns the item at index 1.
        if (mDefaultItemIndex >= 0 && mDefaultItemIndex < navMenuList.size()) {
            selNavigator = navMenuList.get(mDefaultItemIndex);
        } else if (mLevel == 0) {
            selNavigator = navMenuList.get(0);
        } else {
            selNavigator = navMenuList.get(1);
        }
        return selNavigator;
    }

    public int getDefaultItemPagerId(){
        if (navMenuList == null) {
            return -1;
        }
        int defaultpageid = -1;
        // Makes the same choice as getDefaultItem but returns that item's page id.
        if (mDefaultItemIndex >= 0 && mDefaultItemIndex < navMenuList.size()) {
            defaultpageid = navMenuList.get(mDefaultItemIndex).mPageId;
        } else if (mLevel == 0) {
            defaultpageid = navMenuList.get(0).mPageId;
        } else {
            defaultpageid = navMenuList.get(1).mPageId;
        }
        return defaultpageid;
    }

    public ArrayList<PbMainNavigatorItem> getNavMenuList() {
        return navMenuList;
    }

    public void setNavMenuList(ArrayList<PbMainNavigatorItem> list){
        // A null or empty list is ignored and the current items are kept; otherwise the items are
        // copied into the held list, so callers of getNavMenuList see the change.
        if(list != null && list.size()>0){
            this.navMenuList.clear();
            this.navMenuList.addAll(list);
        }
    }

}
