/*
 * Builds the content view of a paged notification dialog and keeps it in step with a Map of
 * PbNotificationBean entries keyed by Long. The first setNotificationMap call creates a
 * DialogViewpagerAdapter on the ViewPager. Later calls hand the new map to that adapter and
 * refresh it, and each refresh rebuilds the page dots and calls the optional height listener. The
 * adapter inflates one page per entry, showing either order fields or plain text, and writes the
 * dialog-wide title, title separator and close icon from that entry. Button text, boldness and
 * visibility are set separately by the host.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbButton;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbNotificationDialog;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.Map;

public class PbDialogViewHolder {

    public final PbButton btnRight;
    public final PbButton btnLeft;
    public final TextView tvTitle;
    public final ImageView imgViewClose;
    public View titleSeparator;
    private final ViewPager viewPager;
    private final Context context;
    private final View btnSeparator;
    public View mRootView;
    /**
     * Set by setNotificationMap and passed by reference to the adapter, so both read the same map.
     * It stays null until then, and setupPageIndicator and updateDialogContent need it set.
     */
    private Map<Long, PbNotificationBean> notificationMap;
    private final View multiItemContainer;
    /**
     * Optional; when null, the indicator setup skips the height callback.
     */
    private AdjustWindowHeightAfterViewPagerIndicatorIsSet adjustWindowHeightListener = null;

    public PbDialogViewHolder(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's layout params are not applied here; the dialog
        // host attaches the view.
        mRootView = LayoutInflater.from(context).inflate(R.layout.pb_notification_dialog_viewpager, null, false);
        String bgColorType = "c_7_1";
        // The same theme colour key is passed for both arguments of the rounded background.
        mRootView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(bgColorType, bgColorType));
        btnRight = mRootView.findViewById(R.id.pb_notification_dialog_btn_pos);
        btnLeft = mRootView.findViewById(R.id.pb_notification_dialog_btn_pos_left);
        tvTitle = mRootView.findViewById(R.id.pb_tv_notification_page_title);
        imgViewClose = mRootView.findViewById(R.id.iv_close);
        btnSeparator = mRootView.findViewById(R.id.pb_notification_dialog_btn_seperator);
        viewPager = (ViewPager) (mRootView.findViewById(R.id.pb_vp_notification_dialog));
        multiItemContainer = mRootView.findViewById(R.id.pb_ll_notification_content_multi_item);
        titleSeparator = mRootView.findViewById(R.id.pb_tv_notification_title_sep);
    }

    private void setupPageIndicator(ViewPager viewPager) {
        LinearLayout llPageDot = (LinearLayout) mRootView.findViewById(R.id.pb_ll_notification_page_dot_container);
        // Counts map entries, not adapter pages. With 0 or 1 entry the dots are hidden; with more,
        // they are rebuilt below. The height listener is called with false in both cases.
        int itemCount = notificationMap.size();

        if (itemCount <= 1) {
            llPageDot.setVisibility(View.GONE);
            if (null != adjustWindowHeightListener) {
                adjustWindowHeightListener.adjustWindowHeight(false);
            }
            return;
        }
        if (null != adjustWindowHeightListener) {
            adjustWindowHeightListener.adjustWindowHeight(false);
        }

        // Constructing the listener redraws the dots from the adapter's current count and selects
        // the first, so the adapter must already be set.
        llPageDot.setVisibility(View.VISIBLE);

        //每次刷新后重新设定页面指示器监听器
        viewPager.addOnPageChangeListener(new PbOnpageChangeListener(viewPager, llPageDot));
    }

    private void setupViewPager(ViewPager viewPager, Context context) {
        // The adapter receives the holder's own map reference, so later changes to that map show
        // after a refresh.
        DialogViewpagerAdapter adapter = new DialogViewpagerAdapter(context, notificationMap);
        viewPager.setAdapter(adapter);
        setupPageIndicator(viewPager);
    }

    public void setAdjustWindowHeightAfterViewPagerIndicatorListener(AdjustWindowHeightAfterViewPagerIndicatorIsSet host) {
        adjustWindowHeightListener = host;
    }

    /**
     * Bold is set to false explicitly as well as to true, so a button left bold by an earlier call
     * is reset.
     */
    public void setButtonsAppearance(boolean isBtnLeftBold, String btnLeftText, boolean isBtnRightBold, String btnRightText) {
        btnLeft.setText(btnLeftText);
        if (isBtnLeftBold) {
            btnLeft.getPaint().setFakeBoldText(true);
        } else {
            btnLeft.getPaint().setFakeBoldText(false);
        }
        btnRight.setText(btnRightText);
        if (isBtnRightBold) {
            btnRight.getPaint().setFakeBoldText(true);
        } else {
            btnRight.getPaint().setFakeBoldText(false);
        }
    }

    public void setButtonsShown(boolean isBtnLeftShown, boolean isBtnRightShown) {
        // The separator between the buttons shows only when both are shown. For example, (true,
        // false) leaves the left button alone with no separator.
        btnLeft.setVisibility(isBtnLeftShown ? View.VISIBLE : View.GONE);
        btnRight.setVisibility(isBtnRightShown ? View.VISIBLE : View.GONE);
        if (isBtnLeftShown && isBtnRightShown) {
            btnSeparator.setVisibility(View.VISIBLE);
        } else {
            btnSeparator.setVisibility(View.GONE);
        }
    }

    public void setNotificationMap(Map<Long, PbNotificationBean> notificationMap) {
        // A null map is ignored and the previous one is kept.
        if (null == notificationMap) {
            return;
        }
        this.notificationMap = notificationMap;

        PagerAdapter adapter = viewPager.getAdapter();
        if (null == adapter) {
            // On the first call there is no adapter yet, so one is created and the indicator is
            // built.
            setupViewPager(viewPager, context);
            return;
        } else {
            // For any other PagerAdapter type, the map is stored but nothing is refreshed.
            if (!(adapter instanceof PbDialogViewHolder.DialogViewpagerAdapter)) {
                return;
            }
            DialogViewpagerAdapter adapterIn = (DialogViewpagerAdapter) adapter;
            adapterIn.setNotificationMap(notificationMap);
            // Because getItemPosition returns POSITION_NONE for a non-empty map, this makes the
            // ViewPager rebuild every page from the new map.
            adapter.notifyDataSetChanged();
            setupPageIndicator(viewPager);
        }
    }

    public void updateDialogContent() {
        // Meant for changes made to the shared map in place. It needs an adapter, so
        // setNotificationMap must have run first.
        viewPager.getAdapter().notifyDataSetChanged();
        setupPageIndicator(viewPager);
    }

    public interface OnButtonClickedListener {

        void onCloseClicked(View v, PbNotificationDialog dialog);

        void onLeftClicked(View v, PbNotificationDialog dialog);

        void onRightClicked(View v, PbNotificationDialog dialog);
    }

    /**
     * Host callback after the indicator is set; this class always passes false.
     */
    public interface AdjustWindowHeightAfterViewPagerIndicatorIsSet {

        void adjustWindowHeight(boolean isResetHeight);
    }

    /**
     * Draws one dot per adapter page into the given container and shows the selected page's dot
     * with the selected image.
     */
    public static class PbOnpageChangeListener implements ViewPager.OnPageChangeListener {
        private final int pageCount;

        private final LinearLayout llPageDot;

        public PbOnpageChangeListener(ViewPager viewPager, LinearLayout llPageDot) {
            // The page count is read once here, so the dots match the adapter as it was at
            // construction.
            this.pageCount = viewPager.getAdapter().getCount();
            this.llPageDot = llPageDot;

            llPageDot.removeAllViews();
            Context context = viewPager.getContext();
            for (int i = 0; i < pageCount; i++) {
                ImageView imgDot = new ImageView(context);
                LinearLayout.LayoutParams llpImgDot = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each dot gets 5dp side margins and a 6dp top margin, converted to pixels for the
                // device.
                llpImgDot.leftMargin = PbViewTools.dip2px(context, 5.0f);
                llpImgDot.rightMargin = PbViewTools.dip2px(context, 5.0f);
                llpImgDot.topMargin = PbViewTools.dip2px(context, 6.0f);
                imgDot.setLayoutParams(llpImgDot);
                imgDot.setImageResource(R.drawable.pb_viewpager_indicator_unselected);
                llPageDot.addView(imgDot);
            }

            // With zero pages there is no child; the instanceof test fails on null and no dot is
            // selected.
            View firstDot = llPageDot.getChildAt(0);
            if (!(firstDot instanceof ImageView)) {
                return;
            }
            ImageView dot = (ImageView) firstDot;
            dot.setImageResource(R.drawable.pb_viewpager_indicator_selected);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Exactly the dot at the selected index shows the selected image. For example, with 3
            // dots and position 2, the third dot is selected and the first two are unselected.
            for (int i = 0, count = llPageDot.getChildCount(); i < count; i++) {
                ImageView dot = (ImageView) llPageDot.getChildAt(i);
                if (i == position) {
                    dot.setImageResource(R.drawable.pb_viewpager_indicator_selected);
                } else {
                    dot.setImageResource(R.drawable.pb_viewpager_indicator_unselected);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * An inner, non-static class, so its pages can write the holder's shared title, title
     * separator and close icon.
     */
    public class DialogViewpagerAdapter extends PagerAdapter {

        private final Context context;
        private Map<Long, PbNotificationBean> notificationMap;

        public DialogViewpagerAdapter(Context context, Map<Long, PbNotificationBean> map) {
            this.context = context;
            notificationMap = map;
        }

        /**
         * Resolves the display name of the entry's contract from the quote name table, or returns
         * "" when no item is found.
         */
        private String getContractName(PbNotificationBean item) {

            // marketCode is parsed to an int and cast to short, so values outside the short range
            // wrap; for example, 70000 becomes 4464.
            int market = (short) PbSTD.StringToInt(item.marketCode);
            String contractCode = item.contractCode;
            int msgTypeInt = item.msgTypeInt;
            // For message types 4 and 6, the trade market and code are first converted to a quote
            // market and code. The converted market replaces the parsed one, and cCode supplies
            // the contract code.
            if (msgTypeInt == 6 || msgTypeInt == 4) {//需要转换为行情市场和代码
                StringBuffer cCode = new StringBuffer();
                StringBuffer nMarket = new StringBuffer();
                market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(item.marketCode, item.contractCode, cCode, nMarket);
                contractCode = cCode.toString();
            }
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) market, contractCode);
            if (nameTableItem != null) {
                return nameTableItem.ContractName;
            } else {
                return "";
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only View objects are removed; instantiateItem returns the page view itself as the
            // key.
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
            }
        }

        @Override
        public int getCount() {
            if (null == notificationMap || notificationMap.isEmpty()) {
                return 0;
            }
            return notificationMap.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page when entries exist makes notifyDataSetChanged
            // destroy and re-create all pages. With no entries, the base result is used.
            int realCount = (null == notificationMap || notificationMap.isEmpty()) ? 0 : notificationMap.size();
            if (realCount > 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // PbYTZUtils maps the position to an entry; a position with no entry gives an empty
            // title.
            PbNotificationBean msg = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, position);
            if (null == msg) {
                return "";
            }
            return msg.title;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Called by ViewPager for the current page. An empty title leaves the previous title
            // text, and an online entry hides the title separator. Only msgTypeInt 5 shows the
            // close icon.
            super.setPrimaryItem(container, position, object);
            PbNotificationBean msg = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, position);
            if (null == msg) {
                return;
            }
            if (!TextUtils.isEmpty(msg.title)) {
                tvTitle.setText(msg.title.trim());
            }
            if (titleSeparator != null) {
                titleSeparator.setVisibility(msg.online ? View.GONE : View.VISIBLE);
            }
            if (imgViewClose != null) {
                imgViewClose.setVisibility(msg.msgTypeInt == 5 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With no entries nothing is inflated, and null is returned as the page key.
            if (null == notificationMap || notificationMap.isEmpty()) {
                return null;
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout pageView = (LinearLayout) inflater.inflate(R.layout.pb_notification_dialog_page, null, false);

            PbNotificationBean msg = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, position);
            if (null == msg) {
                return pageView;
            }


            TextView tvContent = (TextView) pageView.findViewById(R.id.pb_tv_notification_page_msg);

            //多条样式
            if (msg.style == 2) {
                // Style 2 shows the multi-field block (name, code, quantity, price, direction) and
                // hides the plain text; any other style does the opposite.
                pageView.findViewById(R.id.pb_ll_notification_content_multi_item).setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                PbAutoScaleTextView dialogContentName = (PbAutoScaleTextView) pageView.findViewById(R.id.pb_notification_dialog_content_name);
                PbAutoScaleTextView dialogContentId = (PbAutoScaleTextView) pageView.findViewById(R.id.pb_notification_dialog_content_id);
                PbAutoScaleTextView dialogContentNum = (PbAutoScaleTextView) pageView.findViewById(R.id.pb_notification_dialog_content_num);
                PbAutoScaleTextView dialogContentPrice = (PbAutoScaleTextView) pageView.findViewById(R.id.pb_notification_dialog_content_price);
                PbAutoScaleTextView dialogContentDirection = (PbAutoScaleTextView) pageView.findViewById(R.id.pb_notification_dialog_content_direction);
                // Each field is written only when its value is non-empty, so a missing value keeps
                // the layout's own text.
                String contractName = getContractName(msg);
                if (!TextUtils.isEmpty(contractName)) {
                    dialogContentName.setText(contractName);
                }
                if (!TextUtils.isEmpty(msg.contractCode)) {
                    dialogContentId.setText(msg.contractCode.trim());
                }
                if (!TextUtils.isEmpty(msg.wtNum)) {
                    dialogContentNum.setText(msg.wtNum.trim());
                }
                if (!TextUtils.isEmpty(msg.wtPrice)) {
                    dialogContentPrice.setText(msg.wtPrice.trim());
                }
                String kpbz = msg.kpbz;
                // The direction label comes from the buy/sell flag mmFx ("0" or "1") and kpbz
                // ("0", "1" or "2"). For example, mmFx "1" with kpbz "2" gives the sell
                // close-today label. Any other mmFx or kpbz value leaves "--".
                String direction = "--";
                if ("0".equals(msg.mmFx)) {//买
                    if (kpbz.equalsIgnoreCase(String.valueOf('0'))) {
                        direction = "买入开仓";
                    } else if (kpbz.equalsIgnoreCase(String.valueOf('1'))) {
                        direction = "买入平仓";
                    } else if (kpbz.equalsIgnoreCase(String.valueOf('2'))) {
                        direction = "买入平今";
                    } else {
                        direction = "--";
                    }
                } else if ("1".equals(msg.mmFx)) {//卖
                    if (kpbz.equalsIgnoreCase(String.valueOf('0'))) {
                        direction = "卖出开仓";
                    } else if (kpbz.equalsIgnoreCase(String.valueOf('1'))) {
                        direction = "卖出平仓";
                    } else if (kpbz.equalsIgnoreCase(String.valueOf('2'))) {
                        direction = "卖出平今";
                    } else {
                        direction = "--";
                    }
                }
                dialogContentDirection.setText(direction);
            } else {
                pageView.findViewById(R.id.pb_ll_notification_content_multi_item).setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                // Content is trimmed before display; empty content leaves the text view's existing
                // text.
                String content = msg.content;
                if (!TextUtils.isEmpty(content)) {
                    tvContent.setText(content.trim());
                }
            }

            // The title and close button are shared across pages; setPrimaryItem sets them again
            // for the visible page.
            String title = msg.title;
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title.trim());
            }

            if (titleSeparator != null) {
                if (msg.online) {
                    titleSeparator.setVisibility(View.GONE);
                } else {
                    titleSeparator.setVisibility(View.VISIBLE);
                }
            }

            //只有类型为5的消息显示关闭按钮
            if (msg.msgTypeInt == 5) {
                if (imgViewClose != null) {
                    imgViewClose.setVisibility(View.VISIBLE);
                }
            } else {
                if (imgViewClose != null) {
                    imgViewClose.setVisibility(View.GONE);
                }
            }
            // The page is added to the container and returned as its own key, which
            // isViewFromObject compares by identity.
            container.addView(pageView);
            return pageView;
        }

        public void setNotificationMap(Map<Long, PbNotificationBean> notificationMap) {
            if (null == notificationMap) {
                return;
            }
            // A null map is ignored, keeping the current entries.
            this.notificationMap = notificationMap;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
