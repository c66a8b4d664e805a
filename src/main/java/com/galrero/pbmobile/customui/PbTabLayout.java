/*
 * A TabLayout whose tabs use a custom view, made of a text and a bottom indicator, colored by
 * theme color keys. Each addTabLayout form rebuilds all tabs from a list of titles, tags each tab
 * with its index, and installs one selection listener. That listener recolors tabs through
 * procTabCustomViewChange and reports the tab and its index to the caller's onTabSelected. The
 * five-argument form can treat the last tab as an action that reports taps without moving the
 * highlight. onScrollChanged tells OnScrollChangedListener whether the strip sits at the left
 * edge, the right edge or in between.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.galrero.pbmobile.R;

import java.util.ArrayList;

public class PbTabLayout extends TabLayout {

    /**
     * Theme key for the text and indicator of tabs that are not selected; the key is read again on
     * each selection change.
     */
    public String mTextColorTheme;
    /**
     * Theme key for the selected tab's text and indicator; setThemeColorString called after
     * building changes only later recolorings.
     */
    public String mIndicatorColorTheme;

    /**
     * The tab that currently carries the highlight in the five-argument form; this can differ from
     * TabLayout's own selection when the special last tab was tapped.
     */
    public TabLayout.Tab mSelectedTab;
    private onTabSelected mTabSelectedListener;
    private OnScrollChangedListener mScrollListener;

    public PbTabLayout(Context context) {
        super(context);

        initThemeColors();
    }

    public PbTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThemeColors();
    }

    public PbTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThemeColors();
    }

    private void initThemeColors() {
        mTextColorTheme = "c_1_6";
        mIndicatorColorTheme = "c_brand_1";
    }

    /**
     * Reads the field at call time, so the built-in listener always notifies whatever callback is
     * set when a tab is selected.
     */
    public static onTabSelected getTabSelectedListener(PbTabLayout tabLayout) {
        return tabLayout.mTabSelectedListener;
    }

    /**
     * Tab 0 is colored as selected by hand. Listeners are cleared before the tabs are added, so
     * the automatic selection of the first added tab fires no callback.
     */
    public void addTabLayout(ArrayList<String> titleList, int paddingLR, final onTabSelected maddTabSelected) {
        removeAllTabs();
        clearOnTabSelectedListeners();
        setOnTabSelected(maddTabSelected);

        int titleCount = titleList.size();
        for (int i = 0; i < titleCount; i++) {
            Tab tab = this.newTab();
            tab.setTag(i);
            // The int is used as the layout resource ID for the tab's custom view, which has to
            // contain tab_text and tab_bottom_indicator.
            tab.setCustomView(paddingLR);
            View cusTabView = tab.getCustomView();
            if (cusTabView != null) {
                PbTextView textview = (PbTextView) cusTabView.findViewById(R.id.tab_text);
                textview.setText(titleList.get(i));
                PbThemeView bottomLineView = (PbThemeView) cusTabView.findViewById(R.id.tab_bottom_indicator);
                if (i == 0) {
                    bottomLineView.setVisibility(VISIBLE);
                    bottomLineView.setBgColor(mIndicatorColorTheme);
                    textview.setPbTextColor(mIndicatorColorTheme);
                } else {
                    bottomLineView.setVisibility(INVISIBLE);
                    bottomLineView.setBgColor(mTextColorTheme);
                    textview.setPbTextColor(mTextColorTheme);
                }
                addTab(tab);
            }
        }

        // Recolors the newly selected tab and the unselected one, then reports the index stored in
        // the tag; a reselection does nothing.
        OnTabSelectedListener tabSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                procTabCustomViewChange(tab.getCustomView(), true);
                if (getTabSelectedListener(PbTabLayout.this) != null) {
                    getTabSelectedListener(PbTabLayout.this).onSelected(tab, (Integer) tab.getTag());
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                procTabCustomViewChange(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        clearOnTabSelectedListeners();
        addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) tabSelectedListener);
    }

    public void addTabLayout(ArrayList<String> titleList, int paddingLR, final onTabSelected maddTabSelected, int defaultSelectedIndex) {
        addTabLayout(titleList, paddingLR, maddTabSelected, defaultSelectedIndex, false);
    }

    /**
     * The listener is installed before the tabs are added, so adding the default tab selected
     * fires onTabSelected and calls the caller's callback during the build. If
     * defaultSelectedIndex is out of range, no tab is selected.
     */
    public void addTabLayout(ArrayList<String> titleList, int paddingLR, final onTabSelected maddTabSelected, int defaultSelectedIndex, boolean isLastTabSpecial) {
        removeAllTabs();

        OnTabSelectedListener tabSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // When the special last tab is selected, the highlight stays on mSelectedTab, but
                // the callback still runs below.
                if (!isLastTabSpecial || getSelectedTabPosition() != getTabCount() - 1) {
                    if (mSelectedTab != null) {
                        procTabCustomViewChange(mSelectedTab.getCustomView(), false);
                    }
                    procTabCustomViewChange(tab.getCustomView(), true);
                    mSelectedTab = tab;
                }
                maddTabSelected.onSelected(tab, (Integer) tab.getTag());
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (!isLastTabSpecial || getSelectedTabPosition() != getTabCount() - 1) {
                    procTabCustomViewChange(tab.getCustomView(), false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A repeated tap on the special last tab reports it again, so the tab acts like a
                // button on every tap.
                if (isLastTabSpecial && getSelectedTabPosition() == getTabCount() - 1) {
                    maddTabSelected.onSelected(tab, (Integer) tab.getTag());
                }
            }
        };
        clearOnTabSelectedListeners();
        addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) tabSelectedListener);

        int titleCount = titleList.size();
        for (int i = 0; i < titleCount; i++) {
            Tab tab = this.newTab();
            tab.setTag(i);
            tab.setCustomView(paddingLR);
            View cusTabView = tab.getCustomView();
            if (cusTabView != null) {
                PbTextView textview = (PbTextView) cusTabView.findViewById(R.id.tab_text);
                textview.setText(titleList.get(i));
                PbThemeView bottomLineView = (PbThemeView) cusTabView.findViewById(R.id.tab_bottom_indicator);
                if (i == defaultSelectedIndex) {
                    addTab(tab, true);
                    bottomLineView.setVisibility(VISIBLE);
                    bottomLineView.setBgColor(mIndicatorColorTheme);
                    textview.setPbTextColor(mIndicatorColorTheme);
                    mSelectedTab = tab;
                } else {
                    addTab(tab, false);
                    bottomLineView.setVisibility(INVISIBLE);
                    bottomLineView.setBgColor(mTextColorTheme);
                    textview.setPbTextColor(mTextColorTheme);
                }

            }
        }
    }

    /**
     * The edges are detected from the scroll offset: with a 1200 px strip child, a 400 px view and
     * scrollX 800, 800 + 400 = 1200, so the strip is at its right edge.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mScrollListener != null) {
            if (getScrollX() == 0) {
                //滚动到左边界
                mScrollListener.onScrollToLeftEdge();
            } else {
                View childView = getChildAt(0);
                if (childView != null && childView.getMeasuredWidth() == getScrollX() + getWidth()) {
                    //滚动到右边界
                    mScrollListener.onScrollToRightEdge();
                } else {
                    mScrollListener.onScrollToMiddle();
                }
            }
        }
    }

    /**
     * Both lookups assume the view was made with the tab layout that holds tab_text and
     * tab_bottom_indicator. Selected tabs use the indicator key, and others hide the indicator and
     * use the text key.
     */
    public void procTabCustomViewChange(View selectedView, boolean isSelected) {
        if (selectedView == null) {
            return;
        }
        PbTextView textview = (PbTextView) selectedView.findViewById(R.id.tab_text);
        PbThemeView bottomLineView = (PbThemeView) selectedView.findViewById(R.id.tab_bottom_indicator);
        if (isSelected) {
            bottomLineView.setVisibility(VISIBLE);
            bottomLineView.setBgColor(mIndicatorColorTheme);
            textview.setPbTextColor(mIndicatorColorTheme);
        } else {
            bottomLineView.setVisibility(INVISIBLE);
            bottomLineView.setBgColor(mTextColorTheme);
            textview.setPbTextColor(mTextColorTheme);
        }
    }

    /**
     * Selects the tab 100 ms later through the view's message queue, so the installed listener
     * runs then rather than during this call.
     */
    public void setTapSelected(final int position) {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                getTabAt(position).select();
            }
        }, 100);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mScrollListener = listener;
    }

    public void setOnTabSelected(onTabSelected maddTabSelected) {
        mTabSelectedListener = maddTabSelected;
    }

    public void setThemeColorString(String textColorTheme, String indicatorColorTheme) {
        mTextColorTheme = textColorTheme;
        mIndicatorColorTheme = indicatorColorTheme;
    }

    public interface OnScrollChangedListener {
        void onScrollToLeftEdge();  //滚动到头

        void onScrollToRightEdge();   //滚动到尾

        void onScrollToMiddle();        //滚动到中间
    }

    public interface onTabSelected {
        void onSelected(Tab tab, int position);
    }
}
