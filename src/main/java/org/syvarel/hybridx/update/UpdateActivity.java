/*
 * Dialog-sized screen that shows one version's details, downloads it through a bound
 * DownloadService and applies the result: download type 0 installs an APK, type 1 unpacks a
 * package into a "www" directory beside it. onCreate reads the intent extras, builds the views,
 * then binds the service; until the binding completes, startDownload does nothing. Download
 * callbacks switch the UI between progress, failure and reinstall states, and a successful type-1
 * update saves the version codes, closes the other activities, shows a dialog and broadcasts an
 * update action. The downloading flag stops onPause from closing the screen once a download has
 * reported progress.
 */
package org.syvarel.hybridx.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.Locale;

import org.syvarel.hybridx.ActivityStack;
import org.syvarel.hybridx.R;
import org.syvarel.hybridx.update.c.UpdateConfig;
import org.syvarel.hybridx.update.c.VersionInfo2;
import org.syvarel.hybridx.update.d.UpdateHelper;
import org.syvarel.hybridx.update.download.DownloadListener2;
import org.syvarel.hybridx.update.download.DownloadService;
import org.syvarel.hybridx.utils.ApkUtils;
import org.syvarel.hybridx.utils.FileOpUtil;
import org.syvarel.hybridx.utils.FileSizeUtil;
import org.syvarel.hybridx.utils.ZipUtil;

public class UpdateActivity extends Activity implements DownloadListener2 {
    private static final String TAG = UpdateActivity.class.getSimpleName();

    /**
     * 0 shows the cancel button and 1 hides it; any other value leaves the layout's default
     * visibility.
     */
    private int updateMode = 0;
    /**
     * Passed to the service and returned in onSuccess, where 0 selects the APK install path and 1
     * the unzip path.
     */
    private int downType = 0;
    /**
     * Stays -1 when the version info has no release package.
     */
    private long packageId = -1;
    private String versionName = "";
    private String desc = "";
    private String mainCode = "";
    private String subCode = "";

    private String content = "";
    /**
     * Stays 0 without a release package, so the confirm button then shows the formatted size of 0
     * bytes.
     */
    private long packageSize;

    private File apkFile;

    private ProgressBar progressBar;
    private TextView progressText;
    private TextView statusText;
    private TextView cancelButton;
    private TextView confirmButton;

    private LinearLayout downLayout;
    private RelativeLayout progressLayout;
    private LinearLayout reinstallLayout;

    private UpdateConfig updateParams;

    /**
     * subInfo and reOpen are set only for check status 3, so a cancel can offer the sub-package
     * update next; confirming clears reOpen.
     */
    private VersionInfo2 subInfo = null;
    private boolean reOpen = false;

    //标记状态
    private boolean downloading = false;
    /**
     * Null until onServiceConnected runs, because binding is asynchronous.
     */
    private DownloadService downloadService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉顶部标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_update);

        readIntentData();
        initViews();
        // Binding comes after initViews, so the service callbacks that touch views find them
        // already assigned.
        connectDownloadService();
    }

    /**
     * 绑定DownloadService
     */
    private void connectDownloadService() {
        Intent intent = new Intent(this, DownloadService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Disconnection is ignored, so the field keeps the last service reference.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
            attachService(UpdateActivity.this, binder.getService());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Static helper that stores the bound service on the given activity and returns that same
     * service.
     */
    public static DownloadService attachService(UpdateActivity activity,
                                                DownloadService downloadService) {
        activity.downloadService = downloadService;
        return downloadService;
    }

    private void initViews() {
        //调整弹窗窗口的大小
        setWindowSize(260, 350);

        progressLayout = findViewById(R.id.ll_progress);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.tv_progress);
        statusText = findViewById(R.id.download_status);

        cancelButton = findViewById(R.id.update_cancel);
        confirmButton = findViewById(R.id.update_confirm);

        // The size comes from readIntentData, which must run before this method.
        String buttonText = getString(R.string.update_update_now) + "(" + FileSizeUtil.formatSize(packageSize) + ")";
        confirmButton.setText(buttonText);

        //标题
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.update_find_new_version));

        //版本号
        TextView tvVersionNum = findViewById(R.id.tv_version_num);
        tvVersionNum.setText(getString(R.string.update_version_num) + versionName);

        //升级内容
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvContent.setText("\n" + getString(R.string.update_update_content) + "\n" + content);

        //重新安装页面
        downLayout = findViewById(R.id.ll_down);
        reinstallLayout = findViewById(R.id.ll_reinstall);
        // The whole reinstall layout serves as the retry button.
        LinearLayout reinstallButton = reinstallLayout;
        //设置点击事件
        reinstallButton.setOnClickListener(this::onInstallClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);

        if (updateMode == 0) {
            //非强制升级
            cancelButton.setVisibility(View.VISIBLE);
        } else if (updateMode == 1) {
            //强制升级
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * 根据屏幕信息设置对话框尺寸
     * @param screenWidthDp  dp
     * @param screenHeightDp dp
     */
    private void setWindowSize(int screenWidthDp, int screenHeightDp) {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        float density = dm.density;
        // Dialog size in pixels is dp times density, e.g. density 3.0 gives 780 by 1050 pixels for
        // 260 by 350 dp.
        lp.width = (int) (screenWidthDp * density);
        lp.height = (int) (screenHeightDp * density);
        lp.alpha = 1.0f;

        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so neither update mode can be dismissed with it; only the
        // buttons close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 切后台关闭Activity
        if (!downloading) {
            UpdateManager.getInstance().setHasUpdate(true);
            downloading = false;
            finish();
        }
    }

    private void readIntentData() {
        updateParams = (UpdateConfig) getIntent().getSerializableExtra("params");
        // The extra must be present, since unboxing a missing value throws NullPointerException.
        int checkStatus = (Integer) getIntent().getSerializableExtra("checkStatus");

        VersionInfo2 versionInfo = null;
        // Status 1 reads the main version and 2 the sub version; 3 reads the main version first
        // and keeps the sub version for later. Any other status leaves the fields at their
        // defaults.
        if (checkStatus == 1) {
            //hasMainUpdate
            versionInfo = (VersionInfo2) getIntent().getSerializableExtra("mainV");
        } else if (checkStatus == 2) {
            //hasSubUpdate
            versionInfo = (VersionInfo2) getIntent().getSerializableExtra("subV");
        } else if (checkStatus == 3) {
            //主包优先升级，下一次打开检测子包
            versionInfo = (VersionInfo2) getIntent().getSerializableExtra("mainV");
            reOpen = true;
            subInfo = (VersionInfo2) getIntent().getSerializableExtra("subV");
        }

        if (versionInfo == null) {
            return;
        }

        updateMode = versionInfo.getMode();
        downType = versionInfo.getType();
        versionName = versionInfo.getName();
        desc = versionInfo.getDesc();

        // Codes are kept as strings because onUpdateSuccess stores them as string preferences.
        mainCode = versionInfo.getMainCode() + "";
        subCode = versionInfo.getSubCode() + "";

        // Release and package are optional; without them the content text stays empty and the id
        // and size keep their defaults.
        if (versionInfo.getRelease() != null) {
            content = versionInfo.getRelease().getBacklog();
            if (versionInfo.getRelease().getPackage() != null) {
                packageId = versionInfo.getRelease().getPackage().getId();
                packageSize = versionInfo.getRelease().getPackage().getSize();
            }
        }
    }

    private void startDownload(int downType, long packageId) {
        if (downloadService != null && updateParams != null) {
            // This activity is passed as the listener, so progress and results come back through
            // onProgress, onSuccess and onFailure.
            downloadService.startDownload(downType, packageId, updateParams, this);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Download callbacks can arrive off the main thread, so view updates are posted to the UI
        // thread.
        runOnUiThread(() -> updateProgress(progress));
    }

    private void updateProgress(int progress) {
        // The first progress report marks the download as running, which keeps onPause from
        // finishing the screen, and relabels cancel as background download.
        downloading = true;
        cancelButton.setText(getString(R.string.update_background_download));
        progressBar.setProgress(progress);
        // Example: progress 42 is shown as "42%".
        progressText.setText(String.format(Locale.getDefault(), "%d%%", progress));
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.update_downloading));
    }

    @Override
    public void onSuccess(int downType, String filePath, String saveName) {
        if (downType == 0) {
            downloading = true;
            // The APK path is the directory plus the save name, e.g. /dir plus app.apk gives
            // /dir/app.apk; if that file is absent, nothing changes on screen.
            apkFile = new File(filePath + File.separator + saveName);
            if (apkFile.exists()) {
                // A return of 0 from installApk closes this screen; any other value swaps the
                // download layout for the reinstall layout.
                if (ApkUtils.installApk(UpdateActivity.this, apkFile) == 0) {
                    finish();
                } else {
                    reinstallLayout.setVisibility(View.VISIBLE);
                    downLayout.setVisibility(View.GONE);
                }
            }
        } else if (downType == 1) {
            if (ZipUtil.unzip(filePath, saveName)) {
                String hotPath = filePath + File.separator + "temp";
                String wwwPath = filePath + File.separator + "www";
                // The old www directory is removed before the copy, so a failed copy leaves no www
                // directory.
                FileOpUtil.deleteDirectory(new File(wwwPath));
                if (FileOpUtil.copyDirectory(hotPath, wwwPath)) {
                    FileOpUtil.deleteDirectory(new File(hotPath));
                    FileOpUtil.deleteFile(filePath + File.separator + saveName);

                    runOnUiThread(this::onUpdateSuccess);
                } else {
                    runOnUiThread(this::showDownloadFailure);
                }
            } else {
                runOnUiThread(this::showDownloadFailure);
            }
        }
    }

    /**
     * Shows the cancel button even in forced mode, which gives the user a way to leave after a
     * failure.
     */
    private void showDownloadFailure() {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.update_download_failure));
        cancelButton.setText(getString(R.string.update_hold_update));
        cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        runOnUiThread(this::showDownloadFailure);
    }

    //========================= UI点击事件 =============================

    private void onCancelClick(View view) {
        // With a pending sub-package update, the sub-update screen is opened 500 ms after this one
        // finishes; the Handler is created on the main thread here.
        if (reOpen && subInfo != null && subInfo.getRelease() != null && subInfo.getRelease().getPackage() != null) {
            new Handler().postDelayed(this::showUpdateDialog, 500);
        }
        // Setting downloading to true stops UpdateManager.showUpdateDialog from reopening this
        // update until a later check resets the flag.
        UpdateManager.getInstance().setDownloading(true);
        this.finish();
    }

    private void onConfirmClick(View view) {
        UpdateManager.getInstance().setDownloading(true);

        //安装，下载(立即开始下载服务)
        startDownload(downType, packageId);
        // The progress area is shown at once, even if the service is not bound yet and no download
        // starts.
        progressLayout.setVisibility(View.VISIBLE);
        // Cleared so that a later tap on cancel, now labelled background download, does not open
        // the sub-update screen.
        reOpen = false;
    }

    /**
     * 关闭更新对话框后，弹窗提示用户子包更新
     */
    private void showUpdateDialog() {
        // Passes status 2 with only the sub version info, matching the sub-update case in
        // readIntentData.
        UpdateHelper.startUpdateActivity(this, updateParams,
                2, null, subInfo);
    }

    /**
     * 重新启动安装界面
     */
    private void onInstallClick(View view) {
        // Installation is retried only when a downloaded APK still exists; on a non-zero result
        // the reinstall layout stays visible.
        if (apkFile != null && apkFile.exists()) {
            if (ApkUtils.installApk(UpdateActivity.this, apkFile) == 0) {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 2110, both outcomes show the reinstall layout; only a non-cancel result
        // with install permission granted also installs the APK after 100 ms.
        if (requestCode == 2110) {
            if (resultCode == RESULT_CANCELED) {
                reinstallLayout.setVisibility(View.VISIBLE);
                downLayout.setVisibility(View.GONE);
            } else {
                reinstallLayout.setVisibility(View.VISIBLE);
                downLayout.setVisibility(View.GONE);

                if (ApkUtils.hasInstallPermission(UpdateActivity.this)) {
                    new Handler().postDelayed(UpdateActivity.this::installApk, 100);
                }
            }
        }
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws; apkFile must already be set by onSuccess.
        String authority = getPackageName() + ".hybridx.provider";
        Uri contentUri = FileProvider.getUriForFile(UpdateActivity.this, authority, apkFile);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        //启动安装
        startActivity(intent);
    }

    private void onUpdateSuccess() {
        // apply writes the main code, sub code and status flag asynchronously to a private
        // preferences file.
        SharedPreferences hbridx_update_share_data = getSharedPreferences("hbridx_update_share_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = hbridx_update_share_data.edit();
        editor.putString("hbridx_update_share_data_maincode", mainCode);
        editor.putString("hbridx_update_share_data_subcode", subCode);
        editor.putBoolean("hbridx_update_share_data_status", true);
        editor.apply();

        // The other activities are closed first, so that the peek in showSuccessDialog returns the
        // one entry left on the stack.
        closeOtherActivities();
        showSuccessDialog();

        Intent intent = new Intent();
        // The local broadcast stays inside this process and carries the new version name.
        intent.setAction("org.syvarel.hybridx.action.update");
        intent.putExtra("versionName", versionName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void closeOtherActivities() {
        // pop to rootVC
        while (ActivityStack.getInstance().size() > 1) {
            Activity activity = ActivityStack.getInstance().pop();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void showSuccessDialog() {
        Activity activity = ActivityStack.getInstance().peek();
        if (activity != null) {
            Resources resources = activity.getResources();
            new AlertDialog.Builder(activity)
                    .setTitle(resources.getString(R.string.update_update_successfully))
                    .setMessage(resources.getString(R.string.update_new_version) + versionName)
                    .setPositiveButton(resources.getString(R.string.confirm), null)
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the binding made in onCreate.
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
