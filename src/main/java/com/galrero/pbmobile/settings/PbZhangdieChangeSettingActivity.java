/*
 * Lets the user choose a three-way price type for each of six market keys ("QH", "WP", "XH", "ZQ",
 * "QQ", "OTHERS"), held in PbGlobalData. onPreCreated sets the layout, binds the header and the
 * six three-button groups, applies theme colors and then restores each group's selection from the
 * stored values. Each group's change listener writes the new choice straight back under its own
 * key, so there is no separate save step. Groups whose market code fails isHQSupport are hidden,
 * while the "OTHERS" group has no such check.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.Pb_RadioGroup_three_buttons;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 设置-涨跌设置页面
 */
public class PbZhangdieChangeSettingActivity extends PbBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private Pb_RadioGroup_three_buttons qhSettingGroup;
    private Pb_RadioGroup_three_buttons wpSettingGroup;
    private Pb_RadioGroup_three_buttons xhSettingGroup;
    private Pb_RadioGroup_three_buttons gpSettingGroup;
    private Pb_RadioGroup_three_buttons gpqqSettingGroup;
    private Pb_RadioGroup_three_buttons othersSettingGroup;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_zhangdie_compare_setting_activity);
        initView();
        applyThemeColors();

        // Must come after initView, because it uses the groups bound there.
        restoreSettings();
    }

    private void initView() {

        //先设置头部标签
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        // The back arrow only finishes the activity; the settings are already saved.
        backButton.setOnClickListener((view)->{onBackClick(view);});
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Indicator_ZhangDie);
        titleView.setVisibility(View.VISIBLE);

        //获取各个控件
        qhSettingGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_qh_setting);
        wpSettingGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_wp_setting);
        xhSettingGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_xh_setting);
        gpSettingGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_gp_setting);
        gpqqSettingGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_gpqq_setting);
        othersSettingGroup = (Pb_RadioGroup_three_buttons) findViewById(R.id.pb_rg_zhangdie_others_setting);

        qhSettingGroup.setTextFiled(getString(R.string.IDS_Zhangdie_QH_Setting));
        wpSettingGroup.setTextFiled(getString(R.string.IDS_Zhangdie_WP_Setting));
        xhSettingGroup.setTextFiled(getString(R.string.IDS_Zhangdie_XH_Setting));
        gpSettingGroup.setTextFiled(getString(R.string.IDS_Zhangdie_GP_Setting));
        gpqqSettingGroup.setTextFiled(getString(R.string.IDS_Zhangdie_GPQQ_Setting));
        othersSettingGroup.setTextFiled(getString(R.string.IDS_Zhangdie_OTHERS_Setting));

        // Only the group saved under "ZQ" gets position 1 disabled here.
        gpSettingGroup.setCheckEnable(1,false);

        // Each listener maps the checked position through toPriceTypeIndex and stores it under
        // that group's key as soon as it changes.
        qhSettingGroup.setCheckChangeNotifyListener((checkId)->{
            saveQhPriceType(checkId);
        });
        wpSettingGroup.setCheckChangeNotifyListener((checkId)->{
           saveWpPriceType(checkId);
        });
        xhSettingGroup.setCheckChangeNotifyListener((checkId) -> {
            saveXhPriceType(checkId);
        });
        gpSettingGroup.setCheckChangeNotifyListener((checkId) -> {
            saveZqPriceType(checkId);
        });
        gpqqSettingGroup.setCheckChangeNotifyListener((checkId) -> {
            saveQqPriceType(checkId);
        });
        othersSettingGroup.setCheckChangeNotifyListener((checkId)->{
            saveOthersPriceType(checkId);
        });

        //根据当前支持的行情市场
        if(!PbGlobalData.getInstance().isHQSupport("9")){
            wpSettingGroup.setVisibility(View.GONE);
        }
        if(!PbGlobalData.getInstance().isHQSupport("8")){
            qhSettingGroup.setVisibility(View.GONE);
        }
        if(!PbGlobalData.getInstance().isHQSupport("10")){
            xhSettingGroup.setVisibility(View.GONE);
        }
        if(!PbGlobalData.getInstance().isHQSupport("0")){
            gpSettingGroup.setVisibility(View.GONE);
        }
        if(!PbGlobalData.getInstance().isHQSupport("6")){
            gpqqSettingGroup.setVisibility(View.GONE);
        }

    }

    private void onBackClick(View v) {
        finish();
    }

    private void applyThemeColors(){
        // The page background uses "c_4_2" and the header uses "c_2_1".
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_zhangdie_setting_ll,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ind_zhangdie_setting_head,"c_2_1");
    }

    private void saveQhPriceType(int checkId) {
        PbGlobalData.getInstance().setZDPriceType("QH", toPriceTypeIndex(checkId));
    }

    private void saveWpPriceType(int checkId) {
        PbGlobalData.getInstance().setZDPriceType("WP", toPriceTypeIndex(checkId));
    }

    private void saveXhPriceType(int checkId) {
        PbGlobalData.getInstance().setZDPriceType("XH", toPriceTypeIndex(checkId));
    }

    private void saveZqPriceType(int checkId) {
        PbGlobalData.getInstance().setZDPriceType("ZQ", toPriceTypeIndex(checkId));
    }

    private void saveQqPriceType(int checkId) {
        PbGlobalData.getInstance().setZDPriceType("QQ", toPriceTypeIndex(checkId));
    }

    private void saveOthersPriceType(int checkId) {
        PbGlobalData.getInstance().setZDPriceType("OTHERS", toPriceTypeIndex(checkId));
    }

    /**
     * Maps a checked position to a stored type: 0 gives 0, 2 gives 2, and every other value,
     * including 1 or an unexpected -1, gives 1.
     */
    private int toPriceTypeIndex(int checkId) {
        int index = 1;
        switch (checkId) {
            case 0:
                index = 0;
                break;
            case 2:
                index = 2;
                break;
        }
        return index;
    }

    /**
     * Only flags 0, 1 and 2 change the selection; any other stored value leaves the group as the
     * widget set it up.
     */
    private void restoreGroupSelection(Pb_RadioGroup_three_buttons group_three_buttons, int flag) {
        switch (flag) {
            case 0:
                group_three_buttons.setSelection(0);
                break;
            case 1:
                group_three_buttons.setSelection(1);
                break;
            case 2:
                group_three_buttons.setSelection(2);
                break;
        }

    }

    /**
     * Reads each key's stored type and selects the matching button, in the same key-to-group
     * pairing that the listeners use for saving.
     */
    private void restoreSettings() {
        restoreGroupSelection(qhSettingGroup, PbGlobalData.getInstance().getZDPriceType("QH"));
        restoreGroupSelection(wpSettingGroup, PbGlobalData.getInstance().getZDPriceType("WP"));
        restoreGroupSelection(xhSettingGroup, PbGlobalData.getInstance().getZDPriceType("XH"));
        restoreGroupSelection(gpSettingGroup, PbGlobalData.getInstance().getZDPriceType("ZQ"));
        restoreGroupSelection(gpqqSettingGroup, PbGlobalData.getInstance().getZDPriceType("QQ"));
        restoreGroupSelection(othersSettingGroup, PbGlobalData.getInstance().getZDPriceType("OTHERS"));


    }
}
