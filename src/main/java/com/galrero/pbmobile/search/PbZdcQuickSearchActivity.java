/*
 * Shows a PbQHQQSelectAllFragment below a title bar: onPreCreated sets the layout, makes the title
 * and back button visible, switches the fragment to trade mode and swaps it into the content
 * frame, and onClick closes the screen when back is tapped.
 */
package com.galrero.pbmobile.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbZdcQuickSearchActivity extends PbBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private PbQHQQSelectAllFragment fragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_quick_search_layout);

        titleText = (TextView)findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("期货期权快搜");

        backButton = (ImageView)findViewById(R.id.img_public_head_left_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        // The fragment is created only if absent, and setTrade is called before turnToFragment so
        // the flag is set by the time it is shown.
        if (fragment == null) {
            fragment = new PbQHQQSelectAllFragment();
        }
        fragment.setTrade(true);
        turnToFragment(mCurrentFragment, fragment, R.id.flayout_content_main, null);

        // The title bar color comes from the theme manager.
        findViewById(R.id.incl_head_titlebar).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_public_head_left_back) {
            finish();
        }
    }
}
