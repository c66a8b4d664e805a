/*
 * Shows a navigation page whose header holds a row of at most five tab buttons built from the GMU
 * config "tab" array, and switches a content container between the pages opened for each tab's
 * action. onInitPage parses the tabs and colors, onCreateContentView builds the container and
 * takes the header buttons, and onVisible builds the buttons, highlights mCurrentPageIndex and
 * shows or opens that tab's page. A click runs mOnClickListener, then onHeaderButtonClick, which
 * hides the old page and shows or opens the new one. Pages are kept in mPageList under getPageId()
 * + class name + "." + title, and AppConfig values and a local broadcast drive the red badges.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.buryingPoint.InformationCollection;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.UserManager;
import com.wellebex.gmubase.utils.ResUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题栏为页签按钮的导航页面
 */
public class NavigationFragment extends PageBaseFragment {
    // 页面切换容器
    private LinearLayout mContent;
    /**
     * Header from getHeader(); onVisible puts mBtnContainer into its custom title area, and
     * onCreateContentView caches its back and side buttons.
     */
    private NavBarLayout mHeader;
    private LinearLayout mBtnContainer;
    private Button mBackBtn;
    private Button mLeftBtn1;
    private Button mLeftBtn2;
    private Button mRightBtn1;
    private Button mRightBtn2;

    // 页面列表
    private HashMap<String, Fragment> mPageList;

    // 全部标题
    private String[] mTitles;

    // 全部标题对应的action地址
    private String[] mActions;

    private LinearLayout mainLayout;

    // 当前页码,默认显示第一个
    private int mCurrentPageIndex = 0;

    //暂存的点击的位置，防止没有登录所定义的
    private int PageIndex = -1;

    /**
     * Drawables made by createBackground: a bordered frame for the whole button row, and fills
     * with rounded outer corners for the selected first and last tab. While they are null,
     * changeBtnStatus falls back to drawable resources.
     */
    private GradientDrawable mBtnContainerBg;
    private GradientDrawable mLeftSelectBg;
    private GradientDrawable mRightSelectBg;

    /**
     * Key of the page shown by onVisible, built as getPageId() + class name + "." + current title,
     * the same form used for mPageList keys everywhere else.
     */
    private String pageid;

    /**
     * Created once by register and reused; onDestroy unregisters it.
     */
    private RedpointBroadcastReceiver redpointBroadcastReceiver;

    //按钮的红点提示元素
    private BadgeRedView mRedPointView[];

    //gmu配置的BAR
    private JSONArray mNaviButtonConfig;

    /**
     * Screen density, which stays 1 until onCreateContentView reads it. Every dp size here is
     * multiplied by it, e.g. the 34 dp button height becomes 102 px at density 3.
     */
    private float DP = 1;
    //按钮被选中时的字体颜色（默认深灰色）SELECTTEXTC、默认的字体颜色（默认白色）、选中背景的颜色（默认纯白色）
    private int SELECTTEXTC = Color.DKGRAY, DEFAULTTEXTC = Color.WHITE, TINTBGC = Color.WHITE;

    /**
     * True until onVisible first reopens a login-gated tab for a logged-in user; after that,
     * onVisible reuses that tab's stored page instead of opening it again.
     */
    private Boolean flagShowPage = true;


    /**
     * ------------------------------------------------生命周期方法开始---------------------------------------------------
     */

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHeader = getHeader();
        // Tab pages are opened with this view's generated id as "containerId", so the id must be
        // set before onVisible or a tab click runs.
        mContent = new LinearLayout(getActivity());
        mContent.setId(ResUtil.generateId());
        // 页面切换容器
        mainLayout = (LinearLayout) inflater.inflate(R.layout.hlgb_navigation_fr, null);
        mBtnContainer = new LinearLayout(getActivity());
        // Badge views indexed like the tab buttons; entries persist when initButtons rebuilds the
        // buttons.
        mRedPointView = new BadgeRedView[6];
        mBtnContainer.setBackgroundResource(R.drawable.simulation_headerbg);
        mBtnContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Clickable header and row consume touches that miss a tab button.
        mHeader.setClickable(true);
        mBtnContainer.setClickable(true);
        LinearLayout.LayoutParams mLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.weight = 1;
        // Weight 1 lets the page container take the leftover space along the inflated layout's
        // orientation.
        mainLayout.addView(mContent,mLayoutParams);
        DP = getResources().getDisplayMetrics().density;
        mBackBtn = mHeader.getBackBtn();
        mLeftBtn1 = mHeader.getLeftBtn1();
        mLeftBtn2 = mHeader.getLeftBtn2();
        mRightBtn1 = mHeader.getRightBtn1();
        mRightBtn2 = mHeader.getRightBtn2();

        return mainLayout;
    }

    /**
     * Reacts to the "change.navi.redpoint" local broadcast when AppConfig "showbadge" contains
     * "_": it rebuilds the buttons, re-highlights the current tab, then records this page id under
     * "pageidForbadge" + first title so onVisible repeats the rebuild. The text after the last "_"
     * is parsed, e.g. "tab_2" gives 2; a suffix that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    public class RedpointBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("change.navi.redpoint")) {
                if (AppConfig.getConfig("showbadge") != null && !TextUtils.isEmpty(AppConfig.getConfig("showbadge")) && AppConfig.getConfig("showbadge").contains("_")) {
                    initButtons(mNaviButtonConfig, Integer.parseInt(AppConfig.getConfig("showbadge").substring(AppConfig.getConfig("showbadge").lastIndexOf("_") + 1)));
                    changeBtnStatus(mCurrentPageIndex);
                    AppConfig.setConfig("pageidForbadge" + mTitles[0], getPageId());
                }
            }
        }
    }

    /**
     * View对象中的OnClickListener接口的实现类
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the tab index set in initButtons; it indexes mTitles and mActions.
            Integer index = (Integer) v.getTag();
            final String title = mTitles[index];
            // onHeaderButtonClick below must run while mCurrentPageIndex still names the old tab,
            // since it uses that index to unhighlight and hide the old page; the index is updated
            // only afterwards.
            final String action = mActions[index];
            // title 用于组成pageid
            onHeaderButtonClick(v, index, title, action);

            //假如没有登录就点击按钮
            if (!UserManager.userHasLogin() && GmuManager.getInstance().getMainGmuConfig().getConfig().has("requireLoginGmuArray")) {
                try {
                    Boolean flag = true;
                    for (int i = 0; i < GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").length(); i++) {
                        // Only a tab whose action contains no required-login entry becomes current
                        // here when the user is not logged in. A gated tab is made current by
                        // onHeaderButtonClick, which also stores the index in PageIndex for
                        // onMessage to apply after login.
                        if (mActions[index].contains(GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString())) {
                            flag = false;
                        }
                    }
                    if (flag) {
                        mCurrentPageIndex = index;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // When logged in, or when no gating list is configured, the clicked tab becomes
                // current, e.g. clicking the third button sets mCurrentPageIndex to 2.
                mCurrentPageIndex = index;
            }
        }
    };

    /**
     * 改变按钮的样式颜色等
     *
     * @param index
     */
    private void changeBtnStatus(int index) {
        // Clears the highlight from the button at mCurrentPageIndex and highlights the one at
        // index, so callers must call it before updating mCurrentPageIndex. Calling it with index
        // equal to mCurrentPageIndex just reapplies the highlight.
        try {
            if (mBtnContainer == null) {
                return;
            }
            RelativeLayout btn = (RelativeLayout) mBtnContainer.getChildAt(mCurrentPageIndex);
            TextView tv;
            if (btn != null) {
                // A button's first child is either the TextView itself or a FrameLayout whose
                // first child is the TextView; both shapes are handled.
                if (btn.getChildAt(0) instanceof TextView) {
                    tv = (TextView) btn.getChildAt(0);
                    if (tv != null) {
                        // 去除背景
                        btn.setBackgroundDrawable(null);
                        tv.setTextColor(DEFAULTTEXTC);
                    }
                } else {
                    tv = (TextView) ((FrameLayout) btn.getChildAt(0)).getChildAt(0);
                    if (tv != null) {
                        // 去除背景
                        btn.setBackgroundDrawable(null);
                        tv.setTextColor(DEFAULTTEXTC);
                    }
                }
            }
            btn = (RelativeLayout) mBtnContainer.getChildAt(index);
            // The first tab gets a left-rounded fill, the last tab a right-rounded fill, and
            // middle tabs a plain TINTBGC fill. With a single tab, index 0 takes the left shape.
            if (btn != null) {
                // 设置背景
                if (index == 0) {
                    if (mLeftSelectBg == null) {
                        btn.setBackgroundResource(R.drawable.simulation_headerbtnbgleft);
                    } else {
                        btn.setBackgroundDrawable(mLeftSelectBg);
                    }
                } else if (index == mBtnContainer.getChildCount() - 1) {
                    if (mRightSelectBg == null) {
                        btn.setBackgroundResource(R.drawable.simulation_headerbtnbgright);
                    } else {
                        btn.setBackgroundDrawable(mRightSelectBg);
                    }
                } else {
                    btn.setBackgroundDrawable(new ColorDrawable(TINTBGC));
                }
                if (btn.getChildAt(0) instanceof TextView) {
                    tv = (TextView) btn.getChildAt(0);
                    tv.setTextColor(SELECTTEXTC);
                } else {
                    tv = (TextView) ((FrameLayout) btn.getChildAt(0)).getChildAt(0);
                    tv.setTextColor(SELECTTEXTC);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a ClassCastException from an unexpected child layout, is only
            // logged, which can leave the highlight partly applied.
            e.printStackTrace();
        }
    }

    /**
     * Runs from onInVisible so no tab page stays shown while this page is hidden. Null map values
     * are skipped, and the transaction is committed even when nothing was hidden.
     */
    private void hideAllFragments() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction mFt = manager.beginTransaction();
        if (mPageList != null) {
            // Every tab page recorded in the map is hidden, whichever tabs were opened.
            for (Fragment mCurrentFragment : mPageList.values()) {
                if (mCurrentFragment != null) {
                    mFt.hide(mCurrentFragment);
                }
            }
        }
        mFt.commit();
    }

    /**
     * 解析Gmu配置文件
     */
    private JSONArray parserGmuConfig() {
        // Returns the "tab" array or null. A missing "tab" key throws before keyArr is set, so the
        // catch returns null and no colors are read.
        JSONArray keyArr = null;
        try {
            if (mGmuConfig == null) {
                return keyArr;
            }

            keyArr = mGmuConfig.getConfig().getJSONArray("tab");

            // 解析style
            JSONObject style = mGmuConfig.getStyle();
            if (style == null) {
                return keyArr;
            }
            // 解析head
            if (style.has("head")) {
                JSONObject head = style.optJSONObject("head");
                if (head != null) {
                    // 背景色
                    if (head.has("tintColor")) {
                        // Color.parseColor throws IllegalArgumentException on an unknown color
                        // string. The catch then skips the remaining colors and the backgrounds,
                        // but the tab array is still returned.
                        TINTBGC = Color.parseColor(head.optString("tintColor"));
                    }
                    // 未选中的字体颜色
                    if (head.has("textColor")) {
                        DEFAULTTEXTC = Color.parseColor(head.optString("textColor"));
                    }

                    // 选中字体的颜色
                    if (head.has("selectedTextColor")) {
                        SELECTTEXTC = Color.parseColor(head.optString("selectedTextColor"));
                    }
                }
            }
            //解析content
            if (style.has("content")) {
                // 这里对于content暂时用不到
            }

            // Backgrounds are made after the colors so they use the configured tint. If
            // mBtnContainer does not exist yet, the exception from the line below is caught and
            // only the drawables are kept.
            createBackground();
            // 设置默认背景
            if (mBtnContainerBg != null) {
                mBtnContainer.setBackgroundDrawable(mBtnContainerBg);
            }
        } catch (Exception e) {
            // 异常，走默认方案
            e.printStackTrace();
        }

        return keyArr;
    }

    /**
     * Builds the three drawables from TINTBGC and DP; e.g. at density 2 the row border is 3 px
     * wide with 10 px corners. Corner radii go in pairs for top-left, top-right, bottom-right and
     * bottom-left, so the left selection rounds only its left corners and the right selection only
     * its right ones.
     */
    private void createBackground() {
        if (TINTBGC == Integer.MIN_VALUE) {
            TINTBGC = Color.WHITE;
        }
        mBtnContainerBg = new GradientDrawable();
        mBtnContainerBg.setStroke((int) (DP * 1.5), TINTBGC);
        mBtnContainerBg.setCornerRadius(5f * DP);

        mLeftSelectBg = new GradientDrawable();
        mLeftSelectBg.setColor(TINTBGC);
        mLeftSelectBg.setCornerRadii(new float[]{5f * DP, 5f * DP, 0f, 0f, 0f, 0f, 5f * DP, 5f * DP});

        mRightSelectBg = new GradientDrawable();
        mRightSelectBg.setColor(TINTBGC);
        mRightSelectBg.setCornerRadii(new float[]{0f, 0f, 5f * DP, 5f * DP, 5f * DP, 5f * DP, 0f, 0f});

    }

    /**
     * 注册接收页签红点变化的广播接收者
     */
    private void register() {
        // One receiver instance is reused, and any earlier registration is dropped before a new
        // one is made, since onVisible calls this each time the page is shown.
        if (redpointBroadcastReceiver == null) {
            redpointBroadcastReceiver = new RedpointBroadcastReceiver();
        } else {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(redpointBroadcastReceiver);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change.navi.redpoint");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(redpointBroadcastReceiver, intentFilter);
    }

    /**
     * Scales a bitmap to 14 dp tall while keeping its aspect ratio; e.g. at density 3 a 100x60
     * bitmap is scaled by 42/60 = 0.7 to 70x42. Width is floored at 1 px, and null bitmaps or
     * bitmaps already 14 dp tall come back unchanged.
     */
    private Bitmap getResizeBmp(Bitmap bm) {
        if (null != bm) {
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            int targetHeight = (int) (14 * getResources().getDisplayMetrics().density);
            float scaleHeight = ((float) targetHeight) / ((float) bmHeight);
            if (scaleHeight != 1.0f) {
                int targetWidth = (int) (bmWidth * scaleHeight);
                if (targetWidth <= 0) {
                    targetWidth = 1;
                }
                return Bitmap.createScaledBitmap(bm, targetWidth, targetHeight, true);
            }
        }
        return bm;
    }

    /**
     * Rebuilds the button row from tabArr: it removes old buttons, caps the count at five, refills
     * mTitles and mActions, and creates one centered TextView per titled item, wrapped in a
     * RelativeLayout and sharing mOnClickListener. Badges come from AppConfig "showbadge" + index.
     * Errors are only logged, leaving the row as far as it was built.
     */
    private void initButtons(JSONArray tabArr, int showbadgenum) {
        if (mBtnContainer != null) {
            mBtnContainer.removeAllViews();
        }

        // With no tab array the row stays empty, and mTitles and mActions are not reassigned.
        if (tabArr == null) {
            return;
        }

        int count = tabArr.length();
        if (count > 5) {//最多五个按钮
            count = 5;
        } else {
            count = tabArr.length();
        }

        try {
            JSONObject tabItem = null;

            mTitles = new String[count];
            mActions = new String[count];
            LinearLayout.LayoutParams btnParam = null;
            //按钮个数决定按钮宽度
            if (count <= 2) {
                btnParam = new LinearLayout.LayoutParams((int) (100 * DP), (int) (34 * DP));
            } else if (count == 3) {
                btnParam = new LinearLayout.LayoutParams((int) (90 * DP), (int) (34 * DP));
            } else if (count == 4) {
                btnParam = new LinearLayout.LayoutParams((int) (70 * DP), (int) (34 * DP));
            } else {
                btnParam = new LinearLayout.LayoutParams((int) (60 * DP), (int) (34 * DP));
            }
            btnParam.gravity = Gravity.CENTER_VERTICAL;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Items without "title" are skipped; that index is left null in mTitles and mActions
            // and no button is added for it.
            for (int i = 0; i < count; i++) {
                tabItem = tabArr.getJSONObject(i);
                if (tabItem == null || !tabItem.has("title")) {
                    continue;
                }

                // 添加Button
                mTitles[i] = tabItem.optString("title");
                mActions[i] = tabItem.optString("action");
                TextView btn = new TextView(getActivity());
                RelativeLayout btn1 = new RelativeLayout(getActivity());
                // The tag carries the tab index that mOnClickListener reads back.
                btn.setTag(i);
                btn.setSingleLine();
                btn.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                //按钮个数决定字体大小
                if (count <= 2) {
                    // Text is 16 dp for up to three tabs and 14 dp for four or five.
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (count == 3) {
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else if (count == 4) {
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                } else {
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                btn.setText(mTitles[i]);
                btn.setGravity(Gravity.CENTER);
                btn.setBackgroundDrawable(null);
                btn.setTextColor(DEFAULTTEXTC);
                btn.setOnClickListener(mOnClickListener);

                // Padding is in raw pixels, not scaled by DP.
                btn.setPadding(6, 6, 12, 6);
                btn1.addView(btn, layoutParams);
                if (mBtnContainer != null) {
                    mBtnContainer.addView(btn1, btnParam);
                }

                // A badge value starting with "hiden" hides an existing badge at this index and
                // stores "hiden" under "pageidForbadge" + first title. Any other non-empty value
                // attaches a new red badge showing "1" to the button.
                if (!TextUtils.isEmpty(AppConfig.getConfig("showbadge" + i))) {
                    if (AppConfig.getConfig("showbadge" + i).startsWith("hiden")) {
                        if (mRedPointView[i] != null) {
                            mRedPointView[i].setVisibility(View.GONE);
                            AppConfig.setConfig("pageidForbadge" + mTitles[0], "hiden");
                        }
                    } else {
                        mRedPointView[i] = new BadgeRedView(getActivity());
                        mRedPointView[i].setTargetView(btn);
                        mRedPointView[i].setBackground(3, Color.parseColor("#ff0000"));
                        mRedPointView[i].setText("1");
                        mRedPointView[i].setTextColor(Color.parseColor("#ff0000"));
                        mRedPointView[i].setVisibility(View.VISIBLE);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onVisible and onHeaderButtonClick read the map and the tab config set here. The map starts
     * empty, so each tab's page is opened on its first visit.
     */
    @Override
    public void onInitPage() {
        mPageList = new HashMap<String, Fragment>();
        mNaviButtonConfig = parserGmuConfig();
    }

    /**
     * Runs each time the page is shown: puts the button row into the header unless preloading,
     * rebuilds and highlights the buttons, and re-registers the badge receiver. It then shows the
     * current tab's stored page, or opens or preloads it. Preloading never stores a page in
     * mPageList, so a later visit opens it.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (!isPreLoad()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mHeader.setCustomTitleView(mBtnContainer, layoutParams);
        }
        initButtons(mNaviButtonConfig, -1);
        changeBtnStatus(mCurrentPageIndex);
        Fragment fr;

        try {
            pageid = getPageId() + this.getClass().getName() + "." + mTitles[mCurrentPageIndex];
            register();
            // Badges are rebuilt here only when the receiver last recorded this page id for the
            // first tab's title.
            if (AppConfig.getConfig("pageidForbadge" + mTitles[0]) != null && AppConfig.getConfig("pageidForbadge" + mTitles[0]).equals(getPageId())) {
                if (AppConfig.getConfig("showbadge") != null && !TextUtils.isEmpty(AppConfig.getConfig("showbadge")) && AppConfig.getConfig("showbadge").contains("_")) {
                    initButtons(mNaviButtonConfig, Integer.parseInt(AppConfig.getConfig("showbadge").substring(AppConfig.getConfig("showbadge").lastIndexOf("_") + 1)));
                    changeBtnStatus(mCurrentPageIndex);
                }
            }

            // containerId is mContent's id, and pageid equals the key under which the opened page
            // is stored in mPageList.
            JSONObject object = new JSONObject();
            object.put("containerId", mContent.getId());
            object.put("pageid", pageid);

            Bundle bundle = new Bundle();
            bundle.putBoolean("bundle_key_need_cache", isCached());
            bundle.putBoolean("bundle_key_in_navi", true);
            bundle.putBoolean("bundle_key_is_page", false);
            bundle.putBoolean("bundle_key_preload", false);
            // When the GMU input params carry "pageid", that value is passed as the navi page id
            // instead of getPageId().
            if (getGMUInputParam() != null && getGMUInputParam().has("pageid")) {
                bundle.putString("bundle_key_navi_pageid", getGMUInputParam().optString("pageid"));
            } else {
                bundle.putString("bundle_key_navi_pageid", getPageId());
            }
            // This transaction is committed only when a stored page is shown; the open and preload
            // paths leave it unused.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            //等待登录的那个标志
            Boolean flag = false;
            //假如用户已经登录，则判断页签中是否包含需要登录的配置
            if (UserManager.userHasLogin() && GmuManager.getInstance().getMainGmuConfig().getConfig().has("requireLoginGmuArray")) {
                for (int i = 0; i < GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").length(); i++) {
                    if (mActions[mCurrentPageIndex].contains(GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString())) {
                        flag = true;
                    }
                }
            }
            if (flag && flagShowPage) {//假如在配置表里面会重载页面
                // Cleared so that the forced reopen of a gated tab for a logged-in user happens
                // once per fragment instance, even when that page was already stored.
                flagShowPage = false;
                //预加载不需要做立刻打开页面的操作
                if(isPreLoad()) {
                    GmuManager.getInstance().preLoadGmuPage(getActivity(), mActions[mCurrentPageIndex], object, bundle);
                } else {
                    GmuManager.getInstance().openGmu(getActivity(), mActions[mCurrentPageIndex], object, bundle);
                    // Stored under the same key as pageid, so later visits and clicks find the
                    // page in mPageList.
                    mPageList.put(getPageId() + this.getClass().getName() + "." + mTitles[mCurrentPageIndex], GmuManager.getInstance().getOnlyCreatePage());
                }
            } else {
                if (mPageList.containsKey(pageid)) {
                    fr = mPageList.get(pageid);
                    ft.show(fr);
                    ft.commit();
                } else {
                    //预加载不需要做立刻打开页面的操作
                    if(isPreLoad()) {
                        GmuManager.getInstance().preLoadGmuPage(getActivity(), mActions[mCurrentPageIndex], object, bundle);
                    } else {
                        GmuManager.getInstance().openGmu(getActivity(), mActions[mCurrentPageIndex], object, bundle);
                        mPageList.put(getPageId() + this.getClass().getName() + "." + mTitles[mCurrentPageIndex], GmuManager.getInstance().getOnlyCreatePage());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing title or a JSON error, is only logged, and no page
            // is shown.
            e.printStackTrace();
        }
    }

    /**
     * Hides the tab pages before the base class runs its own invisibility handling.
     */
    @Override
    public void onInVisible() {
        hideAllFragments();
        super.onInVisible();
    }

    /**
     * Unregisters the badge receiver only while an activity is still attached, because
     * LocalBroadcastManager is obtained from it.
     */
    @Override
    public void onDestroy() {
        if (redpointBroadcastReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(redpointBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * On "onLoginSuccess", a tab index kept in PageIndex by onHeaderButtonClick becomes current
     * and PageIndex resets to -1. Every message returns null.
     */
    @Override
    public Object onMessage(String name, Object arg) {
        if ("onLoginSuccess".equalsIgnoreCase(name)) {
            if (PageIndex > -1) {
                mCurrentPageIndex = PageIndex;
                PageIndex = -1;
            }
        }
        return null;
    }

    /**
     * No output values; each call returns a new empty map.
     */
    @Override
    public Map<String, String> outputParams() {
        return new HashMap<String, String>();
    }

    /*------------------------------生命周期方法结束-----------------------------------*/
    /*
     * Header Button 默认方法的实现
	 */

    /**
     * 返回按钮的 onClick 实现，交给当前页签中的网页页面处理
     *
     * @param v
     */
    @Override
    public void onBackButtonClicked(View v) {
        // Back presses go to the current tab's page only when it is a CommonWebFragment, passing
        // this page's back button; otherwise nothing happens.
        String keyString = getPageId() + this.getClass().getName() + "." + mTitles[mCurrentPageIndex];
        Fragment page = mPageList.get(keyString);
        if (page instanceof CommonWebFragment) {
            ((CommonWebFragment) page).onBackButtonClicked(getBackBtn());
        }
    }

    /**
     * 默认实现关闭GMU 页面的方法
     */
    public void closeGmu() {
        // Inside a FragmentWrapperActivity the activity is finished. Otherwise the tab pages and
        // then this fragment are removed, with state loss allowed so the removal also works after
        // the activity has saved its state.
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }

        if (act instanceof FragmentWrapperActivity) {
            getActivity().finish();
        } else {
            // 关闭页面
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // destroyAllFragments commits its own transaction before ft, so the tab pages are
            // queued for removal ahead of this fragment.
            destroyAllFragments();
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * 获取所有的Fragment的集合，并将全部的fragment从堆栈中移除
     */
    private void destroyAllFragments() {
        // Removes every stored tab page in one transaction; mPageList keeps its entries.
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        for (Fragment mCurrentFragment : mPageList.values()) {
            if (mCurrentFragment != null) {
                mFragmentTransaction.remove(mCurrentFragment);
            }
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 默认实现隐藏GMU页面的方法
     */
    public void hideGmu() {
        // A FragmentWrapperActivity is made invisible rather than finished. Otherwise a cached
        // page is hidden so it can be shown again, and an uncached one is removed.
        Activity act = getActivity();
        if (act == null) {
            return;
        }
        if (act instanceof FragmentWrapperActivity) {
            act.setVisible(false);
        } else {
            // 关闭页面
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (isCached()) {
                ft.hide(this);
            } else {
                ft.remove(this);
            }
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 头部按钮按下事件，切换到对应页签，title用于组成pageid
     *
     * @param v      Button 实例
     * @param index  点击到的按钮的index
     * @param title  按钮显示的title
     * @param action 按钮对应的action
     */
    public void onHeaderButtonClick(View v, int index, final String title, final String action) {
        // 用户点击了与本页面相同的按钮，不做任何响应
        if (mCurrentPageIndex == index) {
            return;
        }
        if (InformationCollection.getInstance() != null) {
            /**------------------------埋点代码---------------------------**/
            HashMap<String, String> posParam = new HashMap<>();
            posParam.put("position", "navi_tab_" + index);
            if (action != null && action.startsWith("http")) {
                //外部网页
                posParam.put("startpage", action);
                InformationCollection.getInstance().sendEvent("enter_web_external", posParam);
            } else {
                URI uri = URI.create(action);
                String authority = uri.getAuthority();
                String fragment = uri.getFragment();
                if (fragment != null && !TextUtils.isEmpty(fragment)) {
                    //本地页面
                    InformationCollection.getInstance().sendEvent("enter_" + authority + "_" + fragment, posParam);
                } else {
                    InformationCollection.getInstance().sendEvent("enter_" + authority, posParam);
                }
            }
            /**------------------------埋点代码---------------------------**/
        }

        // Called before mCurrentPageIndex changes, so the old tab loses its highlight; the old
        // page key below is built from the same old index.
        changeBtnStatus(index);
        final FragmentManager manager = getFragmentManager();
        // 隐藏旧页面
        String oldKeyString = getPageId() + this.getClass().getName() + "." + mTitles[mCurrentPageIndex];
        HybridCore.getInstance().getPageManager();
        // Hiding the old page shares this transaction with showing a stored new page. When a page
        // must be opened, the transaction is committed first, so the hide is queued ahead of
        // openGmu.
        FragmentTransaction ft = manager.beginTransaction();
        ft.hide(mPageList.get(oldKeyString));

        // A new page's key uses the clicked title, e.g. page id "home" and title "News" give
        // "home" + class name + ".News". Tabs with equal titles share one key and one stored page.
        String keyString = getPageId() + this.getClass().getName() + "." + title;
        try {
            JSONObject object = new JSONObject();
            object.put("containerId", mContent.getId());
            object.put("pageid", keyString);
            Bundle bundle = new Bundle();
            bundle.putBoolean("bundle_key_need_cache", isCached());
            bundle.putBoolean("bundle_key_in_navi", true);
            bundle.putBoolean("bundle_key_is_page", false);
            if (getGMUInputParam() != null && getGMUInputParam().has("pageid")) {
                bundle.putString("bundle_key_navi_pageid", getGMUInputParam().optString("pageid"));
            } else {
                bundle.putString("bundle_key_navi_pageid", getPageId());
            }
            Boolean flag = false;
            //假如用户没有登录，则判断页签中是否包含需要登录的配置
            if (!UserManager.userHasLogin() && GmuManager.getInstance().getMainGmuConfig().getConfig().has("requireLoginGmuArray")) {
                // Unlike the check in onVisible, this one applies only while the user is not
                // logged in.
                for (int i = 0; i < GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").length(); i++) {
                    if (action.contains(GmuManager.getInstance().getMainGmuConfig().getConfig().getJSONArray("requireLoginGmuArray").get(i).toString())) {
                        flag = true;
                    }
                }
            }
            // A gated tab is still opened while logged out, becomes current, and its index is kept
            // in PageIndex until another tab is opened. onMessage moves it to mCurrentPageIndex on
            // onLoginSuccess, so the tab highlight and current page line up after login.
            if (flag) {
                PageIndex = index;
                mCurrentPageIndex = index;
                ft.commit();
                GmuManager.getInstance().openGmu(getActivity(), action, object, bundle);
                mPageList.put(keyString, GmuManager.getInstance().getOnlyCreatePage());
            } else {
                // Opening any ungated tab discards a pending gated index.
                PageIndex = -1;
                if (mPageList.containsKey(keyString)) {
                    ft.show(mPageList.get(keyString));
                    ft.commit();
                } else {
                    ft.commit();
                    GmuManager.getInstance().openGmu(getActivity(), action, object, bundle);
                    mPageList.put(keyString, GmuManager.getInstance().getOnlyCreatePage());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Header buttons cached in onCreateContentView; they stay null until it runs.
     */
    public Button getBackBtn() {
        return mBackBtn;
    }

    public Button getLeftBtn1() {
        return mLeftBtn1;
    }

    public Button getLeftBtn2() {
        return mLeftBtn2;
    }

    public Button getRightBtn1() {
        return mRightBtn1;
    }

    public Button getRightBtn2() {
        return mRightBtn2;
    }

    /**
     * @return 获取当前的Fragment
     */
    public Fragment getCurrentFragment() {
        // Returns null when the current tab has no stored page, for example after it was only
        // preloaded.
        String keyString = getPageId() + this.getClass().getName() + "." + mTitles[mCurrentPageIndex];
        return mPageList.get(keyString);
    }

}
