/*
 * Shows contract names in a ViewFlipper that rotates pages upward, two contracts per page.
 * onFinishInflate looks up the flipper, so the view must come from a layout that holds it before
 * initData runs. initData inflates the pages, fills in the names and starts flipping. updateData
 * then walks the same pages and contracts list, refilling the names and writing quote texts and
 * colors, or "--" where no quote is found.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMarqueeView extends LinearLayout
		implements View.OnClickListener {
	private ViewFlipper flipper;
	private Context context;
	private View[] items;
	private int itemCount;
	private ArrayList<PbCodeInfo> contracts;

	/**
	 * Milliseconds between page flips, passed to setFlipInterval.
	 */
	private static final int flipInterval = 3000;

	public PbMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PbMarqueeView(Context context) {
		super(context);
		this.context = context;
	}

	private void findViews() {
		flipper = (ViewFlipper) findViewById(R.id.pb_mystock_marquee_flipper);
	}

	public void initData(ArrayList<PbCodeInfo> contracts) {
		this.contracts = contracts;
		int count = contracts.size();
		// Rounds up so an odd count still gets a last page: 5 contracts give 5/2 = 2 plus 1 = 3
		// pages, and page 2 holds only contract 4, in its first slot.
		itemCount = count / 2 + (count % 2 == 0 ? 0 : 1);
		items = new View[itemCount];
		LayoutInflater inflater = LayoutInflater.from(context);
		PbCodeInfo info;
		for (int i = 0; i < itemCount; i++) {
			items[i] = inflater.inflate(R.layout.pb_mystock_marquee_item, null);
			// Slot one of page i holds contract 2i and slot two holds 2i+1; each guard leaves a
			// slot blank when the list runs out.
			if(i * 2 < count) {
				info = contracts.get(i * 2);
				((TextView) (items[i].findViewById(R.id.tv_pb_mystock_marqeee_name1))).setText(info.ContractName);
			}
			if(i * 2 + 1 < count) {
				info = contracts.get(i * 2 + 1);
				((TextView) (items[i].findViewById(R.id.tv_pb_mystock_marqeee_name2))).setText(info.ContractName);
			}
			items[i].setOnClickListener(this);
			// Adds to the flipper found in onFinishInflate; if the view was not inflated from a
			// layout containing it, flipper is still null here.
			flipper.addView(items[i]);
		}
		startFlipper();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}

	public void startFlipper() {
		if (flipper == null)
			return;
		flipper.setInAnimation(context, R.anim.pb_self_push_up_in);
		flipper.setOutAnimation(context, R.anim.pb_self_push_up_out);
		flipper.setFlipInterval(flipInterval);
		flipper.startFlipping();
	}

	public void stopFlipper() {
		if (flipper == null)
			return;
		flipper.stopFlipping();
	}

	/**
	 * Relies on contracts and items from initData and on itemCount matching them; it looks up each
	 * slot's views by id again on every call.
	 */
	public void updateData() {
		TextView tvName;
		TextView tvNow;
		TextView tvZdf;
		PbStockRecord stockRecord;
		PbCodeInfo info;
		int count = contracts.size();
		for (int i = 0; i < itemCount; i++) {
			if(i * 2 < count) {
				info = contracts.get(i * 2);
				tvName = ((TextView) (items[i].findViewById(R.id.tv_pb_mystock_marqeee_name1)));
				tvName.setText(info.ContractName);
				tvNow = ((TextView) (items[i].findViewById(R.id.tv_pb_mystock_now1)));
				tvZdf = ((TextView) (items[i].findViewById(R.id.tv_pb_mystock_zdf1)));
				stockRecord = new PbStockRecord();
				// A fresh record is filled for each contract; the texts come from field ID 5 and
				// field ID 24 of that record, and both labels take the color of field ID 5.
				if (PbHQDataManager.getInstance().getHQData(stockRecord, info.MarketID, info.ContractID, info.GroupFlag)) {
					tvNow.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
					tvNow.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
					tvZdf.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
					tvZdf.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
				} else {
					// Without quote data only the text changes, so the labels keep whatever color
					// they had before.
					tvNow.setText("--");
					//不需要设置颜色
					tvZdf.setText("--");
				}
			}
			if(i * 2 + 1 < count) {
				info = contracts.get(i * 2 + 1);
				((TextView) (items[i].findViewById(R.id.tv_pb_mystock_marqeee_name2))).setText(info.ContractName);
				tvNow = ((TextView) (items[i].findViewById(R.id.tv_pb_mystock_now2)));
				tvZdf = ((TextView) (items[i].findViewById(R.id.tv_pb_mystock_zdf2)));
				stockRecord = new PbStockRecord();
				if (PbHQDataManager.getInstance().getHQData(stockRecord, info.MarketID, info.ContractID, info.GroupFlag)) {
					tvNow.setText(PbViewTools.getStringByFieldID(stockRecord, 5));
					tvNow.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
					tvZdf.setText(PbViewTools.getStringByFieldID(stockRecord, 24));
					tvZdf.setTextColor(PbViewTools.getColorByFieldID(stockRecord, 5));
				} else {
					tvNow.setText("--");
					tvZdf.setText("--");
				}
			}
		}
	}
}
