/*
 * Shows a new-share screen whose three radio tabs (subscribe, bond, allotment numbers, per the
 * field comments) each bring up a lazily created fragment in one container. onCheckedChanged maps
 * the checked button to index 2, 3 or 5. showTabFragment turns the index into a fragment and
 * either adds it or hides the current fragment and shows the new one. mCurrentFragment records
 * which fragment is visible. In the light theme the checked tab's text is pb_color1 and the others
 * pb_color15. In the black theme all three stay pb_color15.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbTradeXgsgActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private View backButton;
    private View middleHeadLayout;
    private PbXgsgFragment xgsgFragment = null;//申购
    private PbXgsgZqFragment xgsgZqFragment = null;//债券
    private PbXgsgPhFragment xgsgPhFragment = null;//配号
    private FragmentManager fragmentManager = null;

    private RadioGroup tabGroup;
    //相关变量
    public RadioButton mXgsgSg;//申购
    public RadioButton mXgsgZq;//债券
    public RadioButton mXgsgPh;//配号


    /**
     * Tints the status bar and header; called after initViews in onPreCreated, so the views
     * already exist.
     */
    private void applyThemeColors() {
        /**设置系统栏颜色*/
        mSystemBarEngine.setDefaultStatusBarTint();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_qq_trade_other_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.layout_sgsg_head_middle, "c_2_1");
    }


    /**
     * Initial tab colours match the default tab: the light theme starts with the subscribe tab in
     * pb_color1, and the black theme uses the _black drawables with every label in pb_color15.
     */
    private void initViews() {
        backButton = findViewById(R.id.img_public_head_left_back);
        middleHeadLayout = findViewById(R.id.layout_sgsg_head_middle);
        backButton.setVisibility(View.VISIBLE);
        middleHeadLayout.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        tabGroup = (RadioGroup) findViewById(R.id.rg_gg_news);
        mXgsgSg = (RadioButton) findViewById(R.id.rb_sg);
        mXgsgZq = (RadioButton) findViewById(R.id.rb_zq);
        mXgsgPh = (RadioButton) findViewById(R.id.rb_ph);

        if (PbThemeManager.getInstance().isBlackTheme()) {
            mXgsgSg.setBackgroundResource(R.drawable.pb_shape_xgsg_left_selected_unselected_black);
            mXgsgZq.setBackgroundResource(R.drawable.pb_shape_xgsg_middle_selected_unselected_black);
            mXgsgPh.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));

        } else {
            mXgsgSg.setBackgroundResource(R.drawable.pb_shape_xgsg_left_selected_unselected);
            mXgsgZq.setBackgroundResource(R.drawable.pb_shape_xgsg_middle_selected_unselected);
            mXgsgPh.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color1));
            mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
        }


        // The listener is set before the default tab is shown, but showTabFragment checks no radio
        // button, so onCheckedChanged is not triggered here.
        tabGroup.setOnCheckedChangeListener(this);

        // Index 2 is the subscribe tab, shown directly rather than through onCheckedChanged.
        showTabFragment(2);//默认是申购
    }


    /**
     * A null source falls back to showFragment. When both fragments have the same class nothing is
     * committed, so re-selecting the visible tab leaves the screen unchanged.
     */
    private void switchFragment(Fragment from, Fragment to, Bundle bundle) {
        if (from == null) {
            showFragment(R.id.pb_framelayout_trade_other_activity, to);
            mCurrentFragment = to;
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();
        if (!fromTag.equalsIgnoreCase(toTag)) {
            if (bundle != null && !bundle.isEmpty()) {
                to.getArguments().putAll(bundle);
            }

            FragmentTransaction dftcn = fragmentManager.beginTransaction();
            dftcn.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                    android.R.anim.fade_out);
            // Flushes earlier commits so isAdded below reflects a fragment added by a still
            // pending transaction, and it is shown rather than added twice.
            fragmentManager.executePendingTransactions();
            if (!to.isAdded()) {
                dftcn.hide(from).add(R.id.pb_framelayout_trade_other_activity, to, toTag);
            } else {
                dftcn.hide(from).show(to);
            }
            mCurrentFragment = to;
            dftcn.commit();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_sg) {
            showTabFragment(2);
            updateTabTextColors(2);
        } else if (checkedId == R.id.rb_zq) {
            showTabFragment(3);
            updateTabTextColors(3);
        } else if (checkedId == R.id.rb_ph) {
            showTabFragment(5);
            updateTabTextColors(5);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_jy_other_activity);

        //设置标题
        initViews();
        applyThemeColors();
    }

    /**
     * Each tab keeps one fragment instance for the activity's life, so switching back shows it
     * again instead of creating a new one; indices other than 2, 3 and 5 are ignored.
     */
    private void showTabFragment(int index) {
        switch (index) {
            case 2:
                if (xgsgFragment == null) {
                    xgsgFragment = new PbXgsgFragment();
                }
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, xgsgFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_other_activity, xgsgFragment);
                }

                break;
            case 3:
                if (xgsgZqFragment == null) {
                    xgsgZqFragment = new PbXgsgZqFragment();
                }
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, xgsgZqFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_other_activity, xgsgZqFragment);
                }
                break;
            case 5:
                if (xgsgPhFragment == null) {
                    xgsgPhFragment = new PbXgsgPhFragment();
                }
                if (mCurrentFragment != null) {
                    switchFragment(mCurrentFragment, xgsgPhFragment, null);
                } else {
                    showFragment(R.id.pb_framelayout_trade_other_activity, xgsgPhFragment);
                }
                break;

        }
    }

    /**
     * Returns early in the black theme, keeping the uniform pb_color15 labels set in initViews;
     * otherwise only the label for the given index gets pb_color1.
     */
    private void updateTabTextColors(int index) {
        if(PbThemeManager.getInstance().isBlackTheme())
            return ;

        switch (index) {
            case 2:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color1));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
                break;
            case 3:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color1));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
                break;
            case 5:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color1));
                break;
        }
    }

    /**
     * Pending transactions are flushed before the isAdded check, so a fragment whose add is still
     * queued is shown, not added again. The class-name tag is the same one switchFragment
     * compares.
     */
    private void showFragment(int id, Fragment fragment) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragmentManager.executePendingTransactions();
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(id, fragment, tag);
        }
        mCurrentFragment = fragment;
        ft.commit();
    }
}
