/*
 * Builds and drives the multi-column watchlist screen. assignViews binds the header, refresh
 * container, list, sub-index toggles and five cycle radio buttons. init then installs a
 * MultiColumnAdapter and, once the first layout reports the list's real height, a
 * StaggeredGridLayoutManager with the requested column count. Callers use getVisibleItemsPositions
 * to find which adapter range to refresh, and setonTapClickListener turns single taps into adapter
 * positions while tracking in isListIdle whether scrolling has stopped. assignViews must run
 * before init, and init before onThemeChanged, because each step uses views or the adapter set by
 * the one before it.
 */
package com.galrero.pbmobile.selfstock.multicolumn.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.MultiColumnAdapter;
import com.galrero.pbmobile.selfstock.multicolumn.widgets.MultiColumnSnapper;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiColumnActivityViewHolder extends BaseViewHolder<Context> implements PbOnThemeChangedListener {
    public RecyclerView rvMultiColumn;
    public MultiColumnAdapter multiColumnAdapter;

    private ImageView backButton;
    public TextView tvMiddleName;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set only by the scroll listener added in setonTapClickListener: true once scrolling settles
     * to idle, false while dragging or settling. It stays false until that listener exists and
     * sees a state change.
     */
    public boolean isListIdle;
    public ImageView closeIndex;
    public ImageView showIndex;
    public RadioGroup mRgTrendKline;
    public RadioButton mul_rb_zero_rb;
    public RadioButton mul_rb_first_rb;
    public RadioButton mul_rb_second_rb;
    public RadioButton mul_rb_third_rb;
    public RadioButton mul_rb_fourth_rb;
    public ImageView multi_cycle_setting;
    public ImageView iv_multi_kline_scale;
    public ImageView iv_multi_kline_shrink;

    /**
     * Height of the list captured on the first layout and handed to the adapter; it is 0 until
     * then.
     */
    private int totalHeight = 0;
    private TextView noSelfStockText;

    public MultiColumnActivityViewHolder(Context context) {
        super(context);
    }

    @Override
    public void assignViews(View rootView) {
        backButton = findViewById(R.id.img_public_head_left_back);
        rvMultiColumn = findViewById(R.id.rv_multicolumn);
        tvMiddleName = findViewById(R.id.tv_public_head_middle_name);
        swipeRefreshLayout = findViewById(R.id.refreshing_container);
        noSelfStockText = findViewById(R.id.tv_no_selfstock);
        closeIndex = findViewById(R.id.iv_multi_close_subindex);
        showIndex = findViewById(R.id.iv_multi_show_subindex);
        mRgTrendKline = findViewById(R.id.mul_rg_trend_kline);
        mul_rb_zero_rb = findViewById(R.id.mul_rb_fenshi);
        mul_rb_first_rb = findViewById(R.id.mul_rb_ri_kline);
        mul_rb_second_rb = findViewById(R.id.mul_rb_minute_kline);
        mul_rb_third_rb = findViewById(R.id.mul_rb_five_minute_kline);
        mul_rb_fourth_rb = findViewById(R.id.mul_rb_fifteen_minute_kline);
        multi_cycle_setting = findViewById(R.id.multi_cycle_setting);
        iv_multi_kline_scale = findViewById(R.id.iv_multi_kline_scale);
        iv_multi_kline_shrink = findViewById(R.id.iv_multi_kline_shrink);
        // Applies theme text colors as soon as the radio buttons are found; onThemeChanged repeats
        // this when the theme switches.
        updateRadioColors();
    }

    /**
     * Returns 0 before init has created the adapter, otherwise the adapter's own default item
     * height.
     */
    public int getDefaultItemHeight(){
        if (multiColumnAdapter == null){
            return 0;
        }
        return multiColumnAdapter.getDefaultItemHeight();
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_selfstock_multicolumn_view;
    }

    /**
     * @return MultiColumnAdapter中item更新的区间
     */
    public int[] getVisibleItemsPositions() {
        int[] visibleItemsPositions = new int[2];
        // Takes the first span's first visible position and widens the range one item upward. With
        // an empty list the layout manager reports -1, and the max clamps the start to 0.
        int visibleMinPosition = ((StaggeredGridLayoutManager) rvMultiColumn.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
        visibleMinPosition = Math.max(0, visibleMinPosition - 1);
        visibleItemsPositions[0] = visibleMinPosition;

        int[] positions = ((StaggeredGridLayoutManager) rvMultiColumn
                .getLayoutManager()).findLastVisibleItemPositions(null);
        // Spans can end at different positions, so sorting puts the largest last. The +1 makes the
        // end exclusive and widens the range one item down: last positions [7, 6] sort to [6, 7],
        // giving an end of 8.
        Arrays.sort(positions);
        int maxPositionItemIndex = positions[positions.length - 1] + 1;
        // Caps the end at the number of adapter items. With 6 items, the 8 above becomes 6.
        maxPositionItemIndex = Math.min(maxPositionItemIndex, rvMultiColumn.getLayoutManager().getItemCount());
        // For an empty list both ends come out 0, an empty range.
        visibleItemsPositions[1] = maxPositionItemIndex;

        return visibleItemsPositions;
    }

    public void hasSelfStock(boolean hasData) {
        noSelfStockText.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    /**
     * Must follow assignViews, since it uses backButton and rootView. The back button only gets a
     * close action when the context is an Activity, because closeActivity casts to one.
     */
    public void init(Context activity, int columnCount) {
        if (activity instanceof Activity) {
            backButton.setOnClickListener(view -> MultiColumnActivityViewHolder.closeActivity(activity, view));
        }

        multiColumnAdapter = new MultiColumnAdapter();
        // Adapter and layout manager are installed inside a layout listener so that
        // rvMultiColumn.getHeight() returns the measured height instead of 0. The listener removes
        // itself at the end, so this setup runs once.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                totalHeight = rvMultiColumn.getHeight();
                multiColumnAdapter.setTotalHeight(totalHeight);
                rvMultiColumn.setAdapter(multiColumnAdapter);
                StaggeredGridLayoutManager layoutManager =
                        new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
                rvMultiColumn.setLayoutManager(layoutManager);
                // Passing false leaves the snapping helper detached.
                attachSnapper(false);
                // Turning off change animations stops changed items from cross-fading when they
                // are rebound. The cast expects the list's item animator to be a
                // DefaultItemAnimator.
                DefaultItemAnimator animator = (DefaultItemAnimator) rvMultiColumn.getItemAnimator();
                animator.setSupportsChangeAnimations(false);
                rootView.removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        //标题
        backButton.setVisibility(View.VISIBLE);
        tvMiddleName.setText(R.string.IDS_MULTI_COLUMN);
        tvMiddleName.setVisibility(View.VISIBLE);
        // Spinner color comes from the theme key c_1_1.
        swipeRefreshLayout.setColorSchemeColors(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    @Override
    public void onThemeChanged() {
        // Repaints the root background, has PbViewTools walk the view tree to re-theme its
        // children, then rebinds all items so adapter-drawn cells pick up the new colors.
        // multiColumnAdapter must already exist, so init has to have run.
        View backgroundView = findViewById(R.id.ll_background_self_multi);
        PbThemeManager.getInstance().setBackgroundColor(backgroundView, "c_24_4");
        PbViewTools.traversalViewTheme((ViewGroup) backgroundView);
        updateRadioColors();
        multiColumnAdapter.notifyDataSetChanged();
    }

    public void resetCycleButtonName(ArrayList<PbCycleBean> lists) {
        // Needs at least five cycles, one per radio button. Null or shorter lists leave the
        // current labels, and entries past the fifth are ignored.
        if (lists == null || lists.size() < 5) {
            return;
        }
        mul_rb_zero_rb.setText(lists.get(0).viewTypeString);
        mul_rb_first_rb.setText(lists.get(1).viewTypeString);
        mul_rb_second_rb.setText(lists.get(2).viewTypeString);
        mul_rb_third_rb.setText(lists.get(3).viewTypeString);
        mul_rb_fourth_rb.setText(lists.get(4).viewTypeString);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setScaleIconVisibility(boolean isVisibility) {
        // true hides both zoom icons; false shows both.
        if (isVisibility) {
            iv_multi_kline_shrink.setVisibility(View.GONE);
            iv_multi_kline_scale.setVisibility(View.GONE);
        } else {
            iv_multi_kline_shrink.setVisibility(View.VISIBLE);
            iv_multi_kline_scale.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the adapter position of a tapped item; its return value becomes the gesture
     * detector's result.
     */
    public interface OnSingleTapListener {
        boolean onTapped(int layoutPosition);
    }

    /**
     * Routes list touches through a GestureDetector so that only confirmed single taps, not
     * scrolls or double taps, reach the listener. Every call adds new listeners rather than
     * replacing the old ones.
     */
    public void setonTapClickListener(Context context, OnSingleTapListener listener) {
        rvMultiColumn.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    int itemPosition;
                    // Exceptions from the lookup or from the listener are printed, and the tap is
                    // reported as unhandled.
                    try {
                        itemPosition = findItemPosition(e);
                        // -1 means the touch fell between items. RecyclerView.NO_POSITION is also
                        // -1, so a child without an adapter position is skipped too.
                        if (itemPosition < 0) return false;
                        return listener.onTapped(itemPosition);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }

                private int findItemPosition(MotionEvent e) {
                    float x = e.getX();
                    float y = e.getY();

                    View child = rvMultiColumn.findChildViewUnder(x, y);
                    if (child == null)
                        return -1;

                    return rvMultiColumn.getChildAdapterPosition(child);
                }
            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
                // Returning the detector's result lets the list claim the gesture whenever the
                // detector reports it as handled.
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
                gestureDetector.onTouchEvent(e);
            }
        });

        rvMultiColumn.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isListIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });


    }

    private void attachSnapper(boolean enable) {
        //添加自定义RecyclerView吸附效果
        if (enable) {
            // Only true attaches a MultiColumnSnapper and also makes it the fling listener, so
            // flings settle on snap positions.
            MultiColumnSnapper snapHelper = new MultiColumnSnapper();
            snapHelper.attachToRecyclerView(rvMultiColumn);
            rvMultiColumn.setOnFlingListener(snapHelper);
        }
    }

    /**
     * Called only from init's back-button handler, which has already checked that the context is
     * an Activity.
     */
    private static void closeActivity(Context context, View v) {
        ((Activity) context).finish();
    }

    private void updateRadioColors() {
        // One ColorStateList is shared by all five buttons, so checked and unchecked colors stay
        // consistent.
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
        mul_rb_zero_rb.setTextColor(colorStateList);
        mul_rb_first_rb.setTextColor(colorStateList);
        mul_rb_second_rb.setTextColor(colorStateList);
        mul_rb_third_rb.setTextColor(colorStateList);
        mul_rb_fourth_rb.setTextColor(colorStateList);
    }
}
