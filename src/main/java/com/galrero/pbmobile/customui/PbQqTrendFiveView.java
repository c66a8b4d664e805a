/*
 * Shows a five-level order book, with five sell rows and five buy rows of price and volume, and
 * turns a tap on any row into a Handler message carrying that row's price text. Construction reads
 * screen metrics and inflates the layout. It then collects the row TextViews into four
 * five-element arrays, attaches one shared click listener to the ten row containers, and colors
 * the rows through the theme manager. Callers push each new PbStockRecord through updateData,
 * which stores it and rewrites the rows. A tap reports whatever price text updateCtrls last wrote.
 * The Handler passed to the first constructor receives the messages; the attribute-set constructor
 * leaves both the Handler and the listener unset.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQqTrendFiveView extends LinearLayout {
    public static final String TAG = PbQqTrendFiveView.class.getSimpleName();
    /**
     * The last record given to updateData. It is null until the first call, and while null
     * updateCtrls returns without touching the rows.
     */
    private PbStockRecord stockRecord;
    public Context mContext;
    /**
     * The child inflated from pb_jy_qq_five_trend_view. The theme manager's color calls look up
     * ids inside this view.
     */
    private View trendView;
    private DisplayMetrics screenMetrics;
    private Handler handler;
    /**
     * Index 0..4 holds level 1..5. The sell arrays hold the maic* views and the buy arrays hold
     * the maij* views, in the order initCtrls fills them.
     */
    private TextView[] sellPriceViews, sellVolumeViews, buyPriceViews, buyVolumeViews;
    private FiveClickListener clickListener;

    /**
     * Gives each of the ten tappable row containers a pressed-state background from the theme
     * manager. It colors the center divider with c_4_12, and the level labels and volume texts
     * with c_1_6. Price texts are left out here because updateCtrls colors each price from its
     * value.
     */
    private void applyTheme() {
        findViewById(R.id.buy1).setBackground(
                PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy2).setBackground(
                PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy3).setBackground(
                PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy4).setBackground(
                PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy5).setBackground(
                PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell1).setBackground(
                PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell2).setBackground(
                PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell3).setBackground(
                PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell4).setBackground(
                PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell5).setBackground(
                PbThemeManager.getInstance().createStateListDrawable());
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(trendView, R.id.line_center, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maij1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maij1_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maij2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maij2_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maij3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maij3_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maij4, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maij4_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maij5, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maij5_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maic1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maic1_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maic2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maic2_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maic3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maic3_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maic4, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maic4_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maic5, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(trendView, R.id.maic5_amount, "c_1_6");

    }

    /**
     * Constructor for building the view in code. The listener is created before initView so that
     * initCtrls can attach it to the rows. Every row tap posts to the given handler, so it must
     * not be null.
     */
    public PbQqTrendFiveView(Context paramContext, Handler handler) {
        super(paramContext);
        mContext = paramContext;
        this.handler = handler;
        clickListener = new FiveClickListener();
        loadScreenSize();
        initView();
    }

    /**
     * Constructor for inflation from XML. Here handler and clickListener stay null, so initCtrls
     * passes a null listener and the rows do not react to taps.
     */
    public PbQqTrendFiveView(Context paramContext, AttributeSet atset) {
        super(paramContext, atset);
        mContext = paramContext;
        loadScreenSize();
        initView();
    }

    private void loadScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Maps the tapped row id to an array slot: buy1..buy5 read buyPriceViews[0..4] and
     * sell1..sell5 read sellPriceViews[0..4]. The message always has what = 1 and obj set to the
     * price string. For an unmatched id the string stays empty, and it is still sent. Example:
     * tapping sell3 sends the text currently in maic3_price.
     */
    public class FiveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            String price = "";
            int id = v.getId();
            if (id == R.id.buy1) {
                price = getBuyPriceViews(PbQqTrendFiveView.this)[0].getText().toString();
            } else if (id == R.id.buy2) {
                price = getBuyPriceViews(PbQqTrendFiveView.this)[1].getText().toString();
            } else if (id == R.id.buy3) {
                price = getBuyPriceViews(PbQqTrendFiveView.this)[2].getText().toString();
            } else if (id == R.id.buy4) {
                price = getBuyPriceViews(PbQqTrendFiveView.this)[3].getText().toString();
            } else if (id == R.id.buy5) {
                price = getBuyPriceViews(PbQqTrendFiveView.this)[4].getText().toString();
            } else if (id == R.id.sell1) {
                price = getSellPriceViews(PbQqTrendFiveView.this)[0].getText().toString();
            } else if (id == R.id.sell2) {
                price = getSellPriceViews(PbQqTrendFiveView.this)[1].getText().toString();
            } else if (id == R.id.sell3) {
                price = getSellPriceViews(PbQqTrendFiveView.this)[2].getText().toString();
            } else if (id == R.id.sell4) {
                price = getSellPriceViews(PbQqTrendFiveView.this)[3].getText().toString();
            } else if (id == R.id.sell5) {
                price = getSellPriceViews(PbQqTrendFiveView.this)[4].getText().toString();
            }
            msg.obj = price;
            handler.sendMessage(msg);
        }
    }

    /**
     * Must run after trendView has been added, because findViewById searches only this view's own
     * hierarchy. The listener goes on the buy/sell row containers, so a tap anywhere in a row
     * counts, not just on the price text.
     */
    public void initCtrls() {
        View buy[] = new View[]{findViewById(R.id.buy1), findViewById(R.id.buy2), findViewById(R.id.buy3), findViewById(R.id.buy4), findViewById(R.id.buy5)};
        View sell[] = new View[]{findViewById(R.id.sell1), findViewById(R.id.sell2), findViewById(R.id.sell3), findViewById(R.id.sell4), findViewById(R.id.sell5)};
        sellPriceViews = new TextView[]{(TextView) findViewById(R.id.maic1_price), (TextView) findViewById(R.id.maic2_price), (TextView) findViewById(R.id.maic3_price), (TextView) findViewById(R.id.maic4_price), (TextView) findViewById(R.id.maic5_price)};
        sellVolumeViews = new TextView[]{(TextView) findViewById(R.id.maic1_amount), (TextView) findViewById(R.id.maic2_amount), (TextView) findViewById(R.id.maic3_amount), (TextView) findViewById(R.id.maic4_amount), (TextView) findViewById(R.id.maic5_amount)};
        buyPriceViews = new TextView[]{(TextView) findViewById(R.id.maij1_price), (TextView) findViewById(R.id.maij2_price), (TextView) findViewById(R.id.maij3_price), (TextView) findViewById(R.id.maij4_price), (TextView) findViewById(R.id.maij5_price)};
        buyVolumeViews = new TextView[]{(TextView) findViewById(R.id.maij1_amount), (TextView) findViewById(R.id.maij2_amount), (TextView) findViewById(R.id.maij3_amount), (TextView) findViewById(R.id.maij4_amount), (TextView) findViewById(R.id.maij5_amount)};
        for (int i = 0; i < 5; i++) {/**给价格设置点击事件*/
            buy[i].setOnClickListener(clickListener);
            sell[i].setOnClickListener(clickListener);
        }
    }

    /**
     * Static accessors that the inner listener uses to reach the price arrays of the enclosing
     * view.
     */
    public static TextView[] getSellPriceViews(PbQqTrendFiveView view) {
        return view.sellPriceViews;
    }

    public static TextView[] getBuyPriceViews(PbQqTrendFiveView view) {
        return view.buyPriceViews;
    }

    /**
     * Inflates with a null parent, so the XML root's layout params are dropped; MATCH_PARENT
     * params are set by hand before addView. addView must come before initCtrls so that the ids
     * can be found, and applyTheme must run after the arrays exist.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        trendView = inflater.inflate(R.layout.pb_jy_qq_five_trend_view, null);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        trendView.setLayoutParams(params);
        addView(trendView);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        initCtrls();
        applyTheme();
        // Makes this container itself fill its parent as well as its inflated child.
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 买一价等赋值
     */
    public void updateCtrls() {
        //更新买一卖一等
        if (stockRecord == null) {
            return;
        }
        // Each loop stops at whichever is smaller, the record's array length or 5. With fewer than
        // five levels, the remaining rows keep their earlier text. Prices are formatted with
        // PriceDecimal and PriceRate and colored from each price and nLastClear. Volumes are
        // formatted with MarketID, VolUnit and a width argument of 6.
        String strValue = new String();
        for (int i = 0; i < stockRecord.HQRecord.sellPrice.length && i < 5; i++) {
            strValue = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
            sellPriceViews[i].setText(strValue);
            sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i], stockRecord.HQRecord.nLastClear));
            strValue = PbViewTools.getStringByVolume(stockRecord.HQRecord.sellVolume[i], stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
            sellVolumeViews[i].setText(strValue);
        }
        for (int i = 0; i < stockRecord.HQRecord.buyPrice.length && i < 5; i++) {
            strValue = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
            buyPriceViews[i].setText(strValue);
            buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i], stockRecord.HQRecord.nLastClear));
            strValue = PbViewTools.getStringByVolume(stockRecord.HQRecord.buyVolume[i], stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
            buyVolumeViews[i].setText(strValue);
        }
    }

    /**
     * Static access to the Handler that receives the row-tap messages.
     */
    public static Handler getHandler(PbQqTrendFiveView pbQqTrendFiveView) {
        return pbQqTrendFiveView.handler;
    }

    /**
     * The entry point for each fresh quote. It sets TextView text, so it has to be called on the
     * UI thread.
     */
    public void updateData(PbStockRecord paramStockCache) {
        this.stockRecord = paramStockCache;
        updateCtrls();
    }

}
