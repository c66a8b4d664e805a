/*
 * Wraps one row view and sets text or an image on its child views by id; nothing happens when the
 * id is not found or the view is of another type.
 */
package com.talsaza.femas.common.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	/**
	 * The same object as itemView, kept public so subclasses can look up children themselves.
	 */
	public final View mView;

	public BaseViewHolder(@NonNull @NotNull View itemView) {
		super(itemView);
		mView = itemView;
	}

	public View getView() {
		return mView;
	}

	public final void setImageResource(int id, int resId) {
		View view = mView.findViewById(id);
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		}
	}

	public final void setText(int id, CharSequence charSequence) {
		View view = mView.findViewById(id);
		if (view instanceof TextView) {
			((TextView) view).setText(charSequence);
		}
	}
}
