/*
 * Holds the page Fragment for a tab button; FragmentGroup.getSpec reads it from the button's tag.
 */
package com.wellebex.gmubase.widget;

import android.app.Fragment;

/**
 * 选项卡按钮对应的页面(放在按钮的tag中)
 */
public class FragmentSpec {
    private final Fragment mFragment;

    public FragmentSpec(Fragment fragment) {
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
