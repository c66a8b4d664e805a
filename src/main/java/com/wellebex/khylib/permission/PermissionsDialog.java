/*
 * Shows an explanation dialog before a runtime permission request and picks the permissions from
 * the kind string: video0 means camera and audio, video1 audio, video2 camera, and anything else
 * external storage. The OK button calls requestPermissions with the given request code and reports
 * 1; cancel only reports 2. The callback, if one is set, learns only which button was pressed, not
 * whether the permission was granted.
 */
package com.wellebex.khylib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.wellebex.khylib.view.NormalDialog;

/**
 * 权限说明框：确认后按业务类型申请权限（结果回到Activity的onRequestPermissionsResult），取消则回调拒绝
 */
public class PermissionsDialog {
	private PermissionsDialogCallback callback;

	public void setCallback(PermissionsDialogCallback callback) {
		this.callback = callback;
	}

	public void show(final Activity activity, String kind, final int requestCode) {
		final String[] permissions;
		String des;
		if ("video0".equals(kind)) {
			permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
			des = "相机和音频";
		} else if ("video1".equals(kind)) {
			permissions = new String[]{Manifest.permission.RECORD_AUDIO};
			des = "音频";
		} else if ("video2".equals(kind)) {
			permissions = new String[]{Manifest.permission.CAMERA};
			des = "相机";
		} else {
			permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
			des = "存储";
		}
		NormalDialog.Builder builder = new NormalDialog.Builder(activity);
		// The raw kind goes to the message and the readable permission name goes to the
		// description.
		builder.setMsg(kind);
		builder.setDes(des);
		builder.setOk("去 授 权");
		builder.setCancel("拒 绝");
		builder.setType(5);
		builder.setOkListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The callback fires as soon as the request is sent, before the user answers the
				// system prompt.
				ActivityCompat.requestPermissions(activity, permissions, requestCode);
				if (callback != null) {
					callback.result(1);
				}
			}
		});
		builder.setCancelListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.result(2);
				}
			}
		});
		builder.create().show();
	}
}
