/*
 * Handles files in a PbMobileSend folder under external storage: it downloads a URL into the
 * folder, checks whether a named file exists, deletes one, or offers one to other apps through a
 * share chooser. Each public entry first returns without replying on a null activity or handler or
 * an empty name. It then asks for storage permission and does its work in the granted callback.
 * Results, including a denied permission, go back as a Bundle through Utils.sendMsg with what
 * 1000, a functionNO per operation, and errorCode "0" for success or "-100001" for failure. Every
 * file name is resolved through resolveInSendDir, which rejects paths outside the folder.
 */
package com.galrero.pbmobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.uimanager.data.ocrsdk.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public class PbFileSendManager {
    /**
     * Folder name appended to the external storage root; every operation builds the same path from
     * it.
     */
    public static final String  PB_FILE_SEND_DIR = "PbMobileSend";
    //获取本地APP文件夹
    public static void ensureDirectory(String dirPath) {
        // Delegates to createDirectory, which creates only the last path segment and does not
        // check whether mkdir succeeded.
        createDirectory(dirPath);
    }

    /**
     * Invalid arguments return without any reply. On a permission grant the folder is created
     * before download2 starts the request, so the write in onSuccess has a directory to land in. A
     * denied permission replies with functionNO 308002 and the failure code.
     */
    public static void downLoadFile(final Activity activity, Handler handler, final String fileName, final String urlString) {
        if (activity == null || handler == null) return;
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(urlString)) {
            return;
        }
        requestStoragePermission(activity, new PermissionApplyHelper.AfterPermission() {
            @Override
            public void onGranted() {
                String path = Environment.getExternalStorageDirectory() + File.separator + PB_FILE_SEND_DIR;
                ensureDirectory(path);
                download2(activity, handler, fileName, urlString);
            }

            @Override
            public void onNoGranted() {
                Bundle bundle = new Bundle();
                bundle.putInt("functionNO", 308002);
                bundle.putString("errorCode", "-100001");
                Utils.sendMsg(handler, 1000, bundle);
            }
        });

    }

    /**
     * Passes straight to requestDownload without the argument, permission and folder steps done in
     * downLoadFile. If the folder is missing, the write in onSuccess throws and replies with the
     * failure code.
     */
    public static void download2(Activity activity, Handler handler, String fileName, String urlString) {
        requestDownload(activity, handler, fileName, urlString);
    }

    /**
     * Starts an asynchronous binary download. The anonymous handler keeps an extension field:
     * sendResponseMessage overwrites it from the response Content-Type before passing the body on.
     * onSuccess then uses it to tell a JSON error reply from file content, and each of its
     * outcomes replies with functionNO 308002.
     */
    private static void requestDownload(final Activity activity, final Handler handler, final String fileName, String urlString) {
        PbAuthAsynHttpClient cloudHttpClient = new PbAuthAsynHttpClient();
        cloudHttpClient.download(urlString, new PbBinaryHttpResponseHandler() {
            // Default kept only when sendResponseMessage derives no type from the Content-Type
            // header.
            private String extension = ".pdf";

            @Override
            public void onSuccess(byte[] fileData) {// fileData为文件的二进制数据
                if (!TextUtils.isEmpty(extension)) {
                    // A JSON body is treated as a server reply rather than a file. A negative
                    // errcode stops here with the failure code, and a parse error, a missing
                    // errcode or a cast error does the same. A JSON reply whose errcode is zero or
                    // more falls through and is saved like any file.
                    if (extension.endsWith(".json")) {
                        // 业务错误
                        try {
                            String resultInfo = new String(fileData);
                            if (!TextUtils.isEmpty(resultInfo)) {
                                net.minidev.json.JSONObject jsret = (net.minidev.json.JSONObject) JSONValue.parse(resultInfo);
                                int error = (Integer) jsret.get("errcode");
                                String errormsg = jsret.getAsString("errmsg");
                                if (error < 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("functionNO", 308002);
                                    bundle.putString("errorCode", "-100001");
                                    Utils.sendMsg(handler, 1000, bundle);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("functionNO", 308002);
                            bundle.putString("errorCode", "-100001");
                            Utils.sendMsg(handler, 1000, bundle);
                            return;
                        }
                    }
                }
                // The name is resolved against the folder again here, so one that escapes the
                // folder is rejected before anything is written.
                String folderPath = Environment.getExternalStorageDirectory() + File.separator + PB_FILE_SEND_DIR;
                File file = resolveInSendDir(folderPath, fileName);
                if (file == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("functionNO", 308002);
                    bundle.putString("errorCode", "-100001");
                    Utils.sendMsg(handler, 1000, bundle);
                    return;
                }
                FileOutputStream fileOuputStream = null;
                try {
                    fileOuputStream = new FileOutputStream(file);
                    // An empty or null body still creates or truncates the file and reports
                    // errorCode 0.
                    if (fileData != null && fileData.length > 0) {
                        fileOuputStream.write(fileData);
                        fileOuputStream.flush();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("functionNO", 308002);
                    bundle.putString("errorCode", "0");
                    Utils.sendMsg(handler, 1000, bundle);
                } catch (IOException e) {
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putInt("functionNO", 308002);
                    bundle.putString("errorCode", "-100001");
                    Utils.sendMsg(handler, 1000, bundle);
                } finally {
                    // Closed in finally so the stream is released whether the write succeeded or
                    // threw.
                    if (fileOuputStream != null) {
                        try {
                            fileOuputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Replies with the failure code; the error itself is not included in the reply.
                Bundle bundle = new Bundle();
                bundle.putInt("functionNO", 308002);
                bundle.putString("errorCode", "-100001");
                Utils.sendMsg(handler, 1000, bundle);
                String message = "onFailure: " + error.getMessage();
            }

            @Override
            public void sendResponseMessage(HttpResponse response) {
                // Overrides the library's response dispatch. Exactly one Content-Type header is
                // required, the body is buffered and read fully, and the extension is taken from
                // the media subtype. For example, "application/json; charset=utf-8" is cut at ';'
                // to "application/json", split at '/', and gives ".json". Only then is the status
                // checked: 300 and above is reported as a failure that carries the body.
                StatusLine status = response.getStatusLine();
                byte[] responseBody = null;
                if (response.getHeaders("Content-Type").length != 1) {
                    //If we don't receive a proper Content-Type Header from the server, throw exception
                    sendFailureMessage(new HttpResponseException(status.getStatusCode(), "None, or more than one, Content-Type Header found!"), responseBody);
                    return;
                }
                try {
                    HttpEntity entity = null;
                    HttpEntity temp = response.getEntity();
                    if (temp != null) {
                        entity = new BufferedHttpEntity(temp);
                    }
                    responseBody = EntityUtils.toByteArray(entity);
                    String contentType = entity.getContentType().getValue();
                    if (!TextUtils.isEmpty(contentType)) {
                        String[] types = contentType.split(";")[0].trim().split("/");
                        extension = "." + types[types.length - 1];
                    }
                } catch (IOException e) {
                    sendFailureMessage(e, (byte[]) null);
                    return;
                }

                if (status.getStatusCode() >= 300) {
                    sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
                } else {
                    sendSuccessMessage(status.getStatusCode(), responseBody);
                }
            }
        });
    }

    /**
     * Replies with functionNO 308001 and errorCode 0 only when the resolved entry exists. A name
     * resolving outside the folder gives the failure code, as does a missing entry. Only existence
     * is checked, so a directory with that name also counts.
     */
    public static void isFileExist(final Activity activity, final Handler handler, final String fileName) {
        if (activity == null || handler == null) return;
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        requestStoragePermission(activity, new PermissionApplyHelper.AfterPermission() {
            @Override
            public void onGranted() {
                String folderPath = Environment.getExternalStorageDirectory() + File.separator + PB_FILE_SEND_DIR;
                File file = resolveInSendDir(folderPath, fileName);
                Bundle bundle = new Bundle();
                bundle.putInt("functionNO", 308001);
                if (file != null && file.exists()) {
                    bundle.putString("errorCode", "0");
                } else {
                    bundle.putString("errorCode", "-100001");
                }
                Utils.sendMsg(handler, 1000, bundle);
            }

            @Override
            public void onNoGranted() {
                Bundle bundle = new Bundle();
                bundle.putInt("functionNO", 308001);
                bundle.putString("errorCode", "-100001");
                Utils.sendMsg(handler, 1000, bundle);
            }
        });
    }

    /**
     * Replies with functionNO 308004. The failure code is sent only when the name resolves outside
     * the folder, an exception occurs, or delete returns false on an existing regular file. A
     * missing file, or a directory with that name, reports 0 and nothing is deleted.
     */
    public static void deleteFile(final Activity activity, final Handler handler, final String fileName) {
        if (activity == null || handler == null) return;
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        requestStoragePermission(activity, new PermissionApplyHelper.AfterPermission() {
            @Override
            public void onGranted() {
                String folderPath = Environment.getExternalStorageDirectory() + File.separator + PB_FILE_SEND_DIR;
                Bundle bundle = new Bundle();
                bundle.putInt("functionNO", 308004);
                try {
                    File file = resolveInSendDir(folderPath, fileName);
                    if (file == null) {
                        bundle.putString("errorCode", "-100001");
                    } else {
                        if (file.exists() && file.isFile() && !file.delete()) {
                            bundle.putString("errorCode", "-100001");
                        } else {
                            bundle.putString("errorCode", "0");
                        }
                    }
                } catch (Exception e) {
                    bundle.putString("errorCode", "-100001");
                }
                Utils.sendMsg(handler, 1000, bundle);
            }

            @Override
            public void onNoGranted() {
                Bundle bundle = new Bundle();
                bundle.putInt("functionNO", 308004);
                bundle.putString("errorCode", "-100001");
                Utils.sendMsg(handler, 1000, bundle);
            }
        });
    }

    /**
     * Requests both read and write external storage through PermissionApplyHelper, passing a
     * prompt that asks the user to enable the storage permission in settings; the given callback
     * receives the outcome.
     */
    private static void requestStoragePermission(Activity activity, PermissionApplyHelper.AfterPermission callback) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionApplyHelper.applyPermission(activity, permissions, "为保证功能的正常使用，请在设置-应用--权限中确保已经开启[存储]权限。", callback);
    }

    /**
     * Both paths are canonicalized, which resolves '..' and symbolic links, and the file is
     * returned only when its path starts with the folder path plus a separator. With folder
     * /x/PbMobileSend, "a.pdf" gives /x/PbMobileSend/a.pdf and is returned, while "../a.pdf" gives
     * /x/a.pdf and yields null. A name resolving to the folder itself, or an IOException during
     * canonicalization, also yields null.
     */
    private static File resolveInSendDir(String folderPath, String fileName) {
        try {
            File base = new File(folderPath).getCanonicalFile();
            File file = new File(base, fileName).getCanonicalFile();
            if (file.getPath().startsWith(base.getPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * mkdir creates only the final segment, so the external storage root must already exist; its
     * boolean result is not checked.
     */
    private static void createDirectory(String folderPath) {
        File fileFolder = new File(folderPath);
        if (!fileFolder.exists()) { //如果文件夹不存在，则创建新的的文件夹
            fileFolder.mkdir();
        }
    }

    /**
     * Replies with functionNO 308003. errorCode 0 means the share chooser was started, not that
     * the file reached another app. The Uri is built with the activity on top of PbActivityStack,
     * while the chooser is started from the passed activity.
     */
    public static void sendFile(final Activity activity, final Handler handler, final String fileName) {
        if (activity == null || handler == null) return;

        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        requestStoragePermission(activity, new PermissionApplyHelper.AfterPermission() {
            @Override
            public void onGranted() {
                String folderPath = Environment.getExternalStorageDirectory() + File.separator + PB_FILE_SEND_DIR;
                ensureDirectory(folderPath);
                Bundle bundle = new Bundle();
                bundle.putInt("functionNO", 308003);
                File file = resolveInSendDir(folderPath, fileName);
                if (file != null && file.exists()) {
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        Uri uri = PbActivityUtils.getUriFromFile(PbActivityStack.getInstance().currentActivity(), file);
                        if (fileName.endsWith(".pdf")) {
                            shareIntent.setType("application/pdf");
                        } else {
                            shareIntent.setType("*/*");
                        }
                        // Lets the app picked in the chooser read the Uri passed in EXTRA_STREAM.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        activity.startActivity(Intent.createChooser(shareIntent, "发送文件"));
                        bundle.putString("errorCode", "0");
                    } catch (Throwable e) {
                        e.printStackTrace();
                        bundle.putString("errorCode", "-100001");
                    }

                } else {
                    bundle.putString("errorCode", "-100001");
                }
                Utils.sendMsg(handler, 1000, bundle);
            }

            @Override
            public void onNoGranted() {
                Bundle bundle = new Bundle();
                bundle.putInt("functionNO", 308003);
                bundle.putString("errorCode", "-100001");
                Utils.sendMsg(handler, 1000, bundle);
            }
        });
    }

}
