/*
 * Prepares a recording session: it takes org, order and product codes from the launching intent,
 * fetches an access token, then fetches the lead speechcraft, the other speechcraft lists and a
 * stream URL, and builds the recording view once the lead list proves complete. OkHttp replies
 * arrive off the main thread and reach it through two handlers: loadingHandler drives the
 * LoadDataLayout status, and dataHandler starts the data requests and view creation. The token and
 * the fetched lists are kept in the "SharedPreferencesStorageInfo" preferences, and the three data
 * requests read the token that the token call stored, so that call must succeed first. The view is
 * torn down on stop, back, destroy and the close dialog, and rebuilt on resume while its audio
 * hasn't finished; results go back to the caller as a JSON string under result code 1002.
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ganxin.library.LoadDataLayout;
import com.google.gson.Gson;
import com.wellebex.hcdrsdk.R;
import com.wellebex.hcdrsdk.component.dialog.AlertDialogConfirm;
import com.wellebex.hcdrsdk.component.dialog.CustomerAlertDialog;
import com.wellebex.hcdrsdk.constant.Constant;
import com.wellebex.hcdrsdk.constant.HttpConstant;
import com.wellebex.hcdrsdk.model.SpeechCraftModel;
import com.wellebex.hcdrsdk.ui.RecordReadyViewUI;
import com.wellebex.hcdrsdk.utils.JsonUtils;
import com.wellebex.hcdrsdk.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RecordReadyActivity extends AppCompatActivity {
    
    /**
     * Filled from the launching intent's extras in onCreate and sent in request bodies; each stays
     * null if its extra is absent.
     */
    private String orgCode;  // 机构编码
    
    private String orderId; // 用于标识本次业务操作
    
    private String productCode; // 产品编码
    
    /**
     * Null until the first complete lead reply triggers createUI; every public method that uses it
     * checks for null first, and each createUI call replaces it with a new instance.
     */
    private RecordReadyViewUI recordReadyViewUI = null;
    
    /**
     * True until the first onResume has bound the loading layout and started the token request.
     */
    private boolean firstFlag = true;
    
    /**
     * Starts true and is reset to true before each other-speechcraft request, so it reads false
     * only after a reply in which all three lists are present and complete.
     */
    private boolean otherSpeechCraftNotWhole = true;
    
    /**
     * Kept so a repeat call can dismiss the dialog already showing before a new one is built.
     */
    private AlertDialogConfirm alertDialogConfirm = null;
    
    /**
     * Held for the same reason as alertDialogConfirm, so only one customer dialog shows at a time.
     */
    private CustomerAlertDialog customerAlertDialog = null;
    
    /**
     * Bound in the first onResume before any request is sent, so every status message that
     * loadingHandler handles finds it set.
     */
    private LoadDataLayout loadDataLayout = null;
    
    /**
     * Null until a stream reply with a data object arrives; a reply without one leaves the earlier
     * value.
     */
    private String streamUrl = null;
    
    /**
     * Message codes for dataHandler only; loadingHandler uses its own codes 11 to 14, so the two
     * sets never meet.
     */
    private static final int GetData = 1;
    private static final int CreateUI = 2;
    
    @SuppressLint("HandlerLeak")
    public Handler loadingHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 12){
                // 无数据
                loadDataLayout.setStatus(12);
            }else if (msg.what == 13){
                // 接口调用失败
                loadDataLayout.setStatus(13);
            }else if (msg.what == 14){
                // 请求返回非200状态
                loadDataLayout.setStatus(14);
            }else if (msg.what == 11){
                // 成功
                loadDataLayout.setStatus(11);
            }
        }
    };
    
    @SuppressLint("HandlerLeak")
    public Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The three requests are not chained. Only the lead request posts CreateUI, so the UI
            // may be built before the other speechcraft lists or the stream URL have arrived. In
            // that case isOtherSpeechCraftNotWhole() still reads true and getStreamUrl() may still
            // be null. A lead reply that arrives after onDestroy builds no UI.
            if (msg.what == GetData){
                // GetData is sent only after the token has been committed, so each of these three
                // requests reads the new token.
                get_dr_lead_speechcraft();
                get_dr_other_speechcraft();
                get_stream_info();
            }else if (msg.what == CreateUI && !isDestroyed()){
                createUI();
            }
        }
    };
    
    /**
     * Each call makes a fresh view object and drops the old reference, so callers destroy the
     * previous one first, as onResume and the close dialog do.
     */
    private void createUI(){
        recordReadyViewUI = new RecordReadyViewUI(this);
        recordReadyViewUI.startTimeButtonCountDown();
        recordReadyViewUI.playAudio();
    }

    private void get_dr_lead_speechcraft() {
        // Reads the token that oauth2_token committed; if none is stored the default empty string
        // yields the header "Bearer " with no token.
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("access_token", "");
        
        Map<String,String> map = new HashMap<String,String>();
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        map.put("productCode", productCode);
        // The lead request differs from the other-speechcraft request only by this type field;
        // both post to the same URL.
        map.put("speechCraftType", Constant.SpeechCraftType.Lead.getCode());
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON,jsonStr);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(HttpConstant.getGetDrSpeechcraftUrl(null))
                .addHeader("Authorization", "Bearer " + access_token)
                .build();

        // enqueue returns at once and runs the callback on an OkHttp thread, hence the
        // runOnUiThread for the Toast and the handler messages for the layout.
        OkHttpUtils.getInstance()
                .getOkHttpClient()
                .newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //网络请求失败回调
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RecordReadyActivity.this, "接口调用失败："+e.toString(), Toast.LENGTH_LONG).show();
                                // Status 13 marks a transport failure; the layout's reload
                                // listener restarts the chain from the token call.
                                loadingHandler.sendEmptyMessage(13);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any code other than 200, including other 2xx codes, is reported as
                        // status 14 and no UI is built.
                        if (response.code() != 200){
                            loadingHandler.sendEmptyMessage(14);
                        }else{
                            // The body can be read only once, so the whole string is taken here
                            // and reused for the JSON check and the parse.
                            String string = response.body().string();
                            boolean isJson = JsonUtils.isJson(string);
                            if (isJson){
                                //返回json含code、msg、data
                                JSONObject jsonObject = JSON.parseObject(string);
                                if(jsonObject != null){
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    String data = jsonObject.getString("data");
                                    // A missing or empty data field counts as no data (status 12),
                                    // which also stops the UI from being built.
                                    if (data == null || "".equals(data)){
                                        loadingHandler.sendEmptyMessage(12);
                                    } else {
                                        List<SpeechCraftModel> leadSpeechCraftList = JSON.parseArray(data, SpeechCraftModel.class);
                                        if (leadSpeechCraftList == null || leadSpeechCraftList.size() <= 0){
                                            loadingHandler.sendEmptyMessage(12);
                                        } else {
                                            // Every entry needs both text and an audio URL; the
                                            // first gap ends the loop. Example: three entries
                                            // where the second lacks its audio URL set the flag
                                            // after two passes, giving status 12 and no UI.
                                            boolean leadSpeechCraftNotWhole = false;
                                            for (SpeechCraftModel speechCraftModel : leadSpeechCraftList) {
                                                if (speechCraftModel.getSpeechCraftContent() == null || "".equals(speechCraftModel.getSpeechCraftContent())){
                                                    leadSpeechCraftNotWhole = true;
                                                    break;
                                                }
                                                if (speechCraftModel.getSpeechCraftAudioUrl() == null || "".equals(speechCraftModel.getSpeechCraftAudioUrl())){
                                                    leadSpeechCraftNotWhole = true;
                                                    break;
                                                }
                                            }
                                            
                                            if (leadSpeechCraftNotWhole){
                                                loadingHandler.sendEmptyMessage(12);
                                            } else {
                                                SharedPreferences.Editor edit = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE).edit();
                                                // The raw data string is stored as the server sent
                                                // it, not re-serialized from the parsed models.
                                                edit.putString("LeadSpeechCraftList", data);
                                                edit.commit();
                                                // Success is shown before CreateUI is posted; this
                                                // is the only path in the class that posts CreateUI.
                                                loadingHandler.sendEmptyMessage(11);
                                                
                                                dataHandler.sendEmptyMessage(CreateUI);
                                            }
                                        }
                                    }
                                }
                                
                            }else{
                                // A body that isn't JSON is treated like an empty reply.
                                loadingHandler.sendEmptyMessage(12);
                            }
                        }
                    }
                });
    }
    
    private void get_dr_other_speechcraft(){
        // Reset before sending, so a failed, non-200 or non-JSON reply leaves the flag reading
        // incomplete.
        setOtherSpeechCraftNotWhole(true);
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("access_token", "");

        Map<String,String> map = new HashMap<String,String>();
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        map.put("productCode", productCode);
        // No speechCraftType is sent here, unlike the lead request, and the reply is sorted by
        // type on the client side.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON,jsonStr);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(HttpConstant.getGetDrSpeechcraftUrl(null))
                .addHeader("Authorization", "Bearer " + access_token)
                .build();

        OkHttpUtils.getInstance()
                .getOkHttpClient()
                .newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //网络请求失败回调
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure here only shows a Toast; the loading layout's status
                                // is left as the lead request sets it.
                                Toast.makeText(RecordReadyActivity.this, "接口调用失败："+e.toString(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() != 200){
                            // This status reaches the same layout as the lead reply's, so
                            // whichever message is handled last decides what it shows; for example
                            // a lead 11 followed by this 14 leaves status 14 while the UI is
                            // built.
                            loadingHandler.sendEmptyMessage(14);
                        }else{
                            String string = response.body().string();
                            boolean isJson = JsonUtils.isJson(string);
                            if (isJson){
                                //返回json含code、msg、data
                                JSONObject jsonObject = JSON.parseObject(string);
                                if(jsonObject != null){
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    String data = jsonObject.getString("data");
                                    if (data == null || "".equals(data)){
                                        // Nothing is written to preferences in this case, so lists
                                        // stored by an earlier session stay there.
                                        setOtherSpeechCraftNotWhole(true);
                                    } else {
                                        List<SpeechCraftModel> speechCraftModelList = JSON.parseArray(data, SpeechCraftModel.class);
                                        
                                        List<SpeechCraftModel> questionSpeechCraftList = new ArrayList<SpeechCraftModel>();
                                        List<SpeechCraftModel> readSpeechCraftList = new ArrayList<SpeechCraftModel>();
                                        List<SpeechCraftModel> statementSpeechCraftList = new ArrayList<SpeechCraftModel>();
                                        
                                        // This local shadows the field; the field is published
                                        // only once, after all lists are stored.
                                        boolean otherSpeechCraftNotWhole = false;
                                        // Unlike the lead check there is no break, because every
                                        // entry must still be sorted into its list.
                                        for (SpeechCraftModel speechCraftModel : speechCraftModelList) {
                                            if (speechCraftModel.getSpeechCraftContent() == null || "".equals(speechCraftModel.getSpeechCraftContent())){
                                                otherSpeechCraftNotWhole = true;
                                            }
                                            if (speechCraftModel.getSpeechCraftAudioUrl() == null || "".equals(speechCraftModel.getSpeechCraftAudioUrl())){
                                                otherSpeechCraftNotWhole = true;
                                            }

                                            // Entries whose type matches none of the three codes
                                            // are dropped without affecting the flag, unless they
                                            // lack text or audio.
                                            if (Constant.SpeechCraftType.Question.getCode().equals(speechCraftModel.getSpeechCraftType())){
                                                questionSpeechCraftList.add(speechCraftModel);
                                            } else if (Constant.SpeechCraftType.Read.getCode().equals(speechCraftModel.getSpeechCraftType())){
                                                readSpeechCraftList.add(speechCraftModel);
                                            } else if (Constant.SpeechCraftType.Statement.getCode().equals(speechCraftModel.getSpeechCraftType())){
                                                statementSpeechCraftList.add(speechCraftModel);
                                            }
                                        }
                                        
                                        // Each of the three types needs at least one entry.
                                        // Example: two Question, one Read and no Statement entries
                                        // set the flag to true.
                                        if (questionSpeechCraftList.size() <= 0){
                                            otherSpeechCraftNotWhole = true;
                                        }
                                        
                                        if (readSpeechCraftList.size() <= 0){
                                            otherSpeechCraftNotWhole = true;
                                        }
                                        
                                        if (statementSpeechCraftList.size() <= 0){
                                            otherSpeechCraftNotWhole = true;
                                        }
                                        
                                        // All three lists are stored even when the flag is true,
                                        // each as a JSON array; a type with no entries is stored
                                        // as "[]".
                                        SharedPreferences.Editor edit = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE).edit();
                                        edit.putString("QuestionSpeechCraftList", JSON.toJSONString(questionSpeechCraftList));
                                        edit.putString("ReadSpeechCraftList", JSON.toJSONString(readSpeechCraftList));
                                        edit.putString("StatementSpeechCraftList", JSON.toJSONString(statementSpeechCraftList));
                                        edit.commit();

                                        // Published only after commit, so once the flag reads
                                        // false the three lists are already in preferences.
                                        setOtherSpeechCraftNotWhole(otherSpeechCraftNotWhole);
                                    }
                                }

                            }
                        }
                    }
                });
    }
    
    /**
     * This body carries only orgCode and orderId, with no product code.
     */
    private void get_stream_info(){
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("access_token", "");

        Map<String,String> map = new HashMap<String,String>();
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON,jsonStr);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(HttpConstant.getGetStreamInfoUrl(null))
                .addHeader("Authorization", "Bearer " + access_token)
                .build();

        OkHttpUtils.getInstance()
                .getOkHttpClient()
                .newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //网络请求失败回调
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // As with the other speechcraft, a failure only shows a Toast and
                                // leaves streamUrl unchanged.
                                Toast.makeText(RecordReadyActivity.this, "接口调用失败："+e.toString(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() != 200){
                            // Reported to the shared loading layout, so it can override a success
                            // status set by the lead reply.
                            loadingHandler.sendEmptyMessage(14);
                        }else{
                            String string = response.body().string();
                            boolean isJson = JsonUtils.isJson(string);
                            if (isJson){
                                //返回json含code、msg、data
                                JSONObject jsonObject = JSON.parseObject(string);
                                if(jsonObject != null){
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    // Here data is read as a JSON object, unlike the speechcraft
                                    // replies where it is an array string.
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data != null){
                                        // This local shadows the field; a data object without a
                                        // "streamUrl" key passes null to the setter.
                                        String streamUrl = data.getString("streamUrl");
                                        setStreamUrl(streamUrl);
                                    }
                                }

                            }
                        }
                    }
                });
    }

    /**
     * This request carries no Authorization header, since its reply provides the token the later
     * requests send.
     */
    private void oauth2_token(){
        Map<String,String> map = new HashMap<String,String>();
        map.put("orgCode", orgCode);
        map.put("orderId", orderId);
        map.put("productCode", productCode);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(OkHttpUtils.MEDIA_TYPE_JSON,jsonStr);
        OkHttpUtils.getInstance().postAsyn(
                HttpConstant.getOauth2TokenUrl(null),
                requestBody,
                new OkHttpUtils.MyNetCall(){
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        if (response.code() != 200){
                            loadingHandler.sendEmptyMessage(14);
                        }else{
                            String string = response.body().string();
                            boolean isJson = JsonUtils.isJson(string);
                            if (isJson){
                                //返回json含code、msg、data
                                JSONObject jsonObject = JSON.parseObject(string);
                                if(jsonObject != null){
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // Without a data object no token is stored and GetData is not
                                    // sent, so the chain stops with status 12.
                                    if (data == null){
                                        loadingHandler.sendEmptyMessage(12);
                                        return;
                                    }
                                    String appAccessToken = data.getString("appAccessToken");
                                    SharedPreferences.Editor edit = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE).edit();
                                    edit.putString("access_token", appAccessToken);
                                    // commit writes synchronously, so the token is in preferences
                                    // before GetData makes the three requests read it.
                                    edit.commit();

                                    // Sent through dataHandler so the three requests start from
                                    // the main thread.
                                    dataHandler.sendEmptyMessage(GetData);
                                }
                            }else{
                                loadingHandler.sendEmptyMessage(12);
                            }
                        }

                    }

                    @Override
                    public void failed(Call call, final IOException e) {
                        //网络请求失败回调
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RecordReadyActivity.this, "接口调用失败："+e.toString(), Toast.LENGTH_LONG).show();
                                // Sets status 13 on the UI thread, after the Toast, so the reload
                                // button can restart the chain.
                                loadingHandler.sendEmptyMessage(13);
                            }
                        });
                    }
               });
    }

    /**
     * Acts only once the view exists; before the lead reply has built it, the call shows nothing.
     */
    public void alert_dialog_close_confirm(){
        if (recordReadyViewUI != null){
            if (alertDialogConfirm != null && alertDialogConfirm.isShowing()){
                alertDialogConfirm.dismiss();
            }
            // The view is torn down before the question is asked, so nothing keeps playing while
            // the dialog is open.
            recordReadyViewUI.destroy();
            //1.创建对象
            AlertDialogConfirm.Builder builder = new AlertDialogConfirm.Builder(this);
            //2.为对话框设置内容
            builder.setImage(R.drawable.img_system_prompting2);
            builder.setTitle("系统提示");
            builder.setMessage("关闭双录服务将后会结束本次视频录制，视频文件将不会保存，确定结束吗？");
            builder.setPositiveButton("继续录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    dialog.dismiss();
                    // This asks the instance destroyed above; if its audio hadn't finished, a
                    // fresh view is built and countdown and audio start again, and otherwise the
                    // screen stays without a view.
                    if (!recordReadyViewUI.isMediaPlayFinish()){
                        createUI();
                    }
                }
            });
            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    dialog.dismiss();
                    // The result is set before finish so the caller receives the non-normal
                    // status, with isOwner empty.
                    returnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);// 非正常结束
                    finish();
                }
            });
            alertDialogConfirm = builder.create();
            alertDialogConfirm.setCanceledOnTouchOutside(false);
            // Showing a dialog while the activity is finishing is skipped.
            if (!isFinishing()){
                alertDialogConfirm.show();
            }   
        }
    }
    
    /**
     * True only when camera, audio recording and external storage writing are all granted; any one
     * missing gives false.
     */
    public boolean checkPermission(){
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }
    
    /**
     * Shown only once the view exists; its single button just dismisses the dialog.
     */
    public void customer_alert_dialog(String message){
        if (recordReadyViewUI != null){
            if (customerAlertDialog != null && customerAlertDialog.isShowing()){
                customerAlertDialog.dismiss();
            }
            //1.创建对象
            CustomerAlertDialog.Builder builder = new CustomerAlertDialog.Builder(this);
            //2.为对话框设置内容
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    dialog.dismiss();
                }
            });
            customerAlertDialog = builder.create();
            customerAlertDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()){
                customerAlertDialog.show();
            }
        }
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
    
    /**
     * Null until the stream reply arrives, and it may still be null when the view is created.
     */
    public String getStreamUrl() {
        return streamUrl;
    }
    
    /**
     * True until the other-speechcraft reply shows all three lists present and complete.
     */
    public boolean isOtherSpeechCraftNotWhole() {
        return otherSpeechCraftNotWhole;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result of a child screen started with request code 1001 when it returns
        // 1003, re-issuing its "result" string under 1002, the same code returnActivityResult
        // uses, and then closes.
        if(requestCode == 1001 && resultCode == 1003){
            Intent intent = new Intent();
            intent.putExtra("result", data.getStringExtra("result"));
            setResult(1002, intent);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reset here so the first onResume of this instance starts the load.
        firstFlag = true;
        
        // Extras are read before super.onCreate; a missing extra leaves its field null and it is
        // sent as such.
        Intent intent = getIntent();
        orgCode = intent.getStringExtra("orgCode");
        orderId = intent.getStringExtra("orderId");
        productCode = intent.getStringExtra("productCode");
        
        super.onCreate(savedInstanceState);
        // Lets the window draw the system bar backgrounds itself, applied before the content view
        // is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,  
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_record_ready);
    }

    @Override
    public void onDestroy() {
        // Releases the view when the activity goes away; onStop has usually released it already.
        super.onDestroy();
        if (recordReadyViewUI != null){
            recordReadyViewUI.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back the view is torn down and a non-normal result is set before the default key
        // handling runs, so the caller sees that status once the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按返回键时关闭双录服务
            if (recordReadyViewUI != null){
                recordReadyViewUI.destroy();
            }
            returnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);// 非正常结束
        } 
        // Returning super's value keeps the platform's own back handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasAllGranted = true;
        // An empty result array counts as denial, like any single refused permission; the request
        // code isn't checked, so this runs for any permission request.
        if (grantResults.length > 0){
            for (int result:grantResults){
                if (result != PackageManager.PERMISSION_GRANTED){
                    hasAllGranted = false;
                    break;
                }
            }
        }else {
            hasAllGranted = false;
        }
        if (!hasAllGranted){
            // Only a Toast is shown on denial; no further request is made here.
            Toast.makeText(RecordReadyActivity.this,"拒绝权限后将不能进行双录！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        // A landscape setting is kept; any other orientation is fixed to portrait before resuming.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){  //非横屏时固定为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        
        if (firstFlag){
            loadDataLayout = findViewById(R.id.loadDataLayout);
            loadDataLayout.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
                @Override
                public void onReload(View v,int type) {
                    Toast.makeText(RecordReadyActivity.this, R.string.reload_text, Toast.LENGTH_SHORT).show();
                    // Sets status 10 and restarts the whole chain from the token call, not only
                    // the step that failed.
                    loadDataLayout.setStatus(10);
                    
                    oauth2_token();
                }
            });
            // Status 10 is set before the first load so the layout has a state before any reply.
            loadDataLayout.setStatus(10);
            
            oauth2_token();
            // Cleared once the load has started, so a resume before its reply starts no second
            // load; a failed load is retried with the reload button.
            firstFlag = false;
        } else{
            // On later resumes, such as after onStop has destroyed the view, a fresh view is built
            // while the audio hadn't finished; once it has finished the view stays as it is.
            if (recordReadyViewUI != null && !recordReadyViewUI.isMediaPlayFinish()){
                recordReadyViewUI.destroy();
                createUI();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view is torn down whenever the activity leaves the screen; onResume builds it again
        // if its audio wasn't done.
        if (recordReadyViewUI != null){
            recordReadyViewUI.destroy();
        }
    }

    public void requestPermission(){
        // Request code 23; onRequestPermissionsResult only shows a Toast on denial.
        ActivityCompat.requestPermissions
                (RecordReadyActivity.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 23);
    }
   
    /**
     * Null arguments become empty strings. Example: (FinishNotInNormal, null) gives a JSON object
     * with isSuccess set to that status's code and isOwner set to "". It only sets the result;
     * callers finish the activity themselves.
     */
    public void returnActivityResult(Constant.FinishStatus isSuccess, Constant.MyselfOrNot isOwner){
        Map<String,String> map = new HashMap<String,String>();
        map.put("isSuccess", isSuccess== null ? "" : isSuccess.getCode());
        map.put("isOwner", isOwner == null ? "" : isOwner.getCode());
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        Intent intent = new Intent();
        intent.putExtra("result", jsonStr);
        setResult(1002, intent);
    }
    
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    
    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
    
    /**
     * Called from OkHttp reply threads as well as on request start; getters read it from
     * elsewhere.
     */
    public void setOtherSpeechCraftNotWhole(boolean otherSpeechCraftNotWhole) {
        this.otherSpeechCraftNotWhole = otherSpeechCraftNotWhole;
    }
    
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
    
    /**
     * Called from the stream reply on an OkHttp thread; the value persists across later requests
     * unless a new reply replaces it.
     */
    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

}
