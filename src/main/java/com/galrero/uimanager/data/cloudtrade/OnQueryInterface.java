package com.galrero.uimanager.data.cloudtrade;

import java.util.List;

/**
 * The result of a cloud query: its records, or the error that ended it.
 */
public interface OnQueryInterface {
    void onQueryOver(List<Object> list);

    void onQueryError(Throwable error);
}
