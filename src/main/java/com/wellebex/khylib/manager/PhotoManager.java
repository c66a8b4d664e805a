/*
 * Starts photo capture, gallery picking and QR scanning for a shared Activity, and turns the
 * returned activity results into a file path, a scan string or a Base64 image. photoSelectDialog
 * shows a bottom sheet whose buttons lead to takePicture (request 9990) or libPicture (9991), plus
 * a handwriting pad when the type is 2; qrCode uses request 9992. On API 23 and above, a missing
 * permission opens a NormalDialog whose OK button requests it with a code from 7700 to 7704 and
 * returns -1 instead of starting anything. The host activity must pass its onActivityResult
 * arguments to getResultByData or getImageResultByData. filePath, fileName and pictureType carry
 * state from the launch to the result.
 */
package com.wellebex.khylib.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.wellebex.khylib.R;
import com.wellebex.khylib.picture.activity.CameraActivity;
import com.wellebex.khylib.picture.activity.CardCameraActivity;
import com.wellebex.khylib.picture.write.WritePadDialog;
import com.wellebex.khylib.picture.write.WritePadResult;
import com.wellebex.khylib.qrcode.CaptureActivity;
import com.wellebex.khylib.utils.FileUtils;
import com.wellebex.khylib.utils.ImagePathUtil;
import com.wellebex.khylib.utils.ImageUtil;
import com.wellebex.khylib.view.NormalDialog;

import java.io.File;

/**
 * 拍照、相册选图与扫码管理
 */
public class PhotoManager {
	/**
	 * An empty value means no path has been chosen yet, so takePicture() builds one from fileName;
	 * the camera button in photoSelectDialog overwrites it.
	 */
	public String filePath = "";
	/**
	 * getResultByData rebuilds the photo path for request 9990 from this field, so it must match
	 * what the camera wrote.
	 */
	public String fileName;
	/**
	 * Static and replaced on every initInstance call; all dialogs and intents use the most recent
	 * Activity.
	 */
	public static Activity activity;
	public static PhotoManager instance;
	/**
	 * 1 selects the in-app camera screen, 2 adds the handwriting button to the dialog, and any
	 * other value uses the system camera.
	 */
	public int pictureType = 0;
	public WritePadResult writePadResult;

	public static PhotoManager initInstance(Activity activity) {
		if (instance == null) {
			instance = new PhotoManager();
		}
		PhotoManager.activity = activity;

		return instance;
	}

	public PhotoManager() {

	}

	/**
	 * kind selects both the dialog text and the permission request; an unknown kind leaves the
	 * text empty and its OK button requests nothing.
	 */
	public final void showPermissionDialog(final String kind) {
		NormalDialog.Builder builder = new NormalDialog.Builder(activity);
		String msg = "";
		String des = "";
		if("qrCode".equals(kind) || "takePic1".equals(kind)) {
			msg = "camera";
			des="相机";
		}else if("takePic0".equals(kind) || "takePic2".equals(kind)) {
			msg = "cameraStore";
			des="相机和存储";
		}else if("picLib".equals(kind)) {
			msg = "lib";
			des="相册";
		}
		
		builder.setMsg(msg);
		builder.setDes(des);
		builder.setOk("知 道 了");
		builder.setType(5);
		builder.setOkListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (kind) {
				case "takePic0":
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},7702);
					break;
				case "takePic1":
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},7700);
					break;
				case "takePic2":
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},7701);
					break;
				case "qrCode":
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},7704);
					break;
				case "picLib":
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},7703);
					break;
				}
			}
		});
		NormalDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 获取拍照或者相册图片base64
	 */
	public String getImageResultByData(int requestCode, int resultCode,
			Intent intent, int pressCount, int zoomSize, int qua) {
		// "-1" is returned for other request codes, an empty path, a missing or zero-length file,
		// a name without ".jpg" (case-insensitive, so "A.JPG" passes and "a.png" does not), or any
		// exception.
		String result = "-1";
		if (requestCode == 9990
				|| requestCode == 9991) {
			String path = getResultByData(requestCode, resultCode, intent);
			if (!"".equals(path)) {
				try {
					File imageFile = new File(path);
					if (imageFile.exists() && imageFile.length() > 0) {
						String fileName = imageFile.getName();

						if (fileName.toLowerCase().indexOf(".jpg") > -1) {
							result = ImageUtil.compressToBase64(imageFile,
									pressCount, zoomSize, qua);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * 获取拍照或相册图片的绝对路径，或扫码结果
	 */
	public String getResultByData(int requestCode, int resultCode, Intent intent) {
		String result = "";
		if (requestCode == 9990
				|| requestCode == 9991) {
			// resultCode is never checked; for 9990 the existence and length test in
			// getImageResultByData is what shows a photo was actually written.
			if (requestCode == 9991) {
				if (intent == null)
					return result;
				// 从图片库获取照片
				Uri uri = intent.getData();
				try {
					result = ImagePathUtil.getImageAbsolutePath(activity, uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 从拍照获取照片
				try {
					result = FileUtils.getExternalDirectory(activity
							.getApplicationContext()) + "/img/" + fileName	+ ".jpg";

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 9992) {
			// For 9992 the result is the "result" extra; getStringExtra returns null when it is
			// missing.
			if (intent != null) {
				String scanResult = intent.getStringExtra("result");
				result = scanResult;
			}
		}
		return result;
	}

	public int libPicture() {
		// Below API 23 no runtime check is made and the picker starts directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int readStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (ActivityCompat
					.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				// 之前禁止了授权解释
				Toast.makeText(activity, "相册需授权", Toast.LENGTH_SHORT).show();
			}

			if (readStoragePermission == PackageManager.PERMISSION_DENIED) {
				// 立即开启
				showPermissionDialog("picLib");
				// -1 tells the caller the picker was not started; the grant result comes back
				// through onRequestPermissionsResult with code 7703.
				return -1;
			}

		}
		// The picked image's Uri is resolved to a path by getResultByData under request 9991.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		activity.startActivityForResult(intent, 9991);
		return 9991;
	}

	/**
	 * dir and file are computed now and used by the camera button, so the photo goes to external
	 * dir + "/img/" + fileName + ".jpg".
	 */
	public void photoSelectDialog(String fileName, int pictureType) {
		String dir = FileUtils.getExternalDirectory(activity
				.getApplicationContext())
				+ "/img/";
		String file = fileName + ".jpg";
		this.fileName = fileName;
		this.pictureType = pictureType;
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.photo_select_dialog, null);
		view.bringToFront();
		final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		Button camera = (Button) view.findViewById(R.id.btn_Camera);
		Button gallery = (Button) view.findViewById(R.id.btn_Gallery);
		Button write = (Button) view.findViewById(R.id.btn_write);
		Button cancel = (Button) view.findViewById(R.id.btn_Cancel);
		

		View line = view.findViewById(R.id.photo_line);

		if (pictureType == 2) {  // 类型2时显示手写签名入口
			gallery.setBackgroundResource(R.drawable.photo_zhijiao_selector);
			line.setVisibility(View.VISIBLE);
			write.setVisibility(View.VISIBLE);
			write.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					WritePadDialog writeDialog = new WritePadDialog(activity);
					// setWritePadResult must be called before this button is clicked, or the pad
					// receives null.
					writeDialog.setWritePadResult(writePadResult);
					writeDialog.show();
				}
			});
		}

		// Showing a dialog for a finishing Activity would fail, so this is skipped in that case.
		// Listeners set after show still work because clicks are delivered later on the same
		// thread.
		if (!activity.isFinishing() && !dialog.isShowing())
			dialog.show();

		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Reassigned on each click so a path left from an earlier call is not reused.
				filePath = dir + file;
				takePicture();
			}
		});
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				libPicture();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public int qrCode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int qrCodePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

			if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
					Manifest.permission.CAMERA)) {
				// 之前禁止了授权解释
				Toast.makeText(activity, "相机需授权", Toast.LENGTH_SHORT).show();
			}

			if (qrCodePermission == PackageManager.PERMISSION_DENIED) {
				// 立即开启
				showPermissionDialog("qrCode");
				return -1;
			}

		}

		Intent intent = new Intent(activity, CaptureActivity.class);
		activity.startActivityForResult(intent, 9992);

		// The scan text is read back by getResultByData under request 9992.
		return 9992;
	}

	public int takePicture() {
		// Applies when takePicture() runs without the dialog having set a path.
		if ("".equals(filePath)) {
			String dir = FileUtils.getExternalDirectory(activity
					.getApplicationContext())
					+ "/img/";
			filePath = dir + fileName + ".jpg";
		}
		return takePicture(filePath, pictureType);
	}

	/**
	 * 调用拍照：类型1使用自带相机界面，其余调用系统相机
	 */
	public int takePicture(String filePath, int pictureType) {
		// If both permissions are denied, "takePic0" (7702) is used; if only the camera is denied,
		// "takePic1" (7700); if only storage, "takePic2" (7701). For example, camera granted and
		// storage denied shows "takePic2".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int picturePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

			if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
					Manifest.permission.CAMERA)) {
				Toast.makeText(activity, "相机需授权", Toast.LENGTH_SHORT).show();// 之前禁止了授权解释
			}

			if (ActivityCompat
					.shouldShowRequestPermissionRationale(activity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(activity, "存储需授权", Toast.LENGTH_SHORT).show();// 之前禁止了授权解释
			}

			// 两个权限都没有时一起申请
			if (picturePermission == PackageManager.PERMISSION_DENIED
					&& storagePermission == PackageManager.PERMISSION_DENIED) {
				// 立即开启
				showPermissionDialog("takePic0");
				return -1;
			} else if (picturePermission == PackageManager.PERMISSION_DENIED) {
				// 立即开启
				showPermissionDialog("takePic1");
				return -1;
			} else if (storagePermission == PackageManager.PERMISSION_DENIED) {
				// 立即开启
				showPermissionDialog("takePic2");
				return -1;
			}
		}

		// A leftover file at this path could pass the existence and length test as a new photo, so
		// it is deleted first.
		FileUtils.deleteFileByPath(filePath);
		
		// Kept in step with filePath because the 9990 result path is rebuilt from fileName.
		fileName = FileUtils.getFileNameByPath(filePath);
		// 调用拍照
		Intent intent = null;
		// The in-app camera receives the target path in the "dirAndFile" extra, and the activity
		// class is chosen by API level.
		if (pictureType == 1) {
			intent = new Intent();
			intent.putExtra("dirAndFile", filePath);
			if (Build.VERSION.SDK_INT >= 24) {
				intent.setClass(activity,
					CameraActivity.class);
			} else {
				intent.setClass(activity,
					CardCameraActivity.class);
			}
		} else {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(filePath);
			// Parent directories are created so the camera app can write into them.
			file.getParentFile().mkdirs();
			Uri imageUri;
			if(Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				imageUri = FileProvider.getUriForFile(activity,activity.getPackageName()+".beldavia.fileprovider", file);
			}else {
				imageUri = Uri.fromFile(file);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		}

		// Both camera routes use 9990, so getResultByData handles them the same way.
		activity.startActivityForResult(intent, 9990);
		return 9990;
	}
	
	public void setWritePadResult(WritePadResult writePadResult) {
		this.writePadResult = writePadResult;
	}
}
