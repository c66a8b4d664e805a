package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * One level of the main navigator (the bottom bar): its items and the one shown first.
 */
public class PbMainNavigator {
    public int mLevel;
    public int mDefaultItem;
    public String hideTrade = "";
    public ArrayList<PbMainNavigatorItem> mNavigatorArray;
}
