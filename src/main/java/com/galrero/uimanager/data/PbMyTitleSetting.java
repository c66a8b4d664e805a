package com.galrero.uimanager.data;

/**
 * One column of a quote list: the field it shows (id), its title, the field it sorts by and, where the
 * column belongs to one market, that market.
 */
public class PbMyTitleSetting {
    public String id = "";
    public String name = "";
    public String sortType = "";
    public String market = "";

    public boolean isEQuqla(PbMyTitleSetting other) {
        return other != null && same(id, other.id) && same(name, other.name) && same(sortType, other.sortType)
                && same(market, other.market);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
