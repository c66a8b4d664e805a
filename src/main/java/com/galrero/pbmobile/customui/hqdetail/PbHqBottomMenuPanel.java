/*
 * Builds a horizontal row of bottom menu buttons from a list of PbHqBottomBtnData. When the list
 * is longer than the row allows, the row starts with a "更多" button that opens a bottom-sheet
 * Dialog holding the remaining items in rows of five, followed by a cancel button. Callers set the
 * row size with setMaxBtn, then pass data to setData, which copies the list and rebuilds the row.
 * Every button, whether in the row or in the dialog, reports its data item through the single
 * BottomPanelCallback. The dialog is built on first show and rebuilt only after the row has been
 * rebuilt, and theme changes repaint both the row and any dialog already built. A separate share
 * path checks the WeChat and QQ app IDs, fills share beans and shows a PbShareManager over a
 * PbMarketDetailActivity.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PbHqBottomMenuPanel extends LinearLayout implements PbOnThemeChangedListener {
    private final static String TAG = "PbHqBottomMenuPanel";
    private Activity activity;
    private Dialog popDialog;
    private LinearLayout popLayout;
    private ArrayList<PbHqBottomBtnData> dataList;
    private PbHqBottomBtn moreBtn;
    private BottomPanelCallback callback = null;
    /**
     * The count includes the more button when it is shown: with 8 items and 5 slots, the row holds
     * the more button plus 4 items and the dialog holds the other 4.
     */
    private int maxBtnCount = 5;// 默认一行能放几个底部菜单，包含moreBtn
    /**
     * Stays 0 unless the panel has an exact width in its layout params, in which case
     * rebuildButtons switches from weights to fixed widths.
     */
    private int bottomBtnHeightPx;
    private int bottomBtnWidthPx;
    private boolean placeholderDisabled = false;// 是否取消占位
    private PbShareManager shareManager;
    private boolean hasWx;
    private boolean hasQq;
    private PbShareDataInterface.WxDataBean wxFriendData;
    private PbShareDataInterface.WxDataBean wxTimelineData;
    private PbShareDataInterface.QQDataBean qqData;
    /**
     * Set by rebuildButtons and cleared once showPopDialog has rebuilt the dialog, so the dialog
     * reflects the latest data and row size.
     */
    private boolean needsRebuild = false;
    /**
     * Pixel sizes computed once when the class loads and shared by every panel and every pop
     * button holder.
     */
    private static int cancelBtnHeightPx = PbViewTools.dip2px(46);
    private static int iconSizePx = PbViewTools.dip2px(44);
    private static int textHeightPx = PbViewTools.dip2px(25);
    /**
     * Holders of the dialog's item views, kept so onThemeChanged can repaint their icons; stays
     * null until the dialog is first built.
     */
    private ArrayList<PopButtonViewHolder> popHolders;
    private Context context;

    public PbHqBottomMenuPanel(Context context) {
        this(context, null);
    }

    public PbHqBottomMenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Wraps one dialog item: a fixed-width vertical column with a round-backed icon above a
     * one-line label, bound to one PbHqBottomBtnData.
     */
    public static class PopButtonViewHolder {
        private View rootView;
        private PbImageView iconView;
        private PbTextView labelView;
        private Context context;
        private PbHqBottomBtnData data;

        public PopButtonViewHolder(Context context, int widthPx) {
            this.context = context;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout container = new LinearLayout(this.context);
            container.setLayoutParams(layoutParams);
            container.setOrientation(VERTICAL);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            // icon, 44x44
            iconView = new PbImageView(this.context);
            iconView.setLayoutParams(new LinearLayout.LayoutParams(iconSizePx, iconSizePx));
            iconView.setScaleType(ImageView.ScaleType.CENTER);
            // label, 固定25高，12dp，居中对齐
            labelView = new PbTextView(this.context);
            labelView.setPbTextColor("c_21_1");
            labelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textHeightPx));
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            labelView.setGravity(Gravity.CENTER);
            container.addView(iconView);
            container.addView(labelView);
            this.rootView = container;
        }

        /**
         * Static accessor the panel uses to place the holder's column into a row and to read back
         * the data tagged on it.
         */
        public static View getRootView(PopButtonViewHolder holder) {
            return holder.rootView;
        }

        /**
         * PbThirdMenusData items load their icon as a bitmap from assets and keep the old image
         * when none is found; other items resolve imageRes through the theme manager.
         */
        private void bindIcon() {
            if (data instanceof PbThirdMenusData) {
                Bitmap bitmap = PbThemeManager.getInstance().getBitmapByAssetsResourceId(((PbThirdMenusData) data).resourceInAssets);
                if (bitmap != null) {
                    iconView.setImageBitmap(bitmap);
                }
            } else {
                iconView.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId(data.imageRes));
            }
        }

        /**
         * Uses the shared backgroundOval as it stands, so the panel must replace that drawable
         * before calling this for new colours to show.
         */
        public void onThemeChange() {
            if (data != null) {
                bindIcon();
                iconView.setBackground(backgroundOval);
            }
        }

        /**
         * Creates the shared oval only if none exists yet; showPopDialog normally builds it before
         * any holder is bound.
         */
        public void refreshView() {
            if (data != null) {
                bindIcon();
                if (backgroundOval == null) {
                    backgroundOval = createBackgroundOval();
                }
                iconView.setBackground(backgroundOval);
                labelView.setText(data.textStr);
            }
        }

        /**
         * Binding refreshes the views at once; with null data, refreshView leaves them unchanged.
         */
        public void setViewData(PbHqBottomBtnData data) {
            this.data = data;
            refreshView();
        }

    }

    /**
     * One oval drawable shared by all dialog icons; it is replaced whenever the dialog is rebuilt
     * or the theme changes.
     */
    public static GradientDrawable backgroundOval = null;

    /**
     * Builds a 44dp circle filled with theme colour c_22_23 and outlined 1dp in c_22_21, with both
     * colours read from the theme current at call time.
     */
    public static GradientDrawable createBackgroundOval() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        int pxWidth = PbViewTools.dip2px(44);
        int pxHeight = PbViewTools.dip2px(44);
        drawable.setSize(pxWidth, pxHeight);
        drawable.setColor(PbThemeManager.getInstance().getColorById("c_22_23"));
        int strokeWidth = PbViewTools.dip2px(1);
        drawable.setStroke(strokeWidth, PbThemeManager.getInstance().getColorById("c_22_21"));
        return drawable;
    }

    /**
     * Marks the dialog stale before clearing the row, so the next tap on the more button builds a
     * dialog from the new data.
     */
    private void rebuildButtons() {
        needsRebuild = true;
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(context, 1), "c_24_5", "c_24_11"));
        // 计算底部按钮宽度及高度
        ViewGroup.LayoutParams thisLayoutParams = getLayoutParams();
        // An exact width is split evenly, e.g. 1000px with maxBtnCount 5 gives 200px per button;
        // wrap and match values are not positive and leave bottomBtnWidthPx as it was.
        if (thisLayoutParams.width > 0) {
            bottomBtnWidthPx = thisLayoutParams.width / maxBtnCount;
            PbLog.d("exact parent width , mBottomBtnWidthPx=" + bottomBtnWidthPx);
        }
        // Height comes from an exact layout height when one is set, otherwise from the
        // pb_public_qh_detail_bottom_height dimension.
        if (thisLayoutParams.height > 0) {
            bottomBtnHeightPx = thisLayoutParams.height;
            PbLog.d("exact parent width , mBottomBtnHeightPx=" + bottomBtnHeightPx);
        } else {
            bottomBtnHeightPx = (int) context.getResources().getDimension(R.dimen.pb_public_qh_detail_bottom_height);
            PbLog.d("default parent width , mBottomBtnHeightPx=" + bottomBtnHeightPx);
        }

        LayoutParams btnLayoutParams;
        // With a known width each button gets a fixed size; otherwise each gets weight 1 so the
        // row's width is shared out.
        if (bottomBtnWidthPx > 0) {
            btnLayoutParams = new LayoutParams(bottomBtnWidthPx, bottomBtnHeightPx);
            PbLog.d(TAG, "exact ");
        } else {
            btnLayoutParams = new LayoutParams(0, bottomBtnHeightPx, 1.0f);
            PbLog.d(TAG, "weight ");
        }
        // 添加按钮
        if (dataList.size() <= maxBtnCount) {// 数据个数不超过设定的个数, 全部添加，剩余maxBtnCount-dataList.size个占位
            for (int i = dataList.size() - 1; i >= 0; i--) {
                addView(createBottomBtn(dataList.get(i)), btnLayoutParams);
            }
            // When the list exactly fills the row, the placeholder is still added, with weight 0
            // and width 0, so it takes no space.
            if (!placeholderDisabled) {
                View placeholderView = new View(context);
                placeholderView.setLayoutParams(new LayoutParams(0, bottomBtnHeightPx, maxBtnCount - dataList.size()));
                addView(placeholderView);
            }
        } else {// 数据个数大于设定的个数, 更多按钮添加在第一个，其余数据添加maxBtnCount-1个
            // The more button is the first child and items maxBtnCount-2 down to 0 follow; with 8
            // items and 5 slots the row is more, 3, 2, 1, 0, and items 4 to 7 go into the dialog.
            moreBtn = new PbHqBottomBtn(context);
            moreBtn.setbLast(false);
            moreBtn.setText("更多");
            moreBtn.setImageRes("pb_hq_qh_more_button");
            moreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopMenu(PbHqBottomMenuPanel.this);
                }
            });
            addView(moreBtn, btnLayoutParams);
            for (int i = maxBtnCount - 2; i >= 0; i--) {
                addView(createBottomBtn(dataList.get(i)), btnLayoutParams);
            }
        }
    }

    /**
     * Tags each button with its data item so the click handlers can hand it to the callback;
     * PbThirdMenusData items take their icon from assets and go through onThirdBtnClick, others
     * use a theme image name and onBottomBtnClick, and both paths end in the same callback method.
     */
    private PbHqBottomBtn createBottomBtn(PbHqBottomBtnData data) {
        if (data instanceof PbThirdMenusData) {
            PbHqBottomBtn btn = new PbHqBottomBtn(context);
            btn.setTag(data);
            btn.setImageResFromAsset(((PbThirdMenusData) data).resourceInAssets);
            btn.setText(data.textStr);
            btn.setOnClickListener(v -> onThirdBtnClick(v));
            return btn;
        } else {
            PbHqBottomBtn btn = new PbHqBottomBtn(context);
            btn.setTag(data);
            btn.setImageRes(data.imageRes);
            btn.setText(data.textStr);
            btn.setOnClickListener(v -> onBottomBtnClick(v));
            return btn;
        }
    }

    /**
     * Builds the dialog item for dataList[index], tags its column with the same data object and
     * sends its clicks to onPopBtnClick.
     */
    private PopButtonViewHolder createPopHolder(int index, int width) {
        PbHqBottomBtnData data = dataList.get(index);
        PopButtonViewHolder holder = new PopButtonViewHolder(context, width);
        holder.setViewData(data);
        PopButtonViewHolder.getRootView(holder).setTag(data);
        PopButtonViewHolder.getRootView(holder).setOnClickListener((v)->onPopBtnClick(holder, v));
        return holder;
    }

    private void showPopDialog() {
        // Does nothing while no activity was passed to setData, since the dialog needs one as its
        // owner.
        if (activity == null) {
            return;
        }
        // Reuses the built dialog unless rebuildButtons has run since it was made.
        if (popDialog == null || needsRebuild) {
            popLayout = new LinearLayout(context);
            popLayout.setOrientation(LinearLayout.VERTICAL);
            popLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            popLayout.setBackground(PbThemeManager.getInstance().createHqMenuPopBgShape());
            // 弹窗顶部padding, 15dp
            int paddingValue = PbViewTools.dip2px(15);
            popLayout.setPadding(0, paddingValue, 0, 0);
            // 为更多按钮添加弹出按钮
            int popBtnCount = dataList.size() - (maxBtnCount - 1);
            int dataIndex = maxBtnCount - 1;
            int popRowCount = popBtnCount / 5;
            int popRest = popBtnCount - popRowCount * 5;
            int itemPaddingHorizontalLeft = PbViewTools.dip2px(10);
            int itemPaddingHorizontalRight = PbViewTools.dip2px(10);
            // 每行5个菜单项的宽度，及上下padding
            int buttonWidth = (PbViewTools.getScreenSize(context).widthPixels - itemPaddingHorizontalLeft - itemPaddingHorizontalRight) / 5;
            int verticalPaddingTop = PbViewTools.dip2px(8);
            int verticalPaddingBottom = PbViewTools.dip2px(8);
            popHolders = new ArrayList<>();
            // A fresh oval is made here so newly bound holders pick up the current theme colours.
            backgroundOval = createBackgroundOval();
            // 添加一排或多排完整的
            for (int i = 0; i < popRowCount; i++) {
                LinearLayout singleRow = new LinearLayout(context);
                singleRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                singleRow.setPadding(itemPaddingHorizontalLeft, verticalPaddingTop, itemPaddingHorizontalRight, verticalPaddingBottom);
                singleRow.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < 5; ++j) {
                    PopButtonViewHolder holder = createPopHolder(dataIndex, buttonWidth);
                    singleRow.addView(PopButtonViewHolder.getRootView(holder));
                    popHolders.add(holder);
                    dataIndex++;
                }
                popLayout.addView(singleRow);
            }
            // 添加一个不完整的
            LinearLayout restRow = new LinearLayout(context);
            restRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            restRow.setPadding(itemPaddingHorizontalLeft, verticalPaddingTop, itemPaddingHorizontalRight, verticalPaddingBottom);
            for (int restRowIdx = 0; restRowIdx < popRest; ++restRowIdx) {
                PopButtonViewHolder holder = createPopHolder(dataIndex, buttonWidth);
                restRow.addView(PopButtonViewHolder.getRootView(holder));
                popHolders.add(holder);
                dataIndex++;
            }
            popLayout.addView(restRow);
            // 添加取消
            PbThemeView grayBorder = new PbThemeView(context);
            grayBorder.setLayoutParams(new LinearLayout.LayoutParams(-1, PbViewTools.dip2px(1)));
            grayBorder.setBgColor("c_22_5");
            popLayout.addView(grayBorder);
            PbTextView cancelBtn = new PbTextView(context);
            cancelBtn.setLayoutParams(new LinearLayout.LayoutParams(-1, cancelBtnHeightPx));
            cancelBtn.setPbTextColor("c_21_1");
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            cancelBtn.setGravity(Gravity.CENTER);
            cancelBtn.setText("取消");
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopMenu(PbHqBottomMenuPanel.this);
                }
            });
            popLayout.addView(cancelBtn);
            // Shown as a full-width sheet anchored to the bottom of the screen that closes on back
            // or on a tap outside.
            popDialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
            popDialog.setCanceledOnTouchOutside(true);
            popDialog.setCancelable(true);
            Window win = popDialog.getWindow();
            win.setGravity(Gravity.BOTTOM);
            win.setContentView(popLayout);
            win.setLayout(PbViewTools.getScreenSize(activity).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
            needsRebuild = false;
        }
        // Calls show only when the dialog is not already visible, so repeated taps on the more
        // button don't show it again.
        if (popDialog != null && !popDialog.isShowing()) {
            popDialog.show();
        }
    }

    private void dismissPopDialog() {
        if (popDialog != null && popDialog.isShowing()) {
            popDialog.dismiss();
        }
    }

    private void onBottomBtnClick(View v) {
        if (callback != null) {
            callback.onBottomPanelClick((PbHqBottomBtnData) v.getTag());
        }
    }

    /**
     * Reads the item from the holder's root view tag rather than from the clicked view, then
     * dismisses the dialog even when no callback is set.
     */
    private void onPopBtnClick(PopButtonViewHolder holder, View v) {
        if (callback != null) {
            PbLog.d(TAG, "second bottom button click " + PopButtonViewHolder.getRootView(holder).getTag());
            callback.onBottomPanelClick((PbHqBottomBtnData) PopButtonViewHolder.getRootView(holder).getTag());
        }
        dismissPopDialog();
    }

    private void onThirdBtnClick(View v) {
        if (callback != null) {
            callback.onBottomPanelClick((PbHqBottomBtnData) v.getTag());
        }
    }

    /**
     * 查找指定图标资源的按钮
     *
     * @param imageRes 图标资源标识
     * @return PbHqBottomBtn 如果未找到返回null
     */
    public View getBottomViewByImgRes(String imageRes) {
        // Searches only the row's direct children, the more button included, comparing each
        // button's image name; imageRes must not be null because equals is called on it.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof PbHqBottomBtn) {
                PbHqBottomBtn btn = (PbHqBottomBtn) v;
                if (imageRes.equals(btn.getImgRes())) {
                    return btn;
                }
            }
        }
        return null;
    }

    /**
     * 获取更多按钮实例
     */
    public View getMoreBtn() {
        return moreBtn;
    }

    @Override
    public void onDetachedFromWindow() {
        // Closes the dialog and clears the share models when the panel leaves its window, so
        // neither outlives the view.
        super.onDetachedFromWindow();
        dismissPopDialog();
        if (shareManager != null) {
            shareManager.clearShareModels();
        }
    }

    /**
     * Re-reads the share app IDs through supportShare and goes on only for a
     * PbMarketDetailActivity: it builds the share beans, titles each available channel with the
     * current record name and shows the share sheet over the activity's decor view.
     */
    public void onShareClick(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!supportShare()) {
            return;
        }
        if (activity instanceof PbMarketDetailActivity) {
            PbMarketDetailActivity marketActivity = (PbMarketDetailActivity) activity;
            prepareShareData(activity);
            // Every available channel gets the title.
            if (hasWx) {
                wxFriendData.title = marketActivity.getCurrentRecordName();
                wxTimelineData.title = marketActivity.getCurrentRecordName();
            }
            if (hasQq) {
                qqData.title = marketActivity.getCurrentRecordName();
            } else if (!hasWx) {
                return;
            }
            shareManager.show(marketActivity.getWindow().getDecorView(), marketActivity);
        }
    }

    /**
     * Builds one bean per available channel: WeChat friend (desType 0) and timeline (desType 1)
     * when a WeChat ID exists, and QQ when a QQ ID exists. A bean for a missing channel keeps
     * whatever value its field held before, and each call replaces any earlier PbShareManager with
     * a new one.
     */
    private void prepareShareData(Activity activity) {
        if (hasWx) {
            // 先创建微信朋友
            wxFriendData = new PbShareDataInterface.WxDataBean();
            wxFriendData.desType = "0";
            wxFriendData.contentType = "1";
            wxFriendData.appid = PbGlobalData.getInstance().getWXAppID();
            wxFriendData.typeName = "微信";
            wxFriendData.iconRes = R.drawable.pb_share_icon_wx_tofriend;
            wxFriendData.activity = activity;
            // 再创建微信朋友圈
            wxTimelineData = new PbShareDataInterface.WxDataBean();
            wxTimelineData.desType = "1";
            wxTimelineData.contentType = "1";
            wxTimelineData.appid = PbGlobalData.getInstance().getWXAppID();
            wxTimelineData.typeName = "朋友圈";
            wxTimelineData.iconRes = R.drawable.pb_share_icon_wx_friends;
            wxTimelineData.activity = activity;
        }
        if (hasQq) {
            // 创建QQ，微信排列在QQ前
            qqData = new PbShareDataInterface.QQDataBean();
            qqData.activity = activity;
            qqData.appid = PbGlobalData.getInstance().getQQAppID();
            qqData.typeName = "QQ";
            qqData.iconRes = R.drawable.pb_share_icon_qq;
            qqData.contentType = "1";
        }
        shareManager = new PbShareManager();
        shareManager.setDatas(wxFriendData, wxTimelineData, qqData);
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme(this);
        setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(context, 1), "c_24_5", "c_24_11"));
        if (popLayout != null) {
            PbViewTools.traversalViewTheme(popLayout);
            popLayout.setBackground(PbThemeManager.getInstance().createHqMenuPopBgShape());
        }
        if (popHolders == null) {
            return;
        }
        backgroundOval = createBackgroundOval();
        for (PopButtonViewHolder holder : popHolders) {
            holder.onThemeChange();
        }
    }

    public interface BottomPanelCallback {
        void onBottomPanelClick(PbHqBottomBtnData btn);
    }

    public void setBottomCallback(BottomPanelCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置底部按钮列表数据
     *
     * @param dataList 底部按钮数据
     */
    public void setData(Activity activity, ArrayList<PbHqBottomBtnData> dataList) {
        // The activity stored here is later used as the dialog's owner.
        this.activity = new WeakReference<Activity>(activity).get();
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        } else {
            this.dataList.clear();
        }
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        rebuildButtons();
    }

    /**
     * 设置菜单个数，只取正值，最小为1
     * 因为必须有+号，所以如果为1则表示只有+号没有别的功能按钮，以此类推
     *
     * @param max 大于0
     */
    public void setMaxBtn(int max) {
        // Only stores the value, clamped to at least 1, and does not rebuild the row until the
        // next setData; with 1 and two or more items, every item goes into the dialog behind the
        // more button.
        maxBtnCount = Math.max(1, max);
    }

    /**
     * 判断是否支持分享（微信、QQ分享)
     *
     * @return true支持，false不支持
     */
    public boolean supportShare() {
        // Also caches hasWx and hasQq, which prepareShareData and onShareClick read afterwards.
        hasWx = !TextUtils.isEmpty(PbGlobalData.getInstance().getWXAppID());
        hasQq = !TextUtils.isEmpty(PbGlobalData.getInstance().getQQAppID());
        return hasWx || hasQq;
    }

    public static int getIconSize() {
        return iconSizePx;
    }

    public static int getTextHeight() {
        return textHeightPx;
    }

    /**
     * Static entry points used by the more button and cancel button listeners.
     */
    public static void showPopMenu(PbHqBottomMenuPanel panel) {
        panel.showPopDialog();
    }

    public static void dismissPopMenu(PbHqBottomMenuPanel panel) {
        panel.dismissPopDialog();
    }

}
