/*
 * Shows a grid of PbGridView entries, each as an upper and a lower text line in theme colors, and
 * marks the entry at selectedPosition with a different background drawable. getView inflates a new
 * cell on every call and ignores convertView, so nothing carries over between cells and each cell
 * gets its background set afresh.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbGridView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbCorrectHotGridViewAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * -1 matches no position, so no cell is highlighted until setSeclection is called. Setting it
	 * does not redraw the grid by itself.
	 */
	private int selectedPosition = -1;// 选中的位置
	private List<PbGridView> gridItems;

	public PbCorrectHotGridViewAdapter(List<PbGridView> gridItems, Context context)
	{
		this.gridItems = gridItems;
		this.context = context;
	}

	public void setSeclection(int position)
	{
		selectedPosition = position;
	}

	public int getCount()
	{
		// The list must be non-null; the adapter uses the reference it was given.
		return gridItems.size();
	}

	public Object getItem(int position)
	{
		return gridItems.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.pb_qq_saixuan_correcthot_gridview, null);
		TextView tv_up = (TextView) convertView.findViewById(R.id.gv_textview_up);
		TextView tv_down = (TextView) convertView.findViewById(R.id.gv_textview_down);
		PbGridView ib = gridItems.get(position);
		tv_up.setText(ib.getUptext());
		tv_up.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		tv_down.setText(ib.getDowntext());
		tv_down.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

		if (selectedPosition  == position)
		{
			convertView.setBackgroundResource(R.drawable.pb_qq_saixuan_gv_se);
		}
		else
		{
			convertView.setBackgroundResource(R.drawable.pb_qq_saixuan_gv_unse);
		}

		return convertView;
	}
}
