/*
 * Lets the user pick how many sub-views to show, from "0" up to the number of selected sub-indexes
 * but at most "3". The choice is stored as text under "portrait_sub_view_num" in
 * "MySettingConfig". onPreCreated sets the layout, finds the views, builds the list and applies
 * theme colours, in that order. A tap on a new row saves the number and returns it, clamped to
 * PbFFConstants.getMaxSubViewNum(), with RESULT_OK; a tap on the current row returns
 * RESULT_CANCELED. Every exit goes through saveGuideAndFinish, which marks the zero-sub-view hint
 * as seen.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSubViewSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Intent extra that carries the chosen count as an int.
     */
    public static final String SUB_VIEW_NUM_SELECTION = "subview_num_selection";

    private ImageView backButton;
    private TextView titleText;
    private ListView listView;        // 副图数目列表
    private PbNameMiddleAdapter subViewAdapter;

    // 可选的副图数目
    private ArrayList<String>subViewNames;

    private void initViews() {
        titleText = (TextView)findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_SubView_Setting);
        titleText.setVisibility(View.VISIBLE);

        backButton = (ImageView)findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through finishFromBack so the hint flag is saved as on the other exits.
                finishFromBack(PbSubViewSettingActivity.this);
            }
        });

        listView = (ListView)findViewById(R.id.lv_jy_type);
    }


    //apply theme colors
    private void initViewColors(){
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rl_login_trade_type_choose,"c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_jy_type_title,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.divider_jylx,"c_4_12");
    }

    private void setupList() {
        String subViewNum = getSubViewNum();
        // With 2 selected sub-indexes the list is "0","1","2"; with 5 it is capped at four
        // entries, "0" to "3". maxSubViewNum must be at least 0 so the list has a first entry.
        int maxSubViewNum = PbIndexManager.getInstance().getSelectedSubIndexNum();
        String subViewNums[] = {"0", "1", "2", "3"};

        int subViewNumAmount = Math.min(maxSubViewNum + 1, 4);
        subViewNames = new ArrayList<>();
        for (int i = 0; i < subViewNumAmount; i++) {
            subViewNames.add(subViewNums[i]);
        }

        int index = subViewNames.indexOf(subViewNum);       // 副图数目
        // For example, a stored "3" when only "0" and "1" are offered is replaced by "0", and "0"
        // is saved.
        if( index == -1 ) {     // 超出范围时重置为第一项
            index = 0;
            setSubViewNum(subViewNames.get(0));
        }
        subViewAdapter = new PbNameMiddleAdapter(this, subViewNames);
        subViewAdapter.setSelection(index);

        // 是否已看过0副图的新功能提示
        boolean bZeroNewFunRemind = PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide",
                "pb_detail_drawer_setting_zero_sub_new", false);
        // The hint shows until this flag is set, and saveGuideAndFinish sets it on every exit, so
        // the hint appears only until the screen is first left.
        subViewAdapter.setbZeroNewFunRemind(!bZeroNewFunRemind);

        listView.setAdapter(subViewAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Stores the text as listed, not the clamped value returned in the intent.
     */
    public void setSubViewNum(String num) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "portrait_sub_view_num", num);
    }

    /**
     * Falls back to PbFFConstants.getDefaultSubViewNum() as text when nothing is stored. The
     * method is static so other screens can read the same setting.
     */
    public static String getSubViewNum()
    {
        String subViewNum = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "portrait_sub_view_num", String.valueOf(PbFFConstants.getDefaultSubViewNum()));
        return subViewNum;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int curSelection = subViewAdapter.getSelection();
        if (curSelection != position) {
            String selectedString = subViewNames.get(position);
            // Only the "0" entry contains that character, so this runs when zero is chosen. It
            // also saves true under the key String.valueOf(15) in "hq_detail_guide".
            if (selectedString.contains("0") ) {
                subViewAdapter.setbZeroNewFunRemind(false);
                PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide",
                        String.valueOf(15),
                        true);
            }
            subViewAdapter.setSelection(position);      // 更改UI
            subViewAdapter.notifyDataSetChanged();

            setSubViewNum(selectedString);      // 保存

            Intent intent = new Intent();       // 返回选中的副图数目
            // The text is parsed back to an int, negatives are raised to 0 and values above
            // getMaxSubViewNum() are capped; for example, "3" with a maximum of 2 returns 2.
            int selectNum = PbSTD.StringToInt(subViewNames.get(position));
            selectNum = selectNum >= 0 ? selectNum : 0;
            intent.putExtra(SUB_VIEW_NUM_SELECTION, selectNum > PbFFConstants.getMaxSubViewNum() ? PbFFConstants.getMaxSubViewNum() : selectNum);
            setResult(Activity.RESULT_OK, intent);
        } else {
            // Tapping the row that is already selected changes nothing and reports a cancel.
            setResult(Activity.RESULT_CANCELED);
        }

        saveGuideAndFinish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) after saving the hint flag and finishing, so the
        // default back handling does not also run.
        if (keyCode== KeyEvent.KEYCODE_BACK) {
            return saveGuideAndFinish();
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        initViews();
        setupList();

        initViewColors();
    }

    /**
     * Marks the zero-sub-view hint as seen before finishing, and returns true so key handlers can
     * pass it on as their consumed result.
     */
    private boolean saveGuideAndFinish() {
        PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide",
                "pb_detail_drawer_setting_zero_sub_new",
                true);

        finish();

        return true;
    }

    /**
     * Static bridge used by the back-arrow listener.
     */
    public static boolean finishFromBack(PbSubViewSettingActivity thiz) {
        return thiz.saveGuideAndFinish();
    }
}
