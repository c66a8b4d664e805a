/*
 * Share target that copies text to the system clipboard. share() copies the URL, or the title when
 * the URL is empty, and shows a toast once the copy is made. setParams must run before share(),
 * because both the text and the toast's context come from the fields it sets.
 */
package com.wellebex.share.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellebex.gmubase.R;
import com.wellebex.share.utils.MessageUtils;

import org.json.JSONObject;

public class CopyShareWidget extends AbstractShareWidget implements IShareWidget {

    private static final String TAG = "CopyShareWidget";

    public CopyShareWidget(String name){
        mWidgetName = name;
    }

    public CopyShareWidget(String name,int icon){
        mWidgetName = name;
        mWidgetIcon = icon;
    }

    /**
     * Below API level 11 this uses the legacy text clipboard, since the android.content clipboard
     * does not exist there, and from API 11 on it uses ClipData. If the clipboard service is null,
     * nothing is copied and no toast appears.
     */
    private void copyToDataClipboard(Context context, String data) {
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                cmb.setText(data);
                MessageUtils.showToast(mContext,mContext.getString(R.string.hlgb_copied));
            }
        } else {
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                ClipData clip = ClipData.newPlainText("copy", data);
                cmb.setPrimaryClip(clip);
                MessageUtils.showToast(mContext,mContext.getString(R.string.hlgb_copied));
            }
        }
    }

    @Override
    public void init(Context context, JSONObject content) {

    }

    @Override
    public void share() {
        // When both the URL and the title are empty, nothing is copied and no toast is shown.
        if (!TextUtils.isEmpty(mUrl)) {
            copyToDataClipboard(mContext, mUrl);
        } else if (!TextUtils.isEmpty(mTitle)) {
            copyToDataClipboard(mContext, mTitle);
        }
    }

    @Override
    public void setShareCallBack(IShareCallBack callBack) {

    }

}
