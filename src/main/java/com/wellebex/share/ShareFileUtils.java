/*
 * Gives a content Uri for a file through the app's FileProvider, whose authority must be declared
 * as the package name plus ".fileprovider".
 */
package com.wellebex.share;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareFileUtils {

    /**
     * 分享给其他应用的文件地址：经本应用的FileProvider(authority为包名.fileprovider)授权的content地址
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
