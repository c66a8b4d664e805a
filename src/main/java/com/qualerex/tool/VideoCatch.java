/*
 * Wraps the legacy android.hardware.Camera API. It opens a camera by index, sets preview size,
 * format and frame rate, and starts a preview into a SurfaceTexture. Preview frames are queued so
 * a consumer can pull them with getRawData and hand buffers back with releaseData. Static helpers
 * list cameras and build capability strings by opening a camera for a short time. Static fields
 * record which instance owns the camera: initByDevId takes ownership, destroy gives it up, and
 * setPreviewConfig uses the owner to move a running preview onto a new texture. The expected call
 * order is construct, initByDevId, startCap, repeated getRawData/releaseData, stopCap, then
 * destroy.
 */
package com.qualerex.tool;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************************************/
@SuppressLint({"NewApi", "DefaultLocale"})
public class VideoCatch implements PreviewCallback, AutoFocusCallback
{
	// Read only by rotateDegree; when false that method reports 0 whatever the display rotation.
	public  static boolean 			mBSupportPortrait = true;			

	/*****************************************************************************/
	public static final String PARAM_ZOOM = "zoom";
	// Camera fps ranges are frames per second times 1000, so 15 fps corresponds to 15000.
	private static final int RATE_SCALE = 1000;
	// Instance that currently owns the camera lock; lock sets it, unlock clears it, and
	// setPreviewConfig acts on it.
	private static VideoCatch mVideoCatch = null;
	// Shared by all instances: startCap renders into its texture when that texture is not
	// released, and startPreview passes the new preview size to its onPreviewSizeChanged.
	public  static PreviewConfig    mPreviewConfig = null;
	private static Object 			mCameraLock   = new Object();
	// toString() of the owning instance, or null while no instance owns the camera.
	private static String 			mCameraLocker = null;        
	private static final int MAGIC_TEXTURE_ID = 10;
	// Fallback target used when no usable texture is configured, so startPreview always has a
	// texture to render into.
	private static final SurfaceTexture DEFAULT_SURFACE_TEXTURE = new SurfaceTexture(MAGIC_TEXTURE_ID);
	private final static String TAG = "VideoCatch";
	
	// Number of callback buffers queued to the camera each time a buffered callback is installed.
	private static final int PRE_DATA_COUNT = 4;
	// Holds one preview frame while it waits in mFrameDatas between onPreviewFrame and getRawData.
	public class FrameData
	{
		public byte[] data = null;

		private FrameData() {}
	}
	
	// Time of the last frame taken by getRawData; 0 means no frame since the preview started,
	// which disables the stall check.
	private long 	mLastDataTime = 0;
	private int 	mDevId        = -1;
	// preRate, preFormat, preWidth and preHeight keep the last requested settings so resetPreview
	// can replay them.
	private int   	preRate       = 15;
	private int     preFormat     = -1;
	private int     preWidth      = 0 ;
	private int     preHeight     = 0 ;
	// Local parameters accepted by setLocalVideoParam, replayed after a reset.
	private HashMap<String, String>   preParams     = new HashMap<String, String>(); 
	private Camera 		    mCamera       = null;
	
	// Guards mFrameDatas and the callback/buffer setup, which are touched both by the camera
	// callback and by the frame reader.
	private ReentrantReadWriteLock mBuffersLock = new ReentrantReadWriteLock();
	// When true, frames arrive in preallocated arrays that must be handed back through
	// addCallbackBuffer; the constructor clears it for one OEM key.
	private boolean    				mBUseBuffers = true;
	private LinkedList<FrameData>   mFrameDatas  = new LinkedList<FrameData>();
	private boolean    				mBPreview  	 = false;
	// True while a preview callback is installed; addCallbackBuffer hands buffers back only while
	// it is set.
	private boolean    				mBPreviewCallback  = false;
    private CameraInfo mCameraInfo = null;
	private ActivityManager    mActivityManager = null;
	private String      	   mAppPackageName  = null;
	
	/**************************************************************************/
	public static class PreviewConfig {
		public SurfaceTexture previewTexture = null;
		
		/**
		 * Hook for callers to override; the base version does nothing.
		 */
		public void onPreviewSizeChanged(Size size) {}
	}
	
	/**************************************************************************/
	public void finalize () throws Throwable
	{
		// Calls destroy when the object is collected, so the camera and the static ownership are
		// released even if destroy was never called.
		super.finalize();
		try{
			destroy();
		}catch (Exception ex){
			
		}
	}
	
	// For each supported format and size, adds one "width:height:format:fps;" entry per distinct
	// maximum fps among the supported ranges. For example, size 640x480, format 17 and ranges
	// [15000,30000] and [30000,30000] give the single entry "640:480:17:30;". Errors inside the
	// loops are swallowed, and a failure outside them returns what was built so far.
	static private String CameraDeviceCapabilities(Camera pCamera)
	{
		if(pCamera == null)
			return "";
		StringBuffer caps = new StringBuffer("");       
		
		try{
			Parameters param = pCamera.getParameters();
			List<Integer> formats = param.getSupportedPreviewFormats();
			
			for(Integer format : formats)
			{
				try{
					param.setPreviewFormat(format); 
					param = pCamera.getParameters();
				}catch (Exception ex){
					
				}
				List<Size> sizes = param.getSupportedPreviewSizes();
				for(Size size : sizes)
				{
					try{
						param.setPreviewSize(size.width, size.height);
						param = pCamera.getParameters();
					}catch (Exception ex){
						
					}
					
					List<int[]> previewFrameRates = param.getSupportedPreviewFpsRange();               
                    StringBuilder sb = new StringBuilder();                    
                    // A set, so ranges sharing the same maximum produce only one entry per size.
                    Set<Integer> frames = new HashSet<Integer>();
                    for (int i = 0; i < previewFrameRates.size(); i++) {
                    	int []frameRate =  previewFrameRates.get(i);
                    	// Converts the upper bound to whole fps, e.g. 30000 becomes 30.
                    	frames.add(frameRate[1]/RATE_SCALE);
                    	sb.append(frameRate[0]);
                    	sb.append("-");
                    	sb.append(frameRate[1]);
                    	sb.append(" ");                    	
                    }         

                    for(Integer rate : frames)
                    {
        				caps.append(size.width);
        				caps.append(":");
        				caps.append(size.height);
        				caps.append(":");
        				caps.append(format);
        				caps.append(":");
        				caps.append(rate);
        				caps.append(";");
                    }
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return caps.toString();
    }
	
	/**************************************************************************/
	public static String EnumerateDeviceNames()
    {
		int  cnt = Camera.getNumberOfCameras();
		StringBuffer names = new StringBuffer("");
		
		if(cnt > 0)
		{
			for(int n = 0; n < cnt; n++) 
			{
				CameraInfo pCameraInfo = new CameraInfo();
				Camera.getCameraInfo(n, pCameraInfo);
				
				String devName = "" + n;
				String devType = getDevName(pCameraInfo.facing);
				
				names.append(devName);
				names.append(":");
				names.append(devType);                  
				names.append(";");
			}
		}
		return names.toString();
    }
    
	/**************************************************************************/
	private static void closeCamera(Camera pCamera)
    {
		if(pCamera == null)
		{
			return;
		}
				
		try{
			pCamera.release();
		}catch (Exception ex){
			ex.printStackTrace();
		}
    }

	/**************************************************************************/
    private static Camera openCamera(int devId, int tryCount)
    {   
        Camera          camera = null;
        int				failCount = 0;        
        while(true)
        {
        	try{
        		camera = Camera.open(devId);
        	}catch (Exception ex){
        		camera = null;
        		failCount++;
        		if(failCount < tryCount)
        		{
		        	try {
		        		Thread.sleep(200);
		        		continue;
					} catch (InterruptedException e) {

					}
        		}
        	}
        	break;
        }                   
        
        // failCount counts only the failed attempts, so a first-try success logs 0.
        MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, TAG + " openCamera tryCount:" + failCount + " rslt:" + (camera!=null));	
        
        return camera;
    }
    
	/**************************************************************************/
    public static String GetDeviceCapabilities(int devId)
    {        
    	String caps = "";
    	try{
            Camera pCamera = openCamera(devId, 15);
            if(pCamera != null)
            {
            	caps = VideoCatch.CameraDeviceCapabilities(pCamera);
            	closeCamera(pCamera);
            }
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}
    	
        return caps;
    }    
    
	/**************************************************************************/
    public static boolean VideoRoot(int devId)
    {
    	String file = "/dev/video" + devId;
    	File pDevFile =new File(file);
    	boolean bRead = ((pDevFile!=null)&&pDevFile.canWrite()&&pDevFile.canRead());
    	if(bRead)
    		return true;
    	
    	String cmd = "chmod 666 " + file;
    	return AndroidTool.suCommand(cmd);
    }
	
	/**************************************************************************/
	private static String getDevName(int type)
	{
		switch(type){
		case CameraInfo.CAMERA_FACING_BACK:
			return "CAMERA_FACING_BACK";
		case CameraInfo.CAMERA_FACING_FRONT:
			return "CAMERA_FACING_FRONT";
		};
		return "CAMERA_FACING_UNKNOW";
	}
    
	/**************************************************************************/
	private static void setFocusMode(Camera pCamera)
	{
		try{
			Camera.Parameters param = pCamera.getParameters();
			param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			pCamera.setParameters(param);
		}catch (Exception ex){

		}
	}
	
    public VideoCatch()
	{
		mBPreview  		= false;
		mCamera    		= null;
		
		// For this OEM key, frames come through plain setPreviewCallback instead of reusable
		// buffers.
		if("BEXA".equals(MeetingHelper.getInstance().GetOemKey())){
			mBUseBuffers = false;
		}
		
		Context appContext = MeetingHelper.getInstance().GetAppContext();
    	// The activity manager and package name are used only by isAppBackground.
    	mActivityManager = (ActivityManager)appContext.getSystemService(Context.ACTIVITY_SERVICE);
    	mAppPackageName = appContext.getPackageName();
	}

    /**************************************************************************/
	public boolean initByDevId(int devId)
	{
		MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, TAG + " initByDevId:" + devId);
		
		// Camera info is read first, but it is stored in mCameraInfo only when initialisation
		// succeeds.
		CameraInfo cameraInfo = new CameraInfo();
		android.hardware.Camera.getCameraInfo(devId, cameraInfo);
		mCamera = VideoCatch.openCamera(devId, 15);
		boolean bSuc  = initDevParameters();
		if(bSuc)
		{
			mCameraInfo = cameraInfo;
			mDevId = devId;
			lock();
		}
		
		MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, TAG + " initByDevId:" + devId + " rslt:" + bSuc + " mCamera:" + mCamera);	

		return bSuc;
	}
	
	/**************************************************************************/
	private boolean initDevParameters()
	{	
		Camera pCamera = mCamera;
		if(pCamera == null)
			return false;
		
		try{
			Parameters param = pCamera.getParameters();
			String orientation = "landscape";
			param.set("orientation", orientation);
			mCamera.setParameters(param);
		}catch(Exception e){
			
		}	
		
		return true;
	}

	/**************************************************************************/
	public boolean startCap(int rate, int format, int width, int height)
	{
		try{
			stopCap();
			if(mCamera == null)
				return false;
			
			StringBuffer tmp = new StringBuffer();
			tmp.append("startCap").append("  ").append("rate:").append(rate).append("  ");
			tmp.append("format:").append(format).append("  ").append("width:").append(width).append("  ").append("height:").append(height);
			MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, TAG + " " + tmp.toString());
			
			boolean bSuc = updateFrameInfo(rate, format, width, height);
			if(!bSuc)
				return false;
			
			SurfaceTexture pSurfaceTexture = DEFAULT_SURFACE_TEXTURE;
			if(mPreviewConfig != null)
			{
				if(mPreviewConfig.previewTexture != null && !mPreviewConfig.previewTexture.isReleased())
					pSurfaceTexture = mPreviewConfig.previewTexture;
			}
			
			// startPreview returns null on any exception, which becomes false here.
			Camera.Size previewSize = startPreview(pSurfaceTexture);
	    	bSuc = (previewSize!=null);
	    	
	    	return bSuc;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
	}
	
	// Installs the frame callback and its buffers before startPreview so the first frames reach
	// the queue. Returns the preview size read before starting, or null if any step throws.
	private Camera.Size startPreview(SurfaceTexture pSurfaceTexture){
		Parameters param = null;
		
		try{
			param = mCamera.getParameters();
			Size previewSize        = param.getPreviewSize();
			
			if(mBUseBuffers){
				// Drops frames left over from an earlier session.
				initFrameData();
			}
			
			setFocusMode(mCamera);
			setPreviewCallback(this);
			updateRotation();
			mCamera.setPreviewTexture(pSurfaceTexture);
    		mCamera.startPreview();
    		 		
    		String tmp = "startPreview surfaceTexture:" + pSurfaceTexture;    		
    		mBPreview   = true;
    		// Resetting to 0 keeps getRawData from treating the restart as a stall before the
    		// first frame is taken.
    		mLastDataTime = 0;
    		clearCountFps();
    		
    		// The autofocus result comes back through onAutoFocus, which reapplies the focus mode.
    		mCamera.autoFocus(this);
    		
    		if(mPreviewConfig != null)
    			mPreviewConfig.onPreviewSizeChanged(previewSize);
			
    		return previewSize;
		}catch (Exception ex){
			
		}
		return null;
	}
	
	// If another instance owns the camera, waits once for up to 5 s, ended early by unlock's
	// notifyAll. It then records this instance as the owner. An exception during the wait returns
	// without taking ownership.
	private void lock()
	{
		long start = System.currentTimeMillis();
		synchronized(mCameraLock)
		{					
			if(!TextUtils.isEmpty(mCameraLocker))
			{
				try{
					mCameraLock.wait(5000);
				}catch(Exception e){
					MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, TAG + " lock ex:" + e.getMessage());
					e.printStackTrace();
					return;
				}	
			}
			// unlock compares its own toString() against this value to decide whether it owns the
			// camera.
			mCameraLocker = toString();
			mVideoCatch   = this;
		}
		long tick = System.currentTimeMillis() - start;
		
		MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, TAG + " lock success, time:" + tick);
	}
	
	// Moves the owner's running preview to a new texture: stops capture, then restarts the preview
	// on the given texture, or on the default if it is null or released. Returns the new preview
	// size, or null when there is no owner, it is not previewing, or the restart throws. When
	// nothing is previewing the config is not stored, so a later startCap still uses the previous
	// mPreviewConfig.
	public static synchronized Size setPreviewConfig(PreviewConfig pPreviewConfig)
	{
		synchronized(mCameraLock)
		{
			if(mVideoCatch == null)
				return null;
			
			SurfaceTexture pSurfaceTexture = (pPreviewConfig==null?null:pPreviewConfig.previewTexture);
			if(mVideoCatch.mBPreview)
			{	
				try{
					mVideoCatch.stopCap();
					if(pSurfaceTexture == null || pSurfaceTexture.isReleased())
						pSurfaceTexture = DEFAULT_SURFACE_TEXTURE;
					
					Size previewSize = mVideoCatch.startPreview(pSurfaceTexture);
					mPreviewConfig = pPreviewConfig;
					
					return previewSize;
				}catch(Exception ex){					
					return null;
				}
			}
			return null;			
		}
	}
	
	// Only the recorded owner can clear ownership; calls from other instances, or when nothing is
	// owned, return without logging.
	private void unlock()
	{
		long start = System.currentTimeMillis();
		synchronized(mCameraLock)
		{
			if(TextUtils.isEmpty(mCameraLocker))	
				return;
			if(!mCameraLocker.equals(toString()))	
				return;
			
			mCameraLocker = null;
			mVideoCatch   = null;
			try{
				// Wakes any instance waiting in lock.
				mCameraLock.notifyAll();
			}catch(Exception e){
				e.printStackTrace();
				MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, TAG + " unlock ex:" + e.getMessage());
			}
		}
		long tick = System.currentTimeMillis() - start;

		MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, TAG + " unlock success, time:" + tick);
	}
	
	/**************************************************************************/
	public boolean isRunning(){
		return mBPreview;
	}
	
	/**************************************************************************/
	public boolean checkSession(){
		// Always returns true.
		return true;
	}
	
	/**************************************************************************/
	public boolean isFacingFront(){
		// Relies on mCameraInfo, which is set only by a successful initByDevId and cleared by
		// destroy.
		return (mCameraInfo.facing==CameraInfo.CAMERA_FACING_FRONT);
	}
	
	/**************************************************************************/
	public boolean bNeedUpsideDown()
	{		
		Context context = MeetingHelper.getInstance().GetAppContext();
		WindowManager windowManager =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int winOrientation = windowManager.getDefaultDisplay().getRotation();
		int camOrientation = (mCameraInfo!=null?((mCameraInfo.orientation%360)/90):0);
		boolean b1 = (camOrientation==2);
		boolean b2 = (winOrientation==Surface.ROTATION_180)||(winOrientation==Surface.ROTATION_270);;
		boolean bUpsideDown = (b1!=b2);
		
		return bUpsideDown;
	}
	
	/**************************************************************************/
	public int rotateDegree()
	{		
		if(!mBSupportPortrait)
			return 0;
		
		CameraInfo info = mCameraInfo;
		int degrees = 0;
		Context context = MeetingHelper.getInstance().GetAppContext();
		WindowManager windowManager =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int rotation = windowManager.getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		int result;
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = ((info.orientation + degrees)) % 360;
		} else {  // back-facing
			result = ((info.orientation - degrees) + 360) % 360;
		}
		
		return result;
	}
	
	/**************************************************************************/
	private void updateRotation()
	{
		try{
			Camera pCamera = mCamera;			
			if((pCamera == null) || (mCameraInfo == null))	
				return;
			
			CameraInfo info = mCameraInfo;
			int degrees = 0;
			Context context = MeetingHelper.getInstance().GetAppContext();
			WindowManager windowManager =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			int rotation = windowManager.getDefaultDisplay().getRotation();
			switch (rotation) {
				case Surface.ROTATION_0: degrees = 0; break;
				case Surface.ROTATION_90: degrees = 90; break;
				case Surface.ROTATION_180: degrees = 180; break;
				case Surface.ROTATION_270: degrees = 270; break;
			}
			int result;
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				result = ((info.orientation + degrees)) % 360;
				result = (360 - result) % 360;  // compensate the mirror
			} else {  // back-facing
				result = ((info.orientation - degrees) + 360) % 360;
			}
			pCamera.setDisplayOrientation(result);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

   /**************************************************************************/
	private void clearCountFps()
	{
		// The next countFps call opens a new timing window.
		mFpsCount = 0;
	}
	
	private int   mFpsCount = 0;
	private long  mTime = 0;
	// Counts frames in windows of about 3 s and logs mFpsCount/3 as the average; 45 frames in a
	// window logs 15. The frame that closes a window is not counted, and the count returns to 0 so
	// the next frame starts a new window.
	private void countFps()
	{
		if(mFpsCount == 0)
		{
			mTime = System.currentTimeMillis();
			mFpsCount ++;
		}
		else
		{
			long tc = System.currentTimeMillis() - mTime;
			if(tc >= 3000)
			{	
				MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, "VideoCatch countFps:" + mFpsCount/3);
				
				mFpsCount = 0;
			}
			else
			{
				mFpsCount ++;
			}
		}
	}
	
	// Stops the preview, releases the camera, clears the saved parameters and gives up the static
	// ownership. A second call finds mCamera null and skips the release, and unlock returns early
	// if this instance no longer owns the camera.
	public void destroy() {
		if (mCamera != null) {
			stopCap();
			VideoCatch.closeCamera(mCamera);
		}
		mCamera = null;
		mCameraInfo = null;
		// Cleared here, which is why resetPreview copies preParams before calling destroy.
		preParams.clear();
		
		unlock();
	}

	// //////////////////////////////////////////////////
	@Override
	public void onAutoFocus(boolean bSuc, Camera pCamera) {
		// Reapplies the continuous focus mode after a single autofocus pass, calls startPreview on
		// the camera and cancels the autofocus cycle; errors are only printed.
		try{
			VideoCatch.setFocusMode(pCamera);			
			pCamera.startPreview();
			pCamera.cancelAutoFocus();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// Empties the queue; the arrays it held are not handed back to the camera here.
	private void initFrameData()
	{
		mBuffersLock.writeLock().lock();
		mFrameDatas.clear();
		mBuffersLock.writeLock().unlock();
	}

	// Passing null removes the callback. In buffered mode it also queues PRE_DATA_COUNT arrays
	// sized from the preview size and the bits per pixel of the format. For 640x480 at 12 bits per
	// pixel that is 640*480*12/8 = 460800 bytes each.
	private void setPreviewCallback(PreviewCallback pPreviewCallback)
	{
		if(mCamera == null)
			return;
		
		mBuffersLock.writeLock().lock();
		try {
		// Must be set before the buffer loop, because addCallbackBuffer checks it.
		mBPreviewCallback = (pPreviewCallback!=null);
		
		if(mBUseBuffers) 
		{
			mCamera.setPreviewCallbackWithBuffer(pPreviewCallback);
			if(mBPreviewCallback)
			{
				Parameters param = mCamera.getParameters();
				Size previewSize      = param.getPreviewSize();
				int   previewFormat   = param.getPreviewFormat();
				int   frameSize = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(previewFormat)/8;
				for(int n = 0; n < PRE_DATA_COUNT; n++)
				{
					byte[] tmp = new byte[frameSize];
					addCallbackBuffer(tmp);
				}
			}
		}
		else
		{
			mCamera.setPreviewCallback(pPreviewCallback);
		}
		
		} finally {
			mBuffersLock.writeLock().unlock();
		}
		
		// Runs after the write lock is released; it takes the lock itself.
		initFrameData();
	}

	// Keeps at most two frames queued. When two are already waiting, the oldest is dropped and its
	// array goes back to the camera before the new frame is added.
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) 
	{		
		mBuffersLock.writeLock().lock();
		if(mFrameDatas.size() >= 2)
		{
			FrameData frameData = mFrameDatas.pollFirst();
			addCallbackBuffer(frameData.data);
		}
		FrameData frameData = new FrameData();
		frameData.data  = data;
		mFrameDatas.add(frameData);
		mBuffersLock.writeLock().unlock();
		
		countFps();
	}

	// Does nothing when buffers are off, the array is null, or no callback is installed, so arrays
	// returned after stopCap are simply dropped.
	private void addCallbackBuffer(byte[] buffer)
	{
		if(!mBUseBuffers)
			return;
		if(buffer==null)
			return;
		
		if(this.mBPreviewCallback)
			mCamera.addCallbackBuffer(buffer);
	}

	// In buffered mode the consumer must return each array from getRawData here; otherwise the
	// camera runs out of buffers and drops frames.
	public void releaseData(byte[]	data)
	{
		this.addCallbackBuffer(data);
	}

	// Sets size and format first and returns false, storing nothing, if the camera rejects them.
	// Among fps ranges whose maximum is at least rate*1000 it takes the smallest maximum; if there
	// are none it takes the largest; ties keep the first in the list. For 15 fps with ranges
	// [7000,15000], [15000,30000] and [30000,30000] it picks [7000,15000]; for 60 fps it picks
	// [15000,30000]. Returns true only if the camera then reports the requested format.
	public boolean updateFrameInfo(int rate, int format, int width, int height)
	{
		boolean bSuc = false;
		if(mCamera == null)
			return false;
		
		try{
			Camera pCamera = mCamera;
			Camera.Parameters param = pCamera.getParameters();
			param.setPreviewSize(width, height);
			param.setPreviewFormat(format);
			mCamera.setParameters(param);
		}catch(Exception ex){
			return false;
		}
		preFormat = format;
		preWidth  = width;
		preHeight = height;
		
		try{
			Camera pCamera = mCamera;
			Camera.Parameters param = pCamera.getParameters();		
            List<int[]> previewFrameRates = param.getSupportedPreviewFpsRange();
            // The target in the camera's range units, e.g. 15 becomes 15000.
            int targetFps = rate * RATE_SCALE;
            
            List<int[]> appropriate = new ArrayList<int[]>();
            for (int i = 0; i < previewFrameRates.size(); i++) 
            {
            	int[] previewFrameRate = previewFrameRates.get(i);
            	{
            		String tmp = "updateFrameInfo previewFrameRates:" + previewFrameRate[0] + "-" + previewFrameRate[1];
            	}
                    
                if(targetFps>previewFrameRate[1])
                   continue;  
                
                appropriate.add(previewFrameRate);
            }
            
            // An empty range list throws here, which sends control to the setPreviewFrameRate
            // fallback.
            int[] suitableFpsRange = previewFrameRates.get(0);
            if(appropriate.size()>0)
            {
            	suitableFpsRange = appropriate.get(0);
            	for (int i = 0; i < previewFrameRates.size(); i++) 
            	{
                    int[] previewFrameRate = previewFrameRates.get(i);
                    if(previewFrameRate[1]<targetFps)
                    	continue;

                    if(previewFrameRate[1]<suitableFpsRange[1])
                    {
                    	suitableFpsRange = previewFrameRate;
                    }
                }
            }
            else
            {
            	for (int i = 0; i < previewFrameRates.size(); i++) 
            	{
                    int[] previewFrameRate = previewFrameRates.get(i);
                    if(previewFrameRate[1] > suitableFpsRange[1])
                    {
                    	suitableFpsRange = previewFrameRate;
                    }
                }
            }
            
            param.setPreviewFpsRange(suitableFpsRange[0], suitableFpsRange[1]);
            mCamera.setParameters(param);
            MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, "VideoCatch setPreviewFpsRange:" + suitableFpsRange[0] + "-" + suitableFpsRange[1]);
		}catch(Exception e2){
			// Fallback for when choosing or setting a range fails: sets a plain frame rate
			// instead.
			e2.printStackTrace();
			try{
				Camera pCamera = mCamera;
				Camera.Parameters param = pCamera.getParameters();		
				param.setPreviewFrameRate(rate);
				mCamera.setParameters(param);
				MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.DEBUG, "VideoCatch setPreviewFrameRate:" + rate);
			}catch(Exception e3){
				e3.printStackTrace();
			}
		}			
		// Stored even if neither way of setting the rate succeeded.
		preRate   = rate;
		{
			// This check is outside any try, so an exception here reaches the caller; startCap
			// catches it.
			Camera pCamera = mCamera;
			Parameters param = pCamera.getParameters();
			int cFormat    = param.getPreviewFormat();
			if(cFormat==format)
				bSuc = true;
		}
		
		return bSuc;
	}
	
	// Flags are cleared even if stopping throws, so addCallbackBuffer stops handing buffers back
	// and getRawData returns null.
	public void stopCap()
	{
		try{
			if((mCamera != null) && mBPreview)
			{
				setPreviewCallback(null);
				mCamera.stopPreview();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		mBPreview     = false; 
		mBPreviewCallback   = false;
		mLastDataTime = 0;
	}

	/**************************************************************************/
	private void resetPreview()
	{
		HashMap<String, String>   tmp = new HashMap<String, String> (); 
		tmp.putAll(preParams);
		destroy();
		if(!initByDevId(mDevId))
			return;
		if(!startCap(preRate, preFormat, preWidth, preHeight)){
			return;
		}
		for(String key : tmp.keySet())
		{
			setLocalVideoParam(key, tmp.get(key));
		}
	}
	
    // True when a process named like the package is found and its importance is not foreground.
    // Returns false if the list is null, no process matches, or the query throws.
    private boolean isAppBackground() {
    	boolean bBackground = false;
		try {
			List<RunningAppProcessInfo> appProcessInfoList = mActivityManager.getRunningAppProcesses();
			if (appProcessInfoList == null) {// may be null on some devices
				return false;
			}

			// the last matching process decides
			for (RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
				if (appProcessInfo.processName.equals(mAppPackageName)) {
					int importance = appProcessInfo.importance;
					bBackground = (importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
				}
			}
		} catch (Exception e) {

		}
		return bBackground;
	}
	
	/**************************************************************************/
    public byte[] getRawData()
    {
    	byte[] destData = null;
    	boolean bNeedReset = false;
		mBuffersLock.readLock().lock();
    	if(mBPreview)
    	{
    		FrameData frameData = mFrameDatas.pollFirst();
    		if(frameData != null)
    		{
    			destData = frameData.data;
    			mLastDataTime = System.currentTimeMillis();
    		}
    		else
    		{
    			if((mLastDataTime > 0) && (System.currentTimeMillis() - mLastDataTime >= 1000))
    			{
    				mLastDataTime = System.currentTimeMillis();
    				boolean bBackground = this.isAppBackground();
    				if(!bBackground)
    				{
						try{
							mCamera.startPreview();
						}catch (Exception ex){
							bNeedReset = true;
						}
    				}
    			}
    		}
    	}
		mBuffersLock.readLock().unlock();
    	
    	// Runs after the read lock is released, because resetPreview reaches setPreviewCallback,
    	// which needs the write lock, and a ReentrantReadWriteLock cannot upgrade a read lock.
    	if(bNeedReset)
    		resetPreview();
    	
		return destData;
    }

    /**************************************************************************/
  	public String getLocalVideoParams()
  	{
  		JSONObject json = null;
  		String params   = "";
  		
  		if(mCamera == null)
  			return "";
  		
  		try{
  			json = new JSONObject();
  			Camera cCamera = this.mCamera;
  			Parameters param = cCamera.getParameters();

  			boolean bZoom   = param.isZoomSupported();
  			if(bZoom)
  			{
  				List<Integer> zoomRatios  = param.getZoomRatios(); 	
  				JSONArray vl =  new JSONArray(zoomRatios);
  				json.put(PARAM_ZOOM, vl);  
  			}
  			params = json.toString();

  		}catch(JSONException ex){
  			ex.printStackTrace();
  		}
  		
  		String tmp = "getLocalVideoParams:" + params;  		
  		return params;
  	}
  	
  	/**************************************************************************/
	public String  GetDeviceCapabilities()
	{
		// Reads capabilities from this instance's open camera instead of opening the device again.
		return VideoCatch.CameraDeviceCapabilities(mCamera);
	}
    
	/**************************************************************************/
  	public boolean setLocalVideoParam(String key, String value)
  	{
  		boolean 	bSuc = false;
  		
  		if(mCamera == null)
  			return false;
  		
  		if(TextUtils.isEmpty(key))
  			return false;
  		
  		if(TextUtils.isEmpty(value))
  			return false;
  		
  		if(key.equals(PARAM_ZOOM))
  		{
  			try{
  				Camera pCamera = mCamera;
  				Parameters param = pCamera.getParameters();
  				List<Integer> zoomRatios  = param.getZoomRatios();
  				
  				String tmp = "setLocalVideoParameter:" + zoomRatios;  			

  				int vl = Integer.parseInt(value);
  				if(zoomRatios.contains(vl))
  				{
  					boolean bZoom   = param.isSmoothZoomSupported();
  		  			if(bZoom)
  		  			{
  		  				int index = zoomRatios.indexOf(vl);
  		  				mCamera.startSmoothZoom(index);
  		  			}
  		  			else
  		  			{
	  		  			int index = zoomRatios.indexOf(vl);
	  					param.setZoom(index);
	  					mCamera.setParameters(param);  
  		  			}
  					// Stored only when the zoom value was accepted, so resetPreview replays only
  					// accepted values.
  					this.preParams.put(key, value);
  	  				mCamera.startPreview();
  	  				bSuc = true;
  				}
  			}catch(Exception ex){
  				ex.printStackTrace();
  			}
  		}

  		return bSuc;
  	}

	/*****************************************************************************/
}
