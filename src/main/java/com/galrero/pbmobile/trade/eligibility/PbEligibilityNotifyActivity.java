package com.galrero.pbmobile.trade.eligibility;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Lists the notifications returned for the current account and sends a read confirmation for each
 * one not yet read.
 */
public class PbEligibilityNotifyActivity extends PbBaseActivity {

    /**
     * Message code of the delayed timeout. It has to stay distinct from 1000, the code the handler
     * treats as a trade response.
     */
    private static final int MSG_QUERY_TIMEOUT = 1234;
    private static final int QUERY_TIMEOUT_MS = 5000;

    private View emptyView;
    private JSONArray notifyData;
    private ListView notifyList;
    private View okButton;


    private PbTradeRequestService tradeService;

    /**
     * One handler both receives trade responses (what == 1000, with the function number in
     * "functionNO") and fires the timeout. Keeping it on one handler lets a response cancel the
     * pending timeout.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int funcNo = bundle.getInt("functionNO");

            switch (msg.what) {

                case 1000:
                    // Function 20005 is the notification query. Its reply cancels the timeout
                    // before the list is bound, so a late reply never also raises the timeout
                    // dialog.
                    if (funcNo == 20005){
                        removeMessages(MSG_QUERY_TIMEOUT);

                        JSONObject jNotify = (JSONObject)bundle.getSerializable("jData");
                        if (jNotify != null){
                            JSONArray data = (JSONArray) jNotify.get("data");

                            updateNotifyList(PbEligibilityNotifyActivity.this, data);

                        }
                    }

                    // Function 20006 is the read confirmation. Only the timeout is cleared here;
                    // the list is not re-queried.
                    if (funcNo == 20006){
                        removeMessages(MSG_QUERY_TIMEOUT);
                    }

                    break;
                case MSG_QUERY_TIMEOUT:
                    onQueryTimeout(PbEligibilityNotifyActivity.this);
                    break;
            }
        }
    };

    private void applyThemeColors() {
        mSystemBarEngine.setTransparentBarTint();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_eligibility_notify_bg, "c_4_2");
        ImageView ivStatus = (ImageView) findViewById(R.id.iv_status);
        ivStatus.setImageDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_2_1")));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_title, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_tv_no_result, "c_1_6");
    }

    private void initViews() {

        findViewById(R.id.pb_title_back).setOnClickListener(v -> onBackClick(v));

        notifyList = findViewById(R.id.pb_notify_lv);
        okButton = findViewById(R.id.pb_notify_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRiskNotificationVertify();
            }
        });
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_eligibility__activity_notify);
        // Page id used as both ids in every WTRequest from this page; it must be set before the
        // first request below.
        mPagerId = 820020;
        // Routes responses for this page into the local handler.
        mBaseHandler = handler;

        // The trade module is looked up once; every later request assumes tradeService is
        // non-null.
        if (tradeService == null) {
            PbModuleObject obj = new PbModuleObject();
            PbKitMain.getInstance().queryModule("PbModuleTrade",0,obj);
            tradeService = (PbTradeRequestService) obj.mModuleObj;
        }

        // The request is sent before the views are looked up. It relies on the reply being
        // delivered through the handler later, after initViews has run.
        requestRiskNotification();
        initViews();
        applyThemeColors();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the pending timeout here keeps the dialog from appearing while the page is not
        // visible.
        handler.removeMessages(MSG_QUERY_TIMEOUT);
    }

    public void requestRiskNotification(){
        tradeService.WTRequest(mPagerId,mPagerId,PbJYDataManager.getInstance().getCurrentCid(),20005,"");

        // Removing first means repeated requests keep a single timeout, restarted at 5000 ms.
        handler.removeMessages(MSG_QUERY_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, QUERY_TIMEOUT_MS);

    }

    public void requestRiskNotificationVertify() {
        if (notifyData != null && notifyData.size() > 0) {
            for (int i = 0; i < notifyData.size(); i++) {
                JSONObject itemData = (JSONObject) notifyData.get(i);
                if (itemData == null) {
                    continue;
                }
                // Items whose field "241" equals "1" count as already read and are skipped. A null
                // or missing value counts as unread.
                final String FLAG_READED = "1";
                if (!FLAG_READED.equals(itemData.getAsString("241"))) {
                    JSONObject paramsObj = new JSONObject();
                    String title = itemData.getAsString("232");
                    paramsObj.put("232", title);
                    paramsObj.put("233", itemData.getAsString("233"));
                    paramsObj.put("905", itemData.getAsString("905"));
                    paramsObj.put("90", itemData.getAsString("243"));// Content
                    // One 20006 request and one toast per unread item; with 3 unread items, 3
                    // requests and 3 toasts go out.
                    tradeService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(), 20006, paramsObj.toJSONString());
                    Toast.makeText(this, String.format("通知:%s 已发送确认请求", title), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The timeout restarts even when nothing was sent, so an empty list still ends in the
        // timeout dialog after 5000 ms unless a response arrives.
        handler.removeMessages(MSG_QUERY_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, QUERY_TIMEOUT_MS);
    }

    public static void onQueryTimeout(final PbEligibilityNotifyActivity activity) {
        // The dialog is shown on the activity on top of the stack, which may not be this one.
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setTitle("查询超时")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新查询", view -> activity.onRetryClick(view))
                .setNegativeButton("退出", view -> activity.onExitClick(view))
                .show();
    }

    private void onRetryClick(View view) {
        requestRiskNotification();
    }

    private void onExitClick(View view) {
        finish();
    }

    public static void updateNotifyList(PbEligibilityNotifyActivity inst, JSONArray data) {
        inst.bindNotifyList(data);
    }

    private void bindNotifyList(JSONArray data) {
        // Null and empty data are both treated as "no notifications": the list and the OK button
        // are hidden.
        if (data != null && data.size() > 0) {
            // notifyData is only replaced by non-empty data, so an empty reply keeps any earlier
            // list for confirmation.
            notifyData = data;
            findViewById(R.id.pb_tv_no_result).setVisibility(View.VISIBLE);
            notifyList.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            notifyList.setAdapter(new PbEligibilityNotifyAdapter(data));
        } else {
            findViewById(R.id.pb_tv_no_result).setVisibility(View.VISIBLE);
            notifyList.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

}
