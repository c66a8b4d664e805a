package com.galrero.pbmobile.hq.slidingmenu;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Provides the quote market ids and titles (parallel lists) and switches the market page shown.
 */
public interface IPHQID {

    int getCurrentHQID();

    ArrayList<Integer> getHQIDs();

    ArrayList<String> getHQItems();

    void switchHQFragment(FragmentManager fragmentManager, int hqId, boolean reload);

    void switchSelfStockFragment(FragmentManager fragmentManager);
}
