/*
 * Java side of a native HTTP file transfer manager, reached through a lazily created singleton.
 * Start, stop, transfer and removal calls go straight to native methods. Callbacks are held by the
 * HttpFileMgrCallback registry through registerCallback and unregisterCallback. A deprecated
 * setter on top of these keeps exactly one callback in mCallback. getAllTransferInfos hands the
 * native side a fresh list to fill.
 */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.FileTransInfo;
import com.qualerex.cloudroomvideosdk.model.HTTP_TRANSFER_STATE;
import com.qualerex.cloudroomvideosdk.model.HttpReqInfo;

import java.util.ArrayList;

public final class QualerexHttpFileMgr {
    /**
     * Besides the name, this string is the lock object for getInstance.
     */
    private static String TAG = "QualerexHttpFileMgr";

    public interface QualerexHttpFileMgrCallback {
        void fileProgress(String downloadId, int progress, int status);

        void fileFinished(String downloadId, int res);

        void fileStateChanged(String downloadId, HTTP_TRANSFER_STATE state);
    }

    private static QualerexHttpFileMgr mInstance = null;

    private QualerexHttpFileMgr() {
    }

    public static QualerexHttpFileMgr getInstance() {
        // The check and the creation run under one lock, so two first callers cannot each build an
        // instance.
        synchronized (TAG) {
            if (null == mInstance) {
                mInstance = new QualerexHttpFileMgr();
            }
        }
        return mInstance;
    }

    /**
     * 启动http文件管理器
     */
    public native void startMgr();

    /**
     * 停止http文件管理器
     */
    public native void stopMgr();

    public native void setCallback(QualerexHttpFileMgrCallback callback);
    private QualerexHttpFileMgrCallback mCallback = null;
    /**
     * 设置http文件回调
     * @param callback http文件回调对象
     * @deprecated
     *   重复调用该方法，只有最后一次设置的callback有效。推荐使用{@link #registerCallback(QualerexHttpFileMgrCallback)}方法
     */
    @Deprecated
    public void setHttpFileMgrCallback(QualerexHttpFileMgrCallback callback) {
        // Swaps the one remembered callback: the old one is unregistered, the new one is
        // registered if not null, and passing null only removes the old one. Callbacks added
        // through registerCallback are left alone.
        if (null != mCallback ) {
            unregisterCallback(mCallback);
        }
        if (null != callback) {
            registerCallback(callback);
        }
        mCallback = callback;
    }

    /**
     * 注册http文件回调
     * @see #unregisterCallback(QualerexHttpFileMgrCallback)
     * @param callback http文件回调对象
     */
    public void registerCallback(QualerexHttpFileMgrCallback callback) {
        HttpFileMgrCallback.getInstance().registerCallback(callback);
    }

    /**
     * 注销http文件回调
     * @see #registerCallback(QualerexHttpFileMgrCallback)
     * @param callback http文件回调对象
     */
    public void unregisterCallback(QualerexHttpFileMgrCallback callback) {
        HttpFileMgrCallback.getInstance().unregisterCallback(callback);
    }

    /**
     * 请求传输文件
     * @param reqInfo 文件传输请求信息
     */
    public native void startTransferFile(HttpReqInfo reqInfo);

    /**
     * 取消Http文件传输
     * @param downloadId 下载文件Id
     */
    public native void cancelFileTransfer(String downloadId);

    /**
     * 删除http传输文件信息
     * @param downloadId 下载文件Id
     */
    public native void rmTransferInfo(String downloadId, int deleteMediaFile);
    private native void getAllTransferInfos(ArrayList<FileTransInfo> transInfoList);

    /**
     * Allocates a new list on each call, so the caller owns it and earlier results are not
     * changed.
     */
    public ArrayList<FileTransInfo> getAllTransferInfos() {
        ArrayList<FileTransInfo> transInfoList = new ArrayList<FileTransInfo>();
        getAllTransferInfos(transInfoList);
        return transInfoList;
    }
}
