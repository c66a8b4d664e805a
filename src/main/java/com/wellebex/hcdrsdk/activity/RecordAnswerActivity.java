/*
 * Runs one recorded question-and-answer session: it reads the order details from the launching
 * intent, hands camera, streaming and the question flow to a RecordAnswerViewUI, and shows modal
 * dialogs when the user pauses, leaves, fails recognition or times out. Server calls post a JSON
 * body built from a plain map, with a bearer token read fresh from shared preferences on each
 * call. OkHttp runs the callbacks on its own threads, so every toast, view update and finish is
 * posted back through runOnUiThread. A 401 reply triggers reload_oauth2_token, which stores a new
 * token for later requests. The session ends through finishAndReturnActivityResult, which hands a
 * JSON result back to the caller.
 */
package com.wellebex.hcdrsdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.wellebex.hcdrsdk.R;
import com.wellebex.hcdrsdk.component.dialog.AlertDialogConfirm;
import com.wellebex.hcdrsdk.constant.Constant;
import com.wellebex.hcdrsdk.constant.HttpConstant;
import com.wellebex.hcdrsdk.ui.RecordAnswerViewUI;
import com.wellebex.hcdrsdk.utils.Base64Utils;
import com.wellebex.hcdrsdk.utils.JsonUtils;
import com.wellebex.hcdrsdk.utils.OkHttpUtils;
import com.wellebex.hcdrsdk.utils.network.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RecordAnswerActivity extends AppCompatActivity {

    /**
     * orgCode, orderId, productCode and streamUrl come from intent extras in onCreate, so each is
     * null if the caller did not supply it; the first two are sent with every server request.
     */
    private String orgCode;
    private String orderId;
    /**
     * drId and drState are assigned only by the setters or by a successful start_hcdr or stop_hcdr
     * response; until then the getters return null.
     */
    private String drId;
    private String drState;
    private String productCode;
    private String streamUrl;
    /**
     * Created in onCreate. Every dialog method does nothing while it is null, and every button
     * handler drives media through it.
     */
    private RecordAnswerViewUI recordAnswerViewUI;
    /**
     * Holds the most recently created dialog. Each alert method dismisses it if it is showing
     * before building a replacement, so dialogs are not left stacked under one another.
     */
    private AlertDialogConfirm alertDialogConfirm;
    /**
     * Pairs onStop with onResume: set on the first stop, cleared on the next resume, which then
     * shows the pause dialog.
     */
    private boolean isBackground = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are copied into fields before super.onCreate; nothing here touches views yet,
        // so this order has no effect on layout.
        Intent intent = this.getIntent();
        orgCode = intent.getStringExtra("orgCode");
        orderId = intent.getStringExtra("orderId");
        productCode = intent.getStringExtra("productCode");
        streamUrl = intent.getStringExtra("streamUrl");

        super.onCreate(savedInstanceState);

        // Lets the window draw the system bar backgrounds itself.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        setContentView(R.layout.activity_record_answer);
        // Built only after setContentView so the layout exists when the view helper receives the
        // activity; streaming starts right away, with no user action.
        recordAnswerViewUI = new RecordAnswerViewUI(this);
        recordAnswerViewUI.startStreaming();
    }

    @Override
    public void onResume() {
        // Forces portrait unless landscape was requested explicitly, so a landscape request
        // survives every resume.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // On the first launch the flag is false and no dialog appears. After the app has been in
        // the background, the pause dialog asks whether to continue or end the recording.
        if (isBackground) {
            isBackground = false;
            alert_dialog_record_pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag stops a second onStop from closing media again before a resume has reset it.
        // Only the non-streaming media is closed here; the full close is left to the dialogs' end
        // buttons.
        if (!isBackground) {
            isBackground = true;
            recordAnswerViewUI.mediaCloseWithoutStreaming();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the view helper's resources last, after the framework has torn the activity
        // down.
        super.onDestroy();
        if (recordAnswerViewUI != null) {
            recordAnswerViewUI.destroy();
        }
    }

    /**
     * Asks whether to stop recording. Media is paused without touching the stream before the
     * dialog appears. "Continue" resumes the current speech craft. "End" closes all media and
     * returns FinishNotInNormal with a null owner, so the result JSON carries an empty isOwner.
     */
    public void alert_dialog_close_confirm() {
        if (recordAnswerViewUI != null) {
            if (alertDialogConfirm != null) {
                if (alertDialogConfirm.isShowing()) {
                    alertDialogConfirm.dismiss();
                }
            }
            // Paused before the prompt so recording does not keep running while the user decides.
            recordAnswerViewUI.mediaCloseWithoutStreaming();
            AlertDialogConfirm.Builder builder = new AlertDialogConfirm.Builder(RecordAnswerActivity.this);
            builder.setImage(R.drawable.img_system_prompting2);
            builder.setTitle("系统提示");
            builder.setMessage("关闭双录服务将后会结束本次视频录制，视频文件将不会保存，确定结束吗？");

            // The positive button resumes by replaying the current speech craft, not by restarting
            // the session.
            builder.setPositiveButton("继续录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    recordAnswerViewUI.currentSpeechCraft();
                }
            });

            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Media is closed fully before the activity finishes, so the stream is shut
                    // down even though the view helper is destroyed later in onDestroy.
                    recordAnswerViewUI.mediaClose();
                    dialog.dismiss();
                    finishAndReturnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);
                }
            });

            alertDialogConfirm = builder.create();
            // Touching outside the dialog does not dismiss it, so the user has to choose one of
            // the two buttons.
            alertDialogConfirm.setCanceledOnTouchOutside(false);
            // No dialog is shown on an activity that is already finishing, since its window is
            // about to go away.
            if (!this.isFinishing()) {
                alertDialogConfirm.show();
            }
        }
    }

    /**
     * Shows a recognition failure with the given message. Unlike the other alerts, it leaves media
     * running. "Answer again" calls showCurrentSpeechCraft so the same question is asked again;
     * "End" closes media and returns FinishNotInNormal.
     */
    public void alert_dialog_recognize_failure(String errorMessage) {

        if (recordAnswerViewUI != null) {
            if (alertDialogConfirm != null) {
                if (alertDialogConfirm.isShowing()) {
                    alertDialogConfirm.dismiss();
                }
            }

            AlertDialogConfirm.Builder builder = new AlertDialogConfirm.Builder(RecordAnswerActivity.this);
            builder.setImage(R.drawable.img_recognize_failure2);
            builder.setTitle("识别失败");
            builder.setMessage(errorMessage);

            builder.setPositiveButton("重新回答", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    recordAnswerViewUI.showCurrentSpeechCraft();
                }
            });

            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    recordAnswerViewUI.mediaClose();
                    dialog.dismiss();
                    finishAndReturnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);
                }
            });

            alertDialogConfirm = builder.create();
            alertDialogConfirm.setCanceledOnTouchOutside(false);
            if (!this.isFinishing()) {
                alertDialogConfirm.show();
            }
        }
    }

    /**
     * Shown from onResume after the activity has been in the background. It pauses media without
     * the stream and offers the same continue or end choice as alert_dialog_close_confirm.
     */
    public void alert_dialog_record_pause() {
        if (recordAnswerViewUI != null) {
            if (alertDialogConfirm != null) {
                if (alertDialogConfirm.isShowing()) {
                    alertDialogConfirm.dismiss();
                }
            }
            recordAnswerViewUI.mediaCloseWithoutStreaming();
            AlertDialogConfirm.Builder builder = new AlertDialogConfirm.Builder(RecordAnswerActivity.this);
            builder.setImage(R.drawable.img_record_pause2);
            builder.setTitle("暂停录制");
            builder.setMessage("为了不让您错过重要的风险提示信息，双录系统已为您自动暂停，您可以“继续双录”。");

            builder.setPositiveButton("继续录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    recordAnswerViewUI.currentSpeechCraft();
                }
            });

            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    recordAnswerViewUI.mediaClose();
                    dialog.dismiss();
                    finishAndReturnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);
                }
            });

            alertDialogConfirm = builder.create();
            alertDialogConfirm.setCanceledOnTouchOutside(false);
            if (!this.isFinishing()) {
                alertDialogConfirm.show();
            }
        }
    }

    /**
     * Reports an interrupted stream. Media is closed completely before the dialog appears, so
     * "record again" cannot resume; it only finishes the activity.
     */
    public void alert_dialog_rtmp_stop_failure(String errorMessage) {
        if (recordAnswerViewUI != null) {
            if (alertDialogConfirm != null) {
                if (alertDialogConfirm.isShowing()) {
                    alertDialogConfirm.dismiss();
                }
            }

            recordAnswerViewUI.mediaClose();
            AlertDialogConfirm.Builder builder = new AlertDialogConfirm.Builder(RecordAnswerActivity.this);
            builder.setImage(R.drawable.img_system_prompting2);
            builder.setTitle("录制中断");
            builder.setMessage(errorMessage);

            builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "Record again" finishes only when the network is available. Otherwise a
                    // toast appears and the dialog stays open, because dismiss is skipped.
                    if (NetworkUtils.checkNetworkAvailable(RecordAnswerActivity.this)) {
                        dialog.dismiss();
                        // Finishes without calling setResult, so the caller receives
                        // RESULT_CANCELED with no data. The end button instead returns result code
                        // 1003 with the JSON result.
                        finish();
                    } else {
                        Toast.makeText(RecordAnswerActivity.this, "终端网络异常！", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            builder.setNegativeButton("结束录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Media was already closed when the dialog opened, so this handler only
                    // dismisses the dialog and reports the abnormal finish.
                    dialog.dismiss();
                    finishAndReturnActivityResult(Constant.FinishStatus.FinishNotInNormal, null);
                }
            });

            alertDialogConfirm = builder.create();
            alertDialogConfirm.setCanceledOnTouchOutside(false);
            if (!this.isFinishing()) {
                alertDialogConfirm.show();
            }
        }
    }

    /**
     * Shown when the online session has timed out. It closes media fully and offers the same
     * network-gated restart and abnormal-finish choices as alert_dialog_rtmp_stop_failure.
     */
    public void alert_dialog_time_out_finish() {
        if (recordAnswerViewUI != null) {
            if (alertDialogConfirm != null) {
                if (alertDialogConfirm.isShowing()) {
                    alertDialogConfirm.dismiss();
                }
            }

            recordAnswerViewUI.mediaClose();
            AlertDialogConfirm.Builder builder = new AlertDialogConfirm.Builder(RecordAnswerActivity.this);
            builder.setImage(R.drawable.img_system_prompting2);
            builder.setTitle("系统提示");
            builder.setMessage("抱歉，本次在线双录已超时，请重新开始双录；感谢您对我们业务的信任与支持！");

            builder.setPositiveButton("重新录制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (NetworkUtils.checkNetworkAvailable(RecordAnswerActivity.this)) {
                        dialog.dismiss();
                        finish();
                    } else {
                        Toast.makeText(RecordAnswerActivity.this, "终端网络异常！", Toast.LENGTH_SHORT).show();
                    }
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
            alertDialogConfirm.setCanceledOnTouchOutside(false);
            if (!this.isFinishing()) {
                alertDialogConfirm.show();
            }
        }
    }

    /**
     * Sends the current frame to the face-position check and writes the verdict into the
     * face_check1 text view. Failures only toast, and the frame is not resent.
     */
    public void face_out_of_screen(String curPicStr) {
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        // The token is read on every call rather than cached, so a token stored by
        // reload_oauth2_token is used from the next request on.
        String accessToken = sharedPreferences.getString("access_token", "");

        Map paramsMap = new HashMap();
        paramsMap.put("orgCode", orgCode);
        paramsMap.put("orderId", orderId);
        paramsMap.put("curPicStr", curPicStr);

        Gson gson = new Gson();
        String paramJsonBody = gson.toJson(paramsMap);

        MediaType mediaType = OkHttpUtils.MEDIA_TYPE_JSON;
        RequestBody requestBody = RequestBody.create(mediaType, paramJsonBody);

        Request request = new Request.Builder()
                .post(requestBody)
                .url("https://203.0.113.10:8090/cwdr/1.0.0/hcdr-hqa-server/hcdr_biz/face_identify/face_out_of_screen")
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp thread, which is why every UI
        // change below goes through runOnUiThread.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RecordAnswerActivity.this, "接口调用失败：" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body can be read only once, so it is kept as a string and reused for both
                // the JSON check and the parse.
                String jsonResultString = response.body().string();
                // Both a 200 status and a JSON-shaped body are required; a 200 with a non-JSON
                // body takes the error branch below.
                if (response.code() == 200 && JsonUtils.isJson(jsonResultString)) {

                    JSONObject jsonObject = JSON.parseObject(jsonResultString);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // Only this code field value leads to a UI update; any other code is
                        // ignored without feedback.
                        if ("0000".equals(code)) {
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            int faceOutOfScreen = jsonObjectData.getIntValue("faceOutOfScreen");
                            // A value of 1 marks the face as out of frame. Any other value,
                            // including 0 when the field is absent, shows it as in frame.
                            if (faceOutOfScreen == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView textView = RecordAnswerActivity.this.findViewById(R.id.face_check1);
                                        textView.setText("人脸离框！");
                                        textView.setGravity(Gravity.CENTER);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView textView = RecordAnswerActivity.this.findViewById(R.id.face_check1);
                                        textView.setText("人脸在框");
                                        textView.setGravity(Gravity.CENTER);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // On 401 a new token is requested for later calls, but this frame is not
                    // resent and the generic network toast is still shown.
                    if (response.code() == 401) {
                        reload_oauth2_token();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RecordAnswerActivity.this, "接口服务网络异常。", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts orgCode, orderId and productCode to the token URL and stores the returned
     * appAccessToken under the access_token key that every request method reads. Nothing here
     * resends the request that got the 401.
     */
    private void reload_oauth2_token() {

        Map paramsMap = new HashMap();
        paramsMap.put("orgCode", orgCode);
        paramsMap.put("orderId", orderId);
        paramsMap.put("productCode", productCode);

        Gson gson = new Gson();
        String paramJsonBody = gson.toJson(paramsMap);

        MediaType mediaType = OkHttpUtils.MEDIA_TYPE_JSON;
        RequestBody requestBody = RequestBody.create(mediaType, paramJsonBody);

        OkHttpUtils.getInstance().postAsyn(HttpConstant.getOauth2TokenUrl(null), requestBody, new OkHttpUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String jsonResultString = response.body().string();
                if (response.code() == 200 && JsonUtils.isJson(jsonResultString)) {

                    JSONObject jsonObject = JSON.parseObject(jsonResultString);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                        // A reply without a data object leaves the stored token unchanged.
                        if (jsonObjectData == null) {
                            return;
                        }
                        String appAccessToken = jsonObjectData.getString("appAccessToken");

                        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("access_token", appAccessToken);
                        // commit writes synchronously, so the new token is in preferences before
                        // this callback returns.
                        editor.commit();
                    }
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RecordAnswerActivity.this, "重新获取GTN令牌信息失败：" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Builds a result such as {"isSuccess":<finishStatus code>,"isOwner":""} when myselfOrNot is
     * null, returns it under the "result" extra with result code 1003, then finishes. Each null
     * argument becomes an empty string rather than being dropped.
     */
    public void finishAndReturnActivityResult(Constant.FinishStatus finishStatus, Constant.MyselfOrNot myselfOrNot) {
        Map paramsMap = new HashMap();
        paramsMap.put("isSuccess", finishStatus == null ? "" : finishStatus.getCode());
        paramsMap.put("isOwner", myselfOrNot == null ? "" : myselfOrNot.getCode());

        Gson gson = new Gson();
        String paramJsonBody = gson.toJson(paramsMap);

        Intent intent = new Intent();
        intent.putExtra("result", paramJsonBody);
        setResult(1003, intent);
        finish();
    }

    /**
     * Null until start_hcdr or stop_hcdr receives a data object, or until setDrId is called.
     */
    public String getDrId() {
        return drId;
    }

    public String getDrState() {
        return drState;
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

    public RecordAnswerViewUI getRecordAnswerViewUI() {
        return recordAnswerViewUI;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * Uploads the recorded answer for the current speech craft and acts on the verdict. A result
     * of 1 hands off to the view helper's success dialog; 0, or a missing data object, opens the
     * failure dialog. Any other value does nothing. Every error path also opens the failure
     * dialog, so the user can retry.
     */
    public void get_speechcraft_answer() {
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String accessToken = sharedPreferences.getString("access_token", "");

        Map paramsMap = new HashMap();
        paramsMap.put("orgCode", orgCode);
        paramsMap.put("orderId", orderId);
        paramsMap.put("productCode", productCode);
        // Assumes the view helper already has a current speech craft; the id is read at call time.
        paramsMap.put("speechCraftId", recordAnswerViewUI.getCurrentSpeechCraft().getSpeechCraftId());
        paramsMap.put("speechCraftType", "0");

        // 文件转换成base64字符串
        String base64Mp3Str = Base64Utils.fileToBase64(recordAnswerViewUI.getAudioAnswerFile());
        paramsMap.put("speechCraftAudio", base64Mp3Str);

        Gson gson = new Gson();
        String paramJsonBody = gson.toJson(paramsMap);

        MediaType mediaType = OkHttpUtils.MEDIA_TYPE_JSON;
        RequestBody requestBody = RequestBody.create(mediaType, paramJsonBody);

        Request request = new Request.Builder()
                .post(requestBody)
                .url(HttpConstant.getGetSpeechcraftAnswerUrl(null))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RecordAnswerActivity.this, "接口调用失败：" + e.toString(), Toast.LENGTH_LONG).show();
                        // A transport failure shows both the exception toast and the failure
                        // dialog.
                        alert_dialog_recognize_failure("非常抱歉，接口调用失败。");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String jsonResultString = response.body().string();
                if (response.code() == 200 && JsonUtils.isJson(jsonResultString)) {

                    JSONObject jsonObject = JSON.parseObject(jsonResultString);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        // Unlike the face checks, this path does not check for the success code.
                        // For example, data {"speechCraftResult":1} gives success; data null gives
                        // 0 and the failure dialog; {"speechCraftResult":2} matches neither branch
                        // and changes nothing.
                        final int speechCraftResult = jsonObjectData == null ? 0 : jsonObjectData.getIntValue("speechCraftResult");
                        final String speechCraftText = jsonObjectData == null ? null : jsonObjectData.getString("speechCraftText");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (speechCraftResult == 1) {
                                    recordAnswerViewUI.alert_dialog_recognize_success();
                                } else if (speechCraftResult == 0) {
                                    alert_dialog_recognize_failure("抱歉 ，系统识别失败。");
                                }
                            }
                        });
                    }
                } else {
                    // After a 401 the token is refreshed and the failure dialog is shown, so the
                    // retry it offers can use the new token if the refresh has finished by then.
                    if (response.code() == 401) {
                        reload_oauth2_token();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alert_dialog_recognize_failure("非常抱歉，接口服务网络异常。");
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the current frame to the liveness check. Only a result of 0 is shown, as a toast; a
     * positive result gives no feedback.
     */
    public void living_thing_check(String curPicStr) {
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String accessToken = sharedPreferences.getString("access_token", "");

        Map paramsMap = new HashMap();
        paramsMap.put("orgCode", orgCode);
        paramsMap.put("orderId", orderId);
        paramsMap.put("curPicStr", curPicStr);

        Gson gson = new Gson();
        String paramJsonBody = gson.toJson(paramsMap);

        MediaType mediaType = OkHttpUtils.MEDIA_TYPE_JSON;
        RequestBody requestBody = RequestBody.create(mediaType, paramJsonBody);

        Request request = new Request.Builder()
                .post(requestBody)
                .url("https://203.0.113.10:8090/cwdr/1.0.0/hcdr-hqa-server/hcdr_biz/face_identify/living_thing_check")
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RecordAnswerActivity.this, "接口调用失败：" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String jsonResultString = response.body().string();
                if (response.code() == 200 && JsonUtils.isJson(jsonResultString)) {

                    JSONObject jsonObject = JSON.parseObject(jsonResultString);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        if ("0000".equals(code)) {
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            // getIntValue gives 0 for an absent field, so a data object without
                            // isLivingThing is also reported as not live.
                            int isLivingThing = jsonObjectData.getIntValue("isLivingThing");
                            if (isLivingThing == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(RecordAnswerActivity.this, "不是活体！", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                } else {
                    if (response.code() == 401) {
                        reload_oauth2_token();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RecordAnswerActivity.this, "接口服务网络异常。", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the initial and current frames for the same-person comparison and shows the verdict in
     * the face_check2 text view.
     */
    public void myself_check(String initPicStr, String curPicStr) {
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String accessToken = sharedPreferences.getString("access_token", "");

        Map paramsMap = new HashMap();
        paramsMap.put("orgCode", orgCode);
        paramsMap.put("orderId", orderId);
        paramsMap.put("initPicStr", initPicStr);
        paramsMap.put("curPicStr", curPicStr);

        Gson gson = new Gson();
        String paramJsonBody = gson.toJson(paramsMap);

        MediaType mediaType = OkHttpUtils.MEDIA_TYPE_JSON;
        RequestBody requestBody = RequestBody.create(mediaType, paramJsonBody);

        Request request = new Request.Builder()
                .post(requestBody)
                .url("https://203.0.113.10:8090/cwdr/1.0.0/hcdr-hqa-server/hcdr_biz/face_identify/myself_check")
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RecordAnswerActivity.this, "接口调用失败：" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String jsonResultString = response.body().string();
                if (response.code() == 200 && JsonUtils.isJson(jsonResultString)) {

                    JSONObject jsonObject = JSON.parseObject(jsonResultString);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        if ("0000".equals(code)) {
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            // Only 0 counts as a mismatch. Any other value, such as 1, shows a
                            // match, but an absent field reads as 0 and shows a mismatch.
                            int isMyself = jsonObjectData.getIntValue("isMyself");
                            if (isMyself == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView textView = RecordAnswerActivity.this.findViewById(R.id.face_check2);
                                        textView.setText("不是本人！");
                                        textView.setGravity(Gravity.CENTER);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView textView = RecordAnswerActivity.this.findViewById(R.id.face_check2);
                                        textView.setText("是本人");
                                        textView.setGravity(Gravity.CENTER);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    if (response.code() == 401) {
                        reload_oauth2_token();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RecordAnswerActivity.this, "接口服务网络异常。", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reports that recording is complete for this owner verdict. isOwner must be non-null because
     * its code is read directly. A noticeResult of 1 finishes normally with the verdict; 0, or a
     * missing data object, shows a toast with the raw reply and keeps the activity open.
     */
    public void notice_dr_complete(Constant.MyselfOrNot isOwner) {
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String accessToken = sharedPreferences.getString("access_token", "");

        Map paramsMap = new HashMap();
        paramsMap.put("orgCode", orgCode);
        paramsMap.put("orderId", orderId);
        paramsMap.put("isOwner", isOwner.getCode());

        Gson gson = new Gson();
        String paramJsonBody = gson.toJson(paramsMap);

        MediaType mediaType = OkHttpUtils.MEDIA_TYPE_JSON;
        RequestBody requestBody = RequestBody.create(mediaType, paramJsonBody);

        Request request = new Request.Builder()
                .post(requestBody)
                .url(HttpConstant.getNoticeDrCompleteUrl(null))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RecordAnswerActivity.this, "接口调用失败：" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = response.body().string();
                if (response.code() == 200 && JsonUtils.isJson(result)) {

                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");

                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                        int noticeResult = jsonObjectData == null ? 0 : jsonObjectData.getIntValue("noticeResult");
                        if (noticeResult == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The finish is posted to the UI thread because it sets the
                                    // result and ends the activity.
                                    finishAndReturnActivityResult(Constant.FinishStatus.FinishInNormal, isOwner);
                                }
                            });
                        } else if (noticeResult == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The toast shows the full raw response body so the server's
                                    // reply is visible to the user.
                                    Toast.makeText(RecordAnswerActivity.this, "通知失败：" + result, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                } else {
                    if (response.code() == 401) {
                        reload_oauth2_token();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RecordAnswerActivity.this, "接口服务网络异常。", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Setters for the session fields; values set here are sent with later requests, since each
     * request reads the fields at call time.
     */
    public void setDrId(String drId) {
        this.drId = drId;
    }

    public void setDrState(String drState) {
        this.drState = drState;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * Tells the server that recording has started and stores the drId and drState it returns.
     * Non-200 or non-JSON replies, including 401, only show a toast; this method does not refresh
     * the token.
     */
    public void start_hcdr() {
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String accessToken = sharedPreferences.getString("access_token", "");

        Map paramsMap = new HashMap();
        paramsMap.put("orgCode", orgCode);
        paramsMap.put("orderId", orderId);

        Gson gson = new Gson();
        String paramJsonBody = gson.toJson(paramsMap);

        MediaType mediaType = OkHttpUtils.MEDIA_TYPE_JSON;
        RequestBody requestBody = RequestBody.create(mediaType, paramJsonBody);

        Request request = new Request.Builder()
                .post(requestBody)
                .url(HttpConstant.getStartHcdrUrl(null))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RecordAnswerActivity.this, "接口调用失败：" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String jsonResultString = response.body().string();
                if (response.code() == 200 && JsonUtils.isJson(jsonResultString)) {

                    JSONObject jsonObject = JSON.parseObject(jsonResultString);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        // A reply without a data object keeps the previous drId and drState.
                        if (jsonObjectData == null) {
                            return;
                        }
                        // The fields are assigned directly on the OkHttp callback thread, not
                        // through runOnUiThread.
                        drId = jsonObjectData.getString("drId");
                        drState = jsonObjectData.getString("drState");

                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RecordAnswerActivity.this, "接口服务网络异常。", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Tells the server that recording has stopped. It follows the same steps as start_hcdr and
     * overwrites drId and drState with the values in the reply.
     */
    public void stop_hcdr() {
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferencesStorageInfo", Context.MODE_PRIVATE);
        String accessToken = sharedPreferences.getString("access_token", "");

        Map paramsMap = new HashMap();
        paramsMap.put("orgCode", orgCode);
        paramsMap.put("orderId", orderId);

        Gson gson = new Gson();
        String paramJsonBody = gson.toJson(paramsMap);

        MediaType mediaType = OkHttpUtils.MEDIA_TYPE_JSON;
        RequestBody requestBody = RequestBody.create(mediaType, paramJsonBody);

        Request request = new Request.Builder()
                .post(requestBody)
                .url(HttpConstant.getStopHcdrUrl(null))
                .addHeader("Authorization", "Bearer " + accessToken)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RecordAnswerActivity.this, "接口调用失败：" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String jsonResultString = response.body().string();
                if (response.code() == 200 && JsonUtils.isJson(jsonResultString)) {

                    JSONObject jsonObject = JSON.parseObject(jsonResultString);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        // As in start_hcdr, missing data leaves both fields unchanged, and non-200
                        // replies only show a toast.
                        if (jsonObjectData == null) {
                            return;
                        }
                        drId = jsonObjectData.getString("drId");
                        drState = jsonObjectData.getString("drState");

                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RecordAnswerActivity.this, "接口服务网络异常。", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

}
