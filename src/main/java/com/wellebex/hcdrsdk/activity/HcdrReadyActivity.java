/*
 * Drives the waiting screen that runs before a recording session. It fetches a token, then the
 * scripts, stream address, configuration and scoring rules, and builds the HcdrReadyUI once the
 * lead script arrives complete. Control starts in onResume, which calls oauth2_token; on success
 * it stores the access token in the "SharedPreferencesStorageInfo" preferences and posts GetData,
 * whose handler starts five asynchronous requests that each read that token back. Network
 * callbacks reach the screen through loadingHandler (load states for LoadDataLayout), dataHandler
 * (CreateUI and AppPermissionControl) or runOnUiThread toasts, and fetched data is shared through
 * the preference file and fields such as streamUrl and the two permission strings. Dialogs, the
 * network observer and the lifecycle methods tear down and rebuild the HcdrReadyUI and report the
 * outcome to the caller with result code 1002.
 */
package com.wellebex.hcdrsdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.ganxin.library.LoadDataLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellebex.hcdrsdk.R;
import com.wellebex.hcdrsdk.component.dialog.AlertDialogConfirm;
import com.wellebex.hcdrsdk.component.dialog.CustomerAlertDialog;
import com.wellebex.hcdrsdk.constant.Constant;
import com.wellebex.hcdrsdk.model.HqaConfigModel;
import com.wellebex.hcdrsdk.model.SpeechCraftModel;
import com.wellebex.hcdrsdk.ui.HcdrReadyUI;
import com.wellebex.hcdrsdk.utils.AppUtils;
import com.wellebex.hcdrsdk.utils.EnvironmentBuilder;
import com.wellebex.hcdrsdk.utils.JsonUtils;
import com.wellebex.hcdrsdk.utils.OkHttpUtils;
import com.wellebex.hcdrsdk.utils.network.NetworkChangeReceiver;
import com.wellebex.hcdrsdk.utils.network.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双录流程等待页
 */

public class HcdrReadyActivity extends AppCompatActivity {

    /**
     * Launch parameters read from intent extras in onCreate and copied into the request bodies;
     * envProfile is passed to EnvironmentBuilder to pick each request URL.
     */
    private String orgCode;
    private String orderId;
    private String productCode;
    private String envProfile;

    /**
     * Set by get_stream_info: on a 200 reply it is the server's streamUrl, or an empty string when
     * that field is absent; on any other status code it is null.
     */
    private String streamUrl;//视频流地址
    /**
     * Set from the config reply: true only when canRecoradAgain is "1", and false until that reply
     * arrives.
     */
    private boolean canRecoradAgain=false;//能否二次录制
    /**
     * Starts true and is reset to true at the start of each get_dr_other_speechcraft call. It
     * reads false only after a reply in which every script has content and audio and the question
     * and statement groups are both non-empty.
     */
    private boolean otherSpeechCraftNotWhole = true;//其它话术是否不完整

    private EnvironmentBuilder environmentBuilder;

    private HcdrReadyUI hcdrReadyUI;
    private LoadDataLayout loadDataLayout;
    private AlertDialogConfirm alertDialogConfirm;
    private CustomerAlertDialog customerAlertDialog;

    /**
     * Both hold "" until their replies arrive; appPermissionControl and createUI act only on "0",
     * so an unknown state does not block the UI. They are written on OkHttp callback threads and
     * acted on in the main thread through dataHandler.
     */
    private String appLicensePermission = "";//应用license授权(1=已授权；0=未授权)
    private String basicFunctionPermission = "";//基础功能权限(1=有权限；0=无权限)

    /**
     * True until a token request succeeds; onResume uses it to choose between the first load and
     * rebuilding the UI after a return to the screen. A failed token request leaves it true, so
     * the next onResume runs the full load again.
     */
    private boolean firstFlag=true;

    /**
     * Message codes for dataHandler only; the states sent to loadingHandler use separate literal
     * codes.
     */
    private static final int GetData=1;
    private static final int CreateUI=2;
    private static final int AppPermissionControl=3;

    /**
     * Registered in onCreate and removed in onDestroy; only its disconnect callback does anything,
     * opening the interruption dialog.
     */
    public NetworkChangeReceiver.NetStateChangeObserver netStateChangeObserver=null;

    /**
     * Created during construction on the main thread, so it is bound to the main looper and lets
     * network callbacks change LoadDataLayout from any thread. It passes codes 11 to 14 unchanged
     * to setStatus and ignores all others. In the lead-script and token requests, 11 follows a
     * complete lead script, 12 an incomplete script or unusable reply, 13 a network failure and 14
     * a non-200 status; code 10 is set directly in onResume.
     */
    @SuppressLint("HandlerLeak")
    public Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 12) {
                loadDataLayout.setStatus(12);
            } else if (msg.what == 13) {
                loadDataLayout.setStatus(13);
            } else if (msg.what == 14) {
                loadDataLayout.setStatus(14);
            } else if (msg.what == 11) {
                loadDataLayout.setStatus(11);
            }
        }
    };

    /**
     * Main-looper handler that turns signals from network threads into work on the UI thread:
     * GetData starts the data fetches, CreateUI builds the UI and AppPermissionControl applies the
     * permission checks.
     */
    @SuppressLint("HandlerLeak")
    public Handler dataHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            if (msg.what == GetData){
                //获取话术和地址等信息
                get_dr_lead_speechcraft();
                // The five requests are enqueued together and may finish in any order. Only the
                // lead-script reply leads to CreateUI, so the UI can be built before or after the
                // stream address, configuration and score rules have been stored.
                get_dr_other_speechcraft();
                get_stream_info();
                get_hqa_config();
                get_hqa_score_rule();
            }else if (msg.what == CreateUI){
                //创建UI信息
                createUI();
            }else if(msg.what == AppPermissionControl){
                //App权限操作
                appPermissionControl();
            }
        }
    };

    /**
     * Posted from get_hqa_config when the BasicFunction item is found. For each permission that is
     * "0", it makes sure a UI object exists, stops its audio and hardware check, and opens a
     * dialog whose button ends the activity. If both are "0", the second dialog call dismisses the
     * first, so only the license message stays on screen. Outside createUI, the license value is
     * acted on only here, so its dialog appears only when the config reply contains that item.
     */
    private void appPermissionControl() {

        //基础功能权限
        if ("0".equals(getBasicFunctionPermission())) {
            // A UI object is created just so it can be stopped when this check runs before
            // createUI has built one.
            if (hcdrReadyUI == null) {
                hcdrReadyUI = new HcdrReadyUI(HcdrReadyActivity.this);
            }
            hcdrReadyUI.stopPlayAudio();
            hcdrReadyUI.stopHardwareCheck();
            customer_alert_dialog_finish("结束录制", "非常抱歉，当前双录功能未开通，请联系项目经理。");
        }
        //应用license授权
        if ("0".equals( getAppLicensePermission())) {
            if (hcdrReadyUI == null) {
                hcdrReadyUI = new HcdrReadyUI(HcdrReadyActivity.this);
            }
            hcdrReadyUI.stopPlayAudio();
            hcdrReadyUI.stopHardwareCheck();
            customer_alert_dialog_finish("结束录制", "非常抱歉，当前双录license未授权，请联系项目经理。");
        }
    }

    /**
     * Builds a fresh HcdrReadyUI unless either permission is already "0"; an empty value counts as
     * allowed. Example: license "1" and basic function "" builds the UI, and a later config reply
     * with basic function "0" then stops it through appPermissionControl.
     */
    private void createUI() {
        if ("0".equals( getBasicFunctionPermission()) || "0".equals( getAppLicensePermission())) {}else{
            hcdrReadyUI = new HcdrReadyUI(HcdrReadyActivity.this);
        }
    }

    //-----------------------------------------------------------------------------------------------------------
    /**
     * 功能：获取双录话术
     */
    private void get_dr_lead_speechcraft() {
        // The token saved by oauth2_token is read back here. This request is started only after
        // that save, so it carries the new token.
        SharedPreferences sp = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String access_token = sp.getString("access_token", "");

        Map<String, String> map = new HashMap<>();
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        map.put("productCode", productCode);
        // The Lead type code is the only difference from the body sent by
        // get_dr_other_speechcraft, which posts to the same URL.
        map.put("speechCraftType", Constant.SpeechCraftType.Lead.getCode());
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, json);

        Request request = new Request.Builder()
                .post(requestBody)
                .url(environmentBuilder.getGetDrSpeechcraftUrl(envProfile))
                .addHeader("Authorization", "Bearer "+access_token)
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread, which is why toasts go through
        // runOnUiThread while status changes go through loadingHandler.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1001", Toast.LENGTH_LONG).show();
                        // Only this request and the token request move the loading layout on a
                        // network failure; the other fetches just show a toast.
                        loadingHandler.sendEmptyMessage(13);
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-200 status sets loading state 14, but only 500, 504 and 401 get a toast;
                // a 403, for example, changes the status without a message. The body is closed
                // because it is not read on this path.
                if (response.code() != 200) {
                    response.body().close();
                    loadingHandler.sendEmptyMessage(14);

                    if (response.code() == 500){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1000", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 504){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1002", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 401) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1003", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    return;
                }

                try {
                    // string() reads the whole body and closes it.
                    String strJson = response.body().string();
                    if (JsonUtils.isJson(strJson)) {
                        JSONObject jsonObject = new JSONObject(strJson);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        // optString returns the raw text of data, so a JSON array arrives as its
                        // serialized form and a missing field as an empty string.
                        String data = jsonObject.optString("data");

                        // An empty data field, a reply that is not JSON and a JSONException all
                        // end in Dr2001ErrorTask, which toasts DR-2001 and sets status 12.
                        if (data != null && !"".equals(data)) {

                            //返回话术数据
                            List<SpeechCraftModel> leadSpeechCraftList = new Gson().fromJson(data, new TypeToken<List<SpeechCraftModel>>() {
                            }.getType());
                            // An empty list counts as incomplete, just like an item with a missing
                            // field.
                            if (leadSpeechCraftList != null && leadSpeechCraftList.size() > 0) {

                                //话术不完整，阻止双录
                                boolean incomplete = false;
                                // Stops at the first script missing either its text or its audio
                                // URL. Example: with two items where the second has no audio URL,
                                // incomplete is set on that item, status 12 is sent and nothing is
                                // stored.
                                for(SpeechCraftModel model : leadSpeechCraftList){
                                    if (model.getSpeechCraftContent() == null || "".equals(model.getSpeechCraftContent())) {
                                        incomplete = true;
                                        break;
                                    }
                                    if (model.getSpeechCraftAudioUrl() == null || "".equals(model.getSpeechCraftAudioUrl())) {
                                        incomplete = true;
                                        break;
                                    }
                                }
                                if(incomplete){
                                    loadingHandler.sendEmptyMessage(12);
                                    return;
                                }

                                //开始话术
                                SharedPreferences sp = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
                                // The data text is saved exactly as received, not as a
                                // re-serialized list.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("LeadSpeechCraftList", data);
                                // commit writes synchronously, so the list is stored before the
                                // CreateUI message is posted below.
                                editor.commit();

                                //页面核心数据完成，创建UI
                                loadingHandler.sendEmptyMessage(11);
                                // This is the only place that posts the CreateUI message.
                                dataHandler.sendEmptyMessage(CreateUI);

                            } else {
                                //话术不完整，阻止双录
                                loadingHandler.sendEmptyMessage(12);
                                return;
                            }

                        } else {
                            //话术不完整，阻止双录
                            runOnUiThread(new Dr2001ErrorTask(HcdrReadyActivity.this));
                        }

                    } else {
                        //话术不完整，阻止双录
                            runOnUiThread(new Dr2001ErrorTask(HcdrReadyActivity.this));
                    }
                } catch (JSONException e) {
                    //话术不完整，阻止双录
                            runOnUiThread(new Dr2001ErrorTask(HcdrReadyActivity.this));
                }

            }
        });
    }

    /**
     * 功能：获取双录其它话术（问题、朗读、声明和身份确认话术）
     */
    private void get_dr_other_speechcraft() {
        // Marked incomplete before the request, so a failed or still pending request never leaves
        // an earlier false in place.
        setOtherSpeechCraftNotWhole(true);

        SharedPreferences sp = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String access_token = sp.getString("access_token", "");

        Map<String, String> map = new HashMap<>();
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        map.put("productCode", productCode);
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, json);

        Request request = new Request.Builder()
                .post(requestBody)
                .url(environmentBuilder.getGetDrSpeechcraftUrl(envProfile))
                .addHeader("Authorization", "Bearer "+access_token)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // A network failure leaves the flag at the true value set above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1001", Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-200 replies keep the flag true; unlike the lead request, they do not change
                // the loading layout.
                if (response.code() != 200) {
                    response.body().close();
                    setOtherSpeechCraftNotWhole(true);

                    if (response.code() == 500){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1000", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 504){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1002", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 401) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1003", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    return;
                }

                try {
                    String strJson = response.body().string();
                    if (JsonUtils.isJson(strJson)) {
                        JSONObject jsonObject = new JSONObject(strJson);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        String data = jsonObject.optString("data");

                        if (data != null && !"".equals(data)) {

                            //返回话术数据
                            List<SpeechCraftModel> speechCraftList = new Gson().fromJson(data, new TypeToken<List<SpeechCraftModel>>() {
                            }.getType());

                            // The reply is split by speechCraftType into four groups. Items of any
                            // other type still count in the completeness check but are not stored.
                            List<SpeechCraftModel> clientIdentifySpeechCraftList = new ArrayList<SpeechCraftModel>();
                            List<SpeechCraftModel> clientReadSpeechCraftList = new ArrayList<SpeechCraftModel>();
                            List<SpeechCraftModel> clientStatementSpeechCraftList = new ArrayList<SpeechCraftModel>();
                            List<SpeechCraftModel> clientQuestionSpeechCraftList = new ArrayList<SpeechCraftModel>();

                            //判断话术是否完整
                            boolean incomplete = false;

                            // Unlike the lead check, this loop does not stop at a missing field,
                            // so every item is still sorted into its group.
                            if (speechCraftList != null) {
                                for(SpeechCraftModel model : speechCraftList){
                                    if (model.getSpeechCraftContent() == null || "".equals(model.getSpeechCraftContent())) {
                                        incomplete = true;
                                    }
                                    if (model.getSpeechCraftAudioUrl() == null || "".equals(model.getSpeechCraftAudioUrl())) {
                                        incomplete = true;
                                    }
                                    if (Constant.SpeechCraftType.Question.getCode().equals(model.getSpeechCraftType())) {
                                        clientQuestionSpeechCraftList.add(model);
                                    }else if (Constant.SpeechCraftType.Read.getCode().equals(model.getSpeechCraftType())) {
                                        clientReadSpeechCraftList.add(model);
                                    }else if (Constant.SpeechCraftType.Statement.getCode().equals(model.getSpeechCraftType())) {
                                        clientStatementSpeechCraftList.add(model);
                                    }else if (Constant.SpeechCraftType.Identify.getCode().equals(model.getSpeechCraftType())) {
                                        clientIdentifySpeechCraftList.add(model);
                                    }
                                }
                            }
                            // Question and statement groups must be non-empty; read and identify
                            // groups may be empty. Example: items of types Question, Read and
                            // Identify, all with text and audio, still give incomplete because no
                            // statement item exists.
                            if(clientQuestionSpeechCraftList.size() <= 0){
                                incomplete = true;
                            }
                            if(clientStatementSpeechCraftList.size() <= 0){
                                incomplete = true;
                            }

                            //保存话术数据
                            SharedPreferences sp = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
                            // All four groups are stored even when the scripts are incomplete,
                            // serialized with fastjson; an empty group is stored as an empty JSON
                            // array.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("QuestionSpeechCraftList", JSON.toJSONString(clientQuestionSpeechCraftList));
                            editor.putString("ReadSpeechCraftList", JSON.toJSONString(clientReadSpeechCraftList));
                            editor.putString("StatementSpeechCraftList", JSON.toJSONString(clientStatementSpeechCraftList));
                            editor.putString("IdentifySpeechCraftList", JSON.toJSONString(clientIdentifySpeechCraftList));
                            editor.commit();

                            //记录话术是否不完整
                            setOtherSpeechCraftNotWhole(incomplete);

                        } else {
                            // A missing or empty data field marks the scripts incomplete; a
                            // non-JSON reply or a JSONException only shows a toast and keeps the
                            // true value set at the start.
                            setOtherSpeechCraftNotWhole(true);
                            runOnUiThread(new Dr2001ToastTask(HcdrReadyActivity.this));
                        }

                    } else {
                        runOnUiThread(new Dr2001ToastTask(HcdrReadyActivity.this));
                    }
                } catch (JSONException e) {
                    runOnUiThread(new Dr2001ToastTask(HcdrReadyActivity.this));
                }

            }
        });
    }

    /**
     * 功能：获取双录配置项信息
     */
    private void get_hqa_config() {
        SharedPreferences sp = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String access_token = sp.getString("access_token", "");

        Map<String, String> map = new HashMap<>();
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        // terminal is fixed to Android; unlike the script requests, this body sends no
        // productCode.
        map.put("terminal", "Android");
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, json);

        Request request = new Request.Builder()
                .post(requestBody)
                .url(environmentBuilder.getGetHqaConfigUrl(envProfile))
                .addHeader("Authorization", "Bearer "+access_token)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1001", Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();

                    if (response.code() == 500){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1000", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 504){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1002", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 401) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1003", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    return;
                }

                try {
                    String strJson = response.body().string();
                    if (JsonUtils.isJson(strJson)) {
                        JSONObject jsonObject = new JSONObject(strJson);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        // getJSONObject throws JSONException when data is missing or is not an
                        // object, so those replies land in the catch and toast DR-2024.
                        JSONObject dataobject = jsonObject.getJSONObject("data");

                        if (dataobject != null) {

                            //获取是否允许二次录制 0=不允许 1=允许
                            String canRecoradAgain = dataobject.optString("canRecoradAgain");
                            // Any value other than "1", including a missing field, disallows a
                            // second recording.
                            if("1".equals(canRecoradAgain)){
                                setCanRecoradAgain(true);
                            }else{
                                setCanRecoradAgain(false);
                            }

                            //获取HQA配置列表
                            String hqaConfigList = dataobject.optString("hqaConfigList");
                            // An empty or missing list leaves the stored HqaConfigList and the
                            // permission field unchanged.
                            if (hqaConfigList == null || "".equals(hqaConfigList)) { }else {

                                SharedPreferences sp = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // The raw list text is stored before parsing, so it is kept even
                                // when no BasicFunction item is present.
                                editor.putString("HqaConfigList", hqaConfigList);
                                editor.commit();

                                List<HqaConfigModel> hqaConfigModelList = new Gson().fromJson(hqaConfigList, new TypeToken<List<HqaConfigModel>>() {
                                }.getType());

                                if (hqaConfigModelList != null && hqaConfigModelList.size() > 0) {

                                    for(HqaConfigModel model : hqaConfigModelList){

                                        // Each item whose itemCode matches BasicFunction sets the
                                        // permission and posts its own AppPermissionControl
                                        // message. A list with that item twice posts two messages,
                                        // and the field keeps the later item's value.
                                        if(Constant.HqaItem.BasicFunction.getCode().equals(model.getItemCode())){
                                            //基础功能权限
                                            if("1".equals(model.getIsSelect())){
                                                // Any isSelect other than "1", including a missing
                                                // one, denies the basic function.
                                                basicFunctionPermission="1";
                                            }else{
                                                basicFunctionPermission="0";
                                            }
                                            dataHandler.sendEmptyMessage(AppPermissionControl);
                                        }

                                    }
                                }

                            }

                        } else {
                            runOnUiThread(new Dr2024ToastTask(HcdrReadyActivity.this));
                        }

                    } else {
                        runOnUiThread(new Dr2024ToastTask(HcdrReadyActivity.this));
                    }
                } catch (JSONException e) {
                    runOnUiThread(new Dr2024ToastTask(HcdrReadyActivity.this));
                }

            }
        });
    }

    /**
     * 功能：获取双录打分规则和分数
     */
    private void get_hqa_score_rule() {
        SharedPreferences sp = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String access_token = sp.getString("access_token", "");

        // The body carries only orgCode.
        Map<String, String> map = new HashMap<>();
        map.put("orgCode", orgCode);
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, json);

        Request request = new Request.Builder()
                .post(requestBody)
                .url(environmentBuilder.getGetHqaScoreRuleUrl(envProfile))
                .addHeader("Authorization", "Bearer "+access_token)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1001", Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();

                    if (response.code() == 500){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1000", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 504){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1002", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 401) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1003", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    return;
                }

                try {
                    String strJson = response.body().string();
                    if (JsonUtils.isJson(strJson)) {
                        JSONObject jsonObject = new JSONObject(strJson);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        JSONObject dataobject = jsonObject.getJSONObject("data");

                        if (dataobject != null) {

                            //获取录制分数
                            String drScore = dataobject.optString("drScore");
                            // drScore is stored as raw text; an empty or missing value keeps
                            // whatever DrScoreObject was stored before.
                            if (drScore == null || "".equals(drScore)) { }else {

                                SharedPreferences sp = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("DrScoreObject", drScore);
                                editor.commit();

                            }

                            //获取录制判分规则
                            String drRuleList = dataobject.optString("drRuleList");
                            // The rule list follows the same rule: an empty or missing value keeps
                            // the earlier DrRuleList.
                            if (drRuleList == null || "".equals(drRuleList)) { }else {

                                SharedPreferences sp = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("DrRuleList", drRuleList);
                                editor.commit();

                            }

                        } else {
                            runOnUiThread(new Dr2025ToastTask(HcdrReadyActivity.this));
                        }

                    } else {
                        runOnUiThread(new Dr2025ToastTask(HcdrReadyActivity.this));
                    }
                } catch (JSONException e) {
                    runOnUiThread(new Dr2025ToastTask(HcdrReadyActivity.this));
                }

            }
        });
    }

    /**
     * 功能：获取视频流地址
     */
    private void get_stream_info() {
        SharedPreferences sp = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String access_token = sp.getString("access_token", "");

        Map<String, String> map = new HashMap<>();
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, json);

        Request request = new Request.Builder()
                .post(requestBody)
                .url(environmentBuilder.getGetStreamInfoUrl(envProfile))
                .addHeader("Authorization", "Bearer "+access_token)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1001", Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() != 200) {
                    response.body().close();
                    // A non-200 reply clears the address, so getStreamUrl returns null; a network
                    // failure leaves the previous value.
                    setStreamUrl(null);

                    if (response.code() == 500){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1000", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 504){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1002", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 401) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1003", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    return;
                }

                try {
                    String strJson = response.body().string();
                    if (JsonUtils.isJson(strJson)) {
                        JSONObject jsonObject = new JSONObject(strJson);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        JSONObject dataobject = jsonObject.getJSONObject("data");

                        if (dataobject != null) {

                            //获取视频流地址
                            String streamUrl = dataobject.optString("streamUrl");
                            // optString yields an empty string when the field is absent, so this
                            // can set "" rather than null.
                            setStreamUrl(streamUrl);

                        } else {
                            runOnUiThread(new Dr2017ToastTask(HcdrReadyActivity.this));
                        }

                    } else {
                        runOnUiThread(new Dr2017ToastTask(HcdrReadyActivity.this));
                    }
                } catch (JSONException e) {
                    runOnUiThread(new Dr2017ToastTask(HcdrReadyActivity.this));
                }

            }
        });
    }

    /**
     * 功能：生成token
     */
    private void oauth2_token() {

        // No Authorization header is added for this request. The body carries the order parameters
        // plus the app's package name as appid.
        Map<String, String> map = new HashMap<>();
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        map.put("productCode", productCode);
        map.put("terminal", "Android");
        map.put("appid", AppUtils.getAppPacakgeName(HcdrReadyActivity.this));

        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON, json);

        // Every path except success posts a loading status: a non-200 reply sends 14, an unusable
        // body sends 12 through Dr2000ErrorTask, and a network failure sends 13.
        OkHttpUtils.getInstance().postAsyn(environmentBuilder.getOauth2TokenUrl(envProfile), requestBody, new OkHttpUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {

                if (response.code() != 200) {
                    response.body().close();
                    loadingHandler.sendEmptyMessage(14);

                    if (response.code() == 500){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1000", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 504){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1002", Toast.LENGTH_LONG).show();
                            }
                        });
                    }else if(response.code() == 401) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1003", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    return;
                }

                try {
                    String strJson = response.body().string();
                    if (JsonUtils.isJson(strJson)) {
                        JSONObject jsonObject = new JSONObject(strJson);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        // getJSONObject throws JSONException when data is absent or not an object,
                        // which ends in the catch and Dr2000ErrorTask.
                        JSONObject dataobject = jsonObject.getJSONObject("data");

                        if (dataobject == null) {
                            runOnUiThread(new Dr2000ErrorTask(HcdrReadyActivity.this));

                            return;
                        } else {
                            //获取应用license授权
                            String licenseUsable = dataobject.optString("licenseUsable");
                            // Any value other than "1" marks the license as not granted. createUI
                            // then skips building the UI, and appPermissionControl, when it runs,
                            // shows the license dialog.
                            if("1".equals(licenseUsable)){
                                appLicensePermission="1";
                            }else{
                                appLicensePermission="0";
                            }

                            // A missing appAccessToken is stored as an empty string, and the
                            // following requests then send "Bearer " with nothing after it.
                            String appAccessToken = dataobject.optString("appAccessToken");

                            //保存token
                            SharedPreferences sp = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
                            // commit is synchronous, so the new token is on disk before GetData
                            // makes the five fetches read it back.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("access_token", appAccessToken);
                            editor.commit();

                            //初始化页面数据控制
                            dataHandler.sendEmptyMessage(GetData);

                            // Cleared only after a successful token reply; a later onResume then
                            // rebuilds the UI instead of reloading everything.
                            firstFlag=false;
                        }

                    } else {
                        runOnUiThread(new Dr2000ErrorTask(HcdrReadyActivity.this));

                        return;
                    }
                } catch (JSONException e) {
                    runOnUiThread(new Dr2000ErrorTask(HcdrReadyActivity.this));
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HcdrReadyActivity.this, "系统异常：DR-1001", Toast.LENGTH_LONG).show();
                        loadingHandler.sendEmptyMessage(13);
                    }
                });
            }
        });
    }
    //-----------------------------------------------------------------------------------------------------------

    //alert_dialog_close_confirm
    public void alert_dialog_close_confirm(){
        // Does nothing before the UI exists. Any visible confirm dialog is dismissed first, and
        // the UI is destroyed before asking, so recording stops while the question is open.
        // Continuing rebuilds the UI only if media playback has not finished; ending reports
        // FinishNotInNormal and closes the activity.
        if(hcdrReadyUI != null){
            if (alertDialogConfirm != null && alertDialogConfirm.isShowing()) {
                alertDialogConfirm.dismiss();
            }

            hcdrReadyUI.destroy();

            AlertDialogConfirm.Builder builder = new AlertDialogConfirm.Builder(HcdrReadyActivity.this);

            builder.setImage(R.drawable.img_system_prompting2);

            builder.setTitle("系统提示");
            builder.setMessage("关闭双录服务将后会结束本次视频录制，视频文件将不会保存，确定结束吗？");

            builder.setPositiveButton("继续录制", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // If playback had already finished, no new UI is built.
                    if(hcdrReadyUI.isMediaPlayFinish() == false){
                        createUI();
                    }
                }
            });

            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    returnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);
                    finish();
                }
            });

            alertDialogConfirm = builder.create();

            //屏蔽物理按钮
            alertDialogConfirm.setCancelable(false);
            //屏蔽界面其它区域
            alertDialogConfirm.setCanceledOnTouchOutside(false);

            // The dialog is not shown on a finishing activity, but the UI has been destroyed
            // either way.
            if (!this.isFinishing()) {
                alertDialogConfirm.show();
            }
        }
    }

    /*
    网络断开判断处理
    获取断网提示
     */
    public void alert_dialog_network_disconnect(String disconnectedNotice) {
        // Same flow as the close confirmation, but with the given notice as its message; it is
        // called from the network observer's disconnect callback.
        if(hcdrReadyUI != null){
            if (alertDialogConfirm != null && alertDialogConfirm.isShowing()) {
                alertDialogConfirm.dismiss();
            }

            hcdrReadyUI.destroy();

            AlertDialogConfirm.Builder builder = new AlertDialogConfirm.Builder(HcdrReadyActivity.this);

            builder.setImage(R.drawable.img_system_prompting2);

            builder.setTitle("录制中断");
            builder.setMessage(disconnectedNotice);

            builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //判断如果客户仍是断网状态，则不允许重新录制
                    boolean networkAvailable = NetworkUtils.checkNetworkAvailable(HcdrReadyActivity.this);
                    // While the network is still down, the dialog stays open because it is not
                    // cancelable and dismiss is not called, so the user can retry later or end.
                    if(networkAvailable == false){
                        Toast toast = Toast.makeText(HcdrReadyActivity.this, "终端网络异常！", Toast.LENGTH_SHORT);
                        toast.show();
                    }else{
                        dialog.dismiss();

                        if(hcdrReadyUI.isMediaPlayFinish() == false){
                            createUI();
                        }
                    }
                }
            });

            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    returnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);
                    finish();
                }
            });

            alertDialogConfirm = builder.create();

            //屏蔽物理按钮
            alertDialogConfirm.setCancelable(false);
            //屏蔽界面其它区域
            alertDialogConfirm.setCanceledOnTouchOutside(false);

            if (!this.isFinishing()) {
                alertDialogConfirm.show();
            }
        }
    }

    /*
    权限校验
     */
    public boolean checkPermission() {
        // Returns true only when camera, microphone and external storage write permissions are all
        // granted.
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (camera == PackageManager.PERMISSION_GRANTED
                && audio == PackageManager.PERMISSION_GRANTED
                && write == PackageManager.PERMISSION_GRANTED) {
            //允许
            return true;
        } else {
            //拒绝
            return false;
        }
    }

    //提示对话框（dismiss）
    public void customer_alert_dialog_dismiss(String buttonText, String message) {
        // Only one CustomerAlertDialog is kept: a visible one is dismissed before the new one
        // replaces the field. In this variant the button just closes the dialog.
        if (customerAlertDialog != null && customerAlertDialog.isShowing()) {
            customerAlertDialog.dismiss();
        }

        CustomerAlertDialog.Builder builder = new CustomerAlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        customerAlertDialog = builder.create();

        //屏蔽物理按钮
        customerAlertDialog.setCancelable(false);
        //屏蔽界面其它区域
        customerAlertDialog.setCanceledOnTouchOutside(false);

        if (!this.isFinishing()) {
            customerAlertDialog.show();
        }
    }

    //提示对话框（finish）
    public void customer_alert_dialog_finish(String buttonText, String message) {
        // Same as customer_alert_dialog_dismiss, except that the button reports FinishNotInNormal
        // and finishes the activity; here only touches outside the dialog are blocked.
        if (customerAlertDialog != null && customerAlertDialog.isShowing()) {
            customerAlertDialog.dismiss();
        }

        CustomerAlertDialog.Builder builder = new CustomerAlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                returnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);
                finish();

            }
        });

        customerAlertDialog = builder.create();

        customerAlertDialog.setCanceledOnTouchOutside(false);

        if (!this.isFinishing()) {
            customerAlertDialog.show();
        }
    }

    /*
    申请权限
     */
    public void requestPermission() {
        //请求摄像头、录音和存储权限，requestCode=23
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                23);
    }

    /**
     * Activity的返回值传递
     *
     * @param finishStatus
     * @param myselfOrNot
     */
    public void returnActivityResult(Constant.FinishStatus finishStatus, Constant.MyselfOrNot myselfOrNot) {
        // Builds the result JSON with isSuccess and isOwner, using an empty string for a null
        // argument, and sets it as the result extra with code 1002. Example: FinishNotInNormal and
        // null give isSuccess that status's code and isOwner "". It only sets the result; callers
        // that close the screen call finish themselves.
        Map<String, String> map = new HashMap<>();
        map.put("isSuccess", finishStatus == null ? "" : finishStatus.getCode());
        map.put("isOwner", myselfOrNot == null ? "" : myselfOrNot.getCode());
        String json = new Gson().toJson(map);

        Intent intent = new Intent();
        intent.putExtra("result", json);
        setResult(1002, intent);
    }

    //-----------------------------------------------------------------------------------------------------------
    public String getAppLicensePermission() {
        return appLicensePermission;
    }

    public String getBasicFunctionPermission() {
        return basicFunctionPermission;
    }

    public String getEnvProfile() {
        return envProfile;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public boolean isCanRecoradAgain() {
        return canRecoradAgain;
    }

    public boolean isOtherSpeechCraftNotWhole() {
        return otherSpeechCraftNotWhole;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 1001, result 1003 passes the child's result extra through unchanged under
        // this activity's own code 1002 and then closes.
        if (requestCode == 1001 && resultCode == 1003) {
            //录像结束自己关闭
            Intent intent = new Intent();
            intent.putExtra("result", data.getStringExtra("result"));
            setResult(1002, intent);
            finish();
        }else if(requestCode == 1001 && resultCode == 1004){
            //录像结束后可以再次进入录制
            startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            // Result 1004 relaunches this screen with the same intent.
            // FLAG_ACTIVITY_FORWARD_RESULT hands the caller's pending result to the new instance,
            // and this one then finishes.
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reset so the first onResume of a new instance performs the full load.
        firstFlag=true;

        //获取启动intent
        Intent intent = getIntent();
        // Extras are read before super.onCreate; a missing extra leaves its field null.
        orgCode = intent.getStringExtra("orgCode");
        orderId = intent.getStringExtra("orderId");
        productCode = intent.getStringExtra("productCode");
        envProfile = intent.getStringExtra("envProfile");

        environmentBuilder = new EnvironmentBuilder(this);

        //非横屏时设置为竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Any requested orientation other than landscape is replaced by portrait, so a screen
            // declared landscape stays landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //开启广播
        NetworkChangeReceiver.registerReceiver(this);
        // A disconnect opens the interruption dialog, which does nothing until the UI exists;
        // receiver and observer are removed again in onDestroy.
        netStateChangeObserver = new NetworkChangeReceiver.NetStateChangeObserver() {
            @Override
            public void onWifiConnect() { }
            @Override
            public void onMobileConnect() { }
            @Override
            public void onDisconnect() {
                alert_dialog_network_disconnect("非常抱歉，网络发生错误导致双录服务中止，请检查你的网络。");
            }
        };
        NetworkChangeReceiver.registerObserver(netStateChangeObserver);

        super.onCreate(savedInstanceState);

        //由窗口绘制系统栏背景
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        setContentView(R.layout.activity_hcdr_ready);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Queued messages are dropped so pending status or data work does not run on a destroyed
        // activity.
        loadingHandler.removeCallbacksAndMessages(null);
        dataHandler.removeCallbacksAndMessages(null);

        //关闭广播
        NetworkChangeReceiver.unRegisterReceiver(this);
        NetworkChangeReceiver.unRegisterObserver(netStateChangeObserver);

        if(hcdrReadyUI != null){
            hcdrReadyUI.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back destroys the UI and records FinishNotInNormal, then falls through to the default
        // key handling; other keys go straight to the default.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(hcdrReadyUI != null){
                    hcdrReadyUI.destroy();
                }

                returnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // True only when the array is non-empty and every entry is granted. Example: [granted,
        // denied] sets true, then false, and stops at the second entry. requestCode is not
        // checked, and a denial only shows a toast.
        boolean result = false;
        if (grantResults.length > 0) {
            //循环获取应用权限结果
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
        }

        if (result == false) {
            Toast.makeText(HcdrReadyActivity.this, "拒绝权限后将不能进行双录！", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (firstFlag) {
            // The layout is looked up and wired only on the first load. Its reload action shows
            // status 10 again and requests a new token, which repeats the whole fetch chain on
            // success.
            loadDataLayout = (LoadDataLayout) findViewById(R.id.loadDataLayout);
            loadDataLayout.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
                @Override
                public void onReload(View v, int status) {
                    Toast.makeText(HcdrReadyActivity.this, R.string.reload_text, Toast.LENGTH_SHORT).show();
                    loadDataLayout.setStatus(10);
                    oauth2_token();
                }
            });

            // Status 10 stays on screen while the token request runs.
            loadDataLayout.setStatus(10);
            //获取token
            oauth2_token();

        } else {
            // On a later resume, the UI destroyed in onStop is rebuilt if playback had not
            // finished, unless a confirm dialog is showing, in which case that dialog's buttons
            // decide. After playback has finished, only the countdown button is re-enabled.
            if (hcdrReadyUI != null) {
                if (hcdrReadyUI.isMediaPlayFinish() == false) {
                    if (alertDialogConfirm != null && alertDialogConfirm.isShowing()) {
                        //弹出框弹出的时候，不做恢复界面的操作
                    } else {
                        hcdrReadyUI.destroy();
                        createUI();
                    }
                } else {
                    //重新显示时，恢复按钮可用性
                    hcdrReadyUI.countdownBtnSetEnable();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Paired with onResume: the UI is torn down whenever the screen is hidden and rebuilt on
        // return.
        if(hcdrReadyUI != null){
            hcdrReadyUI.destroy();
        }
    }

    /**
     * Plain setters; the network callbacks write the permission fields directly rather than
     * through these.
     */
    public void setAppLicensePermission(String appLicensePermission) {
        this.appLicensePermission = appLicensePermission;
    }

    public void setBasicFunctionPermission(String basicFunctionPermission) {
        this.basicFunctionPermission = basicFunctionPermission;
    }

    public void setCanRecoradAgain(boolean canRecoradAgain) {
        this.canRecoradAgain = canRecoradAgain;
    }

    public void setEnvProfile(String envProfile) {
        this.envProfile = envProfile;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOtherSpeechCraftNotWhole(boolean otherSpeechCraftNotWhole) {
        this.otherSpeechCraftNotWhole = otherSpeechCraftNotWhole;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }
    //-----------------------------------------------------------------------------------------------------------

    static class Dr2000ErrorTask implements java.lang.Runnable {

    	/**
    	 * The nested runnable classes are static and take the activity explicitly; each is run
    	 * through runOnUiThread and shows one fixed error toast. This one is used by oauth2_token
    	 * for an unusable reply and also sets status 12, ending the load.
    	 */
    	public final HcdrReadyActivity activity;

    	public Dr2000ErrorTask(HcdrReadyActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void run() {
    		Toast.makeText(activity, "系统异常：DR-2000", Toast.LENGTH_LONG).show();
    		activity.loadingHandler.sendEmptyMessage(12);
    	}
    }

    static class Dr2001ErrorTask implements java.lang.Runnable {

    	/**
    	 * Used by get_dr_lead_speechcraft; besides toasting DR-2001, it sets status 12 so a
    	 * lead-script failure stops the load.
    	 */
    	public final HcdrReadyActivity activity;

    	public Dr2001ErrorTask(HcdrReadyActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void run() {
    		Toast.makeText(activity, "系统异常：DR-2001", Toast.LENGTH_LONG).show();
    		activity.loadingHandler.sendEmptyMessage(12);
    	}
    }

    static class Dr2001ToastTask implements java.lang.Runnable {

    	/**
    	 * Used by get_dr_other_speechcraft; toast only, and the loading layout is left as it is.
    	 */
    	public final HcdrReadyActivity activity;

    	public Dr2001ToastTask(HcdrReadyActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void run() {
    		Toast.makeText(activity, "系统异常：DR-2001", Toast.LENGTH_LONG).show();
    	}
    }

    static class Dr2017ToastTask implements java.lang.Runnable {

    	/**
    	 * Used by get_stream_info when the reply has no usable data; toast only.
    	 */
    	public final HcdrReadyActivity activity;

    	public Dr2017ToastTask(HcdrReadyActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void run() {
    		Toast.makeText(activity, "系统异常：DR-2017", Toast.LENGTH_LONG).show();
    	}
    }

    static class Dr2024ToastTask implements java.lang.Runnable {

    	/**
    	 * Used by get_hqa_config; toast only, so the permission and second-recording values keep
    	 * their previous state.
    	 */
    	public final HcdrReadyActivity activity;

    	public Dr2024ToastTask(HcdrReadyActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void run() {
    		Toast.makeText(activity, "系统异常：DR-2024", Toast.LENGTH_LONG).show();
    	}
    }

    static class Dr2025ToastTask implements java.lang.Runnable {

    	/**
    	 * Used by get_hqa_score_rule; toast only, and any earlier stored score and rules stay in
    	 * place.
    	 */
    	public final HcdrReadyActivity activity;

    	public Dr2025ToastTask(HcdrReadyActivity activity) {
    		this.activity = activity;
    	}

    	@Override
    	public void run() {
    		Toast.makeText(activity, "系统异常：DR-2025", Toast.LENGTH_LONG).show();
    	}
    }
}
