/*
 * Builds the dialog through its nested Builder: the setters store texts, a type and listeners, and
 * create then inflates the shared layout, fills the title and message, and wires the two buttons.
 * Type 5 ignores title and msg and wraps des in fixed permission wording, while every other type
 * shows title and msg as given. setCancelable(false) stops the back key and outside taps from
 * closing it.
 */
package com.wellebex.khylib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.wellebex.khylib.R;

/**
 * 开户通用提示框。类型2：标题+内容+确认/取消；类型5：权限说明（des为权限名称）
 */
public class NormalDialog extends Dialog {

	public NormalDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String msg;
		private String des;
		private String ok;
		private String cancel;
		/**
		 * Defaults to 0, which takes the title-and-message path.
		 */
		private int type;
		private DialogInterface.OnClickListener okListener;
		private DialogInterface.OnClickListener cancelListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMsg(String msg) {
			this.msg = msg;
			return this;
		}

		public Builder setDes(String des) {
			this.des = des;
			return this;
		}

		public Builder setOk(String ok) {
			this.ok = ok;
			return this;
		}

		public Builder setCancel(String cancel) {
			this.cancel = cancel;
			return this;
		}

		public Builder setType(int type) {
			this.type = type;
			return this;
		}

		public Builder setOkListener(DialogInterface.OnClickListener okListener) {
			this.okListener = okListener;
			return this;
		}

		public Builder setCancelListener(DialogInterface.OnClickListener cancelListener) {
			this.cancelListener = cancelListener;
			return this;
		}

		public NormalDialog create() {
			final NormalDialog dialog = new NormalDialog(context);
			// The title feature must be removed before setContentView, or requestWindowFeature
			// throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.khy_normal_dialog);
			dialog.setCancelable(false);
			TextView titleView = dialog.findViewById(R.id.khy_dialog_title);
			TextView msgView = dialog.findViewById(R.id.khy_dialog_msg);
			if (type == 5) {
				titleView.setText("权限申请");
				// des is inserted into the fixed sentence as it is; a null des inserts the text
				// null.
				msgView.setText("为保证业务正常办理，需要您授权使用" + des + "权限");
			} else {
				titleView.setText(title);
				msgView.setText(msg);
			}
			bind(dialog, R.id.khy_dialog_ok, ok, okListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, R.id.khy_dialog_cancel, cancel, cancelListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final NormalDialog dialog, int id, String text,
						  final DialogInterface.OnClickListener listener, final int which) {
			TextView button = dialog.findViewById(id);
			// A null label hides the button, so a one-button dialog simply leaves cancel unset; an
			// empty label still shows the button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, so the listener sees a
					// closed dialog and may open another.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
