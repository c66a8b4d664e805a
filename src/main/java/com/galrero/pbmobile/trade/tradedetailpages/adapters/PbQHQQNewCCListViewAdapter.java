/*
 * Lists futures and options positions (PbFutureOption) in a ListView and keeps at most one row
 * selected, with an action menu under it. getView inflates a row only when no recycled view is
 * given, sizes its columns from the screen width and registers the row's horizontal scroll view
 * with the fragment. It then binds values, icons, heights and theme colours on every call. Row
 * taps go through CCOnClickListener, which toggles checkedIndex, redraws the list and posts a
 * message to the Handler. The buttons of the selected row post their own messages through
 * BtnZhanKaiListener. tasCount, taken from the last item in setDatas, decides whether the TAS
 * column is shown on every row.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQHQQNewCCListViewAdapter extends BaseAdapter {
    /**
     * Bundle key under which the close and reverse buttons put the contract name in their Handler
     * messages.
     */
    public static final String QH_CC_LIST_CLICK_BUNDLE_NAME = "cc_click_bundle_name";
    /**
     * Selected row position, or -1 for none. setCheckedIndex and getView both keep the last row
     * from ever being shown as selected.
     */
    private int checkedIndex = -1;
    /**
     * Created with the no-argument constructor, so it has no position or holder until bind is
     * called on it.
     */
    public BtnZhanKaiListener zhanKaiListener = new BtnZhanKaiListener();
    public Context mContext;

    public ArrayList<PbFutureOption> mDatas;

    private DisplayMetrics screenMetrics;

    private PbNewTradeOrderFragment fragment;
    /**
     * Parsed TAS number of the last item. It only changes in setDatas, so a list passed through
     * the constructor leaves it at 0 until setDatas runs.
     */
    private int tasCount = 0;
    /**
     * Root height in pixels for ordinary rows. The cast truncates the float dimension.
     */
    private int normalHeight;
    /**
     * Root height in pixels for rows where isQHQQ or isGZQQ is true, leaving room for the date
     * bar.
     */
    private int expandedHeight;
    private Handler handler;
    public PbQHQQNewCCListViewAdapter(Context context, Handler handler ) {
        // Starts with no data and no fragment. getCount stays 0 until setDatas is called, and row
        // scroll views are not registered with any fragment.
        this(context, null, handler, null);
    }

    /**
     * Caches the row's child views in the convertView tag, so findViewById runs only when a row is
     * first inflated.
     */
    public static class ViewHolder{
        /**
         * 方向，合约名称
         */
        public LinearLayout nameLayout;
        public ImageView directionIcon;
        public PbAutoScaleTextView nameText;
        public TextView qqNameText;

        /**
         * 持仓
         */
        public LinearLayout ccLayout;
        public TextView ccNumText;
        public TextView lineText;

        /**
         * 可用
         */
        public TextView kyText;

        /**
         * 均价
         */
        public TextView averageText;

        /**
         * 浮动盈亏
         */
        public TextView floatProfitText;

        /**
         * 盈利价差
         */
        public TextView profitDiffText;

        /**
         * 浮盈比例
         */
        public TextView lossRatioText;

        /**
         * 保证金
         */
        public TextView marginText;

        /**
         * 仓位比例
         */
        public TextView positionRatioText;

        /**
         * 定时浮盈
         */
        public TextView fixedProfitText;

        /**
         * tas数量
         */
        public TextView tasNumText;

        /**
         * 期权到期日，期权剩余天数
         */
        public ImageView dateIcon;
        public TextView dateText;
        public TextView lastDaysText;

        public ImageView insuranceIcon;

        public TextView insuranceText;

        /**
         * 投保标志图标（保值、套利、止损止盈）
         */
        public ImageView guaranteeIcon;

        /**
         * 持仓列表展开的内容
         */
        public RelativeLayout menuLayout;
        public TextView stopProfitText;
        public TextView closeText;
        public TextView reverseText;

        public View rootLayout;
        public LinearLayout contentLayout;

        public View bottomLayout;

        public View bottomLine;
    }


    @Override
    public int getCount() {

        return mDatas == null ? 0 : mDatas.size();
    }


    @Override
    public Object getItem(int position) {

        return mDatas == null ? null : mDatas.get(position);
    }

    /**
     * Replaces the list and redraws. tasCount is updated only when the new list is non-empty and
     * its last item has a TAS number. For example, if the last item's TAS is "3", then tasCount is
     * 3 and every row shows the TAS column. A null or empty list keeps the previous tasCount.
     */
    public void setDatas(ArrayList< PbFutureOption > datas) {
        this.mDatas = datas;
        if(mDatas != null && mDatas.size() >0){
            CharSequence tasNumber = mDatas.get(mDatas.size() -1).getTASNum();
            if(tasNumber != null){
                tasCount = PbSTD.StringToInt(tasNumber.toString());
            }
        }
        notifyDataSetChanged();

    }

    /**
     * A new drawable is built on each call from theme colour ids, so callers never share one
     * background instance.
     */
    private  Drawable normalBackground(){
        return  PbThemeManager.getInstance().createBackgroundRectShape(1.0F,"c_4_18","c_4_18");
    }

    private Drawable selectedBackground(){
        return PbThemeManager.getInstance().createBackgroundRectShape(1.0F,"c_6_3","c_6_3");
    }

    private boolean isSpreadContract(String hqId){
        return hqId.startsWith("SP ") || hqId.startsWith("SPC ") || hqId.startsWith("SPD ")|| hqId.startsWith("IPS");
    }
    /**
     * Sets background and text colour together, so toggling the selected state fully restyles a
     * recycled view.
     */
    private void styleTextView(TextView view, boolean isSelected){
        if(isSelected){
            view.setBackground(selectedBackground());
            view.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        }else{
            view.setBackground(normalBackground());
            view.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }
    }
    /**
     * Read once in the constructor, so a later change in cloud trade support does not reach an
     * existing adapter.
     */
    private final boolean cloudTradeEnabled;

    public PbQHQQNewCCListViewAdapter(Context context, ArrayList<PbFutureOption> datas,  Handler handler, PbNewTradeOrderFragment fragment) {
        this.mContext = context;
        this.mDatas = datas;
        this.handler = handler;
        this.fragment = fragment;

        this.cloudTradeEnabled = PbGlobalData.getInstance().checkCloudTradeSupport(-1, -1);
        // Screen metrics are captured here and used for every later column width.
        this.screenMetrics = PbViewTools.getScreenSize(mContext);

        normalHeight   = (int)mContext.getResources().getDimension(R.dimen.pb_hq_qq_height40dp);
        expandedHeight = (int)mContext.getResources().getDimension(R.dimen.pb_hq_qq_height50dp);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The request is ignored for the last row. With 5 rows, setCheckedIndex(4) leaves checkedIndex
     * unchanged, while setCheckedIndex(2) sets it.
     */
    public void setCheckedIndex(int pos) {
       //防止选中最后一行
        if (pos == getCount() - 1) {
            return;
        }
        checkedIndex = pos;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public ArrayList< PbFutureOption > getDatas() {
        return this.mDatas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflation, scroll-view registration and column sizing run only for new rows.
            // Recycled rows reuse the holder stored in the tag.
            synchronized (this) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pb_qh_trade_new_cc_listview_item, null);

                PbObserverCHScrollView scrollView = convertView.findViewById(R.id.item_scroll);
                // Registration is skipped without a fragment, for example when the two-argument
                // constructor was used.
                if(fragment != null){
                    fragment.addHViews(scrollView);
                }

                viewHolder.nameLayout = convertView.findViewById(R.id.llayout_name);

                viewHolder.directionIcon = convertView.findViewById(R.id.iv_qh_cc_fx);//方向
                viewHolder.nameText = convertView.findViewById(R.id.tv_qh_name);
                viewHolder.qqNameText = convertView.findViewById(R.id.tv_qhqq_name);


                viewHolder.ccLayout = convertView.findViewById(R.id.ll_tv_qh_cc);
                viewHolder.ccNumText = convertView.findViewById(R.id.tv_qh_cc);//持仓
                viewHolder.lineText = convertView.findViewById(R.id.line);

                viewHolder.kyText = convertView.findViewById(R.id.tv_qh_ky);//可用

                viewHolder.averageText = convertView.findViewById(R.id.tv_average);

                viewHolder.floatProfitText = convertView.findViewById(R.id.tv_fudongyingkui_up);//浮动盈亏
                viewHolder.profitDiffText = convertView.findViewById(R.id.tv_yinlijiacha);//盈利价差
                viewHolder.lossRatioText = convertView.findViewById(R.id.tv_fuyinbili);//浮盈比例

                viewHolder.marginText = convertView.findViewById(R.id.tv_baozhengjin);
                viewHolder.positionRatioText = convertView.findViewById(R.id.tv_cangweibl);
                viewHolder.fixedProfitText = convertView.findViewById(R.id.tv_dingshifuying);
                viewHolder.tasNumText = convertView.findViewById(R.id.tv_tas_num);

                viewHolder.dateIcon = (ImageView) convertView.findViewById(R.id.image_position_qi);//到期日
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_position_date);
                viewHolder.lastDaysText = (TextView) convertView.findViewById(R.id.tv_position_lastdays);//剩余天数

                viewHolder.insuranceIcon = (ImageView) convertView.findViewById(R.id.image_position_bao);
                viewHolder.insuranceText = (TextView) convertView.findViewById(R.id.tv_position_bao);

                viewHolder.guaranteeIcon = (ImageView) convertView.findViewById(R.id.img_baozhi);

                viewHolder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_chicang_list_menu);

                viewHolder.stopProfitText = (TextView) convertView.findViewById(R.id.img_cc_zszy);
                viewHolder.closeText = (TextView) convertView.findViewById(R.id.text_cc_quanping);
                viewHolder.reverseText = (TextView) convertView.findViewById(R.id.text_cc_fanshou);

                viewHolder.rootLayout = convertView.findViewById(R.id.qq_trade_cc_layout);
                viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llayout_content);
                viewHolder.bottomLayout = convertView.findViewById(R.id.llayout_qhqq_trade_cc_bottom);
                viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);

                // Columns are sized from the screen width minus 20dp. On a 1080px screen at
                // density 3, contentWidth is 1020. That gives name 1020*14/40 = 357, position and
                // average 204 each, and the seven quarter-width columns 255 each. The total, 2550,
                // is wider than the screen.
                int contentWidth = screenMetrics.widthPixels - PbViewTools.dip2px(mContext,20);
                //名称
                ViewGroup.LayoutParams layoutParams =  viewHolder.nameLayout.getLayoutParams();
                // The multiplication happens before the division, so 1020*14/40 is 357 rather than
                // the smaller result of truncating 14/40 first.
                layoutParams.width = contentWidth * 14/40;
                viewHolder.nameLayout.setLayoutParams(layoutParams);

                //持仓
                layoutParams =  viewHolder.ccLayout.getLayoutParams();
                layoutParams.width = contentWidth * 1/5;
                viewHolder.ccLayout.setLayoutParams(layoutParams);//持仓

                //均价
                layoutParams =  viewHolder.averageText.getLayoutParams();
                layoutParams.width = contentWidth * 1/5;
                viewHolder.averageText.setLayoutParams(layoutParams);//均价

                //浮动盈亏
                layoutParams =  viewHolder.floatProfitText.getLayoutParams();
                layoutParams.width = contentWidth /4;
                viewHolder.floatProfitText.setLayoutParams(layoutParams);//浮动盈亏

                //盈利价差
                layoutParams =  viewHolder.profitDiffText.getLayoutParams();
                layoutParams.width = contentWidth /4;
                viewHolder.profitDiffText.setLayoutParams(layoutParams);//盈利价差

                //浮盈比例
                layoutParams =  viewHolder.lossRatioText.getLayoutParams();
                layoutParams.width = contentWidth /4;
                viewHolder.lossRatioText.setLayoutParams(layoutParams);//浮盈比例

                //保证金
                layoutParams =  viewHolder.marginText.getLayoutParams();
                layoutParams.width = contentWidth/4;
                viewHolder.marginText.setLayoutParams(layoutParams);

                //仓位比例
                layoutParams =  viewHolder.positionRatioText.getLayoutParams();
                layoutParams.width = contentWidth/4;
                viewHolder.positionRatioText.setLayoutParams(layoutParams);

                //定时浮盈
                layoutParams =  viewHolder.fixedProfitText.getLayoutParams();
                layoutParams.width = contentWidth/4;
                viewHolder.fixedProfitText.setLayoutParams(layoutParams);

                //tas数量
                layoutParams =  viewHolder.tasNumText.getLayoutParams();
                layoutParams.width = contentWidth/4;
                viewHolder.tasNumText.setLayoutParams(layoutParams);

                convertView.setTag(viewHolder); //把ViewHolder存到tag里
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final  PbFutureOption hqqqItem = (PbFutureOption) getItem(position);
        // A null entry returns the view untouched, so a recycled row keeps whatever it last
        // showed.
        if (hqqqItem == null) {
            return convertView;
        }

        boolean isQHQQ = hqqqItem.isQHQQ();
        boolean isGZQQ = hqqqItem.isGZQQ();

        boolean isLimitWin = hqqqItem.zszyCount > 0;

        viewHolder.directionIcon.setImageResource(hqqqItem.getImage_one());

        viewHolder.nameText.setText(hqqqItem.getHyName());
        // Rows are recycled, so every state is set in both branches. Otherwise a name hidden for
        // one item would stay hidden for the next.
        if(isQHQQ || isGZQQ){
            viewHolder.nameText.setVisibility(View.GONE);
            viewHolder.qqNameText.setVisibility(View.VISIBLE);
            viewHolder.qqNameText.setText(hqqqItem.getHyName());
        }else {
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.qqNameText.setVisibility(View.GONE);
            viewHolder.nameText.setText(hqqqItem.getHyName());
        }


        String tbbz = hqqqItem.getTBBZ();

        // A missing TBBZ and an unrecognised value are treated the same way. The stop-loss icon is
        // shown only when zszyCount is above 0, and the reverse button stays visible. The flags
        // '3' and '2' instead get a fixed icon and hide the reverse button.
        if(tbbz == null || tbbz.isEmpty()){

            if(isLimitWin){
                viewHolder.guaranteeIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon"));
                viewHolder.guaranteeIcon.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the icon's space, so the name does not shift
                // between rows.
                viewHolder.guaranteeIcon.setVisibility(View.INVISIBLE);
            }

            viewHolder.reverseText.setVisibility(View.VISIBLE);
        }else if (tbbz.equals(String.valueOf('3'))) {  //保值

            viewHolder.guaranteeIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_hedge_icon"));
            viewHolder.guaranteeIcon.setVisibility(View.VISIBLE);

            viewHolder.reverseText.setVisibility(View.INVISIBLE);

        }else if (tbbz.equals(String.valueOf('2'))) {  //套利

            viewHolder.guaranteeIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_arbitrage_icon"));
            viewHolder.guaranteeIcon.setVisibility(View.VISIBLE);

            viewHolder.reverseText.setVisibility(View.INVISIBLE);

        }else {

            if(isLimitWin){
                viewHolder.guaranteeIcon.setImageDrawable(PbThemeManager.getInstance().getDrawableByResourceId("pb_zszy_icon"));
                viewHolder.guaranteeIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.guaranteeIcon.setVisibility(View.INVISIBLE);
            }

            viewHolder.reverseText.setVisibility(View.VISIBLE);
        }

        viewHolder.ccNumText.setText(hqqqItem.getCcNum());
        viewHolder.kyText.setText(hqqqItem.getKyNum());
        viewHolder.averageText.setText(hqqqItem.getAveragePrice());

        viewHolder.floatProfitText.setText(hqqqItem.getFDYK());
        // The colour is chosen by PbViewTools.getColor from the numeric value of the text. The
        // same approach is used for the profit difference and the fixed profit columns below.
        int textColor = PbViewTools.getColor(PbSTD.StringToValue(hqqqItem.getFDYK().toString()));
        viewHolder.floatProfitText.setTextColor(textColor);

        viewHolder.profitDiffText.setText(hqqqItem.getYinlijiacha());
        textColor = PbViewTools.getColor(PbSTD.StringToValue(hqqqItem.getYinlijiacha().toString()));
        viewHolder.profitDiffText.setTextColor(textColor);

        viewHolder.lossRatioText.setText(hqqqItem.getFuyinbili());
        viewHolder.marginText.setText(hqqqItem.getBaozhengjin());
        viewHolder.positionRatioText.setText(hqqqItem.getCangweibl());

        viewHolder.fixedProfitText.setText(hqqqItem.getDingshifuyin());
        textColor = PbViewTools.getColor(PbSTD.StringToValue(hqqqItem.getDingshifuyin().toString()));
        viewHolder.fixedProfitText.setTextColor(textColor);

        viewHolder.tasNumText.setText(hqqqItem.getTASNum());

        // tasCount is the same for every row, so the TAS column is either shown on all rows or
        // hidden on all rows.
        if( tasCount > 0){
            viewHolder.tasNumText.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tasNumText.setVisibility(View.GONE);
        }

        //如果是期货期权，日期，剩余天数
        if (isQHQQ || isGZQQ) {

            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            viewHolder.bottomLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));

            ViewGroup.LayoutParams rootParams = viewHolder.rootLayout.getLayoutParams();
            rootParams.height = expandedHeight;
            viewHolder.rootLayout.setLayoutParams(rootParams);

            viewHolder.dateIcon.setBackgroundResource(hqqqItem.getImage_two());
            viewHolder.dateText.setText(hqqqItem.getDueDate());

            // With 7 days left the text uses the theme's up colour. With 8 days left it uses the
            // selected-text colour.
            if (hqqqItem.getDays() <= 7) {
                viewHolder.lastDaysText.setTextColor(PbThemeManager.getInstance().getUpColor());
            } else {
                viewHolder.lastDaysText.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            }

            viewHolder.lastDaysText.setText(hqqqItem.getDueDays());

            viewHolder.insuranceIcon.setVisibility(View.GONE);
            viewHolder.insuranceText.setVisibility(View.GONE);

        } else{
            viewHolder.bottomLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams rootParams = viewHolder.rootLayout.getLayoutParams();
            rootParams.height = normalHeight;
            viewHolder.rootLayout.setLayoutParams(rootParams);
        }


        // Both the root and the content layout get the toggle, so a tap on either area selects the
        // row. Each bind creates new listeners for the current position.
        viewHolder.rootLayout.setOnClickListener(new CCOnClickListener(position));
        viewHolder.contentLayout.setOnClickListener(new CCOnClickListener(position));

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();

        // The checks on checkedIndex and the last row repeat here, so a stale checkedIndex can
        // never open the last row's menu.
        if(checkedIndex == position && position != getCount() - 1){
            // A null user is handled like any login type other than "9". For login type "9" the
            // menu stays hidden and only the background changes.
            if(user != null && "9".equals(user.getLoginType())){
                viewHolder.menuLayout.setVisibility(View.GONE);

                viewHolder.rootLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));

            }else{
                viewHolder.rootLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));

                viewHolder.menuLayout.setVisibility(View.VISIBLE);

                // The three buttons get listeners only while their row is selected. Each listener
                // carries this row's position, contract name and holder.
                viewHolder.closeText.setOnClickListener(new BtnZhanKaiListener(position, hqqqItem.getHyName().toString(), viewHolder));
                viewHolder.reverseText.setOnClickListener(new BtnZhanKaiListener(position,hqqqItem.getHyName().toString(), viewHolder));
                viewHolder.stopProfitText.setOnClickListener(new BtnZhanKaiListener(position, hqqqItem.getHyName().toString(), viewHolder));
            }

        }else {
            viewHolder.menuLayout.setVisibility(View.GONE);

            if(user != null &&"9".equals(user.getLoginType())){
                viewHolder.rootLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
            }else{
                viewHolder.rootLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
            }
        }

        // Applied to every row after the menu branch, so the stop-profit button's visibility and
        // style depend only on cloud support and the TBBZ value, not on selection.
        if (cloudTradeEnabled && PbDataTools.isSpeculation(tbbz)) {
            viewHolder.stopProfitText.setVisibility(View.VISIBLE);
            viewHolder.stopProfitText.setEnabled(true);
            styleTextView(viewHolder.stopProfitText, true);

        } else {
            viewHolder.stopProfitText.setVisibility(View.INVISIBLE);
            viewHolder.stopProfitText.setEnabled(false);
            styleTextView(viewHolder.stopProfitText, false);
        }


        // Theme colours are applied on every bind rather than at inflation, so recycled rows take
        // their colours from PbThemeManager at bind time.
        viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.qqNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        viewHolder.ccNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        viewHolder.lineText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));

        //可用
        viewHolder.kyText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));


        viewHolder.averageText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6")); //均价

        viewHolder.lossRatioText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));//浮盈比例

        viewHolder.marginText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));//保证金
        viewHolder.positionRatioText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));//仓位比例
        viewHolder.tasNumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        viewHolder.dateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

        viewHolder.insuranceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        viewHolder.closeText.setBackground(selectedBackground());
        viewHolder.reverseText.setBackground(selectedBackground());
        viewHolder.closeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
        viewHolder.reverseText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        // This background is on the outer convertView, separate from the rootLayout background set
        // by the selection branch above.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
        return convertView;
    }
    /**
     * 持仓展开菜单按钮的点击事件
     *
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private  ViewHolder holder;
        private String hyName;

        public BtnZhanKaiListener() {
        }

        /**
         * Sets position and holder only. onClick compares the clicked view with the holder's
         * buttons, so a holder must be set before any click arrives.
         */
        public void bind(int position, ViewHolder holder){
            this.position = position;
            this.holder = holder;
        }

        public BtnZhanKaiListener(int position,String hyName, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
            this.hyName = hyName;
        }

        @Override
        public void onClick(View v) {
            // The clicked button is identified by object identity against this row's holder, so
            // one listener class serves all three buttons.
            if (v == holder.closeText) {//平仓
                // With no Handler nothing is sent.
                if (handler == null) {
                    return;
                }
                // arg1 carries the row position and the bundle carries the contract name under
                // QH_CC_LIST_CLICK_BUNDLE_NAME.
                Message message = handler.obtainMessage();
                message.what = 100001;
                message.arg1 = position;

                Bundle bundle = new Bundle();
                bundle.putString(QH_CC_LIST_CLICK_BUNDLE_NAME, hyName);
                message.setData(bundle);
                handler.sendMessage(message);

            } else if (v == holder.reverseText) {//反手
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = 100002;
                message.arg1 = position;
                Bundle bundle = new Bundle();
                bundle.putString(QH_CC_LIST_CLICK_BUNDLE_NAME, hyName);
                message.setData(bundle);
                handler.sendMessage(message);
            } else if (v == holder.stopProfitText) {//止损止盈
                if (handler == null) {
                    return;
                }
                // Unlike the close and reverse buttons, this message carries only the position and
                // no bundle.
                Message message = handler.obtainMessage();
                message.what = 100006;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        }
    }

    public class CCOnClickListener implements View.OnClickListener {

        /**
         * Position captured when the row was last bound. The full redraw after each click rebuilds
         * it.
         */
        private int position = -1;
        public CCOnClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            // Tapping the selected row clears the selection. Any other tap goes through
            // setCheckedIndex, which ignores the last row. With 5 rows and row 1 selected, a tap
            // on row 4 leaves checkedIndex at 1, but the message below still reports 4.
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            }else {
                setCheckedIndex(position);
            }
            // The redraw runs before the Handler is told, so the list already shows the new
            // selection when the message goes out.
            notifyDataSetChanged();
            // The message is sent on every tap, whether the row was selected, deselected or
            // refused. arg1 is the tapped position.
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 100000;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        }
    }
}
