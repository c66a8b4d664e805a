/*
 * Lets the user sort chart cycles into three groups (common, more and hidden) in one drag-sort
 * list, where two separator rows with viewType -1 and -2 mark the group boundaries. onPreCreated
 * reads the type extra and builds the PbCycleManager. onResume then loads the three groups into
 * one flat list for CycleDragAdapter. Drags and visibility-icon taps go through moveCycle, which
 * moves one row and then shifts rows so the common group returns toward FIXED_COUNT rows and the
 * more group is not left empty. The back button or back key writes each group through the manager
 * as comma-joined viewType values, then finishes.
 */
package com.galrero.pbmobile.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.pbmobile.stockdetail.PbCycleBean;
import com.galrero.pbmobile.stockdetail.PbCycleManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQhCycleSettingActivity extends PbBaseActivity implements
		View.OnClickListener
{
	private String type;  //QH or WP

	private TextView titleView;
	private ImageView backButton;
	private TextView commonTitleView;
	private PbDragSortListView cycleListView;
	/**
	 * Flat list shared with the adapter, in this order: common rows, the -1 separator, more rows,
	 * the -2 separator, then hidden rows. saveSettings splits it back into groups using the
	 * separator indices.
	 */
	private ArrayList<PbCycleBean> cycleList;
	private CycleDragAdapter adapter;
    /**
     * Set by every moveItem call, including the corrective ones. saveSettings checks it to decide
     * whether to write the groups and return RESULT_OK.
     */
    private boolean changed = false;
    public PbCycleManager cycleManager;
    private static final String logTag = "PbQhCycleSettingActivit";

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_qh_cycle_setting_activity);
		type = getIntent().getStringExtra("type");
		initViews();
		applyThemeColors();
        // Built after the views. setupCycleList, run from onResume, reads the groups from it, so
        // it must exist before the first onResume.
        cycleManager = new PbCycleManager(type);
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		StringBuilder titleBuilder = new StringBuilder(getResources().getText(
				R.string.hqmenu_figure_tab_setting).toString());
		if ("QH".equals(type)) {
			titleBuilder.append("（期货）");
		} else if ("WP".equals(type)){
			titleBuilder.append("（外盘）");
		}
		titleView.setText(titleBuilder.toString());
		commonTitleView = (TextView) findViewById(R.id.tv_cycle_common_title);
		commonTitleView.setText("默认显示（显示四个）");
	}
	
	private void applyThemeColors(){
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_qh_cycle_setting, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_cycle_setting_head, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_cycle_common_title, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_commcon_title, "c_4_14");
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The list is built only once, so later resumes keep the unsaved order in the adapter
		// instead of reloading it from the manager.
		if (adapter == null) {
			setupCycleList();
		}
	}

	private void setupCycleList(){
		ArrayList<PbCycleBean> commoncycles = cycleManager.getCommonCycles();
		ArrayList<PbCycleBean> morecycles = cycleManager.getMoreCycles();
		ArrayList<PbCycleBean> hiddencycles = cycleManager.getHiddenCycles();
		cycleList = new ArrayList<>();
		cycleList.addAll(commoncycles);
		// -1: "more" separator
		PbCycleBean moreseparator = new PbCycleBean(-1);
		cycleList.add(moreseparator);
		cycleList.addAll(morecycles);
		// -2: "hidden" separator
		PbCycleBean hideseparator = new PbCycleBean(-2);
		cycleList.add(hideseparator);
		cycleList.addAll(hiddencycles);
		// more separator index
		int moreSeparatorIndex = commoncycles.size();
		// hide separator index
		int hideSeparatorIndex = commoncycles.size() + morecycles.size() + 1;
		// Separator indices follow from the group sizes; for example, 4 common and 3 more rows put
		// the -1 row at 4 and the -2 row at 4 + 3 + 1 = 8.
		adapter = new CycleDragAdapter(this, cycleList, moreSeparatorIndex, hideSeparatorIndex);
		// saveSettings writes both flags true on every exit, so the guide images in getView appear
		// only until the page has been left once.
		boolean hasShowHideCycleNew = PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", "pb_detail_drawer_setting_hide_cycle_new", false);
		boolean hasShowShowCycleNew = PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", "pb_detail_drawer_setting_show_cycle_new", false);
		adapter.setHideCycleNew(hasShowShowCycleNew);
		adapter.setShowCycleNew(hasShowHideCycleNew);
		cycleListView = (PbDragSortListView)findViewById(R.id.dslv_cycle);
		cycleListView.setAdapter(adapter);
		cycleListView.setDragEnabled(true);
		cycleListView.setDropListener(dropListener);
		cycleListView.setClickable(false);
	}


	/**
	 * Reorders rows after a drag through moveCycle, so a drop that breaks the group sizes is
	 * corrected right after it.
	 */
	private PbDragSortListView.DropListener dropListener = new PbDragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A separator can't be the dragged row, but any row may land next to or between the
			// separators. A drop where from equals to does nothing.
			if(from != to//拖动index和目标index不同
					&& adapter != null
					&& from != adapter.moreIndex//禁止拖动分隔符
					&& from != adapter.hiddenIndex
					){
				adapter.moveCycle(from, to);
			}
		}
	};

	public class CycleDragAdapter extends BaseAdapter
	{
		private static final String LOG_TAG = "CycleDragAdapter";
		/**
		 * Row count that clampMoreIndex pushes the common group back toward after each move, one
		 * row per move.
		 */
		private static final int FIXED_COUNT = 4;
	    private static final int MIN_KEEP_COUNT = 1; //每组最小保留个数
		/**
		 * List positions of the -1 and -2 separator rows. They are rescanned after each move and
		 * also reset from getView whenever a separator row is bound.
		 */
		public int moreIndex;
		public int hiddenIndex;
		public ArrayList<PbCycleBean> cycles;
		private Context context;
		private boolean hideCycleNew;
		private boolean showCycleNew;

		public class ViewHolder
		{
			public TextView nameView;
			public ImageView dragHandle;
			public View divider;
			public ImageView visibilityIcon;
			public ImageView guideIcon;
		}

		public CycleDragAdapter(Context context, ArrayList<PbCycleBean> cycles, int moreIndex, int hiddenIndex)
		{
			this.context = context;
			this.cycles = cycles;
			this.moreIndex = moreIndex;
			this.hiddenIndex = hiddenIndex;
		}

		@Override
		public int getCount() {
			return cycles.size();
		}

		@Override
		public Object getItem(int position)
		{
			return getCycle(position);
		}

		public PbCycleBean getCycle(int position){
			return cycles.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("NewApi") @Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final PbCycleBean cycle = getCycle(position);
			final ViewHolder holder;

			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.pb_qh_cycle_setting_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_cycle_name);
				holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
				holder.divider = (View)convertView.findViewById(R.id.line_down);
				holder.visibilityIcon = (ImageView)convertView.findViewById(R.id.iv_cycle_visibility);
				holder.guideIcon = (ImageView)convertView.findViewById(R.id.iv_guide_img);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// viewType -1 and -2 are the separator rows added in setupCycleList; they have no drag
			// handle or visibility icon and use the section colours.
			int viewType = cycle.viewType;
			if (viewType == -1) {
				holder.dragHandle.setVisibility(View.GONE);
				holder.visibilityIcon.setVisibility(View.GONE);
				holder.nameView.setText("更多显示（至少保留一个）");
				holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
				convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
				moreIndex = position;
			} else if (viewType == -2) {
				holder.dragHandle.setVisibility(View.GONE);
				holder.visibilityIcon.setVisibility(View.GONE);
				holder.nameView.setText("隐藏");
				holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
				convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_2"));
				hiddenIndex = position;
			} else {
				holder.dragHandle.setVisibility(View.VISIBLE);
				holder.visibilityIcon.setVisibility(View.VISIBLE);
				holder.nameView.setText(cycle.viewTypeString);
				holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
				convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
			}

			holder.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));

			// Rows below the hidden separator get one icon, whose tap moves them into the more
			// group; the other rows get the other icon, whose tap moves them into the hidden
			// group. The captured position is the one at bind time; notifyDataSetChanged rebinds
			// the rows after each move.
			if (position > hiddenIndex) {//隐藏组图标
				holder.visibilityIcon.setImageResource(R.drawable.pb_cycle_setting_visible);
				holder.visibilityIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CycleDragAdapter.this.showCycleNew = true;
						// moveItem removes this row first, so inserting at hiddenIndex places it
						// just above the separator, as the last row of the more group. For
						// example, row 9 with the separator at 8 ends up at 8, and the separator
						// moves to 9.
						CycleDragAdapter.this.moveCycle(position, hiddenIndex);
					}
				});
			} else {
				holder.visibilityIcon.setImageResource(R.drawable.pb_cycle_setting_invisible);
				holder.visibilityIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CycleDragAdapter.this.hideCycleNew = true;
						// Here the removed row sits above the separator, which then shifts up by
						// one. Inserting at hiddenIndex therefore puts the row just below the
						// separator, as the first hidden row.
						CycleDragAdapter.this.moveCycle(position, hiddenIndex);
					}
				});
			}
			// Guide images mark the first more row and the first hidden row until the matching
			// flag is set, either from preferences or by a visibility-icon tap.
			if(!hideCycleNew && position == moreIndex + 1) {
				holder.guideIcon.setVisibility(View.VISIBLE);
				holder.guideIcon.setImageResource(R.drawable.pb_guide_hide_cycle);
			} else if (!showCycleNew && position == hiddenIndex + 1) {
				holder.guideIcon.setVisibility(View.VISIBLE);
				holder.guideIcon.setImageResource(R.drawable.pb_guide_show_cycle);
			} else {
				holder.guideIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Order matters: the clamp and the hidden fix each read the separator indices refreshed by
		 * the previous moveItem. The refresh comes last so a single redraw shows the settled list.
		 */
		public void moveCycle(int from, int to){
			moveItem(from, to);
			clampMoreIndex();
			fixHiddenIndex();
			this.notifyDataSetChanged();
		}


	    /**
	     * The remove happens before the add, so to is an index in the shortened list. The
	     * separator indices are rescanned afterwards because the move may shift either separator
	     * by one.
	     */
	    private void moveItem(int from, int to) {
	        PbCycleBean cycle = cycles.get(from);
	        cycles.remove(from);
	        cycles.add(to, cycle);
	        updateSpecialIndices();
			PbQhCycleSettingActivity.this.changed = true;
	    }

		/**
		 * Scans the whole list and records where the -1 and -2 rows are; nothing else tracks the
		 * separators through moves.
		 */
		private void updateSpecialIndices(){
			if(cycles != null){
				for(int i = 0;i < cycles.size();i++){
					PbCycleBean cycle = cycles.get(i);
					if(cycle != null){
						if(cycle.viewType == -1){
							moreIndex = i;
							continue;
						}
						if(cycle.viewType == -2){
							hiddenIndex = i;
							continue;
						}
					}
				}
			}
		}

		private void logCycles(){
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < cycles.size(); i++){
				sb.append(cycles.get(i).viewTypeString + ",");
			}
			PbLog.d(LOG_TAG, sb.toString());
		}

		/**
		 * Shifts the -1 row one place toward FIXED_COUNT. For example, with 4 common rows,
		 * dragging a common row into the more group leaves the separator at 3; moving row 4 to 3
		 * lifts the first more row up and puts the separator back at 4. If the separator is at 5,
		 * row 4 is moved below it instead.
		 */
		private void clampMoreIndex() {//强制锁定more index的位置
			int moreIndex = this.moreIndex;
			if(moreIndex < FIXED_COUNT) {
				int from = moreIndex + 1;
				int to = moreIndex;
				moveItem(from, to);
			} else if (moreIndex > FIXED_COUNT){
				int from = moreIndex - 1;
				int to = moreIndex;
				moveItem(from, to);
			}
		}

		private void keepTrendViewAboveMore(){//强制lock分时在more index的上方
			int trendViewIndex = findTrendViewIndex();
			int moreSeparatorIndex = this.moreIndex;

			if(trendViewIndex == moreSeparatorIndex - 1) {//分时紧挨在more分隔符上方
				int from = trendViewIndex - 1;
				int to = moreSeparatorIndex + 1;
				moveItem(from, to);
			} else if (trendViewIndex < moreSeparatorIndex - 1) {//分时在more分隔符上面更靠前的位置
				int from = moreSeparatorIndex - 1;
				int to = moreSeparatorIndex;
				moveItem(from, to);
			}
		}


		public int findTrendViewIndex(){//拿到分时view的index位置
			int trendViewIndex = 0;
			if(cycles != null){
				for(int i = 0; i < cycles.size(); i++){
					PbCycleBean cycle = cycles.get(i);
					if(cycle != null){
						int viewType = cycle.viewType;
						if(PbCycleBean.isQHTrendView(viewType)){
							return trendViewIndex = i;
						}
					}
				}
			}
			return trendViewIndex;
		}
		
		/**
		 * A keepCount of 1 or less means no row lies between the separators. The first hidden row
		 * (hiddenIndex + 1) is then moved to hiddenIndex, which after the removal is just above
		 * the -2 row, so the more group holds one row again.
		 */
		private void fixHiddenIndex(){//更多组至少保留一个
			int moreSeparatorIndex = this.moreIndex;
			int hiddenSeparatorIndex = this.hiddenIndex;
			int keepCount = hiddenSeparatorIndex - moreSeparatorIndex;
			if(keepCount <= MIN_KEEP_COUNT){//更多组为空时把隐藏组第一个挪到更多组
				int from = hiddenSeparatorIndex + 1;
				int to = hiddenSeparatorIndex;
				moveItem(from, to);
			}
		}

		public void setHideCycleNew(boolean hideCycleNew) {
			this.hideCycleNew = hideCycleNew;
		}

		public void setShowCycleNew(boolean showCycleNew) {
			this.showCycleNew = showCycleNew;
		}

		public boolean getHideCycleNew() {
			return this.hideCycleNew;
		}

		public boolean getShowCycleNew() {
			return this.showCycleNew;
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.img_public_head_left_back){
			saveSettings();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed: saveSettings finishes the activity and returns true, so the
		// default handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return saveSettings();
		} 
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes the three groups only when a move happened. It then marks both guide images as seen
	 * and finishes, whether or not anything changed.
	 */
	private boolean saveSettings(){
		if(adapter != null && changed){//有改变
			StringBuilder commonCyclesBuilder = new StringBuilder();
			// Rows before the -1 separator form the common group. For example, viewTypes 3, 5 and
			// 7 give "3,5,7" once the trailing comma is dropped, and an empty group gives an empty
			// string.
			for(int i = 0; i < adapter.moreIndex; i++){
				PbCycleBean cycle = adapter.getCycle(i);
				commonCyclesBuilder.append(cycle.viewType);
				commonCyclesBuilder.append(",");
			}
			if(commonCyclesBuilder.length() > 0){// -1 最后一个","
				commonCyclesBuilder.deleteCharAt(commonCyclesBuilder.length() - 1);
			}
			StringBuilder moreCyclesBuilder = new StringBuilder();
			// The more group lies strictly between the two separators, so neither separator row
			// appears in any saved string.
			for(int i = adapter.moreIndex + 1; i < adapter.hiddenIndex; i++){
				PbCycleBean cycle = adapter.getCycle(i);
				moreCyclesBuilder.append(cycle.viewType);
				moreCyclesBuilder.append(",");
			}
			if(moreCyclesBuilder.length() > 0){// -1 最后一个","
				moreCyclesBuilder.deleteCharAt(moreCyclesBuilder.length() - 1);
			}
			StringBuilder hiddenCyclesBuilder = new StringBuilder();
			for(int i = adapter.hiddenIndex + 1; i <adapter.getCount(); i++){
				PbCycleBean cycle = adapter.getCycle(i);
				hiddenCyclesBuilder.append(cycle.viewType);
				hiddenCyclesBuilder.append(",");
			}
			if(hiddenCyclesBuilder.length() > 0){// -1 最后一个","
				hiddenCyclesBuilder.deleteCharAt(hiddenCyclesBuilder.length() - 1);
			}

			cycleManager.saveCommonCycleSetting(commonCyclesBuilder.toString());
			cycleManager.saveMoreCycleSetting(moreCyclesBuilder.toString());
			cycleManager.saveHiddenCycleSetting(hiddenCyclesBuilder.toString());
            // The caller receives RESULT_OK only when settings were written; with no change, no
            // result is set here.
            setResult(Activity.RESULT_OK, new Intent());
		}
		PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", "pb_detail_drawer_setting_hide_cycle_new", true);
		PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", "pb_detail_drawer_setting_show_cycle_new", true);
		finish();
		return true;
	}

	/**
	 * Opens this screen with type as the extra read in onPreCreated. The title suffix covers only
	 * "QH" and "WP".
	 */
	public static void startActForResult(Activity act, String type, int requestCode){
		Intent intent = new Intent(act, PbQhCycleSettingActivity.class);
        intent.putExtra("type", type);
        act.startActivityForResult(intent, requestCode);
    }
}
