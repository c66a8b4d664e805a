/*
 * Shows a list of strings, one per row, for the middle column of an option board. The row whose
 * index equals the stored position is highlighted with 2px padding and the c_4_16 background. All
 * other rows get no padding and c_4_11, and every row's text uses the same colours.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbTOfferMiddleListAdapter extends BaseAdapter {
	
	private ArrayList<String> items=null;
	private LayoutInflater inflater;
	/**
	 * This is the index of the highlighted row, which is separate from the position parameter
	 * passed to getView.
	 */
	private int position;
	
	public PbTOfferMiddleListAdapter(Context context,ArrayList<String> items){
		this.inflater = LayoutInflater.from(context);
		this.items=items;
	}


	@Override
	public int getCount() {
		if(items==null){
			return 0;
		}else{
			return items.size();
		}
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public Object getItem(int position) {
		if(items==null){
			return null;
		}else{
			return items.get(position);
		}
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			synchronized (this) {
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.pb_hq_qq_t_our_listview_middle,null);
				holder.textView=(TextView)convertView.findViewById(R.id.leftTv1);
				convertView.setTag(holder);
			}
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Rows outside the item range skip binding and keep whatever a recycled view last showed.
		if(position>=0&&position<items.size()){
			if(position==this.position){
				convertView.setPadding(2, 2, 2, 2);
				convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_16"));
			}else{
				convertView.setPadding(0, 0, 0, 0);
				convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
			}
			holder.textView.setText(items.get(position));
			holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			// The text view keeps c_4_11 on every row, so the highlight colour shows only in the
			// padding border around it.
			holder.textView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_11"));
		}
		return convertView;
	}
	
	public void setDatas(ArrayList<String> strings){
		this.items=strings;
		this.notifyDataSetChanged();
	}
	
	public class ViewHolder{
		public TextView textView;
	}
	public int getPosition() {
		return position;
	}
	/**
	 * The new highlight appears only after the caller triggers a redraw, for example via setDatas
	 * or notifyDataSetChanged.
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
