/*
 * Shows the user's selected chart indicators in a scrolling list, with up and down arrows that say
 * whether rows are hidden above or below. initView inflates the layout and builds the adapter from
 * indexData's selected indexes. It wires row clicks, the close and settings labels, and a scroll
 * listener that recomputes the arrows once scrolling stops. Row, close and settings clicks are all
 * forwarded to the one viewClickListener, which the host uses to react or dismiss the panel.
 * getTotalHeight and getTotalWidth size the panel from how many rows fit: 7 in expanded landscape,
 * otherwise 5. updateData reloads the rows from indexData.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.index.IPAbsIndexData;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.settings.PbIndicatorSettingActivity;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbIndexSelectionPanel extends LinearLayout
{
    public static final int DEFAULT_VISIBLE_COUNT = 5;
    /**
     * Rows that fit in portrait, or in landscape when not expanded; getCountInLayout picks between
     * this and FULL_VISIBLE_COUNT.
     */
    public static final int COMPACT_VISIBLE_COUNT = 5;
    public static final int FULL_VISIBLE_COUNT = 7;
    public Context mContext;
    public View panelView;
    public ImageView upArrow;
    public ImageView downArrow;

    public TextView goSettingText;
    public TextView closeText;

    private IPAbsIndexData indexData;

    public ListView subIndexList;
    public SubIndexSelectionAdapter adapter;

    /**
     * Only read when landscape is true; in portrait the compact count is used whatever this holds.
     */
    public boolean expanded = true;
    public boolean landscape;
    public View.OnClickListener viewClickListener;

    /**
     * Converted to pixels by getTotalWidth; the two margins are added by getTotalHeight only when
     * the list holds at least a full screen of rows.
     */
    public int totalWidthDp = 60;
    public int topMarginDp = 10;
    public int bottomMarginDp = 10;

    /**
     * This constructor leaves indexData null, so the panel starts with an empty list.
     */
    public PbIndexSelectionPanel(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;

        initView();
    }

    public PbIndexSelectionPanel(Context context, IPAbsIndexData data, boolean isExpand){
        // Callers that omit the orientation get landscape behaviour.
        this(context, data, isExpand, true);
    }

    public PbIndexSelectionPanel(Context context, IPAbsIndexData data, boolean isExpand, boolean landscape){
        super(context);
        mContext = context;
        indexData = data;
        expanded = isExpand;
        this.landscape = landscape;

        initView();
    }

    public void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        panelView = LayoutInflater.from(mContext).inflate(R.layout.pb_kline_index_selection_panel, null);
        initBackground();
        // The view is added before its layout params are read, because it was inflated with no
        // parent; addView gives it params, which are then set to fill this panel.
        addView(panelView);
        ViewGroup.LayoutParams params  = panelView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        panelView.setLayoutParams(params);

        upArrow = (ImageView)panelView.findViewById(R.id.pb_detail_kline_uparrow);
        downArrow = (ImageView)panelView.findViewById(R.id.pb_detail_kline_downarrow);

        goSettingText = (TextView)panelView.findViewById(R.id.indicator_setting_go_setting_tv);
        goSettingText.setOnClickListener(this::onGoSettingClick);

        closeText = (TextView)panelView.findViewById(R.id.indicator_setting_close_tv);
        closeText.setOnClickListener(this::onCloseClick);

        subIndexList = (ListView)panelView.findViewById(R.id.pb_qihuo_landscape_right_subIndexList);
        // With the XML constructor indexData is null, so the list starts empty, and refreshAdapter
        // will not fill it later.
        ArrayList<PbIndexBean> list = indexData != null ? indexData.getSelectedIndexes() : new ArrayList<PbIndexBean>();
        adapter = new SubIndexSelectionAdapter(getContext(), list);
        subIndexList.setAdapter(adapter);
        subIndexList.setOnItemClickListener(this::onSubIndexItemClick);
        // Arrows are recomputed only when the list comes to rest, not on every scroll frame.
        subIndexList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    onScrollIdle(PbIndexSelectionPanel.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Before the first layout there are no child rows, so the up arrow starts invisible, and
        // the down arrow shows whenever the list is full.
        updateArrows();

        ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(this::onGlobalLayout);

    }

    // 布局变化时无需处理
    private void onGlobalLayout(){
    }

    private void initBackground() {
        //背景
        View bgView = panelView.findViewById(R.id.ll_kline_radiobutton_right_panel);
        Drawable bgDrawable = PbThemeManager.getInstance().createBackgroundRectShape(3, "c_4_1","c_5_18");
        bgView.setBackground(bgDrawable);
    }

    /**
     * Marks the row in the adapter only; unlike a row click it does not write to indexData or
     * notify the listener.
     */
    public void setSelection(int position){
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetInvalidated();
        // The scroll is posted so that it runs after the list has redrawn with the new selection.
        subIndexList.post( () ->{
            smoothScrollTo(position);
        } );
    }

    private void smoothScrollTo(int position){
        subIndexList.smoothScrollToPosition(position);
    }


    private void onCloseClick(View view) {
        if(viewClickListener != null){
            viewClickListener.onClick(view);
        }
    }

    /**
     * Writes the position to both the adapter and indexData before forwarding the click. indexData
     * is non-null whenever rows exist, since a null indexData leaves the list empty.
     */
    private void onSubIndexItemClick(AdapterView<?> parent, View view, int position, long id ){
        adapter.setSelectedPosition(position);
        indexData.setSelectedPosition(position);
        adapter.notifyDataSetInvalidated();
        if(viewClickListener != null){
            viewClickListener.onClick(view);
        }
    }

    /**
     * Static so the anonymous scroll listener can reach the panel's private arrow update.
     */
    public static void onScrollIdle(PbIndexSelectionPanel panel){
        panel.updateArrows();
    }

    /**
     * With fewer rows than fit, both arrows are GONE. Otherwise the up arrow shows when the list
     * has scrolled past row 0, or row 0's top is above the list top. For example, a row top of -12
     * px shows the arrow. The down arrow follows isLastItemVisible.
     */
    private void updateArrows(){
        if(isIndexsNotFull()){
            downArrow.setVisibility(View.GONE);
            upArrow.setVisibility(View.GONE);
            return;
        }

        if(subIndexList.getFirstVisiblePosition() == 0){
            View firstView  = subIndexList.getChildAt(0);
            if(firstView == null){
                upArrow.setVisibility(View.INVISIBLE);
            }else{
                if(firstView.getTop() >=0){
                    upArrow.setVisibility( View.INVISIBLE);
                }else{
                    upArrow.setVisibility( View.VISIBLE);
                }
            }
        }else {
            upArrow.setVisibility(VISIBLE);
        }

        if(isLastItemVisible(subIndexList)){
            downArrow.setVisibility(View.INVISIBLE);
        }else{
            downArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: 6 rows in expanded landscape (7 fit) gives true and hides the arrows. The same 6
     * rows in portrait (5 fit) gives false.
     */
    public boolean isIndexsNotFull(){
        if(adapter == null){
            return true;
        }
        int count = adapter.getCount();
        return  count < getCountInLayout();
    }

    /**
     * Acts only when the last visible position is the last or second-to-last row. It clamps the
     * child index to the children on screen, then compares that child's bottom with the list's own
     * height. Both values are in the list's coordinates.
     */
    public boolean isLastItemVisible(ListView listView) {
        final ListAdapter adapter = listView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return false;
        }

        final int lastItemPosition = adapter.getCount() - 1;
        final int lastVisiblePosition = listView.getLastVisiblePosition();

        if (lastVisiblePosition >= lastItemPosition-1) {
            final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
            final int childCount = listView.getChildCount();
            final int index = Math.min(childIndex, childCount - 1);
            final View lastVisibleChild = listView.getChildAt(index);
            if (lastVisibleChild != null) {
                PbLog.d("onflingscroll", " last child bottom:" + lastVisibleChild.getBottom() + " top:" + lastVisibleChild.getTop());
                PbLog.d("onflingscroll", " list view bottom:" + listView.getBottom() + " top:" + listView.getTop());
                return lastVisibleChild.getBottom() <= listView.getBottom() - listView.getTop();
            }
        }

        return false;
    }


    private void onGoSettingClick(View view) {
        ((Activity)this.getContext()).startActivityForResult(new Intent(this.getContext(), PbIndicatorSettingActivity.class), 100);
        if(viewClickListener != null){
            viewClickListener.onClick(view);
        }
    }

    private int getCountInLayout(){
        if(!landscape){
            return COMPACT_VISIBLE_COUNT;
        }else{
            if(expanded){
                return FULL_VISIBLE_COUNT;
            }else{
                return COMPACT_VISIBLE_COUNT;
            }
        }

    }

    /**
     * Adds the title and bottom bar heights to the shown row count times the adapter's row height.
     * Example: 3 rows in portrait gives 3 rows and no margins. 9 rows in expanded landscape gives
     * 7 rows plus 20 dp of margins.
     */
    public int getTotalHeight(){
        int titleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.pb_kline_index_setting_height);
        int bottomHeight = getContext().getResources().getDimensionPixelSize(R.dimen.pb_kline_index_setting_bottom_height);
        int listHeight = Math.min(getCountInLayout(), adapter.getCount() );
        int result = titleHeight+bottomHeight+ listHeight *adapter.getItemHeight();
        if(!isIndexsNotFull()){
            result += PbDisplayUtils.dp2px(mContext, topMarginDp+bottomMarginDp);
        }

        return result;
    }

    public int getTotalWidth(){
        return PbDisplayUtils.dp2px(mContext, totalWidthDp);
    }


    /**
     * Passes the value to the adapter's setSubIndexType; the ListView's own height is not touched
     * here.
     */
    public void setListViewHeight(int height){
        if(null != adapter)
            adapter.setSubIndexType(height);
    }
    public void setViewOnClickListener(View.OnClickListener l) {
        this.viewClickListener = l;
    }

    /**
     * Passing false does nothing, so a hidden settings label is not shown again.
     */
    public void hideSetting(boolean hide) {
        if (hide && goSettingText!=null) {
            goSettingText.setVisibility(INVISIBLE);
        }
    }

    public void updateData() {
        refreshAdapter();
    }

    /**
     * Does nothing while indexData is null. The arrows are recomputed after the adapter is
     * notified, so they use the new row count.
     */
    private void refreshAdapter() {
        if(adapter != null && indexData != null) {
            adapter.setIndexList(indexData.getSelectedIndexes());
            adapter.notifyDataSetChanged();
            updateArrows();
        }
    }
}
