package com.wellebex.scanninggmu.JSAPI;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.scanninggmu.IScanningGMUCallback;
import com.wellebex.scanninggmu.ScanningGMUActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LightJSAPI implements IScanningGMUCallback {

    /**
     * Static, so the callback most recently set by any instance is the one all methods report to;
     * while it is null, sendQRCodeResult does nothing.
     */
    private static IPluginCallback mPluginCallback = null;

    /**
     * Key that scan always puts into the page parameters with the value "true".
     */
    public static String JSON_KEY_START_FROM_JS = "start_from_js";

    /**
     * 是否为数字
     */
    public static boolean isNumeric(String str){
        // Walks from the last character down and fails on the first non-digit. An empty string
        // skips the loop and returns true. A sign or decimal point returns false, so "-5" and
        // "1.5" are both rejected.
        int i = str.length();
        while (--i>=0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 发送二维码解析结果
     * @param result 解析结果
     */
    public static void sendQRCodeResult(String result) {
        // With no registered callback, the result is dropped silently.
        if (mPluginCallback == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("result", result);
            mPluginCallback.sendSuccessInfoJavascript(object);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or sending the JSON is reported with code 10004, with the
            // exception message appended.
            mPluginCallback.sendFailInfoJavascript(null,
                    "10004",
                    "API\u5185\u90e8\u9519\u8bef:" + e.getMessage());
        }
    }

    /**
     * Writes the shared static field, so the change applies to every instance.
     */
    public void setPluginCallback(IPluginCallback callback) {
        mPluginCallback = callback;
    }

    public void gen(JSONObject param) {
        // A null param, or one without a desc key, fails with code 10001 before any other check.
        // Each failure path in gen checks the callback for null first.
        if (param == null || !param.has("desc")) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001",
                        "\u7f3a\u5c11\u5fc5\u8981\u7684\u53c2\u6570:[desc]");
            }
            return;
        }

        try {
            // 获取参数
            String content = param.optString("desc").trim();
            // optString returns an empty string when size is absent, so trim never meets null
            // here.
            String sizeStr = param.optString("size").trim();

            // 参数判断
            if (TextUtils.isEmpty(content)) {
                // A desc made only of whitespace trims to empty and is rejected with code 10002.
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10002",
                            "\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e:[desc]\u4e0d\u80fd\u4e3a\u7a7a\u6216\u8005\u662f\u7a7a\u683c!");
                }
                return;
            }

            // 默认尺寸300
            int size_int = 300;

            // There are three cases. A non-empty size other than "0" must be all digits and is
            // parsed, so "150" gives a 150×150 image. An empty, whitespace-only or "0" size that
            // is present as a key is rejected with 10002. Only an absent size key keeps the
            // default of 300.
            if (!TextUtils.isEmpty(sizeStr) && !sizeStr.equals("0")) {
                if(!isNumeric(sizeStr)){
                    if (mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null,
                                "10002",
                                "\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e:size\u987b\u4e3a\u5b57\u7b26\u4e32\u6216\u6574\u6570\u7c7b\u578b\u7684\u6570\u5b57");
                    }
                    return;
                }
                // A digit string too large for int makes valueOf throw NumberFormatException,
                // which the outer catch reports as 10004.
                size_int = Integer.valueOf(sizeStr);
            } else if (param.has("size")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10002",
                            "\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e:size\u987b\u4e3a\u5b57\u7b26\u4e32\u6216\u6574\u6570\u7c7b\u578b\u7684\u6570\u5b57");
                }
                return;
            }

            // 获取二维码矩阵信息
            Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
            // Non-ASCII characters in desc are encoded into the QR payload as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            QRCodeWriter writer = new QRCodeWriter();
            // The matrix is requested at size_int in both dimensions, and the loops below read
            // exactly size_int × size_int cells from it.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE,
                    size_int, size_int, hints);
            // This is a row-major ARGB buffer in which cell (x, y) maps to index y * size_int + x.
            // With the default 300 it holds 90000 entries, and (5, 2) lands at 605.
            int[] pixels = new int[size_int * size_int];
            // 根据二维码的矩阵信息构建图片像素数组
            for (int y = 0; y < size_int; y++) {
                for (int x = 0; x < size_int; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * size_int + x] = 0xff000000; // 黑
                    } else {
                        pixels[y * size_int + x] = 0xffffffff; // 白
                    }
                }
            }
            // 创建二维码图片
            Bitmap bitmap = Bitmap.createBitmap(size_int, size_int,
                    Bitmap.Config.ARGB_8888);
            // 将像素数组中的内容加入二维码图片
            bitmap.setPixels(pixels, 0, size_int, 0, 0, size_int, size_int);
            // 将图片输出到byte数组中
            ByteArrayOutputStream fos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            byte[] bytes = fos.toByteArray();
            // 将图片数组转换成Base64格式String
            String rs = new String(Base64.encode(bytes, Base64.NO_WRAP));
            JSONObject jb = new JSONObject();
            jb.put("result", rs);
            // 将结果传回前台
            if (mPluginCallback != null) {
                mPluginCallback.sendSuccessInfoJavascript(jb);
            }
        } catch (Exception e) {
            // Failures in encoding, bitmap creation or JSON building all arrive here as code
            // 10004.
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null,
                        "10004",
                        "API\u5185\u90e8\u9519\u8bef:"
                                + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Builds the page parameters: the title bar is hidden and the start flag is set. When param is
     * given, its title, scan-window values and type are copied over. Then this object is
     * registered for results and the page is opened from the current activity. A JSONException is
     * only printed, so JavaScript gets no reply in that case.
     */
    public void scan(JSONObject param) {
        try {
            JSONObject gmuParams = new JSONObject();

            // 隐藏标题栏
            JSONObject titleBarParams = new JSONObject();
            titleBarParams.put("show", "false");
            gmuParams.put("navigationbar", titleBarParams);

            // 添加其他参数
            gmuParams.put(JSON_KEY_START_FROM_JS, "true");

            if (param != null) {
                // navigationbarisShow defaults to false when absent or not a boolean.
                gmuParams.put("navigationbarisShow",param.optBoolean("navigationbarisShow", false));
                if (!TextUtils.isEmpty(param.optString("title", ""))) {
                    gmuParams.put("title", param.optString("title", ""));
                }

                // optDouble returns NaN for missing or non-numeric values. NaN fails every
                // comparison below, so absent values pass the range check and are then left out by
                // the isNaN tests.
                double radio = param.optDouble("sideLength");
                double offsetX = param.optDouble("offsetX");
                double offsetY = param.optDouble("offsetY");

                // Present values must lie in range: sideLength in (0, 1] and both offsets in [0,
                // 1]. For example, sideLength 0 or offsetX 1.2 is rejected with 10002, and the
                // page is not opened.
                if (radio <= 0 || offsetY < 0 || offsetX < 0  || radio > 1 || offsetY > 1 || offsetX > 1) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10002",
                            "\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e:Invalid parameter");
                    return;
                }
                if (!Double.isNaN(radio)) {
                    gmuParams.put("sideLength", radio);
                }
                if (!Double.isNaN(offsetX)) {
                    gmuParams.put("offsetX", offsetX);
                }
                if (!Double.isNaN(offsetY)) {
                    gmuParams.put("offsetY", offsetY);
                }

                String type =  param.optString("type", "");
                // Only "qrcode" or "barcode" pass through; any other or missing type becomes
                // "qrcode". With a null param, no type key is written at all.
                if (!TextUtils.isEmpty(type) && (type.equals("qrcode") || type.equals("barcode"))) {
                    gmuParams.put("type", type);
                } else {
                    gmuParams.put("type", "qrcode");
                }
            }

            // 绑定监听
            ScanningGMUActivity.setScanningResultCallback(this);

            // 打开GMU
            GmuManager.getInstance().openGmu(HybridCore.getInstance()
                    .getPageManager().getCurrentActivity(), "gmu://barcode",
                    gmuParams, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the received text to JavaScript as {"result": text} through the shared callback.
     */
    @Override
    public void scanResultCallback(String erCodeString) {
        sendQRCodeResult(erCodeString);
    }
}
