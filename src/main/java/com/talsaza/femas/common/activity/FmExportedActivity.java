package com.talsaza.femas.common.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Container that other apps and links may start: reads the page address and parameters like
 * {@link FmRootActivity}, then runs the subclass's work.
 */
public abstract class FmExportedActivity extends FmRootActivity {
    public abstract void doOnCreate(@Nullable Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doOnCreate(savedInstanceState);
    }
}
