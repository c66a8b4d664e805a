/*
 * Offers the values of PbSettingDataManager.sRightCjDetail as a single-select list, marks the
 * stored one, and on a tap stores the tapped position and closes. It reuses the same layout as the
 * price-type screen and follows the same order: layout, then views, then list fill, then theme
 * colours.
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
 * 成交明细刷新方向设置
 */
public class PbRightCJDetailSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {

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
		titleView.setText(getString(R.string.hqmenu_right_cjmx_setting));
		titleView.setVisibility(View.VISIBLE);
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		// Back closes the screen without storing a choice.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.lv_jy_type);
	}

	private void loadCjDetailTypes() {
		String[] values = PbSettingDataManager.sRightCjDetail;
		// A null array leaves the list empty, with no click listener.
		if (values == null) {
			return;
		}
		items = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			// Each row shows a fixed label before the array value; the label does not change which
			// index is stored.
			items.add("成交明细刷新方向" + values[i]);
		}
		adapter = new PbTradeLeiXingAdapter(this, items);
		// Rows follow array order, so the stored index maps straight to a row.
		adapter.setSelection(PbSettingDataManager.getRightCjDetailIndex());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelection(position);
		adapter.notifyDataSetChanged();
		// The saved index is the row position, which equals the position in sRightCjDetail.
		PbSettingDataManager.saveRightCjDetailIndex(position);

		finish();
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_trade_login_jy_type_activity);
		initViews();
		loadCjDetailTypes();
		applyThemeColors();
	}
}
