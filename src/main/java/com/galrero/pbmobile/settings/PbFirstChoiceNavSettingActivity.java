/*
 * Lets the user pick which main navigator page opens first. The list shows the names of
 * PbMainNavgatorManager's navigator items in their stored order and preselects the row whose page
 * id matches the current first-choice item. A tap saves that row's page id as the first-enter page
 * and closes the screen.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbFirstChoiceNavSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {
    private ImageView backButton;

    private TextView titleView;

    private ArrayList<String> navItemNames;
    private PbNameMiddleAdapter navAdapter;
    private ArrayList<PbMainNavigatorItem> navItems;

    private ListView navListView;

    /**
     * Colors the container, header, title text and divider from theme palette ids; runs after
     * loadNavItems in onPreCreated.
     */
    private void applyThemeColors() {
        //更换皮肤
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rl_login_trade_type_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_jy_type_title, "c_2_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Launch_ShowPage);
        titleView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navListView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void loadNavItems() {
        navItems = PbMainNavgatorManager.getInstance().getNavigatorItemList();
        if (navItems == null) {
            return;
        }
        // getFirstChoiceNavigatorItem is dereferenced directly, so it must not return null once
        // the item list exists.
        int pageId = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem().mPageId;
        navItemNames = new ArrayList<>();
        int defaultSelect = 0;
        // Names are collected in list order, so a row position also indexes navItems. There is no
        // break, so the last matching row wins and row 0 is the fallback: page ids [3, 7, 7] with
        // pageId 7 give defaultSelect 2.
        for (int i = 0; i < navItems.size(); i++) {
            PbMainNavigatorItem item = navItems.get(i);
            navItemNames.add(item.mItemName);
            if (pageId == item.mPageId) {
                defaultSelect = i;
            }
        }
        navAdapter = new PbNameMiddleAdapter(this, navItemNames);
        navAdapter.setSelection(defaultSelect);
        navListView.setAdapter(navAdapter);
        navListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is redrawn but finish follows immediately; the stored page id is what
        // persists.
        navAdapter.setSelection(position);
        navAdapter.notifyDataSetChanged();
        PbMainNavgatorManager.getInstance().setFirstEnterPageId(navItems.get(position).mPageId);
        finish();
    }


    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // Same layout as the GPQQ price screen; the lv_jy_type list holds the navigator names.
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        initViews();
        loadNavItems();
        applyThemeColors();
    }
}
