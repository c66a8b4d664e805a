package com.wellebex.khylib.picture.activity;

/**
 * 开户拍照（证件），供 Android 7.0 以下系统使用
 */
public class CardCameraActivity extends CameraActivity {
}
