/*
 * Lays out PbMineHQModel entries as menu tabs whose width depends on whether all of them fit on
 * screen. measureTotalWidth sums each shortName's text width plus itemPadding and caches the total
 * by item count. When that total is narrower than the screen, each tab gets an equal share of the
 * screen width; otherwise each tab is sized to its own text plus padding. The selected non-footer
 * tab gets an underline drawable and a highlight colour, and footer items hide their name.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbMineHQMenuListAdapter extends BaseAdapter {
	private List<PbMineHQModel> models;
	private int selectedPosition = 0;
	private Context context;
	/**
	 * This is the fixed pixel allowance added to each tab's measured text width, both for tab
	 * sizing and for the total.
	 */
	private static int itemPadding = 72;
	private LayoutInflater inflater;
	private DisplayMetrics metrics;
	/**
	 * totalWidth and cachedCount hold the last measured tab total and the item count it was
	 * measured for.
	 */
	public int totalWidth=0;
	public int cachedCount=0;
	public Drawable selectedDrawable;

    public PbMineHQMenuListAdapter(Context context, List<PbMineHQModel> _models) {
        super();
        models = _models;
        this.context = context;
        metrics = getScreenSize(this.context);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedDrawable = context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_long);
    }

	@Override
	public int getCount() {
		if (models == null) {
			return 0;
		} else {
			return models.size();
		}
	}

	@Override
	public PbMineHQModel getItem(int position) {
		if (models == null) {
			return null;
		} else {
			// Positions at or beyond the count return null instead of throwing.
			if (position < getCount()) {
				return models.get(position);
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pb_wdhq_hlv_item,null);
            holder.nameView = (TextView) convertView.findViewById(R.id.hlv_tv);
            holder.arrowView = (ImageView)convertView.findViewById(R.id.pb_setting_right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PbMineHQModel item = models.get(position);
        if(item.footer){
        	holder.nameView.setVisibility(View.GONE);
        	holder.arrowView.setVisibility(View.GONE);
        }else{
        	holder.nameView.setVisibility(View.VISIBLE);
        	holder.arrowView.setVisibility(View.GONE);
        }
        Paint paint = new Paint();
        paint.setTextSize(holder.nameView.getTextSize());
        // len is measured from shortName even when the tab shows a replacement label. It drives
        // both the fitted tab width and the underline width.
        int len = (int) paint.measureText(item.shortName);
		int tw=this.measureTotalWidth(holder.nameView);
		// For example, with a 1080px screen and 4 tabs totalling 800px, each tab is 270px wide. If
		// the total were 1200px, each tab would be its own text width plus 72.
		if(tw<metrics.widthPixels){
            int columnWidth=this.columnWidth(this.getCount());
            holder.nameView.getLayoutParams().width =columnWidth;
            holder.nameView.setGravity(Gravity.CENTER);
		}else{
            holder.nameView.getLayoutParams().width =(len + itemPadding);
            holder.nameView.setGravity(Gravity.CENTER);
		}
		// Types 2, 7 and 12 show the fixed label "期权" instead of shortName.
		if(item.hqType == 2 || item.hqType == 7 || item.hqType == 12){
			holder.nameView.setText("期权");
		}else{
			holder.nameView.setText(item.shortName);
		}
		
        if (position == selectedPosition && !item.footer) {
        	// The underline is bounded to the text width len, not the tab width, so it stays as
        	// wide as the label.
        	selectedDrawable.setBounds(0, 0, len,selectedDrawable.getMinimumHeight());
            holder.nameView.setCompoundDrawables(null, null, null, selectedDrawable);
            holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            holder.nameView.setCompoundDrawables(null, null, null, null);
            holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
		return convertView;
	}

	/**
	 * This only stores the index, so the caller must refresh the list to move the underline.
	 */
	public void setSeclection(int position) {
		selectedPosition = position;
	}

	public int getSelection() {
		return selectedPosition;
	}

	public static DisplayMetrics getScreenSize(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm;
	}
	
	/**
	 * The cache is keyed only on item count. Changing names while keeping the count reuses the old
	 * total until totalWidth is 0 or the count changes.
	 */
	private int measureTotalWidth(TextView textView) {
		if(this.cachedCount==this.getCount() && this.totalWidth!=0){
			return this.totalWidth;
		}
		Paint paint = new Paint();
		paint.setTextSize(textView.getTextSize());
		this.cachedCount=this.getCount();
		this.totalWidth=0;
		for (int i = 0; i < this.cachedCount; i++) {
			int len = (int) paint.measureText(this.getItem(i).shortName);
			this.totalWidth +=len + itemPadding;
		}
		return this.totalWidth;
	}

	/**
	 * A count of zero would divide by zero. getView only calls this while rendering an item, so
	 * the count is at least 1 there.
	 */
	private int columnWidth(int count) {
		return metrics.widthPixels / count;
	}
	
	public static class ViewHolder {
		public TextView nameView;
		public ImageView arrowView;

		private ViewHolder() {}
	}
}
