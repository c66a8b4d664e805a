/*
 * A deprecated class in the old package that extends the dialog package's FmTipDialog. It has its
 * own Builder, which writes the content into the inherited public text field. Its constructor is
 * private, so the Builder is the only way to create it.
 */
package com.talsaza.femas.common.view;

import android.content.Context;

import androidx.annotation.NonNull;

@Deprecated
public class FmTipDialog extends com.talsaza.femas.common.view.dialog.FmTipDialog {

	@Deprecated
	public static class Builder {
		private final Context context;

		private String content;

		public Builder(Context context) {
			this.context = context;
		}

		public FmTipDialog build() {
			FmTipDialog dialog = new FmTipDialog(this.context);
			// text is the inherited field that onCreate puts into the content view.
			dialog.text = content;
			return dialog;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}
	}

	private FmTipDialog(@NonNull Context context) {
		super(context);
	}
}
