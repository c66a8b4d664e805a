/*
 * Feeds a horizontal strip of bottom tabs built from a list of BottomTag entries, giving each cell
 * an equal share of the screen width and marking the selected cell and an optional red spot. The
 * constructor and setTitles set the tag list and the visible count, which getView divides the
 * screen width by. setSeclection, setTitles and showRedSpot change state and then trigger a
 * redraw. getViewId and getViewIdPositon translate between list positions and the tag values
 * stored in each BottomTag.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbTradeBottomAdapter extends BaseAdapter
{
    private Context ctx;
    private List<PbTradeBottomTagUtils.BottomTag> tags; // 所有tag信息
    /**
     * Number of cells sharing the screen width; kept at no more than tags.size() so a short list
     * still fills the whole width.
     */
    private int visibleCount;  // 显示区域中可见的个数
    /**
     * Kept so setTitles can recompute visibleCount against the size of a new list.
     */
    private int requestedVisibleCount; // 构造时传入的可见个数
    private int selectedPosition = 0; // 当前选择的item index
    private LayoutInflater inflater;
    private DisplayMetrics dm;
    /**
     * Public so a caller can supply its own handler; if it is still null, setSeclection creates
     * one bound to the main looper.
     */
    public Handler handler;

    /**
     * 是否显示红点。
     */
    public boolean redSpotVisible = false;
    /**
     * 显示红点的tag。
     */
    public int redSpotTag = -1;

    public PbTradeBottomAdapter(Context context, List<PbTradeBottomTagUtils.BottomTag> tags, int visibleCount)
    {
        this.tags = tags;
        this.ctx = context;
        this.dm = context.getApplicationContext().getResources().getDisplayMetrics();
        this.requestedVisibleCount = visibleCount;
        // Example: a requested count of 5 with 3 tags gives 3, so on a 1080-pixel-wide screen each
        // cell in getView is 360 pixels wide.
        this.visibleCount = Math.min(visibleCount, tags.size());
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        if (tags == null)
            return 0;
        return tags.size();
    }

    @Override
    public Object getItem(int position)
    {
        if (tags == null || position >= getCount())
            return null;
        return tags.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holderView = null;
        if (convertView == null)
        {
            holderView = new ViewHolder();
            convertView = inflater.inflate(R.layout.pb_trade_bottom_view_hlv_item, null);

            holderView.setTitle((PbAutoScaleTextView) convertView.findViewById(R.id.hlv_tv));
            holderView.setIdentical((ImageView) convertView.findViewById(R.id.pb_trade_bottom_identical));
            holderView.setRedSpot((ImageView) convertView.findViewById(R.id.hlv_red_spot));

            convertView.setTag(holderView);
        }
        else
        {
            holderView = (ViewHolder) convertView.getTag();
        }

        // Integer division of the full display width, not the parent width; it needs visibleCount
        // above zero, which holds whenever the list has items to draw.
        holderView.getTitle().getLayoutParams().width = dm.widthPixels * 1 / visibleCount;
        holderView.getTitle().setText(tags.get(position).name);
        // Selection is matched by position, so it stays on the same index after setTitles swaps in
        // a new list.
        if(position == selectedPosition)
        {
            holderView.getIdentical().setVisibility(View.VISIBLE);
            holderView.getTitle().setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }
        else
        {
            holderView.getIdentical().setVisibility(View.INVISIBLE);
            holderView.getTitle().setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        // Only one tag can carry the red spot at a time, and it is matched on the BottomTag tag
        // value rather than on position. Both branches are needed because a recycled view may
        // still show the spot or indicator from its last bind.
        if(redSpotVisible && redSpotTag == tags.get(position).tag)
        {
            holderView.getRedSpot().setImageResource(R.drawable.pb_red_spot);
            holderView.getRedSpot().setVisibility(View.VISIBLE);
        }
        else
        {
            holderView.getRedSpot().setVisibility(View.GONE);
        }

        // The color is looked up on every bind, so each cell takes the theme's current background
        // color.
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));

        return convertView;
    }

    public int getViewId(int position)
    {
        // A position at or past the end gives 0 instead of throwing.
        if (tags == null || position >= getCount())
            return 0;
        return tags.get(position).tag;
    }

    /**
     * Linear scan for the first BottomTag whose tag equals viewId. A miss, a null list or an empty
     * list all return 0, the same result as a match at the first position.
     */
    public int getViewIdPositon(int viewId) {
        if (tags == null || tags.size() == 0)
            return 0;
        for(PbTradeBottomTagUtils.BottomTag tag:tags){
            if (tag.tag == viewId){
                return tags.indexOf(tag);
            }
        }
        return 0;
    }
    /**
     * 设置选中项并在主线程刷新
     */
    public void setSeclection(int position)
    {
        // The field changes at once, but the redraw runs later on the main looper, so getView sees
        // the new selection only after the posted runnable has run.
        this.selectedPosition = position;
        if(handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 重新设置要TitleText
     */
    public void setTitles(List<PbTradeBottomTagUtils.BottomTag> tags)
    {
        // Null or empty input is ignored and the old tags are kept, which also keeps visibleCount
        // above zero.
        if(tags == null || tags.isEmpty())
            return;

        this.tags = tags;
        this.visibleCount = Math.min(requestedVisibleCount, tags.size());
        notifyDataSetChanged();
    }

    /**
     * 显示或隐藏红点
     */
    public void showRedSpot(int tag, boolean visible)
    {
        // Passing visible as false hides the spot on every cell, whatever tag is given.
        redSpotVisible = visible;
        redSpotTag = tag;
        PbLog.d("RED SPOT", " adapter to show red spot. tag:" + tag + " show flag:" + visible);
        notifyDataSetChanged();
    }

    public static class ViewHolder
    {
        private PbAutoScaleTextView title;
        private ImageView identicalIcon;
        private ImageView redSpotIcon;

        private ViewHolder()
        {
        }

        public PbAutoScaleTextView getTitle()
        {
            return title;
        }

        public PbAutoScaleTextView setTitle(PbAutoScaleTextView title)
        {
            this.title = title;
            return title;
        }

        public ImageView getIdentical()
        {
            return identicalIcon;
        }

        public ImageView setIdentical(ImageView identicalIcon)
        {
            this.identicalIcon = identicalIcon;
            return identicalIcon;
        }

        public ImageView setRedSpot(ImageView redSpotIcon)
        {
            this.redSpotIcon = redSpotIcon;
            return redSpotIcon;
        }

        public ImageView getRedSpot()
        {
            return redSpotIcon;
        }
    }
}
