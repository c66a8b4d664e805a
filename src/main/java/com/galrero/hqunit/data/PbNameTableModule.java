package com.galrero.hqunit.data;

import java.util.ArrayList;

/**
 * A market's whole name table, as the quote engine fills it.
 */
public class PbNameTableModule implements PbIHQDataResult {
    public int m_result = -1;
    public ArrayList<PbNameTableItem> items = new ArrayList<>();

    @Override
    public void setResult(int result) {
        m_result = result;
    }

    @Override
    public void addData(Object data) {
        items.add((PbNameTableItem) data);
    }
}
