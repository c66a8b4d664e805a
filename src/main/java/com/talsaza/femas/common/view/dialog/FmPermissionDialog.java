/*
 * A confirm dialog that lists permission items in a RecyclerView placed where the content text
 * was. Before showing, show drops every item whose permissions are null or already granted, as
 * checked through EasyPermissions, and shows nothing when no items remain. In force mode the
 * dialog cannot be cancelled and the negative button is hidden. Without a title, a default string
 * resource is used.
 */
package com.talsaza.femas.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsaza.femas.common.R;
import com.talsaza.femas.common.util.FmStringUtil;
import com.talsaza.femas.common.view.BaseQuickAdapter;
import com.talsaza.femas.common.view.BaseViewHolder;
import com.talsaza.femas.common.view.FmFontText;
import com.talsaza.femas.common.view.FmScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pub.devrel.easypermissions.EasyPermissions;

public class FmPermissionDialog extends FmConfirmDialog {

	private static final String TAG = FmPermissionDialog.class.getSimpleName();

	/**
	 * Inherits title, text and button settings from FmConfirmDialog.Builder and adds the item list
	 * and the force flag.
	 */
	public static class Builder extends FmConfirmDialog.Builder<FmPermissionDialog> {

		private List<PermissionItem> permissionItems;

		private boolean force;

		public Builder(Context context) {
			super(context);
		}

		public Builder beanList(List<PermissionItem> permissionItems) {
			this.permissionItems = permissionItems;
			return this;
		}

		public Builder isForce(boolean force) {
			this.force = force;
			return this;
		}

		@Override
		public FmPermissionDialog newDialog() {
			FmPermissionDialog dialog = new FmPermissionDialog(this.context);
			if (permissionItems != null) {
				// Items are copied into the dialog's own list, so removals in show leave the
				// caller's list unchanged.
				dialog.permissionItems.addAll(permissionItems);
			}

			dialog.force = force;
			return dialog;
		}
	}

	public static class PermissionDialogViewHolder extends BaseViewHolder {
		public PermissionDialogViewHolder(@NonNull @NotNull View itemView) {
			super(itemView);
		}

		/**
		 * Sets plain text; setFontIcon acts only on an FmFontText, so its string goes through that
		 * view's hex code-point conversion.
		 */
		public final void setDescription(int viewId, CharSequence value) {
			View view = mView.findViewById(viewId);
			if (view instanceof TextView) {
				((TextView) view).setText(value);
			}
		}

		public final void setFontIcon(int id, String icon) {
			View view = mView.findViewById(id);
			if (view instanceof FmFontText) {
				((FmFontText) view).setText(icon);
			}
		}
	}

	public static class PermissionItem implements Serializable {

		private String description;

		private String fontIcon;

		private String name;

		/**
		 * A null array makes show drop the item.
		 */
		private String[] permissions;

		public String getDescription() {
			return description;
		}

		public String getFontIcon() {
			return fontIcon;
		}

		public String getName() {
			return name;
		}

		public String[] getPermissions() {
			return permissions;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setFontIcon(String fontIcon) {
			this.fontIcon = fontIcon;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPermissions(String[] permissions) {
			this.permissions = permissions;
		}
	}

	private boolean force;

	/**
	 * The adapter uses this list by reference; show filters it before super.show, which runs
	 * onCreate and creates the adapter on the first show.
	 */
	private final List<PermissionItem> permissionItems = new ArrayList<>();

	private FmPermissionDialog(@NonNull @NotNull Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and so replaces its setCancelable(true); in force mode the
		// back key does nothing.
		setCancelable(!force);
		// Replaces any negative-button visibility set through the Builder.
		tvNegative.setVisibility(force ? View.GONE : View.VISIBLE);

		// The default title is used only when none was given.
		if (FmStringUtil.isNullOrEmpty(title)) {
			tvTitle.setText(getContext().getString(R.string.title_settings_dialog));
		}

		FmScrollView scrollView = findViewById(R.id.scrollView);
		RecyclerView recyclerView = new RecyclerView(getContext());

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Rows have one layout, and the list does not change while the adapter uses it.
		recyclerView.setHasFixedSize(true);

		recyclerView.setAdapter(new BaseQuickAdapter<PermissionItem, PermissionDialogViewHolder>(permissionItems, R.layout.fm_dialog_permission_item) {
			@Override
			public void onBindViewHolder(@NonNull @NotNull PermissionDialogViewHolder holder, PermissionItem data) {
				holder.setText(R.id.tv_name, data.getName());
				holder.setDescription(R.id.tv_description, data.getDescription());
				holder.setFontIcon(R.id.tv_font_icon, data.getFontIcon());
			}

			@Override
			public PermissionDialogViewHolder onCreateViewHolder(View inflate) {
				// Rows are disabled before their holder exists, so they show the disabled state
				// and their click handler is not triggered.
				inflate.setEnabled(false);
				// The superclass builds PermissionDialogViewHolder from this anonymous class's
				// type arguments.
				return super.onCreateViewHolder(inflate);
			}
		});

		// The content text view is removed, so text set through setContent is not shown.
		scrollView.removeView(tvContent);
		scrollView.addView(recyclerView);
	}

	// 只弹窗未授权的权限项
	@Override
	public final void show() {
		// i is decremented after each removal so the item that moves into slot i is checked next;
		// e.g. with [A, B] both granted, A is removed at 0, then B moves to 0 and is removed too.
		for (int i = 0; i < this.permissionItems.size(); i++) {
			PermissionItem bean = this.permissionItems.get(i);
			String[] permissions = bean.getPermissions();

			// hasPermissions is true only when every permission in the array is granted.
			if (permissions == null || EasyPermissions.hasPermissions(getContext(), permissions)) {
				String log = "beanList remove: " + i;
				this.permissionItems.remove(i);
				i--;
			}
		}

		// With nothing left to ask, no dialog appears and onCreate does not run.
		if (permissionItems.isEmpty()) {
			return;
		}

		super.show();
	}
}
