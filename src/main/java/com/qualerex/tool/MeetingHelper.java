/*
 * Bridges Android system events to a native meeting library as a singleton: init stores the
 * application context, the watch methods register broadcast receivers and a call-state listener,
 * and each receiver turns its event into a native call. Most receivers, and javaLog, drop events
 * until meetLibsLoad(true) marks the native side ready. Cloud-box mode selects the audio stream
 * that the volume methods read and write. Permission checks, listener setup and native message
 * handling are posted to mMainHandler. init must come first, since GetAppContext returns null
 * until then.
 */
package com.qualerex.tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qualerex.usbcamera.USBCameraMonitor;

import java.io.FileInputStream;
import java.util.Properties;

@SuppressLint("HandlerLeak")
public class MeetingHelper
{

	private static final String TAG = "MeetingHelper";
	/**
	 * Created lazily by getInstance under the TAG monitor.
	 */
	private static MeetingHelper mInstance = null;
	private Context mContext = null;
	private String mOemKey = null;
	private boolean mBInit = false;
	/**
	 * Stream used by every volume call here; voice call until setBCloudBox switches it.
	 */
	private int mAudioStreanType = AudioManager.STREAM_VOICE_CALL;
	private boolean mBCloudBox = false;
	/**
	 * Gate for native calls: most receivers and javaLog skip the native side while this is false.
	 */
	private boolean mMeetLibsLoad = false;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the singleton, so
	 * every post here runs on that thread; constructing it on a thread without a Looper throws.
	 */
	private Handler mMainHandler = new Handler();
	private String mBoxId = null;
	private UsbReceiver mUsbReceiver = null;
	private HDInfoChangeReceiver mHDInfoChangeReceiver = null;
	private ScreenReceiver mScreenReceiver = null;
	private NetChangeReceiver mNetChangeReceiver = null;
	private BluetoothHeadsetReceiver mBluetoothHeadsetReceiver = null;
	private HeadsetReceiver mHeadsetReceiver = null;
	private PhoneCallStateListener mPhoneCallStateListener = null;

	public static MeetingHelper getInstance()
	{
		// TAG is a string literal, which Java interns, so this lock is the same object that
		// setBCloudBox synchronizes on.
		synchronized(TAG)
		{
			if(mInstance == null)
			{
				mInstance = new MeetingHelper();
			}
		}
		return mInstance;
	}

	private MeetingHelper()
	{

	}

	private int GetCurrentProcessId()
	{
		return android.os.Process.myPid();
	}

	private void KillProcess(int id, int type)
	{
		android.os.Process.killProcess(id);
	}

	/**
	 * Both volume readers use the stream in mAudioStreanType, so their results change after
	 * setBCloudBox.
	 */
	private int getStreamMaxVolume()
	{
		AudioManager audioManager = (AudioManager) GetAppContext().getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume(mAudioStreanType);
	}

	private int getStreamVolume()
	{
		AudioManager audioManager = (AudioManager) GetAppContext().getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(mAudioStreanType);
	}

	@SuppressLint("NewApi")
	private boolean isBluetoothHeadsetConnect()
	{
		try
		{
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(mBluetoothAdapter == null)
			{
				return false;
			}
			// The adapter must be on and the headset profile connected; any exception gives false.
			boolean bOk = mBluetoothAdapter.isEnabled()
					&& (mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED);
			return bOk;
		}
		catch(Exception e)
		{

		}
		return false;
	}

	public enum LOG_LEVEL
	{
		DEBUG, INFO, WARN, ERR, CRIT
	}

	public static void javaLog(LOG_LEVEL level, String msg)
	{
		if(!MeetingHelper.getInstance().mMeetLibsLoad)
		{
			return;
		}
		// The ordinal is what reaches native code, DEBUG as 0 up to CRIT as 4, so reordering the
		// constants changes the levels sent.
		javaLog(level.ordinal(), msg);
	}

	private static native void javaLog(int level, String msg);

	private void logTopProcess()
	{
		// top runs on a new thread so the caller is not blocked during its one-second sample; the
		// output is logged at WARN.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				String process = AndroidTool.execCommand("top -m 10 -n 1 -d 1");
				MeetingHelper.javaLog(LOG_LEVEL.WARN, "current top process:" + process);
			}
		}).start();
	}

	private void meetLibsLoad(boolean state)
	{
		String msg = "meetLibsLoad:" + state;
		mMeetLibsLoad = state;
	}

	private void setAudioStreanType(int type)
	{
		mAudioStreanType = type;
	}

	private void setBCloudBox(boolean bCloudBox)
	{
		synchronized(TAG)
		{
			mBCloudBox = bCloudBox;
			// Cloud box mode plays through the music stream, otherwise the voice call stream; this
			// choice drives all later volume reads and writes.
			int audioStreamType = bCloudBox ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
			setAudioStreanType(audioStreamType);
			AudioManager audioManager = (AudioManager) GetAppContext().getSystemService(Context.AUDIO_SERVICE);
			String msg =
					"setBCloudBox audioStreanType:" + audioStreamType
							+ "  maxVolume:" + audioManager.getStreamMaxVolume(audioStreamType)
							+ "  volume:" + audioManager.getStreamVolume(audioStreamType);
		}
	}

	private void watchBluetoothHeadset()
	{
		// A non-null receiver field means registration already happened, so repeat calls return;
		// each watch method uses the same guard.
		if(mBluetoothHeadsetReceiver != null)
		{
			return;
		}

		// Exceptions while getting the context or registering are swallowed, so the caller sees no
		// error.
		try
		{
			Context context = GetAppContext();
			mBluetoothHeadsetReceiver = new BluetoothHeadsetReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			context.registerReceiver(mBluetoothHeadsetReceiver, filter);
		}
		catch(Exception e)
		{

		}
	}

	private void watchHDInfo()
	{
		if(mHDInfoChangeReceiver != null)
		{
			return;
		}
		Context context = GetAppContext();
		mHDInfoChangeReceiver = new HDInfoChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		context.registerReceiver(mHDInfoChangeReceiver, filter);
	}

	private void watchHeadset()
	{
		if(mHeadsetReceiver != null)
		{
			return;
		}
		Context context = GetAppContext();
		mHeadsetReceiver = new HeadsetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		context.registerReceiver(mHeadsetReceiver, filter);
	}

	private void watchNetwork()
	{
		if(mNetChangeReceiver != null)
		{
			return;
		}
		Context context = GetAppContext();
		mNetChangeReceiver = new NetChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(mNetChangeReceiver, filter);
	}

	private void watchPhoneCallState()
	{
		if(mPhoneCallStateListener != null)
		{
			return;
		}
		// The listener is built and registered inside the posted task, on the handler's thread;
		// mPhoneCallStateListener stays null until that task runs.
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				TelephonyManager mTelephonyManager = (TelephonyManager) GetAppContext().getSystemService(Context.TELEPHONY_SERVICE);
				mPhoneCallStateListener = new PhoneCallStateListener();
				mTelephonyManager.listen(mPhoneCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		});
	}

	private void watchScreenState()
	{
		if(mScreenReceiver != null)
		{
			return;
		}
		Context context = GetAppContext();
		mScreenReceiver = new ScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(mScreenReceiver, filter);
	}

	private void watchUsb()
	{
		if(mUsbReceiver != null)
		{
			return;
		}
		Context context = GetAppContext();
		mUsbReceiver = new UsbReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		// Besides device attach and detach, a custom camera-change broadcast leads to the same
		// native usbDeviceChanged call.
		filter.addAction("com.cr.USB_CAMERA_CHANGED");
		context.registerReceiver(mUsbReceiver, filter);
	}

	public Context GetAppContext()
	{
		return mContext;
	}

	public String GetOemKey()
	{
		return mOemKey;
	}

	public boolean bCloudBox()
	{
		return mBCloudBox;
	}

	public void checkPermission()
	{
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				boolean hasCameraPermission = false;
				boolean hasMicPermission = false;
				Context context = GetAppContext();
				PackageManager pm = context.getPackageManager();
				// Runtime permissions exist from Android 6.0 (M); before that they are granted at
				// install, so both flags are taken as true. The result is only logged.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
				{
					hasCameraPermission = (pm.checkPermission(Manifest.permission.CAMERA, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
					hasMicPermission = (pm.checkPermission(Manifest.permission.RECORD_AUDIO, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
				}
				else
				{
					hasCameraPermission = true;
					hasMicPermission = true;
				}
				MeetingHelper.javaLog(LOG_LEVEL.INFO, "checkPermission hasCameraPermission:" + hasCameraPermission
						+ " hasMicPermission:" + hasMicPermission);
			}
		});
	}

	public int getAudioStreanType()
	{
		return mAudioStreanType;
	}

	public String getBoxId()
	{
		// The file is read only while no id is cached; a failure leaves mBoxId null so the next
		// call tries again, and a success is kept from then on.
		if(TextUtils.isEmpty(mBoxId))
		{
			try
			{
				// A missing file or a missing "boxLoginID" property ends in the catch block, so
				// null is returned. The stream is closed in every case once opened.
				FileInputStream fis = new FileInputStream("/system/box.ini");
				try
				{
					Properties prop = new Properties();
					prop.load(fis);
					mBoxId = prop.getProperty("boxLoginID").trim();
				}
				finally
				{
					fis.close();
				}
			}
			catch(Exception e)
			{

			}
		}
		return mBoxId;
	}

	public boolean init(Context context, String oemKey)
	{
		// Only the first successful call stores context and key; later calls keep the first
		// values, and a null context is rejected only while uninitialized.
		if(!mBInit)
		{
			if(context == null)
			{
				return false;
			}
			String msg = "init oemKey:" + oemKey;
			// The application context is kept instead of the passed one, so the singleton does not
			// hold an activity or service.
			mContext = context.getApplicationContext();
			mOemKey = oemKey;
			mBInit = true;
		}

		// This runs on every call, with the context as passed, including repeat calls after the
		// first init.
		USBCameraMonitor.getInstance().init(context);
		return true;
	}

	public boolean isMeetLibsLoad()
	{
		return mMeetLibsLoad;
	}

	public void postMsgOnMainThread(final int msgID)
	{
		// The id is carried to the handler's thread and only there handed to native handleMsg.
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run() {
				handleMsg(msgID);
			}
		});
	}
	
	private native void handleMsg(int msgId);

	public class UsbReceiver extends BroadcastReceiver
	{
		private UsbReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(!isMeetLibsLoad())
			{
				return;
			}
			usbDeviceChanged();
		}
	}

	private native void usbDeviceChanged();

	public class HDInfoChangeReceiver extends BroadcastReceiver
	{
		private HDInfoChangeReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(!isMeetLibsLoad())
			{
				return;
			}
			hdInfoChanged();
		}
	}

	public class ScreenReceiver extends BroadcastReceiver
	{
		private ScreenReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(!isMeetLibsLoad())
			{
				return;
			}
			// Screen changes are forwarded only in cloud box mode; actions other than on and off
			// are ignored.
			if(!bCloudBox())
			{
				return;
			}
			String action = intent.getAction();
			if(Intent.ACTION_SCREEN_OFF.equals(action))
			{
				screenStateChanged(false);
			}
			else if(Intent.ACTION_SCREEN_ON.equals(action))
			{
				screenStateChanged(true);
			}
		}
	}

	private native void screenStateChanged(boolean bScreenOn);

	public class NetChangeReceiver extends BroadcastReceiver
	{
		private NetChangeReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The network type is computed and logged before the load check, though javaLog itself
			// drops the line until the native libs are loaded.
			String netState = AndroidTool.getNetworkTypeStr(MeetingHelper.getInstance().GetAppContext());
			javaLog(LOG_LEVEL.INFO, "networkChanged:" + netState);
			if(!isMeetLibsLoad())
			{
				return;
			}
			networkChanged();
		}
	}

	private native void networkChanged();

	public class BluetoothHeadsetReceiver extends BroadcastReceiver
	{
		private BluetoothHeadsetReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Only final states are forwarded; connecting, disconnecting or a missing extra (-1)
			// are ignored. This receiver forwards without checking isMeetLibsLoad.
			if(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action))
			{
				int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
				String msg = "BluetoothHeadsetReceiver action:" + action + " state:" + state;
				if(state == BluetoothHeadset.STATE_CONNECTED)
				{
					bluetoothHeadsetChanged(true);
				}
				else if(state == BluetoothHeadset.STATE_DISCONNECTED)
				{
					bluetoothHeadsetChanged(false);
				}
			}
			else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
			{
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				String msg = "BluetoothHeadsetReceiver action:" + action + " state:" + state;
				// Adapter off or turning off is reported as a headset disconnect; the adapter
				// turning on is ignored.
				if(state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF)
				{
					bluetoothHeadsetChanged(false);
				}
			}
		}
	}

	private native void bluetoothHeadsetChanged(boolean state);

	public class HeadsetReceiver extends BroadcastReceiver
	{
		private HeadsetReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Broadcasts without a state extra are dropped; below, state 1 means inserted and any
			// other value means removed.
			if(!intent.hasExtra("state"))
			{
				return;
			}
			if(!isMeetLibsLoad())
			{
				return;
			}
			javaLog(LOG_LEVEL.DEBUG, "HeadsetReceiver :" + intent.getIntExtra("state", 0));
			boolean hasMicrophone = false;
			// Microphone support defaults to false when the extra is absent.
			if(intent.hasExtra("hasMicrophone"))
			{
				hasMicrophone = intent.getBooleanExtra("hasMicrophone", false);
			}
			headsetChanged(intent.getIntExtra("state", 0) == 1, hasMicrophone);
		}
	}

	private native void headsetChanged(boolean bInsert, boolean microphoneUsable);

	public class PhoneCallStateListener extends PhoneStateListener
	{
		private PhoneCallStateListener()
		{
		}

		@Override
		public void onCallStateChanged(int state, String phoneNumber)
		{
			// Only a ringing call passes the number; off-hook and idle pass an empty string, and
			// any other state is ignored.
			switch(state)
			{
			case TelephonyManager.CALL_STATE_RINGING:
				phoneCallStateChanged(state, phoneNumber);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				phoneCallStateChanged(state, "");
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				phoneCallStateChanged(state, "");
				break;
			}
		}
	}

	private native void phoneCallStateChanged(int state, String phoneNumber);

	private native void hdInfoChanged();

	public native void updateEngVolume();

	/**
	 * The percentage is scaled to a step index and clamped to 0..maxVolume. For example, a max
	 * of 15 with percent 50 gives 7.
	 */
	public void setStreamVolume(int percent, boolean showUi)
	{
		AudioManager audioManager = (AudioManager) GetAppContext().getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(mAudioStreanType);
		// Integer division truncates, and the clamps cover percentages outside 0..100: 120 percent
		// of 15 gives 18, clamped to 15, and -10 percent gives -1, clamped to 0.
		int volume = percent * maxVolume / 100;
		if(volume > maxVolume)
		{
			volume = maxVolume;
		}
		if(volume < 0)
		{
			volume = 0;
		}
		// Flag 1 is AudioManager.FLAG_SHOW_UI, so showUi shows the system volume panel; native
		// updateEngVolume is told after the change.
		audioManager.setStreamVolume(mAudioStreanType, volume, showUi ? 1 : 0);
		String msg = "setStreamVolume volume:" + volume + "  showUi:" + showUi;
		updateEngVolume();
	}
}
