package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * Tab strip of the quote pages: the horizontal tabs of PbHLVAdapter in the quote colours, on
 * the quote title bar background.
 */
public class PbHQHLVAdapter extends PbHLVAdapter {

	public PbHQHLVAdapter(Context context, List<String> titles, View listView, int columnCount) {
		super(context, titles, listView, columnCount);
	}

	@Override
	public int getSelectedColor() {
		return PbThemeManager.getInstance().getColorById("c_1_1");
	}

	@Override
	public int getNormalColor() {
		return PbThemeManager.getInstance().getColorById("c_1_6");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
		return view;
	}
}
