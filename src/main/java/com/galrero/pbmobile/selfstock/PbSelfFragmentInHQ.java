package com.galrero.pbmobile.selfstock;

/**
 * The watch list shown inside the quotes tab, in place of a market page.
 */
public class PbSelfFragmentInHQ extends PbSelfStockFragment {
}
