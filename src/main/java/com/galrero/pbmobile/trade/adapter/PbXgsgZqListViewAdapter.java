/*
 * Binds a JSONArray of rows into a list showing name, code, price, quantity and an amount per row.
 * The amount is the row's key "133" or, when that is missing or empty, price times quantity parsed
 * from keys "508" and "487" and formatted to two decimals. It uses the same row layout and
 * ViewHolder ids as PbXgsgPhListViewAdapter, with "--" shown for a missing name, code, price or
 * quantity, and theme colours applied on each bind.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgZqListViewAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;
	private Handler handler;
	
	/**
	 * Caches the child views of one inflated row so reuse skips the findViewById lookups.
	 */
	public class ViewHolder {
		public TextView nameView;
		public TextView codeView;
		public TextView priceView;
		public TextView volumeView;
		public TextView openPriceView;
		public PbAutoScaleTextView autoScaleView;
		public View extraView;
		public View bottomLine;
	}
	
	public PbXgsgZqListViewAdapter(Context c, JSONArray data, Handler h) {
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
	     // Inflation happens only when no recycled view is offered, and the holder is kept as the
	     // view's tag.
	     if (convertView == null) {
	    	 holder = new ViewHolder();
			 LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = inflater
                 .inflate(R.layout.pb_gg_xgsg_zq_listview_item, null);
			 
			 holder.nameView = (TextView) convertView.findViewById(R.id.tv_xgsg_zq_name);
			 holder.codeView = (TextView) convertView.findViewById(R.id.tv_qh_cj_code);
			 holder.priceView = (TextView) convertView.findViewById(R.id.tv_qh_cj_price);
			 holder.volumeView = (TextView) convertView.findViewById(R.id.tv_qh_xs);
			 holder.openPriceView = (TextView) convertView.findViewById(R.id.tv_qh_kp);
			 holder.bottomLine = (View) convertView.findViewById(R.id.line_bottom);
			 
			 convertView.setTag(holder);
		 } else {
			 holder = (ViewHolder) convertView.getTag();
		 }
		 
		 // Each element must be a JSONObject, or this cast throws.
		 JSONObject row = (JSONObject) data.get(position);
		 
		 // Both values are parsed for every row, even when key "133" already supplies the amount.
		 float fPrice = PbSTD.StringToValue(row.getAsString("508"));
		 float fQty = PbSTD.StringToValue(row.getAsString("487"));
		 String amount = row.getAsString("133");
		 if (amount == null || amount.isEmpty()) {
			 // Example: price "12.50" and quantity "300" give 3750.0, formatted as "3750.00".
			 float fAmount = fPrice * fQty;
			 // String.format without a Locale uses the device default, so the decimal separator
			 // follows the device setting.
			 amount = String.format("%.2f", fAmount);
		}
		 
		 String name = row.getAsString("513");
		 if (name == null) {
			name = "--"; 
		 }
		 holder.nameView.setText(name);
		 
		 String code = row.getAsString("512");
		 if (code == null) {
			 code = "--";
		 }
		 holder.codeView.setText(code);
		 
		 // The raw string is shown rather than the parsed float, so the price keeps the row's own
		 // digits.
		 String price = row.getAsString("508");
		 if (price == null) {
			 price = "--";
		 }
		 holder.priceView.setText(price);
		 
		 String volume = row.getAsString("487");
		 if (volume == null) {
			 volume = "--";
		 }
		 holder.volumeView.setText(volume);
		 
		 // The amount goes into the fifth column, which the Ph adapter fills from key "52".
		 holder.openPriceView.setText(amount);
		
		 holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		 holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		 holder.volumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		 holder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		 holder.openPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		 holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		 // The background is reset on each bind, so a recycled row takes the current theme colour.
		 convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}
	
}
