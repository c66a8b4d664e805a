/*
 * A dialog with a title, an optional header, content text and two buttons. A generic Builder
 * copies its settings onto the dialog's public fields, and onCreate inflates the layout and
 * applies them. Subclasses return their own type by overriding Builder.newDialog, and they reach
 * the views after super.onCreate. A button tap goes to its listener if one was set; otherwise it
 * goes to onPositiveClick or onNegativeClick, which dismiss the dialog and can be overridden.
 */
package com.talsaza.femas.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talsaza.femas.common.R;
import com.talsaza.femas.common.util.FmStringUtil;

public class FmConfirmDialog extends Dialog {

	/**
	 * T lets a subclass Builder return its own dialog type; the default newDialog's unchecked cast
	 * holds only when T is FmConfirmDialog.
	 */
	public static class Builder<T extends FmConfirmDialog> {
		public final Context context;

		private String content;

		private String header;

		private String negativeButtonText;

		private String positiveButtonText;

		private String title;

		/**
		 * Defaults to 0, which is View.VISIBLE, so both buttons show unless set otherwise.
		 */
		private int negativeButtonVisibility;

		private int positiveButtonVisibility;

		private OnClickListener negativeButtonListener;

		private OnClickListener positiveButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * newDialog runs first so a subclass can set its own fields; after that, the shared fields
		 * are copied. Setters called after build do not change a dialog already built.
		 */
		public final T build() {
			T dialog = newDialog();
			dialog.content = this.content;
			dialog.header = this.header;
			dialog.title = this.title;
			dialog.positiveButtonText = this.positiveButtonText;
			dialog.negativeButtonText = this.negativeButtonText;
			dialog.negativeButtonListener = this.negativeButtonListener;
			dialog.positiveButtonListener = this.positiveButtonListener;
			dialog.positiveButtonVisibility = this.positiveButtonVisibility;
			dialog.negativeButtonVisibility = this.negativeButtonVisibility;
			return dialog;
		}

		@SuppressWarnings("unchecked")
		public T newDialog() {
			return (T) new FmConfirmDialog(this.context);
		}

		public Builder<T> setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder<T> setHeader(String header) {
			this.header = header;
			return this;
		}

		/**
		 * This overload leaves any listener set earlier in place.
		 */
		public Builder<T> setNegativeButton(String text) {
			this.negativeButtonText = text;
			return this;
		}

		public Builder<T> setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonListener = listener;
			return this;
		}

		public Builder<T> setNegativeButtonVisibility(int visibility) {
			this.negativeButtonVisibility = visibility;
			return this;
		}

		public Builder<T> setPositiveButton(String text) {
			this.positiveButtonText = text;
			return this;
		}

		public Builder<T> setPositiveButton(String text, OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonListener = listener;
			return this;
		}

		public Builder<T> setPositiveButtonVisibility(int visibility) {
			this.positiveButtonVisibility = visibility;
			return this;
		}

		public Builder<T> setTitle(String title) {
			this.title = title;
			return this;
		}
	}

	/**
	 * These fields are read in onCreate, which runs once, so changes made after the first show do
	 * not reach the views.
	 */
	public String title;

	public String header;

	public String content;

	public ViewGroup rootView;

	public TextView tvTitle;

	public TextView tvHeader;

	public TextView tvContent;

	public TextView tvPositive;

	public TextView tvNegative;

	public int negativeButtonVisibility;

	public int positiveButtonVisibility;

	public String negativeButtonText;

	public String positiveButtonText;

	public OnClickListener negativeButtonListener;

	public OnClickListener positiveButtonListener;

	public View confirmGroups;

	public FmConfirmDialog(@NonNull Context context) {
		super(context, R.style.FemasBaseDialogTheme);
	}

	public FmConfirmDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	private void handleNegativeClick(View v) {
		if (negativeButtonListener != null) {
			// When a listener is set, the default onNegativeClick is skipped, so the dialog stays
			// open unless the listener dismisses it.
			negativeButtonListener.onClick(this, BUTTON_NEGATIVE);
		} else {
			onNegativeClick(v);
		}
	}

	private void handlePositiveClick(View v) {
		if (positiveButtonListener != null) {
			// As with the negative button, a listener replaces the default dismiss.
			positiveButtonListener.onClick(this, BUTTON_POSITIVE);
		} else {
			onPositiveClick(v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_dialog_confirm);
		// Taps outside the dialog are ignored, but the back key still cancels it.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		tvTitle = findViewById(R.id.tv_title);
		tvContent = findViewById(R.id.tv_text);
		tvHeader = findViewById(R.id.tv_header);
		confirmGroups = findViewById(R.id.confirmGroups);
		rootView = findViewById(R.id.root_view);
		tvPositive = findViewById(R.id.tv_positive);
		tvNegative = findViewById(R.id.tv_negative);

		// Values are passed straight to setVisibility, so they must be VISIBLE, INVISIBLE or GONE.
		tvPositive.setVisibility(positiveButtonVisibility);
		tvNegative.setVisibility(negativeButtonVisibility);

		// Null or empty strings keep whatever text the layout already has.
		if (FmStringUtil.isNotEmpty(positiveButtonText)) {
			tvPositive.setText(positiveButtonText);
		}
		if (FmStringUtil.isNotEmpty(negativeButtonText)) {
			tvNegative.setText(negativeButtonText);
		}
		if (FmStringUtil.isNotEmpty(title)) {
			tvTitle.setText(title);
		}
		if (FmStringUtil.isNotEmpty(header)) {
			tvHeader.setText(header);
		}
		if (FmStringUtil.isNotEmpty(content)) {
			tvContent.setText(content);
		}

		// 内容为空，移除
		if (TextUtils.isEmpty(tvHeader.getText())) {
			rootView.removeView(tvHeader);
		}

		// Handlers are attached after all views are filled in.
		tvPositive.setOnClickListener(this::handlePositiveClick);
		tvNegative.setOnClickListener(this::handleNegativeClick);
	}

	/**
	 * Default action; subclasses can override it to act before dismissing.
	 */
	public void onNegativeClick(View v) {
		dismiss();
	}

	public void onPositiveClick(View v) {
		dismiss();
	}

	@Override
	public void show() {
		// Exceptions from showing, such as a window whose activity has already finished, are
		// printed and not rethrown.
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
