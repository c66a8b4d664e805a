/*
 * Exposes SDK data queries and callbacks to host code, mostly by delegating to the PbHQandTrade
 * and PbSystem objects made in the constructor and to global singletons for certify, self-stock
 * and notification data. Quotation subscription works as a pair. hqSubscribe stores one
 * PbHQDataPushBack, requests the subscription and registers this object as a PbHQListener, so
 * pushed quotation results go to that callback. unhqSubscribe then clears the callback and
 * unregisters. Self-stock lists and device info are returned as JSON strings built here.
 */
package com.galrero.pbmobile.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbkit.pbsdk.IWebViewThirdCallback;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.minihq.PbContractBasicInfo;
import com.galrero.pbmobile.sdk.minihq.PbHQandTrade;
import com.galrero.pbmobile.sdk.system.PbSystem;
import com.galrero.pbmobile.utils.PbSchemeUtils;
import com.galrero.pbmobile.ytz.PbYTZNotificationManager;
import com.galrero.pbmobile.ytz.PbYTZSystemParamManager;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 获取数据接口
 */
public class PbMobileDataManager implements PbHQListener {
    private int hqRequestType;
    private PbHQandTrade hqTrade;

    /**
     * Single subscriber for pushed quotations: each hqSubscribe call replaces it, and
     * unhqSubscribe clears it.
     */
    private PbHQDataPushBack hqDataPushBack;
    private PbSystem system;

    /**
     * Creates the PbHQandTrade and PbSystem delegates; the trade, quotation and system calls below
     * go through these two instances.
     */
    public PbMobileDataManager() {
        super();
        if (hqTrade == null) {
            hqTrade = new PbHQandTrade();
        }
        hqRequestType = 820110;

        if (system == null) {
            system = new PbSystem();
        }
    }

    /**
     * 获取云端登陆信息
     */
    public String getAppCertifyInfo(String field) {
        return PbLocalDataAccess.getInstance().getAppCertifyInfo(field);
    }

    /**
     * 清空云端登陆信息
     */
    public void clearCloudCertifyInfo() {
       // Clearing uses the same SDK logout path that PbMobileController.jumpTo uses for page
       // 800011.
       PbRegisterManager.getInstance().logoutRegisterFromSDK();
    }

    /**
     * SDK存储云端登陆信息
     */
    public void setCloudCertifyBackInfo(JSONObject json) {
        // The token info is stored in global data before the register-success handling runs.
        PbGlobalData.getInstance().setCloudCertifyTokenInfo(json,false);
        PbRegisterManager.getInstance().doSuccessRegister();

    }

    /**
     * 获取交易连接账户信息
     */
    public String getTradeConnectionAccountInfo() {
        if (hqTrade != null) {
            return hqTrade.getTradeConnectionAccountInfo();
        }
        return "";
    }

    /**
     * 获取交易当前连接CID
     */
    public String getTradeCurrentConnectionCID() {
        if (hqTrade != null) {
            return hqTrade.getTradeCurrentConnectionCID();
        }
        return "";
    }

    /**
     * 获取合约行情详情
     *
     * @param marketID 市场ID
     * @param ecode    合约代码
     */
    public PbContractBasicInfo getHQDetailWithMarket(short marketID, String ecode) {
        if (hqTrade != null) {
            return hqTrade.getContractHqBean(marketID, ecode);
        }
        return null;
    }

    /**
     * 获取合约的行情小数位
     *
     * @return ret
     */
    public int getHQPriceDecimal(String code, String type) {
        if (hqTrade != null) {
            return hqTrade.getHQPriceDecimal(code, type);
        }
        // Returns -1 instead of a decimal count when there is no delegate.
        return -1;
    }

    /**
     * 获取主力合约数据
     */
    public String getHQZLHY(int type) {
        if (hqTrade != null) {
            return hqTrade.getHQZLHY(type);
        }
        return "";
    }

    /**
     * 获取持仓信息
     *
     * @return ret
     */
    public String getTradeHoldStock(int tab) {
        if (hqTrade != null) {
            return hqTrade.getTradeHoldStock(tab);
        }
        return "";
    }

    /**
     * 获取资金信息
     *
     * @return ret
     */
    public String getTradeMoney(int tab) {
        if (hqTrade != null) {
            return hqTrade.getTradeMoney(tab);
        }
        return "";
    }

    /**
     * 获取自选产品信息
     *
     * @param currentPlateId 当前组
     * @return ret
     */
    public String getSelfStock(String currentPlateId) {
        // An empty plate id selects all self stocks; otherwise the id is parsed as an int group
        // id. Each entry becomes {name, market, code, extCode}. Entries without a name table item
        // are skipped, and a missing name becomes an empty string.
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        if (TextUtils.isEmpty(currentPlateId)) {
            list = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        } else {
            list = PbNewSelfDataManager.getInstance().getSelfGroupContractList(PbSTD.StringToInt(currentPlateId));
        }

        // A null or empty list gives null, while a non-empty list whose entries are all skipped
        // gives '[]'.
        if (list != null && list.size() > 0) {
            JSONArray result = new JSONArray();
            for (PbCodeInfo temp : list) {
                JSONObject object = new JSONObject();
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(temp.MarketID, temp.ContractID);
                if (item == null) {
                    continue;
                }
                String name = item.ContractName;
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
                object.put("name", name);
                object.put("market", temp.MarketID);
                object.put("code", temp.ContractID);
                object.put("extCode", temp.ExchContractID);
                result.add(object);
            }
            return result.toJSONString();
        }
        return null;
    }

    /**
     * 获取自选产品分组信息
     *
     * @return ret
     */
    public String getSelfStockPlateData() {
        // A null group list gives null and an empty one gives '[]'. Each group is written as
        // plateid, an int rendered as a string, and plateName.
        ArrayList<PbSelfGroup> plates = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
        if (plates == null) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (PbSelfGroup plate : plates) {
            JSONObject object = new JSONObject();
            String plateId = PbSTD.IntToString(plate.mPlateId);
            String plateName = plate.mPlateName;
            object.put("plateid", plateId);
            object.put("plateName", plateName);
            result.add(object);
        }
        return result.toJSONString();
    }

    /**
     * 获取字符串字典
     *
     * @param dict_index 字典索引
     * @return ret
     */
    public String getNameTable(String dict_index) {
        if (hqTrade != null) {
            // Only a positive parsed index is forwarded; zero or negative values give an empty
            // string.
            int index = PbSTD.StringToInt(dict_index);
            if (index > 0) {
                return hqTrade.getNameTable(index);
            }
        }
        return "";
    }

    /**
     * 获取消息盒子是否启动
     */
    public int ytzIsServiceReady() {
        return PbYTZSystemParamManager.getInstance().IsServiceReady();
    }

    /**
     * 获取消息盒子未读的通知
     */
    public int ytzGetUnReadMsgCount() {
        return PbYTZSystemParamManager.getInstance().GetUnReadMsgCount();
    }

    /**
     * 处理其它APP跳转到本APP的分享功能
     * @param context 上下文
     * @return intent
     */
    public Intent getShareIntent(Activity context) {
        return PbSchemeUtils.getShareIntent(context);
    }

    /**
     * 执行其它APP跳转到本APP的分享功能
     * @param context 上下文
     */
    public void processShare(Activity context, Intent intent) {
        PbSchemeUtils.processShare(context, intent);
    }

    /**
     * 获取穿透式设备信息
     */
    public void getChuanTouInfo(Handler handler, String type, PbIDataCallback dataCallback) {
        // Device info collection depends on an optional third-party proxy. When it is present,
        // collection runs with the environment string from resources, and its callback builds the
        // reply through sendChuanTouInfoToH5. When it is absent, a toast names the type and the
        // same reply shape, functionNO '301004', is sent at once with empty data, so the callback
        // still gets an answer.
        PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
        if (infoCollectionInterface != null) {
            String envir = PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE);
            infoCollectionInterface.startCollect(handler, deviceInfo -> sendChuanTouInfoToH5(dataCallback, deviceInfo),type,envir);
        }else {
            PbToastUtils.showToast("缺少穿透式库异常! PPF_TYPE:" + type);

            //发通知给H5 获取设备信息完成
            JSONObject resultJson = new JSONObject();
            resultJson.put("functionNO", "301004");
            resultJson.put("data", new HashMap<>()); //空

            PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + resultJson.toJSONString());
            if (dataCallback != null) {
                String resultStr = resultJson.toJSONString();
                dataCallback.onGetData(resultStr);
            }
        }
    }

    /**
     * 发通知给H5 设备信息
     */
    private static void sendChuanTouInfoToH5(PbIDataCallback dataCallback, HashMap deviceInfo){
        JSONObject resultJson = new JSONObject();
        resultJson.put("functionNO", "301004");
        resultJson.put("data", deviceInfo);

        PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + resultJson.toJSONString());
        if (dataCallback != null) {
            String resultStr = resultJson.toJSONString();
            dataCallback.onGetData(resultStr);
        }
    }



    /**
     * 执行消息盒子跳转
     * @param activity 上下文
     */
    public void processYunNotice(Activity activity, Intent intent) {
        PbYTZNotificationManager.processYunNotice(activity, intent);
    }

    /**
     * 获取消息盒子的Intent
     * @param context 上下文
     * @return intent
     */
    public Intent getNotificationIntent(Activity context) {
        return PbYTZNotificationManager.getNotificationIntent(context);
    }


    /**
     * 订阅行情
     *
     * @param marketId 市场ID
     * @param codes    合约列表
     */
    public void hqSubscribe(int marketId, String codes, PbHQDataPushBack hqDataPushBack) {
        // The callback is stored before subscribing and registering, so pushes that arrive right
        // after registration already have a target.
        this.hqDataPushBack = hqDataPushBack;
        if (hqTrade != null) {
            hqTrade.hqSubscribe(marketId, codes);
        }
        PbHQController.getInstance().addHQListener(this);
    }

    /**
     * 取消订阅行情
     */
    public void unhqSubscribe() {
        // The callback is cleared before the listener is removed; a push delivered in between is
        // dropped by the null check in onHQQuotationPushResult.
        hqDataPushBack = null;
        PbHQController.getInstance().removeHQListener(this);
    }

    /**
     * 设置APP关闭之后的回调
     */
    public void setOnAppExitCallback(PbOnAppExitCallback callback) {
        if (system != null) {
            system.setOnAppExitCallback(callback);
        }
    }

    /**
     * 设置自定义第三方打开H5
     *
     * @param callback 回调
     */
    public void setWebViewThirdCallback(IWebViewThirdCallback callback) {
        if (system != null) {
            system.setWebViewThirdCallback(callback);
        }
    }

    /**
     * 设置交易主账户登录产品类型
     */
    public void setTradeLoginProduct(int product) {
        PbGlobalData.getInstance().setTradeLoginProduct(product);
    }

    /**
     * 行情推送结果，转发给订阅者
     */
    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codes, int nIndex, int pushWhat, int requestid, JSONObject jsonObject) {
        // Reads the field once into a local, so a concurrent unhqSubscribe cannot null it between
        // the check and the call. Only codes and pushWhat are forwarded; nIndex, requestid and
        // jsonObject are dropped.
        PbHQDataPushBack pushBack = this.hqDataPushBack;
        if (pushBack == null) return;
        pushBack.onHQQuotationPushResult(codes, pushWhat);
    }

    /**
     * The remaining listener callbacks do nothing here; only quotation pushes reach the
     * subscriber.
     */
    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codes, int pushWhat) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codes, int pushWhat) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codes, int pushWhat) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codes, int pushWhat) {

    }

    /**
     * 行情推送回调
     */
    @Override
    public void onHQDataPush(int nIndex, int market, int pageid, int requestid, JSONObject jsonObject) {
    }

    /**
     * 行情推送接收完成后的回调通知
     */
    @Override
    public void onHQDataAllReturn(int nIndex, int market, int pageid, int nTotal, int nBegin, int nCount, long nDateTime, int requestid, int result, JSONObject jsonObject) {
    }
}
