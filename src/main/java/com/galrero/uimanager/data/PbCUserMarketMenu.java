package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * A menu (a breed, a board) of a market shown to the user, with the rules that pick its contracts.
 * mBreedCode may name several breeds, joined by '|'.
 */
public class PbCUserMarketMenu {
    public String mTitle = "";
    public String mBreedCode = "";
    public ArrayList<PbCUserMarketMenuRule> mRules = new ArrayList<>();
}
