package com.galrero.pbkit.trade;

import java.util.ArrayList;

/**
 * A bank with the accounts held at it.
 */
public class PbTradeBankInfo {
    public String mYHBM;
    public String mYHMC;
    public ArrayList<PbTradeBankItem> mBankList = new ArrayList<>();
}
