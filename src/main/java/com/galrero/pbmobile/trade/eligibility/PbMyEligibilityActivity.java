/*
 * Shows the user's risk test result page. It asks the trade module for the test result, falls back
 * to a status query when the result list is empty, and passes the parsed grade and dates to
 * PbMyRiskTestPresenter, which writes them back through the PbIMyRiskTestView setters. Replies
 * arrive on the inner handler as what 1000, with the request's function number in the bundle. Each
 * request arms a 5-second timeout message that a reply cancels; if no reply comes, it opens a
 * retry-or-exit dialog. The query runs on creation and again on every resume, and the pending
 * timeout is dropped on stop.
 */
package com.galrero.pbmobile.trade.eligibility;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
 * 风险测试结果查询页面
 */
public class PbMyEligibilityActivity extends PbBaseActivity implements PbIMyRiskTestView{

    /**
     * Used only as a Message.what code for the timeout, not as a duration; the actual wait is
     * REQUEST_TIMEOUT_MS.
     */
    private static final int MSG_QUERY_TIMEOUT = 15000;
    private static final int REQUEST_TIMEOUT_MS = 5000;

    private PbMyRiskTestPresenter presenter;
    private PbTradeRequestService tradeService;

    /**
     * Dispatches on msg.what first, then, for what 1000, on the "functionNO" int in the bundle; a
     * missing key reads as 0 and matches neither branch.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int funcNo = bundle.getInt("functionNO");

            switch (msg.what) {
                case 1000:
                    if (funcNo == 20001) {
                        // A reply has arrived, so the pending timeout is cancelled before parsing.
                        // This happens even if jData is null, which leaves the placeholder state
                        // set by queryRiskTestResult on screen.
                        getMessageHandler(PbMyEligibilityActivity.this).removeMessages(MSG_QUERY_TIMEOUT);

                        JSONObject jEligibility = (JSONObject) bundle.getSerializable("jData");
                        if (jEligibility != null ) {
                            JSONArray riskTestResult = (JSONArray) jEligibility.get("data");
                            if (riskTestResult != null && riskTestResult.size() > 0) {
                                // Only the first row of "data" is read; keys "574", "610" and
                                // "575" feed the grade, enable time and enable deadline arguments,
                                // in that order.
                                JSONObject riskObj = (JSONObject) riskTestResult.get(0);
                                String riskGrade = null;
                                if (riskObj != null) {
                                    riskGrade = riskObj.getAsString("574");
                                    String useEnableTime = riskObj.getAsString("610");
                                    String useEnableDeadline = riskObj.getAsString("575");
                                    getPresenter(PbMyEligibilityActivity.this).refreshWithResponse(riskGrade, useEnableTime, useEnableDeadline);
                                }
                            }else {
                                // An empty or absent result list starts the status query, which
                                // arms the timeout again, so the page waits for a second reply
                                // before showing anything beyond the placeholder.
                                PbMyEligibilityActivity.onQueryStatus(PbMyEligibilityActivity.this);
                            }
                        }
                    } else if (funcNo == 9111) {
                        // Status reply: only the grade is refreshed, and the deadline line keeps
                        // whatever refreshWithJZRQ last set, which after queryRiskTestResult is
                        // the empty string.
                        getMessageHandler(PbMyEligibilityActivity.this).removeMessages(MSG_QUERY_TIMEOUT);
                        JSONObject jRisk = (JSONObject) bundle.getSerializable("jData");
                        if (jRisk != null) {
                            //风险测试状态查询成功后分析PJMC代码
                            JSONArray riskTestResult = (JSONArray) jRisk.get("data");
                            if (riskTestResult != null && riskTestResult.size() > 0) {
                                JSONObject riskObj = (JSONObject) riskTestResult.get(0);
                                getPresenter(PbMyEligibilityActivity.this).refreshWithPJMC(riskObj.getAsString("574"));
                            }else {
                                // No status rows: hint, picture, result, button and deadline are
                                // reset to the no-result texts.
                                getPresenter(PbMyEligibilityActivity.this).refreshWithResponse(null,null,null);
                            }
                        }
                    }

                    break;
                // The timeout fired before any reply arrived; the dialog's retry restarts from the
                // result query, not the status query.
                case MSG_QUERY_TIMEOUT:
                    PbMyEligibilityActivity.onQueryTimeout(PbMyEligibilityActivity.this);
                    break;
            }
        }
    };


    /**
     * Must run after setContentView, since every id below is looked up in the inflated layout; the
     * status image is filled with a plain colour drawable from theme id "c_2_1".
     */
    private void applyThemeColors() {
        mSystemBarEngine.setTransparentBarTint();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_my_eligibility_bg, "c_4_2");
        ImageView ivStatus = (ImageView) findViewById(R.id.iv_status);
        ivStatus.setImageDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_2_1")));
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_title, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_tv_hint_btn_my_eligibility_test, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_test_result, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_deadline, "c_1_6");
    }

    /**
     * Resets the page to the no-result state, then sends request 20001 for the current account id
     * taken from PbJYDataManager.
     */
    private void queryRiskTestResult() {
        presenter.refreshWithResponse(null, null, null);
        // The trade service is looked up through PbKitMain under "PbModuleTrade" and cached; both
        // query methods share this lazy lookup, so whichever runs first fills it.
        if (tradeService == null) {
            PbModuleObject obj = new PbModuleObject();
            PbKitMain.getInstance().queryModule("PbModuleTrade", 0, obj);
            tradeService = (PbTradeRequestService) obj.mModuleObj;
        }
        tradeService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(), 20001, "");
        // Removing the message before posting it again keeps at most one timeout pending. Repeated
        // queries (creation, resume, retry) therefore restart the 5000 ms window instead of
        // stacking dialogs.
        handler.removeMessages(MSG_QUERY_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, REQUEST_TIMEOUT_MS);
    }


    /**
     * Uses the same request path as queryRiskTestResult with function 9111, but does not reset the
     * UI, since the result query has already done so.
     */
    private void queryRiskTestStatus() {
        if (tradeService == null) {
            PbModuleObject obj = new PbModuleObject();
            PbKitMain.getInstance().queryModule("PbModuleTrade", 0, obj);
            tradeService = (PbTradeRequestService) obj.mModuleObj;
        }
        tradeService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(), 9111, "");
        handler.removeMessages(MSG_QUERY_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, REQUEST_TIMEOUT_MS);
    }

    private void showTimeoutDialog() {
        // The dialog attaches to whatever activity PbActivityStack reports as current. It cannot
        // be dismissed by back or by an outside touch, so the user must pick retry or exit.
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                .builder()
                .setTitle("查询超时")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新查询", view -> onRetryClick(view))
                .setNegativeButton("退出", view -> onExitClick(view))
                .show();
    }

    private void onRetryClick(View view) {
        queryRiskTestResult();
    }

    private void onExitClick(View view) {
        finish();
    }

    /**
     * Static accessors that the anonymous handler and click listeners use to reach this instance's
     * private members.
     */
    public static Handler getMessageHandler(PbMyEligibilityActivity inst) {
        return inst.handler;
    }


    public static void onQueryStatus(PbMyEligibilityActivity inst) {
        inst.queryRiskTestStatus();
    }

    public static void onQueryTimeout(final PbMyEligibilityActivity activity) {
        activity.showTimeoutDialog();
    }

    public static PbMyRiskTestPresenter getPresenter(PbMyEligibilityActivity inst) {
        return inst.presenter;
    }

    /**
     * Assigned in onPreCreated; the PbIMyRiskTestView setters below write to them, so the first
     * presenter refresh is issued only after they have been found.
     */
    public TextView deadlineText, titleText, hintText, resultText;
    public Button testButton;
    public ImageView circleImage;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Layout comes first, then the presenter, because queryRiskTestResult at the end calls
        // into the presenter, and the presenter's refresh writes to the views found below.
        setContentView(R.layout.pb_activity_my_eligibility);
        presenter = new PbMyRiskTestPresenter(this, this);
        // The back button and the test button share one click path; the presenter tells them apart
        // by view id.
        findViewById(R.id.pb_ib_back_my_eligibility_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!=getPresenter(PbMyEligibilityActivity.this)){
                    getPresenter(PbMyEligibilityActivity.this).onBtnClick(v);
                }
            }
        });

        deadlineText = findViewById(R.id.tv_deadline);
        titleText = findViewById(R.id.tv_title);
        hintText = findViewById(R.id.pb_tv_hint_btn_my_eligibility_test);
        resultText = findViewById(R.id.tv_test_result);
        testButton = findViewById(R.id.pb_btn_btn_my_eligibility_test);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!=getPresenter(PbMyEligibilityActivity.this)){
                    getPresenter(PbMyEligibilityActivity.this).onBtnClick(v);
                }
            }
        });
        circleImage = findViewById(R.id.img_circle);

        // Set before the first query, which passes mPagerId as both id arguments of WTRequest;
        // mBaseHandler is pointed at the same handler that parses the replies.
        mPagerId = 820010;
        mBaseHandler = handler;
        queryRiskTestResult();
        applyThemeColors();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries again whenever the page comes back to the foreground, so a test finished in the
        // launched web page shows on return.
        queryRiskTestResult();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Drops the pending timeout so no dialog is raised while the page is hidden; onResume arms
        // a new one with its query.
        handler.removeMessages(MSG_QUERY_TIMEOUT);
    }

    @Override
    public void setImgSrc(Drawable resource) {
        circleImage.setBackground(resource);
    }

    @Override
    public void settestHint(String title) {
        hintText.setText(title);
    }

    @Override
    public void setTestResult(String result) {
        resultText.setText(result);
    }

    @Override
    public void setTestBtn(String title) {
        testButton.setText(title);
    }

    @Override
    public void settestDeadline(String value) {
        deadlineText.setText(value);
    }

}
