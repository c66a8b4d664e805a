package com.galrero.hqunit.data;

import java.util.ArrayList;

/**
 * Records returned by one of the quote engine's binary getters, with its result code.
 */
public class PbHQArrayRetData<T> implements PbIHQDataResult {
    public int m_result = -1;
    private ArrayList<T> datas = new ArrayList<>();

    @Override
    public void setResult(int result) {
        m_result = result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addData(Object data) {
        datas.add((T) data);
    }

    public int getDataCount() {
        return datas.size();
    }

    public ArrayList<T> getDatas() {
        return datas;
    }
}
