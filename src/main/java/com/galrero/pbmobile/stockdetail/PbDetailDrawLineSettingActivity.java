/*
 * Settings screen of on/off toggles for which lines the chart draws; each toggle is bound to a
 * boolean in "MySettingConfig" that defaults to true. onPreCreated sets the layout, checks
 * cloud-trade support and then builds the views; the draw-line and zszy toggles are shown only
 * when that support is present. The back key and the header back button both end in
 * finishWithGuide, which marks the zszy guide as shown when that toggle is visible and then closes
 * the screen.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.Pb_toggle_layout;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbDetailDrawLineSettingActivity extends PbBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private Pb_toggle_layout drawLineToggle;
    private Pb_toggle_layout zszyLineToggle;
    private Pb_toggle_layout shapeLineToggle;
    private Pb_toggle_layout holdingLineToggle;
    private Pb_toggle_layout entrustLineToggle;
    /**
     * Set once in onPreCreated from checkCloudTradeSupport(-1, -1); initView reads it to show or
     * hide two toggles.
     */
    public boolean cloudTradeSupported;

    /**
     * The content view must be set before initView looks up views. The
     * cloud-trade flag must be known before that call decides which toggles are visible.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_detail_drawline_setting_activity);

        cloudTradeSupported = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);

        initView();

        applyThemeColors();
    }


    /**
     * Returning true for the back key consumes it, so super never sees it; all other keys go to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                return finishWithGuide();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets up the header and binds each toggle to its "MySettingConfig" key, with true as the
     * default.
     */
    private void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setImageResource(R.drawable.pb_my_setting_back_selector);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> onBackClick(v));

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.hqmenu_drawline_display);
        titleView.setVisibility(View.VISIBLE);

        drawLineToggle = (Pb_toggle_layout) findViewById(R.id.tg_drawline_show);
        drawLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW", true);

        zszyLineToggle = (Pb_toggle_layout) findViewById(R.id.tg_zszyline_show);
        zszyLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_ZSZY_LINE_SHOW", true);
        // The guide flag is kept in a separate "hq_detail_guide" file and defaults to false.
        zszyLineToggle.setGuidePrefAttrs("hq_detail_guide", "pb_detail_drawer_setting_zszy_new", false);
        shapeLineToggle = (Pb_toggle_layout) findViewById(R.id.tg_line_show);
        shapeLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_SHAPE_LINE_SHOW", true);

        // Hidden toggles still have their preference bindings, so their stored values stay
        // unchanged while they are hidden.
        if (cloudTradeSupported) {
            drawLineToggle.setVisibility(View.VISIBLE);
            zszyLineToggle.setVisibility(View.VISIBLE);
        } else {
            drawLineToggle.setVisibility(View.GONE);
            zszyLineToggle.setVisibility(View.GONE);
        }

        holdingLineToggle = (Pb_toggle_layout) findViewById(R.id.tg_ccline_show);
        holdingLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_HOLDING_LINE_SHOW", true);

        entrustLineToggle = (Pb_toggle_layout) findViewById(R.id.tg_wtline_show);
        entrustLineToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_IS_ENTRUST_LINE_SHOW", true);
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbDetailDrawLineSettingActivity.this,
                R.id.ll_drawline_setting, "c_4_2");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbDetailDrawLineSettingActivity.this,
                R.id.ind_drawline_setting_head, "c_2_1");
    }

    private void onBackClick(View view) {
        finishWithGuide();
    }

    /**
     * The guide is marked as shown only when the zszy toggle is visible, which means only with
     * cloud-trade support; the null check covers a call before initView. It returns true so that
     * onKeyDown reports the key as handled.
     */
    private boolean finishWithGuide() {
        if (zszyLineToggle != null && zszyLineToggle.getVisibility() == View.VISIBLE) {
            zszyLineToggle.setGuidePrefShowed();
        }
        finish();
        return true;

    }

}
