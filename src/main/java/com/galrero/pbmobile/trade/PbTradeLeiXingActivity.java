/*
 * Shows the login types passed in by the caller as a list of display names, marks one row as
 * selected, and returns the tapped row's index to the caller. onPreCreated must run initViews
 * before loadLoginTypes, because loading fills the ListView that initViews looks up. The caller
 * supplies the raw type list, the current index and an InputNull flag as extras. Tapping a row
 * sends back the result code 50 with that row's position, and tapping the cancel text closes the
 * screen without setting a result.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbTradeLeiXingActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private PbTradeLeiXingAdapter adapter;
    /**
     * Display names built from the "LoginTypeList" extra, kept in the same order so that a row
     * position is also an index into the caller's list.
     */
    private ArrayList<String> loginTypeNames;

    private TextView titleView;
    private TextView cancelView;

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiLeiXing);
        titleView.setVisibility(View.VISIBLE);

        cancelView = (TextView) findViewById(R.id.tv_public_head_right);
        cancelView.setText(R.string.IDS_QuXiao);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_jy_type);
    }

    /**
     * If the extra is missing or empty, this returns before creating the adapter or the item
     * listener, so the list stays empty and onItemClick can never fire.
     */
    private void loadLoginTypes() {
        loginTypeNames = new ArrayList<>();

        Intent intent = getIntent();

        ArrayList<String> loginTypeList = (ArrayList<String>) intent.getSerializableExtra("LoginTypeList");
        if (loginTypeList == null) {
            PbLog.e("loginTypeList not exist.");
            return;
        }

        int count = loginTypeList.size();
        if (count == 0) {
            return;
        }

        // Each raw type becomes its display name through PbDataTools; for a list of three types,
        // rows 0 to 2 match entries 0 to 2.
        for (int i = 0; i < count; i++) {
            String loginType = loginTypeList.get(i);

            String loginTypeName = PbDataTools.getLoginTypeTradeName(loginType);
            loginTypeNames.add(loginTypeName);
        }

        int currentIndex = intent.getIntExtra("CurrentLoginTypeIndex", 0);
        boolean bInputNull = intent.getBooleanExtra("InputNull", false);

        adapter = new PbTradeLeiXingAdapter(this, loginTypeNames);
        listView.setAdapter(adapter);
        // When InputNull is true, -1 goes to the adapter instead of the index, so the incoming
        // CurrentLoginTypeIndex (default 0) is ignored.
        if (bInputNull) {
            adapter.setSelection(-1);
        } else {
            adapter.setSelection(currentIndex);
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel text registers this activity as its click listener, so its id is the
        // only one checked.
        if (view.getId() == cancelView.getId()) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();

        // The selection is updated before the result is set, so the tapped row is marked while the
        // screen closes.
        adapter.setSelection(i);
        adapter.notifyDataSetChanged();

        // The position is passed back as is; tapping the second of three rows returns
        // LoginTypeIndex 1.
        bundle.putInt("LoginTypeIndex", i);

        data.putExtras(bundle);

        setResult(50, data);
        finish();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_type_activity);

        initViews();
        loadLoginTypes();

        applyThemeColors();
    }
}
