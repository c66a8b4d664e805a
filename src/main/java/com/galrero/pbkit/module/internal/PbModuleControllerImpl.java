/*
 * Holds the market, trade, speed trade, update and cloud notice modules and drives them by numeric
 * ID. initialize resolves the work directory under the app files directory, and startModule hands
 * that path to each module it starts, so initialize must come first; the default branch also needs
 * the stored context. Two separate market module objects serve IDs 90000 and 90009, while the
 * other four are obtained once in the constructor through getInstance. destroy stops each module
 * it holds.
 */
package com.galrero.pbkit.module.internal;

import android.content.Context;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.PbHQModule;
import com.galrero.pbkit.dataloop.PbAPIManagerImpl;
import com.galrero.pbkit.dataloop.PbModuleCallbackImpl;
import com.galrero.pbkit.dataloop.PbUICallbackInterface;
import com.galrero.pbkit.module.PbModuleController;
import com.galrero.tradeModule.PbTradeModule;
import com.galrero.tradespeedunit.PbTradeSpeedModule;
import com.galrero.updatemodule.PbUpdateModule;
import com.galrero.yuntzmodule.PbYunTZModule;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbModuleControllerImpl extends PbModuleController {
    private final String tag = "PbModuleControllerImpl";

    /**
     * Static, set by initialize and read when the cloud notice module's data path is built.
     */
    private static Context appContext;

    private PbTradeSpeedModule tradeSpeedModule;
    private PbTradeModule tradeModule;
    private PbUpdateModule updateModule;
    private PbYunTZModule yunTZModule;

    private PbUICallbackInterface poboDataCallBack;
    /**
     * Returned as is by getMapPbModuleObject, so callers change this map directly.
     */
    private HashMap<String, Object> mapPbModuleObject = new HashMap<>();
    private String moduleWorkPath = "";

    // 行情模块 (90000 / 90009)
    private PbHQModule hqModule;
    private PbHQModule hqModule2;

    public PbModuleControllerImpl() {
        tradeSpeedModule = PbTradeSpeedModule.getInstance();
        tradeModule = PbTradeModule.getInstance();
        updateModule = PbUpdateModule.getInstance();
        yunTZModule = PbYunTZModule.getInstance();
    }

    @Override
    public void initialize(Context context, String workPath) {
        appContext = context;
        moduleWorkPath = workPath;
        // Null or empty keeps the files directory itself; otherwise the path is appended, so
        // "pbres/public/conf" becomes "<files dir>/pbres/public/conf".
        if (workPath == null || workPath.isEmpty()) {
            moduleWorkPath = appContext.getFilesDir().getPath();
        } else {
            moduleWorkPath = appContext.getFilesDir().getPath() + "/" + moduleWorkPath;
        }
    }

    /**
     * Stops modules but keeps the references, so a later startModule reuses the same market module
     * objects.
     */
    @Override
    public void destroy() {
        if (hqModule != null) {
            hqModule.stop();
        }

        if (hqModule2 != null) {
            hqModule2.stop();
        }

        if (tradeSpeedModule != null) {
            tradeSpeedModule.stop();
        }

        if (tradeModule != null) {
            tradeModule.stop();
        }

        if (updateModule != null) {
            updateModule.stop();
        }

        if (yunTZModule != null) {
            yunTZModule.stop();
        }
    }

    @Override
    public void registerDataCallBack(PbUICallbackInterface poboDataCallBack) {
        this.poboDataCallBack = poboDataCallBack;
    }

    @Override
    public void startModule(int iModuleId, PbAPIManagerInterface apiManager, PbModuleCallbackInterface moduleCallback, String pParam) {
        // 90001 is accepted and does nothing.
        switch (iModuleId) {
            case 90001:
                break;
            // Created once and reused; each call runs init with the given arguments and then start
            // again.
            case 90000: {
                if (hqModule == null) {
                    hqModule = new PbHQModule();
                }
                hqModule.init(moduleWorkPath, 90000, apiManager, moduleCallback, pParam);
                hqModule.start();
            }
            break;
            case 90009:
            {
                if (hqModule2 == null) {
                    hqModule2 = new PbHQModule();
                }
                hqModule2.init(moduleWorkPath, 90009, apiManager, moduleCallback, pParam);
                hqModule2.start();
            }
            break;
            // Any other ID, including the -1 used by PbKitMainImpl, starts the four remaining
            // modules with fixed IDs 90003, 90002, 90006 and 90007 and the shared PbAPIManagerImpl
            // and PbModuleCallbackImpl, ignoring the apiManager, moduleCallback and pParam passed
            // in.
            default: {
                // 其它模块 ID 统一启动交易、更新和云通知模块
                if (tradeSpeedModule != null) {
                    tradeSpeedModule.init(moduleWorkPath, 90003, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
                    tradeSpeedModule.start();
                }

                if (tradeModule != null) {
                    tradeModule.init(moduleWorkPath, 90002, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance());
                    tradeModule.start();
                }

                if (updateModule != null) {
                    updateModule.init(moduleWorkPath, 90006, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), "");
                    updateModule.start();
                }

                PbLog.d(tag, "Start Yun Init");
                if (yunTZModule != null) {
                    // Builds {"setting":[{"datapath":"<files dir>"}]} as the cloud notice init
                    // parameter.
                    JSONObject root = new JSONObject();
                    JSONArray setting = new JSONArray();
                    JSONObject data = new JSONObject();

                    String datapath = appContext.getFilesDir().getPath();
                    if (datapath == null) {
                        datapath = "";
                    }
                    data.put("datapath", datapath);
                    setting.add(data);
                    root.put("setting", setting);
                    String jsonString = root.toJSONString();

                    int resultYun = yunTZModule.init(moduleWorkPath, 90007, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(), jsonString);
                    // A negative init result skips start; both results are logged.
                    if (resultYun >= 0) {
                        PbLog.d(tag, "" + resultYun);
                        int start = yunTZModule.start();
                        PbLog.d(tag, "" + start);
                    } else {
                        PbLog.d(tag, "" + resultYun);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void stopModule(int iModuleId) {
        // Only the two market modules can be stopped here; the field is nulled so the next
        // startModule builds a fresh instance. Other IDs do nothing.
        switch (iModuleId) {
            case 90000: {
                if (hqModule != null) {
                    hqModule.stop();
                    hqModule = null;
                }
            }
            break;
            case 90009:
            {
                if (hqModule2 != null) {
                    hqModule2.stop();
                    hqModule2 = null;
                }
            }
            break;
        }
    }

    @Override
    public PbUICallbackInterface getPoboDataCallBack() {
        return this.poboDataCallBack;
    }

    @Override
    public int queryModule(String queryStringID, int queryNumberID, Object obj) {
        // Goes straight to the PbAPIManagerImpl singleton rather than to any module held here.
        return PbAPIManagerImpl.getInstance().QueryModule(queryStringID, queryNumberID, obj);
    }

    @Override
    public HashMap<String, Object> getMapPbModuleObject() {
        return mapPbModuleObject;
    }

    @Override
    public String getModuleWorkPath() {
        return moduleWorkPath;
    }
}
