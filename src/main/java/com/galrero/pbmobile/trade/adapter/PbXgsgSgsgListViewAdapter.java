/*
 * Binds a JSONArray of rows into a list showing four values per row: keys "513", "512", "562" and
 * "563". Two label views in the layout are only recoloured and keep the text the layout gives
 * them. Rows are reused through the ViewHolder tag, and colours come from PbThemeManager on each
 * bind. Unlike the Ph and Zq adapters, it puts no "--" in place of a missing key.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgSgsgListViewAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;
	private Handler handler;
	
	/**
	 * Holds value views and the label views beside them; only the value views receive row text.
	 */
	public class ViewHolder {
		public TextView nameView;
		public TextView codeView;
		public TextView sgPriceFieldView;
		public TextView sgPriceView;
		public TextView sgsxFieldView;
		public TextView sgsxView;
		public View extraView;
		public View bottomLine;
	}
	
	public PbXgsgSgsgListViewAdapter(Context c, JSONArray data, Handler h) {
		context = c;
		this.data = data;
		handler = h;
	}
	
	 @Override
	 public int getCount() {
		 return data.size();
	 }
	
	 @Override
	 public Object getItem(int arg0) {
	     return data.get(arg0);
	 }
	
	 @Override
	 public long getItemId(int arg0) {
	     return arg0;
	 }
	
	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
	     // A row is inflated only when the list has no view to recycle, and its holder is stored
	     // as the tag for later reuse.
	     if (convertView == null) {
	    	 holder = new ViewHolder();
			 LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = inflater
                    .inflate(R.layout.pb_gg_xgsg_sgsg_listview_item, null);
			 
			 holder.nameView = (TextView) convertView.findViewById(R.id.tv_xg_name);
			 holder.codeView = (TextView) convertView.findViewById(R.id.tv_xg_code);
			 holder.sgPriceFieldView = (TextView) convertView.findViewById(R.id.tv_sg_price_field);
			 holder.sgPriceView = (TextView) convertView.findViewById(R.id.tv_sg_price);
			 holder.sgsxFieldView = (TextView) convertView.findViewById(R.id.tv_sgsx_field);
			 holder.sgsxView = (TextView) convertView.findViewById(R.id.tv_sgsx);
			 holder.bottomLine = (View) convertView.findViewById(R.id.line_bottom);

			 convertView.setTag(holder);
		 } else {
			 holder = (ViewHolder) convertView.getTag();
		 }
		 
		 // Each element must be a JSONObject, or this cast throws.
		 JSONObject row = (JSONObject) data.get(position);
		 
		 // Values go to setText exactly as read, so the text depends on whatever the row holds,
		 // including a missing key.
		 holder.nameView.setText(row.getAsString("513"));
		 holder.codeView.setText(row.getAsString("512"));
		 holder.sgPriceView.setText(row.getAsString("562"));
		 holder.sgsxView.setText(row.getAsString("563"));
		
		 holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		 holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		 // The label views are coloured with "c_1_7" like the code view, setting them apart from
		 // the values shown in "c_1_6".
		 holder.sgPriceFieldView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		 holder.sgPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		 holder.sgsxFieldView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		 holder.sgsxView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		 holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		 // The background is set on every bind, so reused rows follow the current theme.
		 convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}
	
}
