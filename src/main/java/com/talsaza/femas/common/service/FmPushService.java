package com.talsaza.femas.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talsaza.femas.common.LoginPushSocket;

/**
 * Bound service that exposes a Messenger for IPC and owns one LoginPushSocket for its whole
 * lifetime.
 */
public class FmPushService extends Service {
	private final static String TAG = FmPushService.class.getSimpleName();

	public static String getTag() {
		return TAG;
	}

	public class LocalBinder extends Binder {
		public FmPushService getService() {
			return FmPushService.this;
		}
	}

	private final LocalBinder binder = new LocalBinder();
	private final LoginPushSocket pushClient = new LoginPushSocket();
	private Context appContext;

	/**
	 * Runs on the main looper, so every client message is handled on the UI thread in arrival
	 * order.
	 */
	public static class IncomingHandler extends Handler {

		private IncomingHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			switch (msg.what) {
				// Request code 1001 is answered with code 1000; any other code is ignored with no
				// reply.
				case 1001:
					getTag();

					// 获取Message中的data
					Bundle data = msg.getData();
					String log = "handleMessage: " + data.get("msg");

					// 获取客户端传入的replyTo
					Messenger msgFromClient = msg.replyTo;

					// 给客户端返回Message
					Message msgToClient = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putString("msg", "你好客户端，我是Service");
					msgToClient.setData(bundle);
					msgToClient.what = 1000;

					try {
						msgFromClient.send(msgToClient);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * One Messenger per service instance, so every bound client gets the same binder.
	 */
	private final Messenger messenger = new Messenger(new IncomingHandler(Looper.getMainLooper()));

	/**
	 * Called from both onBind and onStartCommand, so a service that is bound and also started
	 * calls start twice.
	 */
	private void connect() {
		pushClient.start("wss://203.0.113.10:8075/wukong-push", appContext);
	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		String log = "onBind: " + intent;
		// The socket is opened before the binder is returned, so the first bind starts the push
		// connection.
		connect();
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	@Override
	public void onDestroy() {
		pushClient.close();
		super.onDestroy();
	}

	/**
	 * @param intent  由`Start Service`传入的intent
	 * @param flags   The additional data that was supplied with this * request (see constants like {@link #START_FLAG_REDELIVERY} * and {@link #START_FLAG_RETRY})
	 * @param startId A unique integer representing this specific request to * start.  Use with {@link #stopSelfResult(int)}.
	 * @return 控制对Service的操作
	 * @see android.app.Service#START_NOT_STICKY
	 * @see android.app.Service#START_STICKY
	 * @see android.app.Service#START_REDELIVER_INTENT
	 * @see android.app.Service#START_STICKY_COMPATIBILITY
	 * @see #START_CONTINUATION_MASK
	 * @see #START_TASK_REMOVED_COMPLETE
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String log = "onStartCommand: " + intent + " / " + flags + " / "+ startId;
		connect();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		String log = "onUnbind: " + intent;
		// The socket is closed here and again in onDestroy, so a service that was started but
		// never bound still closes it.
		pushClient.close();
		return super.onUnbind(intent);
	}
}
