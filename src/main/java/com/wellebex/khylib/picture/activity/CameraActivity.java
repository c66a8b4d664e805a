/*
 * Adapts the base camera screen to this module's intent. Before the base onCreate runs, it creates
 * the parent directory of the dirAndFile path and copies that path into a fileFullName extra.
 */
package com.wellebex.khylib.picture.activity;

import android.os.Bundle;

import java.io.File;

/**
 * 开户拍照（证件）：用开户相机界面拍照，照片中间部分保存到 intent 的 dirAndFile 路径
 */
public class CameraActivity extends com.beldavia.app.sjkh.ui.CameraActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String path = getIntent().getStringExtra("dirAndFile");
		if (path != null) {
			new File(path).getParentFile().mkdirs();
		}
		// This runs before super.onCreate, so the extra is already on the intent while the base
		// onCreate runs.
		getIntent().putExtra("fileFullName", path);
		super.onCreate(savedInstanceState);
	}
}
