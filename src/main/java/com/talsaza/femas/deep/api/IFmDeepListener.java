package com.talsaza.femas.deep.api;

import com.talsaza.femas.deep.bean.DeepSupervise;

/**
 * Gets the collected terminal information, or why there is none.
 */
public interface IFmDeepListener {
    void callBack(boolean success, String message, DeepSupervise data);
}
