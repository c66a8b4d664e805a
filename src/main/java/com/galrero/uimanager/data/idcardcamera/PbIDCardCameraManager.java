/*
 * Starts an ID-card capture screen and turns its result into a message for a caller's Handler.
 * startOcrCamera reads the photo side from the parameters and passes it to the camera together
 * with REQUEST_CODE_CAMERA and an album switch read from the config center. onActivityResult
 * handles only that request code. When an image was saved, it reads the file, Base64-encodes it
 * into JSON and posts the JSON through Utils.sendMsg; when the capture was cancelled, it posts a
 * cancel notice instead.
 */
package com.galrero.uimanager.data.idcardcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.ocrsdk.Utils;
import com.wildma.idcardcamera.camera.IDCardCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import net.minidev.json.JSONObject;

public class PbIDCardCameraManager {

    private static final String LOG_TAG = "ZTOCRManager";

    // ocr摄像头
    private static final int REQUEST_CODE_CAMERA = 3005;

    // 身份证照片
    private static final int FUNCTION_NO_ID_CARD_PHOTO = 305001;
    /**
     * This is posted, with no errorCode or data, when the camera reports result code 0x13.
     */
    private static final int FUNCTION_NO_ID_CARD_CANCEL = 305002;

    /**
     * 是否显示相册 oem配置, 默认显示相册
     */
    private static boolean isAlbumShown() {
        // Only the value "0" hides the album; a missing entry (null) or any other value shows it.
        String isAlbumShown = PbGlobalData.getInstance().readFromConfigCenter("OCR", "isShowAlbum");
        return !"0".equals(isAlbumShown);
    }

    /**
     * Sizes the buffer from available(), fills it with a single read and returns that array. Any
     * exception gives null, and the finally block closes the stream in every case.
     */
    private static byte[] readFileBytes(String filePath) {
        File file = new File(filePath);
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            fileInputStream = new FileInputStream(file);
            byte[] b = new byte[fileInputStream.available()];
            fileInputStream.read(b);
            bos.write(b);
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data,
                                        Handler funcHandler, Context context) {
        PbLog.d(LOG_TAG, "onActivityResult: " + "requestCode=" + requestCode + " resultCode= " + resultCode + ",data=" + data);

        // Without a handler there is nowhere to post, so nothing is read.
        if (null == funcHandler) {
            return;
        }

        // Results for any other request code are ignored.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                break;
            default:
                return;
        }

        // Result code 0x11 carries a saved image path; an empty path posts nothing. Result codes
        // other than 0x11 and 0x13 post nothing.
        if (resultCode == 0x11) {
            String filePath = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(filePath)) {
                String photoType = "photoType";
                JSONObject jsonObject = new JSONObject();
                byte[] bytes = readFileBytes(filePath);
                // If the file cannot be read, the JSON is still posted, with only photoType in it.
                if (null != bytes) {
                    jsonObject.put("imageString", Base64.encodeToString(bytes, Base64.NO_WRAP));
                }
                // take_type defaults to 0 when the intent does not carry it.
                jsonObject.put(photoType, data.getIntExtra("take_type", 0));
                Bundle param = new Bundle();
                param.putInt("functionNO", FUNCTION_NO_ID_CARD_PHOTO);
                param.putInt("errorCode", 0);
                // The JSON text is prefixed with ___jsonObject: and posted as event 1000, together
                // with the function number and errorCode 0.
                param.putString("data", "___jsonObject:" + jsonObject.toJSONString());
                Utils.sendMsg(funcHandler, 1000, param);
            }
        }
        else if(resultCode == 0x13){
            Bundle param = new Bundle();
            param.putInt("functionNO", FUNCTION_NO_ID_CARD_CANCEL);
            Utils.sendMsg(funcHandler, 1000, param);
        }

    }

    public static String startOcrCamera(Activity activity, Handler funcHandler, JSONObject params) {
        // 1:正面 2:背面

        Number photoTypeNum = params.getAsNumber("photoType");
        // This defaults to 1 when getAsNumber yields null. For example, {} gives 1 and
        // {"photoType":2} gives 2.
        int photoType;
        if (photoTypeNum != null) {
            photoType = photoTypeNum.intValue();
        } else {
            photoType = 1;
        }
        // The request code passed here is the one that onActivityResult accepts.
        IDCardCamera.create(activity).d(photoType, isAlbumShown(),REQUEST_CODE_CAMERA);

        // This returns "1" whatever the parameters are.
        return "1";
    }

}
