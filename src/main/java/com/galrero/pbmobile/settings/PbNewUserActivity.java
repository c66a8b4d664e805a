package com.galrero.pbmobile.settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;

/**
 * Hosts a single PbNewUserFragment in R.id.flayout_content.
 */
public class PbNewUserActivity extends PbBaseActivity {

    private FragmentManager fragmentManager;
    private PbNewUserFragment userFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_new_user);
        showUserFragment();
    }

    /**
     * Managers and fragment are obtained once per activity instance and reused on later calls.
     */
    private void showUserFragment(){
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (userFragment == null) {
            Fragment restored = fragmentManager.findFragmentByTag(PbNewUserFragment.class.getName());
            userFragment = restored instanceof PbNewUserFragment
                    ? (PbNewUserFragment) restored : new PbNewUserFragment();
        }

        // The pager id is set before the transaction, so the fragment has it when attached.
        userFragment.setPagerID(805013);
        Fragment fragment = userFragment;
        String fragmentName = fragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment already added is shown instead of added, so it is never added twice under
        // its class-name tag.
        if (fragment.isAdded())
            transaction.show(fragment);
        else
            transaction.add(R.id.flayout_content, fragment, fragmentName);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
