/*
 * Binds a JSONArray of rows into checkable list items. getView inflates a row or reuses one
 * through ViewHolder, shows the row's text fields, ticks the checkbox from the row's "SGCHECK"
 * value and fills the quantity view with the value under key "563", capped by one of two limits.
 * setEd sets both limits, and whether key "54" equals "SZSE-A" picks between them; both start at
 * 0, so until setEd runs any quantity of 0 or more shows as 0. Ticking a box writes "1" or "0"
 * back into that row and then sends the Handler a message whose arg1 says whether any row is
 * ticked.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 新股申购列表适配器
 */
public class PbXgsgListViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's array by reference, so the "SGCHECK" values written by the checkbox
	 * listener change the caller's rows in place.
	 */
	private JSONArray data;
	private Handler handler;
	/**
	 * Caches the child views of one inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public CheckBox checkBox;
		public TextView nameView;
		public TextView codeView;
		public TextView priceView;
		public TextView maxSlView;
		public PbAutoScaleTextView sgSlView;
		public View extraView;
		public View bottomLine;
	}
	
	public PbXgsgListViewAdapter(Context c, JSONArray data, Handler h) {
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
	     // The position doubles as the id, so an id follows its slot rather than its row when rows
	     // are inserted or removed.
	     return arg0;
	 }
	
	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
	     // Inflation runs only when the list offers no view to recycle; the holder stored as the
	     // tag is read back for a reused view.
	     if (convertView == null) {
	    	 holder = new ViewHolder();
			 LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = inflater
                 .inflate(R.layout.pb_gg_xgsg_sg_listview, null);
			 
			 holder.checkBox = (CheckBox) convertView.findViewById(R.id.tv_xg_check);
			 holder.nameView = (TextView) convertView.findViewById(R.id.tv_xg_name);
			 holder.codeView = (TextView) convertView.findViewById(R.id.tv_xg_code);
			 holder.priceView = (TextView) convertView.findViewById(R.id.tv_xg_price);
			 holder.maxSlView = (TextView) convertView.findViewById(R.id.tv_xg_maxsl);
			 holder.sgSlView = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_xg_sgsl);
			 holder.bottomLine = (View) convertView.findViewById(R.id.line_bottom);
			 
			 convertView.setTag(holder);
		 } else {
			 holder = (ViewHolder) convertView.getTag();
		 }
		 // Each element must be a JSONObject, or this cast throws.
		 JSONObject row = (JSONObject) data.get(position);
		 
		 
		 //checkbox
		 holder.checkBox.setOnCheckedChangeListener(new SgCheckChangeListener(position, holder));
		 // The listener for this position is attached before setChecked, so when setChecked
		 // changes the state it calls this row's listener rather than one left from the row the
		 // recycled view showed before. Any non-null value other than "0" ticks the box; null or
		 // "0" clears it.
		 String i = row.getAsString("SGCHECK");
		 if (i != null && !i.equals("0")) {
			 holder.checkBox.setChecked(true);
		 } else {
			 holder.checkBox.setChecked(false);
		 }
		 
		 holder.nameView.setText(row.getAsString("513"));
		 holder.codeView.setText(row.getAsString("512"));
		 holder.priceView.setText(row.getAsString("562") + context.getResources().getString(R.string.IDS_GP_Yuan));
		 holder.maxSlView.setText(row.getAsString("563") + context.getResources().getString(R.string.IDS_GP_Gu));
		 
		 int maxSl = 0;
		 // Example: key "563" holds "5000"; an "SZSE-A" row with szseMaxSl 2000 shows 2000, and
		 // any other market with defaultMaxSl 10000 shows 5000.
		 String market = row.getAsString("54");
		 if (market != null && market.equals("SZSE-A")) {
			 maxSl = PbSTD.StringToInt(row.getAsString("563"));
			 if (maxSl >= szseMaxSl) {
				 maxSl = szseMaxSl;
			 }
		} else {
			maxSl = PbSTD.StringToInt(row.getAsString("563"));
			if (maxSl >= defaultMaxSl) {
				maxSl = defaultMaxSl;
			}
		}
		 holder.sgSlView.setText(String.valueOf(maxSl));
		
		 holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		 holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		 holder.priceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		 holder.maxSlView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		 holder.sgSlView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		 holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		 convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return convertView;
	}
	private int szseMaxSl = 0;//深交所可申购最大数量
	private int defaultMaxSl = 0;//沪交所及其他可申购最大数量
	/**
	 * getView reads both caps each time it binds a row, so new values show only on rows bound
	 * after this call.
	 */
	public void setEd(int szseMaxSl, int defaultMaxSl) {
		this.szseMaxSl = szseMaxSl;
		this.defaultMaxSl = defaultMaxSl;
	}
	/**
	 * Captures one position and holder at bind time; each getView installs a fresh instance, so a
	 * recycled checkbox writes only to the row it currently shows.
	 */
	public class SgCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int position;
		private ViewHolder holder;
		
		public SgCheckChangeListener(int position, ViewHolder holder) {
			super();
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The write happens only for events from this holder's checkbox, but the message below
			// is sent either way.
			if (buttonView == holder.checkBox) {
				JSONObject jsonObj =(JSONObject) data.get(position);
				if (isChecked) {
					jsonObj.put("SGCHECK", "1");
				} else {
					jsonObj.put("SGCHECK", "0");
				}
			}
				
			//通知主界面申购按钮是否可以点击
			Message msg = handler.obtainMessage();
			// arg1 starts at 0 and becomes 1 once any row holds exactly "1".
			msg.what = 100020;
			msg.arg1 = 0;
			// The scan stops at the first ticked row; rows "0", "1", "0" end with arg1 = 1 after
			// the second row.
			for (int i = 0; i < data.size(); i++) {
				String sCheck = ((JSONObject) data.get(i)).getAsString("SGCHECK");
				if (sCheck != null && sCheck.equals("1")) {
					msg.arg1 = 1;
					break;
				}
			}
			handler.sendMessage(msg);
		}	
	}
}
