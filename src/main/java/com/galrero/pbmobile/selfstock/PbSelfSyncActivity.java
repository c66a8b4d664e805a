/*
 * Screen for copying self-selected contracts and groups between the device and the cloud, with
 * both directions overwriting the target. Both upload and download require a non-guest login; a
 * guest is offered the register page instead. Upload takes two steps: a click asks
 * PbNewSelfDataManager for the last cloud backup time, and the onLastUploadTimeGet callback shows
 * the confirmation that starts the upload. Download confirms first and then starts directly.
 * Results arrive through the PbCloudSelfListener callbacks as toasts. A successful download sets
 * downloaded, which becomes RESULT_OK when the screen is left by the header back button or the
 * back key.
 */
package com.galrero.pbmobile.selfstock;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbkit.selfstock.PbCloudSelfListener;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 自选合约同步界面
 */
public class PbSelfSyncActivity extends PbBaseActivity implements View.OnClickListener, PbCloudSelfListener {
    public TextView titleView;
    public ImageView backButton;
    public ImageView uploadButton;
    public ImageView downloadButton;

    /**
     * Set only in onSelfDownloadSuccess and never reset, so one successful download is enough for
     * RESULT_OK.
     */
    public boolean downloaded;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.IDS_TongBuZiXuan);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        uploadButton = (ImageView) findViewById(R.id.iv_btn_upload_self);
        uploadButton.setOnClickListener(this);
        downloadButton = (ImageView) findViewById(R.id.tv_btn_download_self);
        downloadButton.setOnClickListener(this);
    }

    /**
     * With no successful download, no result is set here.
     */
    private void setResultIfDownloaded() {
        if (downloaded) {
            setResult(RESULT_OK);
        }
    }

    /**
     * Without a backup time the plain warning is used; otherwise the time and device are appended
     * through the two %s, for example a time T and device D give a suffix naming T and D.
     */
    private String buildUploadMessage(String lastUploadTime, String deviceName) {
        String message = "本操作将上传所有本地自选合约、自选分组到云端，并覆盖所有云端数据，"
                + "确认要继续吗？";
        if (!TextUtils.isEmpty(lastUploadTime)) {
            message = String.format(message + "（云端最后备份时间为%s由%s设备上传）",
                    lastUploadTime, deviceName);
        }
        return message;
    }


    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_SELF_SYNC);
    }

    @Override
    public void onClick(View v) {
        // Compares against the ids of the bound views, so initViews must already have run; it does
        // in onPreCreated.
        int id = v.getId();
        if (id == backButton.getId()) {
            setResultIfDownloaded();
            finish();
        } else if (id == uploadButton.getId()) {
            // Guests cannot use the cloud, so they are only offered the register page.
            if (PbGlobalData.getInstance().isGuestLogin()) {
                new PbAlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("本操作需要先登录云认证，确认要前往认证登录页吗？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbRegisterManager.getInstance().showRegisterPage();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                // Does not upload yet; this activity is passed as the listener, and the
                // confirmation continues in onLastUploadTimeGet.
                PbNewSelfDataManager.getInstance().getLastUploadTime(this);
            }
        } else if (id == downloadButton.getId()) {
            if (PbGlobalData.getInstance().isGuestLogin()) {
                new PbAlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("本操作需要先登录云认证，确认要前往认证登录页吗？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbRegisterManager.getInstance().showRegisterPage();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                // Download replaces all local data, so it asks for confirmation first.
                new PbAlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("本操作将下载所有云端自选合约、自选分组到本地，并覆盖所有本地数据，"
                    +"确认要继续吗？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This activity receives the download result through its
                            // PbCloudSelfListener callbacks.
                            PbNewSelfDataManager.getInstance().downloadCloudSelfToLocal(PbSelfSyncActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the result the same way as the header back button; default key
        // handling then continues through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultIfDownloaded();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLastUploadTimeGet(String datetime, String deviceInfo) {
        String message = buildUploadMessage(datetime, deviceInfo);
        new PbAlertDialog(this).builder()
            .setTitle("提示")
            .setMsg(message)
            .setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbNewSelfDataManager.getInstance().uploadLocalSelfToCloud(PbSelfSyncActivity.this);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout is set and the views are bound here, before any click can reach onClick.
        setContentView(R.layout.pb_self_sync_activity);
        initViews();
    }

    @Override
    public void onSelfAuthExpire() {
        // Expired authorization reported by the data manager is shown through the base class
        // dialog.
        showAuthExpireDialog();
    }

    @Override
    public void onSelfDownloadFail() {
        PbSingleToast.makeText(this, "下载自选合约失败", 1).show();
    }

    @Override
    public void onSelfDownloadSuccess() {
        // Only a download that returns data marks downloaded; onSelfDownloadSuccessNoData leaves
        // it unchanged, so an empty cloud produces no RESULT_OK.
        downloaded = true;
        PbSingleToast.makeText(this, "成功从云端同步自选合约", 1).show();
    }

    @Override
    public void onSelfDownloadSuccessNoData() {
        PbSingleToast.makeText(this, "云端为空", 1).show();
    }

    @Override
    public void onSelfUploadFail() {
        PbSingleToast.makeText(this, "同步自选合约失败", 1).show();
    }

    @Override
    public void onSelfUploadSuccess() {
        PbSingleToast.makeText(this, "成功从本地上传自选合约", 1).show();
    }
}
