/*
 * Once added to an activity, forwards its own onResume and onStop, which follow the host's, to one
 * listener along with getActivity(); nothing is sent while no listener is set.
 */
package com.galrero.pbmobile.utils;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 在所属Activity恢复/停止时通知监听者
 */
public class PbLifecycleFragment extends Fragment {

    private View rootView;
    private PbInterfaceActivityLifeChanged lifeChangedListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifeChangedListener != null) {
            lifeChangedListener.onActivityResume(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifeChangedListener != null) {
            lifeChangedListener.onActivityStop(getActivity());
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setActivityLifeChangedListener(PbInterfaceActivityLifeChanged listener) {
        lifeChangedListener = listener;
    }

}
