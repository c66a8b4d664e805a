package com.zenbenia.quote.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Commodities shown together under one name.
 */
public class CommodityGroup {
    public String name;
    public final List<String> commodityNos = new ArrayList<>();
}
