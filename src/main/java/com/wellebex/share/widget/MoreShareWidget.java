/*
 * Share target that hands content to the Android system share sheet. share() branches on the type
 * set by setParams. The "file" type shares a local file through SystemShare from the current
 * activity. The "image" type writes the bitmap to a fixed PNG on external storage and sends it
 * with an ACTION_SEND intent, and any other type sends plain text. In the non-file branches, the
 * title, description and URL are joined into the intent's text.
 */
package com.wellebex.share.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.share.ShareFileUtils;
import com.wellebex.share.SystemShare;
import com.wellebex.share.utils.BitmapUtils;
import com.wellebex.share.utils.MessageUtils;

import java.io.File;

import org.json.JSONObject;

public class MoreShareWidget extends AbstractShareWidget implements IShareWidget {

    private static final String TAG = "MoreShareWidget";

    /**
     * Every image share writes to this one path, so each share overwrites the previous image.
     */
    private static final String MORE_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shot_more_share.png";

    private SystemShare mSystemShare;

    public MoreShareWidget(String name) {
        mWidgetName = name;
    }

    public MoreShareWidget(String name, int icon) {
        mWidgetName = name;
        mWidgetIcon = icon;
    }

    @Override
    public void init(Context context, JSONObject content) {

    }

    @Override
    public void share() {
         if ("file".equals(mType)){
             //打开系统分享功能
             if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith("http")){
                 if (HybridCore.getInstance() != null) {
                     MessageUtils.showToast(HybridCore.getInstance().getContext(),"\u6253\u5f00\u7cfb\u7edf\u5206\u4eab\u6709\u8bef\uff0c\u539f\u56e0:\u6682\u4e0d\u652f\u6301\u8fdc\u7a0b\u5730\u5740\u7684\u6587\u4ef6");
                 }
                 return;
             }

             File file = new File(mUrl);
             mSystemShare = new SystemShare.Builder(HybridCore.getInstance().getCurrentActivity()).setShareFileUri(ShareFileUtils.getFileUri(HybridCore.getInstance().getCurrentActivity(), file)).setTitle("\u5206\u4eab\u5230").build();
             mSystemShare.shareBySystem();
         }
         else {
             Intent shareIntent = new Intent();
             shareIntent.setAction(Intent.ACTION_SEND);
             if ("image".equals(mType)){
                 BitmapUtils.saveBitmapToFile(mBitmap, MORE_IMAGE_PATH);
                 shareIntent.setType("image/*");
                 // The saved file is attached through a URI from ShareFileUtils, and the
                 // read-grant flag lets the receiving app open it.
                 shareIntent.putExtra(Intent.EXTRA_STREAM, ShareFileUtils.getFileUri(mContext, new File(MORE_IMAGE_PATH)));
                 shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
             }
             else {
                 shareIntent.setType("text/plain");
             }
             // Empty parts become blank lines; for example, title "A", no description and URL "u"
             // give "A\n\nu". The text extra is left out only when all three are empty.
             if (!TextUtils.isEmpty(mTitle) || !TextUtils.isEmpty(mDesc) || !TextUtils.isEmpty(mUrl)){
                 shareIntent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(mTitle) ? "" : mTitle) + "\n" + (TextUtils.isEmpty(mDesc) ? "" : mDesc) + "\n" + (TextUtils.isEmpty(mUrl) ? "" : mUrl));
             }
             mContext.startActivity(shareIntent);
         }

    }

    @Override
    public void setShareCallBack(IShareCallBack callBack) {

    }
}
