/*
 * Builds the trading home screen from a JSON layout file, picking the array stored under the
 * current login type and turning each entry into one of four module groups: an account line, a
 * grid of fund fields, a horizontal icon strip, or a vertical menu list. Views are appended to the
 * content layout in the order the entries appear. Every group reacts to theme changes, and the
 * fragment forwards theme changes to all groups kept in moduleGroups. Fund values are requested
 * through the trade data manager. When a matching response or push reaches this fragment's
 * handler, the grid re-reads the manager's cached money data and redraws. The handler is
 * registered with the manager only while the page is visible and trade login is flagged, and it is
 * cleared on pause or hide.
 */
package com.galrero.pbmobile.trade.home;

import ui.handler.MessageDispatcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.menu.PbMenuItemText;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 交易页-首页界面
 */

public class PbTradeHomeFragment extends PbBaseThemeFragment implements View.OnClickListener, ReferenceHandlerInterface, IPbTradeHomePage
{
	//视图层级:
	//"vertical"： 竖直菜单组
	//"horizontal"： 横向滚动组
	//"GongGe"：宫格组
	//"acc"：账号信息组
	public interface ITypeModuleGroup extends PbOnThemeChangedListener
	{
	}

	/**
	 * Grid of fund fields configured by name and field number. Each value starts as "--" and is
	 * filled from the current trade data's money records by refreshValues.
	 */
	public class GongGeTypeGroup implements ITypeModuleGroup
	{

		private PbRelativeLayout layout;
		public PbThemeView divider;
		private GridView grid;
		private ArrayList<SimpleZJ> items;
		private ZJFieldAdapter adapter;

		private ViewGroup parent;
		/**
		 * Null entries in the array are skipped, and a null or empty array gives an empty grid.
		 * The views are only built here; nothing is added to the parent until attachViews runs.
		 */
		public  GongGeTypeGroup(ViewGroup p, JSONArray arr){
			parent = p;
			items = new ArrayList<SimpleZJ>();
			if(null != arr && arr.size() > 0) {
				for( int i = 0; i < arr.size(); i++){
					JSONObject obj = (JSONObject) arr.get(i);
					if (null != obj) {
						String name = obj.getAsString("name");
						int fieldNo = PbSTD.StringToInt(obj.getAsString("fieldNo"));
						SimpleZJ sz = new SimpleZJ(name, fieldNo);
						items.add(sz);
					}
				}
			}
			// The adapter holds this same items list, so values written into the SimpleZJ objects
			// show up after notifyDataSetChanged.
			adapter = new ZJFieldAdapter(mActivity, items);
			layout = (PbRelativeLayout) View.inflate(mActivity, R.layout.pb_trade_home_type_gongge,null);
			layout.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
                    PbViewTools.dip2px(mActivity, 140)));
			grid = (GridView)layout.findViewById(R.id.gridview);
			grid.setAdapter(adapter);
			divider = new PbThemeView(mActivity);
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    PbViewTools.dip2px(mActivity, 0.5f));
			divider.setLayoutParams(dividerParams);
			divider.setBgColor("c_22_5");
		}
		/**
		 * Appends the grid and then its divider at the current end of the parent, so the position
		 * on screen depends on when the caller invokes this.
		 */
		public void attachViews(){
			if( null != parent){
				parent.addView(layout);
				parent.addView(divider);
			}
		}

		/**
		 * The map starts as an empty object, so it stays non-null when there is no trade data. In
		 * that case the "data" lookups below find nothing and the grid is simply redrawn. The
		 * method returns early without a redraw only when GetMoney gives null.
		 */
		public void refreshValues(){
			HashMap map = new JSONObject();

			PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			if (null != tradeData) {
				map = tradeData.GetMoney();
			}

			if (map == null)
			{
				return;
			}

			// For login type "9", the first record whose field "7106" equals "2" and whose field
			// "56" equals "B" supplies the values. If no record matches, item stays null and is
			// passed on as is.
			if( "9".equalsIgnoreCase(loginType)){
				ArrayList altmList = (JSONArray) map.get("data");

				if (null != altmList)
				{
					JSONObject item = null;

					int altmListSize = altmList.size();

					for (int i = 0; i < altmListSize; i++)
					{
						JSONObject wbsInfo = (JSONObject) altmList.get(i);
						String hb = wbsInfo.getAsString("56");
						String wzlx = wbsInfo.getAsString("7106");
						if ("2".equals(wzlx) && "B".equals(hb))
						{
							item = wbsInfo;
							break;
						}
					}

					// 更新资金字段的值
					for( int i = 0; i < items.size(); i++) {
						// Each grid item reads its own field number from the chosen record. Any
						// field that comes back empty is shown as "--", so values left over from a
						// previous account are overwritten.
						SimpleZJ zjItem = items.get(i);
						int fieldNo = zjItem.fieldNo;
						String fieldValue = PbTradeData.GetFieldValueStringWithBackup(fieldNo, 0, item);
						if( !TextUtils.isEmpty(fieldValue) ){
							// Fields 345 and 1107, and any value containing "%", are shown exactly
							// as received. Every other value is rounded to two decimals.
							if (fieldNo == PbSTD.StringToInt("345"))
							{
								zjItem.value = fieldValue;
							}
							else if (fieldNo == PbSTD.StringToInt("1107"))
							{
								zjItem.value = fieldValue;
							}
							else
							{
								if (fieldValue.contains("%"))
								{	// 是百分比的字段
									zjItem.value = fieldValue;
								}
								else
								{	// 是资金的字段
									// Example: "1234.5678" becomes 1234.57. The BigDecimal is
									// built from the exact binary double, so a value like 0.125,
									// which is exact in binary, rounds HALF_DOWN to 0.12. The
									// formatted result has no thousands separators.
									double dTmp = PbSTD.StringToDouble(fieldValue);
									BigDecimal bDec = null;
									bDec = new BigDecimal(dTmp);
									bDec = bDec.setScale(2, BigDecimal.ROUND_HALF_DOWN);
									fieldValue = String.format("%.2f", bDec.doubleValue());//double没有千分位
									zjItem.value = fieldValue;
								}
							}
						}else{
							zjItem.value = "--";
						}
					}
				}

				// The account line is refreshed only in this branch, because its currency text is
				// built only for login type "9".
				if( null != accountGroup ){
					accountGroup.refreshText();
				}
			}else if( "8".equalsIgnoreCase(loginType)){
				ArrayList altmList = (JSONArray) map.get("data");
				JSONObject newItem = null;

				if( null != altmList) {
					if( altmList.size() > 0 ){
						newItem = (JSONObject) altmList.get(0);
					}

					if( null != newItem ) {
						for (int i = 0; i < items.size(); i++) {
							SimpleZJ zjItem = items.get(i);
							int fieldNo = zjItem.fieldNo;
							String fieldValue = PbTradeData.GetFieldValueStringWithBackup(fieldNo, 0, newItem);
							if( !TextUtils.isEmpty(fieldValue) ) {
								if( Math.abs(fieldNo) == PbSTD.StringToInt("345") ){
									zjItem.value = fieldValue;
								}else if( Math.abs(fieldNo) == PbSTD.StringToInt("1107")){
									zjItem.value = fieldValue;
								}else {
									if( fieldValue.contains("%") ){
										zjItem.value = fieldValue;
									}else{
										double dTmp = PbSTD.StringToDouble(fieldValue);
										BigDecimal bDec = null;
										bDec = new BigDecimal(dTmp);
										bDec = bDec.setScale(2, BigDecimal.ROUND_HALF_DOWN);
										fieldValue = String.format("%.2f", bDec.doubleValue());//double没有千分位
										zjItem.value = fieldValue;
									}
								}
							}else{
								zjItem.value = "--";
							}
						}
					}
				}
			}

			// This point is also reached for any other login type, in which case the values are
			// left unchanged and only redrawn.
			adapter.setZjList(items);
			adapter.notifyDataSetChanged();
		}

		/**
		 * Puts every item back to "--". The caller uses this when the user changes, so the old
		 * account's figures are not shown while new data is pending.
		 */
		public void resetValues(){
			if( null != items ) {
				for (SimpleZJ zjItem : items
						) {
					zjItem.value = "--";
				}
			}

			if( null != adapter ) {
				adapter.setZjList(items);
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Re-themes the container, then redraws the grid so getView re-applies its color keys,
		 * then re-themes the divider.
		 */
		public void onThemeChanged() {
			if( null != layout ) {
				layout.onThemeChanged();
			}

			if( null != adapter ){
				adapter.notifyDataSetChanged();
			}

			if( null != divider ){
				divider.onThemeChanged();
			}
		}
	}

	//内部数据结构
	public class SimpleZJ{
		public String name;
		public int fieldNo;
        public String value;

		/**
		 * New items start with "--" as their value until data arrives.
		 */
		public SimpleZJ(String n, int f){
			this(n, f, "--");
		}

		public  SimpleZJ(String n, int f, String v){
			name = n;
			fieldNo = f;
			value = v;
		}

		public void setValue(String str) {
			value = str;
		}
	}

	//Adapter
	public class ZJFieldAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<SimpleZJ> zjValues;

		/**
		 * Keeps a reference to the caller's list rather than a copy, which is why in-place edits
		 * plus notifyDataSetChanged are enough to update the grid.
		 */
		public ZJFieldAdapter(Context context, ArrayList<SimpleZJ> l) {
			super();
			this.context = context;
			this.zjValues = l;
		}

		public SimpleZJ getZjItem(int position) {
			return zjValues.get(position);
		}

		public ArrayList<SimpleZJ> getZjList(){
			return zjValues;
		}

		public void setZjList(ArrayList<SimpleZJ> l){
			zjValues = l;
		}

		@Override
		public int getCount() {
			return zjValues.size();
		}

		@Override
		public Object getItem(int position) {
			return getZjItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the ViewHolder pattern to reuse row views. Colors are set on every bind, because a
		 * recycled view still carries the color of the item it showed before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.pb_trade_home_type_gongge_item, null);

				holder.nameView = (PbTextView) convertView.findViewById(R.id.tv_name);

				holder.valueView = (PbTextView) convertView.findViewById(R.id.tv_value);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String name = zjValues.get(position).name;
			String value = zjValues.get(position).value;

			holder.nameView.setText(name);
			holder.valueView.setText(value);

			holder.nameView.setPbTextColor("c_21_2");
			holder.valueView.setPbTextColor("c_21_1");

			int curFiedNo = zjValues.get(position).fieldNo;

			// Fields 101 and 102 are colored by sign. For example, "12.30" uses c_21_4, "-3.00"
			// uses c_21_5, and zero uses the normal c_21_1.
			if( curFiedNo == 101 || curFiedNo == 102 ) {
				float floatValue = PbSTD.StringToValue(value);
				if (floatValue > 0) {
					holder.valueView.setPbTextColor("c_21_4");
				} else if (floatValue < 0) {
					holder.valueView.setPbTextColor("c_21_5");
				} else {
					holder.valueView.setPbTextColor("c_21_1");
				}
			}

			return convertView;
		}

		public class ViewHolder {
			public PbTextView nameView;
			public PbTextView valueView;
		}
	}

	/**
	 * Single menu row. Its title shows the login and account type with a masked account and
	 * customer name, and its content shows the base currency for login type "9".
	 */
	public class AccountTypeGroup implements ITypeModuleGroup
	{
		public PbMenuItemText menuItem;
		public AccountTypeGroup(){

			menuItem = new PbMenuItemText(mActivity);

			menuItem.setRootHeight(PbViewTools.dip2px(mActivity, 40));
			menuItem.setIconVisible(false);

			refreshText();

			menuItem.setTitleTextSize(14);
			menuItem.setTitleTextColor("c_21_2");

			menuItem.setContentTextSize(14);
			menuItem.setContentTextColor("c_21_6");

			menuItem.setArrowVisible(false);

			menuItem.setDividerOuter(true);
			menuItem.setOuterDividerMargin(PbViewTools.dip2px(mActivity, 15), PbViewTools.dip2px(mActivity, 15));
		}

		/**
		 * Builds a title of the form type name, full-width colon, masked account, then the masked
		 * name in full-width brackets. The name is left out when it is empty or equals the account
		 * (ignoring case). Without trade data, "--" is appended instead.
		 */
		private String buildAccountTitle()
		{
			StringBuilder stringBuilder = new StringBuilder();

			PbUser curUser = PbJYDataManager.getInstance().getCurrentUser();
			if (curUser != null)
			{
				String loginTypeName = PbDataTools.getLoginTypeName(curUser.getLoginType());
				String accTypeName = PbDataTools.getAccTypeName(curUser.getAccountType());
				stringBuilder.append(loginTypeName).append(accTypeName).append("：");
			}
			PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			if (tradeData != null)
			{
				String zjzh = tradeData.getZjzh();
				if (!TextUtils.isEmpty(zjzh))
				{
					stringBuilder.append(PbTradeDetailUtils.secrityAccount(zjzh));
				}

				String khmc = tradeData.getKhmc();
				if (!TextUtils.isEmpty(khmc) && !khmc.equalsIgnoreCase(zjzh))
				{
					StringBuilder khmcStringBuilder = new StringBuilder(khmc);
					int size = khmc.length();
					// Masks the tail of the name. A two-character name "AB" becomes "A*", "ABC"
					// becomes "A**", and "ABCD" becomes "AB**". A single character is left as is.
					if (size == 2)
					{
						khmcStringBuilder.setCharAt(1, '*');
					}
					else if (size > 2)
					{
						for (int i = 0, index = size - 1; i < 2; i++, index--)
						{
							khmcStringBuilder.setCharAt(index, '*');
						}
					}
					stringBuilder.append("（").append(khmcStringBuilder).append("）");
				}
			}
			else
			{ // 若未登录，则用"--"代替客户名称
				stringBuilder.append("--");
			}

			return stringBuilder.toString();
		}

		/**
		 * Returns an empty string for any login type other than "9", and also when there is no
		 * trade data. Otherwise it wraps the currency name looked up from field 56 in the "基币（…）"
		 * label.
		 */
		private String buildCurrencyText() {
			String txtBB = "";
			if( "9".equalsIgnoreCase(loginType)) {
				PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
				if (null != tradeData) {
					int fieldNo = PbSTD.StringToInt("56");
					String ZJtypeString = tradeData.getZJWithFieldNo(fieldNo, -1);
					txtBB = "基币（" + PbDataTools.getHBNameFromHBDM(ZJtypeString, "") + "）";
				}
			}
			return txtBB;
		}

		public void refreshText()
		{
			String accountTitle = buildAccountTitle();
			menuItem.setTitleText(accountTitle);

			String txtBB = buildCurrencyText();
			menuItem.setContentText(txtBB);
		}

		@Override
		public void onThemeChanged() {
			if( null != menuItem ){
				menuItem.onThemeChanged();
			}
		}
	}

	/**
	 * Horizontal strip of icon tabs placed between two dividers. Left and right arrows follow the
	 * scroll position when there are more items than fit on screen.
	 */
	public class HorizontalTypeGroup implements ITypeModuleGroup
	{
		public PbThemeView topDivider;
		public  PbThemeView bottomDivider;
		private PbRelativeLayout scrollLayout;

		private ViewGroup container;
		public ArrayList<HorizontalTypeItem> items;
		private PbTabLayout tabLayout;
		private View leftArrow;
		private View rightArrow;
		private void setArrowVisibility(boolean showLeft, boolean showRight) {
			leftArrow.setVisibility(showLeft ? View.VISIBLE : View.GONE);
			rightArrow.setVisibility(showRight ? View.VISIBLE : View.GONE);
		}
		public HorizontalTypeGroup(ViewGroup c, ArrayList<HorizontalTypeItem> i) {
			container = c;

			items = i;

			topDivider = new PbThemeView(mActivity);
			LinearLayout.LayoutParams topDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity, 0.5f));
			topDividerParams.setMargins(0, PbViewTools.dip2px(mActivity, 10), 0, 0);
			topDivider.setLayoutParams(topDividerParams);
			topDivider.setBgColor("c_22_5");

			scrollLayout = (PbRelativeLayout) View.inflate(mActivity, R.layout.pb_trade_home_type_hscroll, null);
			scrollLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PbViewTools.dip2px(mActivity, 80)));
			tabLayout = (PbTabLayout) scrollLayout.findViewById(R.id.pb_tab_layout);
			leftArrow = scrollLayout.findViewById(R.id.pb_left_arrow);
			rightArrow = scrollLayout.findViewById(R.id.pb_right_arrow);
			// Each item's root view becomes the custom view of one tab, so tab order follows the
			// config order.
			for (int index = 0; index < i.size(); index++) {
				TabLayout.Tab tab = tabLayout.newTab();
				tab.setCustomView(i.get(index).root);
				tabLayout.addTab(tab);
			}
			// Every item is a quarter of the screen width, so four or fewer fit without scrolling
			// and both arrows are hidden. With more items, the scroll callbacks show only the
			// arrows pointing toward hidden tabs.
			if (i.size() <= 4) {
				setArrowVisibility(false, false);
			} else {
				tabLayout.setOnScrollChangedListener(new PbTabLayout.OnScrollChangedListener() {
					@Override
					public void onScrollToLeftEdge() {
						setArrowVisibility(false, true);
					}

					@Override
					public void onScrollToMiddle() {
						setArrowVisibility(true, true);
					}

					@Override
					public void onScrollToRightEdge() {
						setArrowVisibility(true, false);
					}
				});
			}

			bottomDivider = new PbThemeView(mActivity);
			LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity, 0.5f));
			bottomDivider.setLayoutParams(bottomDividerParams);
			bottomDivider.setBgColor("c_22_5");
		}
		/**
		 * Adds the top divider, the strip and the bottom divider in that order at the end of the
		 * container.
		 */
		public  void attachViews(){
			if( null != container ){
				container.addView(topDivider);
				container.addView(scrollLayout);
				container.addView(bottomDivider);
			}
		}
		/**
		 * Only appends to the list used for theme updates; tabs are created in the constructor
		 * from the list it receives.
		 */
		public void addItem(HorizontalTypeItem i){
			items.add(i);
		}

		@Override
		public void onThemeChanged() {

			if( null != items ){
				for ( HorizontalTypeItem item : items) {
					item.onThemeChanged();
				}
			}

			if( null != bottomDivider ) {
				bottomDivider.onThemeChanged();
			}

			if( null != scrollLayout ) {
				scrollLayout.onThemeChanged();
			}

			if( null != topDivider ) {
				topDivider.onThemeChanged();
			}
		}
	}

	//内部数据结构
	public class HorizontalTypeItem implements PbOnThemeChangedListener
	{
		public String name;
		public String imageName;
		public String jumpUrl;
		public ImageView icon;
		public PbTextView nameView;

		public PbRelativeLayout root;
		/**
		 * Each item is inflated at a quarter of the screen width and 80dp tall. A tap goes through
		 * OneTimeClickListener to webViewTool.jumpToNative with the configured url.
		 */
		public HorizontalTypeItem(String n, String i, String url){
			name = n;
			imageName = i;
			jumpUrl = url;

			root = (PbRelativeLayout) View.inflate(mActivity, R.layout.pb_trade_home_type_hscroll_item, null);

			DisplayMetrics displayMetrics = PbViewTools.getScreenSize(mActivity);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 4, PbViewTools.dip2px(mActivity, 80));
			root.setLayoutParams(params);

			icon = (ImageView) root.findViewById(R.id.btn_icon);
			nameView = (PbTextView)root.findViewById(R.id.tv_name);
			nameView.setText(name);
			root.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webViewTool.jumpToNative(mActivity, jumpUrl);
				}
			}));
			loadIcon();
		}

		/**
		 * Builds the path as files dir + CONF_PATH + "/pbImage/" + imageName + a theme suffix. For
		 * example, "abc" on the white theme becomes ".../pbImage/abc_Theme_White.png".
		 * Drawable.createFromPath returns null when the file cannot be decoded, which leaves the
		 * icon empty.
		 */
		public void loadIcon()
		{// 加载图片
			StringBuilder imagePath = new StringBuilder();
			imagePath.append(mActivity.getFilesDir());
			imagePath.append(PbGlobalData.CONF_PATH + "/pbImage/");
			imagePath.append(imageName);
			if (PbThemeManager.getInstance().isBlackTheme())
			{
				imagePath.append("_Theme_Black.png");
			}
			else
			{
				imagePath.append("_Theme_White.png");
			}

			Drawable drawable = Drawable.createFromPath(imagePath.toString());
			ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
			layoutParams.width = PbViewTools.dip2px(mActivity, 30);
			layoutParams.height = PbViewTools.dip2px(mActivity, 30);
			icon.setImageDrawable(drawable);
		}

		/**
		 * The icon is reloaded because the image file name depends on the current theme.
		 */
		@Override
		public void onThemeChanged() {
			if( null != root){
				root.onThemeChanged();
			}

			if( null != icon){
				loadIcon();
			}

			if( null != nameView ){
				nameView.onThemeChanged();
			}
		}
	}

	/**
	 * Vertical menu list. The group only holds the items and a top divider with a 10dp top margin;
	 * addVerticalGroup adds their views to the layout.
	 */
	public  class VerticalTypeGroup implements ITypeModuleGroup
	{
		public ArrayList<VerticalTypeItem> items;
		public PbThemeView divider;
		public  VerticalTypeGroup() {
			items = new ArrayList<VerticalTypeItem>();
			divider = new PbThemeView(mActivity);
			LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity, 0.5f));
			dividerParam.setMargins(0, PbViewTools.dip2px(mActivity, 10), 0, 0);
			divider.setLayoutParams(dividerParam);
			divider.setBgColor("c_22_5");
		}

		public void addItem( VerticalTypeItem item){
			items.add(item);
		}

		@Override
		public void onThemeChanged() {
			if( null != items ){
				for ( VerticalTypeItem item : items ) {
					item.onThemeChanged();
				}
			}

			if( null != divider ){
				divider.onThemeChanged();
			}
		}
	}

	public class VerticalTypeItem implements PbOnThemeChangedListener
	{
		public PbMenuItemText menuItem;
		public String title;
		public String url;
		public VerticalTypeItem(String n, String u){
			this(n, u, false);
		}

		/**
		 * The last item of a group uses the outer divider, and the others use inner divider type
		 * 1.
		 */
		public VerticalTypeItem(String n, String u, boolean needOuterDivider){
			title = n;
			url = u;
			menuItem = new PbMenuItemText(mActivity);
			menuItem.setIconVisible(false);
			menuItem.setTitleText(title);

			if (needOuterDivider)
			{
				menuItem.setDividerOuter(true);
			}
			else
			{
				menuItem.setInnerDividerType(1);
				menuItem.setDividerOuter(false);
			}

			menuItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webViewTool.jumpToNative(mActivity, url);
				}
			}));
		}

		@Override
		public void onThemeChanged() {
			if( null != menuItem ){
				menuItem.onThemeChanged();
			}
		}
	}

	private View rootView;
	private PbRelativeLayout tradeHomeLayout;
	private PbLinearlayout contentLayout;
	private View headIndicator;
	private TextView titleView;
	private ImageView userButton;
	private ImageView updateButton;

	/**
	 * Created in initView with this fragment's handler. Click listeners in the items read this
	 * field only when a tap happens.
	 */
	private PbWebViewTool webViewTool;

	private JSONObject config;
	private JSONArray typeConfigArray;
	/**
	 * Created in loadConfig and filled by the add*Group methods in config order.
	 */
	private ArrayList<ITypeModuleGroup> moduleGroups;

	/**
	 * Kept separately from moduleGroups because refresh paths call this group directly. If the
	 * config lists this type more than once, the last one created is kept.
	 */
	private GongGeTypeGroup gongGeGroup;
	private AccountTypeGroup accountGroup;

	private RotateAnimation refreshAnimation;

	/**
	 * Selects both the config array and the parsing branch in refreshValues. It is set to null by
	 * the user button and by logout, and re-read from the user in refreshCurrentUser.
	 */
	private String loginType;
	private PbUser currentUser;

	/**
	 * Uses page id 802300 when none was set. The handler is created before initViews and also
	 * serves as mBaseHandler, which onResume registers with the data manager.
	 */
	@Override
	public View initView() {
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_home_fragment, null);

		if (mPagerId == 0)
		{
			mPagerId = 802300;
		}

		ReferencePbHandler handler = new ReferencePbHandler(this);
		mBaseHandler = handler;
		webViewTool = new PbWebViewTool(handler);

		initViews();

		initNetWorkStateLayout();

		return rootView;
	}

	public void initNetWorkStateLayout()
	{
		initNetWorkState(rootView);
	}

	@Override
	public void onClick(View v) {
		// Clears the login type and opens account switching. When this page resumes,
		// refreshCurrentUser sets a new login type only if the user's cid has changed.
		if (userButton.getId() == v.getId())
		{//按钮：用户
			// 重置登录类型，重新引导用户选择交易服务器
			loginType = null;
			Intent accSwi = new Intent(mActivity, PbTradeAccountSwitchActivity.class);
			startActivity(accSwi);
		}
		else if (updateButton.getId() == v.getId())
		{//按钮：刷新
            updateButton.startAnimation(refreshAnimation);

			// 限制5s钟刷新一次
			if (lastRefreshTime == 0) {
                refreshData();
            } else {
                // The rotation plays even when the refresh is blocked. Example: a last refresh at
                // 10000 ms and a tap at 13000 ms give a delta of 3000, which is under 5000, so a
                // dialog is shown and no request is sent. uptimeMillis does not go backwards.
                long delta = SystemClock.uptimeMillis() - lastRefreshTime;
                if (delta < 5 * 1000) {
                    PbAlertDialog builder = new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("刷新过于频繁，两次查询需间隔5秒")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                    builder.show();
                    return;
                }

                refreshData();
            }
        }
    }

    /**
     * Zero means no manual refresh has happened yet. Only refreshData sets it; refreshAll requests
     * money without touching it.
     */
    private long lastRefreshTime = 0;

    private void refreshData()
	{
		lastRefreshTime = SystemClock.uptimeMillis();
		requestMoney();
	}

	/**
	 * Source 90002 with errno 6012 or 9701 triggers a redraw of the grid. The values come from the
	 * manager's cached trade data, not from the response object.
	 */
	@Override
	public void onDataAllReturn(int from, int code, int errno, long serviceId,
                                int requestId, JSONObject response) {
		if (from == 90002 && (errno == 6012 || errno == 9701))
		{
			refreshGongGeValues();
		}
	}

	/**
	 * For pushes, only errno 6012 from source 90002 triggers a grid redraw.
	 */
	@Override
	public void onDataPush(int from, int code, int errno, long serviceId, int requestId,
						   JSONObject response) {
		if (from == 90002 && errno == 6012)
		{
			refreshGongGeValues();
		}
	}

	@Override
	public void onDataCurStatus(int from, int code, int errno, long serviceId,
                                int requestId, JSONObject response) {}

	@Override
	public void onOtherMessage(int msgCode, Bundle msgInfo) {
		switch (msgCode)
		{
			// Message code 504 logs the trading session out.
			case 504:
			{
				logout();
				break;
			}
		}
	}

	@Override
	public void onOriginalMsg(Message msg)
	{
		// Raw handler messages are forwarded to MessageDispatcher with this fragment as the
		// receiver.
		MessageDispatcher.dispatchMessage(this, msg);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters from the data manager so updates stop reaching this page while it is off
		// screen.
		PbJYDataManager.getInstance().setHandler(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment can still be resumed, so refresh and registration happen only when it
		// is visible; onHiddenChanged covers the moment it is shown.
		if( !isHidden() ) {
			refreshAll();

			//重新回到此页也需要重新设置数据监听
			PbTradeData curTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			// The handler is registered only when trade login is flagged. Otherwise it stays
			// whatever onPause or an earlier hide set it to.
			if (null != curTradeData && curTradeData.mTradeLoginFlag) {
				PbJYDataManager.getInstance().setHandler(mBaseHandler);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the page does the same work as onResume, and hiding it unregisters the handler
		// just as onPause does.
		if( !hidden ) {
			refreshAll();

			//重新回到此页也需要重新设置数据监听
			PbTradeData curTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			if (null != curTradeData && curTradeData.mTradeLoginFlag) {
				PbJYDataManager.getInstance().setHandler(mBaseHandler);
			}
		}else{
			PbJYDataManager.getInstance().setHandler(null);
		}
	}

	/**
	 * Re-colors the header first, then the main layout, then each group in the order it was
	 * created. moduleGroups can be null when the config file was empty.
	 */
	@Override
	public void onThemeChanged()
	{
		applyTheme();

		// 背景色放在内部视图处理
		tradeHomeLayout.onThemeChanged();

		if (moduleGroups != null)
		{
			for (ITypeModuleGroup group : moduleGroups)
			{
				group.onThemeChanged();
			}
		}
	}

	@Override
	public void setLoginType(String lt) {
		loginType = lt;
	}

	/**
	 * Does nothing without a current user. Otherwise it asks for money data by cid, passing the
	 * page id in both id slots.
	 */
	private void requestMoney() {
		PbUser curUser = PbJYDataManager.getInstance().getCurrentUser();
		if (curUser != null)
		{
			PbJYDataManager.getInstance().Request_Money(curUser.getCid(),
					mPagerId,
					mPagerId,
					null,null);
		}
	}

	/**
	 * Header views must exist before applyTheme colors the title. loadConfig must run before
	 * dispatchTypeConfig, because it sets typeConfigArray and creates moduleGroups.
	 */
	private void initViews()
	{
		tradeHomeLayout = (PbRelativeLayout) rootView.findViewById(R.id.rlayout_trade_home);
		headIndicator = rootView.findViewById(R.id.ind_trade_home_head);
		contentLayout = (PbLinearlayout) rootView.findViewById(R.id.ll_trade_home_content);

		initHeadViews();

		applyTheme();

		loadConfig();

		dispatchTypeConfig();
	}

	/**
	 * Type names are matched ignoring case, unknown types and null entries are skipped, and each
	 * group's views are appended in array order.
	 */
	private void dispatchTypeConfig()
	{
		if (null != typeConfigArray && typeConfigArray.size() > 0)
		{
			for (int i = 0; i < typeConfigArray.size(); i++)
			{
				JSONObject obj = (JSONObject) typeConfigArray.get(i);
				if (null != obj) {
					String type = obj.getAsString("type");
					if ("acc".equalsIgnoreCase(type)) {
						addAccountGroup(obj);
					}else if( "GongGe".equalsIgnoreCase(type)){
						addGongGeGroup(obj);
					}else if( "horizontal".equalsIgnoreCase(type)){
						addHorizontalGroup(obj);
					}else if( "vertical".equalsIgnoreCase(type)){
						addVerticalGroup(obj);
					}
				}
			}
		}
	}

	/**
	 * The group's config contents are not read; only its position in the array matters.
	 */
	private void addAccountGroup(JSONObject groupObj) {
		if (groupObj == null) {
			return;
		}

		AccountTypeGroup group = new AccountTypeGroup();
		contentLayout.addView(group.menuItem);
		accountGroup = group;
		moduleGroups.add(group);

	}

	private void addHorizontalGroup(JSONObject groupObj){
		if (groupObj == null) {
			return;
		}

		JSONArray array = (JSONArray) groupObj.get("items");
		// A horizontal entry with no items adds no views and no group.
		if( null != array && array.size() > 0) {
			ArrayList<HorizontalTypeItem> items = new ArrayList<HorizontalTypeItem>();
			for(int i = 0; i < array.size(); i++ ){
				JSONObject obj = (JSONObject) array.get(i);
				if( null != obj ) {
					String name = obj.getAsString("name");
					String iconName = obj.getAsString("image");
					String jump_url = obj.getAsString("url");
					HorizontalTypeItem item = new HorizontalTypeItem(name, iconName, jump_url);
					items.add(item);
				}
			}

			HorizontalTypeGroup group = new HorizontalTypeGroup(contentLayout, items);
			group.attachViews();

			moduleGroups.add(group);
		}
	}

	private void addVerticalGroup(JSONObject groupObj){
		if (groupObj == null) {
			return;
		}

		JSONArray array = (JSONArray) groupObj.get("items");
		// The divider is added before the items so it sits above them. For three items, only the
		// item at i == 2 gets the outer divider.
		if( null != array && array.size() > 0) {
			VerticalTypeGroup group = new VerticalTypeGroup();
			contentLayout.addView(group.divider);

			for(int i = 0; i < array.size(); i++ ){
				JSONObject obj = (JSONObject) array.get(i);
				if( null != obj ) {
					String name = obj.getAsString("name");
					String jump_url = obj.getAsString("url");

					boolean needOuterDivider = i == array.size() - 1;
					VerticalTypeItem item = new VerticalTypeItem(name, jump_url, needOuterDivider);
					group.addItem(item);
					contentLayout.addView(item.menuItem);
				}
			}

			moduleGroups.add(group);
		}
	}

	private void addGongGeGroup(JSONObject groupObj) {
		if (groupObj == null)
		{
			return;
		}

		// Added even when "items" is missing or empty, in which case the constructor builds an
		// empty grid.
		JSONArray array = (JSONArray) groupObj.get("items");
		GongGeTypeGroup group = new GongGeTypeGroup(contentLayout, array);
		group.attachViews();
		gongGeGroup = group;
		moduleGroups.add(group);
	}

	/**
	 * Reads PbTradeHome.json and keeps the array under the login type's key, falling back to the
	 * trade data's login type when none was set. currentUser is recorded here so the first
	 * refreshAll reports no user change. If the file is empty, the method returns before
	 * moduleGroups is created; dispatchTypeConfig then adds nothing because typeConfigArray is
	 * null.
	 */
	private void loadConfig()
	{
		currentUser = PbJYDataManager.getInstance().getCurrentUser();
		String fileName = "PbTradeHome.json";
		String conf = new PbFileService(mActivity).readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName));
		if (TextUtils.isEmpty(conf))
		{
			return;
		}
		config = (JSONObject) JSONValue.parse(conf);

		if (config != null)
		{
			if( TextUtils.isEmpty(loginType)) {
				PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
				if (null != tradeData) {
					loginType = tradeData.mLoginType;
				}
			}

			if( !TextUtils.isEmpty(loginType) ){
				JSONArray array = (JSONArray) config.get(loginType);
				typeConfigArray = array;
			}
		}

		moduleGroups = new ArrayList<ITypeModuleGroup>();
	}

	private void initHeadViews()
	{
		setupHeadButtons();
	}

	private void setupHeadButtons()
	{
		titleView = (TextView) rootView.findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.IDS_JiaoYi);

		userButton = (ImageView) rootView.findViewById(R.id.img_public_head_right_user);
		userButton.setVisibility(View.VISIBLE);
		userButton.setOnClickListener(this);

		updateButton = (ImageView) rootView.findViewById(R.id.img_public_head_right_update);
		updateButton.setVisibility(View.VISIBLE);
		updateButton.setOnClickListener(this);

		// Spins the refresh icon once around its center over 320ms at a constant speed. fillAfter
		// keeps the end frame, which looks the same as the start at 360 degrees.
		refreshAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		refreshAnimation.setInterpolator(lin);
		refreshAnimation.setDuration(320);
		refreshAnimation.setFillAfter(true);
	}

	/**
	 * Only the header indicator and title are themed here; groups handle their own colors.
	 */
	private void applyTheme()
	{
		PbThemeManager.getInstance().setBackgroundColor(headIndicator, "c_2_1");
		PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
	}

	/**
	 * When the user has changed, the account line is rebuilt and the grid is blanked. Money is
	 * then requested, and the grid is redrawn from whatever data is already cached.
	 */
	private void refreshAll()
	{
		if( refreshCurrentUser() ){
			if( null != accountGroup ){
				accountGroup.refreshText();
			}

			if( null != gongGeGroup ){
				gongGeGroup.resetValues();
			}
		}

		requestMoney();

		refreshGongGeValues();
	}

	private boolean refreshCurrentUser()
	{
		boolean needChanged = false;

		PbUser curUser = PbJYDataManager.getInstance().getCurrentUser();
		// Reports a change when there was no stored user or the cid differs. A null current user
		// reports no change. Only loginType is updated; the module layout built from the config is
		// kept.
		if( null != curUser && ( null == currentUser || !curUser.getCid().equals(currentUser.getCid())) ){
			currentUser = curUser;
			needChanged = true;

			loginType = currentUser.getLoginType();
		}

		return  needChanged;
	}

	private void refreshGongGeValues()
	{
		if( null != gongGeGroup ){
			gongGeGroup.refreshValues();
		}
	}

	/**
	 * Clears the login type, the current cid and the contract map before handing off to the shared
	 * logout routine.
	 */
	private void logout()
	{
		this.setLoginType(null);

		PbJYDataManager.getInstance().clearCurrentCid();
		ProfitCheckManager.getInstance().clearContractMap();
		PbTradeLogoutUtils.procLogout(true, false);
	}
}
