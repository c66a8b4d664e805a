/*
 * Captures one photo for a caller and writes a cropped JPEG to a path passed in the launching
 * intent. onCreate reads the target path and picture number, shows a matching hint and wires the
 * buttons. onResume opens and configures the camera and adds a preview and focus frame; onPause
 * releases the camera and removes those views again. Pressing take disables the button, runs
 * autofocus and then takes a picture, and the picture callback decodes, crops, saves and finishes.
 * The result is RESULT_OK only when the file was written.
 */
package com.beldavia.app.sjkh.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavia.app.sjkh.R;
import com.beldavia.app.sjkh.common.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
	private static String TAG = "CameraMainActivity";

	/** 全路径文件名键值 */
	private static String KEY_FILE_PATH = "fileFullName";
	/** 图片序号 */
	private static String KEY_PICTURE_NO = "pictureNo";
	/** 拍照按钮 */
	Button takeButton;
	/** 返回按钮 */
	Button cancelButton;
	/**
	 * Non-null only between a successful openCamera in onResume and the next onPause; the take
	 * handler checks it before use.
	 */
	Camera camera;
	CameraPreview preview;
	FocusFrameView focusFrame;
	FrameLayout container;
	TextView messageView;
	/* 拍照后的图片保存位置 */
	private String filePath;
	/**
	 * Read once in onCreate and handed to each new focus frame built in onResume.
	 */
	private int screenWidth;
	private int screenHeight;
	/** 图片序号，默认为0 */
	private String pictureNo = "0";
	/** 是否拍照 */
	private boolean pictureTaken = false;

	/**
	 * 用来处理拍照后的照片
	 */
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		// Runs when takePicture delivers the JPEG bytes. If decoding throws, it logs the sizes,
		// shows a toast and returns without finishing, so the activity stays open with the take
		// button usable again.
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// 使按钮可再次点击
			takeButton.setClickable(true);
			Camera.Size imageSize = camera.getParameters().getPictureSize();
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inTempStorage = new byte[100 * 1024];
			bitmapOptions.outHeight = imageSize.width;
			bitmapOptions.outHeight = imageSize.height;
			bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmapOptions.inPurgeable = true;
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);
			}catch (Exception e){
				LogUtil.writeLog("创建位图失败！/n/t");
				LogUtil.writeLog("相机参数width=" + imageSize.width + "/n/t");
				LogUtil.writeLog("相机参数height=" + imageSize.height + "/n/t");
				LogUtil.writeLog("出错信息：" + e.getMessage() + "/n/t");
				LogUtil.writeLog("==============================/n/t");
				Toast.makeText(CameraActivity.this,"出现异常，请重试",Toast.LENGTH_LONG).show();
				return;
			}

			// 得到图片后处理照片
			File imageFile = new File(filePath);
			FileOutputStream fileOutputStream;
			try {
				imageFile.createNewFile();
				fileOutputStream = new FileOutputStream(imageFile);
				/* 裁剪中间部分并压缩保存 */
				int bitmapHeight = bitmap.getHeight();
				int bitmapWidth = bitmap.getWidth();
				// Starts one sixth in from the left and top and takes two thirds of each side, so
				// equal margins are cut all round; a 640x480 bitmap gives x=106, y=80 and a
				// 426x320 crop that ends at 532 and 400.
				Bitmap dstbmp = Bitmap.createBitmap(bitmap, (int) (bitmapWidth / 6),
						(int) (bitmapHeight / 6), (int) (bitmapWidth * 2 / 3),
						(int) (bitmapHeight * 2 / 3));
				dstbmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				fileOutputStream.close();
				// Only a written file counts as taken.
				pictureTaken = true;
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(CameraActivity.this, "保存出错！", Toast.LENGTH_SHORT).show();
				LogUtil.writeLog("拍照后保存图片出错，目录[" + filePath + "]");
			} catch (IllegalArgumentException e) {
				Toast.makeText(CameraActivity.this, "位图创建出错！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 停止预览
			camera.stopPreview();
			// A photo that could not be decoded or saved returns RESULT_CANCELED.
			setResult(pictureTaken ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			finish();
		}
	};

	/**
	 * "3" and "99" share one prompt. Any other value, including null, keeps the generic default,
	 * because the literal is the receiver of equalsIgnoreCase.
	 */
	private String getHintText(String pictureNo) {
		String hintText = "请将方框对准拍摄";
		if ("0".equalsIgnoreCase(pictureNo)) {
			hintText = "请将方框对准身份证正面拍摄";
		} else if ("1".equalsIgnoreCase(pictureNo)) {
			hintText = "请将方框对准身份证反面拍摄";
		} else if ("2".equalsIgnoreCase(pictureNo)) {
			hintText = "请将方框对准脸部拍摄大头照";
		} else if ("3".equalsIgnoreCase(pictureNo) || "99".equalsIgnoreCase(pictureNo)) {
			hintText = "请将方框对准手写签名拍摄";
		} else if ("4".equalsIgnoreCase(pictureNo)) {
			hintText = "请将方框对准银行卡拍摄";
		}
		return hintText;
	}

	/**
	 * Returns false when opening throws or yields no camera; onResume then adds no views and
	 * camera stays null. On success it requests 640x480 for both preview and picture with JPEG
	 * output, and sets "jpeg-quality" as a raw parameter string.
	 */
	private boolean openCamera() {
		// 获取相机实例（Open the Camera object）
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(0);
		} catch (RuntimeException e) {
			e.getCause();
			e.printStackTrace();
			Toast.makeText(this, "无法打开摄像头，请确认权限或相机是否被其他程序占用", Toast.LENGTH_LONG).show();
			return false;
		}
		if (camera == null)
			return false;
		// 设置相机参数
		Camera.Parameters parameters = camera.getParameters();
		// 预览界面为640X480
		parameters.setPreviewSize(640, 480);
		// 图片格式为JPEG
		parameters.setPictureFormat(ImageFormat.JPEG);
		parameters.set("jpeg-quality", 100);
		// 拍照获得的图片大小
		parameters.setPictureSize(640, 480);
		// 把前面的定制引用到Parameter中
		camera.setParameters(parameters);

		return true;
	}

	/**
	 * Exits through finish, including the back key and the cancel button, pass this check, so the
	 * caller sees RESULT_CANCELED unless a file was saved.
	 */
	@Override
	public void finish() {
		if (!pictureTaken) {
			setResult(Activity.RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 去掉标题，必须放在setContentView()前 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/** 全屏*/
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 获取屏幕大小
		WindowManager windowManager = getWindowManager();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		LogUtil.init(this);
		LogUtil.writeLog("CameraActivity写日志");
		setContentView(R.layout.sjkh_camera);
		container = findViewById(R.id.parent);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras. filePath is where the photo is written, and
		// pictureNo picks the hint.
		filePath = bundle.getString(KEY_FILE_PATH);
		pictureNo = bundle.getString(KEY_PICTURE_NO);

		takeButton = (Button) findViewById(R.id.take);
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CameraActivity.this.setResult(Activity.RESULT_CANCELED);
				CameraActivity.this.finish();
			}
		});
		// 提示消息
		messageView = (TextView) findViewById(R.id.cameraMsg);
		String hintText = getHintText(pictureNo);
		messageView.setText(hintText);

		// The button is made unclickable here and clickable again only at the start of the picture
		// callback, so a second press cannot start another capture while one is running.
		// takePicture is called whether or not focusing succeeded.
		takeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 设置按钮让其不让点击
				CameraActivity.this.takeButton.setClickable(false);
				if (camera != null) {
					try {
						// 自动对焦
						camera.autoFocus(new Camera.AutoFocusCallback() {

							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								// 设置参数，并拍照
								camera.takePicture(null, null, pictureCallback);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CameraActivity.this, "因某种原因造成无法拍照，请确认权限！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview is given a null camera before the camera is released. The field is cleared
		// so the take handler does nothing until onResume reopens it.
		if (camera != null) {
			preview.setCamera(null);
			camera.release();
			camera = null;
		}
		// The preview and the focus frame are removed only when both were added; onResume adds new ones.
		if (container.getChildCount() >= 2) {
			container.removeView(preview);
			container.removeView(focusFrame);
		}
	}

	@Override
	protected void onResume() {
		// Opens the camera before super.onResume. A new preview and focus frame are built on each
		// resume because onPause removed the previous ones.
		if (openCamera()) {
			// 创建预览视图
			preview = new CameraPreview(this, camera);
			// 创建对焦框
			focusFrame = new FocusFrameView(this, screenWidth, screenHeight);
			container.addView(preview);
			container.addView(focusFrame);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
