/*
 * Offers the values of PbSettingDataManager.sKmkmPriceTypesQH as a single-select list, marks the
 * stored choice, and on a tap stores the tapped position and closes. onPreCreated sets the layout
 * and finds the list in initViews before filling it, because loadPriceTypes needs listView.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期货快买快卖默认价格选择
 */
public class PbQhKmkmPriceSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {

	private ImageView backButton;
	private TextView titleView;

	private ListView listView;
	private PbTradeLeiXingAdapter adapter;
	private ArrayList<String> items;

	private void applyThemeColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleView.setText(getString(R.string.hqmenu_lightning_trade_default_price));
		titleView.setVisibility(View.VISIBLE);
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		// The back button closes the screen without storing anything.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.lv_jy_type);
	}

	private void loadPriceTypes() {
		String[] values = PbSettingDataManager.sKmkmPriceTypesQH;
		// With no array, the list gets no adapter or click listener and stays empty.
		if (values == null) {
			return;
		}
		items = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			items.add(values[i]);
		}
		adapter = new PbTradeLeiXingAdapter(this, items);
		// The stored index selects the matching row because rows are added in array order, so each
		// row position equals its array index.
		adapter.setSelection(PbSettingDataManager.getQhKmkmPriceIndex());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelection(position);
		adapter.notifyDataSetChanged();
		// The saved value is the row position, which is the index into sKmkmPriceTypesQH, not the
		// row text.
		PbSettingDataManager.saveQhKmkmPrice(position);

		finish();
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_trade_login_jy_type_activity);
		initViews();
		loadPriceTypes();
		applyThemeColors();
	}
}
