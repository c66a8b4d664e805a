/*
 * Shows a scrollable table of options filtered by a condition that is kept as a pipe-separated
 * string in app preferences, and keeps a live quote subscription for its rows. On each resume,
 * readDetailScreen rebuilds filterCondition and the underlyings in contractList. loadData then
 * queries options for every underlying on an io thread, and onDataLoaded installs the result and a
 * new adapter on the main thread before subscribing. Quote pushes come in through
 * onHQQuotationPushResult and redraw only visible rows once dataLoaded is set; dragging the list
 * drops the subscription and stopping restores it. The adapter, push handling, subscription and
 * long-click menu all index the shared stockRecords list.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbCustomQHOptionListAdapter;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.pbmobile.selfstock.view.PbContractMenuWindow;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbOptionFilterCondition;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.minidev.json.JSONObject;

/**
 * Acts as its own click listener, quote listener and horizontal-scroll listener.
 * onHQQuotationPushResult is the only quote callback that updates rows, and the onScrollTo*
 * callbacks drive the edge arrows.
 */
public class PbNewQQSaiXuanActivity extends PbBaseActivity
		implements View.OnClickListener, PbHQListener,PbObserverCHScrollView.ScrollViewListener {
	
	public static final String TAG = "PbQHQQSaiXuanActivity";
	private TextView titleText;
	private ImageView backButton, updateButton;
	private View titleBarView;
	private PbContractMenuWindow contractMenuWindow;
	private PbTListView listView;
	private View headView;// 表头
	private TextView conditionText;

	private ArrayList<PbCodeInfo> contractList;
	private PbCustomQHOptionListAdapter adapter;
	/**
	 * Holds the last HQSubscribe return code in its single slot; subscribeQuotes logs a negative
	 * value.
	 */
	private int[] subscribeResult;
	/**
	 * One object is reused for every long-click: onItemLongClick overwrites its fields, the menu
	 * window receives it, and refreshVisibleItems matches rows against it.
	 */
	private PbCodeInfo clickedContract;
	/**
	 * Records in adapter order. onDataLoaded replaces the whole list rather than refilling it, so
	 * code still holding the old list keeps seeing the old rows.
	 */
	private ArrayList<PbStockRecord> stockRecords;
	/**
	 * Rebuilt by readDetailScreen on every resume. The queries overwrite its ContractID and
	 * MarketID for each underlying, so after a load it holds the last underlying's values.
	 */
	private PbOptionFilterCondition filterCondition;
	private boolean dataLoaded = false;//保证数据处理的先后顺序，防止数据没有初始化时处理推送数据
	private MyTask refreshTask;
	private ExecutorService executorService = PbPublicExecutorServices.getPubService();
	/**
	 * Tracked by the list's scroll listener for refreshVisibleItems. lastVisiblePosition starts at
	 * 20 so that a redraw before any scroll still covers the first rows.
	 */
	private int firstVisiblePosition = 0;
	private int lastVisiblePosition = 20;
	private ImageView rightArrow,leftArrow;//横向滚动指示箭头
	private PbCHScrollView headerScrollView;
	private ImageView fontSwitchButton;

	private boolean loadingFlag = false;
	/**
	 * Set by loadData and disposed in onPause, so a query that finishes after the screen leaves
	 * the front is not delivered to onDataLoaded.
	 */
	private Disposable loadDisposable;

	/**
	 * Pull-to-refresh does not query anything new: it waits one second off the main thread, then
	 * closes the refresh header and redraws the current rows.
	 */
	private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// 模拟耗时操作(1000ms)刷新数据
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
			}.execute();
		}
	};

	/**
	 * Width of each right-hand column: two ninths of the screen, or three ninths in big-font mode.
	 * For example, 1080 px gives 240 or 360; multiplying before dividing keeps the integer
	 * rounding to a single step.
	 */
	public int getRightHeadItemsWidth(int screenWidth) {
		if (PbGlobalData.getInstance().isHQListBigFont()) {
			return (screenWidth * 3) / 9;
		}
		return (screenWidth * 2) / 9;
	}

	private void initViewColors() {
		// Applies theme colors by color id to the background, title and header views; it must run
		// after initHeadAndList has set headView.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.ll_rechao_view,"c_4_3");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.incl_head_titlebar,"c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rl_current,"c_4_3");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_current, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_up,"c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.line_bottom,"c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.headOfOptionList, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1, "c_1_7");
		// Header columns item2 to item19 are looked up by generated resource name: i runs 1 to 18,
		// so the format yields 2 to 19, and item1 is colored just above.
		for (int i = 1; i < 19; i++) {
			String headItemIdName = String.format("item%d", i + 1);
			TextView headItem = (TextView) headView.findViewById(
					getResources().getIdentifier(headItemIdName, "id", getPackageName()));
			headItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		}
	}

	/**
	 * Query variant built on AsyncTask. It clears and refills the shared stockRecords list in
	 * place on a background thread. Then, on the main thread, it subscribes when rows exist, hands
	 * the list to the existing adapter and sets dataLoaded. It needs adapter, contractList and
	 * filterCondition to be set first.
	 */
	public class MyTask extends AsyncTask<PbOptionFilterCondition, Void, String> {

		private MyTask() {
		}

		@Override
		protected void onPreExecute() {
			// Creates the list on first use so that doInBackground has a list to clear.
			if (null == stockRecords) {
				stockRecords = new ArrayList<PbStockRecord>();
			}

		}

		@Override
		protected String doInBackground(PbOptionFilterCondition... params) {
			stockRecords.clear();
				for (int i = 0; i < contractList.size(); i++) {
					PbCodeInfo BDInfo = contractList.get(i);
					filterCondition.ContractID = BDInfo.ContractID;
					filterCondition.MarketID = BDInfo.MarketID;
					ArrayList<PbStockRecord> temp = PbHQDataManager.getInstance()
							.getOptionListWithHQ(filterCondition);
					stockRecords.addAll(temp);
				}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (stockRecords.size() == 0) {
				Toast.makeText(PbNewQQSaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
			} else {
				subscribeQuotes();
			}
			adapter.setDatas(stockRecords);
			adapter.notifyDataSetChanged();
			dataLoaded = true;
		}

	}

	private void refreshItemView(int index) {
		synchronized (this) {
			// The child index adds one for the list's leading row and subtracts the first visible
			// position; for example, record 5 with first visible position 3 is child 3. getView
			// rebinds that existing row view in place, and the lock on the activity keeps such
			// redraws from overlapping.
			View item_view = listView.getChildAt(index + 1 - listView.getFirstVisiblePosition());
			adapter.getView(index, item_view, listView);
		}
	}

	/**
	 * Shows the back button and the title, and routes the back and update buttons to onClick.
	 */
	private void initTitleBar() {
		titleBarView = findViewById(R.id.incl_head_titlebar);

		titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);

		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getText(R.string.IDS_qiquansaixuan));
		conditionText = (TextView) findViewById(R.id.tv_current);

		updateButton = (ImageView) findViewById(R.id.btn_update);
		updateButton.setOnClickListener(this);
	}

	private void initHeadAndList() {
		// 横向滚动条
		headerScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView1);
		// 获取表头
		headView = findViewById(R.id.hv_head);

		DisplayMetrics dm = PbViewTools.getScreenSize(this);
		int screenWidth = dm.widthPixels;

		// The first column is fixed at two ninths of the screen whatever the font size. The font
		// switch cell takes one ninth and the remaining columns use getRightHeadItemsWidth.
		View idItem = (View) findViewById(R.id.item1);
		ViewGroup.LayoutParams p = idItem.getLayoutParams();
		p.width = (screenWidth * 2) / 9;
		idItem.setLayoutParams(p);

		setHeadWidth((screenWidth * 1) / 9);
		adjustHeadItemWidths();
		leftArrow = (ImageView) findViewById(R.id.pb_qq_market_left_arrow);
		rightArrow  = (ImageView) findViewById(R.id.pb_qq_market_right_arrow);
		// The initial arrow state matches a header scrolled to its left edge; the onScrollTo*
		// callbacks change it later.
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
		
		// The scroll listener is attached only once, when the list view is first looked up.
		if(null == listView){
			listView = (PbTListView)findViewById(R.id.hotoption_listView1);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
		         public void onScroll(AbsListView view,
				           int firstVisibleItem, int visibleItemCount,
				           int totalItemCount) {
					 	// These are list positions, so they include any header rows. The last one
					 	// is clamped to the final index; for example, first 40 with 10 visible and
					 	// 45 in total gives 44 instead of 50.
					 	firstVisiblePosition = firstVisibleItem;
					 	lastVisiblePosition = firstVisibleItem + visibleItemCount;
					    if (lastVisiblePosition >= totalItemCount) {
					    	lastVisiblePosition = totalItemCount - 1;
					    }
		         }

				@Override
		         public void onScrollStateChanged(AbsListView view, int scrollState) {
					 switch (scrollState) {
					 // Quotes are subscribed again when scrolling stops and dropped while a finger
					 // drags the list. A fling has no case here, so it leaves the subscription as
					 // it was.
					 case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					   //滑动结束
					   subscribeQuotes();
					   break;
					 case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					   unsubscribeQuotes();
					   break;
					 }
				}
			});
		}
		// 添加头滚动事件
		listView.setonRefreshListener(refreshListener);
		addHScrollView(headerScrollView);
		
	}

	/**
	 * Reapplies the font mode on resume when the global setting no longer matches the adapter.
	 * Before the first load there is no adapter and nothing is done. Because loadData is
	 * asynchronous, this checks the adapter left by the previous load.
	 */
	private void syncBigFont() {
		if (adapter == null)
			return;
		boolean bigFont = PbGlobalData.getInstance().isHQListBigFont();
		if (adapter.isBigFont() == bigFont) {
			return;
		}
		applyBigFont(bigFont);
	}

	/**
	 * Recomputes widths for item2 to item19 from the current font setting; item1 and the font
	 * switch cell keep their widths.
	 */
	private void adjustHeadItemWidths() {
		DisplayMetrics dm = PbViewTools.getScreenSize(this);
		int screenWidth = dm.widthPixels;
		int ItemWidth = getRightHeadItemsWidth(screenWidth);
		for (int i = 1; i < 19; i++) {
			String headItemIdName = String.format("item%d", i + 1);
			TextView headItem = (TextView) headView.findViewById(
					getResources().getIdentifier(headItemIdName, "id", getPackageName()));
			ViewGroup.LayoutParams p = headItem.getLayoutParams();
			p.width = ItemWidth;
			headItem.setLayoutParams(p);
		}
	}

	private void loadCondition() {
		// Order matters: readDetailScreen creates filterCondition, which updateConditionText then
		// reads.
		readDetailScreen();
		updateConditionText();
	}

	/**
	 * Runs on the subscribeOn scheduler. It fills a new list and emits it, and onDataLoaded stores
	 * it in stockRecords on the main thread, so a list already handed to the adapter is not touched here.
	 */
	private void queryOptionList(ObservableEmitter<ArrayList<PbStockRecord>> emitter) throws Exception {
		ArrayList<PbStockRecord> records = new ArrayList<PbStockRecord>();
		for (int i = 0; i < contractList.size(); i++) {
			PbCodeInfo BDInfo = contractList.get(i);
			// The shared filterCondition is reused for each underlying, so only ContractID and
			// MarketID change between queries.
			filterCondition.ContractID = BDInfo.ContractID;
			filterCondition.MarketID = BDInfo.MarketID;
			// 获取所有期权数据
			ArrayList<PbStockRecord> temp = PbHQDataManager.getInstance()
					.getOptionListWithHQ(filterCondition);
			records.addAll(temp);
		}
		// A single onNext with the full list, then completion, so onDataLoaded runs once per load.
		emitter.onNext(records);
		emitter.onComplete();
	}

	/**
	 * The push list is scanned on the calling thread, which removes matched entries from it.
	 * The caller must not reuse codeList after this call.
	 */
	private void dispatchVisibleUpdates(final ArrayList<PbCodeInfo> codeList) {
		// Pushes that arrive before the list view or adapter exist are dropped, not queued.
		if (listView == null || adapter == null || codeList == null) {
			return;
		}
		updateVisibleItems(codeList);
	}

	// 刷新当前可见且在推送列表中的行，已匹配的推送项从列表中移除
	private void updateVisibleItems(ArrayList<PbCodeInfo> codeList) {
		// Visible list positions become record indexes by subtracting the one leading row, floored
		// at 0, and end is capped at the record count. For example, first visible 0 with 10
		// children and 50 records scans records 0 to 9.
		int start = Math.max(listView.getFirstVisiblePosition() - 1, 0);
		int end = Math.min(listView.getChildCount() + start, stockRecords.size());
		for (int i = start; i < end; i++) {
			PbStockRecord record = stockRecords.get(i);
			if (record == null) {
				continue;
			}
			// Scanning backwards keeps remove(j) from shifting entries not yet checked. Each
			// record is redrawn at most once and each matched push is consumed, so one pushed code
			// redraws at most one row.
			for (int j = codeList.size() - 1; j >= 0; j--) {
				PbCodeInfo info = codeList.get(j);
				// A match needs the same market and a contract id that is equal ignoring case.
				if (info != null && info.MarketID == record.MarketID
						&& info.ContractID.equalsIgnoreCase(record.ContractID)) {
					// The index is copied into a final local for the lambda, which redraws the row
					// on the main thread.
					final int index = i;
					runOnUiThread(() -> refreshItemView(index));
					codeList.remove(j);
					break;
				}
			}
		}
	}

	/**
	 * Runs on the main thread. The emitted list becomes stockRecords and a new adapter is built
	 * around it, replacing the previous adapter and list. dataLoaded is set before subscribing so
	 * that pushes for these rows are handled.
	 */
	private void onDataLoaded(List<PbStockRecord> stockRecords) throws Exception {
		this.stockRecords = (ArrayList<PbStockRecord>) stockRecords;
		adapter = new PbCustomQHOptionListAdapter(PbNewQQSaiXuanActivity.this,
				PbNewQQSaiXuanActivity.this, stockRecords, headView);
		listView.setAdapter(adapter);
		dataLoaded = true;
		if (this.stockRecords.size() == 0) {
			Toast.makeText(PbNewQQSaiXuanActivity.this, "当前筛选条件暂无合约", Toast.LENGTH_SHORT).show();
		} else {
			// HQSubscribe is sent from the shared executor rather than from the main thread.
			executorService.execute(() -> subscribeQuotes());
		}
	}

	/**
	 * Rebuilds contractList from the supported underlyings. With a non-empty name it adds every
	 * entry whose name matches ignoring case, or else whose market and code match. When nothing
	 * matched and the list is non-empty, the first entry is added as a default. Returns true only
	 * for a real match, so an empty name gives false plus the default entry, and an empty
	 * underlying list leaves contractList empty.
	 */
	private boolean filterContracts(int marketId, String id, String name) {
		contractList.clear();
		boolean isFind = false;
		ArrayList<PbOptionBDGroupDetail> BDList = PbHQDataManager.getInstance().getALLSupportTypeBiaoDiList();
		if (BDList.size() > 0) {
			if (!TextUtils.isEmpty(name)) {
				for (int i = 0; i < BDList.size(); i++) {
					PbOptionBDGroupDetail temp = BDList.get(i);
					if (temp != null && name.equalsIgnoreCase(temp.m_item.optionBDName)) {
					PbCodeInfo BDInfo = new PbCodeInfo();
					BDInfo.MarketID = (short) BDList.get(i).m_item.marketId;
					BDInfo.ContractName = BDList.get(i).m_item.optionBDName;
					BDInfo.ContractID = BDList.get(i).m_item.code;
					contractList.add(BDInfo);
					isFind = true;
				} else if (temp != null && marketId == temp.m_item.marketId && id
						.equalsIgnoreCase(temp.m_item.code)) {
					PbCodeInfo BDInfo = new PbCodeInfo();
					BDInfo.MarketID = (short) BDList.get(i).m_item.marketId;
					BDInfo.ContractName = BDList.get(i).m_item.optionBDName;
					BDInfo.ContractID = BDList.get(i).m_item.code;
					contractList.add(BDInfo);
					isFind = true;
				}
			}
			}
			// 如果找不到，缺省期权标的第一条
				if (!isFind) {
					PbCodeInfo BDInfo = new PbCodeInfo();
					BDInfo.MarketID = (short) BDList.get(0).m_item.marketId;
					BDInfo.ContractName = BDList.get(0).m_item.optionBDName;
					BDInfo.ContractID = BDList.get(0).m_item.code;
					contractList.add(BDInfo);
				}
		}
		return isFind;
	}

	/**
	 * List positions count one leading row, so position 1 is record 0. The record's fields are
	 * copied into the shared clickedContract before the menu opens.
	 */
	private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (stockRecords.size() >= 1) {
			position--;
		}
		clickedContract.ContractID = stockRecords.get(position).ContractID;
		clickedContract.ContractName = stockRecords.get(position).ContractName;
		clickedContract.MarketID = stockRecords.get(position).MarketID;
		clickedContract.GroupFlag = stockRecords.get(position).GroupFlag;
		clickedContract.GroupOffset = stockRecords.get(position).GroupOffset;
		processItemLongClickMenu(clickedContract, null);
		return true;
	}

	public void loadData(){
		// The query runs on an io thread. Results reach the main thread with errors not delayed
		// and a buffer of 100, and the returned Disposable is kept for onPause.
		loadDisposable = Observable.<ArrayList<PbStockRecord>>create(emitter -> queryOptionList(emitter))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread(), false, 100)
				.subscribe(stock -> onDataLoaded(stock));
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		int viewId = view.getId();
		if (viewId == R.id.img_public_head_left_back) { // 返回
			finish();
		} else if (viewId == R.id.btn_update) {
			// The settings screen is started without waiting for a result. onResume rereads the
			// saved condition when this screen returns, so changes take effect then.
			intent.setClass(PbNewQQSaiXuanActivity.this, PbNewQQSaiXuanSettingActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onHQDataAllReturn(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, long arg6,
                                  int arg7, int arg8, JSONObject arg9) {
	}

	@Override
	public void onHQDetailDataResult(ArrayList<PbCodeInfo> arg0, int arg1) {

	}

	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> arg0, int arg1) {

	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> arg0, int arg1) {

	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> arg0, int arg1) {
	}


	@Override
	public void onPause() {
		// Disposing first stops a pending query from installing rows while paused. The
		// subscription is then dropped until onResume loads again.
		if (loadDisposable != null) {
			loadDisposable.dispose();
		}
		unsubscribeQuotes();
		super.onPause();
	}

	@Override
	public void onPreCreated() {
		// Order matters: initHeadAndList assigns headView and listView, which initListeners and
		// initViewColors use, and contractList must exist before the first resume.
		super.onPreCreated();
		setContentView(R.layout.pb_qq_saixuan_activity);
		mPagerId = 801311;
		mBaseHandler = new FilterHandler(this);
		subscribeResult = new int[1];
		contractList = new ArrayList<PbCodeInfo>();
		initTitleBar();
		initHeadAndList();
		initListeners();
		initViewColors();
	}

	@Override
	public void onHQDataPush(int arg0, int arg1, int arg2, int arg3, JSONObject arg4) {
		if (null != mBaseHandler) {
			mBaseHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int arg1, int arg2, int arg3, JSONObject arg4) {
		// A null list is ignored. Otherwise the work is posted to mBaseHandler, which onDestroy
		// clears and nulls, so pushes after destruction do nothing.
		if (codeList == null) {
			return;
		}
		if (null != mBaseHandler) {
			mBaseHandler.post(new Runnable() {
				@Override
				public void run() {
					// Pushes that arrive before the first load completes are discarded, not
					// retried.
					if (dataLoaded) {
						dispatchVisibleUpdates(codeList);
					}
				}
			});
		}
	}

	/**
	 * The menu window is created once, with the first contract and dismiss listener; later calls
	 * only swap the contract, so a listener passed after the first call is not installed. The
	 * window is shown at the bottom of the content view.
	 */
	public void processItemLongClickMenu(PbCodeInfo contract, final DialogInterface.OnDismissListener listener) {
		if (null == contractMenuWindow) {
			contractMenuWindow = new PbContractMenuWindow(this, mPagerId, contract);
			contractMenuWindow.setOutsideTouchable(true);
			contractMenuWindow.setOnSelfChangeListener(new PbOnSelfChangeListener(){
				@Override
				public void onSelfContractChange() {
					// A change to the contract's self-selection redraws the rows showing
					// clickedContract.
					refreshVisibleItems();
				}
				@Override
				public void onSelfGroupChange() {
				}
			});
			contractMenuWindow.setOnQuickTradeDismissListener(listener);
		} else {
			contractMenuWindow.updateContract(contract);
		}
		View decorView = getWindow().getDecorView();
		View parentView = decorView.findViewById(android.R.id.content);
		contractMenuWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume rebuilds the condition, reruns the query and then syncs the font mode.
		loadCondition();
		loadData();
		syncBigFont();

	}

	/**
	 * Parses the saved condition, whose fields 1 to 7, joined by '|', are ContractID, MarketID,
	 * ContractName, period, ZDF, lever and vitality. An empty setting, an empty name, the
	 * all-underlyings label or a name not found falls back to the first supported underlying with
	 * period 0, ZDF 5, lever 0 and vitality 0, and saves that. A found name keeps the saved
	 * period, ZDF, lever and vitality.
	 */
	public void readDetailScreen() {
		String settings = "";
		String contractName = "";
		settings = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition", "");
		filterCondition = new PbOptionFilterCondition();
		if (settings.isEmpty()) {
			filterContracts(0, "", "");
			if (contractList!=null&&contractList.size() > 0) {
				filterCondition.setContractID(contractList.get(0).ContractID);
				filterCondition.setMarketID(contractList.get(0).MarketID);
				filterCondition.setContractName(contractList.get(0).ContractName);
				filterCondition.setFilterPeriod((short)0);
				filterCondition.setZDF(5f);
				filterCondition.setLeverId((short)0);
				filterCondition.setVitality((short)0);
				// The saved string matches what the else branch parses back, for example
				// code|market|name|0|5.0|0|0.
				settings = filterCondition.getContractID() + "|" + filterCondition.getMarketID() + "|" + filterCondition.getContractName() + "|"
						+ filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|"+ filterCondition.getLeverId() + "|"+ filterCondition.getVitality();
				PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition",settings );
			}
		} else {
			contractName = PbSTD.GetValue(settings, 3, '|');
			String id = PbSTD.GetValue(settings, 1, '|');
			int marketId = PbSTD.StringToInt(PbSTD.GetValue(settings, 2, '|'));
			if (TextUtils.isEmpty(contractName)) {
				filterContracts(0, "", "");
				if (contractList!=null&&contractList.size() > 0) {
					filterCondition.setContractID(contractList.get(0).ContractID);
					filterCondition.setMarketID(contractList.get(0).MarketID);
					filterCondition.setContractName(contractList.get(0).ContractName);
					filterCondition.setFilterPeriod((short)0);
					filterCondition.setZDF(5f);
					filterCondition.setLeverId((short)0);
					filterCondition.setVitality((short)0);
					settings = filterCondition.getContractID() + "|" + filterCondition.getMarketID() + "|" + filterCondition.getContractName() + "|"
							+ filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|"+ filterCondition.getLeverId() + "|"+ filterCondition.getVitality();
					PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition",settings );
				}
			} else if(contractName.equalsIgnoreCase("全部标的")){
				filterContracts(0, "", "");
				if (contractList!=null&&contractList.size() > 0) {
					filterCondition.setContractID(contractList.get(0).ContractID);
					filterCondition.setMarketID(contractList.get(0).MarketID);
					filterCondition.setContractName(contractList.get(0).ContractName);
					filterCondition.setFilterPeriod((short)0);
					filterCondition.setZDF(5f);
					filterCondition.setLeverId((short)0);
					filterCondition.setVitality((short)0);
					settings = filterCondition.getContractID() + "|" + filterCondition.getMarketID() + "|" + filterCondition.getContractName() + "|"
							+ filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|"+ filterCondition.getLeverId() + "|"+ filterCondition.getVitality();
					PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition",settings );
				}
			} else if (filterContracts(marketId, id, contractName)) {
				if (contractList!=null&&contractList.size() > 0) {
					filterCondition.setContractID(contractList.get(0).ContractID);
					filterCondition.setMarketID(contractList.get(0).MarketID);
					filterCondition.setContractName(contractList.get(0).ContractName);
					filterCondition.setFilterPeriod((short)PbSTD.StringToInt(PbSTD.GetValue(settings, 4, '|')));
					float lZDFValue = PbSTD.StringToValue(PbSTD.GetValue(settings, 5, '|'));
					boolean resetCondition = false;
					// A ZDF strictly between 0 and 1 is read as a fraction and scaled to percent
					// (for example, 0.05 becomes 5), and the setting is saved again in the new
					// form.
					if(lZDFValue > 0 && lZDFValue < 1){
						lZDFValue = lZDFValue*100;
						resetCondition = true;
					}
					filterCondition.setZDF(lZDFValue);
					filterCondition.setLeverId((short)PbSTD.StringToInt(PbSTD.GetValue(settings, 6, '|')));
					filterCondition.setVitality((short)PbSTD.StringToInt(PbSTD.GetValue(settings, 7, '|')));
					// When several underlyings share the name, the first one is used. The setting
					// is rewritten if it differs from the saved id, name or market.
					if(!id.equalsIgnoreCase(contractList.get(0).ContractID) || !contractName.equalsIgnoreCase(contractList.get(0).ContractName) 
							|| marketId != contractList.get(0).MarketID || resetCondition){
						settings = filterCondition.getContractID() + "|" + filterCondition.getMarketID() + "|" + filterCondition.getContractName() + "|"
								+ filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|"+ filterCondition.getLeverId() + "|"+ filterCondition.getVitality();
						PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition",settings );
					}
				}
			} else {
				if (contractList!=null&&contractList.size() > 0) {
					filterCondition.setContractID(contractList.get(0).ContractID);
					filterCondition.setMarketID(contractList.get(0).MarketID);
					filterCondition.setContractName(contractList.get(0).ContractName);
					filterCondition.setFilterPeriod((short)0);
					filterCondition.setZDF(5f);
					filterCondition.setLeverId((short)0);
					filterCondition.setVitality((short)0);
					settings = filterCondition.getContractID() + "|" + filterCondition.getMarketID() + "|" + filterCondition.getContractName() + "|"
							+ filterCondition.getFilterPeriod() + "|" + filterCondition.getZDF() + "|"+ filterCondition.getLeverId() + "|"+ filterCondition.getVitality();
					PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "hq_qhqq_query_condition",settings );
				}
			}
		}
	}

	/**
	 * Builds the two-line summary: name, period label and ZDF truncated to a whole percent (5.0
	 * shows as 5%), then the lever and activity labels. A period above 5, a lever above 3 or a
	 * vitality above 1 leaves that label null, which string concatenation prints as null.
	 */
	private void updateConditionText(){
		String fiterDuration = null;
		String zdfRange = null;
		String gear = null;
		String vital = null;
		if(filterCondition.getFilterPeriod() == 0){
			fiterDuration = "短期看涨 看涨幅度";
		}else if(filterCondition.getFilterPeriod() == 1){
			fiterDuration = "中期看涨 看涨幅度";
		}else if(filterCondition.getFilterPeriod() == 2){
			fiterDuration = "长期看涨 看涨幅度";
		}else if(filterCondition.getFilterPeriod() == 3){
			fiterDuration = "短期看跌 看跌幅度";
		}else if(filterCondition.getFilterPeriod() == 4){
			fiterDuration = "中期看跌 看跌幅度";
		}else if(filterCondition.getFilterPeriod() == 5){
			fiterDuration = "长期看跌 看跌幅度";
		}
		
		if(filterCondition.getLeverId() == 1){
			gear = "杠杆倍数<10";
		}else if(filterCondition.getLeverId() == 2){
			gear = "杠杆倍数10~20";
		}else if(filterCondition.getLeverId() == 3){
			gear = "杠杆倍数>20";
		}else if(filterCondition.getLeverId() == 0){
			gear = "杠杆倍数全部";
		}
		
		if(filterCondition.getVitality() == 0){
			vital = "活跃度-全部";
		}else if(filterCondition.getVitality() == 1){
			vital = "活跃度-活跃";
		}
		
		if(filterCondition == null){
			zdfRange = "获取出错";
		}else{
			zdfRange = filterCondition.getContractName() + " " + fiterDuration + " "+(int)filterCondition.getZDF()+"%\n"+gear+ " "+vital;
		}
		
		conditionText.setText(zdfRange);
	}
	
	/**
	 * Subscribes to every record's contract plus the codes that getStockListByOptionList returns
	 * for them, sent as {"1": [{"2": market, "3": id}, ...]}. The one call covers all rows, not
	 * only the visible ones.
	 */
	private void subscribeQuotes() {
			ArrayList<PbCodeInfo> stockList = new ArrayList<PbCodeInfo>();
			for (int i = 0; i < stockRecords.size(); i++) {
				PbCodeInfo stock = new PbCodeInfo(stockRecords.get(i).MarketID, stockRecords.get(i).ContractID,
						stockRecords.get(i).GroupOffset, stockRecords.get(i).ContractName,
						stockRecords.get(i).GroupFlag);
				stockList.add(stock);
			}
			stockList.addAll(PbHQDataManager.getInstance().getStockListByOptionList(stockList));
			
			PbJSONObject obj = null;
			PbJSONArray groups = new PbJSONArray();
			//遍历合约集合，市场代码通过IntToString函数转换为string型
			for (int i = 0; i < stockList.size(); i++) {
				PbCodeInfo stock = stockList.get(i);
				obj = new PbJSONObject();
				obj.put("2", PbSTD.IntToString(stock.MarketID), false);
				obj.put("3", stock.ContractID, false);
				groups.add(obj.getString());
			}
			
			PbJSONObject mObject = new PbJSONObject();
			mObject.put("1", groups.getString(), true);
			//获取JSON数据值
			String Jsondata = mObject.toJSONString();
			
			// 订阅行情
			subscribeResult[0] = PbHQController.getInstance().HQSubscribe(801200, 801200, 0, Jsondata);
			if (subscribeResult[0] < 0) {
				PbLog.e("PbQHQQSaiXuanActivity", "HQSubscribe Errorcode=" + subscribeResult[0]);
			}
	}
	
	/**
	 * Sends the same request ids with an empty group array under key 1.
	 */
	private void unsubscribeQuotes() {
		PbHQController.getInstance().HQSubscribe(801200, 801200,0, "{\"1\":[]}");
	}

	private void initListeners(){
		// clickedContract is created here, before any long-click can fill it.
		clickedContract = new PbCodeInfo();
		listView.setOnItemLongClickListener((parent, view, position, id) -> onItemLongClick(parent, view, position, id));
	}
	
	/**
	 * Redraws rows whose record matches clickedContract by contract id, ignoring case, and by
	 * market. With header rows, the offset is the header count at the top of the list and 1 once
	 * scrolled. Without headers, the scan range widens to cover both the tracked and the list's
	 * own visible range.
	 */
	private void refreshVisibleItems() {
		if (clickedContract == null) {
			return;
		}
		int start = firstVisiblePosition;
		int end = lastVisiblePosition;
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		int headerViews = listView.getHeaderViewsCount();
		if (headerViews > 0) {
			headerViews = first == 0 ? headerViews : 1;
		} else {
			start = Math.min(first, start);
			end = Math.max(last, end);
			headerViews = 0;
		}
		for (int i = start; i < stockRecords.size() && i < end; i ++) {
			PbStockRecord sr = stockRecords.get(i);
			if (sr == null) {
				continue;
			}
			if (clickedContract.ContractID.equalsIgnoreCase(sr.ContractID)
					&& clickedContract.MarketID == sr.MarketID) {
				// Converts a record index to a child index. With one header and first visible 0,
				// record 3 gives child 4; with first visible 5, record 6 gives 6+1-5=2. Negative
				// results are clamped to 0.
				int index = i + headerViews - first;
				index = index < 0 ? 0 : index;
				View v = listView.getChildAt(index);
				adapter.getView(i, v, listView);
			}
		}
	}

	/**
	 * Sets up the font switch cell: its icon follows the global big-font flag, and a click flips
	 * the global flag and reapplies it. Clicks before the first load has built an adapter are
	 * ignored.
	 */
	private void setHeadWidth(int width) {
		fontSwitchButton = (ImageView) findViewById(R.id.font_switch);
		fontSwitchButton.setImageResource(PbGlobalData.getInstance().isHQListBigFont() ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
		ViewGroup.LayoutParams p = fontSwitchButton.getLayoutParams();
		p.width = width;
		fontSwitchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter == null)
					return;
				boolean bigFont = !PbGlobalData.getInstance().isHQListBigFont();
				PbGlobalData.getInstance().setHQListBigFont(bigFont);
				applyBigFont(bigFont);
			}
		});
	}

	private void applyBigFont(boolean bigFont) {
		// The icon, column widths and adapter font are switched together, then every row is
		// redrawn.
		fontSwitchButton.setImageResource(bigFont ? R.drawable.pb_hq_list_big_font : R.drawable.pb_hq_list_normal_font);
		adjustHeadItemWidths();
		adapter.setBigFont(bigFont);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Handler for the base activity: each message must pass preHandleMessage first, and no message
	 * type has its own case.
	 */
	public static class FilterHandler extends PbHandler {
		private PbNewQQSaiXuanActivity activity;
		public FilterHandler(PbNewQQSaiXuanActivity activity) {
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			if (!preHandleMessage(msg)) {
				return;
			}
			switch (msg.what) {
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mBaseHandler!=null){
			// Removing pending callbacks and nulling the handler stops queued push work from
			// running on a destroyed screen.
			mBaseHandler.removeCallbacksAndMessages(null);
			mBaseHandler = null;
		}
	}

	/**
	 * 横向滚动形状
	 */
	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
	}

	/**
	 * 滑动显示左右箭头提示
	 */
	@Override
	public void onScrollToLeftEdge() {
		// The arrows show which directions still have hidden columns; at the left edge only the
		// right arrow is shown.
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollToRightEdge() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollToMiddle() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}
	@Override
	public void onScrollStoped() {

	}

}
