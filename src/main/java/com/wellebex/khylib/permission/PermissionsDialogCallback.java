/*
 * Receives which button the user pressed in the permission explanation dialog, as an int state.
 */
package com.wellebex.khylib.permission;

/**
 * 权限说明框结果：1-已去申请，2-用户拒绝
 */
public interface PermissionsDialogCallback {
	void result(int state);
}
