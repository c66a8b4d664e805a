/*
 * Runs one recording session. On creation it reads the order extras and the cached check
 * configuration, score and rules from SharedPreferences, then builds the UI helper and starts
 * streaming. While recording it posts captured frames to the face, identity and liveness endpoints
 * and recorded answers to the recognition endpoint. It counts checks and errors per item, derives
 * deductions, and at the end reports a score summary. Phone calls, network loss and going to the
 * background open modal dialogs that pause or abort the session. The session ends by setting
 * result code 1003 with a JSON result, or 1004, and then finishing.
 */
package com.wellebex.hcdrsdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellebex.hcdrsdk.R;
import com.wellebex.hcdrsdk.component.dialog.AlertDialogConfirm;
import com.wellebex.hcdrsdk.component.dialog.AlertDialogConfirmCountDownTime;
import com.wellebex.hcdrsdk.component.dialog.AlertDialogSingleBtnConfirm;
import com.wellebex.hcdrsdk.component.view.FaceWarnEdgeView;
import com.wellebex.hcdrsdk.constant.Constant;
import com.wellebex.hcdrsdk.model.DrRuleModel;
import com.wellebex.hcdrsdk.model.DrScoreCollectModel;
import com.wellebex.hcdrsdk.model.DrScoreDetailModel;
import com.wellebex.hcdrsdk.model.DrScoreModel;
import com.wellebex.hcdrsdk.model.HqaConfigModel;
import com.wellebex.hcdrsdk.ui.HcdrRecordVideoUI;
import com.wellebex.hcdrsdk.utils.AppUtils;
import com.wellebex.hcdrsdk.utils.Base64Utils;
import com.wellebex.hcdrsdk.utils.EnvironmentBuilder;
import com.wellebex.hcdrsdk.utils.JsonUtils;
import com.wellebex.hcdrsdk.utils.OkHttpUtils;
import com.wellebex.hcdrsdk.utils.ResUtil;
import com.wellebex.hcdrsdk.utils.network.NetworkChangeReceiver;
import com.wellebex.hcdrsdk.utils.network.NetworkUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HcdrRecordVideoActivity extends AppCompatActivity {

    /**
     * Holds the countdown of the most recent timed dialog, from either the close-confirm or the
     * pause dialog. Every dialog method cancels it before opening a new dialog, so a stale
     * countdown cannot reach onFinish and rewrite a dialog that has already been replaced.
     * onDestroy also cancels it.
     */
    private CountDownTimer dialogCountDownTimer;
    // 运行环境构造器
    private EnvironmentBuilder environmentBuilder;
    // 环境枚举
    private String envProfile;
    // 入参
    // 机构code
    private String orgCode;
    // 订单号
    private String orderId;
    // 产品code
    private String productCode;
    // rtmp流地址
    private String streamUrl;
    // Hqa配置数据
    private boolean faceInScreenCheck;
    /**
     * True only when the cached config has a MyselfCheck entry whose isSelect is "1". It gates the
     * chained identity check in face_out_of_screen and decides whether the identity detail goes
     * into the upload list.
     */
    private boolean myselfCheck;
    /**
     * The FaceOutOfScreen config entry taken from the cached list. It stays null when the list is
     * non-empty but has no such entry. When the list is empty it is replaced by an empty model.
     */
    private HqaConfigModel faceOutOfScreenHqaConfig;
    private HqaConfigModel myselfCheckHqaConfig;
    // 标准分数数据
    private DrScoreModel drScore;
    // 质检规则数据
    private DrRuleModel faceOutOfScreenDrRule;
    /**
     * The MyselfCheck rule. Its deductScore and continueFailExitTimes drive the identity and
     * liveness error handling. It stays null if the rule list is non-empty but lacks this item.
     */
    private DrRuleModel myselfCheckDrRule;
    // 质检过程数据
    // 连续错误计数（检测通过时重置）
    private int faceOutOfScreenContinueFailTimes;
    /**
     * A single counter of consecutive failures, updated by both myself_check and
     * living_thing_check. A pass in either method resets it, and a failure in either advances it
     * toward the same exit threshold.
     */
    private int myselfCheckContinueFailTimes;
    // 质检执行信息(用于双录总分计算,用于结束质检通知上报)
    private DrScoreDetailModel faceOutOfScreenDrScoreDetail;
    /**
     * The MyselfCheck tally. It receives the check and error counts from both myself_check and
     * living_thing_check, so liveness failures also count against the identity item.
     */
    private DrScoreDetailModel myselfCheckDrScoreDetail;
    // 质检状态
    private String drState;
    // 质检记录id
    private String drId;
    // 质检分数汇总计算
    private DrScoreCollectModel drScoreCollect;
    /**
     * The timed confirm dialog last built by alert_dialog_close_confirm or
     * alert_dialog_record_pause. Its countdown callbacks look up the title, message and button
     * views through this field, so it must point at the dialog the timer belongs to.
     */
    private AlertDialogConfirmCountDownTime alertDialogConfirmCountDownTime;
    /**
     * The plain confirm dialog last built by the recognize-failure, stream-stop or timeout
     * methods. The other dialog methods dismiss it before showing their own.
     */
    private AlertDialogConfirm alertDialogConfirm;
    /**
     * The one-button result dialog used by the record success and record failure methods.
     */
    private AlertDialogSingleBtnConfirm alertDialogSingleBtnConfirm;
    //UI组件包
    private HcdrRecordVideoUI hcdrRecordVideoUI;
    // 电话状态管理
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Set to true on ringing or off-hook and false on idle by the phone listener. The pause
     * dialog's continue button refuses to resume while it is true.
     */
    private boolean isPhoneCall = false;
    // 应用是否在后台
    private boolean isBackground = false;
    // 双录是否正常完成
    private boolean isRecordFinish = false;
    // 双录质检过程参数
    private int currentSpeechCraftContinueRecognizeFailureTimes = 0;

    // 网络监听
    public NetworkChangeReceiver.NetStateChangeObserver netStateChangeObserver = null;

    /**
     * super.onCreate runs only after the extras are read and the phone and network listeners are
     * registered. The layout and the UI helper are created after it. A listener event that arrives
     * before hcdrRecordVideoUI exists is covered by the null checks inside the dialog methods.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // 接收调用SDK时传递的参数
        Intent intent = this.getIntent();
        // getStringExtra returns null for a missing extra. These values are then placed as-is into
        // every request body that uses them.
        this.orgCode = intent.getStringExtra("orgCode");
        this.orderId = intent.getStringExtra("orderId");
        this.productCode = intent.getStringExtra("productCode");
        this.streamUrl = intent.getStringExtra("streamUrl");
        this.envProfile = intent.getStringExtra("envProfile");

        // Resolves every endpoint URL in this class from envProfile, so a null or unknown profile
        // affects every request.
        environmentBuilder = new EnvironmentBuilder(this);

        // 非横向时设置屏幕方向为竖向
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Any requested orientation other than landscape is forced to portrait. A landscape
            // request is left unchanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // 电话通话中，屏蔽双录，提醒用户挂断电话后继续双录
        if (telephonyManager == null) {
            // The null guards mean the manager and listener are created once per instance. The
            // same listener is later unregistered in onDestroy with LISTEN_NONE.
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        // The listener only changes isPhoneCall and opens dialogs. It never restarts recording
        // itself. Resuming happens only through the pause dialog's continue button.
        if (phoneStateListener == null) {
            phoneStateListener = new PhoneStateListener() {

                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    super.onCallStateChanged(state, phoneNumber);

                    // A ringing call pauses the session when the camera is still usable, so the
                    // user can resume. Otherwise the session is aborted with the stream-stop
                    // dialog, which offers only re-record or end.
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        // 正在呼叫
                        isPhoneCall = true;

                        // The null check matters because a call can ring before setContentView has
                        // run and the UI helper has been built. In that case the else branch is
                        // taken, and alert_dialog_rtmp_stop_failure in turn does nothing while the
                        // helper is null.
                        if (hcdrRecordVideoUI != null && hcdrRecordVideoUI.isCameraCanUse()) {
                            alert_dialog_record_pause();
                        } else {
                            alert_dialog_rtmp_stop_failure("非常抱歉，双录服务已经中断，为了保证双录内容的连续有效性请重新开始录制。");
                        }
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        // 通话中
                        isPhoneCall = true;
                    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        // 挂断电话
                        isPhoneCall = false;
                    }

                }
            };
        }
        // Registration uses LISTEN_CALL_STATE, so only onCallStateChanged is delivered.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // 网络监听
        NetworkChangeReceiver.registerReceiver(this);
        //创建监听者并且重写相关方法
        netStateChangeObserver = new NetworkChangeReceiver.NetStateChangeObserver() {
            @Override
            public void onDisconnect() {
                // Any network loss aborts the session through the stream-stop dialog. A later
                // Wi-Fi or mobile reconnection does nothing, because both of those callbacks are
                // empty.
                alert_dialog_rtmp_stop_failure("非常抱歉，网络发生错误导致双录服务中止，请检查你的网络。");
            }
            @Override
            public void onMobileConnect() {
            }
            @Override
            public void onWifiConnect() {
            }
        };
        //注册观察者
        NetworkChangeReceiver.registerObserver(netStateChangeObserver);

        // The window flag is set after super.onCreate and before setContentView, so the system bar
        // background is drawn by this window from the first layout.
        super.onCreate(savedInstanceState);

        // 绘制系统栏背景
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The layout must be inflated before the check callbacks run, because they look up
        // face_warn_edge_view and txt_face_check_warn by id.
        setContentView(R.layout.activity_hcdr_record_video);

        // 获取Hqa启用配置数据
        SharedPreferences preferences = getSharedPreferences("SharedPreferencesStorageInfo",MODE_PRIVATE);
        // Defaults to "[]" when nothing is stored, which parses to an empty list and takes the
        // else branch below. That branch leaves both checks disabled.
        String hqaConfigListStr = preferences.getString("HqaConfigList", "[]");
        // Gson needs the TypeToken to build a List of HqaConfigModel instead of a list of generic
        // maps.
        List<HqaConfigModel> hqaConfigList = new Gson().fromJson(hqaConfigListStr, new TypeToken<List<HqaConfigModel>>() {
        }.getType());
        // A null result, for example from a stored "null" string, is handled the same way as an
        // empty list.
        if (hqaConfigList != null && hqaConfigList.size() > 0) {
            for(HqaConfigModel hqaConfig : hqaConfigList) {
                // Items are matched by item code. If the list contains an item twice, the later
                // entry overwrites the earlier config, and a check stays enabled once any matching
                // entry has isSelect "1". Codes that match neither check are ignored.
                if(Constant.HqaItem.FaceOutOfScreen.getCode().equals(hqaConfig.getItemCode())) {
                    // 人脸在框检测HQA配置
                    this.faceOutOfScreenHqaConfig = hqaConfig;
                    // Only the exact string "1" enables the check. A null value or any other value
                    // leaves the flag false.
                    if("1".equals(hqaConfig.getIsSelect())) {
                        faceInScreenCheck = true;
                    }
                }else if(Constant.HqaItem.MyselfCheck.getCode().equals(hqaConfig.getItemCode())) {
                    myselfCheckHqaConfig = hqaConfig;
                    if("1".equals(hqaConfig.getIsSelect())) {
                        myselfCheck = true;
                    }
                }
            }
        } else {
            // 质检配置为空，默认不启用人脸在框质检和本人检测，质检配置信息创建一份空的供前端调用处理
            faceInScreenCheck = false;
            // Empty models are created so that getters used elsewhere return a non-null object
            // even though no check is enabled.
            this.faceOutOfScreenHqaConfig = new HqaConfigModel();
            myselfCheck = false;
            this.myselfCheckHqaConfig = new HqaConfigModel();
            Toast.makeText(this,"质检配置列表为空！",Toast.LENGTH_LONG).show();
        }
        // 获取质检分数数据
        String drScoreStr = preferences.getString("DrScoreObject", "{}");
        // With the default "{}" Gson yields a DrScoreModel whose fields are unset. The fallback
        // below runs only when parsing yields null. Unset max and min scores are filled in later
        // by calculateHqaScore.
        DrScoreModel drScore = new Gson().fromJson(drScoreStr, DrScoreModel.class);
        // Either way drScore ends up non-null, which calculateHqaScore depends on.
        if(drScore != null) {
            this.drScore = drScore;
        }else {
            // 质检分数空，创建一个空分数，用于前端不判空处理
            this.drScore = new DrScoreModel();
            Toast.makeText(this,"质检分数信息为空！",Toast.LENGTH_LONG).show();
        }
        // 获取质检规则数据
        String drRuleListStr = preferences.getString("DrRuleList", "[]");
        // The same TypeToken pattern as the config list, here for DrRuleModel.
        List<DrRuleModel> drRuleList = new Gson().fromJson(drRuleListStr, new TypeToken<List<DrRuleModel>>() {
        }.getType());
        // The rules are matched by item code, like the config entries. In a non-empty list without
        // a matching code, the corresponding rule field stays null.
        if (drRuleList != null && drRuleList.size() > 0) {
            for (DrRuleModel drRule : drRuleList) {
                // A rule that appears twice ends up holding the last one in the list.
                if (Constant.HqaItem.FaceOutOfScreen.getCode().equals(drRule.getItemCode())) {
                    // 人脸在框质检规则
                    this.faceOutOfScreenDrRule = drRule;
                } else if(Constant.HqaItem.MyselfCheck.getCode().equals(drRule.getItemCode())) {
                    // 本人检测质检规则
                    this.myselfCheckDrRule = drRule;
                }
            }
        } else {
            // 质检规则空，创建一个空规则，用于前端不判空处理
            this.faceOutOfScreenDrRule = new DrRuleModel();
            // The empty rules have no deductScore or continueFailExitTimes set. The check
            // callbacks read both of those values when a failure occurs.
            this.myselfCheckDrRule = new DrRuleModel();
            Toast.makeText(this,"质检规则列表为空！",Toast.LENGTH_LONG).show();
        }
        // 初始化质检执行信息
        // 双录质检执行信息汇总
        this.drScoreCollect = new DrScoreCollectModel();
        // 人脸在框检测
        this.faceOutOfScreenDrScoreDetail = new DrScoreDetailModel();
        // Both details start at zero counts with no deductScore. calculateHqaScore substitutes a
        // default deduction when one is still null.
        faceOutOfScreenDrScoreDetail.setItemCode(Constant.HqaItem.FaceOutOfScreen.getCode());
        faceOutOfScreenDrScoreDetail.setQaSumTimes(0);
        faceOutOfScreenDrScoreDetail.setQaErrorTimes(0);
        // 本人检测
        this.myselfCheckDrScoreDetail = new DrScoreDetailModel();
        myselfCheckDrScoreDetail.setItemCode(Constant.HqaItem.MyselfCheck.getCode());
        myselfCheckDrScoreDetail.setQaSumTimes(0);
        myselfCheckDrScoreDetail.setQaErrorTimes(0);
        // 连续错误次数记录归零
        faceOutOfScreenContinueFailTimes = 0;
        // The consecutive counters start at zero. Each check's failure increments its counter and
        // a pass resets it.
        myselfCheckContinueFailTimes = 0;
        // 创建UI
        hcdrRecordVideoUI = new HcdrRecordVideoUI(this);
        // 开始推音视频流
        hcdrRecordVideoUI.startStreaming();
    }

    /**
     * super.onDestroy runs first. After it, the UI helper is destroyed, the network receiver and
     * observer are unregistered, call-state updates are stopped and any dialog countdown is
     * cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The helper can be null when the activity is destroyed before onCreate reached its
        // creation.
        if (hcdrRecordVideoUI != null) {
            hcdrRecordVideoUI.destroy();
        }

        // 取消网络监听
        NetworkChangeReceiver.unRegisterReceiver(this);
        // The observer registered in onCreate is removed here. Without that, a later disconnect
        // could open a dialog on this finished activity.
        NetworkChangeReceiver.unRegisterObserver(netStateChangeObserver);

        // 取消电话状态监听
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE stops delivery to the listener registered in onCreate.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // Cancelling here stops a running countdown from calling mediaClose or touching dialog
        // views after destruction.
        if (dialogCountDownTimer != null) {
            dialogCountDownTimer.cancel();
        }

    }

    /**
     * Leaving the screen pauses the session timer and the local capture, then asks the user
     * whether to resume, unless the recording has already finished. hcdrRecordVideoUI is
     * dereferenced before the null check further down, so onStop relies on onCreate having created
     * it.
     */
    @Override
    public void onStop() {
        super.onStop();

        // isBackground stops a second onStop from pausing again before onResume has cleared the
        // flag.
        if (!isBackground) {
            // 应用设置为后台
            isBackground = true;

            // 暂停计时
            hcdrRecordVideoUI.countdownTimePause();
            // 停止本地音视频采集
            hcdrRecordVideoUI.mediaCloseWithoutStreaming();

            // Once setRecordFinish(true) has been called, backgrounding only pauses capture and no
            // dialog is shown.
            if (!isRecordFinish) {
                // The pause dialog lets the user continue. The stream-stop dialog is used when the
                // camera cannot be reused.
                if (hcdrRecordVideoUI!= null && hcdrRecordVideoUI.isCameraCanUse()) {
                    alert_dialog_record_pause();
                } else {
                    alert_dialog_rtmp_stop_failure("非常抱歉，双录服务已经中断，为了保证双录内容的连续有效性请重新开始录制。");
                }
            }
        }

    }

    /**
     * Clearing isBackground re-arms onStop for the next time the app goes to the background.
     * Resuming capture is left to the pause dialog's continue button.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isBackground) {
            isBackground = false;
        }
    }

    // 开始双录
    public void start_hcdr(){
        // 获取accessToken
        SharedPreferences preferences = getSharedPreferences("SharedPreferencesStorageInfo",MODE_PRIVATE);
        // The token is read at call time. A token stored by reload_oauth2_token is therefore used
        // by the next request, but a request already sent is not retried.
        String accessToken = preferences.getString("access_token", "");

        // The body carries the order identifiers plus terminal and device details. hcdrVersion
        // comes from the app_version string resource.
        final Map<String, String> param = new HashMap<String, String>();
        param.put("orgCode", orgCode);
        param.put("orderId", orderId);
        param.put("productCode", productCode);
        param.put("terminal", "Android");
        param.put("hcdrVersion", ResUtil.getString(HcdrRecordVideoActivity.this, "app_version"));
        param.put("deviceBrand", AppUtils.getDeviceBrand());
        param.put("deviceModel", AppUtils.getSystemModel());
        param.put("operatingSystem", AppUtils.getOperatingSystemVersion());
        // Gson turns the map into a flat JSON object of string fields.
        String paramJson = new Gson().toJson(param);
        // MEDIA_TYPE_JSON comes from OkHttpUtils and sets the request content type for this body.
        final RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, paramJson);
        // The token is sent as a Bearer Authorization header. If no token is stored, the header
        // value is "Bearer " followed by an empty string.
        final Request request = new Request.Builder()
                .post(body)
                .url(environmentBuilder.getStartHcdrUrl(envProfile))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        // enqueue runs the request asynchronously, and its callbacks run on an OkHttp worker
        // thread. That is why every toast below goes through runOnUiThread.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures, such as no connection or a timeout, show DR-1001. No retry
                // is attempted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1001",Toast.LENGTH_LONG ).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A 200 response is checked in three layers: valid JSON, a non-null root object,
                // and a non-null data field. A failure in any layer shows DR-2008. A response with
                // data present shows nothing. Here the content of data and the code and msg fields
                // are not acted on.
                if (response.code() == 200) {

                    // string() reads and consumes the body, so it can only be called once per
                    // response.
                    String result = response.body().string();
                    // JsonUtils.isJson screens the text before fastjson parses it, so non-JSON
                    // text shows the DR-2008 toast instead of going to the parser.
                    if (JsonUtils.isJson(result)) {
                        JSONObject resultJson = JSON.parseObject(result);
                        if (resultJson != null) {
                            String code = resultJson.getString("code");
                            String msg = resultJson.getString("msg");

                            JSONObject data = resultJson.getJSONObject("data");
                            // Only a missing data object is reported. An empty data object passes
                            // silently.
                            if (data == null) {
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2008",Toast.LENGTH_LONG ).show();
                                    }
                                });
                            }

                        } else {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2008",Toast.LENGTH_LONG ).show();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2008",Toast.LENGTH_LONG ).show();
                            }
                        });
                    }

                } else if (response.code() == 500) {

                    // The HTTP statuses map to fixed toast codes: 500 to DR-1000, 504 to DR-1002
                    // and 401 to DR-1003. A 401 from this endpoint does not trigger
                    // reload_oauth2_token. Other statuses are silently ignored.
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1000",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 504) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1002",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 401) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1003",Toast.LENGTH_LONG ).show();
                        }
                    });
                }
                // The response is closed on every path of onResponse, including the non-200
                // branches that never read the body.
                response.close();

            }
        });

    }

    // 停止双录
    public void stop_hcdr(){
        // 获取accessToken
        SharedPreferences preferences = getSharedPreferences("SharedPreferencesStorageInfo",MODE_PRIVATE);
        // The stop request reads the token at call time in the same way as start_hcdr.
        String accessToken = preferences.getString("access_token", "");

        // Only orgCode and orderId are sent. Unlike start_hcdr, no device fields are included.
        final Map<String, String> param = new HashMap<String, String>();
        param.put("orgCode", orgCode);
        param.put("orderId", orderId);
        String paramJson = new Gson().toJson(param);
        final RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, paramJson);
        final Request request = new Request.Builder()
                .post(body)
                .url(environmentBuilder.getStopHcdrUrl(envProfile))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        // The request is asynchronous. Callers such as the forced-stop runnables and
        // alert_dialog_record_success continue straight away, without waiting for the stop to
        // complete.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1001",Toast.LENGTH_LONG ).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The same three-layer check as start_hcdr, reported as DR-2009.
                if (response.code() == 200) {

                    String result = response.body().string();
                    if (JsonUtils.isJson(result)) {
                        JSONObject resultJson = JSON.parseObject(result);
                        if (resultJson != null) {
                            String code = resultJson.getString("code");
                            String msg = resultJson.getString("msg");

                            JSONObject data = resultJson.getJSONObject("data");
                            if (data == null) {
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2009",Toast.LENGTH_LONG ).show();
                                    }
                                });
                            }

                        } else {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2009",Toast.LENGTH_LONG ).show();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2009",Toast.LENGTH_LONG ).show();
                            }
                        });
                    }

                } else if (response.code() == 500) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1000",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 504) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1002",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 401) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1003",Toast.LENGTH_LONG ).show();
                        }
                    });

                }
                // Closing the response releases the connection on every status branch.
                response.close();
            }
        });


    }

    // 人脸在框检测
    public void face_out_of_screen(String curPicStr) {
        // 获取accessToken
        SharedPreferences preferences = getSharedPreferences("SharedPreferencesStorageInfo",MODE_PRIVATE);
        // Called with one captured frame encoded as a string. The face-position result drives the
        // warning overlay, the face tally and, on a pass, the chained identity check.
        String accessToken = preferences.getString("access_token", "");

        final Map<String, String> param = new HashMap<String, String>();
        param.put("orgCode", orgCode);
        param.put("orderId", orderId);
        // drId is filled from orderId, not from the drId field.
        param.put("drId", orderId);
        param.put("curPicStr", curPicStr);
        String paramJson = new Gson().toJson(param);
        final RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, paramJson);
        final Request request = new Request.Builder()
                .post(body)
                .url(environmentBuilder.getFaceOutOfScreenUrl(envProfile))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        // Uses the separate face-AI client from OkHttpUtils rather than the shared instance
        // client.
        OkHttpUtils.getFaceAiOkHttpClient().newCall(request).enqueue(new Callback() {

            // Transport failures are ignored on purpose. The frame is simply not counted, and
            // neither the tally nor the consecutive counter changes.
            @Override
            public void onFailure(Call call, IOException e) {
                // 人脸相关错误不做任何操作
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The counters below are updated on the OkHttp callback thread, while view changes
                // are posted with runOnUiThread.
                if (response.code() == 200) {

                    String result = response.body().string();
                    if (JsonUtils.isJson(result)) {
                        JSONObject resultJson = JSON.parseObject(result);
                        if (resultJson != null) {
                            String code = resultJson.getString("code");
                            String msg = resultJson.getString("msg");

                            // Only a business code of "0000" counts as a performed check. Any
                            // other code shows DR-2021 and leaves the tally unchanged.
                            if ("0000".equals(code)) {
                                // 质检总次数
                                faceOutOfScreenDrScoreDetail.setQaSumTimes(faceOutOfScreenDrScoreDetail.getQaSumTimes()+1);

                                JSONObject data = resultJson.getJSONObject("data");
                                // faceOutOfScreen equal to 1 is treated as a failure. Any other
                                // integer value, including a missing one, which getIntValue reads
                                // as 0, is treated as a pass.
                                if (data.getIntValue("faceOutOfScreen") == 1) {
                                    // 人脸框外，显示警示框，更新提示文字信息
                                    runOnUiThread(new Runnable(){
                                        // Shows the edge warning and the keep-face-in-frame text.
                                        // The pass branch hides both again.
                                        @Override
                                        public void run() {
                                            FaceWarnEdgeView faceWarnEdgeView = findViewById(R.id.face_warn_edge_view);
                                            faceWarnEdgeView.setVisibility(View.VISIBLE);
                                            TextView txtFaceCheckWarn = findViewById(R.id.txt_face_check_warn);
                                            txtFaceCheckWarn.setText("请保持人脸在框内");
                                            txtFaceCheckWarn.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    // 质检错误次数
                                    faceOutOfScreenDrScoreDetail.setQaErrorTimes(faceOutOfScreenDrScoreDetail.getQaErrorTimes()+1);
                                    // 质检错误计算总扣分
                                    faceOutOfScreenDrScoreDetail.setDeductScore(faceOutOfScreenDrRule.getDeductScore().multiply(new BigDecimal(faceOutOfScreenDrScoreDetail.getQaErrorTimes())));
                                    // 更新连续失败次数
                                    faceOutOfScreenContinueFailTimes = faceOutOfScreenContinueFailTimes + 1;
                                    // The deduction is recomputed from the running error total.
                                    // For example, with a rule deduction of 2, the third error
                                    // sets deductScore to 2 × 3 = 6. Because of the equality test,
                                    // the abort fires only when the consecutive count reaches the
                                    // threshold exactly. If the threshold is 3, the third straight
                                    // failure aborts. Any failures after that would not match
                                    // again.
                                    if(faceOutOfScreenContinueFailTimes == faceOutOfScreenDrRule.getContinueFailExitTimes()) {
                                        // 连续多次识别失败，中止流
                                        runOnUiThread(new Runnable(){
                                            // In the abort runnable, the deduction is overwritten
                                            // with 100 and the summary is uploaded as forced.
                                            // upload_hqa_doing_score then zeroes the score and
                                            // marks the result FAILED, whatever the deductions
                                            // were. The stream-stop dialog opens last.
                                            @Override
                                            public void run() {
                                                // 停止双录
                                                stop_hcdr();
                                                // 质检静默扣分
                                                faceOutOfScreenDrScoreDetail.setDeductScore(new BigDecimal(100));
                                                // 静默质检结果保存
                                                upload_hqa_doing_score("1");

                                                // The stream-stop dialog closes the media itself
                                                // before it shows its options.
                                                alert_dialog_rtmp_stop_failure("非常抱歉，人脸频繁离框导致双录服务中止，请保持人脸持续在框。");
                                            }
                                        });
                                    }

                                } else {

                                    // The identity check is chained onto face position. It runs
                                    // only for frames judged in frame, and only when MyselfCheck
                                    // is enabled, and it reuses the same picture string.
                                    if (isMyselfCheck()) {
                                        // 执行本人检测
                                        myself_check(curPicStr);
                                    }
                                    // 人脸框内，隐藏警示框，关闭提示文字
                                    runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            FaceWarnEdgeView faceWarnEdgeView = findViewById(R.id.face_warn_edge_view);
                                            faceWarnEdgeView.setVisibility(View.GONE);
                                            TextView txtFaceCheckWarn = findViewById(R.id.txt_face_check_warn);
                                            txtFaceCheckWarn.setText("人脸在框");
                                            txtFaceCheckWarn.setVisibility(View.GONE);
                                        }
                                    });
                                    // A pass resets the consecutive count. A later failure then
                                    // starts counting again from 1 toward the exit threshold.
                                    faceOutOfScreenContinueFailTimes = 0;
                                }

                            } else {
                                // A business code other than "0000" shows DR-2021 without touching
                                // any counters.
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2021",Toast.LENGTH_LONG ).show();
                                    }
                                });
                            }

                        } else {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2021",Toast.LENGTH_LONG ).show();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2021",Toast.LENGTH_LONG ).show();
                            }
                        });
                    }

                } else if (response.code() == 500) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1000",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 504) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1002",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 401) {

                    // On 401 a token refresh is started and DR-1003 is shown. The rejected frame
                    // is not resent, and the next frame picks up the refreshed token from
                    // preferences.
                    reload_oauth2_token();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1003",Toast.LENGTH_LONG ).show();
                        }
                    });

                }

                response.close();
            }
        });
    }

    // 本人检测
    public void myself_check(String curPicStr) {
        // 获取accessToken
        SharedPreferences preferences = getSharedPreferences("SharedPreferencesStorageInfo",MODE_PRIVATE);
        // Reached from face_out_of_screen on an in-frame pass with the same frame. It checks
        // whether the face belongs to the expected person.
        String accessToken = preferences.getString("access_token", "");

        final Map<String, String> param = new HashMap<String, String>();
        param.put("orgCode", orgCode);
        param.put("orderId", orderId);
        param.put("drId", orderId);
        param.put("curPicStr", curPicStr);
        String paramJson = new Gson().toJson(param);
        final RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, paramJson);
        final Request request = new Request.Builder()
                .post(body)
                .url(environmentBuilder.getMyselfCheckUrl(envProfile))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        // A failed transport call leaves the identity tally unchanged, as with the face-position
        // check.
        OkHttpUtils.getFaceAiOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // 人脸相关错误不做任何操作
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    if (JsonUtils.isJson(result)) {
                        JSONObject resultJson = JSON.parseObject(result);
                        if (resultJson != null) {
                            String code = resultJson.getString("code");
                            String msg = resultJson.getString("msg");
                            // "0000" counts the check. Other codes show DR-2022 without counting.
                            if ("0000".equals(code)) {
                                // 质检总次数
                                myselfCheckDrScoreDetail.setQaSumTimes(myselfCheckDrScoreDetail.getQaSumTimes()+1);
                                JSONObject data = resultJson.getJSONObject("data");
                                // isMyself equal to 0 is a failure. A missing isMyself also reads
                                // as 0 through getIntValue, so an absent field counts as a failure
                                // here. This is the reverse of faceOutOfScreen, where a missing
                                // field counts as a pass.
                                if (data.getIntValue("isMyself") == 0) {
                                    // 非本人，显示警示框，更新提示文字信息
                                    runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            FaceWarnEdgeView faceWarnEdgeView = findViewById(R.id.face_warn_edge_view);
                                            faceWarnEdgeView.setVisibility(View.VISIBLE);
                                            TextView txtFaceCheckWarn = findViewById(R.id.txt_face_check_warn);
                                            txtFaceCheckWarn.setText("人脸比对失败，请确保本人操作");
                                            txtFaceCheckWarn.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    // 质检错误次数
                                    myselfCheckDrScoreDetail.setQaErrorTimes(myselfCheckDrScoreDetail.getQaErrorTimes()+1);
                                    // 质检错误计算总扣分
                                    myselfCheckDrScoreDetail.setDeductScore(myselfCheckDrRule.getDeductScore().multiply(new BigDecimal(myselfCheckDrScoreDetail.getQaErrorTimes())));
                                    // 更新连续失败次数
                                    myselfCheckContinueFailTimes = myselfCheckContinueFailTimes + 1;
                                    // With a rule deduction of 2 and a running error total of 4,
                                    // deductScore becomes 8. The abort fires when the shared
                                    // consecutive counter equals continueFailExitTimes.
                                    if(myselfCheckContinueFailTimes == myselfCheckDrRule.getContinueFailExitTimes()) {
                                        // 连续多次识别失败，中止流
                                        runOnUiThread(new Runnable(){
                                            @Override
                                            public void run() {
                                                // 停止双录
                                                stop_hcdr();
                                                // 质检静默扣分
                                                myselfCheckDrScoreDetail.setDeductScore(new BigDecimal(100));
                                                // 静默质检结果保存
                                                upload_hqa_doing_score("1");

                                                alert_dialog_rtmp_stop_failure("非常抱歉，非本人频繁在框导致双录服务中止，请确保本人在框。");
                                            }
                                        });
                                    }
                                } else {
                                    // 是本人，隐藏警示框，关闭提示文字
                                    runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            FaceWarnEdgeView faceWarnEdgeView = findViewById(R.id.face_warn_edge_view);
                                            faceWarnEdgeView.setVisibility(View.GONE);
                                            TextView txtFaceCheckWarn = findViewById(R.id.txt_face_check_warn);
                                            txtFaceCheckWarn.setText("是本人");
                                            txtFaceCheckWarn.setVisibility(View.GONE);
                                        }
                                    });
                                    // A pass clears the counter that living_thing_check also uses.
                                    myselfCheckContinueFailTimes = 0;
                                }
                            } else {
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2022",Toast.LENGTH_LONG ).show();
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2022",Toast.LENGTH_LONG ).show();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2022",Toast.LENGTH_LONG ).show();
                            }
                        });
                    }
                } else if (response.code() == 500) {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1000",Toast.LENGTH_LONG ).show();
                        }
                    });
                } else if (response.code() == 504) {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1002",Toast.LENGTH_LONG ).show();
                        }
                    });
                } else if (response.code() == 401) {
                    // As in face_out_of_screen, a 401 refreshes the token and shows DR-1003, and
                    // this frame is not resent.
                    reload_oauth2_token();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1003",Toast.LENGTH_LONG ).show();
                        }
                    });
                }
                response.close();
            }
        });
    }

    // 活体检测
    public void living_thing_check(String curPicStr) {
        // 获取accessToken
        SharedPreferences preferences = getSharedPreferences("SharedPreferencesStorageInfo",MODE_PRIVATE);
        // Combines liveness with identity in one request. Its results are recorded against the
        // MyselfCheck detail and the shared consecutive counter, not against a tally of its own.
        String accessToken = preferences.getString("access_token", "");

        final Map<String, String> param = new HashMap<String, String>();
        param.put("orgCode", orgCode);
        param.put("orderId", orderId);
        param.put("drId", orderId);
        param.put("curPicStr", curPicStr);
        String paramJson = new Gson().toJson(param);
        final RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, paramJson);
        final Request request = new Request.Builder()
                .post(body)
                .url(environmentBuilder.getLivingThingCheckUrl(envProfile))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        // Unlike the other two face checks, a transport failure here shows DR-1001.
        OkHttpUtils.getFaceAiOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The failure toast is posted to the UI thread because enqueue callbacks run on a
                // worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1001",Toast.LENGTH_LONG ).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == 200) {

                    String result = response.body().string();
                    if (JsonUtils.isJson(result)) {
                        JSONObject resultJson = JSON.parseObject(result);
                        if (resultJson != null) {
                            String code = resultJson.getString("code");
                            String msg = resultJson.getString("msg");

                            // A "0000" code increments the MyselfCheck check total, so a liveness
                            // call counts as an identity check.
                            if ("0000".equals(code)) {
                                // 质检总次数
                                myselfCheckDrScoreDetail.setQaSumTimes(myselfCheckDrScoreDetail.getQaSumTimes()+1);

                                // isLivingThing is tested first, and isMyself only when it is
                                // non-zero. A missing isLivingThing reads as 0 and is treated as
                                // not live.
                                JSONObject data = resultJson.getJSONObject("data");
                                // 判断是否为活人
                                if (data.getIntValue("isLivingThing") == 0) {

                                    // 非活人，显示警示框，更新提示文字信息
                                    runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            FaceWarnEdgeView faceWarnEdgeView = findViewById(R.id.face_warn_edge_view);
                                            faceWarnEdgeView.setVisibility(View.VISIBLE);
                                            TextView txtFaceCheckWarn = findViewById(R.id.txt_face_check_warn);
                                            txtFaceCheckWarn.setText("请保持真人在框内");
                                            txtFaceCheckWarn.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    // 质检错误次数
                                    myselfCheckDrScoreDetail.setQaErrorTimes(myselfCheckDrScoreDetail.getQaErrorTimes()+1);
                                    // 质检错误计算总扣分
                                    myselfCheckDrScoreDetail.setDeductScore(myselfCheckDrRule.getDeductScore().multiply(new BigDecimal(myselfCheckDrScoreDetail.getQaErrorTimes())));
                                    // 更新连续失败次数
                                    myselfCheckContinueFailTimes = myselfCheckContinueFailTimes + 1;
                                    // A liveness failure uses the MyselfCheck rule's deduction and
                                    // threshold. Its abort message asks the user to re-record and
                                    // keep a real person in frame.
                                    if(myselfCheckContinueFailTimes == myselfCheckDrRule.getContinueFailExitTimes()) {
                                        // 连续多次识别失败，中止流
                                        runOnUiThread(new Runnable(){
                                            @Override
                                            public void run() {
                                                // 停止双录
                                                stop_hcdr();
                                                // 质检静默扣分
                                                myselfCheckDrScoreDetail.setDeductScore(new BigDecimal(100));
                                                // 静默质检结果保存
                                                upload_hqa_doing_score("1");

                                                // The message is shown in the stream-stop dialog,
                                                // which offers re-record and end buttons.
                                                alert_dialog_rtmp_stop_failure("非常抱歉，系统连续识别人脸失败，已停止录制，为了视频质量，请点击“重新录制”。录制过程中请保持真人持续在录制框内。");
                                            }
                                        });
                                    }

                                } else {
                                    // 为活人，继续判断是否为本人
                                    if (data.getIntValue("isMyself") == 0) {
                                        // 非本人，显示警示框，更新提示文字信息
                                        runOnUiThread(new Runnable(){
                                            @Override
                                            public void run() {
                                                FaceWarnEdgeView faceWarnEdgeView = findViewById(R.id.face_warn_edge_view);
                                                faceWarnEdgeView.setVisibility(View.VISIBLE);
                                                TextView txtFaceCheckWarn = findViewById(R.id.txt_face_check_warn);
                                                txtFaceCheckWarn.setText("人脸比对失败，请确保本人操作");
                                                txtFaceCheckWarn.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        // 质检错误次数
                                        myselfCheckDrScoreDetail.setQaErrorTimes(myselfCheckDrScoreDetail.getQaErrorTimes()+1);
                                        // 质检错误计算总扣分
                                        myselfCheckDrScoreDetail.setDeductScore(myselfCheckDrRule.getDeductScore().multiply(new BigDecimal(myselfCheckDrScoreDetail.getQaErrorTimes())));
                                        // 更新连续失败次数
                                        myselfCheckContinueFailTimes = myselfCheckContinueFailTimes + 1;
                                        // When the person is live but not the expected one, the
                                        // same tally, deduction and threshold apply as in
                                        // myself_check.
                                        if(myselfCheckContinueFailTimes == myselfCheckDrRule.getContinueFailExitTimes()) {
                                            // 连续多次识别失败，中止流
                                            runOnUiThread(new Runnable(){
                                                @Override
                                                public void run() {
                                                    // 停止双录
                                                    stop_hcdr();
                                                    // 质检静默扣分
                                                    myselfCheckDrScoreDetail.setDeductScore(new BigDecimal(100));
                                                    // 静默质检结果保存
                                                    upload_hqa_doing_score("1");

                                                    alert_dialog_rtmp_stop_failure("非常抱歉，非本人频繁在框导致双录服务中止，请确保本人在框。");
                                                }
                                            });
                                        }
                                    } else {
                                        // 是本人，隐藏警示框，关闭提示文字
                                        runOnUiThread(new Runnable(){
                                            @Override
                                            public void run() {
                                                FaceWarnEdgeView faceWarnEdgeView = findViewById(R.id.face_warn_edge_view);
                                                faceWarnEdgeView.setVisibility(View.GONE);
                                                TextView txtFaceCheckWarn = findViewById(R.id.txt_face_check_warn);
                                                txtFaceCheckWarn.setText("是活人，且是本人");
                                                txtFaceCheckWarn.setVisibility(View.GONE);
                                            }
                                        });
                                        // The counter resets only when the person is both live and
                                        // the expected person.
                                        myselfCheckContinueFailTimes = 0;
                                    }

                                }

                            } else {
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2029",Toast.LENGTH_LONG ).show();
                                    }
                                });
                            }

                        } else {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2029",Toast.LENGTH_LONG ).show();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2029",Toast.LENGTH_LONG ).show();
                            }
                        });
                    }

                } else if (response.code() == 500) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1000",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 504) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1002",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 401) {

                    // A 401 refreshes the token and shows DR-1003, as in the other face checks.
                    reload_oauth2_token();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1003",Toast.LENGTH_LONG ).show();
                        }
                    });

                }

                response.close();
            }
        });
    }

    // 获取答题识别结果
    public void get_speechcraft_answer(){
        // 获取accessToken
        SharedPreferences preferences = getSharedPreferences("SharedPreferencesStorageInfo",MODE_PRIVATE);
        // Sends the recorded answer for the current script item and shows a success or retry
        // dialog depending on the recognition result.
        String accessToken = preferences.getString("access_token", "");

        final Map<String, String> param = new HashMap<String, String>();
        param.put("orgCode", orgCode);
        param.put("orderId", orderId);
        param.put("productCode", productCode);
        // The UI helper must have a current script item here. Its id is sent as a string.
        param.put("speechCraftId", String.valueOf(hcdrRecordVideoUI.getCurrentSpeechCraft().getSpeechCraftId()));
        // speechCraftType is sent as the fixed value "0".
        param.put("speechCraftType", "0");
        // 录音文件以base64上传
        param.put("speechCraftAudio", Base64Utils.fileToBase64(hcdrRecordVideoUI.getAudioAnswerFile()));
        // The audio file is embedded in the JSON body as a Base64 string, so the body grows with
        // the length of the recording.
        String paramJson = new Gson().toJson(param);
        final RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, paramJson);
        final Request request = new Request.Builder()
                .post(body)
                .url(environmentBuilder.getGetSpeechcraftAnswerUrl(envProfile))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        // Uses the shared instance client, not the face-AI client.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure shows DR-1001 and the recognize-failure dialog, but does not
                // increment the consecutive-failure counter. A string of network errors therefore
                // never switches the dialog to the re-read prompt.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1001",Toast.LENGTH_LONG ).show();
                        // 答题识别错误处理,显示识别失败弹窗
                        alert_dialog_recognize_failure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == 200) {

                    String result = response.body().string();
                    if (JsonUtils.isJson(result)) {
                        JSONObject resultJson = JSON.parseObject(result);
                        if (resultJson != null) {
                            String code = resultJson.getString("code");
                            String msg = resultJson.getString("msg");

                            JSONObject data = resultJson.getJSONObject("data");
                            if (data != null) {
                                // speechCraftResult is read before switching to the UI thread and
                                // is captured as a final local. speechCraftText is read but not
                                // used in the code shown.
                                final int speechCraftResult = data.getIntValue("speechCraftResult");
                                String speechCraftText = data.getString("speechCraftText");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // 1 means recognized: the counter resets, keywords are
                                        // highlighted and the success dialog opens. 0 means not
                                        // recognized: the counter increments and the failure
                                        // dialog opens. Any other value does nothing, leaving the
                                        // user with no dialog.
                                        if (speechCraftResult == 1) {
                                            // The counter is updated inside the UI runnable, the
                                            // same thread that alert_dialog_recognize_failure
                                            // reads it on.
                                            currentSpeechCraftContinueRecognizeFailureTimes = 0;

                                            // 关键字高亮
                                            hcdrRecordVideoUI.speechcraft_options_keywords_highlight();
                                            // 显示识别成功弹窗
                                            hcdrRecordVideoUI.alert_dialog_recognize_success();
                                        } else if (speechCraftResult == 0) {
                                            // 答题识别错误处理,显示识别失败弹窗
                                            currentSpeechCraftContinueRecognizeFailureTimes = currentSpeechCraftContinueRecognizeFailureTimes + 1;
                                            // Incrementing before showing the dialog makes the
                                            // second straight failure see 2, which switches the
                                            // dialog to the re-read prompt.
                                            alert_dialog_recognize_failure();
                                        }

                                    }
                                });

                            } else {
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2019",Toast.LENGTH_LONG ).show();

                                        // 答题识别错误处理,显示识别失败弹窗
                                        alert_dialog_recognize_failure();
                                    }
                                });
                            }

                        } else {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2019",Toast.LENGTH_LONG ).show();

                                    // 答题识别错误处理,显示识别失败弹窗
                                    alert_dialog_recognize_failure();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2019",Toast.LENGTH_LONG ).show();

                                // 答题识别错误处理,显示识别失败弹窗
                                alert_dialog_recognize_failure();
                            }
                        });
                    }

                } else if (response.code() == 500) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1000",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 504) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1002",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 401) {

                    reload_oauth2_token();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1003",Toast.LENGTH_LONG ).show();
                        }
                    });

                }

                // After the status-specific toast, every non-200 status also opens the
                // recognize-failure dialog. A 500 therefore shows both DR-1000 and the dialog.
                // Statuses not listed above show only the dialog.
                if (response.code() != 200) {
                    // 答题识别错误处理,显示识别失败弹窗
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            alert_dialog_recognize_failure();
                        }
                    });
                }
                // The body was read only in the 200 branch, and closing here releases the response
                // for all statuses.
                response.close();
            }
        });
    }

    // 双录完成通知
    public void notice_dr_complete(Constant.MyselfOrNot isOwner){
        // 获取accessToken
        SharedPreferences preferences = getSharedPreferences("SharedPreferencesStorageInfo",MODE_PRIVATE);
        // Reports the end of the session together with the owner flag. On a confirmed notice it
        // finishes the activity with a normal result.
        String accessToken = preferences.getString("access_token", "");

        final Map<String, String> param = new HashMap<String, String>();
        param.put("orgCode", orgCode);
        param.put("orderId", orderId);
        // isOwner must not be null, because getCode is called on it here. Both shown callers pass
        // a constant.
        param.put("isOwner", isOwner.getCode());
        String paramJson = new Gson().toJson(param);
        final RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, paramJson);
        final Request request = new Request.Builder()
                .post(body)
                .url(environmentBuilder.getNoticeDrCompleteUrl(envProfile))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1001",Toast.LENGTH_LONG ).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == 200) {

                    String result = response.body().string();
                    if (JsonUtils.isJson(result)) {
                        JSONObject resultJson = JSON.parseObject(result);
                        if (resultJson != null) {
                            String code = resultJson.getString("code");
                            String msg = resultJson.getString("msg");

                            JSONObject data = resultJson.getJSONObject("data");
                            if (data != null) {
                                // noticeResult 1 finishes the activity. 0 shows the raw response
                                // text in a toast and keeps the activity open, so the user can
                                // press the dialog button again. Any other value does nothing.
                                int noticeResult = data.getIntValue("noticeResult");
                                if (noticeResult == 1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // isOwner is forwarded into the returned result, so
                                            // the caller receives the same owner flag that was
                                            // sent to the server.
                                            finishAndReturnActivityResult(Constant.FinishStatus.FinishInNormal, isOwner);
                                        }
                                    });
                                } else if (noticeResult == 0) {
                                    runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            // The toast shows the whole response body.
                                            Toast.makeText(HcdrRecordVideoActivity.this,"通知失败："+result,Toast.LENGTH_LONG ).show();
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2020",Toast.LENGTH_LONG ).show();
                                    }
                                });
                            }

                        } else {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2020",Toast.LENGTH_LONG ).show();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2020",Toast.LENGTH_LONG ).show();
                            }
                        });
                    }

                } else if (response.code() == 500) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1000",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 504) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1002",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 401) {

                    // A 401 refreshes the token, but the notice itself is not resent. The user has
                    // to trigger it again through the dialog.
                    reload_oauth2_token();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1003",Toast.LENGTH_LONG ).show();
                        }
                    });

                }

                response.close();
            }
        });
    }

    // hqa质检执行信息分数上报，把各个HQA质检项汇总，形成本次双录质检执行信息
    public void upload_hqa_doing_score(String isForceFinish){
        // 获取accessToken
        SharedPreferences preferences = getSharedPreferences("SharedPreferencesStorageInfo",MODE_PRIVATE);
        // The summary must be computed before the request is built. It is derived from
        // drScoreCollect and the two detail objects as they stand at call time.
        String accessToken = preferences.getString("access_token", "");

        // 是否强制结束
        drScoreCollect.setIsForceFinish(isForceFinish);
        // "1" marks a forced finish: the score is 0 and the result is FAILED, whatever the
        // deductions. "0" derives both from the deductions. Any other value changes neither, so
        // whatever score and result drScoreCollect already held are sent.
        if("1".equals(drScoreCollect.getIsForceFinish())) {
            // 强制结束，得分为0，最终结果记为失败
            drScoreCollect.setDoingScore(new BigDecimal(0));
            // A forced finish stores the FAILED display text as qaResult.
            drScoreCollect.setQaResult(Constant.QaResultStatus.FAILED.getDisplay());
        } else if("0".equals(drScoreCollect.getIsForceFinish())){
            // 正常结束，统计HQA各质检项信息，并计算最终得分与最终结果
            calculateHqaScore();
        }
        // 只上报启用的质检项
        List<DrScoreDetailModel> drScoreDetailList = new ArrayList<>();
        // Only enabled checks are listed, so a disabled item's tally is not sent even if the
        // scores of calculateHqaScore used it.
        if(isFaceInScreenCheck()) {
            drScoreDetailList.add(faceOutOfScreenDrScoreDetail);
        }
        if(isMyselfCheck()) {
            drScoreDetailList.add(myselfCheckDrScoreDetail);
        }

        // An Object-valued map lets Gson nest the summary and the detail list as JSON objects and
        // arrays next to the string fields.
        final Map<String, Object> param = new HashMap<String, Object>();
        param.put("orgCode", orgCode);
        param.put("orderId", orderId);
        param.put("drId", orderId);
        // 上报drScoreCollect
        param.put("drScoreCollect", drScoreCollect);
        // 上报执行项
        param.put("drScoreDetailList", drScoreDetailList);
        // Gson serializes the model objects through their fields.
        String paramJson = new Gson().toJson(param);
        final RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, paramJson);
        final Request request = new Request.Builder()
                .post(body)
                .url(environmentBuilder.getUploadHqaDoingScoreUrl(envProfile))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();
        // A failed upload is reported only with a toast. Nothing is queued or retried.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1001",Toast.LENGTH_LONG ).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == 200) {

                    String result = response.body().string();
                    if (JsonUtils.isJson(result)) {
                        JSONObject resultJson = JSON.parseObject(result);
                        if (resultJson != null) {
                            String code = resultJson.getString("code");
                            String msg = resultJson.getString("msg");

                            // Here the business code is the only thing checked. Anything other
                            // than "0000" shows DR-2026, and the data field is ignored.
                            if (!"0000".equals(code)) {
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2026",Toast.LENGTH_LONG ).show();
                                    }
                                });
                            }

                        } else {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2026",Toast.LENGTH_LONG ).show();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2026",Toast.LENGTH_LONG ).show();
                            }
                        });
                    }

                } else if (response.code() == 500) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1000",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 504) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1002",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 401) {

                    reload_oauth2_token();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1003",Toast.LENGTH_LONG ).show();
                        }
                    });

                }

                response.close();
            }
        });

    }

    // 刷新accessToken
    private void reload_oauth2_token(){
        // Requests a new token for the same org, order and product, and stores it in preferences
        // for later requests to read.
        final Map<String, String> param = new HashMap<String, String>();
        param.put("orgCode", orgCode);
        param.put("orderId", orderId);
        param.put("productCode", productCode);
        String paramJson = new Gson().toJson(param);
        final RequestBody body = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, paramJson);
        // postAsyn from OkHttpUtils sends the request. No Authorization header is added in this
        // method.
        OkHttpUtils.getInstance().postAsyn(environmentBuilder.getOauth2TokenUrl(envProfile), body, new OkHttpUtils.MyNetCall() {

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1001",Toast.LENGTH_LONG ).show();
                    }
                });
            }

            @Override
            public void success(Call call, Response response) throws IOException {
                // A successful response must pass the same JSON, root and data checks. Failures
                // show DR-2000.
                if (response.code() == 200) {

                    String result = response.body().string();
                    if (JsonUtils.isJson(result)) {
                        JSONObject resultJson = JSON.parseObject(result);
                        if (resultJson != null) {
                            String code = resultJson.getString("code");
                            String msg = resultJson.getString("msg");

                            JSONObject data = resultJson.getJSONObject("data");
                            if (data != null) {
                                // appAccessToken is stored as-is. If the field is missing,
                                // getString returns null and putString stores null.
                                String accessToken = data.getString("appAccessToken");
                                // 刷新本地accessToken
                                SharedPreferences preferences = getSharedPreferences("SharedPreferencesStorageInfo",MODE_PRIVATE);
                                // Writes go to the same preference file and key that every request
                                // method in this class reads the token from.
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("access_token", accessToken);
                                // commit writes synchronously on the callback thread. Once it
                                // returns, the next request sees the new token.
                                editor.commit();
                            } else {
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2000",Toast.LENGTH_LONG ).show();
                                    }
                                });
                            }

                        } else {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2000",Toast.LENGTH_LONG ).show();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-2000",Toast.LENGTH_LONG ).show();
                            }
                        });
                    }

                } else if (response.code() == 500) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1000",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 504) {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1002",Toast.LENGTH_LONG ).show();
                        }
                    });

                } else if (response.code() == 401) {

                    // A 401 from the refresh endpoint only shows a toast and does not call
                    // reload_oauth2_token again, so a rejected refresh cannot loop.
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            Toast.makeText(HcdrRecordVideoActivity.this,"系统异常：DR-1003",Toast.LENGTH_LONG ).show();
                        }
                    });

                }
                response.close();
            }
        });
    }

    // 计算Hqa质检总分与结果
    public void calculateHqaScore() {
        // Score = max − face deduction − identity deduction, then banded against min and max.
        // Example: max 100, min 60, face deduction 6 and identity deduction 4 give 90, which is at
        // least 60 and below 100, so the result is IMPERFECT_PASS. A result of 55 would be FAILED,
        // and exactly 100 would be PERFECT_PASS.
        if(drScore != null && faceOutOfScreenDrScoreDetail != null && faceOutOfScreenDrScoreDetail != null) {
            // An unset maximum is given 100 and an unset minimum 60. The values are written back
            // into drScore, so they persist for later calls.
            if(drScore.getMaxScore() == null) {
                drScore.setMaxScore(new BigDecimal(100));
            }
            if(drScore.getMinScore() == null) {
                drScore.setMinScore(new BigDecimal(60));
            }
            // A detail with no deduction recorded is given 2. Deductions are only set when a
            // failure occurs, so an item with no errors still ends up with 2 here.
            if(faceOutOfScreenDrScoreDetail.getDeductScore() == null) {
                faceOutOfScreenDrScoreDetail.setDeductScore(new BigDecimal(2));
            }
            if(myselfCheckDrScoreDetail.getDeductScore() == null) {
                myselfCheckDrScoreDetail.setDeductScore(new BigDecimal(2));
            }
            // 标准分 - 人脸在框扣分 - 本人检测扣分
            BigDecimal doingScore = drScore.getMaxScore().subtract(faceOutOfScreenDrScoreDetail.getDeductScore())
                    .subtract(myselfCheckDrScoreDetail.getDeductScore());
            drScoreCollect.setDoingScore(doingScore);
            // compareTo returns -1, 0 or 1 for BigDecimal. A value of -1 here means the score is
            // below the minimum.
            if(doingScore.compareTo(drScore.getMinScore()) == -1) {
                drScoreCollect.setQaResult(Constant.QaResultStatus.FAILED.getDisplay());
            } else if(doingScore.compareTo(drScore.getMinScore()) > -1 &&
                    doingScore.compareTo(drScore.getMaxScore()) == -1){
                // A score from the minimum up to, but not including, the maximum is an imperfect
                // pass.
                drScoreCollect.setQaResult(Constant.QaResultStatus.IMPERFECT_PASS.getDisplay());
            }else if(doingScore.compareTo(drScore.getMaxScore()) == 0){
                // Only an exact match with the maximum is a perfect pass. compareTo ignores scale,
                // so 100 and 100.00 both match.
                drScoreCollect.setQaResult(Constant.QaResultStatus.PERFECT_PASS.getDisplay());
            }
        }

    }

    // 关闭双录弹窗（倒计时弹窗使用countdownTimer）
    public void alert_dialog_close_confirm() {
        // Confirms closing the session. The session timer and local capture are paused while the
        // six-second countdown runs. The dialog is skipped entirely when the UI helper is null.
        if (hcdrRecordVideoUI != null) {
            // Existing dialogs are dismissed and the previous countdown is cancelled, so only one
            // modal dialog and one countdown are active at a time.
            if (alertDialogConfirm != null && alertDialogConfirm.isShowing()) {
                alertDialogConfirm.dismiss();
            }
            if (alertDialogConfirmCountDownTime != null && alertDialogConfirmCountDownTime.isShowing()) {
                alertDialogConfirmCountDownTime.dismiss();
            }
            if (dialogCountDownTimer != null) {
                dialogCountDownTimer.cancel();
            }

            // The session timer is paused before capture is closed. The continue button later
            // restarts the timer and re-shows the current script item.
            hcdrRecordVideoUI.countdownTimePause();
            // 关闭双录视频，中断视频和音频采集
            hcdrRecordVideoUI.mediaCloseWithoutStreaming();

            // The timed dialog builder receives the countdown below through setCountDownTimer.
            AlertDialogConfirmCountDownTime.Builder builder = new AlertDialogConfirmCountDownTime.Builder(HcdrRecordVideoActivity.this);
            builder.setImage(R.drawable.img_system_prompting2);
            builder.setTitle("系统提示");
            builder.setMessage("关闭后, 录制将结束, 你确定要结束双录么? ");
            // Continuing calls builder.onDestroy before dismissing, then restarts the session
            // timer and re-shows the current script item.
            builder.setPositiveButton("继续录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 释放资源
                    builder.onDestroy();
                    dialog.dismiss();

                    // countdownTimeReStart resumes the timer that countdownTimePause stopped
                    // above.
                    hcdrRecordVideoUI.countdownTimeReStart();
                    hcdrRecordVideoUI.currentSpeechCraft();
                }
            });
            // Ending closes the media fully, including the stream, and returns FinishNotInNormal
            // with no owner value.
            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 结束本地视频采集和推流，释放资源
                    hcdrRecordVideoUI.mediaClose();
                    // 释放资源
                    builder.onDestroy();
                    dialog.dismiss();

                    finishAndReturnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);

                }
            });
            // The countdown runs 6000 ms with a tick every 1000 ms. Each tick shows the remaining
            // whole seconds, rounded down, so 4500 ms remaining shows 4. The assignment also
            // stores the timer in the field so the other dialog methods and onDestroy can cancel
            // it.
            builder.setCountDownTimer(dialogCountDownTimer = new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ((TextView)alertDialogConfirmCountDownTime.findViewById(R.id.message)).setText(String.format("关闭后, 录制将结束, 你确定要结束双录么? （%sS）", millisUntilFinished / 1000));
                }

                // When the countdown expires the media is closed and the same dialog is reused.
                // Its title and message change, and its positive button becomes re-record.
                @Override
                public void onFinish() {
                    // 关闭录制
                    hcdrRecordVideoUI.mediaClose();

                    ((TextView)alertDialogConfirmCountDownTime.findViewById(R.id.title)).setText("录制停止");
                    ((TextView)alertDialogConfirmCountDownTime.findViewById(R.id.message)).setText("非常抱歉，本次录制暂停超时, 已停止录制, 为了信息的准确性, 请重新录制。");
                    TextView btnPositive = alertDialogConfirmCountDownTime.findViewById(R.id.positiveButton);
                    btnPositive.setText("重新录制");
                    // The view's click listener is replaced directly. The previous continue action
                    // no longer runs from this button.
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An anonymous DialogInterface listener is created and invoked at once
                            // with the timed dialog and -1, the value of
                            // DialogInterface.BUTTON_POSITIVE. The re-record logic then gets the
                            // dialog it needs to dismiss.
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Re-recording needs a network. When offline, a toast is shown
                                    // and the dialog stays open.
                                    if(!NetworkUtils.checkNetworkAvailable(HcdrRecordVideoActivity.this)) {
                                        Toast.makeText(HcdrRecordVideoActivity.this,"终端网络异常！", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // 释放资源
                                    builder.onDestroy();
                                    dialog.dismiss();

                                    // Finishing with result code 1004 lets the parent restart the
                                    // recording from its side.
                                    finishAndRefreshParentActivity();
                                }

                            }.onClick(alertDialogConfirmCountDownTime, -1);

                        }
                    });
                }
            });


            // Cancel and outside touches are disabled, so the dialog can only be closed through
            // its buttons or its countdown.
            alertDialogConfirmCountDownTime = builder.create();
            alertDialogConfirmCountDownTime.setCancelable(false);
            alertDialogConfirmCountDownTime.setCanceledOnTouchOutside(false);
            //在当前的界面弹出一个对话框；
            if (!isFinishing()) {
                // Showing a dialog while the activity is finishing would try to attach a window to
                // a closing activity, so the show is skipped in that case.
                alertDialogConfirmCountDownTime.show();
            }

        }

    }

    // 识别失败弹窗
    public void alert_dialog_recognize_failure() {
        // Offers a retry after an unrecognized answer. After two consecutive failures it offers
        // re-reading the question instead.
        if (hcdrRecordVideoUI != null) {
            // Once setRecordFinish(true) has been called, recognition failures open no dialog.
            if (isRecordFinish) {
                return;
            }

            // Any open dialog is dismissed and the previous countdown is cancelled first, as in
            // the other dialog methods.
            if (alertDialogConfirm != null && alertDialogConfirm.isShowing()) {
                alertDialogConfirm.dismiss();
            }
            if (alertDialogConfirmCountDownTime != null && alertDialogConfirmCountDownTime.isShowing()) {
                alertDialogConfirmCountDownTime.dismiss();
            }
            if (dialogCountDownTimer != null) {
                dialogCountDownTimer.cancel();
            }

            AlertDialogConfirm.Builder builder = new AlertDialogConfirm.Builder(HcdrRecordVideoActivity.this);
            builder.setImage(R.drawable.img_recognize_failure2);
            builder.setTitle("识别失败");
            // Counts of 0 or 1 offer re-answering. From 2 upward the dialog offers re-reading the
            // question. For example, the first failure gives 1 and a retry prompt, and the second
            // gives 2 and a re-read prompt.
            if(currentSpeechCraftContinueRecognizeFailureTimes < 2) {
                builder.setMessage("抱歉 ，系统没有识别你的回答，请到较为安静的环境，保持声音清晰");
                builder.setPositiveButton("重新回答", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Re-answering starts a new audio recording through the UI helper. The
                        // failure counter is not reset.
                        hcdrRecordVideoUI.countTimeRecordAudio();
                    }
                });
            }else {
                builder.setMessage("抱歉 ，系统连续两次没有识别你的回答，请重新读题");
                builder.setPositiveButton("重新读题", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 用户重新读题，重置计数器
                        currentSpeechCraftContinueRecognizeFailureTimes = 0;
                        // Re-reading resets the counter first, so the next failure starts the
                        // two-strike count again from 1.
                        hcdrRecordVideoUI.showCurrentQuestionSpeechCraft();
                    }
                });
            }
            // Ending closes the media and returns FinishNotInNormal, the same as the other end
            // buttons.
            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hcdrRecordVideoUI.mediaClose();
                    dialog.dismiss();

                    finishAndReturnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);
                }
            });

            // The dialog is stored in alertDialogConfirm so the next dialog method can dismiss it.
            alertDialogConfirm = builder.create();
            alertDialogConfirm.setCancelable(false);
            alertDialogConfirm.setCanceledOnTouchOutside(false);
            //在当前的界面弹出一个对话框；
            if (!isFinishing()) {
                alertDialogConfirm.show();
            }

        }

    }

    // 暂停双录弹窗（倒计时弹窗使用countdownTimer）
    public void alert_dialog_record_pause() {
        // Pauses the session after an interruption such as a call or going to the background. The
        // user can resume within six seconds. After that, only re-record is offered.
        if (hcdrRecordVideoUI != null) {
            // Once setRecordFinish(true) has been called, interruptions no longer open the pause
            // dialog.
            if (isRecordFinish) {
                return;
            }

            if (alertDialogConfirm != null && alertDialogConfirm.isShowing()) {
                alertDialogConfirm.dismiss();
            }
            if (alertDialogConfirmCountDownTime != null && alertDialogConfirmCountDownTime.isShowing()) {
                alertDialogConfirmCountDownTime.dismiss();
            }
            if (dialogCountDownTimer != null) {
                dialogCountDownTimer.cancel();
            }

            // The timer is paused and capture closed before the dialog is built, the same order as
            // in alert_dialog_close_confirm.
            hcdrRecordVideoUI.countdownTimePause();
            // 关闭双录视频，中断视频和音频采集
            hcdrRecordVideoUI.mediaCloseWithoutStreaming();

            AlertDialogConfirmCountDownTime.Builder builder = new AlertDialogConfirmCountDownTime.Builder(HcdrRecordVideoActivity.this);
            builder.setImage(R.drawable.img_record_pause2);
            builder.setTitle("录制暂停");
            builder.setMessage("抱歉, 系统监测到双录被中断, 已暂停录制, 请在倒计时结束前点击“继续录制”。");
            // While isPhoneCall is true the button only shows a toast and the dialog stays open.
            // The countdown keeps running, so a call that lasts past six seconds ends in the
            // timeout state.
            builder.setPositiveButton("继续录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 通话中不能继续录制
                    if (isPhoneCall) {
                        Toast.makeText(HcdrRecordVideoActivity.this,"请先挂断电话！",Toast.LENGTH_SHORT).show();
                    } else {
                        // 释放资源
                        builder.onDestroy();
                        dialog.dismiss();

                        hcdrRecordVideoUI.countdownTimeReStart();
                        hcdrRecordVideoUI.currentSpeechCraft();
                    }
                }
            });
            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 结束本地视频采集和推流，释放资源
                    hcdrRecordVideoUI.mediaClose();
                    // 释放资源
                    builder.onDestroy();
                    dialog.dismiss();

                    finishAndReturnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);

                }
            });
            // The same six-second countdown pattern as in alert_dialog_close_confirm, with the
            // pause message shown on each tick.
            builder.setCountDownTimer(dialogCountDownTimer = new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ((TextView)alertDialogConfirmCountDownTime.findViewById(R.id.message)).setText(String.format("抱歉, 系统监测到双录被中断, 已暂停录制, 请在倒计时结束前点击“继续录制”。（%sS）", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // 关闭录制
                    hcdrRecordVideoUI.mediaClose();

                    ((TextView)alertDialogConfirmCountDownTime.findViewById(R.id.title)).setText("录制停止");
                    ((TextView)alertDialogConfirmCountDownTime.findViewById(R.id.message)).setText("非常抱歉，本次录制暂停超时, 已停止录制, 为了信息的准确性, 请重新录制。");
                    TextView btnPositive = alertDialogConfirmCountDownTime.findViewById(R.id.positiveButton);
                    btnPositive.setText("重新录制");
                    // After the timeout the positive button is rebound to the network-checked
                    // re-record action, which returns result code 1004.
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if(!NetworkUtils.checkNetworkAvailable(HcdrRecordVideoActivity.this)) {
                                        Toast.makeText(HcdrRecordVideoActivity.this,"终端网络异常！", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // 释放资源
                                    builder.onDestroy();
                                    dialog.dismiss();

                                    finishAndRefreshParentActivity();
                                }

                            }.onClick(alertDialogConfirmCountDownTime, -1);

                        }
                    });
                }
            });

            // Stored in the shared field, so the countdown callbacks above find their views in
            // this dialog instance.
            alertDialogConfirmCountDownTime = builder.create();
            alertDialogConfirmCountDownTime.setCancelable(false);
            alertDialogConfirmCountDownTime.setCanceledOnTouchOutside(false);
            //在当前的界面弹出一个对话框；
            if (!isFinishing()) {
                alertDialogConfirmCountDownTime.show();
            }

        }

    }

    // 录制中断弹窗
    public void alert_dialog_rtmp_stop_failure(String message) {
        // Aborts the session with the given message. It is used for phone, network, background and
        // check-threshold aborts. Media is closed fully before the dialog appears, so no resume is
        // possible.
        if (hcdrRecordVideoUI != null) {
            if (alertDialogConfirm != null && alertDialogConfirm.isShowing()) {
                alertDialogConfirm.dismiss();
            }
            if (alertDialogConfirmCountDownTime != null && alertDialogConfirmCountDownTime.isShowing()) {
                alertDialogConfirmCountDownTime.dismiss();
            }
            if (dialogCountDownTimer != null) {
                dialogCountDownTimer.cancel();
            }

            // 关闭录制
            hcdrRecordVideoUI.mediaClose();

            // The dialog offers re-record, which returns result code 1004, and end, which returns
            // 1003 with FinishNotInNormal.
            AlertDialogConfirm.Builder builder = new AlertDialogConfirm.Builder(HcdrRecordVideoActivity.this);
            builder.setImage(R.drawable.img_system_prompting2);
            builder.setTitle("录制中断");
            builder.setMessage(message);
            // Re-record checks the network before finishing. When offline, a toast is shown and
            // the dialog stays open.
            builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // NetworkUtils.checkNetworkAvailable must return true before the parent is
                    // asked to restart.
                    if(!NetworkUtils.checkNetworkAvailable(HcdrRecordVideoActivity.this)) {
                        Toast.makeText(HcdrRecordVideoActivity.this,"终端网络异常！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    dialog.dismiss();
                    finishAndRefreshParentActivity();
                }
            });
            // Ending needs no network check, because it only sets the result and finishes.
            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    finishAndReturnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);
                }
            });

            alertDialogConfirm = builder.create();
            alertDialogConfirm.setCancelable(false);
            alertDialogConfirm.setCanceledOnTouchOutside(false);
            //在当前的界面弹出一个对话框；
            if (!isFinishing()) {
                alertDialogConfirm.show();
            }

        }

    }

    // 超时结束弹窗
    public void alert_dialog_time_out_finish() {
        // Reports that the session time ran out. The media is closed, and then the same re-record
        // and end choices as alert_dialog_rtmp_stop_failure are offered.
        if (hcdrRecordVideoUI != null) {
            if (alertDialogConfirm != null && alertDialogConfirm.isShowing()) {
                alertDialogConfirm.dismiss();
            }
            if (alertDialogConfirmCountDownTime != null && alertDialogConfirmCountDownTime.isShowing()) {
                alertDialogConfirmCountDownTime.dismiss();
            }
            if (dialogCountDownTimer != null) {
                dialogCountDownTimer.cancel();
            }

            // Unlike the pause dialog, the media is closed fully, so no resume is possible.
            hcdrRecordVideoUI.mediaClose();

            AlertDialogConfirm.Builder builder = new AlertDialogConfirm.Builder(HcdrRecordVideoActivity.this);
            builder.setImage(R.drawable.img_system_prompting2);
            builder.setTitle("系统提示");
            builder.setMessage("抱歉，本次在线双录已超时，请重新开始双录；感谢您对我们业务的信任与支持！");
            // Re-record requires a network, like the other restart buttons.
            builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if(!NetworkUtils.checkNetworkAvailable(HcdrRecordVideoActivity.this)) {
                        Toast.makeText(HcdrRecordVideoActivity.this,"终端网络异常！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    dialog.dismiss();
                    finishAndRefreshParentActivity();
                }
            });
            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    finishAndReturnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);
                }
            });

            alertDialogConfirm = builder.create();
            alertDialogConfirm.setCancelable(false);
            alertDialogConfirm.setCanceledOnTouchOutside(false);
            //在当前的界面弹出一个对话框；
            if (!isFinishing()) {
                alertDialogConfirm.show();
            }

        }

    }

    // 录制结束提示弹窗
    public void alert_dialog_record_success() {
        // Ends a passing session: it stops the session, uploads a normal-finish summary and closes
        // the media, then shows a submit dialog. Submitting sends the completion notice with the
        // Myself owner flag.
        if (hcdrRecordVideoUI != null) {
            if (alertDialogSingleBtnConfirm != null && alertDialogSingleBtnConfirm.isShowing()) {
                alertDialogSingleBtnConfirm.dismiss();
            }

            // stop_hcdr and upload_hqa_doing_score are both asynchronous and are not awaited.
            // Their failures only produce toasts while this dialog is already open.
            stop_hcdr();
            // 质检正常完成，上报质检执行项
            upload_hqa_doing_score("0");

            // The media is closed after both requests have been enqueued.
            hcdrRecordVideoUI.mediaClose();

            AlertDialogSingleBtnConfirm.Builder builder = new AlertDialogSingleBtnConfirm.Builder(HcdrRecordVideoActivity.this);
            builder.setImage(R.drawable.img_record_success2);
            builder.setTitle("检测通过");
            builder.setMessage("恭喜您, 视频检测通过");
            builder.setGravity(Gravity.CENTER);
            // Submitting closes this dialog before the notice is sent. The activity finishes only
            // if the server returns noticeResult 1.
            builder.setButton("提交", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // When offline, a toast is shown and the dialog stays open, so the user can
                    // retry submitting.
                    if(!NetworkUtils.checkNetworkAvailable(HcdrRecordVideoActivity.this)) {
                        Toast.makeText(HcdrRecordVideoActivity.this,"终端网络异常！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    dialog.dismiss();
                    // 通知双录完成
                    notice_dr_complete(Constant.MyselfOrNot.Myself);
                }
            });

            alertDialogSingleBtnConfirm = builder.create();
            alertDialogSingleBtnConfirm.setCancelable(false);
            alertDialogSingleBtnConfirm.setCanceledOnTouchOutside(false);
            //在当前的界面弹出一个对话框；
            if (!isFinishing()) {
                alertDialogSingleBtnConfirm.show();
            }

        }

    }

    // 录制结束异常提示弹窗
    public void alert_dialog_record_failure() {
        // Ends a session that did not meet the standard. The stop, upload and close steps match
        // alert_dialog_record_success, but the button sends the notice with the NotMyself owner
        // flag.
        if (hcdrRecordVideoUI != null) {
            if (alertDialogSingleBtnConfirm != null && alertDialogSingleBtnConfirm.isShowing()) {
                alertDialogSingleBtnConfirm.dismiss();
            }

            // The summary is uploaded as a normal finish ("0"), so its score comes from
            // calculateHqaScore and not from the forced-zero path.
            stop_hcdr();
            // 上报质检执行项
            upload_hqa_doing_score("0");

            hcdrRecordVideoUI.mediaClose();

            AlertDialogSingleBtnConfirm.Builder builder = new AlertDialogSingleBtnConfirm.Builder(HcdrRecordVideoActivity.this);
            builder.setImage(R.drawable.img_record_failure2);
            builder.setTitle("检测未达标");
            builder.setMessage("抱歉, 当前视频录制未达标, 请保证以下要点:\n1.能够听请话术和回答\n2.面部无遮挡，未离开过视频画面\n3.录制的视频未出现颠倒、模糊、卡顿、黑屏");
            builder.setGravity(Gravity.LEFT);
            // The button labelled re-record calls notice_dr_complete with NotMyself. It does not
            // call finishAndRefreshParentActivity.
            builder.setButton("重新录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if(!NetworkUtils.checkNetworkAvailable(HcdrRecordVideoActivity.this)) {
                        Toast.makeText(HcdrRecordVideoActivity.this,"终端网络异常！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    dialog.dismiss();
                    // 通知双录完成
                    notice_dr_complete(Constant.MyselfOrNot.NotMyself);
                }
            });

            alertDialogSingleBtnConfirm = builder.create();
            alertDialogSingleBtnConfirm.setCancelable(false);
            alertDialogSingleBtnConfirm.setCanceledOnTouchOutside(false);
            //在当前的界面弹出一个对话框；
            if (!isFinishing()) {
                alertDialogSingleBtnConfirm.show();
            }

        }

    }

    // 生成返回结果，并且结束录制
    public void finishAndReturnActivityResult(Constant.FinishStatus isSuccess, Constant.MyselfOrNot isMyself) {

        // The result is a JSON object with isSuccess and isOwner, for example
        // {"isSuccess":"<code>","isOwner":""} when no owner is given. A null status or owner
        // becomes an empty string instead of a missing key.
        Map<String, String> result = new HashMap<String, String>();
        // isSuccess comes from Constant.FinishStatus.getCode().
        result.put("isSuccess", isSuccess==null?"":isSuccess.getCode());
        result.put("isOwner", isMyself==null?"":isMyself.getCode());
        String resultStr = new Gson().toJson(result);

        Intent intent = new Intent();
        intent.putExtra("result", resultStr);
        // Result code 1003 marks a finished session, whether or not it ended normally. The
        // isSuccess field tells the two apart.
        setResult(1003, intent);

        // 页面关闭
        this.finish();
    }
    // 刷新父页面，回到知情页重新录制视频
    public void finishAndRefreshParentActivity() {

        // The intent carries no extras. The parent can tell this case apart from a finished
        // session only by result code 1004.
        Intent intent = new Intent();
        // 1004 asks the parent to return to its previous page and start a new recording.
        setResult(1004, intent);

        // 页面关闭
        this.finish();
    }

    /**
     * drId and drState are only read and written through these accessors in this class.
     */
    public String getDrId() {
        return drId;
    }

    public void setDrId(String drId) {
        this.drId = drId;
    }

    public DrScoreModel getDrScore() {
        return drScore;
    }

    public void setDrScore(DrScoreModel drScore) {
        this.drScore = drScore;
    }

    public String getDrState() {
        return drState;
    }

    public void setDrState(String drState) {
        this.drState = drState;
    }

    /**
     * This flag is read by onStop, alert_dialog_record_pause and alert_dialog_recognize_failure.
     * When it is true, the pause dialog and the recognize-failure dialog return early, and onStop
     * shows no dialog.
     */
    public boolean isRecordFinish() {
        return isRecordFinish;
    }

    /**
     * Nothing in this class sets the flag to true. It has to be set through this setter to stop
     * interruption dialogs from appearing after the session is done.
     */
    public void setRecordFinish(boolean isRecordFinish) {
        this.isRecordFinish = isRecordFinish;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * It decides whether the face-position tally is included in the uploaded detail list.
     */
    public boolean isFaceInScreenCheck() {
        return faceInScreenCheck;
    }

    public void setFaceInScreenCheck(boolean faceInScreenCheck) {
        this.faceInScreenCheck = faceInScreenCheck;
    }

    public DrScoreCollectModel getDrScoreCollect() {
        return drScoreCollect;
    }

    public void setDrScoreCollect(DrScoreCollectModel drScoreCollect) {
        this.drScoreCollect = drScoreCollect;
    }

    /**
     * It decides whether face_out_of_screen chains the identity check and whether the identity
     * tally is uploaded.
     */
    public boolean isMyselfCheck() {
        return myselfCheck;
    }

    public void setMyselfCheck(boolean myselfCheck) {
        this.myselfCheck = myselfCheck;
    }

    public DrScoreDetailModel getFaceOutOfScreenDrScoreDetail() {
        return faceOutOfScreenDrScoreDetail;
    }

    public void setFaceOutOfScreenDrScoreDetail(DrScoreDetailModel faceOutOfScreenDrScoreDetail) {
        this.faceOutOfScreenDrScoreDetail = faceOutOfScreenDrScoreDetail;
    }

    public DrScoreDetailModel getMyselfCheckDrScoreDetail() {
        return myselfCheckDrScoreDetail;
    }

    public void setMyselfCheckDrScoreDetail(DrScoreDetailModel myselfCheckDrScoreDetail) {
        this.myselfCheckDrScoreDetail = myselfCheckDrScoreDetail;
    }

    public DrRuleModel getFaceOutOfScreenDrRule() {
        return faceOutOfScreenDrRule;
    }

    public void setFaceOutOfScreenDrRule(DrRuleModel faceOutOfScreenDrRule) {
        this.faceOutOfScreenDrRule = faceOutOfScreenDrRule;
    }

    public DrRuleModel getMyselfCheckDrRule() {
        return myselfCheckDrRule;
    }

    public void setMyselfCheckDrRule(DrRuleModel myselfCheckDrRule) {
        this.myselfCheckDrRule = myselfCheckDrRule;
    }

    public HqaConfigModel getFaceOutOfScreenHqaConfig() {
        return faceOutOfScreenHqaConfig;
    }

    public void setFaceOutOfScreenHqaConfig(HqaConfigModel faceOutOfScreenHqaConfig) {
        this.faceOutOfScreenHqaConfig = faceOutOfScreenHqaConfig;
    }

    public HqaConfigModel getMyselfCheckHqaConfig() {
        return myselfCheckHqaConfig;
    }

    public void setMyselfCheckHqaConfig(HqaConfigModel myselfCheckHqaConfig) {
        this.myselfCheckHqaConfig = myselfCheckHqaConfig;
    }

    /**
     * The helper that owns capture, streaming, the session timer and the script display. Every
     * dialog method returns early while it is null.
     */
    public HcdrRecordVideoUI getHcdrRecordVideoUI() {
        return hcdrRecordVideoUI;
    }

    public void setHcdrRecordVideoUI(HcdrRecordVideoUI hcdrRecordVideoUI) {
        this.hcdrRecordVideoUI = hcdrRecordVideoUI;
    }

    /**
     * Reflects the latest call state delivered to the phone listener.
     */
    public boolean isPhoneCall() {
        return isPhoneCall;
    }

    public void setPhoneCall(boolean phoneCall) {
        isPhoneCall = phoneCall;
    }

    /**
     * These identifiers are read at each request, so changing them through the setters affects the
     * requests sent afterward.
     */
    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
