/*
 * Shows a title bar with back and search buttons above a ListView bound to a PbHangQingAdapter.
 * The adapter is created over an empty PbNameTableItem list.
 */
package com.galrero.pbmobile.hq;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.PbHangQingAdapter;

import java.util.ArrayList;

public class PbHQBanKuaiActivity extends PbBaseActivity implements View.OnClickListener {

	private ListView listView;
	private ImageView leftBackButton;
	private ImageView rightSearchButton;
	private View titleBarView;
	private PbHangQingAdapter adapter;

	/**
	 * The adapter is built only when none exists yet; it starts on a new empty list, and the same
	 * adapter is then set on the list view.
	 */
	private void initView() {

		titleBarView = (View) findViewById(R.id.incl_head_titlebar);
		leftBackButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		rightSearchButton = (ImageView) findViewById(R.id.img_public_head_right_search);
		leftBackButton.setOnClickListener(this);
		leftBackButton.setVisibility(View.VISIBLE);
		rightSearchButton.setOnClickListener(this);
		rightSearchButton.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.listView1);

		ArrayList<PbNameTableItem> list = new ArrayList<PbNameTableItem>();
		if (adapter == null)
			adapter = new PbHangQingAdapter(this, list);

		listView.setAdapter(adapter);
		return;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_public_head_left_back:
			finish();
			break;

		}
	}

	/**
	 * Runs super.onPreCreated first, then inflates the layout and wires the views in one step.
	 */
	@Override
	public void onPreCreated() {
		super.onPreCreated();
		// The layout has to be set before the findViewById calls in initView.
		setContentView(R.layout.pb_hq_bankuai_pager);
		this.initView();
		return;
	}

}
