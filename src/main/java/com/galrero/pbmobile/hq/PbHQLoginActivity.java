/*
 * Hosts a single PbHQLoginFragment in R.id.flayout_content, setting the layout and showing the
 * fragment during onPreCreated.
 */
package com.galrero.pbmobile.hq;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;

public class PbHQLoginActivity extends PbBaseActivity {

    private FragmentManager fragmentManager;
    private PbHQLoginFragment loginFragment;

    /**
     * Looks up an existing fragment by its class-name tag before creating one, so a fragment the
     * manager already holds is shown instead of adding a second copy.
     */
    private void showLoginFragment() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (loginFragment == null) {
            loginFragment = (PbHQLoginFragment) fragmentManager.findFragmentByTag(PbHQLoginFragment.class.getName());
        }
        if (loginFragment == null) {
            loginFragment = new PbHQLoginFragment();
        }
        String tag = loginFragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (loginFragment.isAdded()) { //如果已经启动
            transaction.show(loginFragment);
        } else {
            transaction.add(R.id.flayout_content, loginFragment, tag);
        }
        transaction.commit();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.activity_pb_hq_login);
        showLoginFragment();
    }

}
