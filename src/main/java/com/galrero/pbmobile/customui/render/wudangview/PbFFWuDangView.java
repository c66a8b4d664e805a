/*
 * Shows a quote panel with up to five sell and five buy price levels above a list of recent
 * trades, and a tap on either part switches between all ten levels and only the first sell and buy
 * level. Height drives the layout: a global-layout listener or setHeight stores viewHeight,
 * relayoutDetail sizes the level rows and the trade list, and the space left gives detailNum, the
 * number of trades a full refill loads. Callers set an IPChengJiao source with setIPChengjiao and
 * then call updateData. updateData decides whether five levels exist, refreshes the price rows and
 * feeds trades to the inner DetailAdapter, either as a full replacement or as an incremental
 * insert of records with a higher sn. The expanded or collapsed choice is read from and saved to a
 * shared preference, and the trade order follows a setting re-read from PbSettingDataManager on
 * each use.
 */
package com.galrero.pbmobile.customui.render.wudangview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 五档图
 * 双行显示 切换显示
 */
public class PbFFWuDangView extends RelativeLayout implements PbOnThemeChangedListener {
    /**
     * Selects the stock presentation: larger default trade counts, volume-formatted trade sizes, a
     * hidden zengcang column and buy/sell text colouring in the trade rows.
     */
    public boolean forStock = false;
    /**
     * Fallback trade-row counts used by getDefaultDetailNum until a measured height produces
     * detailNum; the wide variants apply when forStock is set.
     */
    private static final int FIVE_DANG_DETAIL_NUM = 12;
    private static final int FIVE_DANG_WIDE_DETAIL_NUM = 17;
    private static final int PLAIN_DETAIL_NUM = 7;
    private static final int PLAIN_WIDE_DETAIL_NUM = 11;

    public int spareDetailNum = FIVE_DANG_WIDE_DETAIL_NUM;
    /**
     * Most trades a full refill loads. Every relayout recomputes it from the height left for the
     * list, and it falls back to the default only when it is zero or less.
     */
    public int detailNum;

    /**
     * True shows only the level-1 sell and buy rows; set from the preference in setHaveFiveDang
     * and flipped by toggleWuDang.
     */
    public boolean priceCollapsed = false;
    /**
     * Result of getFiveStockSetting; while false a tap cannot expand the panel and the tip shows
     * no arrow.
     */
    public boolean hasFiveDang; // 股票是否有五档

    public static final String TAG = PbFFWuDangView.class.getSimpleName();

    /**
     * Indexes 0 to 4 of each array hold levels 1 to 5, filled by bindViews from the inflated
     * layout; updateWuDangPrices writes quote level i into index i.
     */
    public PbAutoScaleTextView[] sellPriceViews;
    public TextView[] sellAmountViews;
    public PbAutoScaleTextView[] buyPriceViews;
    public TextView[] buyAmountViews;
    public LinearLayout[] sellRowLayouts;
    public LinearLayout[] buyRowLayouts;

    public Drawable priceUpIcon;
    public Drawable priceDownIcon;

    public LinearLayout fivePriceLayout;
    public LinearLayout wuDangLayout;


    public LinearLayout detailListLayout;
    public TextView checkMoreView;
    public RecyclerView detailList;

    /**
     * Chooses the layout formula: portrait also reserves room for the go-mingxi row, while
     * landscape hides the check-more link.
     */
    public boolean portrait = true;
    public DetailAdapter detailAdapter;
    public boolean inflated;

    /**
     * Last height used by the layout math; while it is zero or less, relayoutDetail does nothing.
     */
    public int viewHeight;
    public TextView titleView;
    public TextView detailTip;
    public FrameLayout container;
    public TextView tipView;

    /**
     * Trade order setting, re-read before each use: 1 reverses the shown trades, and scrolling
     * goes to the first row for 0 and to the last row otherwise.
     */
    public int cjDetailIndex = 0;
    public IPChengJiao chengJiaoData;
    public onViewClicker viewClicker;

    /**
     * Touch state shared by touchListener between a down event and the moves and up that follow
     * it.
     */
    public boolean moved;
    public PointF downPoint;

    /**
     * Held in a field so that the same instance can be removed; a new lambda would not match the
     * one that was registered.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = this::onGlobalLayout;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single registration, because initViews has already added this
        // listener and the view can be attached more than once.
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach so the tree observer stops calling back into a view that is no
        // longer shown.
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * These pixel heights from dimension resources feed the arithmetic in the two layout methods.
     */
    public int getDetailItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_detail_item_height);
    }

    /**
     * Picks one of four fixed counts: collapsed gives more rows than expanded, and forStock gives
     * more than non-stock. For example, collapsed stock gives 17 and expanded non-stock gives 7.
     */
    public int getDefaultDetailNum() {
        if (priceCollapsed) {
            if (forStock) {
                return FIVE_DANG_WIDE_DETAIL_NUM;
            } else {
                return FIVE_DANG_DETAIL_NUM;
            }
        } else {
            if (forStock) {
                return PLAIN_WIDE_DETAIL_NUM;
            } else {
                return PLAIN_DETAIL_NUM;
            }
        }
    }

    private int getPriceItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_price_item_height);
    }

    public int getGoMingXiItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_go_mingxi_height);
    }

    public int getFenShiTipItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_fenshi_height);
    }

    // reserve the scrolling view height
    private int getPaddingHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.pb_detail_wudang_padding_height);
    }

    /**
     * Delegates to PbViewTools with the record's market and volume unit; forMingXi and
     * isWideFormat pass straight through to choose the trade-list and wide formats.
     */
    public String formatVolume(int volume, PbStockRecord stockRecord, boolean isWideFormat, boolean forMingXi){
        return PbViewTools.getStringByVolume(volume, stockRecord.MarketID, stockRecord.VolUnit, 6, forMingXi, isWideFormat);
    }

    /**
     * Shared by the price block and the trade list to tell a drag from a tap. Returning false on
     * down lets the view still start its own click handling. Move events are always consumed, and
     * the up is consumed only after a move beyond the minimum distance.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {
                PbLog.d("PbGesture", " wu_dang_detail_list action down");
                // Each new down resets moved, so every gesture is judged from its own starting
                // point.
                downPoint = new PointF(event.getX(), event.getY());
                moved = false;
            } else if (action == MotionEvent.ACTION_UP) {
                if (moved) {
                    PbLog.d("PbGesture", " wu_dang_detail_list action up");
                    return true;
                }
            } else if (action == MotionEvent.ACTION_MOVE){
                PointF movePoint = new PointF(event.getX(), event.getY());
                // Straight-line distance from the down point, compared with the minimum vertical
                // move distance from PbFFConstants.
                float distance = PbViewTools.getDistanceOf2p(downPoint, movePoint);
                PbLog.d("PbGesture", " wu_dang_detail_list action move. distance:"+distance);
                if (distance > PbFFConstants.getMinMoveDistanceY(getContext())){
                    moved = true;
                    // moved = true makes the up event below consumed, so no click is fired.
                }
                return true;
            }
            return false;
        }
    };

    public PbFFWuDangView(Context context) {
        this(context, true);
    }

    public PbFFWuDangView(Context context, boolean portrait) {
        this(context, null, portrait);
    }

    /**
     * Programmatic path: the orientation is passed in directly instead of being read from
     * attributes.
     */
    public PbFFWuDangView(Context context, AttributeSet attrs, boolean portrait) {
        super(context, attrs);
        this.portrait = portrait;
        initViews();
    }

    public PbFFWuDangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads pbPortrait from the PbOrientation styleable and defaults to portrait when the
            // attribute is absent.
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.PbOrientation);
            if (a != null) {
                portrait = a.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            a.recycle();
        }
        initViews();
    }

    /**
     * The order matters. Inflating must come before every findViewById, and bindViews must come
     * before any price update. detailNum gets its default here so trades can load before the first
     * layout measures a height.
     */
    private void initViews() {
        inflate(getContext(), R.layout.pb_detail_trend_new_wudang, this);
        fivePriceLayout = (LinearLayout) findViewById(R.id.wu_dang_five_price_ll);
        detailList = (RecyclerView) findViewById(R.id.wu_dang_detail_list);
        checkMoreView = (TextView) findViewById(R.id.wu_dang_check_more_detail);
        detailTip = (TextView) findViewById(R.id.wu_dang_detail_tip);
        fivePriceLayout.setOnTouchListener(touchListener);
        detailList.setOnTouchListener(touchListener);

        detailListLayout = (LinearLayout) findViewById(R.id.wu_dang_detail_list_ll);
        // Built through the overridable createDetailAdapter, which therefore runs during
        // construction, before any subclass field initialisers.
        this.detailAdapter = createDetailAdapter();
        detailList.setLayoutManager(new LinearLayoutManager(getContext()));
        detailList.setAdapter(detailAdapter);
        ((DefaultItemAnimator)detailList.getItemAnimator()).setSupportsChangeAnimations(false);
        bindViews();

        checkMoreView.setOnClickListener(v ->onCheckMoreClick(v));
        // Height is read again after every layout pass, and the rows and list size are recomputed
        // when it has changed (their new layout params would otherwise ask for another pass).
        this.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // Taps on the price block, the detail tip and the list container all end in toggleWuDang.
        fivePriceLayout.setOnClickListener(this::onFivePriceClick);
        // Feeds every list touch to a GestureDetector. onSingleTapConfirmed fires only once a tap
        // cannot become a double tap. A tap on a row toggles the levels, and a tap outside any row
        // gives position -1 and is reported as not handled.
        detailList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private final GestureDetector gestureDetector = new GestureDetector(detailList.getContext(), new GestureDetector.SimpleOnGestureListener(){
                private int getTouchedPosition(MotionEvent event) {
                    final View child = detailList.findChildViewUnder(
                            event.getX(),
                            event.getY()
                    );
                    if (child == null) {
                        return -1;
                    }
                    return detailList.getChildAdapterPosition(child);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    // Any exception while resolving the row is printed and the tap is reported as
                    // not handled.
                    try {
                        final int pos = getTouchedPosition(event);
                        if (pos < 0) {
                            return false;
                        }
                        toggleWuDang();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
            }
        });
        detailTip.setOnClickListener(this::onDetailTipClick);
        detailListLayout.setOnClickListener(this::onDetailLayoutClick);
        detailNum = getDefaultDetailNum();
        applyTheme();
        // Read here once, and again before each refill, because the setting can change between
        // updates.
        cjDetailIndex = PbSettingDataManager.getRightCjDetailIndex();
        updateTipDrawable();
    }

    /**
     * Loads the up and down arrow drawables used by the trade rows and sets a background shape
     * built from a 0.7dp size and two theme colour ids; called again on every theme change.
     */
    private void applyTheme(){
        priceUpIcon = PbThemeManager.getInstance().getDrawableByResourceId("pb_price_up_icon");
        priceDownIcon = PbThemeManager.getInstance().getDrawableByResourceId("pb_price_down_icon");
        setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2pxF(getContext(), 0.7f),"c_24_6", "c_24_9"));
    }

    /**
     * Puts the placeholder text into each view; a null array is ignored.
     */
    private void resetPriceTexts(TextView[] texts) {
        if (texts != null) {
            for (TextView tv : texts) {
                tv.setText("----");
            }
        }
    }

    /**
     * Row binding depends on forStock, so every row is rebound, and requestLayout asks for a new
     * layout pass.
     */
    public void setForStock(boolean forStock) {
        this.forStock = forStock;
        requestLayout();
        if (detailAdapter != null) {
            detailAdapter.notifyDataSetChanged();
        }
    }

    private void onCheckMoreClick(View v) {
        if (viewClicker != null) {
            viewClicker.onViewClick();
        }
    }

    private void setListItemHeight(int height) {
        if (detailAdapter != null) {
            detailAdapter.setListItemHeight(height);
        }
    }

    private void onFivePriceClick(View v){
        PbLog.d("PbGesture", " wu_dang_five_price_ll on click.");
        toggleWuDang();
    }

    private void onDetailLayoutClick(View v){
        toggleWuDang();
    }

    private void onDetailTipClick(View view) {
        toggleWuDang();
    }

    /**
     * Landscape layout: hides the check-more link, sizes the level rows, and gives the list what
     * remains after the rows, three paddings and the fen-shi tip. With 40 px rows, 10 px padding,
     * a 30 px tip and a 1000 px view, expanded gives 1000 - 400 - 20 = 580, then 580 - 10 - 30 =
     * 540 for the list.
     */
    private void layoutWithoutMingXiHeader(){
        // priceCollapsed: 展开(false) or 收缩(true) 档口
        //      展开：5 + 5 档口  | 收缩：卖1 + 买1 档口
        int contentHeight;
        int itemHeight = getPriceItemHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        if (checkMoreView != null) {
            checkMoreView.setVisibility(GONE);
        }
        // Collapsed: only the level-1 rows get a height, levels 2 to 5 are set GONE, and only two
        // rows are subtracted.
        if (priceCollapsed) {
            if (sellRowLayouts!=null) {
                for (LinearLayout view : sellRowLayouts) {
                    if (view.getId() == R.id.trend_s1_rl) {
                        view.setLayoutParams(params);
                    } else {
                        view.setVisibility(GONE);
                    }
                }
            }
            if (buyRowLayouts!=null) {
                for (LinearLayout view : buyRowLayouts) {
                    if (view.getId() == R.id.trend_b1_rl) {
                        view.setLayoutParams(params);
                    } else {
                        view.setVisibility(GONE);
                    }
                }
            }
            contentHeight = viewHeight - itemHeight * 2 - 2*getPaddingHeight();
        } else {

            // Expanded: every row is made visible again, which undoes a previous collapse, and ten
            // rows are subtracted.
            if (sellRowLayouts!=null) {
                for (LinearLayout view : sellRowLayouts) {
                    view.setVisibility(VISIBLE);
                    view.setLayoutParams(params);
                }
            }
            if (buyRowLayouts!=null) {
                for (LinearLayout view : buyRowLayouts) {
                    view.setVisibility(VISIBLE);
                    view.setLayoutParams(params);
                }
            }
            contentHeight = viewHeight - itemHeight * 10 - 2*getPaddingHeight();
        }
        int fenShiTipHeight = getFenShiTipItemHeight();
        int detailHeight = getDetailItemHeight();
        int remainHeight = contentHeight - getPaddingHeight() - fenShiTipHeight;
        detailListLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, remainHeight));
        // Rounds up so a partly visible last row is still filled; with 35 px trade rows, 540 / 35
        // = 15.4 gives 16.
        detailNum = (int)Math.ceil(remainHeight*1.0/(detailHeight*1.0f));
        if (detailNum <=0) {
            // 应该不可能
        }

    }

    /**
     * Fetches the latest quote for the same market, contract and group into a fresh record. It
     * returns false when that quote's FlagAskBid is 1 or when no trade source is set; a source
     * without a stock record counts as having five levels.
     */
    private boolean getFiveStockSetting(){
        if (chengJiaoData == null){
            return false;
        }
        PbStockRecord stockRecord = chengJiaoData.getStockRecord();
        if (stockRecord != null) {
            PbStockRecord stockRecord_Current = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord_Current,
                    stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupFlag);
            if (stockRecord_Current.FlagAskBid == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Portrait layout: the same steps as the landscape one, but the check-more link stays and its
     * height is also taken from the list. Using the same numbers plus a 40 px go-mingxi row,
     * collapsed gives 1000 - 80 - 20 = 900, then 900 - 10 - 70 = 820, so detailNum = ceil(820 /
     * 35) = 24.
     */
    private void layoutWithMingXiHeader(){

        // priceCollapsed: 展开(false) or 收缩(true) 档口
        //      展开：5 + 5 档口  | 收缩：卖1 + 买1 档口
        int contentHeight;
        int itemHeight = getPriceItemHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        if (priceCollapsed) {
            if (sellRowLayouts!=null) {
                for (LinearLayout view : sellRowLayouts) {
                    if (view.getId() == R.id.trend_s1_rl) {
                        view.setLayoutParams(params);
                    } else {
                        view.setVisibility(GONE);
                    }
                }
            }
            if (buyRowLayouts!=null) {
                for (LinearLayout view : buyRowLayouts) {
                    if (view.getId() == R.id.trend_b1_rl) {
                        view.setLayoutParams(params);
                    } else {
                        view.setVisibility(GONE);
                    }
                }
            }
            contentHeight = viewHeight - itemHeight * 2 - 2*getPaddingHeight();
        } else {

            if (sellRowLayouts!=null) {
                for (LinearLayout view : sellRowLayouts) {
                    view.setVisibility(VISIBLE);
                    view.setLayoutParams(params);
                }
            }
            if (buyRowLayouts!=null) {
                for (LinearLayout view : buyRowLayouts) {
                    view.setVisibility(VISIBLE);
                    view.setLayoutParams(params);
                }
            }
            contentHeight = viewHeight - itemHeight * 10 - 2*getPaddingHeight();
        }
        int goMingXiHeight = getGoMingXiItemHeight();
        int fenShiTipHeight = getFenShiTipItemHeight();
        int detailHeight = getDetailItemHeight();
        int remainHeight = contentHeight - getPaddingHeight() - ((goMingXiHeight + fenShiTipHeight));
        detailListLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, remainHeight));
        detailNum = (int)Math.ceil(remainHeight*1.0/(detailHeight*1.0));
        if (detailNum <=0) {
            // 应该不可能
        }

    }

    /**
     * Called from onGlobalLayout, setHeight, setHaveFiveDang and toggleWuDang. It does nothing
     * until a positive height is known, so detailNum keeps its default until then.
     */
    private void relayoutDetail() {
        if (viewHeight <= 0) {
            return;
        }
        if (!portrait) {
            layoutWithoutMingXiHeader();
        } else {
            layoutWithMingXiHeader();
        }
    }

    /**
     * Collects the five rows of each side in level order, so index i in all six arrays refers to
     * the same level.
     */
    private void bindViews() {
        PbAutoScaleTextView[] sellViewProps = {
                (PbAutoScaleTextView) findViewById(R.id.trend_s1_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_s2_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_s3_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_s4_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_s5_price)};
        TextView[] sellAmountViews = {
                (TextView) findViewById(R.id.trend_s1_amount),
                (TextView) findViewById(R.id.trend_s2_amount),
                (TextView) findViewById(R.id.trend_s3_amount),
                (TextView) findViewById(R.id.trend_s4_amount),
                (TextView) findViewById(R.id.trend_s5_amount)
        };
        PbAutoScaleTextView[] buyViewProps = {
                (PbAutoScaleTextView) findViewById(R.id.trend_b1_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_b2_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_b3_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_b4_price),
                (PbAutoScaleTextView) findViewById(R.id.trend_b5_price)
        };
        TextView[] buyAmountViews = {
                (TextView) findViewById(R.id.trend_b1_amount),
                (TextView) findViewById(R.id.trend_b2_amount),
                (TextView) findViewById(R.id.trend_b3_amount),
                (TextView) findViewById(R.id.trend_b4_amount),
                (TextView) findViewById(R.id.trend_b5_amount)
        };
        LinearLayout[] sellRowLayouts = {
                (LinearLayout) findViewById(R.id.trend_s1_rl),
                (LinearLayout) findViewById(R.id.trend_s2_rl),
                (LinearLayout) findViewById(R.id.trend_s3_rl),
                (LinearLayout) findViewById(R.id.trend_s4_rl),
                (LinearLayout) findViewById(R.id.trend_s5_rl)
        };
        LinearLayout[] buyRowLayouts = {
                (LinearLayout) findViewById(R.id.trend_b1_rl),
                (LinearLayout) findViewById(R.id.trend_b2_rl),
                (LinearLayout) findViewById(R.id.trend_b3_rl),
                (LinearLayout) findViewById(R.id.trend_b4_rl),
                (LinearLayout) findViewById(R.id.trend_b5_rl)
        };
        this.sellPriceViews = sellViewProps;
        this.sellAmountViews = sellAmountViews;
        this.buyPriceViews = buyViewProps;
        this.buyAmountViews = buyAmountViews;
        this.buyRowLayouts = buyRowLayouts;
        this.sellRowLayouts = sellRowLayouts;
    }

    /**
     * Expanding is allowed only when five levels exist; collapsing is always allowed. After a
     * flip, the layout is redone and the new expanded state is saved as the preference that
     * setHaveFiveDang reads on the next update.
     */
    private void toggleWuDang() {
        if (priceCollapsed) {
            if(hasFiveDang) {
                priceCollapsed = !priceCollapsed;
                relayoutDetail();
                PbHQConfigJson.getInstance().setShowWudangPricePrefSetting(!priceCollapsed);
            } else {
                return;
            }
        } else {
            priceCollapsed = !priceCollapsed;
            relayoutDetail();

            PbHQConfigJson.getInstance().setShowWudangPricePrefSetting(!priceCollapsed);
        }

        // The relayout has changed detailNum, so the list is refilled in full rather than patched,
        // then scrolled to the first row for order 0 or to the last row otherwise.
        if (chengJiaoData == null) {
            return;
        }
        detailAdapter.setDealRecordsAndNotifychange(chengJiaoData.getDeals(), true);
        cjDetailIndex = PbSettingDataManager.getRightCjDetailIndex();
        if (cjDetailIndex == 0){
            detailList.scrollToPosition(0);
        } else {
            detailList.scrollToPosition(detailAdapter.getItemCount() - 1);
        }
        updateTipDrawable();
    }

    /**
     * Must follow every change of hasFiveDang or priceCollapsed, which is why the constructor,
     * toggleWuDang and updateData all end with it.
     */
    private void updateTipDrawable(){
        if (detailTip == null){
            return;
        }
        if (hasFiveDang == false){
            detailTip.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else {
            if (priceCollapsed){
                detailTip.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_down_fenshi,0);
            } else {
                detailTip.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_up_fenshi,0);
            }
        }

    }

    /**
     * Comparing with the stored height ends the cycle: the relayout sets new layout params, and
     * the pass that follows reports the same height and returns here.
     */
    private void onGlobalLayout(){
        if (viewHeight == getHeight()) {
            return;
        }
        viewHeight = getHeight();
        relayoutDetail();

    }

    /**
     * Must be set before updateData, which returns early without a source.
     */
    public void setIPChengjiao(IPChengJiao chengjiao) {
        chengJiaoData = chengjiao;
    }

    public void setViewClickListener(onViewClicker clicker) {
        viewClicker = clicker;
    }

    /**
     * Expects RelativeLayout layout params to be set on this view already. A height of 0 maps to
     * MATCH_PARENT and also stores 0, so relayoutDetail waits for onGlobalLayout to supply the
     * measured height.
     */
    public void setHeight(int height) {
        LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        if (height != 0) {
            layoutParams.height = height;
        } else {
            layoutParams.height = LayoutParams.MATCH_PARENT;
        }
        this.setLayoutParams(layoutParams);
        viewHeight = height;
        relayoutDetail();

    }

    /**
     * Holds the trades chosen by setDealRecordsAndNotifychange in display order and binds each
     * into a pb_detail_mingxi_item row. It uses the outer view's forStock, icons, detailNum and
     * cjDetailIndex.
     */
    public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {

        /**
         * 当前显示的成交明细列表
         */
        public ArrayList<PbCJListData> dealRecords;
        public LayoutInflater mInflater;
        public int listItemHeight;
        public String defaultString;
        public String defaultShortString;

        public DetailAdapter() {
            super();
            // The placeholders are read once from resources when the adapter is created.
            mInflater = LayoutInflater.from(getContext());
            dealRecords = new ArrayList<>();
            defaultString = getContext().getString(R.string.IDS_Null);
            defaultShortString = getContext().getString(R.string.IDS_short_Null);
        }

        /**
         * 添加一个元素
         */
        public void addData(int position, PbCJListData data) {
            // Inserts the record, then marks the rows from position onward as changed so that the
            // shifted rows are rebound.
            dealRecords.add(position, data);
            //通知演示插入动画
            notifyItemInserted(position);
            if(position != getItemCount()){
                notifyItemRangeChanged(position, getItemCount());
            }
        }

        /**
         * 添加一组数据
         */
        public void addData(int position, int count, ArrayList<PbCJListData> data) {
            dealRecords.addAll(position, data);
            notifyItemRangeChanged(position, count);
            if(position != getItemCount()){
                notifyItemRangeChanged(position, getItemCount());
            }
        }


        /**
         * 删除一组数据
         */
        public void removeData(int position, int count) {
            // Removes up to count consecutive records starting at position: each removal shifts
            // the next record into that index, so i is stepped back to remove the same index
            // again. It stops at the list end and reports only the number actually removed;
            // position 3 and count 5 on a 6-item list removes 3.
            int remove = 0;
            //删除数据
            for (int i=position; i<dealRecords.size() && remove < count;i++){
                dealRecords.remove(i);
                remove++;
                i--;
            }

            //通知演示删除动画
            notifyItemRangeRemoved(position, remove);
            notifyItemRangeChanged(position, getItemCount());

        }

        @Override
        public int getItemCount() {
            if (dealRecords != null) {
                return dealRecords.size();
            } else {
                return 0;
            }

        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so a row's id changes whenever it shifts.
            return position;
        }

        @Override
        @NonNull
        public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.pb_detail_mingxi_item, parent, false);
            return new DetailViewHolder(view);
        }

        /**
         * A missing record, or one with time 0 whose now parses to 0, shows the placeholder
         * instead of a zero time.
         */
        public String getTime(PbCJListData curRecord, PbCJListData lastRecord, boolean isFirst) {
            if (curRecord == null || (curRecord.time == 0 && PbSTD.StringToValue(curRecord.now) == 0)) {
                return this.defaultString;
            }
            return getOmitTime(curRecord, lastRecord, isFirst);
        }

        /**
         * With no previous record or with isFirst, it passes time / 100 to getTimeSringhhmm; for
         * example, 93015 gives 930. Otherwise, when both times are equal after dividing by 100,
         * only getTimeSringss of the full time is shown after three spaces; a different value gets
         * the getTimeSringhhmm form again.
         */
        public String getOmitTime(PbCJListData curRecord, PbCJListData lastRecord, boolean isFirst) {
            String ret = "";
            if (lastRecord == null || isFirst){
                ret = PbSTD.getTimeSringhhmm(curRecord.time / 100);
            }else{
                int preKey = curRecord.time / 100;
                int curKey = lastRecord.time / 100;
                int dif = preKey - curKey;
                if(dif == 0){
                    ret = "   " + PbSTD.getTimeSringss(curRecord.time);
                }else {
                    ret = PbSTD.getTimeSringhhmm(curRecord.time / 100);
                }
            }

            return ret;
        }

        /**
         * The price, and the kaiping text below, get two leading spaces, and so does the
         * placeholder.
         */
        public String getPrice(PbCJListData record) {
            if (record == null || TextUtils.isEmpty(record.now)) {
                return "  "+this.defaultString;
            }
            return "  "+record.now;
        }

        public String getKaiping(PbCJListData record) {
            if (record == null || TextUtils.isEmpty(record.kaiping)) {
                return "  "+this.defaultString;
            }
            return "  "+record.kaiping;
        }

        public String getZengcang(PbCJListData record) {
            if (record == null) {
                return this.defaultString;
            }
            return String.valueOf(record.zengcang);
        }


        /**
         * A value of -1 marks a missing size. For stocks, the size is multiplied by the stock's
         * VolUnit and formatted with the wide and trade-list options; for example, 3 with VolUnit
         * 100 passes 300. Otherwise, or when the stock record is null, the raw number is shown.
         */
        public String getXianShou(PbCJListData record) {
            if (record == null) {
                return this.defaultShortString;
            } else {
                if (record.xianshou == -1) {
                    return this.defaultShortString;
                } else {
                    if (forStock){
                        PbStockRecord stockRecord = chengJiaoData.getStockRecord();
                        if (stockRecord != null){
                            return formatVolume(record.xianshou*stockRecord.VolUnit, stockRecord, forStock, true);
                        }
                    }
                    return String.valueOf(record.xianshou);
                }
            }
        }

        public void setListItemHeight(int height) {
            listItemHeight = height;
        }

        public int getItemHeight() {
            return listItemHeight;
        }

        /**
         * Sets every field of the row on each bind, so a recycled view does not keep the values of
         * another trade.
         */
        @Override
        public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
            if (forStock){
                holder.zengCangView.setVisibility(View.GONE);
            }
            // A positive listItemHeight overrides the row height from the item layout; zero keeps
            // the inflated height.
            if (getItemHeight() > 0) {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        LayoutParams.MATCH_PARENT, getItemHeight());

                holder.itemView.setLayoutParams(layoutParams);
            }

            if (dealRecords == null) {
                holder.reset();
                return;
            }
            // Positions past the end of the list leave the holder unchanged.
            if(position >= dealRecords.size() ){
                return;
            }
            PbCJListData itemData = dealRecords.get(position);
            if (itemData == null) {
                holder.reset();
                return;
            }
            // Passing null with isFirst gives timeView the getTimeSringhhmm form. Passing the
            // record as its own predecessor makes the two times equal, so timeSecView gets the
            // seconds form unless the placeholder applies.
            PbCJListData lastData = null;
            holder.timeView.setText(getTime(itemData, lastData, true));
            holder.timeSecView.setText(getTime(itemData, itemData, false));

            // priceDirection 0 shows no arrow, 1 shows the up icon and any other value the down
            // icon; the padding leaves 2dp between text and arrow.
            if (itemData.priceDirection == 0){
                holder.priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if(itemData.priceDirection == 1){
                holder.priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, priceUpIcon, null);
            } else{
                holder.priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, priceDownIcon, null);
            }
            holder.priceView.setCompoundDrawablePadding(PbViewTools.dip2px(getContext(), 2));

            holder.kaipingView.setText(getKaiping(itemData));
            holder.priceView.setText(getPrice(itemData));
            holder.amountView.setText(getXianShou(itemData));
            holder.zengCangView.setText(getZengcang(itemData));

            // A record colour of 0 means none was given, so the theme colour is used instead.
            if(0 != itemData.color){
                holder.priceView.setTextColor(itemData.color);
            }
            else{
                holder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
            }
            // For stocks, the kaiping text decides the colour of both kaiping and size: "卖" uses
            // the down colour, "买" the up colour, and anything else the equal colour.
            if (forStock){
                if("卖".equals(itemData.kaiping)){
                    holder.kaipingView.setTextColor(PbThemeManager.getInstance().getDownColor());
                    holder.amountView.setTextColor(PbThemeManager.getInstance().getDownColor());
                }
                else if("买".equals(itemData.kaiping)){
                    holder.kaipingView.setTextColor(PbThemeManager.getInstance().getUpColor());
                    holder.amountView.setTextColor(PbThemeManager.getInstance().getUpColor());
                }
                else{
                    holder.kaipingView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                    holder.amountView.setTextColor(PbThemeManager.getInstance().getEqualColor());
                }

            }else{
                // Otherwise, the record's tradeDirectColor colours both; when it is 0, each gets
                // its own theme colour.
                if(0 != itemData.tradeDirectColor){
                    holder.amountView.setTextColor(itemData.tradeDirectColor);
                    holder.kaipingView.setTextColor(itemData.tradeDirectColor);
                }
                else{
                    holder.amountView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                    holder.kaipingView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
                }
            }
            PbThemeManager.getInstance().setBackgroundColor(holder.zengCangLayout, "c_24_7");
        }

        /**
         * 成交明细条目的ViewHolder
         */
        public class DetailViewHolder extends RecyclerView.ViewHolder {
            public TextView timeView;
            public TextView timeSecView;
            public TextView priceView;
            public TextView amountView;
            public TextView kaipingView;
            public TextView zengCangView;
            public RelativeLayout itemLayout;
            public RelativeLayout zengCangLayout;

            public DetailViewHolder(View itemView) {
                super(itemView);
                amountView = (TextView) itemView.findViewById(R.id.new_mingxi_item_amount);
                priceView = (TextView) itemView.findViewById(R.id.new_mingxi_item_price);
                timeView = (TextView) itemView.findViewById(R.id.new_mingxi_item_time);
                timeSecView = (TextView) itemView.findViewById(R.id.new_mingxi_item_time_sec);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.pb_new_mingxi_item_rl);
                kaipingView = (TextView) itemView.findViewById(R.id.new_mingxi_item_kaiping);
                zengCangView = (TextView) itemView.findViewById(R.id.new_mingxi_item_zengcang);
                zengCangLayout = (RelativeLayout) itemView.findViewById(R.id.new_mingxi_item_zengcanglayout);

            }

            /**
             * Puts the placeholder in every field; views not found in the item layout are skipped.
             */
            public void reset() {
                if (timeView != null) {
                    timeView.setText("----");
                }
                if (timeSecView != null ) {
                    timeSecView.setText("----");
                }
                if(priceView != null) {
                    priceView.setText("----");
                }
                if(amountView != null){
                    amountView.setText("----");
                }
                if(kaipingView != null){
                    kaipingView.setText("----");
                }
                if(zengCangView != null){
                    zengCangView.setText("----");
                }


            }
        }

        /**
         * 计算一数组的差值,用于判断哪几个数据是新添加的
         */
        private ArrayList<PbCJListData> diffNewRecords(ArrayList<PbCJListData> mList,ArrayList<PbCJListData> nList) {

            // Returns the leading records of mList whose sn is greater than the sn of nList's
            // first record, stopping at the first one that is not. It returns null when either
            // list is empty or nothing is newer. With mList sn 105, 104, 103, 102 and nList
            // starting at 103, the result is 105 and 104.
            if((nList==null||nList.size()==0)||(mList==null||mList.size()==0)){
                return null;
            }else{
                ArrayList<PbCJListData> newList = new ArrayList<PbCJListData>();
                /*
                 * 比对头
                 */
                for(int m=0;m<mList.size(); m++){
                    PbCJListData data_m = mList.get(m);
                    PbCJListData data_n = nList.get(0);
                    if(data_m.sn > data_n.sn){
                        newList.add(data_m);
                    }else{
                        //头比对如果结果一样不在细看直接跳出
                        break;
                    }
                }

                if(newList.size()>0){
                    return newList;
                }

                return null;
            }

        }

        /**
         * 传入新数据 刷新UI
         */
        public void setDealRecordsAndNotifychange(ArrayList<PbCJListData> dealRecords, boolean allChange) {
            // Full mode clears the list and copies the first detailNum source records, or fewer if
            // the source is shorter, reversing them when cjDetailIndex is 1. A null source leaves
            // the list empty. A detailNum of zero or less is first replaced by the default.
            if(allChange){
                this.dealRecords.clear();
                if (dealRecords != null){
                    if (detailNum <= 0) {
                        detailNum = getDefaultDetailNum();
                    }
                    int dealNum = Math.min(dealRecords.size(), detailNum);
                    this.dealRecords.addAll(dealRecords.subList(0, dealNum));
                    cjDetailIndex = PbSettingDataManager.getRightCjDetailIndex();
                    if (cjDetailIndex == 1){
                        Collections.reverse(this.dealRecords);
                    }
                }
                notifyDataSetChanged();
            }else{
                // Incremental mode takes the same leading slice, copies the shown list back into
                // source order, and finds the records that are newer than the shown head.
                if (dealRecords != null){
                    if (detailNum <= 0) {
                        detailNum = getDefaultDetailNum();
                    }
                    int dealNum = Math.min(dealRecords.size(), detailNum);
                    ArrayList<PbCJListData> dealNewRecord = new ArrayList<>(dealNum);
                    dealNewRecord.addAll(dealRecords.subList(0, dealNum));
                    ArrayList<PbCJListData> dealTempRecord = new ArrayList<PbCJListData>();
                    dealTempRecord.addAll(this.dealRecords);
                    cjDetailIndex = PbSettingDataManager.getRightCjDetailIndex();
                    if (cjDetailIndex == 1){
                        Collections.reverse(dealTempRecord);
                    }
                    //计算出新增的数据
                    ArrayList<PbCJListData> diffRecord = diffNewRecords(dealNewRecord,dealTempRecord);
                    if (diffRecord != null){
                       // Too many new records to patch, for example 15 or more when detailNum is
                       // 15, falls back to a full refill from the same source.
                       if (diffRecord.size() > (detailNum -1)){
                           //如果新增数据量大于界面显示，直接setDealRecordsAndNotifychange(dealRecords, true);
                           setDealRecordsAndNotifychange(dealRecords, true);
                           return;
                       }

                       int removeNum = 0;
                       boolean isRemove = false;
                       // Once the shown list holds 100 or more records, 75 are removed from the
                       // end opposite to where new records go; below that, this path lets the list
                       // grow past detailNum.
                       if (dealTempRecord.size() >= 100) {
                           isRemove = true;
                           removeNum = 100 - 25;
                       }

                       int diffSize = diffRecord.size();
                       // Reversed order: new records are appended from the last diff entry to the
                       // first, so the diff's head ends up as the final row, and old rows are
                       // trimmed from the front.
                       if (cjDetailIndex == 1) {
                           for (int i = diffRecord.size() - 1; i >= 0; i--) {
                               PbCJListData data = diffRecord.get(i);
                               addData(getItemCount(), data);
                           }


                           if (isRemove) {
                               //超出范围 删除老数据
                               removeData(0, removeNum);
                           }
                       } else {
                           // Source order: inserting each record at 0, starting from the last diff
                           // entry, leaves the diff's head at the top; 105 and 104 go in as 104,
                           // then 105. Trimming takes the tail.
                           for (int i = diffSize - 1; i >= 0; i--) {
                               addData(0, diffRecord.get(i));
                           }

                           if (isRemove) {
                               //超出范围 删除老数据
                               removeData(getItemCount() - removeNum, removeNum);
                           }
                       }
                   }
                }
            }

        }
    }

    /**
     * setHaveFiveDang relayouts and so updates detailNum before updateMingXi uses it to cut the
     * trade list; reordering these calls would load a stale count.
     */
    public void updateData(boolean allUpdate) {
        if (chengJiaoData == null) {
            return;
        }
        setHaveFiveDang();
        updateWuDangPrices();
        updateMingXi(allUpdate);

        updateTipDrawable();
    }

    public DetailAdapter createDetailAdapter(){
        return new DetailAdapter();
    }

    /**
     * Recomputed on every update from the saved preference and the current quote, so the
     * preference on with hasFiveDang false still gives collapsed.
     */
    public void setHaveFiveDang(){
        hasFiveDang = getFiveStockSetting();
        //偏好设置显示五档且有五档时展开，否则收缩
        priceCollapsed = !(PbHQConfigJson.getInstance().getShowWudangPricePrefSetting() && hasFiveDang);
        relayoutDetail();
    }

    /**
     * Requires chengJiaoData to be set. Writes at most five levels per side, fewer when the quote
     * arrays are shorter, and colours each price by comparing it with the reference from
     * getCustomZDPrice.
     */
    public void updateWuDangPrices(){
        PbStockRecord stockRecord = chengJiaoData.getStockRecord();
        if (stockRecord != null && stockRecord.HQRecord != null
                && stockRecord.HQRecord.sellPrice != null && stockRecord.HQRecord.buyPrice != null) {
            int zdPrice = PbViewTools.getCustomZDPrice(stockRecord);
            for (int i = 0; i < stockRecord.HQRecord.sellPrice.length && i < 5; i++) {
                String sellPrice = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0,
                        stockRecord.PriceDecimal, stockRecord.PriceRate);
                sellPriceViews[i].setText(sellPrice);
                sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i], zdPrice));

                // A missing volume array or a negative volume shows the placeholder.
                if(stockRecord.HQRecord.sellVolume != null && stockRecord.HQRecord.sellVolume[i] >= 0) {
                    String amount = formatVolume(stockRecord.HQRecord.sellVolume[i], stockRecord, forStock, false);
                    sellAmountViews[i].setText(amount);
                } else {
                    sellAmountViews[i].setText("----");
                }
                sellAmountViews[i].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            }

            for (int i = 0; i < stockRecord.HQRecord.buyPrice.length && i < 5; i++) {
                String buyPrice = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0,
                        stockRecord.PriceDecimal, stockRecord.PriceRate);
                buyPriceViews[i].setText(buyPrice);
                buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i], zdPrice));

                if (stockRecord.HQRecord.buyVolume != null && stockRecord.HQRecord.buyVolume[i] >= 0) {
                    String amount = formatVolume(stockRecord.HQRecord.buyVolume[i], stockRecord, forStock, false);
                    buyAmountViews[i].setText(amount);
                } else {
                    buyAmountViews[i].setText("----");
                }
                buyAmountViews[i].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            }

        } else {
            // Without a quote record or its price arrays, all four columns show the placeholder.
            PbLog.e(TAG, "updateCtrls--->mOptionData == null");
            resetPriceTexts(sellPriceViews);
            resetPriceTexts(sellAmountViews);
            resetPriceTexts(buyAmountViews);
            resetPriceTexts(buyPriceViews);
        }
    }

    /**
     * Patches incrementally only when the adapter already holds at least detailNum rows; a shorter
     * list, for example right after a relayout raised detailNum, is refilled in full. Only the
     * patch path scrolls, to the first or last row depending on cjDetailIndex.
     */
    public void updateMingXi(boolean allUpdate){
        if (chengJiaoData == null) {
            return;
        }
        if (allUpdate){
            detailAdapter.setDealRecordsAndNotifychange(chengJiaoData.getDeals(), true);
        }else {
            if (detailAdapter.getItemCount() >= detailNum){
                detailAdapter.setDealRecordsAndNotifychange(chengJiaoData.getDeals(), false);
                cjDetailIndex = PbSettingDataManager.getRightCjDetailIndex();
                if (cjDetailIndex == 0){
                    detailList.scrollToPosition(0);
                } else {
                    detailList.scrollToPosition(detailAdapter.getItemCount() - 1);
                }
            }else{
                detailAdapter.setDealRecordsAndNotifychange(chengJiaoData.getDeals(), true);
            }
        }
    }

    /**
     * Set only when this view is built from an XML layout and its children have finished
     * inflating.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflated = true;
    }

    /**
     * Reloads the drawables and background, restyles the subtree, rebinds the rows, and runs a
     * full data refresh so that colours taken from the theme are applied again.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
        PbViewTools.traversalViewTheme(this);
        if (detailAdapter != null) {
            detailAdapter.notifyDataSetChanged();
        }
        updateData(true);
        updateTipDrawable();
    }

    /**
     * Callback for the check-more link, set with setViewClickListener and fired from
     * onCheckMoreClick.
     */
    public interface onViewClicker {
        void onViewClick();
    }
}
