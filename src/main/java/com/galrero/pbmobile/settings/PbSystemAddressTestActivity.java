/*
 * Turns on test mode and shows both the HQ and trade address sections, so the parent activity also
 * loads and lists trade servers.
 */
package com.galrero.pbmobile.settings;

import android.view.View;

import com.galrero.pbmobile.R;

/**
 *  系统地址(带交易节点)
 */
public class PbSystemAddressTestActivity extends PbSystemAddressActivity {
	@Override
	public void setAddressVisibility() {
		isForTest = true;
		View view = findViewById(R.id.ll_hq_address);
		if(view != null){
			view.setVisibility(View.VISIBLE);
		}
		view = findViewById(R.id.ll_trade_address);
		if(view != null){
			view.setVisibility(View.VISIBLE);
		}
	}
}
