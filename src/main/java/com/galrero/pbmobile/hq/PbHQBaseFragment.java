/*
 * Abstract base for the quote-list fragments: it inflates a shared layout with a title bar, a left
 * filter drawer (mDrawerLayout), a right settings drawer (rootDrawerLayout) and a content frame,
 * which subclasses fill through addChildView. Quote callbacks reach mHQListener, which reposts
 * each one through mBaseHandler to the matching abstract method, so subclass handlers run on that
 * handler's looper. The title pop-up and setItemClick switch market pages through hqIdProvider,
 * which must be set with setFragmentLoader before onCreateView for the first selection to run.
 * onResume, onHiddenChanged and onPause add and remove the quote listener and the UI handler as
 * the fragment becomes visible or not. Horizontal scroll views registered by subclasses are kept
 * at one shared offset.
 */
package com.galrero.pbmobile.hq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.hqmenu.PbHqSettingMenuDrawer;
import com.galrero.pbmobile.home.PbHQHeadAttrListener;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.pbmobile.hq.slidingmenu.IPHQID;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.pbmobile.selfstock.view.PbContractMenuWindow;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONObject;

@SuppressLint({"ResourceAsColor", "UseSparseArrays"})
public abstract class PbHQBaseFragment extends Fragment implements PbHQHeadAttrListener, PbOnHScrollListener, PbOnThemeChangedListener {
    private static final String logTag = "PbHQBaseFragment";
    // Label of the catch-all entry: slidingMenuChange always puts it first, and it is the default
    // for mCurrentItem, mChosedGroup and the left head text.
    public final static String ALLINDEX = "全部";
    public final static String DAYMARKET = "日盘";
    public final static String NIGHTMARKET = "夜盘";
    //左侧标题文本
    private TextView leftHeadView;
    // Loaded in initHeadViews; updatePublicHeaderLeftTV attaches it to the left head view only
    // when showIcon is true.
    private Drawable leftHeadDrawable; //放在最左侧按钮的图标
    private TextView middleNameView;
    private TextView zixuanTextView;//自选行情，居中左侧文字
    private TextView wodeTextView;  //自选行情，居中右侧文字
    // Shown in place of middleNameView by updateHeadText when selfStockIntoHQ is true, and hidden
    // otherwise.
    private LinearLayout zixuanLayout;
    private ImageView searchImageView;
    // Hidden in initHeadViews; clickListener has no case for its id, so a tap on it does nothing
    // in this class.
    public ImageView img_public_head_right_update;
    public ImageView mMineHQSettingBtn; //我的行情设置
    // Outer drawer that hosts settingMenuDrawer at the end edge; separate from mDrawerLayout,
    // which hosts the left sliding menu.
    private DrawerLayout rootDrawerLayout;
    private PbHqSettingMenuDrawer settingMenuDrawer;


    // Never assigned in this class, so it stays 0 unless a subclass sets it; PbUIManager
    // registration, UI listener lookups and the contract menu all use it.
    public int mPagerId;
    public View mView;
    // Stays null unless a subclass assigns it; while null, quote callbacks are dropped, scroll
    // alignment in addHScrollView is skipped and the quote listener is never added.
    public Handler mBaseHandler = null;
    // Fetched again from PbUIManager on resume, show, hide and pause rather than kept from
    // creation.
    public PbUIListener mUIListener;
    private IPHQID hqIdProvider;//行情模块ID提供者
    public DrawerLayout mDrawerLayout;
    public FrameLayout mflContent;
    public ListView lv_sliding_menu;
    // Built lazily on the first title tap and set to null when an item is chosen, so its list is
    // rebuilt from hqIdProvider the next time it opens; a dismissal without a choice keeps it.
    private PopupWindow popWindow;
    private ArrayList<String> contentItems;
    private ListView popListView;
    public Activity mActivity;
    public PbListViewSlindingMenuAdapter mSlidingAdapter;
    // The same list object is handed to mSlidingAdapter in initMenu, so slidingMenuChange edits it
    // in place and only has to notify the adapter.
    private ArrayList<String> slidingMenuItems;//侧边栏菜单列表
    // Position in hqIdProvider's item list of the row that ContentAdapter draws as checked.
    private int currentItemIndex = 0;//头部item下标

    // Name of the chosen sliding-menu entry; PbListViewSlindingMenuAdapter compares each row's
    // text with it by equals to pick the highlight colour.
    public String mCurrentItem = ALLINDEX;
    public String mChosedGroup;
    public boolean selfStockIntoHQ = false;//是否从自选跳入行情
    public View incl_head_titlebar;//headView 加载lyaout

    public int mOwner = -1;
    public int mReceiver = -1;
    private Dialog progressDialog;
    private PbContractMenuWindow contractMenuWindow;
    public PbNetConnectTip netConnectTip;
    public PbThemeChangeReceiver mThemeChangeReceiver;

    // True when PbGlobalData reports isHKWaiPan() and not isHQAccLogin(); the network tip's
    // isPrepared returns false in that case.
    private boolean isHKWaiPanWithoutHQAcc() {
        return PbGlobalData.getInstance().isHKWaiPan() && !PbGlobalData.getInstance().isHQAccLogin();
    }

    //性能日志页面
    private String baiduPageName;

    /**
     * 点击事件
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_public_head_middle_name_wodehangqing://我的行情
                    if (popWindow == null) {
                        initPopWindow();
                    }
                    popWindow.showAsDropDown(incl_head_titlebar);
                    // Dims the whole activity window to half alpha while the pop-up shows; the
                    // pop-up's dismiss listener restores it to 1.
                    setWindowAlpha(0.5f);
                    break;
                case R.id.tv_public_head_middle_name_zixuan://自选行情
                    if (getActivity() != null) {
                        // Needs hqIdProvider to be set; the switch only happens while the fragment
                        // is attached to an activity.
                        hqIdProvider.switchSelfStockFragment(getActivity().getSupportFragmentManager());
                    }
                    break;
                case R.id.tv_public_head_middle_name_withimg://默认中间文字
                    if (popWindow == null) {
                        initPopWindow();
                    }
                    popWindow.showAsDropDown(incl_head_titlebar);
                    setWindowAlpha(0.5f);
                    break;
                case R.id.img_public_head_right_search://搜索图标
                    Intent it = new Intent();
                    it.setClass(mActivity, PbStockSearchActivity.class);
                    startActivity(it);
                    break;
                case R.id.tv_public_head_left://头部左侧 点击事件
                    // For that subclass the left button does not toggle the filter drawer; it runs
                    // UI command 801311 through PbUIManager with an empty intent.
                    if (PbHQBaseFragment.this instanceof PbNewQiQuanFragment) {
                        Intent intent = new Intent();
                        PbUICommand uiCommand = null;
                        uiCommand = new PbUICommand(801311, mActivity, intent, false);
                        PbUIManager.getInstance().execUICommand(uiCommand);
                    } else {
                        // Otherwise it toggles the left drawer, rebuilding the menu entries first
                        // so an opened drawer reflects the current table map.
                        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                        } else {
                            slidingMenuChange();
                            mDrawerLayout.openDrawer(Gravity.LEFT);
                        }
                    }
                    break;
                case R.id.img_public_head_right_myhq_setting://右侧我的行情设置按钮
                    // Opens the settings drawer, then tells settingMenuDrawer it was opened when
                    // that view exists.
                    rootDrawerLayout.openDrawer(Gravity.END);// 右侧自定义menu打开
                    if (settingMenuDrawer != null) {
                        settingMenuDrawer.onOpen();// 打开回调
                    }
                    break;
            }
        }
    };

    // Called from onCreateView after the header views are found and the base colours set, and
    // before the network tip is added to mflContent.
    public abstract void addChildView();

    // Hook run in onActivityCreated before mChosedGroup is reset and initMenu builds the sliding
    // adapter; empty here.
    public void initData(){

    }

    // Default null leaves the sliding menu with only the ALLINDEX row; each key a subclass returns
    // other than ALLINDEX becomes a menu entry.
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        return null;
    }


    public int getPageId() {
        return mPagerId;
    }

    // Start x of the next content translation; it holds the last applied menu right edge so each
    // animation begins where the previous one ended.
    private int slideOffset = 0;

    public DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float offset) {
            // Only the left sliding menu moves the content, and only while the right drawer is not
            // open.
            if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                if (drawerView.getId() == R.id.lv_sliding_menu) {
                    // Shifts mflContent from the last offset to the menu's right edge, e.g. from 0
                    // to 300 px when the edge is at 300, then records 300; fill-after keeps the
                    // content drawn shifted, as a translate animation does not move the layout.
                    TranslateAnimation animation = new TranslateAnimation(slideOffset, lv_sliding_menu.getRight(), 0, 0);
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    mflContent.startAnimation(animation);
                    slideOffset = lv_sliding_menu.getRight();
                }
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Same translation as during sliding but over 500 ms, so the content ends flush with
            // the opened menu.
            TranslateAnimation animation = new TranslateAnimation(slideOffset, lv_sliding_menu.getRight(), 0, 0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            mflContent.startAnimation(animation);
            slideOffset = lv_sliding_menu.getRight();
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // State 1 is DrawerLayout.STATE_DRAGGING: the menu is rebuilt as a drag starts, and
            // with only the ALLINDEX entry the drawer is closed at once, so a drawer with nothing
            // to filter cannot be pulled open.
            if (newState == 1) {
                slidingMenuChange();
                if (slidingMenuItems.size() <= 1) {
                    mDrawerLayout.closeDrawers();
                }
            }
        }
    };

    /**
     * 获取头部显示title的长度
     */
    public int total_weight = 9;
    // The head is split into ninths: the name column takes 2, the font switch 1 and the right
    // items 3 or 2, e.g. on a 1080 px screen the name gets 240 px and the right items 360 px in
    // big-font mode or 240 px otherwise.
    public int head_name_weight = 2;
    public int head_font_switch_weight = 1;
    public int big_font_mode_right_item_weight = 3;
    public int small_font_mode_right_item_weight = 2;

    @Override
    public int getHeadWidth(int width) {
        // Integer division truncates, e.g. width 1000 gives 2000 / 9 = 222.
        return (width * head_name_weight) / total_weight;
    }

    /**
     * 获取头部显示字号切换的长度
     */
    @Override
    public int getSwitchFontViewWidth(int width) {
        // For a 1080 px width this is 1080 / 9 = 120.
        return (width * head_font_switch_weight) / total_weight;
    }

    /**
     * 获取头部显示其他items的长度和
     */
    @Override
    public int getRightHeadItemsWidth(int width) {
        // The big-font flag is read from PbGlobalData on every call, so the width follows a mode
        // change the next time the head is laid out.
        if (PbGlobalData.getInstance().isHQListBigFont()) {
            return (width * big_font_mode_right_item_weight) / total_weight;
        } else {
            return (width * small_font_mode_right_item_weight) / total_weight;
        }
    }

    /**
     * 重置列表头部各item的布局
     *
     * @param attrTitles 标题属性列表
     * @param layout     存放item的布局
     */
    @Override
    public void resetRightHeadItemsLayout(ArrayList<PbMyTitleSetting> attrTitles, LinearLayout layout) {
        // Does nothing when either argument is null.
        if (attrTitles != null && layout != null) {
            // Every right item gets the same width, derived from the full screen width rather than
            // the layout's own width.
            int singleWidth = getRightHeadItemsWidth(PbViewTools.getScreenSize(mActivity).widthPixels);
            // index starts at 1 and is pre-incremented, so the first title maps to view id item2,
            // the second to item3 and so on; the layout needs an itemN view for each title.
            int index = 1;
            for (PbMyTitleSetting title : attrTitles) {
                String varName = String.format("item%d", ++index);
                // Resolves the id by name at run time from this app's package.
                int resId = getResources().getIdentifier(varName, "id", mActivity.getPackageName());
                TextView tv = layout.findViewById(resId);
                tv.getLayoutParams().width = singleWidth;
                tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // Right-aligned text with 20 px right padding so the value does not touch the next
                // column.
                tv.setPadding(0, 0, 20, 0);
                Drawable[] drawables = tv.getCompoundDrawables();
                tv.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    // Every horizontal scroll view of the current list; they are moved together so the header and
    // all rows show the same columns.
    public List<PbCHScrollView> mHScrollViews = new ArrayList<>();

    @Override
    public void addHViews(PbCHScrollView hScrollView) {
        // Same as addHScrollView; both entry points feed one list.
        addHScrollView(hScrollView);
    }

    @Override
    public void addHScrollView(PbCHScrollView scrollView) {
        if (mHScrollViews == null) {
            mHScrollViews = new ArrayList<>();
        }
        //新加入的view与已有列表保持相同的水平位置
        mHScrollViews.add(scrollView);
        // Always true after the add; the first registered view is the reference, and a nonzero
        // offset is applied to the new view by a post on mBaseHandler, so without a handler the
        // new view stays at 0.
        if (!mHScrollViews.isEmpty()) {
            int scrollX = mHScrollViews.get(0).getScrollX();
            if (scrollX != 0) {
                if (mBaseHandler != null) {
                    mBaseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(scrollX, 0);
                        }
                    });
                }
            }
        }
        // 监听滚动事件
        scrollView.setHScrollListener(this);
        // Only when both this fragment and the view support the observer interface does the
        // fragment also receive scroll-stop events.
        if (this instanceof PbObserverCHScrollView.ScrollViewListener && scrollView instanceof PbObserverCHScrollView) {
            PbObserverCHScrollView observerCHScrollView = (PbObserverCHScrollView) scrollView;
            observerCHScrollView.setOnScrollStopListner((PbObserverCHScrollView.ScrollViewListener) this);
        }
    }

    @Override
    public void clearHScrollView() {
        // Recreates the list if a subclass nulled it, then empties it, e.g. before a list is
        // rebuilt with new rows.
        if (mHScrollViews == null) {
            mHScrollViews = new ArrayList<>();
        }
        mHScrollViews.clear();
    }

    @Override
    public PbCHScrollView getTouchView() {
        return mTouchView;
    }

    // The view the user is dragging, set by the scroll views; onHScrollChanged skips it so the
    // source of a scroll is not driven back by its own copy.
    public PbCHScrollView mTouchView;

    @Override
    public void setTouchedView(PbCHScrollView x) {
        mTouchView = x;
    }

    @Override
    public void onHScrollChanged(int x, int y, int oldx, int oldy) {
        // 遍历scrollviews集合，将里面的控件滚动到x、y
        for (PbCHScrollView hScrollView : mHScrollViews) {
            PbCHScrollView scrollView = (PbCHScrollView) hScrollView;
            // 跳过当前touch的view
            if (mTouchView != scrollView) {
                // Every other view moves smoothly to the same x and y, e.g. a drag to x = 150 on
                // one row moves the header and all rows to 150.
                scrollView.smoothScrollTo(x, y);
            }
        }
    }

    @Override
    public void resetToPos() {
        // 全部回到起始位置
        for (PbCHScrollView scrollView : mHScrollViews) {
            // Returns every registered view to the left edge, the touched one included.
            scrollView.smoothScrollTo(0, 0);
        }
    }

    // Adapter for the left sliding menu; items is the same list object as slidingMenuItems, so
    // rebuilds appear after notifyDataSetChanged.
    public class PbListViewSlindingMenuAdapter extends BaseAdapter {
        /**
         * Scratch value written on each getView call; it holds only the last bound row's name.
         */
        private String currentName;
        private Activity context;
        private ArrayList<String> items;

        public PbListViewSlindingMenuAdapter(Activity context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            ViewHolder holder = null;
            if (view == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    view = View.inflate(context, R.layout.pb_hq_slindingmenu_item, null);
                    holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                    holder.lineView = view.findViewById(R.id.line_item);
                    view.setTag(holder);
                }
            } else {
                holder = (ViewHolder) view.getTag();
            }
            currentName = items.get(position);
            holder.nameView.setText(currentName);
            // A null or empty selection is reset to ALLINDEX on the outer field, so the catch-all
            // row is highlighted by default.
            if (mCurrentItem == null || mCurrentItem.isEmpty()) {
                mCurrentItem = ALLINDEX;
            }
            // Both branches set a colour, so a recycled row never keeps the highlight of its
            // earlier position.
            if (currentName.equals(mCurrentItem)) {
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            // Divider and row colours are applied on every bind, so a theme change shows after the
            // adapter is notified.
            holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
            return view;
        }

        public class ViewHolder {
            public TextView nameView;
            public View lineView;

        }
    }

    @SuppressLint("SetTextI18n")
    public void setMineHQMenuName(String MenuName) {

    }

    // Rebuilds the filter menu: ALLINDEX first, then each non-empty key of getHQTableItemMap
    // except ALLINDEX, in HashMap iteration order. Keys are added only when the map has two or
    // more entries, e.g. a one-key map gives just ALLINDEX, while keys ALLINDEX, A and B give
    // ALLINDEX, A and B. Needs initMenu to have created the list and adapter.
    public void slidingMenuChange() {
        slidingMenuItems.clear();
        slidingMenuItems.add(ALLINDEX);
        lv_sliding_menu.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3")); // the rows' colour below them
        HashMap<String, ArrayList<PbNameTableItem>> hashMap = getHQTableItemMap();
        if (hashMap != null && hashMap.size() > 1) {
            for (String key : hashMap.keySet()) {
                if (key == null || key.isEmpty() || key.equals(ALLINDEX)) {
                    continue;
                } else {
                    slidingMenuItems.add(key);
                }
            }
        }
        // The adapter is notified whenever the list is rebuilt, including when it is cut back to
        // the single entry.
        mSlidingAdapter.notifyDataSetChanged();
    }

    /**
     * 侧边栏点击item更改时的响应
     */
    public void slidingMenuItemChange(String fragName) {

    }

    // Adapter for the title pop-up; it reads the outer contentItems filled by initPopWindow and
    // marks the row at currentItemIndex.
    public class ContentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (contentItems == null) {
                return 0;
            }
            return contentItems.size();
        }

        @Override
        public Object getItem(int position) {
            if (contentItems == null) {
                return null;
            }
            return contentItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @SuppressWarnings("unchecked")
        @Override
        public View getView(final int position, View view, ViewGroup viewgroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                // Inflated with the application context and no parent, so layout params come from
                // the row layout itself.
                view = View.inflate(mActivity.getApplicationContext(), R.layout.pb_hq_popwindow_item, null);
                holder.itemLayout = (View) view.findViewById(R.id.rl_item);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.checkView = (ImageView) view.findViewById(R.id.iv_check);
                holder.lineView = view.findViewById(R.id.line_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.nameView.setText((CharSequence) contentItems.get(position));
            // The text colour is reset to the normal colour before the selected-row check, so a
            // recycled row loses an earlier highlight.
            holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            // The check mark is shown on the selected row and hidden on all others, so a recycled
            // row does not keep a check from an earlier position.
            if (position == currentItemIndex) {
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }

            // Clicks are handled on the row layout, not through the ListView; a new listener is
            // set on each bind so the captured position matches the row now shown.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemClick(position);
                }
            });
            holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
            return view;
        }

        public class ViewHolder {
            public View itemLayout;
            public TextView nameView;
            public ImageView checkView;
            public View lineView;

        }
    }

    //当选择了PopWindow里面的文字   要做相应的改变
    public void setItemClick(int position) {
        // Records the index for the check mark and sets the title from hqIdProvider's item name at
        // the same index, which must be in range for that list.
        currentItemIndex = position;
        updateHeadText((String) hqIdProvider.getHQItems().get(position));
        if (popWindow != null) {
            // dismiss fires the dismiss listener, which restores window alpha; the field is then
            // cleared so the next tap builds a fresh window.
            popWindow.dismiss();
            popWindow = null;
        }
        // getHQPage maps the index to a page id and falls back for out-of-range indices or a
        // missing provider.
        int pageId = getHQPage(position);
        // The first group of page ids puts drawerListener back on the left drawer, so content
        // sliding and drag-to-rebuild apply; the others remove it, and 12 also shows the left head
        // view; any other id leaves the current listener.
        switch (pageId) {
            case 10:
            case 11:
            case 15:
            case 18:
            case 21:
            case 23:
                mDrawerLayout.setDrawerListener(drawerListener);
                break;
            case 12:
                leftHeadView.setVisibility(View.VISIBLE);
                mDrawerLayout.setDrawerListener(null);
                break;
            case 13:
            case 14:
            case 20:
            case 22:
                mDrawerLayout.setDrawerListener(null);
                break;
            default:
                break;
        }
        // The fragment switch needs an activity; the title and drawer changes above still apply
        // without one.
        if (getActivity() != null) {
            hqIdProvider.switchHQFragment(getActivity().getSupportFragmentManager(), pageId, false);
        }
    }

    /**
     * 初始化行情切换弹窗
     */
    public void initPopWindow() {
        // Inflated with no parent, so the window size is set by the MATCH_PARENT and WRAP_CONTENT
        // arguments; the theme colour is used as the window background.
        View contentView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.pb_hq_popwindow, null);
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_15")));
        popWindow.setFocusable(true);
        popListView = (ListView) contentView.findViewById(R.id.lv_pop_item);

        // A new list filled from hqIdProvider each time the window is built, so it stays as it was
        // while this window object lives.
        contentItems = new ArrayList<>();
        contentItems.addAll(hqIdProvider.getHQItems());
        popListView.setAdapter(new ContentAdapter());
        // Returning false lets every touch go on to the window's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Any dismissal, from a selection or otherwise, restores full window alpha.
        popWindow.setOnDismissListener(() -> resetWindowAlpha());
    }

    public void updatePublicHeaderLeftTV(String content) {
        updatePublicHeaderLeftTV(content, true);
    }

    // Does nothing until initHeadViews has found the left head view.
    public void updatePublicHeaderLeftTV(String content, boolean showIcon) {
        if (leftHeadView == null) {
            return;
        }
        // A null or empty content clears the text.
        if (!TextUtils.isEmpty(content)) {
            leftHeadView.setText(content);
        } else {
            leftHeadView.setText("");
        }

        if (showIcon) {
            if (leftHeadDrawable != null) {
                // setCompoundDrawables draws nothing without bounds, so the icon is given its
                // minimum width and height first.
                leftHeadDrawable.setBounds(0, 0, leftHeadDrawable.getMinimumWidth(), leftHeadDrawable.getMinimumHeight());
                leftHeadView.setCompoundDrawables(leftHeadDrawable, null, null, null);
                leftHeadView.setCompoundDrawablePadding(10);
            }
        } else {
            // Without the icon all four compound drawables are cleared.
            leftHeadView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 更改window透明度
     *
     * @param bgAlpha
     */
    private void setWindowAlpha(float bgAlpha) {
        // Alpha is set on the whole activity window, not just this fragment; it is skipped before
        // onCreate has cached the activity.
        if (mActivity == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        layoutParams.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(layoutParams);
    }

    private void resetWindowAlpha() {
        setWindowAlpha(1.f);
    }


    private void updateHeadText(String fragName) {
        // In self-stock mode the two-label layout shows with the chosen name in wodeTextView at 20
        // dp and zixuanTextView at 15 dp; otherwise only middleNameView shows the name.
        if (selfStockIntoHQ) {
            wodeTextView.setText(fragName);
            wodeTextView.setCompoundDrawablePadding(10);
            zixuanLayout.setVisibility(View.VISIBLE);
            middleNameView.setVisibility(View.GONE);
            zixuanTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_11"));
            zixuanTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            wodeTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
            wodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            middleNameView.setText(fragName);
            middleNameView.setCompoundDrawablePadding(10);
            zixuanLayout.setVisibility(View.GONE);
            middleNameView.setVisibility(View.VISIBLE);
        }
    }

    // Position of the current id in the provider's id list; indexOf gives -1 when it is absent,
    // which initHeadViews clamps to 0, and 0 is also returned without a provider or ids.
    public int getIndex() {
        if (hqIdProvider != null) {
            ArrayList<Integer> hqIDs = hqIdProvider.getHQIDs();
            if (hqIDs != null && hqIDs.size() > 0) {
                return hqIDs.indexOf(hqIdProvider.getCurrentHQID());
            }
        }
        return 0;
    }

    public void setFragmentLoader(IPHQID fragmentLoader) {
        hqIdProvider = fragmentLoader;
    }

    // An out-of-range index falls back to the first id, e.g. index 5 with ids 10 and 11 gives 10;
    // with no provider or no ids it returns 11.
    public int getHQPage(int index) {
        if (hqIdProvider != null) {
            ArrayList<Integer> hqIDs = hqIdProvider.getHQIDs();
            if (hqIDs != null && hqIDs.size() > 0) {
                if (index >= 0 && index < hqIDs.size()) {
                    return hqIDs.get(index);
                } else {
                    return hqIDs.get(0);
                }
            }
        }
        return 11;
    }

    // Puts the drop-down icon on the right of the text at its minimum size; needs an attached
    // activity for the resources.
    public void setDownClickDrawable(TextView textView) {
        Drawable rightDrawable = getActivity().getResources().getDrawable(R.drawable.pb_list_down_clickable_icon);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, rightDrawable, null);
    }

    public void regHandler() {
        // Needs mUIListener, which is only set in onResume, onHiddenChanged or onPause.
        mUIListener.regHandler(mBaseHandler);
    }

    public void unRegHandler() {
        // Passes null to regHandler rather than calling the listener's unRegHandler.
        mUIListener.regHandler(null);
    }

    private void updateMonitorPage() {
        // Uses the current title text as the monitor page name.
        baiduPageName = middleNameView.getText().toString();
        PbBaiduMonitor.switchMonitorPage(true, getContext(), baiduPageName);
    }

    /**
     * 接收行情推送
     */
    public PbHQListener mHQListener = new PbHQListener() {

        // Each callback passes its arguments unchanged to the abstract method of the same name via
        // mBaseHandler.post, so subclass code runs on the handler's looper; without a handler the
        // data is dropped.
        @Override
        public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> list, final int ProName, final int isHistory, final int hqPage, final JSONObject dataJson) {
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Qualified with PbHQBaseFragment.this because the listener's own method
                        // has the same name and signature.
                        PbHQBaseFragment.this.onHQQuotationPushResult(list, ProName, isHistory, hqPage, dataJson);
                    }
                });
            }
        }

        @Override
        public void onHQReChaoDataResult(final ArrayList<PbCodeInfo> list, final int type) {
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQReChaoDataResult(list, type);
                    }
                });

            }
        }

        @Override
        public void onHQKLineDataResult(final ArrayList<PbCodeInfo> list, final int type) {
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQKLineDataResult(list, type);
                    }
                });

            }
        }

        @Override
        public void onHQDetailDataResult(final ArrayList<PbCodeInfo> list, final int type) {
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQDetailDataResult(list, type);
                    }
                });

            }
        }

        @Override
        public void onHQDataAllReturn(final int owner, final int receiver, final int hqChartType, final int maxReqID, final int curReqID, final int totaldatacount, final long timeStamp, final int hqPage, final int contractCount, final JSONObject data) {
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQDataAllReturn(owner, receiver, hqChartType, maxReqID, curReqID, totaldatacount, timeStamp, hqPage, contractCount, data);
                    }
                });

            }
        }

        @Override
        public void onHQTrendDataResult(final ArrayList<PbCodeInfo> list, final int dwResultCount) {
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQTrendDataResult(list, dwResultCount);
                    }
                });

            }
        }

        @Override
        public void onHQDataPush(final int owner, final int receiver, final int handle, final int updatecount, final JSONObject data) {
            if (mBaseHandler != null) {
                mBaseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbHQBaseFragment.this.onHQDataPush(owner, receiver, handle, updatecount, data);
                    }
                });

            }
        }

    };

    // Called from the contract menu's self-change listener when a self-stock group changes.
    public abstract void refreshSelfGroupChange();

    // Called from the contract menu's self-change listener when a self-stock contract changes.
    public abstract void refreshSelfContractChange();


    public abstract void onHQDataPush(int owner, int receiver, int handle, int updateCount, JSONObject data);

    public abstract void onHQDataAllReturn(int owner, int receiver, int hqChartType, int maxReqID, int curReqID, int totaldatacount, long timeStamp, int subPageID, int contractCount, JSONObject data);

    // mHQListener passes isHistory as msg and hqPage as previousName.
    public abstract void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int proName, int msg, int previousName, JSONObject dataPush);

    // mHQListener passes its type argument as gid.
    public abstract void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int gid);

    // mHQListener passes dwResultCount as subPageID.
    public abstract void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int subPageID);

    // mHQListener passes its type argument as subPageID; the same holds for onHQDetailDataResult.
    public abstract void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int subPageID);

    public abstract void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int subPageID);



    // The menu window is created once with the first contract and page id; later calls only swap
    // the contract, so the listeners and the onDismissListener from the first call remain in
    // place.
    public void processItemLongClickMenu(PbCodeInfo mContractSelf, DialogInterface.OnDismissListener onDismissListener) {
        if (contractMenuWindow == null) {
            contractMenuWindow = new PbContractMenuWindow(mActivity, getPageId(), mContractSelf);
            contractMenuWindow.setOutsideTouchable(true);
            contractMenuWindow.setOnSelfChangeListener(new PbOnSelfChangeListener() {
                @Override
                public void onSelfContractChange() {
                    refreshSelfContractChange();
                }

                @Override
                public void onSelfGroupChange() {
                    refreshSelfGroupChange();
                }
            });
            contractMenuWindow.setOnQuickTradeDismissListener(onDismissListener);
        } else {
            contractMenuWindow.updateContract(mContractSelf);
        }
        // Shown anchored to the bottom of this fragment's root view.
        contractMenuWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }

    public void showOrHidePublicHeaderLeftTV(int visibity) {
        if (leftHeadView != null) {
            leftHeadView.setVisibility(visibity);
        }
    }

    // Starts true; onStop records whether the app is still in the foreground, and onStart runs the
    // quote reconnect check only after a return from the background.
    private boolean isForeground = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mThemeChangeReceiver = new PbThemeChangeReceiver(this);
            IntentFilter mBroadcastFilter = new IntentFilter();
            mBroadcastFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
            // The theme receiver is registered on the local broadcast manager for the theme-change
            // action and unregistered in onDetach.
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mThemeChangeReceiver, mBroadcastFilter);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here, so methods using mActivity before onCreate see null.
        mActivity = getActivity();
        PbLog.d(logTag, "onCreate:" + getClass().getName());
        PbLog.i("ClassName-->>  " + getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; initHeadViews must run first because the colour setup,
        // addChildView and initNetWorkState all use views it looks up.
        mView = inflater.inflate(R.layout.pb_hq_basefragment, null);
        initHeadViews();
        initBaseViewColors();
        addChildView();
        initNetWorkState(mflContent);
        PbLog.d(logTag, "onCreateView:" + getClass().getName());
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PbLog.d(logTag, "onActivityCreated:" + getClass().getName());
        // initMenu runs after initData and creates the list and adapter that slidingMenuChange and
        // drawerListener rely on.
        initData();
        mChosedGroup = ALLINDEX;
        initMenu();
    }

    public void initMenu() {
        // An existing list is kept, so the menu entries survive a second call and stay shared with
        // the new adapter.
        if (slidingMenuItems == null) {
            slidingMenuItems = new ArrayList<>();
        }

        mSlidingAdapter = new PbListViewSlindingMenuAdapter(mActivity, slidingMenuItems);
        lv_sliding_menu.setAdapter(mSlidingAdapter);
        lv_sliding_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the drawer, stores the chosen name, then calls both hooks with it.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                mCurrentItem = slidingMenuItems.get(position);
                slidingMenuItemChange(slidingMenuItems.get(position));
                setMineHQMenuName(mCurrentItem);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        PbLog.d(logTag, "onResume:" + getClass().getName());
        // Monitoring starts even when the fragment is hidden, unlike the registrations below.
        updateMonitorPage();
        // A hidden fragment skips registration here; onHiddenChanged(false) does it when the
        // fragment is shown.
        if (!isHidden()) {
            PbUIManager.getInstance().registerTop(mPagerId);
            mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (mUIListener != null)
                mUIListener.regHandler(mBaseHandler);
            if (mBaseHandler != null) {
                PbHQController.getInstance().addHQListener(mHQListener);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PbLog.d(logTag, "onStart:" + getClass().getName());
        if (netConnectTip != null) {
            netConnectTip.registerNetworkBroadCast();
            netConnectTip.registerHqBroadCast();
        }
        if (!isForeground) {
            isForeground = true;
            PbLog.d("Foreground", "backgroud to foreground");
            // 从后台切回前台
            PbHQConnectManager.getInstance().hqReconnectCheck();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The handler is unregistered only if it is the one held by the top page's listener,
            // so hiding this fragment does not clear a handler another page has since registered.
            PbUIListener pbuiListener = PbUIManager.getInstance().getUIListener(PbUIManager.getInstance().getTopPageId());
            if (pbuiListener != null) {
                if (mBaseHandler == pbuiListener.getHandler()) {
                    mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
                    if (mUIListener != null) {
                        mUIListener.unRegHandler();
                    }
                }
            }
            if (rootDrawerLayout != null) {
                if (settingMenuDrawer != null && rootDrawerLayout.isDrawerOpen(settingMenuDrawer)) {
                    // The settings drawer is closed without animation so it is not left open on a
                    // hidden page.
                    rootDrawerLayout.closeDrawer(settingMenuDrawer, false);
                }
            }
            if (mBaseHandler != null) {
                PbHQController.getInstance().removeHQListener(mHQListener);
            }
        } else {
            // Mirrors onResume for a fragment that becomes visible while already resumed.
            PbUIManager.getInstance().registerTop(mPagerId);
            mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
            if (mUIListener != null) {
                mUIListener.regHandler(mBaseHandler);
            }
            if (mBaseHandler != null) {
                PbHQController.getInstance().addHQListener(mHQListener);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PbLog.d(logTag, "onPause:" + getClass().getName());
        PbBaiduMonitor.switchMonitorPage(false, getContext(), baiduPageName);
        // Unregisters and removes the quote listener on every pause, hidden or not; onResume adds
        // them back.
        mUIListener = PbUIManager.getInstance().getUIListener(mPagerId);
        if (mUIListener != null)
            mUIListener.unRegHandler();
        if (mBaseHandler != null) {
            PbHQController.getInstance().removeHQListener(mHQListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        PbLog.d(logTag, "onStop:" + getClass().getName());
        if (netConnectTip != null) {
            netConnectTip.unregisterNetworkBroadcast();
            netConnectTip.unregisterHqBroadcast();
        }
        // Needs an attached activity; the result decides whether the next onStart runs the
        // reconnect check.
        isForeground = PbActivityUtils.isForeground(getActivity().getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The quote listener is removed once more as final cleanup, whether or not a handler was
        // set.
        PbHQController.getInstance().removeHQListener(mHQListener);
        PbLog.d(logTag, "onDestroy:" + getClass().getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PbLog.d(logTag, "onDetach:" + getClass().getName());
        // Pairs with the registration in onAttach; the receiver is then dropped.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
        mThemeChangeReceiver = null;
    }

    private void initHeadViews() {
        incl_head_titlebar = mView.findViewById(R.id.incl_head_titlebar);
        middleNameView = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_middle_name_withimg);
        zixuanLayout = incl_head_titlebar.findViewById(R.id.llayout_public_head_zixuan_hangqing);
        zixuanTextView = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_middle_name_zixuan);
        wodeTextView = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_middle_name_wodehangqing);
        leftHeadView = (TextView) incl_head_titlebar.findViewById(R.id.tv_public_head_left);
        leftHeadView.setOnClickListener(clickListener);
        // Limits the left label to 6 ems so long group names do not push into the title.
        leftHeadView.setMaxEms(6);
        leftHeadDrawable = getResources().getDrawable(R.drawable.pb_hq_slidingmenu_saixuan_new);
        // The left label starts as ALLINDEX with the filter icon.
        updatePublicHeaderLeftTV(ALLINDEX);

        middleNameView.setVisibility(View.VISIBLE);
        middleNameView.setOnClickListener(clickListener);
        zixuanTextView.setOnClickListener(clickListener);
        wodeTextView.setOnClickListener(clickListener);

        searchImageView = (ImageView) mView.findViewById(R.id.img_public_head_right_search);
        searchImageView.setOnClickListener(clickListener);
        searchImageView.setVisibility(View.VISIBLE);

        img_public_head_right_update = (ImageView) mView.findViewById(R.id.img_public_head_right_update);
        img_public_head_right_update.setOnClickListener(clickListener);
        img_public_head_right_update.setVisibility(View.GONE);

        mMineHQSettingBtn = (ImageView) mView.findViewById(R.id.img_public_head_right_myhq_setting);
        mMineHQSettingBtn.setVisibility(View.VISIBLE);
        mMineHQSettingBtn.setOnClickListener(clickListener);

        mDrawerLayout = (DrawerLayout) mView.findViewById(R.id.drawerlayout);
        mflContent = (FrameLayout) mView.findViewById(R.id.fl_content);
        lv_sliding_menu = (ListView) mView.findViewById(R.id.lv_sliding_menu);

        int nScrimColor = Color.parseColor("#00ffffff");//全透明
        mDrawerLayout.setScrimColor(nScrimColor);
        // The left drawer starts with drawerListener; setItemClick below may replace or remove it.
        mDrawerLayout.setDrawerListener(drawerListener);

        rootDrawerLayout = (DrawerLayout) mView.findViewById(R.id.root_drawer_layout);
        settingMenuDrawer = (PbHqSettingMenuDrawer) mView.findViewById(R.id.pb_hq_setting_menu_drawer);

        // The first page selection runs once the drawer and title views exist, and only if the
        // provider was set before onCreateView.
        if (hqIdProvider != null) {
            int index = getIndex();
            // A current id missing from the list gives -1, which is clamped to the first item.
            setItemClick(index < 0 ? 0 : index);
        }
    }

    // Re-applies theme colours; the settings drawer, sliding adapter and contract menu are each
    // null-checked because they may not exist yet, e.g. the adapter is created later in initMenu.
    public void initBaseViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.incl_head_titlebar, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(mView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(mView, R.id.drawerlayout, "c_4_1");
        if (settingMenuDrawer != null) {
            settingMenuDrawer.onThemeChanged();
        }
        if (mSlidingAdapter != null) {
            mSlidingAdapter.notifyDataSetChanged();
        }
        if (contractMenuWindow != null) {
            contractMenuWindow.onThemeChanged();
        }
    }

    public void showProgress() {
        // Any showing dialog is closed and discarded first; a built dialog that is not showing is
        // kept and reused.
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // cancel runs any cancel listener, dismiss removes the window, and the field is
            // cleared so showProgress builds a new dialog.
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void setSelfStockIntoHQ(boolean selfStockIntoHQ) {
        this.selfStockIntoHQ = selfStockIntoHQ;
    }

    // The tip is created once per fragment, but addToFrameView runs on every call, including each
    // onCreateView.
    public void initNetWorkState(FrameLayout mflContent) {
        if (netConnectTip == null) {
            netConnectTip = new PbNetConnectTip(new PbNetConnectTip.PbNetAttach() {
                @Override
                public Context getAttachContext() {
                    return getContext();
                }

                @Override
                public boolean isPrepared() {
                    // Also false while the HK mode without a quote login holds, from
                    // isHKWaiPanWithoutHQAcc.
                    return !isHKWaiPanWithoutHQAcc() && isAdded();//使用isAdded判断 当前fragment是否有效
                }

                @Override
                public PbNetConnectTip getStateLayout() {
                    // Returns null, so no state layout is supplied to the tip.
                    return null;
                }

                @Override
                public void onHQNetConnected() {

                }

                @Override
                public void onJYNetConnected() {

                }
            });
        }
        // Uses the content frame passed in, which onCreateView takes from initHeadViews.
        netConnectTip.addToFrameView(getContext(), mflContent);
    }

}
