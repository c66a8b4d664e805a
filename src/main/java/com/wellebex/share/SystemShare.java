/*
 * Opens the system chooser to send one file Uri to another app. The Builder collects the activity,
 * Uri and title, and shareBySystem starts the chooser.
 */
package com.wellebex.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 系统分享面板分享文件
 */
public class SystemShare {
    private final Activity mActivity;
    private final Uri mFileUri;
    private final String mTitle;

    private SystemShare(Builder builder) {
        mActivity = builder.activity;
        mFileUri = builder.fileUri;
        mTitle = builder.title;
    }

    public void shareBySystem() {
        // A missing activity or Uri makes the share a silent no-op.
        if (mActivity == null || mFileUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, mFileUri);
        // Lets the chosen app read the content Uri; without it, that app cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(Intent.createChooser(intent, mTitle));
    }

    public static class Builder {
        private final Activity activity;
        private Uri fileUri;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setShareFileUri(Uri uri) {
            this.fileUri = uri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SystemShare build() {
            return new SystemShare(this);
        }
    }
}
