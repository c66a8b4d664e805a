/*
 * Builds a bottom-anchored sheet of tappable options. Callers add ActionItem entries and an
 * optional title, then show() assembles the views in code inside an AlertDialog. Items and title
 * are read only when show() runs, so later changes take effect on the next show(). Each show()
 * builds a new dialog and stores it in mPopupWindow, which dismiss() and isShowing() consult. Item
 * buttons run only their own listener, so a caller that wants the sheet to close after a choice
 * calls dismiss() from that listener.
 */
package com.wellebex.gmubase.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.utils.GmuUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {

	/**
	 * Latest dialog from show(). It is null until the first show(), and dismiss() and isShowing()
	 * treat that as not showing.
	 */
	private AlertDialog mPopupWindow;
	
	private Context mContext;
	
	private String mTitle;
	
	private ArrayList<ActionItem> mItems;

	public ActionSheet(Context context) {
		this.mContext = context;
		this.mItems = new ArrayList<ActionItem>();
	}
	
	/**
	 * The button id comes from the item, so one shared listener can tell items apart through
	 * View.getId(). The height is a fixed 45dp converted to pixels.
	 */
	private Button createItemButton(ActionItem item){
		Button button = new Button(mContext);
		button.setId(item.id);
		button.setText(item.text);
		button.setTextSize(18);
		button.setTextColor(this.mContext.getResources().getColor(R.color.hlgb_action_sheet_item_color));
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setPadding(0, 10, 0, 10);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext, 45));
		button.setLayoutParams(layoutParams);
		button.setOnClickListener(item.onClickListener);
		
		return button;
	}
	
	public void addActionItem(ActionItem item){
		mItems.add(item);
	}
	
	public void dismiss(){
		if(mPopupWindow != null){
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so edits made through it change what the next
	 * show() renders.
	 */
	public List<ActionItem> getItems(){
		return this.mItems;
	}

	public boolean isShowing(){
		if(mPopupWindow != null){
			return mPopupWindow.isShowing();
		}
		
		return false;
	}
	
	
	public void setTitle(String title){
		this.mTitle = title;
	}
	
	/**
	 * This is an inner (non-static) class, so instances are made through an ActionSheet instance,
	 * e.g. sheet.new ActionItem("Delete", 1, listener).
	 */
	public class ActionItem{
		
		private int id;
		private View.OnClickListener onClickListener;
		private String text;
		
		public ActionItem(String text, int id, View.OnClickListener onClickListener){
			this.text = text;
			this.id = id;
			this.onClickListener = onClickListener;
		}
		
		public int getId(){
			return id;
		}
		
		public String getName(){
			return text;
		}
	}

	public void show(){
		// The dialog is shown first and its content is then replaced: setContentView after show()
		// swaps out the default alert layout for the views built below.
		AlertDialog alertDialog = (new AlertDialog.Builder(mContext)).show();
		
		mPopupWindow = alertDialog;
		
		LinearLayout layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(parmas);
		layout.setOrientation(LinearLayout.VERTICAL);
		mPopupWindow.setContentView(layout);
		
		LinearLayout btns = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		btns.setLayoutParams(params);
		btns.setBackgroundResource(R.drawable.action_sheet_corners_bg);
		btns.setOrientation(LinearLayout.VERTICAL);
		// The title and its divider appear only for a non-empty title.
		if(!TextUtils.isEmpty(mTitle)){
			TextView itemTitle = new TextView(mContext);
			itemTitle.setText(mTitle);
			itemTitle.setTextColor(this.mContext.getResources().getColor(R.color.hlgb_gray));
			itemTitle.setTextSize(12);
			itemTitle.setBackgroundColor(Color.TRANSPARENT);
			itemTitle.setGravity(Gravity.CENTER);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext, 30));
			itemTitle.setLayoutParams(layoutParams);
			btns.addView(itemTitle);

			View view = new View(mContext);
		    ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext, 1));
			view.setLayoutParams(params1);
			view.setBackgroundResource(R.drawable.hlgb_qii_list_divider);
			btns.addView(view);
		}
		// Dividers go only between buttons, with none after the last. For example, three items
		// give button, divider, button, divider, button, so the rounded background ends on a
		// button.
		for(int i = 0; i < mItems.size(); i++){
			Button button = createItemButton(mItems.get(i));
			btns.addView(button);
			if(i != (mItems.size() - 1)){
				View view = new View(mContext);
			    ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext, 1));
				view.setLayoutParams(params1);
				view.setBackgroundResource(R.drawable.hlgb_qii_list_divider);
				btns.addView(view);
			}
		}
		layout.addView(btns);
		
		// Cancel is its own rounded button, added after the item block rather than inside it.
		Button btnCancel = new Button(mContext);
		btnCancel.setText("取消");
		btnCancel.setTextSize(18);
		btnCancel.setTextColor(this.mContext.getResources().getColor(R.color.hlgb_action_sheet_item_color));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the dialog. mPopupWindow stays set until the next show().
				mPopupWindow.dismiss();
			}
		});
		btnCancel.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GmuUtils.dip2px(mContext, 45));
		layoutParams.setMargins(0, 0, 0, 0);
		btnCancel.setLayoutParams(layoutParams);
		btnCancel.setBackgroundResource(R.drawable.action_sheet_corners_bg);
		layout.addView(btnCancel);
		
		// Window attributes are changed after show() and re-applied with setAttributes, so the
		// sheet spans the full width at the bottom. The decor padding is cleared so no default
		// inset remains at the edges.
		WindowManager.LayoutParams wl = alertDialog.getWindow().getAttributes();
		alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		wl.height = LayoutParams.WRAP_CONTENT;
		wl.width = LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;   //设置alertDialog位置的属性
		
		alertDialog.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		alertDialog.getWindow().setAttributes(wl);
	}
}
