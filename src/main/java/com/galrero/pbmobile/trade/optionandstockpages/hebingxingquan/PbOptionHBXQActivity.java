/*
 * Hosts the combined-exercise screen with two tabs, a declaration tab from PbHBSBViewWrapper and
 * an entrust tab from PbHBWTViewWrapper, which the radio group swaps into one FrameLayout.
 * currentTab records which tab is showing and steers onResume and push handling. Trade replies
 * arrive in onDataAllReturn, keyed by packet ID, and go to the matching wrapper or to a dialog or
 * toast. Quote pushes are posted to mBaseHandler before they update the declaration list. The
 * quote listener is added in onResume and removed in onPause.
 */
package com.galrero.pbmobile.trade.optionandstockpages.hebingxingquan;

import ui.handler.MessageDispatcher;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbOptionHBXQActivity extends PbBaseActivity implements RadioGroup.OnCheckedChangeListener, PbHQListener,ReferenceHandlerInterface, PbAutoRefreshHqWithNetworkInter
{
    /**
     * Shown only on the declaration tab, where it clears the declaration wrapper's selection.
     */
    private View resetView;
    private RadioGroup radioGroup;
    private FrameLayout frameContainer;
    /**
     * Each wrapper is created on first use and kept, but its view is inflated again on every tab
     * switch.
     */
    private PbHBSBViewWrapper sbViewWrapper;
    private PbHBWTViewWrapper wtViewWrapper;
    /**
     * Stays -1 until initView sets it to 0; onResume and onDataPush branch on it.
     */
    private int currentTab = -1;//0 申报 1 委托

    private void initView() {
        findViewById(R.id.pb_option_combine_activity_back).setOnClickListener(v -> onBackClick(v));
        resetView = findViewById(R.id.pb_option_combine_activity_reset);
        TextView resetTV = findViewById(R.id.pb_option_combine_activity_reset_tv);
        resetTV.setTextColor(PbThemeManager.getInstance().getColorById("c_1_11"));
        resetView.setOnClickListener( v ->onResetClick(v));
        TextView title = findViewById(R.id.pb_option_combine_activity_title);
        title.setText("合并行权");
        title.setTextColor(getThemeColor("c_1_4"));

        radioGroup = findViewById(R.id.rg_qq_trend_kline);
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
        frameContainer = findViewById(R.id.pb_hbxq_frame);
        // Must be set before the declaration view is built, because that view receives this
        // handler cast to PbHandler.
        mBaseHandler = new ReferencePbHandler(this);
        mPagerId = 802214;
        PbModuleObject object = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, object);
        // The declaration tab is shown at start by adding its view directly here, not through
        // onCheckedChanged.
        if(sbViewWrapper == null)
        {
            currentTab = 0;
            sbViewWrapper = new PbHBSBViewWrapper();//申报
        }
        resetView.setVisibility(View.VISIBLE);
        frameContainer.addView(sbViewWrapper.getView(this, (PbHandler)mBaseHandler));

        initHeadBar();
    }

    private void initHeadBar() {

        View headBar = findViewById( R.id.public_head );
        headBar.setBackgroundColor(getThemeColor( "c_2_1"));
    }

    private void onResetClick(View view)
    {
        if (sbViewWrapper != null)
        sbViewWrapper.resetSelectedView();


    }

    private int getThemeColor(String itemName) {
        return PbThemeManager.getInstance().getColorById(itemName);
    }

    /**
     * Read from the Runnable in onHQQuotationPushResult, so the wrapper is looked up when the
     * Runnable runs, not when the push arrives.
     */
    public static PbHBSBViewWrapper getSbViewWrapper(PbOptionHBXQActivity activity){
        return activity.sbViewWrapper;
    }

    // Feeds sample entrust data to the page after a delay
    private void simulateWtReturnDelayed()
    {
        int topPageId = PbUIManager.getInstance().getTopPageId();
        PbUIManager.getInstance().getUIListener(topPageId).getHandler().postDelayed(() -> simulateWtReturn(), 1000);
    }

    private void simulateWtReturn()
    {
        JSONObject data = new JSONObject();
        JSONArray array = new JSONArray();
        fillTestWtData(array);
        data.put("data", array);
        onDataAllReturn(0, 1111, 6123, 1, 1, data);
    }

    private void fillTestWtData(JSONArray array)
    {
        for (int i=0; i<5; i++)
        {
            JSONObject item = new JSONObject();
            item.put("54", "SHQQ-A");
            item.put("786", "44444");
            item.put("791", "合约名称1");
            item.put("787", "55555");
            item.put("792", "合约名称2");
            item.put("156", i);
            item.put("157", "wtName");
            item.put("130", "11");
            item.put("113", "121");
            item.put("160", "19990909");
            item.put("159", i+":11:11");
            item.put("52", "111145");
            item.put("161", "44567");
            array.add(item);

        }
    }

    private void onBackClick(View view)
    {
        finish();
    }

    /**
     * Returns the entrust number from field 65 of the first data row, for example "委托编号:123" when
     * that field is "123". It falls back to the generic success text when the field is empty. The
     * catch gives the same text when the array is missing, empty (get(0) throws) or of the wrong
     * type.
     */
    @NotNull
    public String getMsg(JSONObject data )
    {
        try
        {
            JSONArray array = (JSONArray) data.get("data");
            JSONObject item = (JSONObject) array.get(0);
            String contractCode =  item.getAsString("65");
            if( TextUtils.isEmpty( contractCode ) )
                return "委托成功";
            else
                return "委托编号:" + contractCode;
        }
        catch ( Exception e)
        {
            return "委托成功";
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each switch removes the current view and inflates the chosen tab again. Choosing the
        // entrust tab also requests its list, whose rows come back as a 6123 reply.
        if(checkedId == R.id.pb_rb_hbsb)
        {
            // 申报
            if(sbViewWrapper == null)
            {
                sbViewWrapper = new PbHBSBViewWrapper();
            }
            frameContainer.removeAllViews();
            currentTab = 0;
            resetView.setVisibility(View.VISIBLE);
            frameContainer.addView(sbViewWrapper.getView(this, (PbHandler)mBaseHandler));
        }
        else if(checkedId == R.id.pb_rb_sbwt)
        {
            // 委托
            if(wtViewWrapper == null)
            {
                wtViewWrapper = new PbHBWTViewWrapper();
            }
            frameContainer.removeAllViews();
            currentTab = 1;
            resetView.setVisibility(View.GONE);
            frameContainer.addView(wtViewWrapper.getView(this, mBaseHandler));
            wtViewWrapper.requestWt();

        }
    }

    @Override
    public void onDataAllReturn(int requestID, int session, int packetID, long errorNo, int isLast, JSONObject jsonObj) {
        if (packetID == 6126)
        {
            // A negative errorNo marks failure in every branch; field 2 of the reply is passed to
            // the error dialog.
            if (errorNo < 0) {
                PbOptionCombinedStrategyUtils.showErrorDialog(jsonObj.getAsString("2"));
            }
            else
            {
                // On success, sets the declaration wrapper's maximum from field 262 of the first
                // row, or to 0 when no rows come back.
                if(sbViewWrapper != null)
                {
                    JSONArray array = (JSONArray) jsonObj.get("data");
                    if(array != null && array.size()>0)
                    {
                        JSONObject item = (JSONObject) array.get(0);
                        String fxdjResult = item.getAsString("262");
                        int fxdjRes = PbSTD.StringToInt(fxdjResult);
                        sbViewWrapper.setMaxNum(fxdjRes);
                    }
                    else
                    {
                        sbViewWrapper.setMaxNum(0);
                    }
                }
            }
        }
        else if(packetID == 6123)// 合并委托
        {
            if (errorNo < 0)
            {
                PbOptionCombinedStrategyUtils.showErrorDialog(jsonObj.getAsString("2"));
            } else
            {
                if (wtViewWrapper != null)
                {
                    JSONArray array = (JSONArray) jsonObj.get("data");
                    if (array != null)
                    {
                        // Rows are sorted by time before display. An empty array still replaces
                        // the list, while a missing one leaves it unchanged.
                        PbTradeData.sortByTime(array);
                        wtViewWrapper.refreshListWithData(array);
                    }
                }
            }
        }
        else if(packetID == 6124)// 委托撤单
        {
            if (errorNo < 0)
            {
                PbOptionCombinedStrategyUtils.showErrorDialog(jsonObj.getAsString("2"));
            } else
            {
                // This confirms only that the revoke was sent; the list reload comes from the
                // delayed 6123 request posted by the entrust wrapper.
                Toast.makeText(this,"撤销请求已发送成功",Toast.LENGTH_SHORT).show();

            }
        }
        else if (packetID == 6122)
        {
            if ( errorNo < 0 )
            {
                PbOptionCombinedStrategyUtils.showErrorDialog(jsonObj.getAsString("2"));
            }
            else
            {
                String msg = getMsg( jsonObj );
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

                // The Timer runs its task on its own thread. It calls wtSynFlash once after one
                // second and then cancels itself, which ends that thread.
                Timer timer = new Timer();
                timer.schedule( new TimerTask() {
                    @Override
                    public void run()
                    {
                        PbJYDataManager.getInstance().wtSynFlash();
                        timer.cancel();
                    }
                }, 1000 );
            }
        }
    }

    @Override
    public void onDataCurStatus(int packetType, int requestID, int packetID, long errorNo, int isLast, JSONObject jsonObj) {

    }

    @Override
    public void onDataPush(int packetType, int requestID, int packetID, long errorNo, int isLast, JSONObject jsonObj) {

        // Push 56004 with field 223 equal to 5 reloads the declaration list and its quotes, but
        // only while the declaration tab shows. On the entrust tab the same push falls into the
        // next branch, matches neither 56005 nor 6016, and is ignored.
        if(packetType == 90002 && packetID == 56004 && currentTab ==0)
        {
            if(sbViewWrapper !=null)
            {
                int resultID = PbSTD.StringToInt(jsonObj.getAsString("223"));
                if (resultID == 5)
                {
                    sbViewWrapper.updateXQCCList(true,null);
                    sbViewWrapper.requestHQPushData();
                }
            }
        }
        else if(packetType == 90002)
        {
            if (packetID == 56005)
            {
                processPopWindowNew( jsonObj, isLast );
            }

            // Push 6016 reloads the declaration list and its quotes whenever that wrapper exists,
            // whichever tab is showing.
            if (packetID == 6016){
                if(sbViewWrapper != null)
                {
                    sbViewWrapper.updateXQCCList(true,null);
                    sbViewWrapper.requestHQPushData();
                }
            }
        }
    }

    @Override
    public void onHQDataAllReturn(int packetType, int requestID, int packetID, int msgId, int session, int isLast, long errorNo, int count, int total, JSONObject jsonObj) {

    }

    @Override
    public void onHQDataPush(int packetType, int requestID, int packetID, int count, JSONObject jsonObj) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> items, int nTotalCount) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> items, int nTotalCount) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> items, int nTotalCount) {

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> items, int nTotalCount) {

    }

    @Override
    public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codes, final int msgID, final int packetId, final int errorNo, final JSONObject content) {

        // Null code lists are dropped. Otherwise the update runs on mBaseHandler's thread rather
        // than the callback's, and with no handler the push is discarded.
        if ( codes == null )
        {
            return;
        }

        if ( mBaseHandler != null )
        {
            mBaseHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getSbViewWrapper(PbOptionHBXQActivity.this) != null)
                    {
                        getSbViewWrapper(PbOptionHBXQActivity.this).updateXQCCList(false, codes);
                    }

                }
            });
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        MessageDispatcher.dispatchMessage(this,msg);
    }
    @Override
    public void onOtherMessage(int pageId, Bundle bundle) {
    }



    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addHQListener in onResume, so quote callbacks stop while the screen is
        // paused.
        PbHQController.getInstance().removeHQListener(this);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout and tabs are built here, so currentTab is already 0 when onResume first
        // checks it.
        setContentView(R.layout.pb_hbxq_activity);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming on the declaration tab triggers wtSynFlash, and on the entrust tab it requests
        // the list again. A currentTab of -1 does neither.
        if(currentTab == 0)
        {
            PbJYDataManager.getInstance().wtSynFlash();
        }
        else if(currentTab ==1)
        {
            if(wtViewWrapper!=null)
            {
                wtViewWrapper.requestWt();
            }
        }
        PbHQController.getInstance().addHQListener(this);

    }

    @Override
    public void requestHqPush() {
        if(sbViewWrapper!=null)
        {
            sbViewWrapper.requestHQPushData();
        }
    }
}
