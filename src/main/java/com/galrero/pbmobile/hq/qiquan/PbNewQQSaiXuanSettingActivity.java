/*
 * Edits the option screener condition: onPreCreated builds the screen, fills the spinner from the
 * underlyings the quote data manager returns, then loadSettings shows the stored condition.
 * Confirm runs saveSettings and closes; the back button only closes. The condition is a single '|'
 * joined string of seven fields. loadSettings reads the fields by position 1 to 7, in the order
 * saveSettings writes them. Period, lever and vitality are stored as indexes into the id arrays
 * below, not as view ids.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

/**
 * 期权筛选条件设置: picks the underlying, the expected move (period and direction), its size in
 * percent, the lever range and the vitality, and stores them in the "hq_qhqq_query_condition"
 * preference that PbNewQQSaiXuanActivity reads back ('|' separated: ContractID, MarketID,
 * ContractName, FilterPeriod, ZDF, LeverId, Vitality).
 */
public class PbNewQQSaiXuanSettingActivity extends PbBaseActivity implements View.OnClickListener {

	private static final String PREF_KEY = "hq_qhqq_query_condition";
	/**
	 * The array order fixes the stored number: a stored period of 3 means the fourth button, so
	 * reordering these ids changes the meaning of conditions already saved.
	 */
	private static final int[] PERIOD_IDS = {R.id.rb_saixuan_period0, R.id.rb_saixuan_period1, R.id.rb_saixuan_period2,
			R.id.rb_saixuan_period3, R.id.rb_saixuan_period4, R.id.rb_saixuan_period5};
	private static final int[] LEVER_IDS = {R.id.rb_saixuan_lever0, R.id.rb_saixuan_lever1, R.id.rb_saixuan_lever2, R.id.rb_saixuan_lever3};
	private static final int[] VITALITY_IDS = {R.id.rb_saixuan_vitality0, R.id.rb_saixuan_vitality1};

	private Spinner biaodiSpinner;
	private RadioGroup periodGroup;
	private RadioGroup leverGroup;
	private RadioGroup vitalityGroup;
	private EditText zdfEdit;
	private ArrayList<PbOptionBDGroupDetail> biaodiList;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_qq_saixuan_setting_activity);
		ImageView backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setOnClickListener(this);
		findViewById(R.id.btn_saixuan_confirm).setOnClickListener(this);
		biaodiSpinner = (Spinner) findViewById(R.id.sp_saixuan_biaodi);
		periodGroup = (RadioGroup) findViewById(R.id.rg_saixuan_period);
		leverGroup = (RadioGroup) findViewById(R.id.rg_saixuan_lever);
		vitalityGroup = (RadioGroup) findViewById(R.id.rg_saixuan_vitality);
		zdfEdit = (EditText) findViewById(R.id.et_saixuan_zdf);

		// Spinner positions are indexes into this list, so the names must be added in the same
		// order as biaodiList.
		biaodiList = PbHQDataManager.getInstance().getALLSupportTypeBiaoDiList();
		ArrayList<String> names = new ArrayList<>();
		for (PbOptionBDGroupDetail detail : biaodiList) {
			names.add(detail.m_item.optionBDName);
		}
		biaodiSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
		loadSettings();
	}

	/**
	 * Shows the stored condition; without one the defaults of the screener: first underlying,
	 * short-term rise, 5%, any lever, any vitality.
	 */
	private void loadSettings() {
		// An empty string means nothing is stored yet, and the defaults below are kept.
		String settings = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), PREF_KEY, "");
		int biaodiIndex = 0;
		int period = 0;
		String zdf = "5";
		int lever = 0;
		int vitality = 0;
		if (!settings.isEmpty()) {
			String id = PbSTD.GetValue(settings, 1, '|');
			int marketId = PbSTD.StringToInt(PbSTD.GetValue(settings, 2, '|'));
			for (int i = 0; i < biaodiList.size(); i++) {
				// Both the market and the code must match, with the code compared ignoring case;
				// if no entry matches, biaodiIndex stays 0 and the first underlying is shown.
				if (biaodiList.get(i).m_item.marketId == marketId && id.equalsIgnoreCase(biaodiList.get(i).m_item.code)) {
					biaodiIndex = i;
					break;
				}
			}
			period = PbSTD.StringToInt(PbSTD.GetValue(settings, 4, '|'));
			zdf = PbSTD.GetValue(settings, 5, '|');
			lever = PbSTD.StringToInt(PbSTD.GetValue(settings, 6, '|'));
			vitality = PbSTD.StringToInt(PbSTD.GetValue(settings, 7, '|'));
		}
		// With an empty list the index 0 is not valid, so the selection is left alone.
		if (biaodiIndex < biaodiList.size()) {
			biaodiSpinner.setSelection(biaodiIndex);
		}
		// A stored index outside the array falls back to the first button; for example, period 9
		// with 6 buttons checks rb_saixuan_period0.
		periodGroup.check(PERIOD_IDS[inRange(period, PERIOD_IDS.length)]);
		leverGroup.check(LEVER_IDS[inRange(lever, LEVER_IDS.length)]);
		vitalityGroup.check(VITALITY_IDS[inRange(vitality, VITALITY_IDS.length)]);
		zdfEdit.setText(zdf);
	}

	/**
	 * Clamps an index to 0..count-1, sending anything outside to 0: inRange(4, 4) and inRange(-1,
	 * 2) both give 0, inRange(2, 4) gives 2.
	 */
	private static int inRange(int value, int count) {
		return value >= 0 && value < count ? value : 0;
	}

	/**
	 * Maps a checked view id back to its array index; when nothing is checked (RadioGroup reports
	 * -1) or the id is unknown, the first option (0) is stored.
	 */
	private static int indexOf(int[] ids, int checkedId) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == checkedId) {
				return i;
			}
		}
		return 0;
	}

	private void saveSettings() {
		// With no underlyings there is nothing to store, so the previous condition is kept.
		if (biaodiList.isEmpty()) {
			return;
		}
		// getSelectedItemPosition can be -1 when nothing is selected; inRange turns that into the
		// first underlying.
		PbOptionBDGroupDetail detail = biaodiList.get(inRange(biaodiSpinner.getSelectedItemPosition(), biaodiList.size()));
		// Field 3, the name, is written but loadSettings never reads it back; it finds the
		// underlying by code and market.
		String settings = detail.m_item.code + "|" + detail.m_item.marketId + "|" + detail.m_item.optionBDName + "|"
				+ indexOf(PERIOD_IDS, periodGroup.getCheckedRadioButtonId()) + "|"
				+ PbSTD.StringToValue(zdfEdit.getText().toString()) + "|"
				+ indexOf(LEVER_IDS, leverGroup.getCheckedRadioButtonId()) + "|"
				+ indexOf(VITALITY_IDS, vitalityGroup.getCheckedRadioButtonId());
		PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), PREF_KEY, settings);
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button saves; any other click, the back button included, just closes
		// the screen.
		if (v.getId() == R.id.btn_saixuan_confirm) {
			saveSettings();
		}
		finish();
	}
}
