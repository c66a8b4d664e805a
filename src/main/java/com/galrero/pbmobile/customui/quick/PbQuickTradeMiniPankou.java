/*
 * Compact quote panel that inflates its layout into itself on first use, then fills price, change
 * and bid/ask texts from a PbStockRecord. Callers show or hide extra tip lines (open and offset
 * amounts, per-lot deposit, go-trade and fanshou links) through setters and show/hide methods.
 * Several of these setters have no null check and need initWindow or setHQData to have run first.
 * travelCDLayout hides the rl_cd container when none of its direct children is visible, and it
 * runs again after showGotoTrade and hideFanShou change a child. Theme changes are applied again
 * by walking the inflated tree.
 */
package com.galrero.pbmobile.customui.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQuickTradeMiniPankou extends LinearLayout implements PbOnThemeChangedListener
{
    public View rootView;

    /**
     * The caller passes the same field id it uses for the text, so a value's colour and text come
     * from one field.
     */
    public int getFieldColor(PbStockRecord stockRecord, int fieldID)
    {
        int color = PbViewTools.getHeadPankouColorByFiledId2(stockRecord, fieldID);
        return color;
    }

    public TextView nowPriceText;
    public TextView changeText;
    public TextView changePercentText;
    public TextView buyPriceText;
    public TextView sellPriceText;
    public TextView sellVolumeText;
    public TextView buyVolumeText;

    public TextView depositTipText;
    public TextView canBuyTipText;
    public TextView canSellTipText;
    public TextView canBuyOffsetTipText;
    public TextView canSellOffsetTipText;
    public TextView goTradeText;
    public LinearLayout kmslLayout;
    public View grayTopBg;

    public PbQuickTradeMiniPankou(Context context)
    {
        // Neither constructor inflates anything; the layout arrives later through initWindow.
        this(context, null);
    }
    public PbQuickTradeMiniPankou(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public void initWindow(Context context)
    {
        // Makes initWindow run once, so a second call does not inflate another copy of the layout.
        if(rootView != null)
        {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root the layout's children attach to this LinearLayout and inflate
        // returns the root, so rootView is this view itself.
        rootView = layoutInflater.inflate(R.layout.pb_detail_quick_trade_mini_pankou, this);

        nowPriceText = (TextView) findViewById(R.id.tv_detail_quick_trade_now_price);
        changeText = (TextView) findViewById(R.id.tv_detail_quick_trade_zd);
        changePercentText = (TextView) findViewById(R.id.tv_detail_quick_trade_zdf);
        buyPriceText = (TextView) findViewById(R.id.tv_detail_quick_trade_buyprice);
        sellPriceText = (TextView) findViewById(R.id.tv_detail_quick_trade_sellprice);
        sellVolumeText = (TextView) findViewById(R.id.tv_detail_quick_trade_sell_liang);
        buyVolumeText = (TextView) findViewById(R.id.tv_detail_quick_trade_buy_liang);
        goTradeText = findViewById(R.id.pb_quick_trade_go_trade);
        canBuyTipText = findViewById(R.id.tv_detail_quick_trade_can_buy_tip);
        canSellTipText = findViewById(R.id.tv_detail_quick_trade_can_sell_tip);
        canSellOffsetTipText = findViewById(R.id.tv_detail_quick_trade_can_sell_offset_tip);
        canBuyOffsetTipText = findViewById(R.id.tv_detail_quick_trade_can_buy_offset_tip);
        depositTipText = findViewById(R.id.tv_detail_quick_trade_deposit_tip);
        // The deposit tip stays hidden until setDWBZJView shows it.
        depositTipText.setVisibility(View.GONE);
        kmslLayout = findViewById(R.id.kmsl_ll);
        grayTopBg = findViewById(R.id.pb_gray_top_bg);
        // fanShouText is declared further down, next to showFanShou.
        fanShouText = findViewById(R.id.tv_fanshou);
    }
    public void setHQData(PbStockRecord stockRecord)
    {
        // Lazily inflates on the first data update, using the view's own context.
        if (rootView == null)
        {
            initWindow(getContext());
        }
        if(null == stockRecord)
        {
            // With no record every quote text shows the IDS_Null placeholder in the theme colour
            // c_21_2.
            int color = PbThemeManager.getInstance().getColorById("c_21_2");
            String defaultString = getContext().getString(R.string.IDS_Null);
            nowPriceText.setText(defaultString);
            changeText.setText(defaultString);
            changePercentText.setText(defaultString);
            sellPriceText.setText(defaultString);
            sellVolumeText.setText(defaultString);
            buyPriceText.setText(defaultString);
            buyVolumeText.setText(defaultString);

            nowPriceText.setTextColor(color);
            changeText.setTextColor(color);
            changePercentText.setTextColor(color);
            sellPriceText.setTextColor(color);
            sellVolumeText.setTextColor(color);
            buyPriceText.setTextColor(color);
            buyVolumeText.setTextColor(color);
        }
        else
        {
            // Each text view is paired with a numeric field id, and the same id goes to
            // getFieldColor below, so a changed field id must be changed in both places.
            nowPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
            changeText.setText(PbViewTools.getStringByFieldID(stockRecord, 32));
            changePercentText.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
            sellPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 73));
            sellVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 61));
            buyPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, 72));
            buyVolumeText.setText(PbViewTools.getStringByFieldID(stockRecord, 60));

            nowPriceText.setTextColor(getFieldColor(stockRecord, 5));
            changeText.setTextColor(getFieldColor(stockRecord, 32));
            changePercentText.setTextColor(getFieldColor(stockRecord, 24));
            sellPriceText.setTextColor(getFieldColor(stockRecord, 73));
            sellVolumeText.setTextColor(getFieldColor(stockRecord, 61));
            buyPriceText.setTextColor(getFieldColor(stockRecord, 72));
            buyVolumeText.setTextColor(getFieldColor(stockRecord, 60));
        }
    }

    /**
     * Both open-amount tips show the IDS_Null placeholder until real amounts are set.
     */
    public void initKMSL()
    {
        String nullString = getContext().getString(R.string.IDS_Null);
        setBuyOpenAmount(nullString);
        setSellOpenAmount(nullString);
    }

    /**
     * Calling setDWBZJView also makes the deposit tip visible.
     */
    public void initDWBZJ()
    {
        setDWBZJView(getContext().getString(R.string.IDS_Null));
    }

    public void initPingAmount()
    {
        String nullText = getContext().getString(R.string.IDS_Null);
        setSellOffsetAmount(nullText);
        setBuyOffsetAmount(nullText);
    }
    /**
     * goTradeText is only set by initWindow.
     */
    public void setGoToTrade(OnClickListener clickListener)
    {
        goTradeText.setOnClickListener(clickListener);
    }

    public void setBuyOpenAmount(String amount)
    {
        // Does nothing before initWindow has found the view.
        if (canBuyTipText != null)
        {
            // A fixed label prefix followed by "<= " and the amount, so an amount of "5" ends in
            // "<= 5".
            canBuyTipText.setText("\u53ef\u4e70\u5f00<= " + amount);
        }
    }

    public void setSellOpenAmount(String amount)
    {
        if (canSellTipText != null)
        {
            canSellTipText.setText("\u53ef\u5356\u5f00<= " + amount);
        }
    }

    public void showGotoTrade(boolean show)
    {
        if(goTradeText != null)
        {
            // INVISIBLE keeps the link's space; travelCDLayout then counts it as not visible when
            // deciding whether rl_cd stays shown.
            goTradeText.setVisibility(show ? VISIBLE : INVISIBLE);
            travelCDLayout();
        }

    }

    public void setSellOffsetAmount(String amount)
    {
        // No null check: initWindow must have run first.
        canSellOffsetTipText.setText("\u53ef\u5356\u5e73 " + amount);
    }

    public void setBuyOffsetAmount(String amount)
    {
        canBuyOffsetTipText.setText("\u53ef\u4e70\u5e73 " + amount);
    }

    public void goneOffsetView()
    {
        canSellOffsetTipText.setVisibility(GONE);
        canBuyOffsetTipText.setVisibility(GONE);
    }

    public void setDWBZJView(String text)
    {
        // Every call makes the tip visible again, even after hideDWBZJView.
        depositTipText.setVisibility(View.VISIBLE);
        depositTipText.setText("\u6bcf\u624b\u4fdd\u8bc1\u91d1\u7ea6 " + text);
    }

    public void hideDWBZJView()
    {
        // The text is reset to a dashed placeholder before the view is hidden.
        depositTipText.setText("\u6bcf\u624b\u4fdd\u8bc1\u91d1\u7ea6 : ----");
        depositTipText.setVisibility(View.GONE);
    }
    public void hideKCView()
    {
        // rl_cd is looked up on each call; if the layout has no such view, nothing happens.
        if(this.findViewById(R.id.rl_cd)!=null){
            this.findViewById(R.id.rl_cd).setVisibility(View.GONE);
        }

    }
    public void hideKMSLView()
    {
        if(kmslLayout != null)
        {
            kmslLayout.setVisibility(View.GONE);
        }

    }
    public void hideGrayTopBG()
    {
        if(grayTopBg != null)
        {
            grayTopBg.setVisibility(View.GONE);
        }
    }

    public TextView fanShouText;
    public void showFanShou() {
        if(fanShouText != null)
        {
            fanShouText.setVisibility(View.VISIBLE);
        }
    }
    public void hideFanShou()
    {
        if(fanShouText != null)
        {
            fanShouText.setVisibility(View.GONE);
            // Hiding this child can leave rl_cd without visible children, so the container's
            // visibility is worked out again.
            travelCDLayout();
        }
    }
    public void travelCDLayout()
    {

            // Only direct children of rl_cd are checked, not deeper descendants.
            ViewGroup parentLayout = this.findViewById(R.id.rl_cd);
            if(parentLayout != null)
            {
                int childCount = parentLayout.getChildCount();
                boolean showViewGroup = false;
                for (int i = 0; i < childCount; i++)
                {
                    View childView = parentLayout.getChildAt(i);
                    // The scan stops at the first VISIBLE child. For example, with go-trade
                    // INVISIBLE, fanshou GONE and no other visible child, rl_cd becomes GONE.
                    if (childView.getVisibility() == View.VISIBLE)
                    {
                        showViewGroup = true;
                        break;
                    }

                }
                // This can also show again an rl_cd that hideKCView hid, if any of its children is
                // visible.
                parentLayout.setVisibility(showViewGroup ? VISIBLE : GONE);
            }

    }
    @Override
    public void onThemeChanged()
    {
        // Before initWindow there is no inflated tree to retheme.
        if(rootView != null)
        {
            PbViewTools.traversalViewTheme((ViewGroup) rootView);
        }

    }
}
