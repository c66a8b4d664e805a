/*
 * Shows a popup as wide as the screen at the bottom of an anchor's window, listing PbFutureOption
 * rows through the inner adapter. showWindow hands the list to the adapter before showing, and
 * updateOptions swaps the list while the popup is open. updatePush passes the adapter's current
 * list, a code and a record to PbTradeUtils.updateContractChicangPush, then redraws the rows. Each
 * row's action text passes its option to the FanshouClick callback given to the constructor. The
 * popup is neither focusable nor closed by outside touches, so the close button is the way shown
 * here to dismiss it.
 */
package com.galrero.pbmobile.customui.quick;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQuickTradeChicangPop extends PopupWindow
{
    public PbCCListViewAdapter adapter;
    public View rootView;
    public View closeButton;
    public ListView listView;
    public FanshouClick fanshouClick;
    public PbQuickTradeChicangPop(Context context, FanshouClick fanshouClick)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params are set explicitly on the next line.
        rootView = inflater.inflate(R.layout.pb_quick_trade_contracts_window, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        DisplayMetrics metrics = PbViewTools.getScreenSize(context);
        // Only the width is set, from the screen metrics; the height keeps PopupWindow's default.
        int width = metrics.widthPixels;


        this.setContentView(rootView);
        // Theme colour c_24_6; onThemeChanged applies it again, because the background drawable is
        // not part of rootView's tree.
        this.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_24_6")));
        this.setWidth(width);
        // With both flags false, touches outside reach the window underneath and the popup takes
        // no key input.
        setOutsideTouchable(false);
        setFocusable(false);
        // An 8dp elevation needs an outline to cast a shadow; the provider below gives one.
        setElevation(PbViewTools.dip2px(context, 8.0f));
        ViewOutlineProvider viewOutlineProviderImpl = new ViewOutlineProvider()
        {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses rootView's measured size, so the outline follows the content once it is
                // measured and is empty before that.
                outline.setRect(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
            }
        };
        rootView.setOutlineProvider(viewOutlineProviderImpl);

        closeButton = rootView.findViewById(R.id.pb_trade_pop_close);
        closeButton.setOnClickListener(v -> dismissPopup(v));
        listView = rootView.findViewById(R.id.pb_quick_trade_cc_listview);
        adapter = new PbCCListViewAdapter(context);
        listView.setAdapter(adapter);

        this.fanshouClick = fanshouClick;
    }

    private void dismissPopup(View v)
    {
        dismiss();
    }

    public void showWindow(ArrayList<PbFutureOption> options, View anchor)
    {
        // The list is stored by reference before showing, so the first layout already has the
        // rows.
        adapter.setDatas(options);
        // Gravity.BOTTOM with zero offsets places the popup at the bottom of the anchor's window;
        // the anchor only supplies that window.
        this.showAtLocation(anchor, Gravity.BOTTOM, 0,0);
    }

    public void updateOptions(ArrayList<PbFutureOption> options)
    {
        adapter.setDatas(options);
    }
    public ArrayList<PbFutureOption> getOptions()
    {
        // Returns the adapter's own list object, not a copy.
        return adapter != null ? adapter.getDatas() : null;
    }
    public void updatePush(PbCodeInfo codeInfo, PbStockRecord record)
    {
        ArrayList<PbFutureOption> optionArrayList = getOptions();
        // notifyDataSetChanged then rebinds the visible rows from that same list, which is how
        // changes the utility makes to its entries appear.
        PbTradeUtils.updateContractChicangPush(optionArrayList, codeInfo, record);
        adapter.notifyDataSetChanged();
    }
    public void onThemeChanged() {
        // Reapplies theme values across rootView's descendant views.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);

        setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_24_6")));
    }
    public interface FanshouClick
    {
        public void onFanshouClick(PbFutureOption option);
    }
    public class PbCCListViewAdapter extends BaseAdapter
    {
        public Context mContext;
        public ArrayList<PbFutureOption> mDatas;
        /**
         * -1 means no row is checked.
         */
        private int checkedIndex = -1;

        public PbCCListViewAdapter(Context pContext)
        {
            mContext = pContext;
        }

        public ArrayList<PbFutureOption> getDatas()
        {
            return mDatas;
        }

        public void setDatas(ArrayList<PbFutureOption> datas)
        {
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        public int getCheckedIndex() {
            return this.checkedIndex;
        }

        public void setCheckedIndex( int index) {
            // The last position is ignored and the previous value kept: with 3 rows,
            // setCheckedIndex(2) keeps the old index and setCheckedIndex(1) stores 1. With no rows
            // getCount() - 1 is -1, so -1 is ignored too.
            if(index == this.getCount() - 1) {
                return;
            }
            this.checkedIndex = index;
        }

        @Override
        public int getCount()
        {
            // A null list shows as zero rows.
            return null == mDatas ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int i)
        {
            return null == mDatas ? null : mDatas.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup)
        {
            ViewHolder holder = null;
            // Standard holder pattern: new rows are inflated and their views cached in the tag,
            // and recycled rows reuse them.
            if (convertView == null)
            {
                synchronized (this)
                {
                    holder = new ViewHolder();
                    convertView = ((LayoutInflater) (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.pb_fanshou_cc_listview_item, null);
                    holder.directionText = convertView.findViewById(R.id.pb_fanshou_fx);
                    holder.holdingText = convertView.findViewById(R.id.pb_fanshou_cc);
                    holder.availableText = convertView.findViewById(R.id.pb_fanshou_ky);
                    holder.actionText = convertView.findViewById(R.id.pb_fanshou_cz);
                    holder.averagePriceText = convertView.findViewById(R.id.pb_fanshou_kcjj);
                    holder.profitText = convertView.findViewById(R.id.pb_fanshou_zbyk);

                    convertView.setTag(holder);
                }
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            PbFutureOption futureOption = (PbFutureOption) getItem(i);
            // A null entry leaves the row as inflated or recycled, with no text rebound.
            if (futureOption == null)
                return convertView;

            holder.directionText.setText(futureOption.jzStr);
            holder.holdingText.setText(futureOption.getCcNum());
            holder.availableText.setText(futureOption.getKyNum());
            holder.averagePriceText.setText(futureOption.getAveragePrice());
            holder.profitText.setText(futureOption.getFDYK());
            // The profit text is parsed back to a number, and PbViewTools.getColor picks the text
            // colour from it.
            int valueColor = PbViewTools.getColor(PbSTD.StringToValue(futureOption.getFDYK().toString()));
            holder.profitText.setTextColor(valueColor);
            // The listener is replaced on every bind, so a recycled row forwards the option it now
            // shows, not the one it was first built for.
            holder.actionText.setOnClickListener(v -> {

                dispatchFanshouClick(futureOption, v);
            });

            return convertView;
        }

        private void dispatchFanshouClick(PbFutureOption futureOption, View v) {

            // The callback is read from the outer popup at click time; when it is null the click
            // is ignored.
            FanshouClick fanshouClick = PbQuickTradeChicangPop.this.fanshouClick;
            if(fanshouClick != null) {
                fanshouClick.onFanshouClick(futureOption);
            }
        }

        public class ViewHolder
        {
            public TextView directionText;
            public TextView holdingText;
            public TextView availableText;
            public TextView actionText;
            public TextView averagePriceText;
            public TextView profitText;

        }
    }
}
