package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
     private static final int FLAG_ONE = 1;
     private static final int FLAG_TWO = 2;
     private static final int FLAG_FOUR = 4;
     private static final int FLAG_ELEVEN = 11;
     private PbQHOrderCountKeyBoard orderCountKeyBoard;
     private EditText mPriceEdit;
     private PbQQCodePriceKeyBoard codePriceKeyBoard;
     private EditText mLimitEdit;
     private PbStockDigitKeyBoard stockDigitKeyBoard;
     private EditText mVolumeEdit;
     private PbStockZMKeyBoard stockZMKeyBoard;
     private EditText mCodeEdit;
     private char mSideChar;
     private View mOrderPanel;
     private char mFlagChar;
     private View mBuyPanel;
     private View mSellPanel;
     private String mContractName;
     private View mClosePanel;
     private View mHoldPanel;
     private String mLastSubStockCode;
     private RadioGroup goldOrderGroup;
     private int accountIndex;
     private RadioButton mFirstOrderButton;
     private int accountIndex2;
     private RadioButton mSecondOrderButton;
     private PbModuleObject moduleObject;
     private View mHeaderView;
     private TextView mBuyText;
     private TextView mSellText;
     private RadioGroup mOpenCloseGroup;
     private RadioGroup mPriceTypeGroup;
     private RadioButton mOpenButton;
     private RadioButton mCloseButton;
     private RadioButton mCloseTodayButton;
     private ImageView mArrowImage;
     public LinearLayout detailLayout;
     public ViewFlipper viewFlipper;
     private PbQqSJPopWindow qqSJPopWindow;
     private PbGoldHYPopWindow goldHYPopWindow;
     private int[] requestCodes;
     private PbQhMxView qhMxView;
     private ArrayList<PbDealRecord> dealRecords;
     private ArrayList<PbCJListData> cjListData;
     private PbGjsSelfView pbGjsSelfView;
     private ImageView fokIcon;
     private TextView titleText;
     private ArrayList<PbCodeInfo> codeInfoList;
     private PbAutoScaleTextView nameText;
     private JSONObject mHoldStockJson;
     private ImageView mIconImage;
     private PbCodeInfo mSelectedCode;
     private TextView mPriceText;
     private JSONArray mHoldStockArray;
     private TextView mChangeText;
     private JSONObject mOrderResultJson;
     private int[] mSubscribeIndexes;
     private TextView mRateText;
     private TextView mVolumeText;
     private int mPageIndex = 1;
     private PbCodeInfo currentCode = null;
     private PbStockRecord stockRecord = null;
     private int mSelectedIndex = 0;
     private int mFirstPageId = 201;
     private int mSecondPageId = 203;
     private float priceStep = 0.0001F;
     private int decimalDigits = 4;
     private Timer timer = null;
     private long lastRequestTime = 0L;
     public int maxItemCount = 25;
     private int mPriceTag = -1;
     private boolean isChaoyishibiHoler = false;
     private boolean isAutoRefresh = true;

     /**
      * Returns a delay in milliseconds: 2000 when field "127" holds a flag other than '0', 1000
      * when the order price has reached or passed the market, and 0 otherwise. A missing or empty
      * "127" is treated as flag '0'.
      */
     private long getRetryDelay(JSONObject objContract, PbStockRecord record) {
          int flag;
          // This is the character '0' and not the number zero; the check below accepts both so
          // that a zero char read from field "127" takes the same path.
          flag = '0';
          String szFlag = objContract.getAsString("127");

          if (szFlag != null && szFlag.length() > 0) {
               flag = (char) szFlag.charAt(0);    //	委托类型
          }

          char bSide;
          if (flag == '0' || flag == 0) {
               // A value of 0 in field "117" maps to side '1', which the branches below treat as
               // buy; any other value maps to sell.
               if (PbSTD.StringToValue(objContract.getAsString("117")) == 0)//	得到买卖方向
                    bSide = '1';
               else
                    bSide = '0';
               float ftOrderPrice = PbSTD.StringToValue(objContract.getAsString("129"));  //	得到委托价格
               float fCurPrice = PbViewTools.getPriceByFieldNo(5, record);
               float fRefer = (float) record.HQRecord.currentCJAveragePrice;
               if (bSide == '1') {//						买
                    // If the best opposite price is below 1, the book is treated as empty, so 0 is
                    // returned and the price comparisons are skipped.
                    if (record.HQRecord.sellPrice[0] < 1)
                         return 0;
                    // Comparisons use a tolerance of 9e-05 so float rounding does not split equal
                    // prices. For example, a buy at 300.0001 against a last price of 300.0000
                    // differs by 1e-04, which is over the tolerance, so 1000 is returned.
                    if ((ftOrderPrice - fCurPrice > 9e-05F)
                            || (ftOrderPrice - fRefer > 9e-05F && fRefer != 0)) {
                         return 1000;
                    } else if ((ftOrderPrice - fCurPrice <= 9e-05F && ftOrderPrice - fCurPrice > -9e-05F)
                            || (ftOrderPrice - fRefer <= 9e-05F && ftOrderPrice - fRefer > -9e-05F && fRefer != 0)) {
                         if (record.HQRecord.currentCJ > 0) {
                              return 1000;
                         }
                    }
               } else//						卖
               {
                    if (record.HQRecord.buyPrice[0] < 1)
                         return 0;
                    // This mirrors the buy branch: a sell pays off when the market price or the
                    // average is above the order price by more than the tolerance.
                    if (fCurPrice - ftOrderPrice > 9e-05F
                            || (fRefer - ftOrderPrice > 9e-05F && fRefer != 0)) {
                         return 1000;
                    } else if ((fCurPrice - ftOrderPrice <= 9e-05F && fCurPrice - ftOrderPrice > -9e-05F)
                            || (fRefer - ftOrderPrice <= 9e-05F && fRefer - ftOrderPrice > -9e-05F && fRefer != 0)) {
                         if (record.HQRecord.currentCJ > 0) {
                              return 1000;
                         }
                    }
               }
          } else {
               // Any order type other than '0' gets a fixed 2000 ms delay without looking at
               // prices.
               return 2000;
          }
          return 0;
     }

     /**
      * The static accessors below let inner and outer helper classes reach private state. Each
      * setter returns the value it has just stored.
      */
     public static ArrayList getDealRecords(PbGJSTradeOrderFragment fragment) {
          return fragment.dealRecords;
     }

     public static PbCodeInfo getCurrentCode(PbGJSTradeOrderFragment fragment) {
          return fragment.currentCode;
     }

     public static void refreshQuote(PbGJSTradeOrderFragment fragment) {
          fragment.updateZjRecordViews();
     }

     public static PbCodeInfo setSelectedCode(PbGJSTradeOrderFragment fragment, PbCodeInfo arg) {
          fragment.mSelectedCode = arg;
          return fragment.mSelectedCode;
     }

     public static void refreshOrderView(PbGJSTradeOrderFragment fragment) {
          fragment.updateTotalAssetView();
     }

     public static PbStockRecord setCurrentRecord(PbGJSTradeOrderFragment fragment, PbStockRecord arg) {
          fragment.stockRecord = arg;
          return fragment.stockRecord;
     }

     public static int[] getSubscribeIndexes(PbGJSTradeOrderFragment fragment) {
          return fragment.mSubscribeIndexes;
     }

     public static PbQqSJPopWindow setQqPopWindow(PbGJSTradeOrderFragment fragment, PbQqSJPopWindow arg) {
          fragment.qqSJPopWindow = arg;
          return fragment.qqSJPopWindow;
     }

     public static void resetInputs(PbGJSTradeOrderFragment fragment) {
          fragment.updateHoldCountViews();
     }

     public static PbQHOrderCountKeyBoard setOrderCountKeyboard(PbGJSTradeOrderFragment fragment, PbQHOrderCountKeyBoard arg) {
          fragment.orderCountKeyBoard = arg;
          return fragment.orderCountKeyBoard;
     }

     public static Activity getHostActivity(PbGJSTradeOrderFragment fragment) {
          return fragment.mActivity;
     }

     public static PbQQCodePriceKeyBoard setCodePriceKeyboard(PbGJSTradeOrderFragment fragment, PbQQCodePriceKeyBoard arg) {
          fragment.codePriceKeyBoard = arg;
          return fragment.codePriceKeyBoard;
     }

     public static Activity getAttachedActivity(PbGJSTradeOrderFragment fragment) {
          return fragment.mActivity;
     }

     public static PbStockDigitKeyBoard setDigitKeyboard(PbGJSTradeOrderFragment fragment, PbStockDigitKeyBoard arg) {
          fragment.stockDigitKeyBoard = arg;
          return fragment.stockDigitKeyBoard;
     }

     public static void refreshPanel(PbGJSTradeOrderFragment fragment) {
          fragment.requestMoney();
     }

     public static PbStockZMKeyBoard setZmKeyboard(PbGJSTradeOrderFragment fragment, PbStockZMKeyBoard arg) {
          fragment.stockZMKeyBoard = arg;
          return fragment.stockZMKeyBoard;
     }

     public static void refreshSummary(PbGJSTradeOrderFragment fragment) {
          fragment.refreshKCView();
     }

     /**
      * Builds the price string for side b, where '1' is buy. Returns "" when there is no quote
      * record. When isChaoyishibiHoler is set and a quote is missing or shown as "----", it
      * returns "0" instead of an empty value. The timer in scheduleQuoteRequest waits on that "0".
      */
     private String getPriceForSide(char b) {

          String szPrice = "";

          if (stockRecord == null)
          {
               return "";
          }

          // Tag -1 means the user typed a price, so the price is read from mPriceEdit. The
          // isChaoyishibiHoler flag overrides the tag and shifts the quote by one priceStep, with
          // the direction depending on the side.
          if( mPriceTag == -1 || isChaoyishibiHoler)
          {
	          if( isChaoyishibiHoler )
	          {
					if( mPriceTag == 0 )	// 对手价
					{
						// For the counterparty price, a buy takes field 72 and a sell takes field
						// 73. Each is then moved one step by getPriceByStep, with the boolean
						// setting the direction.
						if (b == '1') {
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
								return "0";
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
						}else{
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
								return "0";
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
						}
					}
					else if( mPriceTag == 1 )	// 最新价
					{
				        if (b == '1') {
				            szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
				            if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
				                return "0";
				            }

				            szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
				        } else {
				            szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
				            if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
				                return "0";
				            }

				            szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
				        }
					}
					else if( mPriceTag == 2 )
					{
						if (b == '1') {
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
								return "0";
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
						} else {
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							if (szPrice == null || szPrice.isEmpty() || szPrice.equalsIgnoreCase("----")) {
								return "0";
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
						}
					}
					
	          }
	          else
	          {
			        // Both sides read the same edit box.
			        if (b == '1') {
			            szPrice = mPriceEdit.getText().toString();
			        } else {
			            szPrice = mPriceEdit.getText().toString();
			        }
	          }
          }
          else
          {
        	  // With no override, the quote field is returned as is, with no step shift. Tags 3
        	  // and 4 read fields 70 and 71, and any other tag returns the market-order label
        	  // text.
        	  switch( mPriceTag )
	          {
	          case 0:
	              // This read from the edit box is always overwritten by the branch below.
	              szPrice = mPriceEdit.getText().toString();
	              if (b == '1') {
	                  szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
	              } else {
	                  szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
	              }
	          	  break;
	          case 1:   //最新价
	        	  szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
	              break;
	          case 2:
		        	if (b == '1') {
					    szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
					} else {
				        szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
					}
	              break;
	          case 3:
	              szPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
	              break;
	          case 4:
	              szPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
	              break;
	          default:
	              szPrice = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
	              break;
	          }
          }

          return szPrice;
     }

     /**
      * Returns '1' only for price tag 9 and '0' for every other tag. The timer's waiting loop is
      * skipped when the result is '1'.
      */
     private char getSideFlag() {
          char cSide;
          if (mPriceTag == 9) {
               cSide = '1';
          } else {
               cSide = '0';
          }
          return cSide;
     }

     /**
      * This is like getPriceForSide, but it falls back to the opposite field when the preferred
      * one is empty. It also steps in the other direction: here a buy with tag 0 takes 73 and
      * steps with true, whereas getPriceForSide takes 72 and steps with false.
      */
     private String getOrderPriceText(char cSide, Boolean isBuy) {
          String szPrice = "";

          // With no record, an empty string is returned, so callers must handle "" as well as a
          // price.
          if (stockRecord == null)
          {
               return "";
          }

          if( mPriceTag == -1 || isChaoyishibiHoler)
          {
	          if( isChaoyishibiHoler )
	          {
					if( mPriceTag == 0 )	// 对手价
					{
						if (isBuy) {
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							// isEmpty is called without a null check, so getStringByFieldID must
							// not return null here.
							if( szPrice.isEmpty())
							{
								szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
						}else{
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							if( szPrice.isEmpty())
							{
								szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
						}
					}
					else if( mPriceTag == 1 )	// 最新价
					{
			            // If the latest price is empty, this falls back to field 73 whatever the
			            // side is.
			            szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
			            if( szPrice.isEmpty())
			            {
			                szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
			            }
			            if( isBuy )
			            {
			                szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
			            }else{
			                szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
			            }
					}
					else if( mPriceTag == 2 )
					{
						if (isBuy) {
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							if( szPrice.isEmpty())
							{
								szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
						}else{
							szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
							if( szPrice.isEmpty())
							{
								szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
							}
							szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
						}
					}
					
	          }
	          else
	          {
			        szPrice = mPriceEdit.getText().toString();
	          }
          }
          else
          {
        	  switch( mPriceTag )
	          {
	          case 0:
	              // The edit-box value is always replaced by the quote below; it only survives if
	              // the tag value is one this switch does not handle.
	              szPrice = mPriceEdit.getText().toString();
	              if (isBuy) {
		          	  szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
		              if( szPrice.isEmpty())
		              {
		              	szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
		              }
	              } else {
	            	  szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
		              if( szPrice.isEmpty())
		              {
		              	szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
		              }
	              }
	          	  break;
	          case 1:   //最新价
	        	  szPrice = PbViewTools.getStringByFieldID(stockRecord, 5);
		          if( szPrice.isEmpty())
		          {
		              szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
		          }
	              break;
	          case 2:
	              szPrice = mPriceEdit.getText().toString();
		        	if (isBuy) {
					    szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
				        if(szPrice.isEmpty())
				        {
				        	szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
				        }
					} else {
				        szPrice = PbViewTools.getStringByFieldID(stockRecord, 72);
				        if(szPrice.isEmpty())
				        {
				        	szPrice = PbViewTools.getStringByFieldID(stockRecord, 73);
				        }
					}
	              break;
	          case 3:
	              szPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
	              break;
	          case 4:
	              szPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
	              break;
	          // Unlisted tags return "" here, unlike getPriceForSide, which returns the
	          // market-order label.
	          default:
	              break;
	          }
          }

          return szPrice;
     }

     public static Activity getCurrentActivity(PbGJSTradeOrderFragment fragment) {
          return fragment.mActivity;
     }

     /**
      * Returns the raw price for a price-type field number. For field 0, a saved setting decides
      * whether to shift it one priceStep. quanPingMode chooses which setting key is read, and both
      * keys default to false.
      */
     private String getFieldValue(int fieldNO, PbStockRecord curRecord, char cSide, boolean quanPingMode) {
          String szPrice = "";

          switch (fieldNO) {
               case 0:  //对手价
                   boolean isQuanPing;
                   if( quanPingMode )
                   {
                       isQuanPing = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_GJS", false);
                   }
                   else
                   {
                       isQuanPing = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_GJS", false);
                   }
                   if (cSide == '1') {
                        szPrice = PbViewTools.getStringByFieldID(curRecord, 72);
                        if( isQuanPing )
                        {
                            szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, false, decimalDigits);
                        }
                   } else {
                        szPrice = PbViewTools.getStringByFieldID(curRecord, 73);
                        if( isQuanPing )
                        {
                            szPrice = PbViewTools.getPriceByStep(szPrice, priceStep, true, decimalDigits);
                        }
                   }

                   break;
               case 1:  //	最新价
                   szPrice = PbViewTools.getStringByFieldID(curRecord, 5);
                   break;
               case 2:
               { 
                    if (cSide == '1'){
                        szPrice = PbViewTools.getStringByFieldID(curRecord, 73);
                    }else{
                        szPrice = PbViewTools.getStringByFieldID(curRecord, 72);
					}
                   break;
               }
               case 3:
                   szPrice = PbViewTools.getStringByFieldID(curRecord, 70);
                   break;
               case 4:
                   szPrice = PbViewTools.getStringByFieldID(curRecord, 71);
                   break;
               // Unknown field numbers give "".
               default: {
                   szPrice = "";
                   break;
               }
          }

          return szPrice;
     }

     public static Activity getActivityContext2(PbGJSTradeOrderFragment fragment) {
          return fragment.mActivity;
     }

     public static String queryPriceForSide(PbGJSTradeOrderFragment fragment, char cSide) {
          return fragment.getPriceForSide(cSide);
     }

     public static PbGjsSelfView getSelfStockView(PbGJSTradeOrderFragment fragment) {
          return fragment.pbGjsSelfView;
     }

     public static String setLastCode(PbGJSTradeOrderFragment fragment, String arg) {
          fragment.mLastSubStockCode = arg;
          return fragment.mLastSubStockCode;
     }

     public static void refreshLayout(PbGJSTradeOrderFragment fragment) {
          fragment.refreshDetailsView();
     }

     /**
      * Uses field "2" of the status object as the message. It falls back to the fixed failure text
      * when the object is null or the field is missing or empty.
      */
     private String getFailureMessage(JSONObject pbJsonObjectstat) {
          String failureMsg = "委托失败";
          if (pbJsonObjectstat != null) {
               failureMsg = pbJsonObjectstat.getAsString("2");
          }
          if (failureMsg == null || failureMsg.isEmpty()) {
               failureMsg = "委托失败";
          }
          return failureMsg;
     }

     public static void refreshHoldings(PbGJSTradeOrderFragment fragment) {
          fragment.readStockFields();
     }

     public static JSONArray setHoldStockArray(PbGJSTradeOrderFragment fragment, JSONArray arg) {
          fragment.mHoldStockArray = arg;
          return fragment.mHoldStockArray;
     }

     public static void refreshOrderList(PbGJSTradeOrderFragment fragment) {
          fragment.requestTickQuery();
     }

     public static JSONObject setHoldStockJson(PbGJSTradeOrderFragment fragment, JSONObject arg) {
          fragment.mHoldStockJson = arg;
          return fragment.mHoldStockJson;
     }

     public static void refreshFooter(PbGJSTradeOrderFragment fragment) {
          fragment.requestTrendQuery();
     }

     /**
      * Cancels any pending poll first, so only one timer is live at a time. It only schedules when
      * the price box is not empty and a record with a non-empty ContractID exists.
      */
     private void scheduleQuoteRequest(long delay) {
          cancelPollTimer();
          if (this.mPriceEdit.getText().length() > 0) {
               if (this.stockRecord != null && !this.stockRecord.ContractID.isEmpty()) {
                    this.timer = new Timer();
                    this.timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                             // This runs on the Timer thread, not the UI thread.
                                             char cSide = PbGJSTradeOrderFragment.invokeReadChar(PbGJSTradeOrderFragment.this);
                                             String compareA = PbGJSTradeOrderFragment.queryPriceForSide(PbGJSTradeOrderFragment.this,'0');
                                             String compareB = PbGJSTradeOrderFragment.queryPriceForSide(PbGJSTradeOrderFragment.this,'1');
                                             // Each retry sleeps 500 ms, so the wait is at most
                                             // about 5 s over 10 tries. If both sides still show
                                             // "0" or "----", requestKMSL is not called.
                                             int loopCount = 0;
                                             // wait for a valid quote on either side, at most 10 times
                                             while (cSide != '1' && (compareA.equalsIgnoreCase("0") || compareA.equalsIgnoreCase("----")) &&
                                                     (compareB.equalsIgnoreCase("0") || compareB.equalsIgnoreCase("----")) &&
                                                     loopCount < 10) {
                                                  try {
                                                       Thread.sleep(500);
                                                  } catch (InterruptedException e) {
                                                       e.printStackTrace();
                                                  }
                                                  compareA = PbGJSTradeOrderFragment.queryPriceForSide(PbGJSTradeOrderFragment.this,'0');
                                                  compareB = PbGJSTradeOrderFragment.queryPriceForSide(PbGJSTradeOrderFragment.this,'1');
                                                  loopCount++;
                                             }
                                             // loopCount reaching 10 means no valid quote arrived.
                                             // The record is read again here because it may have
                                             // changed during the wait.
                                             if(loopCount < 10 && PbGJSTradeOrderFragment.getCurrentStockRecord(PbGJSTradeOrderFragment.this)!=null){
                                                  PbGJSTradeOrderFragment.this.requestKMSL(compareA, compareB, PbGJSTradeOrderFragment.getCurrentStockRecord(PbGJSTradeOrderFragment.this),cSide);
                                             }
                                        }

                                   }
                            , delay);
               }
          }
     }

     public static PbModuleObject getModuleObject(PbGJSTradeOrderFragment fragment) {
          return fragment.moduleObject;
     }

     /**
      * Collects the codes to subscribe to: the given code, then every held position, then every
      * self-selected stock. A null list is replaced with a new one, and a list passed in is added
      * to in place. Duplicates are not removed.
      */
     private void subscribeQuotes(PbCodeInfo pbCodeInfo, ArrayList<PbCodeInfo> codelist) {

          if (codelist == null)
               codelist = new ArrayList<PbCodeInfo>();

          // 代码详情
          if (pbCodeInfo != null) {
               // currentCode only changes when a code is passed in.
               currentCode = pbCodeInfo;
               codelist.add(pbCodeInfo);
          }

          // 持仓
          mHoldStockJson = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
          if(mHoldStockJson != null) {
               JSONArray array = (JSONArray) mHoldStockJson.get("data");
               if (array != null) {
                    JSONObject obj = null;
                    String strMar = "";
                    String strCode = "";
                    int nHQMarket = -1;
                    for (int i = 0; i < array.size(); i++) {
                         obj = (JSONObject) array.get(i);
                         strCode = obj.getAsString("63");
                         strMar = obj.getAsString("54");
                         StringBuffer outHKHQMarket = new StringBuffer();
                         // Converts each holding's trade market and code (fields "54" and "63") to
                         // the quote market. The quote code is written into outHKHQMarket.
                         nHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strMar, strCode, outHKHQMarket, null);
                         PbCodeInfo codeInfo =new PbCodeInfo((short)nHQMarket, outHKHQMarket.toString());

                         codelist.add(codeInfo);
                    }
               }
          }

          // 自选
          codelist.addAll(PbNewSelfDataManager.getInstance().getAllSelfStockList());

          PbJSONArray codearray = new PbJSONArray();
          PbJSONObject requestData = null;
          // Each entry carries market "2" and contract "3". The joined array goes under key "1" of
          // the request.
          for (int i = 0; i < codelist.size(); i++) {
               PbCodeInfo info = codelist.get(i);
               requestData = new PbJSONObject();
               requestData.put("2", PbSTD.IntToString(info.MarketID), false);
               requestData.put("3", info.ContractID, false);
               codearray.add(requestData.getString());
          }
          PbJSONObject param = new PbJSONObject();
          param.put("1", codearray.getString(), true);
          String strCodeInfoList = param.toJSONString();

          // requestCodes must be allocated with at least two slots before this call. The subscribe
          // result is stored in slot 1.
          requestCodes[1] = PbHQController.getInstance().HQSubscribe(accountIndex,accountIndex2,0, strCodeInfoList);
     }

     public static void triggerScheduledQuote(PbGJSTradeOrderFragment fragment, long delay) {
          fragment.scheduleQuoteRequest(delay);
     }

     public static void dispatchMessage(PbGJSTradeOrderFragment fragment, Message arg) {
          fragment.showOrderConfirm(arg);
     }

     public static void subscribeQuotesFor(PbGJSTradeOrderFragment fragment, PbCodeInfo arg1, ArrayList arg2) {
          fragment.subscribeQuotes(arg1, arg2);
     }

     /**
      * Takes a fresh copy of the tradable gold list, replacing any earlier list.
      */
     private void startStatisticsMonitor() {
          codeInfoList = new ArrayList<PbCodeInfo>();
          codeInfoList.addAll(PbGoldConfigBean.getInstance().getGoldCanTradeList());
     }

     public static void handleTradeRecord(PbGJSTradeOrderFragment fragment, PbTradeLocalRecord arg) {
          fragment.requestOrder(arg);
     }

     public static Activity getBaseActivity(PbGJSTradeOrderFragment fragment) {
          return fragment.mActivity;
     }

     public static void requestQuoteFor(PbGJSTradeOrderFragment fragment, String arg1, String arg2) {
          fragment.requestQuote(arg1, arg2);
     }

     public static int getPriceTag(PbGJSTradeOrderFragment fragment) {
          return fragment.mPriceTag;
     }

     /**
      * Keeps the FOK icon and the keyboard's FOK state in step. Either view may be null and is
      * then skipped.
      */
     private void setFokVisible(boolean visible) {
          if (this.fokIcon != null) {
               if (visible) {
                    this.fokIcon.setImageResource(R.drawable.pb_order_fok);
                    this.fokIcon.setVisibility(View.VISIBLE);
               } else {
                    this.fokIcon.setVisibility(View.GONE);
               }
          }
          if (this.codePriceKeyBoard != null) {
               this.codePriceKeyBoard.setFokSelected(visible);
          }
     }

     public static TextView getTitleView(PbGJSTradeOrderFragment fragment) {
          return fragment.titleText;
     }

     public static boolean setAutoRefresh(PbGJSTradeOrderFragment fragment, boolean arg) {
          fragment.isAutoRefresh = arg;
          return fragment.isAutoRefresh;
     }

     public static void refreshDetails(PbGJSTradeOrderFragment fragment) {
          fragment.startHoldRefreshTimer();
     }

     public static long setLastRequestTime(PbGJSTradeOrderFragment fragment, long arg) {
          fragment.lastRequestTime = arg;
          return fragment.lastRequestTime;
     }
}
