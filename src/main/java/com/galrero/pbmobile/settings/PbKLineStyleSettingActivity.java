/*
 * Lets the user pick hollow or solid candles for rising (yang) and falling (ying) bars, separately
 * for the white and black themes, through four two-button radio groups tied to keys in the
 * "MySettingConfig" preferences. A two-tab bar chooses which pair of groups is shown, and the page
 * opens on the tab for the current theme. onPreCreated sets the layout, then the header, then the
 * tabs and groups, then the background color. The static readers use the same keys, so callers can
 * ask whether a candle is hollow without creating the activity.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbRadioGrouptwobuttons;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * K线样式设置
 */
public class PbKLineStyleSettingActivity extends PbBaseActivity
{
    /**
     * K线样式
     */
    public static final int HOLLOW = 0;//空心
    /**
     * These are the int values stored under each key; the static readers test only for HOLLOW, so
     * any other stored value reads as solid.
     */
    public static final int SOLID  = 1;//实心

    /**
     * Each group is bound to one preference key; the white pair is shown under the first tab and
     * the black pair under the second, switched by setGroupVisibility.
     */
    public       PbRadioGrouptwobuttons whiteYangGroup;
    public       PbRadioGrouptwobuttons whiteYingGroup;
    public       PbRadioGrouptwobuttons blackYangGroup;
    public       PbRadioGrouptwobuttons blackYingGroup;
    /**
     * 标题
     */
    private TextView  titleView;
    /**
     * 回退
     */
    private ImageView backButton;

    public int getInflated()
    {
        return R.layout.pb_kline_candle_style_setting_activity;
    }

    public int getTitleStringResId()
    {
        return R.string.IDS_KLine_Candle_Style;
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        // The content view must be set before initView, because every view there is looked up by
        // id.
        setContentView(getInflated());
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView()
    {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        // The header views are null-checked because findViewById returns null when the layout has
        // no view with that id.
        if (backButton != null)
        {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(v -> onBackClick(v));
        }

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        if (titleView != null)
        {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getText(getTitleStringResId()));
        }

        // initOtherView creates the tabs and groups before initViewColors paints the page
        // background.
        initOtherView();
        initViewColors();
    }

    /**
     * 设置页面背景色
     */
    private void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_kline_style_setting, "c_4_2");
    }

    /**
     * 按钮点击
     *
     * @param view
     */
    private void onBackClick(View view)
    {
        // The switch has only a default branch, so a click from any view closes the page.
        switch (view.getId())
        {
            default:
                onback();
                break;
        }
    }

    public void onback()
    {
        finish();
    }


    public void initOtherView()
    {
        // The tab layout is not null-checked, unlike the header views, so the layout must contain
        // it.
        final PbTabLayout tabLayout = findViewById(R.id.pb_bottom_tag_tab_layout);
        tabLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));

        final TabLayout.Tab        tab1  = tabLayout.newTab();
        tab1.setCustomView(R.layout.pb_setting_tab_item);
        setTabTitle(tab1, "白色主题");

        final TabLayout.Tab                        tab2         = tabLayout.newTab();
        tab2.setCustomView(R.layout.pb_setting_tab_item);
        setTabTitle(tab2, "黑色主题");
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        // Selecting the first tab shows the white pair and any other tab shows the black pair;
        // reselecting a tab repeats the same steps, so tapping the current tab applies its state
        // again.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                applyStyleVisibility(PbKLineStyleSettingActivity.this, tab == tab1);
                tabLayout.procTabCustomViewChange(tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                // Unselecting only restyles the tab's custom view; group visibility is left to the
                // newly selected tab.
                tabLayout.procTabCustomViewChange(tab.getCustomView(), false);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                PbLog.d("tabsel"," abc " );
                applyStyleVisibility(PbKLineStyleSettingActivity.this, tab == tab1);
                tabLayout.procTabCustomViewChange(tab.getCustomView(), true);
            }
        });

        whiteYangGroup = (PbRadioGrouptwobuttons) findViewById(R.id.pb_white_kline_yang_style);
        // The last argument equals the fallback passed to getInt for the same key in the static
        // readers: SOLID for three keys and HOLLOW only for BlackKlineYangStyle.
        whiteYangGroup.setPrefAtrrs("MySettingConfig", "WhiteKlineYangStyle", HOLLOW, SOLID, SOLID);
        whiteYingGroup = (PbRadioGrouptwobuttons) findViewById(R.id.pb_white_kline_ying_style);
        whiteYingGroup.setPrefAtrrs("MySettingConfig", "WhiteKlineYingStyle", HOLLOW, SOLID, SOLID);

        blackYangGroup = (PbRadioGrouptwobuttons) findViewById(R.id.pb_black_kline_yang_style);
        blackYangGroup.setPrefAtrrs("MySettingConfig", "BlackKlineYangStyle", HOLLOW, SOLID, HOLLOW);
        blackYingGroup = (PbRadioGrouptwobuttons) findViewById(R.id.pb_black_kline_ying_style);
        blackYingGroup.setPrefAtrrs("MySettingConfig", "BlackKlineYingStyle", HOLLOW, SOLID, SOLID);

        // The listener was added after addTab, and TabLayout selects the first tab added without
        // firing that listener, so this block sets the first state by hand. In the black theme,
        // tab2.select() also runs onTabSelected for tab2 and onTabUnselected for tab1.
        if (PbThemeManager.getInstance().isWhiteTheme()) {
            setGroupVisibility(true);
            tabLayout.procTabCustomViewChange(tab1.getCustomView(), true);
            tabLayout.procTabCustomViewChange(tab2.getCustomView(), false);
        } else {
            setGroupVisibility(false);
            tabLayout.procTabCustomViewChange(tab1.getCustomView(), false);
            tabLayout.procTabCustomViewChange(tab2.getCustomView(), true);
            tab2.select();
        }
    }

    private void setTabTitle(TabLayout.Tab tab, String title)
    {
        // The custom view was set just before this call, so getCustomView is non-null, but its
        // layout must contain R.id.tab_text.
        TextView titleText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
        titleText.setText(title);
    }

    /**
     * true shows the white pair and false shows the black pair; the hidden pair uses GONE, so it
     * takes no space in the layout.
     */
    private void setGroupVisibility(boolean flag)
    {
        if (flag) {
            whiteYangGroup.setVisibility(View.VISIBLE);
            whiteYingGroup.setVisibility(View.VISIBLE);
            blackYangGroup.setVisibility(View.GONE);
            blackYingGroup.setVisibility(View.GONE);
        } else {
            whiteYangGroup.setVisibility(View.GONE);
            whiteYingGroup.setVisibility(View.GONE);
            blackYangGroup.setVisibility(View.VISIBLE);
            blackYingGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads WhiteKlineYangStyle with fallback SOLID, or BlackKlineYangStyle with fallback HOLLOW.
     * Example: with nothing stored, isWhite false gives HOLLOW and so true, while isWhite true
     * gives SOLID and so false.
     */
    public static boolean isYangKlineStyleHollow(boolean isWhite)
    {
        int style;
        if (isWhite)
        {
            style = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "WhiteKlineYangStyle", SOLID);
        }
        else
        {
            style = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "BlackKlineYangStyle", HOLLOW);
        }

        return style == HOLLOW;
    }

    /**
     * Both ying keys fall back to SOLID, so with nothing stored this returns false for either
     * theme.
     */
    public static boolean isYingKlienStyleHollow(boolean isWhite)
    {
        int style;
        if (isWhite)
        {
            style = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "WhiteKlineYingStyle", SOLID);
        }
        else
        {
            style = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "BlackKlineYingStyle", SOLID);
        }

        return style == HOLLOW;
    }

    /**
     * Static wrapper that the anonymous tab listener calls with the outer activity instance.
     */
    public static void applyStyleVisibility(PbKLineStyleSettingActivity inst, boolean flag)
    {
        inst.setGroupVisibility(flag);
    }
}
