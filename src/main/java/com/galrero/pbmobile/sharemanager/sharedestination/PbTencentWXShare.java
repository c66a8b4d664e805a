/*
 * Shares a WeChat data bean to a chat or to the timeline through the WeChat open SDK. doShare
 * lazily sets up a static IWXAPI, checks that WeChat is installed, picks the scene from desType
 * and calls shareToWeChat. shareToWeChat maps contentType to a web page, text, generated image or
 * screenshot message, adds a JPEG thumbnail where there is an image, and sends it. Because wxApi
 * is static, it is shared by every instance and by setCallBack, which routes a returning Intent to
 * a handler, so setCallBack needs an earlier doShare in the process. clearData releases the bean
 * and its activity.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareCallBackInterface;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享及微信朋友圈分享
 */
public class PbTencentWXShare implements PbShareInterface<PbShareDataInterface.WxDataBean> {

    /**
     * Static, so the appid of the first instance to share is registered for the whole process;
     * later instances with another appid still use this API.
     */
    private static IWXAPI wxApi;
    private PbShareDataInterface.WxDataBean dataBean;
    /**
     * Changed only when desType is "0" or "1"; any other desType sends with the value already
     * held, which on a new object is 0.
     */
    private int scene = 0;
    /**
     * Edge length in pixels of the square thumbnail sent with image and web page messages.
     */
    private static final int thumbSize = 150;
    private PbShareCallBackInterface callBack;


    public PbTencentWXShare(PbShareDataInterface.WxDataBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * Builds the API with the context held by PbGlobalData and registers the bean's appid only on
     * first use; later calls keep the existing API.
     */
    private void initWxApi(Activity activity) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(PbGlobalData.getInstance().getContext(), dataBean.appid, true);
            wxApi.registerApp(dataBean.appid);
        }
    }

    /**
     * JPEG at quality 50 gives a smaller byte array at the cost of image quality; with needRecycle
     * the bitmap cannot be used after this call.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (needRecycle) {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        return result;
    }

    /**
     * Static entry for the component that receives WeChat results; wxApi is not created here and
     * must already exist from an earlier doShare.
     */
    public static void setCallBack(IWXAPIEventHandler iwxapiEventHandler, Intent intent) {
        wxApi.handleIntent(intent, iwxapiEventHandler);
    }

    /**
     * Clears the activity on the bean before dropping the reference, so any other holder of the
     * same bean also loses the activity; getDataBean returns null afterwards.
     */
    public void clearData() {
        this.dataBean.activity = null;
        this.dataBean = null;
    }

    @Override
    public void doShare() {
        initWxApi(dataBean.activity);
        // When WeChat is missing, the callback gets 0 and nothing is sent; otherwise it gets 1 for
        // the chosen scene before the message is built.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(dataBean.activity, "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1!", Toast.LENGTH_SHORT).show();
            if (callBack != null) {
                callBack.onItemClick(this, dataBean.desType, 0);
            }
        } else {
            // 分享的目的地(0-微信 1-微信朋友圈)
            switch (dataBean.desType) {
                case "0": {
                    scene = SendMessageToWX.Req.WXSceneSession;
                    if (callBack != null) {
                        callBack.onItemClick(this, "0", 1);
                    }
                    break;
                }
                case "1": {
                    scene = SendMessageToWX.Req.WXSceneTimeline;
                    if (callBack != null) {
                        callBack.onItemClick(this, "1", 1);
                    }
                    break;
                }
            }
            // Called even when desType matches neither case, in which case scene keeps its earlier
            // value.
            shareToWeChat();
        }
    }

    @Override
    public PbShareDataInterface.WxDataBean getDataBean() {
        return dataBean;
    }

    private void shareToWeChat() {
        WXMediaMessage msg = new WXMediaMessage();
        int contentType = -1;
        // Maps the string to an internal code: "0" web page is 0, "3" text is 1, "2" generated
        // image is 2, and "1" is 3. Code 3 and any unknown string (left at -1) both reach the
        // default branch, which sends a screenshot.
        switch (dataBean.contentType) {
            case "0": {
                contentType = 0;
                break;
            }
            case "1": {
                contentType = 3;
                break;
            }
            case "2": {
                contentType = 2;
                break;
            }
            case "3": {
                contentType = 1;
                break;
            }
        }
        switch (contentType) {
            case 0: {
                // An empty URL stops the share with a message, and no request is sent.
                if (TextUtils.isEmpty(dataBean.shareUrl)) {
                    Toast.makeText(dataBean.activity, "\u7f51\u9875\u8fde\u63a5\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    return;
                }
                //分享网页
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = dataBean.shareUrl;
                msg.mediaObject = webpage;
                // Falls back to the URL as the title and to a fixed text as the description when
                // the bean's fields are empty.
                msg.title = TextUtils.isEmpty(dataBean.title) ? dataBean.shareUrl : dataBean.title;
                msg.description = TextUtils.isEmpty(dataBean.content) ? "\u70b9\u51fb\u67e5\u770b" : dataBean.content;
                // The web page thumbnail is drawn from the app icon resource, not from the shared
                // page.
                Bitmap webImageBitmap = BitmapFactory.decodeResource(dataBean.activity.getResources(), R.drawable.pb_icon);
                // A 150x150 thumbnail is made and the source is recycled at once unless it is the
                // thumbnail; the thumbnail itself is recycled inside bmpToByteArray.
                Bitmap thumbBitmap = Bitmap.createScaledBitmap(webImageBitmap, thumbSize, thumbSize, true);
                if (thumbBitmap != webImageBitmap) {
                    webImageBitmap.recycle();
                }
                msg.thumbData = bmpToByteArray(thumbBitmap, true);
                break;
            }
            case 1: {
                //分享文字
                WXTextObject textObject = new WXTextObject();
                // Text messages carry no thumbnail; the content serves as both the text and the
                // description.
                textObject.text = dataBean.content;
                msg.mediaObject = textObject;
                msg.description = dataBean.content;
                break;
            }
            case 2: {
                // Either an empty path or a file that fails to decode ends the share without a
                // message.
                String bigImagePath = dataBean.createBigImg();
                if (TextUtils.isEmpty(bigImagePath)) {
                    return;
                }
                Bitmap bigImageBitmap = BitmapFactory.decodeFile(bigImagePath);
                if (bigImageBitmap == null) {
                    return;
                }
                msg.mediaObject = new WXImageObject(bigImageBitmap);
                // The full bitmap is recycled once the thumbnail exists (unless it is the
                // thumbnail), though the image object was built from it just before.
                Bitmap smallImageBitmap = Bitmap.createScaledBitmap(bigImageBitmap, thumbSize, thumbSize, true);
                if (smallImageBitmap != bigImageBitmap) {
                    bigImageBitmap.recycle();
                }
                msg.thumbData = bmpToByteArray(smallImageBitmap, true);
                int thumbLen = msg.thumbData.length;
                break;
            }
            default: {
                // The path returned by PbScreenUtils.screenshot is decoded, and a failed decode
                // returns without sending.
                Bitmap imageBitmap = BitmapFactory.decodeFile(PbScreenUtils.screenshot());
                if (imageBitmap == null) {
                    return;
                }
                msg.mediaObject = new WXImageObject(imageBitmap);
                Bitmap thumbBitmap = Bitmap.createScaledBitmap(imageBitmap, thumbSize, thumbSize, true);
                if (thumbBitmap != imageBitmap) {
                    imageBitmap.recycle();
                }
                msg.thumbData = bmpToByteArray(thumbBitmap, true);
                int thumbLen = msg.thumbData.length;
                break;
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is the transaction id that tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // A false result means the request was not handed to WeChat; the user sees a message, but
        // the callback has already received 1 and is not told.
        if (!wxApi.sendReq(req)) {
            Toast.makeText(dataBean.activity, "\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_SHORT).show();
        }
    }
}
