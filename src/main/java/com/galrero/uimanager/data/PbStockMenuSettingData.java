package com.galrero.uimanager.data;

import java.util.ArrayList;

/**
 * One menu of the stock quote page: its id, title, the page it opens, its quote type, whether it shows,
 * and its plates.
 */
public class PbStockMenuSettingData {
    public int id;
    public String name = "";
    public int pageId;
    public int hqType;
    public boolean checked;
    public ArrayList<PbStockMenuPlateData> list = new ArrayList<>();
}
