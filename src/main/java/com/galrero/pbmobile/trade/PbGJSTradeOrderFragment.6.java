package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener
                                                                     , View.OnTouchListener
		                                                             , AdapterView.OnItemClickListener
                                                                     , RadioGroup.OnCheckedChangeListener
{

    private static final int TYPE_TWO = 2;

	private static final String LABEL_TEXT = "超一";

	private int amountStep = 1;
	private PbAutoScaleTextView priceText2;
	private EditText volumeEdit;
	private TextView feeValue;
	private TextView titleText;

	private PbModuleObject moduleObject;
	private double lastPrice;
	private int[] requestCodes;
	public ArrayList<Integer> mWTRequestCodeArray;
	public ArrayList<String> mTradeWTBHArray;
	public PbTradeLocalRecord mTradeRecordZDWT;
	public PbTradeLocalRecord mTradeRecordZDWTPJ;
	public PbTradeLocalRecord mTradeRecordZDWTPC;
	public PbTradeLocalRecord mTradeRecordQBPC;
	public PbTradeLocalRecord mTradeRecordKJFS;
	public int pageSize = 25;
	private int accountIndex;
	private int accountIndex2;
	private ArrayList<PbTrendRecord> trendRecords;
	private ArrayList<PbDealRecord> dealRecords;
	private PbQhMxView detailView;
	private ArrayList<PbCJListData> dealList;
	private JSONArray dataArray;
	private JSONObject holdStock;

	private int currentCodeIndex;
	private int directionCode = 201;
	private int[] holdCountArray;
	private Timer refreshTimer = null;

	private JSONObject accountJson;
	private JSONObject mJsonResult;
	private Dialog progressDialog;

	private JSONObject holdListJson;

	private JSONObject accountAssetJson;

	@Override
    public void initData()
    {
   		Bundle bundle = this.getArguments();
    	if(bundle != null){
    		PbCodeInfo codeinfo = new PbCodeInfo();
    		codeinfo.MarketID = bundle.getShort("STOCK_MARKET");
    		codeinfo.ContractID = bundle.getString("STOCK_CODE");

    		// The current option is set only when both market and contract came in the arguments.
    		// directionCode changes only for instruments that isStockSHGoldXH accepts.
    		if (codeinfo.MarketID != 0 && codeinfo.ContractID != null ) {
    			PbGlobalData.getInstance().setCurrentOption(codeinfo);
        		boolean mmlb = bundle.getBoolean("mmlb",true);

        		PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(codeinfo.MarketID, codeinfo.ContractID);
        		if( null != item ) {
        			if(PbDataTools.isStockSHGoldXH(item.MarketID,item.GroupFlag)) {
        				directionCode = (mmlb ? 201 : 202);
        			}
        		}
    		}
    	}
		requestCodes = new int[20];
		mWTRequestCodeArray = new ArrayList<Integer>();
		holdCountArray = new int[4];
		holdStock = new JSONObject();
        holdListJson = new JSONObject();

        accountAssetJson = new JSONObject();
        dataArray = new JSONArray();
		accountIndex = 802201;
		accountIndex2 = 802201;

		moduleObject = new PbModuleObject();
		PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);

		trendRecords = new ArrayList<PbTrendRecord>();
		dealRecords = new ArrayList<PbDealRecord>();
		mPagerId = 802201;

		// Existing local records are kept when initData runs again; only missing ones are created.
		if( mTradeRecordQBPC == null ) {
			mTradeRecordQBPC = new PbTradeLocalRecord();
		}
		if( mTradeRecordKJFS == null ) {
			mTradeRecordKJFS = new PbTradeLocalRecord();
		}
		if( mTradeRecordZDWTPC == null ) {
			mTradeRecordZDWTPC = new PbTradeLocalRecord();
		}
		if( mTradeRecordZDWTPJ == null ) {
			mTradeRecordZDWTPJ = new PbTradeLocalRecord();
		}
		if( mTradeRecordZDWT == null ) {
			mTradeRecordZDWT = new PbTradeLocalRecord();
		}
		mTradeWTBHArray = new ArrayList<String>();
		dealList = new ArrayList<PbCJListData>();

        // The quantity step is a user setting, defaulting to 1 when unset.
        amountStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_GJS",1);
		loadFundRecords();
		startStatisticsMonitor();
    	// The base initData runs last, after all fields above are prepared.
    	super.initData();
    }

	/**
	 * Rebuilds holdListJson as a deep copy of the current holdings, so the edits and inserted rows
	 * below never touch holdStock. It tags each row in field 1007 and fills traded volume into
	 * 244.
	 */
	public void detailHoldListWithZJSL()
	{
		holdStock = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
		holdListJson = PbJYDataManager.getInstance().getCurrentTradeData().deepCopy(holdStock);
		JSONArray stepDealedData = new JSONArray();
		JSONObject dealList = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
		JSONArray dealListSource = (JSONArray)dealList.get("data");
		// Returns before any tagging when the step deal list has no data array. holdListJson keeps
		// the fresh untagged copy.
		if( dealListSource == null )
			return;
		if( dealListSource.size() > 0 )
			stepDealedData.addAll(dealListSource);
		JSONArray holdStockData = ((JSONArray)holdStock.get("data"));
		int dealedVolume = 0;
		int closingVolume = 0;
		String market;
		String code;
		if( (null != holdStockData) && (0 < holdStockData.size()) )
		{
			JSONArray holdStockList = ((JSONArray)holdListJson.get("data"));
			for( int i=0; i < holdStockList.size(); i++ )
			{
				JSONObject jsonHoldStock = (JSONObject)holdStockList.get(i);
				code = jsonHoldStock.getAsString("63");
				market = jsonHoldStock.getAsString("54");
				int dealedSize = stepDealedData.size();
				if( dealedSize > 0 )
				{
					for( int j=0; j<dealedSize; j++ )
					{
						JSONObject jo = (JSONObject)stepDealedData.get(j);
						String iMarket = jo.getAsString("54");
						String iCode = jo.getAsString("63");
						if( (iCode.equalsIgnoreCase(code)) && (iMarket.equalsIgnoreCase(market)) )
						{
							// dealedVolume is shared across iterations, so a holding with no match
							// reuses the previous holding's volume.
							dealedVolume = (int)PbSTD.StringToValue(jo.getAsString("244"));
							float dealedPrice = PbSTD.StringToValue(jo.getAsString("245"));
							break;
						}
					}

					jsonHoldStock.put("244", String.valueOf(dealedVolume));
				}

				if( PbTradeData.IsTradeMarketSupportPingJin(market) )
				{
					String strTotal =  jsonHoldStock.getAsString("1101");
					String strHoldTotal =  jsonHoldStock.getAsString("135");
					int pingjinStage = 2;
					// The split stage applies only when field 1101 is positive and below the
					// holding total in 135. Otherwise the row is handled in place as stage 2.
					if( (strTotal != null) && (Integer.valueOf(strTotal) > 0)  && (Integer.valueOf(strTotal) < Integer.valueOf(strHoldTotal)) )
					{
						pingjinStage = 1;
					}

					if( pingjinStage == 1 )
					{
						String strName = jsonHoldStock.getAsString("64");
						String direction = jsonHoldStock.getAsString("112");
						JSONObject jo = new JSONObject();
						// This is a shallow copy of every field, so nested values stay shared with
						// the original row.
						Set set =jsonHoldStock.keySet();
						Iterator it =set.iterator();
						while(it.hasNext())
						{
							Object key = it.next();
							jo.put((String)key, jsonHoldStock.get(key));
						}
						//字段1007:用以表示是否是多出来的数据
						String strClosing = jsonHoldStock.getAsString("1104");
						if( strClosing == null )
						{
							jo.put("1007", '1');
						}
						else
						{
							closingVolume = Integer.valueOf(strClosing);
							// In both branches the available volume 137 becomes the 1101 total
							// minus the closing volume from 1104.
							jo.put("137", String.valueOf(Integer.valueOf(strTotal)-closingVolume));
							jo.put("1007", '2');
							// The copy is inserted after the current row and i is pre-incremented,
							// so the loop does not visit the inserted copy again.
							holdStockList.add(++i, jo);
						}

					}
					else
					{
						//字段1007:用以表示是否是多出来的数据
						String strClosing = jsonHoldStock.getAsString("1104");
						if( strClosing == null )
						{
							jsonHoldStock.put("1007", '1');
						}
						else
						{
							if( Integer.valueOf(strClosing) > 0 )
							{
								closingVolume = Integer.valueOf(strClosing);
								jsonHoldStock.put("137", String.valueOf(Integer.valueOf(strTotal)-closingVolume));
								jsonHoldStock.put("1007", '2');
							}
						}
					}
				}
			}
		}
	}



    /**
     * Must run after detailHoldListWithZJSL, which sets holdStock and holdListJson. Holdings are
     * read from holdStock while rows are edited and inserted in holdListJson.
     */
    public void detailHoldListWithDRCJ()
    {
        //持仓量大于当日开仓成交量时，需要将持仓单子进行修改并且分成两个持仓放到持仓列表里
        int dealedVolume = 0;
        float stepDealedPrice = 0;
        int closingVolume = 0; //平仓数量
        String market;
        String code;
        int openVolume = 0; //建仓量
        mJsonResult = PbJYDataManager.getInstance().getCurrentTradeData().GetDRCJ();
        accountJson = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
        JSONArray holdListData = (JSONArray)holdListJson.get("data");
        JSONArray stepDealedData = new JSONArray();
        JSONObject dealList = PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList();
        JSONArray dealListSource = (JSONArray)dealList.get("data");
        if( dealListSource == null )
            return;
        if( dealListSource.size() > 0 )
            stepDealedData.addAll(dealListSource);
        JSONArray holdStockData = ((JSONArray)holdStock.get("data"));

        if( (null != holdStockData) && (0 < holdStockData.size()) )
        {
            // With no deals today, only the traded volume 244 is filled in from the step deal
            // list.
            JSONArray dealedList = ((JSONArray)mJsonResult.get("data"));
            if( (null != dealedList) && (0 < dealedList.size()) )
            {
                int dealedSize = dealedList.size();
                float longCostPrice = 0;
                float shortCostPrice = 0;
                int longHoldVolume = 0;
                int shortHoldVolume = 0;
                // holdListData可能插入拆分出来的持仓，所以用单独的下标
                for( int i=0, listIndex=0; i < holdStockData.size() && listIndex < holdListData.size(); i++, listIndex++ )
                {
                    JSONObject jsonHoldStock = (JSONObject)holdStockData.get(i);
                    //判断持仓数据是否有当日成交的数据
                    code = jsonHoldStock.getAsString("63");
                    market = jsonHoldStock.getAsString("54");
                    String strName = jsonHoldStock.getAsString("64");
                    String strDirection = jsonHoldStock.getAsString("112");
                    int direction = 0;
                    // A missing direction defaults to 0. The lookups below pass direction == 0 as
                    // a boolean flag.
                    if( strDirection != null )
                        direction = Integer.valueOf(strDirection);

                    // dealedVolume and stepDealedPrice are not reset per holding. When a holding
                    // has no matching step deal, it keeps the values from the previous holding.
                    int stepDealedSize = stepDealedData.size();
                    if( stepDealedSize > 0 )
                    {
                        for( int j=0; j<stepDealedSize; j++ )
                        {
                            JSONObject jo = (JSONObject)stepDealedData.get(j);
                            String iMarket = jo.getAsString("54");
                            if( (jo.getAsString("63").equalsIgnoreCase(code)) && (iMarket.equalsIgnoreCase(market)) )
                            {
                                dealedVolume = PbSTD.StringToInt(jo.getAsString("244"));
                                stepDealedPrice = PbSTD.StringToValue(jo.getAsString("245"));
                                break;
                            }
                        }
                    }

                    if( PbTradeData.IsTradeMarketSupportPingJin(market) )
                    {
                        //先将正负仓的仓数和总成本计算出来
                        float dealPrice = 0;
                        longCostPrice = 0;
                        shortCostPrice = 0;
                        longHoldVolume = 0;
                        shortHoldVolume = 0;
                        // Today's deals are summed per holding by code only; market is read but
                        // not compared. Example: same-direction opens of 3 at 100 and 2 at 102
                        // give longHoldVolume 5 and longCostPrice 504.
                        for( int k=0; k<dealedSize; k++ )
                        {
                            JSONObject jo = (JSONObject)dealedList.get(k);
                            String jCode = jo.getAsString("63");
                            String jMarket = jo.getAsString("54");
                            String offset = jo.getAsString("117");
                            char offsetType = ' ';
                            if( offset != null )
                                offsetType  = offset.charAt(0);
                            String strDiretion = jo.getAsString("112");
                            int jDirection = 0;
                            if( strDiretion != null ) {
                                // Only the first character of the deal direction is parsed, so it
                                // must be a digit or valueOf throws.
                                char retionStr = strDiretion.charAt(0);
                                jDirection = Integer.valueOf(String.valueOf(retionStr));
                            }

                            int jVolume = 0;
                            // Deal volume field 113 must be present and numeric; otherwise
                            // Integer.valueOf throws.
                            jVolume = Integer.valueOf(jo.getAsString("113"));
                            if( jCode.equalsIgnoreCase(code)  )
                            {
                                dealPrice = PbSTD.StringToValue(jo.getAsString("114"));
                                if( direction == jDirection )
                                {
                                    //该成交单子方向跟持仓一致,所有计算正仓
                                    if( offsetType == '0' )
                                    {
                                        longCostPrice += dealPrice * jVolume;
                                        longHoldVolume += jVolume;
                                    }
                                }
                                else
                                {
                                    //该成交单子方向跟持仓相反，所以计算负仓
                                    if( offsetType == '2' )
                                    {
                                        shortCostPrice += dealPrice * jVolume;
                                        shortHoldVolume += jVolume;
                                    }
                                }
                            }
                        }
                        // Short volume is only netted out when it does not exceed long volume;
                        // otherwise both totals keep their gross values, and longHoldVolume stays
                        // positive and still drives the split below.
                        if( longHoldVolume >=  shortHoldVolume )
                        {
                            //如果正仓比负仓多，需要将自动平仓的正仓仓位减低
                            longCostPrice -= shortCostPrice;
                            longHoldVolume -= shortHoldVolume;
                        }
                    }

                    if( (longHoldVolume > 0) && (PbTradeData.IsTradeMarketSupportPingJin(market)) )
                    {
                        String strHoldVolume =  jsonHoldStock.getAsString("135");
                        // The split only happens when the reported holding covers the net long
                        // volume. When they are equal, the whole row is tagged '2' and no row is
                        // inserted.
                        if( Integer.valueOf(strHoldVolume) >= longHoldVolume )
                        {
                            if( Integer.valueOf(strHoldVolume) == longHoldVolume )
                            {
                                JSONObject jo = (JSONObject)holdListData.get(listIndex);
                                jo.put("1007", '2');
                                jo.put("244", String.valueOf(dealedVolume));
                            }
                            else
                            {
                            /*
                              复制当前持仓，将该持仓中的持仓量改为剩余的部分后，再将仓中正的仓位数据复制一条，插入到后面
                             */

                                openVolume = Integer.valueOf(strHoldVolume) - longHoldVolume;
                                //系统返回的原始持仓均价和持仓成本
                                float holdOpenPrice = PbSTD.StringToValue(jsonHoldStock.getAsString("136"));
                                float holdOpenCost = Integer.valueOf(strHoldVolume) * holdOpenPrice;
                                float fDoubleCost = holdOpenCost - longCostPrice;
                                float fJpj = longCostPrice / longHoldVolume;
                                float fFpj = fDoubleCost / openVolume;
                                //可用数量和冻结数量的修改
                                PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
                                int normalVolume = jyDataManager.getCurrentTradeData().GetDJSL(code, market, direction == 0, 0);
                                int closingVolume2 = jyDataManager.getCurrentTradeData().GetJCDJSL(code, market, direction == 0, 0);
                                // Available volumes are clamped at zero so that a frozen quantity
                                // larger than the part cannot produce a negative count.
                                normalVolume = openVolume-normalVolume<0?0:openVolume-normalVolume;
                                closingVolume = longHoldVolume-closingVolume2<0?0:longHoldVolume-closingVolume2;

                                // The output precision follows the digits after the decimal point
                                // in the step deal price's string form. Example: 245.5 gives one
                                // place, so "%.1f". With no fractional digits the precision is
                                // zero.
                                String strPrice = String.valueOf(stepDealedPrice);
                                int prePntCount = 0;
                                int npos = strPrice.indexOf(".");
                                if( (npos > 0) && (npos < (strPrice.length()-1)) )
                                {
                                    String precisionStr = strPrice.substring(npos+1);
                                    prePntCount = precisionStr.length();
                                }

                                // The doubled percent sign yields a literal '%', so prePntCount 2
                                // produces the format "%.2f".
                                String format = String.format("%%.%df", prePntCount);
                                String strOpenPrice = String.format(format, fFpj);

                                JSONObject jo = (JSONObject)holdListData.get(listIndex);
                                jo.put("135", String.valueOf(openVolume));
                                jo.put("137", String.valueOf(normalVolume));
                                jo.put("136", strOpenPrice);
                                jo.put("1007", '1');
                                jo.put("244", String.valueOf(dealedVolume));
                                //添加平仓数据
                                {
                                    JSONObject jo1 = new JSONObject();
                                    // The closing part is inserted directly after the adjusted row
                                    // and listIndex is moved onto it, so the loop's own increment
                                    // then moves past both rows.
                                    listIndex++;
                                    holdListData.add(listIndex,jo1);
                                    jo1.put("63", code);
                                    jo1.put("64", strName);
                                    jo1.put("54", market);
                                    jo1.put("141", "0");
                                    jo1.put("136", String.format(format, fJpj));
                                    jo1.put("137", String.valueOf(closingVolume));
                                    jo1.put("112", String.valueOf(direction));
                                    jo1.put("135", String.valueOf(longHoldVolume));
                                    jo1.put("244", String.valueOf(dealedVolume));
                                    jo1.put("1007", '2');
                                }
                            }
                        }
                    }
                    else
                    {
                        // Holdings that are not split, or whose market has no closing support, are
                        // only tagged '1' with the traded volume.
                        JSONObject jo = (JSONObject)holdListData.get(listIndex);
                        jo.put("244", String.valueOf(dealedVolume));
                        jo.put("1007", '1');
                    }
                }
            }
            else
            {
                //查询用户的持仓列表是否当日成交的数据
                for( int i=0; i<holdListData.size(); i++ )
                {
                    JSONObject jsonHoldStock = (JSONObject)holdListData.get(i);
                    //判断持仓数据是否有当日成交的数据
                    code = jsonHoldStock.getAsString("63");
                    market = jsonHoldStock.getAsString("54");
                    int dealedSize = stepDealedData.size();
                    if( dealedSize > 0 )
                    {
                        for( int j=0; j<dealedSize; j++ )
                        {
                            JSONObject jo = (JSONObject)stepDealedData.get(j);
                            String iMarket = jo.getAsString("54");
                            String iCode = jo.getAsString("63");
                            if( (iCode.equalsIgnoreCase(code)) && (iMarket.equalsIgnoreCase(market)) )
                            {
                                dealedVolume = (int)PbSTD.StringToValue(jo.getAsString("244"));
                                float dealedPrice = PbSTD.StringToValue(jo.getAsString("245"));
                                break;
                            }
                        }

                        jsonHoldStock.put("244", String.valueOf(dealedVolume));
                    }
                }
            }
        }
    }

	public IPTrendData getIPTrendData() {

		return new IPTrendData() {

            @Override
            public Activity getActivityContext() {
                return PbGJSTradeOrderFragment.getParentActivity(PbGJSTradeOrderFragment.this);
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return PbGJSTradeOrderFragment.getCurrentCode(PbGJSTradeOrderFragment.this);
            }

            @Override
            public PbStockRecord getStockRecord() {
                return PbGJSTradeOrderFragment.getCurrentStockRecord(PbGJSTradeOrderFragment.this);
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return PbGJSTradeOrderFragment.getTrendRecords(PbGJSTradeOrderFragment.this);
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }
        };
	}


	public void dissmissProgress()
	{
		// The dialog reference is cleared after dismissal, so repeated calls do nothing.
		if (progressDialog!=null && progressDialog.isShowing()){
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog=null;
		}
	}

	public void hideSoftInputMethod(EditText ed) {

		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 如果输入法处于激活状态，则隐藏
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
