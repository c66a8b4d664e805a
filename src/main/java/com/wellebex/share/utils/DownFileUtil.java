/*
 * Downloads a URL to a local path in an AsyncTask, and separately works out a download's file name
 * from the server's response. downloadFileFromServer reports every outcome the same way, with a
 * Message whose obj is savepath: when the file already exists, after a download, after an empty or
 * failed download, and when the permission request fails. A receiver therefore has to check
 * whether the file exists to learn the result. getReallyFileName does blocking network I/O, so it
 * cannot run on the main thread.
 */
package com.wellebex.share.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.URLWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Objects;

public class DownFileUtil {

    /**
     * 根据url，下载文件并保存到savepath
     */
    public static void downloadFileFromServer(final String url, final String savepath,  final Handler handler) {
        // An existing file at savepath counts as already downloaded: the message is sent at once
        // on the caller's thread and no request is made, so an older file is never refreshed.
        File file = new File(savepath);
        if (file.exists()) {
            if (handler != null) {
                Message msg = Message.obtain();
                msg.obj = savepath;
                handler.sendMessage(msg);
            }
            return;
        }

        // execute() passes no params, and results reach the caller only through the handler, never
        // through onPostExecute.
        AsyncTask<Objects[], Integer, Void> task = new AsyncTask<Objects[], Integer, Void>() {

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
            }

            @Override
            public Void doInBackground(Objects[]... params) {
                // Runs on the task's background thread; the current activity is used for the
                // permission check and request.
                Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
                // currentapiVersion is reused: on API 23 and above it holds the
                // WRITE_EXTERNAL_STORAGE check result, and below that it is 0, which equals
                // PERMISSION_GRANTED because runtime permissions start at API 23.
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (currentapiVersion > 22) {
                    currentapiVersion = activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }else {
                    currentapiVersion = 0;
                }
                URLWrapper wrapper = new URLWrapper(url);
                // The connection object is created before the permission branch, and both paths
                // read from it through getInputStream.
                final HttpURLConnection conn = wrapper.openConnection(null, 5000, null, null, null, true, null, null, null);
                // Without the permission, the download waits for the PermissionsHelper callback;
                // onFailed sends the same savepath message without writing a file.
                if (currentapiVersion != PackageManager.PERMISSION_GRANTED) {
                    PermissionsHelper.checkPermission(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallBack() {
                        @Override
                        public void onFailed(Bundle bundle) {
                            if (handler != null) {
                                Message msg = Message.obtain();
                                msg.obj = savepath;
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onSucessed(Bundle bundle) {
                            InputStream is = null;
                            OutputStream out = null;
                            try {
                                is = conn.getInputStream();
                                // The folder is everything before the last '/'. A path without '/'
                                // makes substring throw, which is caught and reported like a
                                // failed download. mkdirs also creates missing parent folders.
                                String filePath = savepath.substring(0,savepath.lastIndexOf('/'));
                                File folder = new File(filePath);
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }

                                File file = new File(savepath);
                                out = new FileOutputStream(file);
                                BufferedInputStream bis = new BufferedInputStream((is));
                                // Copies in 64 KB chunks; total counts the bytes written so that
                                // an empty body can be detected.
                                byte[] bys = new byte[64 * 1024];
                                int cur = 0;
                                int total = 0;
                                while ((cur = bis.read(bys)) != -1) {
                                    out.write(bys, 0, cur);
                                    total += cur;
                                }
                                out.close();
                                bis.close();
                                is.close();
                                // Both branches send the same message; an empty body file is
                                // deleted first.
                                if (total != 0) {
                                    if (handler != null) {
                                        Message msg = Message.obtain();
                                        msg.obj = savepath;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    file.delete();
                                    if (handler != null) {
                                        Message msg = Message.obtain();
                                        msg.obj = savepath;
                                        handler.sendMessage(msg);
                                    }
                                }
                            } catch (Exception e) {
                                // On any failure, both streams are closed quietly and the partial
                                // file is deleted before the message is sent.
                                GmuUtils.closeQuietly(out);
                                GmuUtils.closeQuietly(is);
                                new File(savepath).delete();
                                if (handler != null) {
                                    Message msg = Message.obtain();
                                    msg.obj = savepath;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    });
                } else {
                    // When the permission is already granted, the same copy runs directly on the
                    // background thread.
                    InputStream is = null;
                    OutputStream out = null;
                    try {
                        is = conn.getInputStream();
                        String filePath = savepath.substring(0,savepath.lastIndexOf('/'));
                        File folder = new File(filePath);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        File file = new File(savepath);
                        out = new FileOutputStream(file);
                        BufferedInputStream bis = new BufferedInputStream((is));
                        byte[] bys = new byte[64 * 1024];
                        int cur = 0;
                        int total = 0;
                        while ((cur = bis.read(bys)) != -1) {
                            out.write(bys, 0, cur);
                            total += cur;
                        }
                        out.close();
                        bis.close();
                        is.close();
                        if (total != 0) {
                            if (handler != null) {
                                Message msg = Message.obtain();
                                msg.obj = savepath;
                                handler.sendMessage(msg);
                            }
                            return null;
                        } else {
                            // 下载文件为空
                            file.delete();
                            if (handler != null) {
                                Message msg = Message.obtain();
                                msg.obj = savepath;
                                handler.sendMessage(msg);
                            }
                            return null;
                        }

                    } catch (Exception e) {
                        GmuUtils.closeQuietly(out);
                        GmuUtils.closeQuietly(is);
                        new File(savepath).delete();
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.obj = savepath;
                            handler.sendMessage(msg);
                        }
                        // 下载文件失败
                        return null;
                    }
                }
                return null;
            }
        };
        task.execute();
    }
    /**
     * 获取网络文件的名称
     *
     * @param contentPath 下载连接
     */
    public static String getReallyFileName(String contentPath) {
        // Null or empty input returns null; otherwise the result is the name with its extension,
        // or whatever name had been set when an exception was thrown, which is "" if none had.
        if (contentPath != null && contentPath.length() >= 1) {
            HttpURLConnection conn = null;
            String webURl = contentPath;
            String realName = null;
            String fileName = "";
            try {
                URL url = new URL(webURl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // HttpURLConnection follows same-protocol redirects by default, so getURL()
                // afterwards returns the final address used for the path fallback.
                int responseCode = conn.getResponseCode();
                //推荐优先使用 conn.getURL() 返回值可以针对301 302重定向
                //301 永久重定向 302 临时重定向
                //如果地址是重定向 那么下面的path解析出来的文件名称就会有问题
                url = conn.getURL();
                String cd = conn.getHeaderField("Content-Disposition");
                if (!TextUtils.isEmpty(cd)) {
                    // The whole header is URL-decoded before it is split, then each ';' part
                    // containing "filename" is parsed; when several parts match, the last one
                    // wins.
                    cd = URLDecoder.decode(cd, "UTF-8");
                    realName = cd;
                    //URL解码服务器返回的 Disposition 使用分号隔开的
                    String[] kv = cd.split(";");
                    for (String item : kv) {
                        if (item.contains("filename")) {
                            //如果是*=且CharSet 是UTF-8 就需要匹配
                            if (item.contains("*=")) {
                                // For the form filename*=UTF-8''a.pdf, splitting on ' gives
                                // ["filename*=UTF-8", "", "a.pdf"], so index 2 is the name; a part
                                // with fewer quotes throws and ends in the catch.
                                kv = item.split("'");
                                realName = kv[2];
                            } else {
                                //文件名称有引号的需要去除引号
                                realName = item.substring(item.lastIndexOf("=") + 1);
                                // The plain form takes the text after the last '=', e.g.
                                // filename="a b.pdf" gives "a b.pdf" with quotes, which this step
                                // strips to a b.pdf.
                                if (realName.startsWith("\"")) {
                                    realName = realName.substring(realName.indexOf('\"') + 1, realName.lastIndexOf('\"'));
                                }
                            }
                        }
                    }

                    //带后缀的名称作为结果，realName 去掉后缀
                    if (realName.contains(".")) {
                        // fileName keeps the extension and is the value returned, while realName
                        // drops it; e.g. report.pdf gives fileName report.pdf and realName report.
                        fileName = realName;
                        realName = realName.substring(0, realName.lastIndexOf("."));
                    } else {
                        fileName = realName;
                    }
                }

                //如果服务器没有文件名称返回或者名称有误，就从URI中截取
                if (TextUtils.isEmpty(realName) || realName.length() < 1) {
                    // With no usable name in the header, the path of the final, redirected URL is
                    // used, e.g. /files/doc.zip, which the step below cuts to doc.zip.
                    realName = url.getPath();
                    fileName = realName;
                }

                Uri uri = Uri.parse(contentPath);
                // realName can still be empty when the final URL has no path; then the last
                // segment of the original, unredirected contentPath is used.
                if (TextUtils.isEmpty(realName)) {
                    fileName = uri.getPath().toString().substring(uri.getPath().toString().lastIndexOf("/") + 1, uri.getPath().toString().length());
                } else {
                    // Keeps only the text after the last '/', which also drops any folder part in
                    // a name taken from the header.
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
                    realName = realName.substring(realName.lastIndexOf("/")+1, realName.length());
                }
                return fileName;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is released both when a name is returned and when an exception
                // was caught.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return fileName;
        }
        return null;
    }
}
