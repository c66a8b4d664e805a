/*
 * Shares a Weibo data bean through the Weibo share SDK. doShare creates the API on the context
 * copied from the bean at construction and registers it. When the Weibo app is missing, it hooks a
 * toast for a cancelled download. It then builds one WeiboMessage, chosen from shareUrl and type:
 * a web page with a thumbnail, plain text, or a screenshot image, and sends it.
 */
package com.galrero.pbmobile.sharemanager.sharedestination;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.galrero.pbmobile.sharemanager.PbScreenUtils;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareInterface;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;

/**
 * 微博
 */

public class PbWeiBoShare implements PbShareInterface<PbShareDataInterface.WeiboDataBean> {
    /**
     * Public fields let callers read the bean and the API after doShare; each doShare call
     * replaces weiboApi.
     */
    public PbShareDataInterface.WeiboDataBean dataBean;
    public IWeiboShareAPI weiboApi;
    private static final int thumbSize = 150;
    public Context context;

    public PbWeiBoShare(PbShareDataInterface.WeiboDataBean weiboDataBean) {
        this.dataBean = weiboDataBean;
        // Copied once, so the bean must already carry its context when this object is built.
        this.context = dataBean.context;
    }

    /**
     * PNG is lossless and ignores the quality value of 100, so these bytes are larger than the
     * quality-50 JPEG used for WeChat.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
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

    @Override
    public PbShareDataInterface.WeiboDataBean getDataBean() {
        return dataBean;
    }

    @Override
    public void doShare() {
        weiboApi = WeiboShareSDK.createWeiboAPI(context, dataBean.appid);
        // registerApp runs only when the environment check passes; the request is still built and
        // sent when the check fails.
        if (weiboApi.checkEnvironment(true)) {
            weiboApi.registerApp();
        }
        // A missing app does not stop the share; it only adds a listener that shows a toast if the
        // download prompt is cancelled.
        if (!weiboApi.isWeiboAppInstalled()) {
            weiboApi.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(context, "download WeiBo Please!", Toast.LENGTH_SHORT).show();
                }
            });
        }
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        WeiboMessage message = new WeiboMessage();
        // A non-empty shareUrl with type 0 gives a web page; otherwise type 1 gives text and any
        // other type a screenshot image. For example, type 0 with a null URL falls to the else
        // branch and, not being 1, sends a screenshot.
        if (dataBean.shareUrl != null && !dataBean.shareUrl.isEmpty() && dataBean.type == 0) {
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = dataBean.title;
            mediaObject.description = dataBean.content;
            // Needs at least one local image path; its decoded bitmap is scaled to a 150x150
            // thumbnail and then recycled unless it is itself the thumbnail.
            Bitmap webImageBitmap = BitmapFactory.decodeFile(dataBean.imageLocalPath.get(0));
            // A failed decode leaves the web page without a thumbnail rather than stopping the
            // share.
            if (webImageBitmap != null) {
                Bitmap thumbBitmap = Bitmap.createScaledBitmap(webImageBitmap, thumbSize, thumbSize, true);
                if (thumbBitmap != webImageBitmap) {
                    webImageBitmap.recycle();
                }
                mediaObject.setThumbImage(thumbBitmap);
            }
            mediaObject.actionUrl = dataBean.shareUrl;
            mediaObject.defaultText = dataBean.title;
            message.mediaObject = mediaObject;
        } else {
            if (dataBean.type == 1) {
                TextObject textObject = new TextObject();
                textObject.text = dataBean.content;
                message.mediaObject = textObject;
            } else {
                ImageObject imageObject = new ImageObject();
                // The screenshot path is decoded here, and this method does not recycle the
                // resulting bitmap.
                imageObject.setImageObject(BitmapFactory.decodeFile(PbScreenUtils.screenshot()));
                message.mediaObject = imageObject;
            }
        }
        request.message = message;
        // The result of sendRequest is not checked, so a failed send is followed by no message.
        weiboApi.sendRequest(request);
    }
}
