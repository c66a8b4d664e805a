/*
 * Renders each option contract record as one row of TextView cells built in code, one cell per
 * field id taken from an option config title list chosen by titleType. updateNewTitle fills
 * fieldIds and fieldCount, and getView builds or rebuilds a row's cells to match that count.
 * getView then requests quote data for the row's record and, when needed, for baseRecord. It binds
 * each cell through PbViewTools, using baseRecord as the reference record. currentPosition splits
 * rows into before, at and after for background colour and padding, and reverseOrder mirrors the
 * cell order.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MySimpleTextView;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbTOfferListAdapter2 extends PbBaseHQAdapter {
	public static final int TYPE_GPQQ = 0;
	public static final int TYPE_QHQQ = 1;
	public static final int TYPE_GZQQ = 2;
	private Context context;
	private ArrayList<PbStockRecord> stockRecords;
	private int currentPosition;
	private LayoutInflater inflater;
	private boolean reverseOrder = false;
	private ArrayList<Integer> fieldIds;
	private int fieldCount;
	public Handler handler;
	private int restWidth = 0;
	private int firstWidth = 0;
	private int rowHeight = 0;
	private ArrayList<PbMyTitleSetting> titleSettings;
	public boolean needRefresh = false;

	private int titleType;
	private PbStockRecord baseRecord;

	public PbTOfferListAdapter2(Context context, int width,
			ArrayList<PbStockRecord> stockRecords, boolean reverse,
			int columns, int titleType,PbStockRecord baseRecord) {
		this.context = context;
		this.stockRecords = stockRecords;
		this.reverseOrder = reverse;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// firstWidth and restWidth are the two cell widths used by addCells. For example, width
		// 1000 with 5 columns gives firstWidth 200 and restWidth 250. columns must be at least 2,
		// because restWidth divides by columns - 1.
		firstWidth = width / columns;
		restWidth = width / (columns - 1);
		// Adding 0.5 before the int cast rounds the dimension to the nearest pixel instead of
		// truncating it.
		rowHeight = (int) (this.context.getResources().getDimension(
				R.dimen.pb_hq_t_item_height) + 0.5);
		this.titleType = titleType;
		// titleType must be assigned before this call, since updateNewTitle picks the config from
		// it.
		updateNewTitle();
		this.baseRecord = baseRecord;
		handler = new Handler();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		if (stockRecords == null) {
			return 0;
		} else {
			return stockRecords.size();
		}
	}

	public int getItemHeight() {
		return rowHeight;
	}

	@Override
	public Object getItem(int position) {
		if (stockRecords == null) {
			return null;
		} else {
			return stockRecords.get(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view=null;
		if (convertView == null) {
			// Cells are built once per new row view; recycled views are rebuilt when the cell count
			// has changed.
			synchronized (this) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.pb_hq_qq_t_hv_item_data2 , null);
				holder.cellsLayout = (LinearLayout) convertView;
				addCells(fieldCount, holder);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may have been built for an older field list, so a count mismatch
			// forces a full rebuild.
			if (holder.cellsLayout.getChildCount() != fieldCount) {
				holder.cellsLayout.removeAllViews();
				addCells(fieldCount, holder);
			}
		}
		view = convertView;
		// Rows show "--" in every cell until a base record exists, because cell values are
		// computed against it.
		if (this.baseRecord == null) {
			clearCells(holder);
			return  view;
		}
		PbStockRecord stockRecord = stockRecords.get(position);
		if (stockRecord.ContractID.isEmpty()) {
			clearCells(holder);
			return  view;
		}
		if (fieldCount <= 0) {
			clearCells(holder);
			return view;
		}
		// 获取行情数据
		PbHQDataManager.getInstance().getHQData(stockRecord,stockRecord.MarketID,stockRecord.ContractID,stockRecord.GroupFlag);
		// baseRecord is fetched with the underlying market and code from the row's OptionRecord.
		// This happens only while it has no HQRecord or after updateBiaodi set needRefresh.
		// Clearing the flag straight away means only the first row bound afterwards repeats the
		// request.
		if(stockRecord.OptionRecord != null){
			if(this.baseRecord.HQRecord==null || needRefresh){
				PbHQDataManager.getInstance().getHQData(this.baseRecord, stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, 0);
				needRefresh = false;
			}
		}

		if (this.baseRecord.HQRecord == null) {
			clearCells(holder);
			return  view;
		}
		if (holder == null ||holder.cellsLayout == null
				|| holder.cellsLayout.getChildCount() == 0) {
			clearCells(holder);
			return  view;
		}
		int childCount = holder.cellsLayout.getChildCount();
		// With reverseOrder, field i is written into cell childCount-1-i. For example, with 5
		// cells, field 0 lands in the last cell and field 4 in the first.
		for (int i = 0; i < childCount; i++) {
			if (holder.cellsLayout.getChildAt(i) instanceof TextView) {
				TextView tv=null;
				if (reverseOrder) {
					tv = (TextView) holder.cellsLayout.getChildAt(childCount - 1 - i);
				} else {
					tv = (TextView) holder.cellsLayout.getChildAt(i);
				}
				int fieldId = fieldIds.get(i);
				bindCell(tv, fieldId, stockRecord,this.baseRecord);
			}
		}
		//设置背景色
		setItemBackground(position, convertView);
		// The row at currentPosition gets 2px of top and bottom padding, and every other row has
		// its padding reset because views are recycled.
		if (position == currentPosition) {
			convertView.setPadding(0, 2, 0, 2);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}
		return  view;
	}

	/**
	 * Rows before currentPosition, at it, and after it get three different theme colours, and
	 * reverseOrder swaps the before and after colours. For example, with currentPosition 3 in
	 * normal order, rows 0 to 2 use c_4_10, row 3 uses c_4_11, and rows 4 and up use c_4_9.
	 */
	private void setItemBackground(int position, View convertView) {
		if (reverseOrder) {
			if (position >= 0 && position < stockRecords.size()) {
				if (position < currentPosition) {
					convertView.setBackgroundColor(PbThemeManager.getInstance()
							.getColorById("c_4_9"));
				} else if (position == currentPosition) {
					convertView.setBackgroundColor(PbThemeManager.getInstance()
							.getColorById("c_4_11"));
				} else {
					convertView.setBackgroundColor(PbThemeManager.getInstance()
							.getColorById("c_4_10"));
				}
			}

		} else {
			if (position >= 0 && position < stockRecords.size()) {
				if (position < currentPosition) {
					convertView.setBackgroundColor(PbThemeManager.getInstance()
							.getColorById("c_4_10"));
				} else if (position == currentPosition) {
					convertView.setBackgroundColor(PbThemeManager.getInstance()
							.getColorById("c_4_11"));
				} else {
					convertView.setBackgroundColor(PbThemeManager.getInstance()
							.getColorById("c_4_9"));
				}
			}
		}
	}

	/**
	 * width is the number of cells to add. The first 4 cells, or the last 4 when reverseOrder is
	 * set, get firstWidth and the rest get restWidth. For example, with 6 cells reversed, i = 2..5
	 * satisfy 6-1-i < 4 and take firstWidth, while i = 0 and 1 take restWidth.
	 */
	private void addCells(int width, ViewHolder holder) {
		for (int i = 0; i < width; i++) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setTextColor(context.getResources().getColor(
					R.color.pb_color_t3));
			int fontSize = (int) context.getResources().getDimension(
					R.dimen.pb_xxh_font24);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			textView.setText("--");
			LinearLayout.LayoutParams xlp = null;
			if (reverseOrder) {
				int d = 4;
				if (width - 1 - i < d) {

					xlp = new LinearLayout.LayoutParams(firstWidth, rowHeight);
				} else {
					xlp = new LinearLayout.LayoutParams(restWidth, rowHeight);
				}
			} else {
				int d = 4;
				if (i < d) {
					xlp = new LinearLayout.LayoutParams(firstWidth, rowHeight);
				} else {
					xlp = new LinearLayout.LayoutParams(restWidth, rowHeight);
				}
			}
			textView.setLayoutParams(xlp);
			holder.cellsLayout.addView(textView);
		}
	}

	/**
	 * Only the text is reset to "--". Colours set earlier by bindCell stay on the view.
	 */
	private void clearCells(ViewHolder holder) {

		LinearLayout cellsLayout = holder.cellsLayout;
		int childCount = cellsLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (cellsLayout.getChildAt(i) instanceof TextView) {
				TextView textView = (TextView) cellsLayout.getChildAt(i);
				textView.setText("--");
			}
		}
	}

	/**
	 * setText is skipped when the formatted value is unchanged. The colour is still set each time,
	 * and getHQDownUpPrice is called for every field with this.baseRecord.
	 */
	private void bindCell(TextView tv, int fieldId, PbStockRecord stock,PbStockRecord base) {
		String sText = PbViewTools.getStringByFieldID(stock, fieldId, base);
		if (!tv.getText().toString().equals(sText)) {
			tv.setText(sText);
		}
		tv.setTextColor(PbViewTools.getColorByFieldID(stock, fieldId));
		getHQDownUpPrice(fieldId, tv, this.baseRecord, stock);
	}

	/**
	 * The text and colour are updated only when the view and its current text are non-null.
	 * getHQDownUpPrice is called in every case.
	 */
	private void bindSimpleCell(MySimpleTextView tv, int fieldId, PbStockRecord stock,PbStockRecord base) {
		String sText = PbViewTools.getStringByFieldID(stock, fieldId, base);

		if (tv != null && tv.getText() != null) {
			tv.updateText(sText);
			tv.updateTextColorAndInvalidateNow(PbViewTools.getColorByFieldID(stock,fieldId));
		}
		getHQDownUpPrice(fieldId, tv, this.baseRecord, stock);
	}

	public ArrayList<PbStockRecord> getDatas() {
		return stockRecords;
	}

	/**
	 * This replaces the list reference rather than copying it, so later changes to the caller's
	 * list show up on the next redraw.
	 */
	public void setDatas(ArrayList<PbStockRecord> record) {
		this.stockRecords = record;
		this.notifyDataSetChanged();
	}

	public class ViewHolder {
		public LinearLayout cellsLayout;
	}

	public int getmTPosition() {
		return currentPosition;
	}

	/**
	 * No notifyDataSetChanged here, so the caller must refresh the list for the new highlight and
	 * colours to appear.
	 */
	public void setmTPosition(int mTPosition) {
		this.currentPosition = mTPosition;
	}

	/**
	 * This marks baseRecord for one re-request on the next bound row that has an OptionRecord.
	 */
	public void updateBiaodi() {
		needRefresh = true;
	};

	/**
	 * titleType 0 uses the stock option config and 1 uses the futures option config. Any other
	 * value falls to the index option config.
	 */
	public void updateNewTitle() {
		if (this.titleType == TYPE_GPQQ) {
			this.titleSettings = PbStockOptionConfigBean.getInstance()
					.getTitleSettingArray_DZ();
		} else if (this.titleType == TYPE_QHQQ) {
			this.titleSettings = PbFuturesOptionConfigBean.getInstance()
					.getTitleSettingArray_DZ();
		} else {
			this.titleSettings = PbIndexOptionConfigBean.getInstance()
					.getTitleSettingArray_DZ();
		}
		fieldIds = new ArrayList<Integer>();
		// An empty or null config sets fieldCount to 0, so getView then clears rows;
		// each id must parse as an int or NumberFormatException is thrown.
		if (titleSettings != null && titleSettings.size() > 0) {
			for (PbMyTitleSetting titleSetting : titleSettings) {
				int id = Integer.parseInt(titleSetting.id);
				fieldIds.add(id);
			}
		}
		fieldCount = fieldIds.size();
	}
}
