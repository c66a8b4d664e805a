/*
 * Shows an option picker with two header tabs, each backed by a fragment swapped into the same
 * container: an all-options list and a PbQQTradeSelectSelfStockFragment. onPreCreated sets the
 * layout, then initViews wires the back button and tab group and adds the all-options fragment,
 * and applyThemeColors paints two view backgrounds. onCheckedChanged replaces the container's
 * fragment and recolors the tab labels on each tab change.
 */
package com.galrero.pbmobile.trade;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.PbQQSelectAllFragment;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * <p>Description: 交易 期权 自选股选择</p>
 */
public class PbQQTradeOptionSelectActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView backImage;
    private RadioGroup headerGroup;
    private RadioButton tradeRadio;
    private RadioButton licaiRadio;
    private FragmentManager fragmentManager;
    /**
     * Holds the last all-options fragment created; the other tab's fragment is not kept in a
     * field.
     */
    private PbQQSelectAllFragment optionFragment;

    /**
     * Colors are looked up by theme color id and applied to the views with these ids, so this must
     * run after setContentView.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_qq_select, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.include_option_select_head, "c_2_1");
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);
        headerGroup = (RadioGroup) findViewById(R.id.rgroup_public_head_jiaoyi_licai);
        // The listener is attached before the first tab is checked below, so that check can reach
        // onCheckedChanged.
        headerGroup.setOnCheckedChangeListener(this);
        headerGroup.setVisibility(View.VISIBLE);
        tradeRadio = (RadioButton) findViewById(R.id.rb_trade_or_all);
        tradeRadio.setText(getResources().getString(R.string.IDS_QuanBu));
        licaiRadio = (RadioButton) findViewById(R.id.rb_licai_or_mystock);
        licaiRadio.setText(getResources().getString(R.string.IDS_ZiXuan));
        // In the black theme both labels use pb_color15; otherwise the selected all-options tab
        // uses pb_color1 and the other tab pb_color15, the same scheme that onCheckedChanged
        // reapplies.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            tradeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            licaiRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            tradeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            licaiRadio.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            tradeRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            licaiRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            tradeRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            licaiRadio.setTextColor(getResources().getColor(R.color.pb_color15));
        }

        fragmentManager = getSupportFragmentManager();
        optionFragment = new PbQQSelectAllFragment();
        // setTrade(true) is set on each PbQQSelectAllFragment created here and in
        // onCheckedChanged.
        optionFragment.setTrade(true);
        // If the all-options button is not already checked, checking it right after this fires
        // onCheckedChanged, which replaces the fragment just added with a fresh one.
        fragmentManager.beginTransaction().add(R.id.trade_option_list_framelayout, optionFragment).commit();
        ((RadioButton)headerGroup.findViewById(R.id.rb_trade_or_all)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab change builds a new fragment and uses replace, so the previous list is removed
        // rather than stacked, and switching back to the first tab gives a new
        // PbQQSelectAllFragment instead of the earlier one.
        if (checkedId == R.id.rb_trade_or_all) {
            optionFragment = new PbQQSelectAllFragment();
            optionFragment.setTrade(true);
            fragmentManager.beginTransaction().replace(R.id.trade_option_list_framelayout, optionFragment).commit();
            if (PbThemeManager.getInstance().isBlackTheme()) {
                tradeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                licaiRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                tradeRadio.setTextColor(getResources().getColor(R.color.pb_color1));
                licaiRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            }
        } else if (checkedId == R.id.rb_licai_or_mystock) {
            PbQQTradeSelectSelfStockFragment fragment = new PbQQTradeSelectSelfStockFragment();
            fragmentManager.beginTransaction().replace(R.id.trade_option_list_framelayout, fragment).commit();
            if (PbThemeManager.getInstance().isBlackTheme()) {
                tradeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                licaiRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                tradeRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                licaiRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must come first, because initViews and applyThemeColors both find views by
        // id.
        setContentView(R.layout.pb_trade_qq_option_select_activity);
        initViews();
        applyThemeColors();
    }
}
