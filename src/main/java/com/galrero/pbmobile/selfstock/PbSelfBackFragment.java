/*
 * Variant of PbSelfStockFragment whose header shows a back button plus search and settings icons,
 * with the edit label hidden. The back button closes the host activity, but not when that activity
 * is a PbBaseMainActivity.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbBaseMainActivity;

public class PbSelfBackFragment extends PbSelfStockFragment {
	private ImageView backButton;

	@Override
	public void optionalInitView() {
		// The hidden edit label still gets its text and click handler, so showing it later only
		// needs a visibility change.
		mHeadTvEdit = (TextView) contentView.findViewById(R.id.tv_public_head_left);
		mHeadTvEdit.setVisibility(View.GONE);
		mHeadTvEdit.setText(R.string.IDS_BianJi);
		mHeadTvEdit.setOnClickListener(this);

		mHeadRightSearch = (ImageView) contentView.findViewById(R.id.img_public_head_right_search);
		mHeadRightSearch.setVisibility(View.VISIBLE);
		mHeadRightSearch.setOnClickListener(this);

		mHeadRightSetting = (ImageView) contentView.findViewById(R.id.img_public_head_right_myhq_setting);
		mHeadRightSetting.setVisibility(View.VISIBLE);
		mHeadRightSetting.setOnClickListener(this);

		backButton = (ImageView) contentView.findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = getActivity();
				// Nothing happens while the fragment is detached (getActivity returns null) or
				// when it is hosted in PbBaseMainActivity.
				if (activity != null && !(activity instanceof PbBaseMainActivity)) {
					activity.finish();
				}
			}
		});
	}

	@Override
	public int getPageId() {
		// Fixed page id that this page reports.
		return 803002;
	}
}
