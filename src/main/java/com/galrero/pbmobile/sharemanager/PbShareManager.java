/*
 * Turns share data beans into share modules and presents them. setDatas replaces the module list,
 * building a system, WeChat, Weibo or QQ module for each bean according to its class. show then
 * opens the grid popup, creating it once and refreshing it on later calls; shareImmediately runs
 * the first module directly instead. clearShareModels resets WeChat modules, empties the list and
 * drops the popup, so the next show builds a new one.
 */
package com.galrero.pbmobile.sharemanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.galrero.pbmobile.sharemanager.sharedestination.PbSystemShare;
import com.galrero.pbmobile.sharemanager.sharedestination.PbTencentQQShare;
import com.galrero.pbmobile.sharemanager.sharedestination.PbTencentWXShare;
import com.galrero.pbmobile.sharemanager.sharedestination.PbWeiBoShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

public class PbShareManager {
    private PbShareGridViewPopupWindow popupWindow;
    public List<PbShareInterface> mShareModules = new ArrayList<>();

    /**
     * 清空历史缓存数据
     */
    public void clearShareModels() {
        // Only WeChat modules get clearData before the list is emptied.
        for (PbShareInterface shareModule : mShareModules) {
            if (shareModule instanceof PbTencentWXShare) {
                ((PbTencentWXShare) shareModule).clearData();
            }
        }
        mShareModules.clear();
        popupWindow = null;
    }


    /**
     * 微信回调处理Intent
     */
    public PbShareManager onWxCallBack(Intent intent) {
        if (mShareModules != null && mShareModules.size() > 0) {
            for (PbShareInterface shareModule : mShareModules) {
                if (shareModule instanceof PbTencentWXShare) {
                    // Passes the intent to PbTencentWXShare's static setCallBack once for each
                    // WeChat module, with a handler whose onReq and onResp do nothing.
                    PbTencentWXShare.setCallBack(new IWXAPIEventHandler() {
                        @Override
                        public void onReq(BaseReq baseReq) {
                        }

                        @Override
                        public void onResp(BaseResp baseResp) {
                        }
                    }, intent);
                }
            }
        }
        return this;
    }

    /**
     * 分享结果回调
     */
    public PbShareManager setCallback(PbShareCallBackInterface PbShareCallBackInterface) {
        if (mShareModules != null && mShareModules.size() > 0) {
            for (PbShareInterface shareModule : mShareModules) {
            }
        }
        return this;
    }

    /**
     * 分享内容数据保存在PbShareDataInterface的对象collectionData
     */
    public PbShareManager setDatas(PbShareDataInterface... collectionData) {
        // Drops the previous modules first. A popup built earlier still refers to this same list,
        // so it shows the new contents once show calls notifyDatasetChanged.
        mShareModules.clear();
        for (PbShareDataInterface collectionDatum : collectionData) {
            if (collectionDatum != null) {
                // Skips null beans and beans whose app id is empty.
                if (TextUtils.isEmpty(collectionDatum.getAppId()))
                    continue;
                PbShareInterface assetsAddress = null;
                if (collectionDatum instanceof PbShareDataInterface.SystemDataBean) {
                    assetsAddress = new PbSystemShare((PbShareDataInterface.SystemDataBean) collectionDatum); //系统分享
                } else if (collectionDatum instanceof PbShareDataInterface.WxDataBean) {
                    assetsAddress = new PbTencentWXShare((PbShareDataInterface.WxDataBean) collectionDatum);
                } else if (collectionDatum instanceof PbShareDataInterface.WeiboDataBean) {
                    assetsAddress = new PbWeiBoShare((PbShareDataInterface.WeiboDataBean) collectionDatum);
                } else if (collectionDatum instanceof PbShareDataInterface.QQDataBean) {
                    assetsAddress = new PbTencentQQShare((PbShareDataInterface.QQDataBean) collectionDatum);
                }

                // A bean of none of the four listed classes leaves assetsAddress null, and that
                // null is still added to the list.
                mShareModules.add(assetsAddress);
            }
        }
        return this;
    }

    /**
     * 直接使用第一个分享模块进行分享
     */
    public void shareImmediately() {
        // get(0) throws IndexOutOfBoundsException when the list is empty; the null check only
        // covers a null entry.
        PbShareInterface shareInterface = mShareModules.get(0);
        if (shareInterface != null) {
            shareInterface.doShare();
        }
    }

    /**
     * 显示分享弹窗
     */
    public void show(View view, Context context) {
        // Returns without showing anything when there are no modules, which also keeps the popup
        // from being built with zero grid columns.
        if (mShareModules.size() == 0) return;

        if (popupWindow == null) {
            popupWindow = new PbShareGridViewPopupWindow(mShareModules, context);
        } else {
            popupWindow.notifyDatasetChanged();
        }
        // Centers the popup on the window that holds view, with no offset.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
