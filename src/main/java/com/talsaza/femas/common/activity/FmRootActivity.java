/*
 * Abstract base activity that resolves a page address, options and params on creation. It reads
 * them first from string intent extras and, for any that are empty, from same-named query
 * parameters of the intent's data URI. The results are stored in public fields for subclasses to
 * read after super.onCreate.
 */
package com.talsaza.femas.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * 驻点容器
 */

public abstract class FmRootActivity extends Activity {
    /**
     * 页面地址
     */
    public String mPageUri;

    /**
     * 携带参数
     */
    public String mPageOptions;

    /**
     * 页面参数
     */
    public String mPageParams;

    /**
     * 从 Intent 及其 data 中读取页面地址和参数
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        mPageUri = intent.getStringExtra("uri");
        mPageOptions = intent.getStringExtra("options");
        mPageParams = intent.getStringExtra("params");

        Uri uri = intent.getData();

        if (uri != null) {
            // Each field falls back on its own, so a "uri" extra does not stop options from coming
            // from the query string. If both sources are absent, the field stays null.
            if (TextUtils.isEmpty(mPageUri)) {
                mPageUri = uri.getQueryParameter("uri");
            }

            if (TextUtils.isEmpty(mPageOptions)) {
                mPageOptions = uri.getQueryParameter("options");
            }

            if (TextUtils.isEmpty(mPageParams)) {
                mPageParams = uri.getQueryParameter("params");
            }
        }
    }
}
