package com.zenbenia.quote.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The option series written on one underlying.
 */
public class OptionBook {
    public String targetNo;
    public final List<String> seriesNos = new ArrayList<>();
}
