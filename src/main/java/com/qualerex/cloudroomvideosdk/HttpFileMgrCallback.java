/*
 * Relays HTTP file transfer events (state changes, progress and completion) from the native file
 * manager to any number of registered listeners. Each event and each register or unregister
 * request is posted as a Runnable to one Handler. So the listener list is only read and changed on
 * that handler's thread, in the order the posts were made. One shared instance comes from
 * getInstance, and SDK init hands it to the file manager as its callback.
 */
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;

import com.qualerex.cloudroomvideosdk.model.HTTP_TRANSFER_STATE;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 文件管理回调，在主线程中回调
 */

public final class HttpFileMgrCallback implements QualerexHttpFileMgr.QualerexHttpFileMgrCallback{
    private static final String TAG = "HttpFileMgrCallback";
    private static HttpFileMgrCallback mInstance = null;

    /**
     * Creation runs under a lock so concurrent first calls build only one instance; the instance's
     * Handler binds to the looper of whichever thread makes that first call.
     */
    public static HttpFileMgrCallback getInstance(){
        synchronized (TAG) {
            if(mInstance == null){
                mInstance = new HttpFileMgrCallback();
            }
        }
        return mInstance;
    }

    private Handler mMainHandler = new Handler();
    private LinkedList<QualerexHttpFileMgr.QualerexHttpFileMgrCallback> mCallbacks = new LinkedList<QualerexHttpFileMgr.QualerexHttpFileMgrCallback>();

    private HttpFileMgrCallback() {
    }

    @Override
    public void fileStateChanged(final String file, final HTTP_TRANSFER_STATE state) {
        // Arguments are captured as finals and dispatch is deferred, so listeners run on the
        // handler thread rather than the calling thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<QualerexHttpFileMgr.QualerexHttpFileMgrCallback> iterator = mCallbacks.iterator();
                while (iterator.hasNext()) {
                    // A listener that throws is skipped silently so the remaining listeners still
                    // receive the event.
                    try {
                        iterator.next().fileStateChanged(file, state);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void fileProgress(final String file, final int finisedSize, final int totalSize) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<QualerexHttpFileMgr.QualerexHttpFileMgrCallback> iterator = mCallbacks.iterator();
                while (iterator.hasNext()) {
                    try {
                        iterator.next().fileProgress(file, finisedSize, totalSize);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void fileFinished(final String file, final int err) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<QualerexHttpFileMgr.QualerexHttpFileMgrCallback> iterator = mCallbacks.iterator();
                while (iterator.hasNext()) {
                    try {
                        iterator.next().fileFinished(file, err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 注册一个消息回调
     *
     * @param callback
     *            回调接收者
     */
    public void registerCallback(final QualerexHttpFileMgr.QualerexHttpFileMgrCallback callback) {
        // Registration goes through the same queue as events, so a registration requested before
        // an event is posted takes effect before that event is dispatched.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The contains check keeps a listener from being added twice, so it receives each
                // event once.
                if (!mCallbacks.contains(callback)) {
                    try {
                        mCallbacks.add(callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 注销一个消息回调
     *
     * @param callback
     *            回调接收者
     */
    public void unregisterCallback(final QualerexHttpFileMgr.QualerexHttpFileMgrCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removing a listener that is not in the list leaves the list unchanged.
                    mCallbacks.remove(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
