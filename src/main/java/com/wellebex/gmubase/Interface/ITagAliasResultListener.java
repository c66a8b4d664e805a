/*
 * Reports a tag or alias operation with a code, a message and the resulting set.
 */
package com.wellebex.gmubase.Interface;

import java.util.Set;

/**
 * 推送标签/别名操作结果
 */
public interface ITagAliasResultListener {
    void result(int code, String msg, Set<String> set);
}
