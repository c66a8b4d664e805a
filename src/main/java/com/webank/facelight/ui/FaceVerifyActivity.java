/*
 * Hosts the face check in a single FrameLayout built in code. On a fresh start it shows the face
 * page. Both pages switch by replacing whatever fragment the container holds.
 */
package com.webank.facelight.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.webank.facelight.ui.fragment.FaceLiveFragment;
import com.webank.facelight.ui.fragment.FaceResultFragment;

/**
 * Hosts the face check's pages: first the face page, then the result page.
 */
public class FaceVerifyActivity extends FragmentActivity {
    public enum PageType {
        FaceLiveFragment,
        FaceResultFragment
    }

    private static final int CONTAINER_ID = 0x7f0b7001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        // Only on a fresh start: after recreation the fragment manager restores the page that was
        // showing, and adding one here would stack a second page over it.
        if (savedInstanceState == null) {
            switchFragment(PageType.FaceLiveFragment, null);
        }
    }

    public void switchFragment(PageType pageType, Bundle arguments) {
        // Any page type other than FaceResultFragment builds the face page. The arguments may be
        // null, as on the first page.
        Fragment page = pageType == PageType.FaceResultFragment ? new FaceResultFragment() : new FaceLiveFragment();
        page.setArguments(arguments);
        // replace drops the page shown before, and the enum name becomes the fragment's tag.
        // commitAllowingStateLoss does not throw when the result arrives after the activity saved
        // its state, but then the switch can be lost.
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, page, pageType.name()).commitAllowingStateLoss();
    }
}
