/*
 * Maps the typed search text to a returned address string.
 */
package com.wellebex.gmubase.Interface;

/**
 * 导航栏搜索框点击回调，返回要打开的地址
 */
public interface ISearchHeaderCallBack {
    String searchOnClick(String searchText);
}
