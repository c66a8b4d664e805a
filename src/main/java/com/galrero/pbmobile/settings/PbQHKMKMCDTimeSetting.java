/*
 * Lets the user pick a cancel time from the values in PbQHTradeSettingFragment.CDTimesKMKM and
 * stores the choice as an int under KJFS_ZDCD_TIME_QH_NEW in MySettingConfig. loadTimeList turns
 * each value into a label and highlights the row whose label matches the stored value. onItemClick
 * maps the tapped row back to its value and saves it.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbQHKMKMCDTimeSetting extends PbBaseActivity
        implements AdapterView.OnItemClickListener {
    private List<String> timeLabels;
    private ArrayList<String> timeList;
    private PbNameMiddleAdapter timeAdapter;
    private TextView titleView;
    private ImageView backButton;
    private ListView timeListView;

    private void initViewColors() {
        ///设置主题
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_qh_trade_kmkm_cd_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_kmkm_cd_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }

    private void initViews() {
        // 顶部标题栏
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_QH_Trade_KMKM_CD_TIME);
        titleView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 列表
        timeListView = (ListView) findViewById(R.id.lv_kmkm_cd);
    }

    /**
     * The stored value is matched by its label, not by its number. When no row has that label, a
     * toast reports it, the row labelled as 0 is selected and 0 is saved; if no value formats like
     * 0, the index stays -1. For example, a stored 7 with no 7 among the values shows the toast
     * and falls back to "无".
     */
    private void loadTimeList() {
        ArrayList<String> timeList = new ArrayList<String>();

        for (int defaultCDTime : PbQHTradeSettingFragment.CDTimesKMKM) {
            String item = getFormatedTimeString(defaultCDTime);
            timeList.add(item);
        }

        int timeSettingStored = getSavedTimeValue();
        String selectedContent = getFormatedTimeString(timeSettingStored);
        int matchedIndex = timeList.indexOf(selectedContent);
        if (matchedIndex == -1) {
            String fallbackContent = getFormatedTimeString(0);
            Toast.makeText(this, "未知的撤单时间设置:" + timeSettingStored
                    + "\n" + "已设置为当前版本默认值:" + fallbackContent, Toast.LENGTH_SHORT).show();
            matchedIndex = timeList.indexOf(fallbackContent);
            saveTimeValue(0);
        }

        timeAdapter = new PbNameMiddleAdapter(this, timeList, true);
        timeAdapter.setSelection(matchedIndex);
        timeListView.setAdapter(timeAdapter);
        timeListView.setOnItemClickListener(this);
    }

    private int getSavedTimeValue() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "KJFS_ZDCD_TIME_QH_NEW", 0);
    }

    /**
     * Zero and negative values read "无"; any other value becomes a count of seconds, so 5 gives
     * "5秒".
     */
    public String getFormatedTimeString(int timeValue) {
        if (timeValue <= 0) {
            return "无";
        }

        String fmt = "%d秒";
        return String.format(fmt, timeValue);
    }

    /**
     * Rows are built in array order, so a row position is an array index; positions past the end
     * give 0.
     */
    public int getTimeValue(int selectedSpinnerIndex) {
        if (selectedSpinnerIndex >= PbQHTradeSettingFragment.CDTimesKMKM.length) {
            return 0;
        }
        return PbQHTradeSettingFragment.CDTimesKMKM[selectedSpinnerIndex];
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight is updated and redrawn before the value is saved.
        timeAdapter.setSelection(position);
        timeAdapter.notifyDataSetChanged();
        int selectedValue = getTimeValue(position);
        saveTimeValue(selectedValue);
    }


    @Override
    public void onPreCreated() {
        // initViews must find timeListView before loadTimeList attaches the adapter; colours are
        // applied last, over the inflated layout.
        super.onPreCreated();
        setContentView(R.layout.pb_trade_qh_kmkm_cdtime_activity);
        initViews();
        loadTimeList();
        initViewColors();
    }

    private void saveTimeValue( int selectedValue ) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "KJFS_ZDCD_TIME_QH_NEW", selectedValue);
    }

}
