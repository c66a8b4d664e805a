/*
 * A dialog that shows one text in the tip layout, using the base dialog theme. The Builder stores
 * the content in the public text field, and onCreate puts it into the content view. Exceptions
 * thrown while showing are printed and not rethrown.
 */
package com.talsaza.femas.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talsaza.femas.common.R;

public class FmTipDialog extends Dialog {

	/**
	 * Read once in onCreate; changes after the first show are not displayed.
	 */
	public String text;

	public static class Builder {
		private final Context context;

		private String content;

		public Builder(Context context) {
			this.context = context;
		}

		public FmTipDialog build() {
			FmTipDialog dialog = new FmTipDialog(this.context);
			dialog.text = content;
			return dialog;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}
	}

	public FmTipDialog(@NonNull Context context) {
		super(context, R.style.FemasBaseDialogTheme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_dialog_tip);
		final TextView textView = findViewById(R.id.content);
		// A null text leaves the view empty.
		textView.setText(text);
	}

	@Override
	public void show() {
		try {
			// Exceptions such as a window whose activity has already finished are printed here, so
			// callers never see them.
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
