/*
 * Runs a settings screen that stores trading defaults and shows them again. The stored values are
 * order price styles, order quantities, auto-cancel times, the split count and several on/off
 * switches. initView inflates the layout, wires listeners and applies theme colours. initData then
 * reads each value from PbPreferenceEngine under the "MySettingConfig" group, fills the widgets
 * and builds the adapters that the pick-lists use. After that, each edit, toggle or list pick
 * writes its value back at once, so nothing is saved in bulk. Price styles are shown as one index
 * from 0 to 3 but stored as a mode number plus a separate "chaoyi" flag. Paired get and save
 * methods convert between the two.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.customui.Pb_toggle_layout;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Fragment that acts as its own click, toggle and radio-group listener, so the onClick and
 * onCheckedChanged overloads below tell their sources apart by view id.
 */
public class PbWPTradeSettingFragment extends PbBaseFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener {
	//委托价格风格索引
	public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;//对手价
	public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;//最新价
	public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;//挂单价
	public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;//对手价超一
	/**
	 * Shown text for each price-style index; position N must stay in step with the
	 * ORDER_PRICE_MODE_* constant whose value is N, because the callbacks index this array with
	 * the picked row.
	 */
	public static String[] OrderPriceModeNames = {"对手价","最新价","挂单价","对手价超一"};
	
	/**
	 * Inflated layout that every findViewById and theme call in this class searches; it is set in
	 * initView and must exist before initSettingViews or initThemeColors runs.
	 */
	private View rootView;
	
	private RadioGroup orderStyleGroup;//下单操作风格
	private RadioButton traditionalRadio;//传统风格单选按钮
	private RadioButton threeButtonRadio;//快捷操作三按钮风格
	
	private TextView orderPriceText;//设置默认下单委托价格
	private TextView quanpingPriceText;//设置默认全平价格
	private TextView kjfsPriceText;//设置默认快捷反手价格
	private TextView kmkmPriceText;//设置默认快捷操作快买快卖价格
	private TextView kjfsTimeText;//设置自动撤单时间
	private TextView kmkmTimeText;//设置自动撤单时间
	private TextView kmkmUnitText; //自动撤单单位（秒）

	private EditText orderCountEdit;//设置默认下单委托数量
	private EditText addNumEdit;//设置默认下单数量加数
	private TextView spareLabel;
	private TextView spareText;
	private EditText kmkmCountEdit;//设置快捷操作快买快卖数量
	private EditText chaidanNumEdit;//设置默认拆单份数

	public Pb_toggle_layout ccAddSelfToggle;// 设置持仓添加自选开关
	public Pb_toggle_layout tPlusOneToggle;// 设置T+1开关

	private ToggleButton confirmToggle;//下单、撤单确认提示
	private ToggleButton jyhbToggle;//交易回报浮动提示
	private ToggleButton spareToggle;

	/**
	 * Replaced with a new window on each price-list click, so it holds only the most recently
	 * opened list.
	 */
	private PbMoreKLinePopWindow orderPricePopWindow;
	private PbKLinePopWindowAdapter orderPriceAdapter;

	private PbCDTimePopWindow kjfsTimePopWindow;
	private PbCDTimePopWindow kmkmTimePopWindow;
	private PbKLinePopWindowAdapter kjfsTimeAdapter;
	private PbKLinePopWindowAdapter kmkmTimeAdapter;

	//快捷反手自动撤单时间选项及实际撤单时间
	public static String[] CDTimeNamesKJFS = {"3秒","5秒","10秒","15秒"};
	/**
	 * Cancel seconds saved for each row of CDTimeNamesKJFS, matched by position, so both arrays
	 * need the same length and order.
	 */
	public static int[] CDTimesKJFS = {3,5,10,15};
	//快买快卖自动撤单时间选项及实际撤单时间
	public static String[] CDTimeNamesKMKM = {"3秒","5秒","10秒","15秒","无"};
	/**
	 * Matched by position with CDTimeNamesKMKM; the last entry, 0, is the "none" choice, which the
	 * display code treats as any value of 0 or less.
	 */
	public static int[] CDTimesKMKM = {3,5,10,15,0};
	
	//快捷反手默认自动撤单时间（秒）
	public static final int DEFAULT_AUTO_CD_TIME = 10;

	/**
	 * Holds a display index from 0 to 3 (an ORDER_PRICE_MODE_* value), not the stored mode number.
	 */
	private int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;//快捷下单默认委托价格风格
	private int quanpingMode = ORDER_PRICE_MODE_DSJ_INDEX;//默认全平价格风格
	private int kjfsMode = ORDER_PRICE_MODE_DSJ_INDEX;//默认快捷反手风格
	private int kmkmMode = ORDER_PRICE_MODE_DSJ_INDEX;//默认快捷操作快买快卖风格
	/**
	 * Each chaoyi flag is overwritten both when its getter reads preferences and when its saver
	 * converts a picked index, so it mirrors whichever ran last.
	 */
	private boolean defaultOrderChaoyi = false;//默认快捷下单超一选项
	private boolean defaultQuanpingChaoyi = false;//默认全平超一选项
	private boolean defaultKjfsChaoyi = false;//默认快捷反手超一选项
	private boolean defaultKmkmChaoyi = false;//默认快捷操作快买快卖超一选项

	//下单、撤单是否需要确认提示
	private boolean confirmEnabled = true;
	//交易回报是否浮动提示
	private boolean jyhbEnabled = true;

	/**
	 * Builds the view tree once; initData, which fills values into these widgets, depends on the
	 * fields assigned here.
	 */
	@Override
	public View initView() {
		rootView = LayoutInflater.from(mActivity).inflate(
				R.layout.pb_my_trade_wp_setting_fragment, null);

		// Widgets must be looked up before theme colours are applied, because both work on
		// rootView and the listeners need the fields set.
		initSettingViews();
		initThemeColors();

		return rootView;
	}

	/*
	* 获取下单风格
	* return 0为传统下单风格1为快捷操作三按钮风格
	*  */
	private int getOrderUiStyle() {
		// Stored 0 means the traditional style and 1 means the three-button style; when nothing is
		// stored yet, the default comes from PbGlobalData instead of a constant.
		return PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"QHOrderUiStyle",
				PbGlobalData.getInstance().getDefaultQhTradeMode());
	}

	/*
	* 初始化控件并设置监听
	*/
	private void initSettingViews(){
		// Attaches listeners before initData sets any values, so programmatic setChecked and
		// setText calls made there also reach these handlers.
		confirmToggle = (ToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_wp);
		jyhbToggle = (ToggleButton) rootView.findViewById(R.id.tb_jyhbfdts_set_wp);

		confirmToggle.setOnCheckedChangeListener(this);
		jyhbToggle.setOnCheckedChangeListener(this);


		// Missing preference defaults to on, while the T+1 switch below defaults to off.
		boolean ccAddSelfChecked = PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig",
				"CCAutoSelf", true);
		ccAddSelfToggle = (Pb_toggle_layout) rootView
				.findViewById(R.id.pb_trade_setting_cc_add_self);
		ccAddSelfToggle.setChecked(ccAddSelfChecked);
		// Each switch change is persisted straight away; no field holds the value in between.
		ccAddSelfToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
			@Override
			public void onChecked(View v, boolean on) {
				PbPreferenceEngine.getInstance().saveBoolean(
						"MySettingConfig",
						"CCAutoSelf", on);
			}
		});
		// Sets the preference attributes of the guide hint; goBack later calls setGuidePrefShowed
		// on the same toggle.
		ccAddSelfToggle.setGuidePrefAttrs("hq_detail_guide",
				"pb_trade_setting_cc_add_self_new", false);

		boolean tPlusOneChecked = PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig",
				"WP_TRADE_T_PLUS_ONE", false);
		tPlusOneToggle = (Pb_toggle_layout) rootView
				.findViewById(R.id.pb_trade_setting_wp_t_plus_one);
		tPlusOneToggle.setChecked(tPlusOneChecked);
		tPlusOneToggle.setOnCheckListener(new Pb_toggle_layout.OnCheckListenrer() {
			@Override
			public void onChecked(View v, boolean on) {
				PbPreferenceEngine.getInstance().saveBoolean(
						"MySettingConfig",
						"WP_TRADE_T_PLUS_ONE", on);
			}
		});
		// Quantity field: each edit is parsed and saved as it happens, so typing "12" saves 1 and
		// then 12.
		orderCountEdit = (EditText) rootView
				.findViewById(R.id.et_my_defalut_order_count_set);
		orderCountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field saves nothing and leaves the earlier stored count in place, so
				// clearing the box does not reset the setting.
				if (s.toString().isEmpty()) {
					return;
				}
				// Only a positive result is saved; a negative result matches neither branch below
				// and is dropped without a dialog.
				int i = PbSTD.StringToInt(s.toString().trim());
				if (i > 0) {
					PbWPTradeSettingFragment.this.saveDefaultOrderCount(i);
				}
				// A zero entry shows a warning that cannot be dismissed by touching outside, and
				// either button resets the value to 1.
				if (i == 0) {
					PbAlertDialog builder = new PbAlertDialog(mActivity)
							.builder();
					builder.setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Both buttons do the same thing, so the user cannot keep 0 as
									// the count.
									PbWPTradeSettingFragment.this
											.saveDefaultOrderCount(1);
									// setText sets off afterTextChanged again with "1", which goes
									// down the positive branch and saves 1 a second time.
									orderCountEdit.setText("1");
								}
							})
							.setNegativeButton("取消", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									PbWPTradeSettingFragment.this
											.saveDefaultOrderCount(1);
									orderCountEdit.setText("1");
								}
							}).show();

				}
			}
		});

		// Step-size field that follows the same rules as the quantity field: empty is ignored,
		// positive is saved, zero is forced to 1 through a warning dialog.
		addNumEdit = (EditText) rootView
				.findViewById(R.id.et_my_defalut_order_count_add_num);
		addNumEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().isEmpty()) {
					return;
				}
				int i = PbSTD.StringToInt(s.toString().trim());
				if (i > 0) {
					PbWPTradeSettingFragment.this.saveDefaultOrderAddNum(i);
				}
				if (i == 0) {
					PbAlertDialog builder = new PbAlertDialog(mActivity)
							.builder();
					builder.setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PbWPTradeSettingFragment.this
											.saveDefaultOrderAddNum(1);
									addNumEdit.setText("1");
								}
							})
							.setNegativeButton("取消", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									PbWPTradeSettingFragment.this
											.saveDefaultOrderAddNum(1);
									addNumEdit.setText("1");
								}
							}).show();

				}
			}
		});


		orderPriceText = (TextView) rootView
				.findViewById(R.id.tv_my_default_order_price_set);
		kmkmPriceText = (TextView) rootView
				.findViewById(R.id.tv_my_default_kmkm_price);

		orderPriceText.setOnClickListener(this);

		kmkmPriceText.setOnClickListener(this);
		// Quick buy/sell quantity field, checked the same way as the order quantity: empty
		// ignored, positive saved, zero reset to 1.
		kmkmCountEdit = (EditText) rootView
				.findViewById(R.id.et_my_defalut_kmkm_count);
		kmkmCountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().isEmpty()) {
					return;
				}
				int i = PbSTD.StringToInt(s.toString().trim());
				if (i > 0) {
					PbWPTradeSettingFragment.this.saveKmkmCount(i);
				}
				if (i == 0) {
					PbAlertDialog builder = new PbAlertDialog(mActivity)
							.builder();
					builder.setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PbWPTradeSettingFragment.this
											.saveKmkmCount(1);
									kmkmCountEdit.setText("1");
								}
							})
							.setNegativeButton("取消", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									PbWPTradeSettingFragment.this
											.saveKmkmCount(1);
									kmkmCountEdit.setText("1");
								}
							}).show();

				}
			}
		});

		// The seconds text is clickable and opens the time list; the separate unit label is hidden
		// whenever the time is "none".
		kmkmTimeText = (TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
		kmkmTimeText.setOnClickListener(this);
		kmkmUnitText = (TextView) rootView.findViewById(R.id.tv_kmkm_zdcd_unit);

		// Split-count field; unlike the other numeric fields it accepts 0 and shows no warning.
		chaidanNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_chaidan_num);
		chaidanNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// There is no empty-text check here, so every change, including clearing the box,
				// saves whatever StringToInt returns for the text.
				int i = PbSTD.StringToInt(s.toString().trim());
				// Negative results are clamped to 0, so the stored split count is never below
				// zero; for example -3 saves 0.
				if (i >= 0) {
					PbWPTradeSettingFragment.this.saveDefaultChaidanNum(i);
				}else{
					PbWPTradeSettingFragment.this.saveDefaultChaidanNum(0);
				}
			}
		});
	}

	/**
	 * Highlights the chosen style with pb_color15, dims the other with pb_color17, and persists 0
	 * for traditional or 1 for three-button; ids other than these two are ignored.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_order_style_traditional) {
			//选择传统下单
			traditionalRadio.setTextColor(getResources().getColor(R.color.pb_color15));
			threeButtonRadio.setTextColor(getResources().getColor(R.color.pb_color17));
			saveOrderUiStyle(0);
		} else if (checkedId == R.id.rb_order_style_three_button) {
			//选择快捷操作三按钮下单
			threeButtonRadio.setTextColor(getResources().getColor(R.color.pb_color15));
			traditionalRadio.setTextColor(getResources().getColor(R.color.pb_color17));
			saveOrderUiStyle(1);
		}
	}


	/*
	* 初始化数据
	*/

	@Override
	public void initData() {
		// Must run after initView, because it writes into widgets whose listeners are already
		// attached and builds the adapters that the click handlers pass to the pop-up lists.
		super.initData();
		// Both switches default to on when no value is stored.
		confirmEnabled = PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig",
				"Is XDCDFS_Set_WP", true);
		// Because the listener is already attached, a stored false that unchecks the toggle
		// reaches onCheckedChanged and opens its warning dialog, just like a user tap.
		confirmToggle.setChecked(confirmEnabled);
		jyhbEnabled = PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig",
				"Is_JYHB_FDTS_Set_WP", true);
		jyhbToggle.setChecked(jyhbEnabled);

		// setText sets off the watcher, which writes the same positive value back to preferences;
		// for example a stored 5 is saved as 5 again.
		orderCountEdit.setText(String.valueOf(getDefaultOrderCount()));
		// Puts the cursor after the last digit so that typing adds to the shown number.
		orderCountEdit.setSelection(orderCountEdit.getText().toString()
				.length());
		addNumEdit.setText(String.valueOf(getDefaultOrderAddNum()));
		addNumEdit.setSelection(addNumEdit.getText().toString().length());

		orderPriceMode = getDefaultOrderMode();
		// The getter returns an index from 0 to 3, which picks the label directly.
		orderPriceText.setText(OrderPriceModeNames[orderPriceMode]);

		kmkmMode = getKmkmMode();
		kmkmPriceText.setText(OrderPriceModeNames[kmkmMode]);

		kmkmCountEdit.setText(String.valueOf(getKmkmCount()));
		kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString()
				.length());

		//快买快卖自动撤单时间
		int kmkMCDTime = getKmkmZdcdTime();
		// Stored 0, the "none" choice, or any lower value shows "无" and hides the seconds unit;
		// for example 10 shows "10" with the unit visible.
		if(kmkMCDTime <=0){
			kmkmTimeText.setText("无");
			kmkmUnitText.setVisibility(View.INVISIBLE);
		}else{
			kmkmTimeText.setText(String.valueOf(kmkMCDTime));
			kmkmUnitText.setVisibility(View.VISIBLE);
		}
		//初始化默认拆单份数
		chaidanNumEdit.setText(String.valueOf(getDefaultChaidanNum()));
		chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

		// The adapters are built here, not in initView, so a pick-list opened before initData
		// would have no content.
		orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity,
				OrderPriceModeNames);
		//自动撤单时间下拉列表Adapter
		kjfsTimeAdapter = new PbKLinePopWindowAdapter(mActivity,
				CDTimeNamesKJFS);
		kmkmTimeAdapter = new PbKLinePopWindowAdapter(mActivity,
				CDTimeNamesKMKM);
	}

	/**
	 * Sends each tapped row to the matching pop-up list, together with the callback that stores
	 * that row's choice.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_my_default_order_price_set) {
			showOrderPricePopWindow(orderPriceText, orderPriceCallback);
		} else if (id == R.id.tv_my_default_quanping_price) {
			showOrderPricePopWindow(quanpingPriceText, quanpingCallback);
		} else if (id == R.id.tv_my_default_kjfs_price) {
			showOrderPricePopWindow(kjfsPriceText, kjfsCallback);
		} else if (id == R.id.tv_my_default_kmkm_price) {
			showOrderPricePopWindow(kmkmPriceText, kmkmCallback);
		} else if (id == R.id.tv_my_kjfs_zdcd_time) {
			showKjfsTimePopWindow(kjfsTimeText, kjfsTimeCallback);
		} else if (id == R.id.tv_my_kmkm_zdcd_time) {
			showKmkmTimePopWindow(kmkmTimeText, kmkmTimeCallback);
		}
	}

	/*
	* 默认委托价格风格
	*/
	public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {

		// state is the picked row, which equals the ORDER_PRICE_MODE_* index because the adapter
		// lists OrderPriceModeNames in order.
		@Override
		public void popwindowdo(int state) {
			orderPriceText.setText(OrderPriceModeNames[state]);
			// The field is updated before saving because saveDefaultOrderMode is passed the field,
			// not state.
			PbWPTradeSettingFragment.this.orderPriceMode = state;
			PbWPTradeSettingFragment.this.saveDefaultOrderMode(orderPriceMode);
		}
	};



	/**
	 * 默认全平方式
	 */
	public PbMoreKLinePopWindow.PopWindowCallBack quanpingCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		// Same flow as the order-price callback, but it writes the close-all label, field and
		// preferences.
		@Override
		public void popwindowdo(int state) {
			quanpingPriceText.setText(OrderPriceModeNames[state]);
			PbWPTradeSettingFragment.this.quanpingMode = state;
			PbWPTradeSettingFragment.this.saveQuanpingMode(quanpingMode);
		}
	};

	/**
	 * 默认快捷反手方式
	 */

	public PbMoreKLinePopWindow.PopWindowCallBack kjfsCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		// Same flow for the reverse-position price style and its own preference keys.
		@Override
		public void popwindowdo(int state) {
			kjfsPriceText.setText(OrderPriceModeNames[state]);
			PbWPTradeSettingFragment.this.kjfsMode = state;
			PbWPTradeSettingFragment.this.saveKjfsMode(kjfsMode);
		}
	};

	/**
	 * 默认快买快卖方式
	 */

	public PbMoreKLinePopWindow.PopWindowCallBack kmkmCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		// Same flow for the quick buy/sell price style; saveKmkmMode splits the index into mode
		// and flag.
		@Override
		public void popwindowdo(int state) {
			kmkmPriceText.setText(OrderPriceModeNames[state]);
			PbWPTradeSettingFragment.this.kmkmMode = state;
			PbWPTradeSettingFragment.this.saveKmkmMode(kmkmMode);
		}
	};

	/**
	 * 快捷反手模式下设置自动撤单时间
	 */

	public PbMoreKLinePopWindow.PopWindowCallBack kjfsTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		@Override
		public void popwindowdo(int state) {
			// Ignores any row outside the CDTimesKJFS range, so an out-of-range pick neither
			// changes the label nor saves.
			if (state >= 0 && state < CDTimesKJFS.length) {
				String unit = PbSTD.IntToString(CDTimesKJFS[state]);
				// None of the current KJFS entries are 0 or below, but a non-positive value would
				// still display as "无".
				if (CDTimesKJFS[state] <=0) {
					unit = "无";
				}
				kjfsTimeText.setText(unit);
				PbWPTradeSettingFragment.this.saveKjfsZdcdTime(CDTimesKJFS[state]);
			}
		}
	};

	/**
	 * 快买快卖设置自动撤单时间
	 */

	public PbMoreKLinePopWindow.PopWindowCallBack kmkmTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
		@Override
		public void popwindowdo(int state) {
			// Guards the index the same way; row 4 maps to 0 seconds, which is the "none" entry.
			if (state >= 0 && state < CDTimesKMKM.length) {
				String unit = PbSTD.IntToString(CDTimesKMKM[state]);
				// Example: row 4 gives 0, so the label becomes "无" and the unit is hidden; row 2
				// gives 10, so the label shows "10" and the unit appears.
				if (CDTimesKMKM[state] <= 0) {
					kmkmUnitText.setVisibility(View.INVISIBLE);
					unit = "无";
				} else {
					kmkmUnitText.setVisibility(View.VISIBLE);
				}
				kmkmTimeText.setText(unit);
				// Saves the seconds value from the array, not the row index, so 0 is stored for
				// "none".
				PbWPTradeSettingFragment.this.saveKmkmZdcdTime(CDTimesKMKM[state]);
			}
		}
	};

	/*
	* 保存快捷反手自动撤单时间
	* */
	private void saveKjfsZdcdTime(int zdcdTime) {
		// Stores the raw seconds value, where 0 or less means no automatic cancel.
		PbPreferenceEngine.getInstance().saveInt(
				"MySettingConfig",
				"KJFS_ZDCD_TIME_QH", zdcdTime);
	}

	/*
	* 获取快捷反手自动撤单时间
	* */
	private int getKjfsZdcdTime() {
		// Falls back to DEFAULT_AUTO_CD_TIME, 10 seconds, when no value is stored.
		return PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"KJFS_ZDCD_TIME_QH", DEFAULT_AUTO_CD_TIME);
	}
	/*
	 * 获取默认设置里的委托价格
	 */

	private int getDefaultOrderMode() {
		// Rebuilds the display index from two preferences: mode 0 with the flag set gives index 3,
		// mode 0 without it gives 0, and modes 1 and 2 give indexes 1 and 2.
		int mode = PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"DefaultOrderMode_WP",
				ORDER_PRICE_MODE_DSJ_INDEX);
		defaultOrderChaoyi = PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig",
				"DefaultOrderMode_CHAOYI_WP", false);
		int price_mode = ORDER_PRICE_MODE_DSJ_INDEX;
		// The flag matters only for mode 0; for modes 1 and 2 it is read but ignored.
		switch (mode) {
			case 0:
				if (defaultOrderChaoyi) {
					price_mode = ORDER_PRICE_MODE_DSJCY_INDEX;
				} else {
					price_mode = ORDER_PRICE_MODE_DSJ_INDEX;
				}

				break;
			case 1:
				price_mode = ORDER_PRICE_MODE_ZXJ_INDEX;
				break;
			case 2:
				price_mode = ORDER_PRICE_MODE_GDJ_INDEX;
				break;
			// Any other stored mode, for example 5, falls back to index 0.
			default:
				break;
		}
		return price_mode;
	}

	/**
	 * 保存默认委托价格风格
	 */

	private void saveDefaultOrderMode(int orderMode) {
		// Reverses getDefaultOrderMode. Index 3 is saved as mode 0 with the flag true, and index 0
		// as mode 0 with the flag false. An index outside 0 to 3 keeps mode 0 and leaves the flag
		// at its previous value.
		int mode = 0;
		if (orderMode == ORDER_PRICE_MODE_DSJCY_INDEX) {
			defaultOrderChaoyi = true;
			mode = 0;
		} else if (orderMode == ORDER_PRICE_MODE_DSJ_INDEX) {
			defaultOrderChaoyi = false;
			mode = 0;

		} else if (orderMode == ORDER_PRICE_MODE_ZXJ_INDEX) {
			defaultOrderChaoyi = false;
			mode = 1;
		} else if (orderMode == ORDER_PRICE_MODE_GDJ_INDEX) {
			defaultOrderChaoyi = false;
			mode = 2;
		}
		// The mode and the flag are written as two separate keys, and the getter needs both to
		// tell index 0 from index 3.
		PbPreferenceEngine.getInstance().saveInt(
				"MySettingConfig",
				"DefaultOrderMode_WP", mode);
		PbPreferenceEngine.getInstance().saveBoolean(
				"MySettingConfig",
				"DefaultOrderMode_CHAOYI_WP",
				defaultOrderChaoyi);

	}
	/*
	 * 保存默认全平价格风格
	 */
	private void saveQuanpingMode(int orderMode) {
		// Same index-to-pair conversion as saveDefaultOrderMode, written under the close-all keys
		// and the defaultQuanpingChaoyi flag.
		int mode = 0;
		if (orderMode == ORDER_PRICE_MODE_DSJCY_INDEX) {
			defaultQuanpingChaoyi = true;
			mode = 0;
		} else if (orderMode == ORDER_PRICE_MODE_DSJ_INDEX) {
			defaultQuanpingChaoyi = false;
			mode = 0;

		} else if (orderMode == ORDER_PRICE_MODE_ZXJ_INDEX) {
			defaultQuanpingChaoyi = false;
			mode = 1;
		} else if (orderMode == ORDER_PRICE_MODE_GDJ_INDEX) {
			defaultQuanpingChaoyi = false;
			mode = 2;
		}
		PbPreferenceEngine.getInstance().saveInt(
				"MySettingConfig",
				"DefaultQuanPingMode_QH", mode);
		PbPreferenceEngine.getInstance().saveBoolean(
				"MySettingConfig",
				"DefaultQuanPingMode_CHAOYI_QH",
				defaultQuanpingChaoyi);

	}
	/*
	 * 获取默认全平价格风格
	 */
	private int getQuanpingMode() {
		// Reverses saveQuanpingMode using the same two keys; unknown modes give index 0.
		int mode = PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"DefaultQuanPingMode_QH",
				ORDER_PRICE_MODE_DSJ_INDEX);
		defaultQuanpingChaoyi = PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig",
				"DefaultQuanPingMode_CHAOYI_QH", false);
		int price_mode = ORDER_PRICE_MODE_DSJ_INDEX;
		switch (mode) {
			case 0:
				if (defaultQuanpingChaoyi) {
					price_mode = ORDER_PRICE_MODE_DSJCY_INDEX;
				} else {
					price_mode = ORDER_PRICE_MODE_DSJ_INDEX;
				}

				break;
			case 1:
				price_mode = ORDER_PRICE_MODE_ZXJ_INDEX;
				break;
			case 2:
				price_mode = ORDER_PRICE_MODE_GDJ_INDEX;
				break;
			default:
				break;
		}
		return price_mode;
	}

	/**
	 * 保存快捷反手默认委托价格风格
	 */

	private void saveKjfsMode(int orderMode) {
		// Converts a reverse-position index into mode and flag in the same way; for example index
		// 2 saves mode 2 with the flag false.
		int mode = 0;
		if (orderMode == ORDER_PRICE_MODE_DSJCY_INDEX) {
			defaultKjfsChaoyi = true;
			mode = 0;
		} else if (orderMode == ORDER_PRICE_MODE_DSJ_INDEX) {
			defaultKjfsChaoyi = false;
			mode = 0;

		} else if (orderMode == ORDER_PRICE_MODE_ZXJ_INDEX) {
			defaultKjfsChaoyi = false;
			mode = 1;
		} else if (orderMode == ORDER_PRICE_MODE_GDJ_INDEX) {
			defaultKjfsChaoyi = false;
			mode = 2;
		}
		PbPreferenceEngine.getInstance().saveInt(
				"MySettingConfig",
				"DefaultKJFSMode_QH", mode);
		PbPreferenceEngine.getInstance().saveBoolean(
				"MySettingConfig",
				"DefaultKJFSMode_CHAOYI_QH", defaultKjfsChaoyi);

	}

	/*
	 *获取默认快捷反手委托价格风格
	 */
	private int getKjfsMode() {
		// Reads the reverse-position pair back into an index, and also refreshes
		// defaultKjfsChaoyi.
		int mode = PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"DefaultKJFSMode_QH",
				ORDER_PRICE_MODE_DSJ_INDEX);
		defaultKjfsChaoyi = PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig",
				"DefaultKJFSMode_CHAOYI_QH", false);
		int price_mode = ORDER_PRICE_MODE_DSJ_INDEX;
		switch (mode) {
			case 0:
				if (defaultKjfsChaoyi) {
					price_mode = ORDER_PRICE_MODE_DSJCY_INDEX;
				} else {
					price_mode = ORDER_PRICE_MODE_DSJ_INDEX;
				}

				break;
			case 1:
				price_mode = ORDER_PRICE_MODE_ZXJ_INDEX;
				break;
			case 2:
				price_mode = ORDER_PRICE_MODE_GDJ_INDEX;
				break;
			default:
				break;
		}
		return price_mode;
	}

	/*
	 * 获取快捷操作快买快卖委托价格风格
	 */
	private int getKmkmMode() {
		// Reads the quick buy/sell mode and flag; stored mode 0 with the flag true gives index 3,
		// "对手价超一".
		int mode = PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"DefaultKMKMMode_WP",
				ORDER_PRICE_MODE_DSJ_INDEX);
		defaultKmkmChaoyi = PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig",
				"DefaultKMKMMode_CHAOYI_WP", false);
		int price_mode = ORDER_PRICE_MODE_DSJ_INDEX;
		switch (mode) {
			case 0:
				if (defaultKmkmChaoyi) {
					price_mode = ORDER_PRICE_MODE_DSJCY_INDEX;
				} else {
					price_mode = ORDER_PRICE_MODE_DSJ_INDEX;
				}

				break;
			case 1:
				price_mode = ORDER_PRICE_MODE_ZXJ_INDEX;
				break;
			case 2:
				price_mode = ORDER_PRICE_MODE_GDJ_INDEX;
				break;
			default:
				break;
		}
		return price_mode;
	}
	//保存快捷操作快买快卖委托风格
	private void saveKmkmMode(int orderMode) {
		// Splits a quick buy/sell index into the mode and flag keys that getKmkmMode reads.
		int mode = 0;
		if (orderMode == ORDER_PRICE_MODE_DSJCY_INDEX) {
			defaultKmkmChaoyi = true;
			mode = 0;
		} else if (orderMode == ORDER_PRICE_MODE_DSJ_INDEX) {
			defaultKmkmChaoyi = false;
			mode = 0;

		} else if (orderMode == ORDER_PRICE_MODE_ZXJ_INDEX) {
			defaultKmkmChaoyi = false;
			mode = 1;
		} else if (orderMode == ORDER_PRICE_MODE_GDJ_INDEX) {
			defaultKmkmChaoyi = false;
			mode = 2;
		}
		PbPreferenceEngine.getInstance().saveInt(
				"MySettingConfig",
				"DefaultKMKMMode_WP", mode);
		PbPreferenceEngine.getInstance().saveBoolean(
				"MySettingConfig", "DefaultKMKMMode_CHAOYI_WP",
				defaultKmkmChaoyi);

	}
	/*
	 *获取默认下单数量
	 */
	private int getDefaultOrderCount() {
		// Defaults to 1 when nothing is stored, so the field never starts at the zero value that
		// triggers the warning.
		return PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"DefaultOrderCount_WP", 1);
	}
	/*
	 *保存默认下单数量
	 */
	private void saveDefaultOrderCount(int count) {
		// Called only with values the watcher has already checked to be positive, or with 1 after
		// the zero warning.
		PbPreferenceEngine.getInstance().saveInt(
				"MySettingConfig",
				"DefaultOrderCount_WP", count);
	}
	/*
	 * 获取默认下单数量加数
	 */

	private int getDefaultOrderAddNum() {
		// Defaults to 1, matching the value forced after a zero entry.
		return PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"DefaultOrderCount_AddNum_WP", 1);
	}

	/**
	 * 保存默认下单数量加数
	 */
	private void saveDefaultOrderAddNum(int count) {
		PbPreferenceEngine.getInstance().saveInt(
				"MySettingConfig",
				"DefaultOrderCount_AddNum_WP", count);
	}

	/*
	 * 获取快捷操作界面快买快卖数量
	 */
	private int getKmkmCount() {
		// Defaults to 1 when no quick buy/sell quantity is stored.
		return PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"Default_KMKM_NUM_WP", 1);

	}

	/*
	 *保存快捷操作界面快买快卖数量
	 */
	private void saveKmkmCount(int count) {
		PbPreferenceEngine.getInstance().saveInt(
				"MySettingConfig",
				"Default_KMKM_NUM_WP", count);
	}

	/*
	 *获取快捷操作界面快买快卖自动撤单时间
	 */
	private int getKmkmZdcdTime() {
		// Uses a literal 10 as the default instead of DEFAULT_AUTO_CD_TIME, though the value is
		// the same.
		return PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"KMKM_ZDCD_TIME_WP", 10);
	}

	/*
	* 保存快捷操作界面快买快卖自动撤单时间
	*/
	private void saveKmkmZdcdTime(int zdcdTime) {
		// Writes the seconds value first, then calls PbQuickTradeDialog, so that call comes after
		// the new value is stored.
		PbPreferenceEngine.getInstance().saveInt(
				"MySettingConfig",
				"KMKM_ZDCD_TIME_WP", zdcdTime);
		//调用静态方法以更新设置
		PbQuickTradeDialog.initZDCDTimeConfig();
	}

	/*
	* 保存默认拆单份数配置
	* */
	private void saveDefaultChaidanNum(int count) {
		// Receives values already clamped by the watcher to 0 or more.
		PbPreferenceEngine.getInstance().saveInt(
				"MySettingConfig",
				"DEFAULT_CHAIDAN_NUM_WP", count);
	}

	/*
	* 取默认拆单份数配置
	* */
	private int getDefaultChaidanNum() {
		// Defaults to 0 when nothing is stored, and initData shows that value in the split-count
		// field.
		return PbPreferenceEngine.getInstance().getInt(
				"MySettingConfig",
				"DEFAULT_CHAIDAN_NUM_WP", 0);
	}
	/*
	 * 保存下单风格配置
	 */
	private void saveOrderUiStyle(int index) {
		// Stores 0 or 1 under the same key that getOrderUiStyle reads.
		PbPreferenceEngine.getInstance().saveInt(
				"MySettingConfig",
				"QHOrderUiStyle", index);
	}

	/*
	 * 根据下单风格配置初始化单选按钮状态
	 */
	private void initOrderStyle() {
		// Checks the radio that matches the stored style and colours both; a stored value other
		// than 0 or 1 leaves both radios unchanged.
		int style = getOrderUiStyle();
		if (style == 0) {
			traditionalRadio.setChecked(true);
			traditionalRadio.setTextColor(getResources().getColor(R.color.pb_color15));
			threeButtonRadio.setTextColor(getResources().getColor(R.color.pb_color17));
		} else if (style == 1) {
			threeButtonRadio.setChecked(true);
			threeButtonRadio.setTextColor(getResources().getColor(R.color.pb_color15));
			traditionalRadio.setTextColor(getResources().getColor(R.color.pb_color17));
		}
	}

	/**
	 * Marks the T+1-neighbouring guide hint on the add-to-watchlist toggle as shown, and skips
	 * this when the toggle was never created.
	 */
	public void goBack() {
		if (this.ccAddSelfToggle != null) {
			this.ccAddSelfToggle.setGuidePrefShowed();
		}
	}

	/*
	* 委托价格弹出列表
	*/
	private void showOrderPricePopWindow(View mAnchorView,
				   PbMoreKLinePopWindow.PopWindowCallBack callback) {
		// Opens a new price list anchored to the tapped text; the shared orderPriceAdapter must
		// already exist from initData.
		orderPricePopWindow = new PbMoreKLinePopWindow(mActivity,
				mAnchorView, false);
		orderPricePopWindow.setContent(orderPriceAdapter);
		orderPricePopWindow.setPopWindowCallback(callback);
	}

	/**
	 *  快捷反手自动撤单时间列表弹框
	 */
	private void showKjfsTimePopWindow(View mAnchorView,
				   PbMoreKLinePopWindow.PopWindowCallBack callback) {
		// Builds a new time list on each tap with the KJFS names and shows it at once.
		kjfsTimePopWindow = new PbCDTimePopWindow(mActivity,
				mAnchorView, false);
		kjfsTimePopWindow.setContent(kjfsTimeAdapter);
		kjfsTimePopWindow.setPopWindowCallback(callback);
		kjfsTimePopWindow.showPop(true);
	}
	/**
	 *  快买快卖自动撤单时间列表弹框
	 */
	private void showKmkmTimePopWindow(View mAnchorView,
				   PbMoreKLinePopWindow.PopWindowCallBack callback) {
		// Same as the KJFS list, but uses the KMKM adapter, which has the extra "none" row.
		kmkmTimePopWindow = new PbCDTimePopWindow(mActivity,
				mAnchorView, false);
		kmkmTimePopWindow.setContent(kmkmTimeAdapter);
		kmkmTimePopWindow.setPopWindowCallback(callback);
		kmkmTimePopWindow.showPop(true);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Tells the two switches apart by id; any other button is ignored.
		int bid = buttonView.getId();
		if(bid == R.id.tb_xd_cd_fs_confirm_set_wp){
			//确认下单撤单
			if (isChecked) {
				//开启确认提示
				confirmEnabled = true;
				// Switching on saves true straight away and passes the new state to
				// PbLocalDataAccess; no confirmation is needed.
				PbPreferenceEngine.getInstance().saveBoolean(
						"MySettingConfig",
						"Is XDCDFS_Set_WP", true);
				PbLocalDataAccess.getInstance().setWPTradeConfirm(confirmEnabled);

			} else {
				//关闭确认提示
				PbAlertDialog dialog = new PbAlertDialog(mActivity).builder();
				// Switching off does not save yet: the toggle shows off while the dialog is open,
				// and the stored value stays true until the user confirms.
				dialog.setTitle("警告")
						.setMsg("关闭此功能后，下单、撤单将没有确认提示，请谨慎使用")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Only this branch stores false and passes it to
								// PbLocalDataAccess.
								confirmEnabled = false;
								PbPreferenceEngine
										.getInstance()
										.saveBoolean(
												"MySettingConfig",
												"Is XDCDFS_Set_WP",
												false);
								PbLocalDataAccess.getInstance().setWPTradeConfirm(confirmEnabled);
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Re-checking the toggle re-enters onCheckedChanged with true,
								// which saves true again and restores the shown state.
								confirmToggle.setChecked(true);
							}
						}).show();

			}
		}else if(bid == R.id.tb_jyhbfdts_set_wp){
			// The report-popup switch is only persisted; unlike the confirm switch, no
			// PbLocalDataAccess call is made here.
			if (isChecked) {
				//开启提示
				jyhbEnabled = true;
				PbPreferenceEngine.getInstance().saveBoolean(
						"MySettingConfig",
						"Is_JYHB_FDTS_Set_WP", true);
			} else {
				//关闭浮动提示
				PbAlertDialog dialog = new PbAlertDialog(mActivity).builder();
				// As with the confirm switch, the value stays true until the user confirms the
				// warning.
				dialog.setTitle("警告")
						.setMsg("交易回报将没有浮动提示，请谨慎使用")
						.setCancelable(false).setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Stores false only after the user confirms.
								jyhbEnabled = false;
								PbPreferenceEngine
										.getInstance()
										.saveBoolean(
												"MySettingConfig",
												"Is_JYHB_FDTS_Set_WP",
												false);
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Cancelling re-checks the toggle, which runs the on branch and
								// saves true again.
								jyhbToggle.setChecked(true);
							}
						}).show();
			}

		}
	}

	/**
	 * Applies theme colours by view id. Row backgrounds get c_4_15, row labels c_1_6, value fields
	 * c_1_7 and divider lines c_4_14.
	 */
	private void initThemeColors() {
		/**
		 * 分割线
		 */
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_list_up, "c_4_14");
		// Each settings row follows the same steps: background colour, then label colour, then the
		// divider line below it.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_xdfg,
				"c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_xdfg,
				"c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_xdfg,
				"c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_confirm,
				"c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_confirm,
				"c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_comfirm,
				"c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_zdjc,
				"c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_zdjc,
				"c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_zdjc,
				"c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_jyhb,
				"c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_jyhb,
				"c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_jyhb,
				"c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_cc_add_self,
				"c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_wp_t_plus_one,
				"c_4_14");

		// 下单功能
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_qh_xd,
				"c_4_14");

		// 默认下单手数
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.rl_qh_default_order_num, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_qh_default_order_num, "c_1_6");
		// The editable value gets the value colour c_1_7 so it stands apart from its c_1_6 label.
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set,
				"c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_default_order_num, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.rl_qh_order_add_num, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_qh_order_add_num, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num,
				"c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_order_add_num, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.rl_qh_default_order_price, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_qh_default_order_price, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set,
				"c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_default_order_price, "c_4_14");


		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_price_up, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.rl_qh_quanping_price, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_qh_quanping_price_field, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price,
				"c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_quanping_price, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.rl_qh_fanshou_price, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_qh_fanshou_price_field, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price,
				"c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_fanshou_price, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.rl_qh_kmkm_price, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_qh_kmkm_price_field, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price,
				"c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_kmkm_price, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.rl_qh_kmkm_num, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_qh_kmkm_num_field, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_kmkm_count,
				"c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_kmkm_num, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_time_up, "c_4_14");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.rl_qh_fanshou_cdtime, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_qh_fanshou_cdtime_field, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time,
				"c_1_7");
		// The seconds unit label gets the same colour as the time value next to it.
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_fanshou_zdcd_unit,
				"c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_fanshou_cdtime, "c_4_14");


		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.rl_qh_kmkm_cdtime, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_qh_kmkm_cdtime_field, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time,
				"c_1_7");

		// Colouring the unit does not change its visibility, which initData and kmkmTimeCallback
		// set from the stored time.
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_kmkm_zdcd_unit,
				"c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_kmkm_cdtime, "c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.rl_qh_cd_num, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,
				R.id.tv_qh_cd_num, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_chaidan_num,
				"c_1_7");

		// The split-count divider ends the themed rows; views not listed here keep their layout
		// colours.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,
				R.id.line_qh_cd_num, "c_4_14");
	}
}
