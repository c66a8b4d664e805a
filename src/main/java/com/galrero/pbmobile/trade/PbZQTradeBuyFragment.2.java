package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Trade-entry fragment for buying securities. It drives its UI from messages posted to
 * mMessageHandler; each reply is matched to a request by functionNO and, where needed, by
 * requestNO against slots of getRequestIds.
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter
{
    private JSONObject dataJson;
    private JSONObject cacheJson;

    private boolean isPriceAuto = false;
    private int selectedIndex = -1;
    private int amountDigits = 2;

    public boolean isDirectOrder;
    public int mViewSwitcherIndex = 0;

    private TextView labelTextView;
    private TextView availableText;

    private EditText codeEdit;

    private PbStockDigitKeyBoard digitKeyBoard;
    private PbZqOrderCountKeyBoard mOrderCountKeyBoard;

    private PbZqGdPopWindow gdPopWindow;
    private PbAlertDialog alertDialog;

    /**
     * Request numbers of order submissions still awaiting a 6021 reply. The lock is released only
     * once every entry has been answered and removed.
     */
    public ArrayList<Integer> mWTRequestCodeArray;//委托请求的request
    private int[] requestIds;

    private Timer kmslTimer = null;
    private Timer mHoldRefreshTimer = null;
    private boolean isFirstShow = true;
    private Timer mRefreshTimer = null;

    /**
     * Runs on the handler's thread and dispatches by msg.what: 1 is a picked price, 504 a session
     * timeout, 1000 a trade reply, 1002 a quote push, and 100000 and up are keyboard events.
     */
    public PbHandler mMessageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // The base handler may reject the message, so nothing here runs unless
            // preHandleMessage returns true.
            if (!super.preHandleMessage(msg)) return;
            Bundle data = msg.getData();
            // A message without a Bundle carries no routing ids, so it is dropped.
            if (data == null) {
                return;
            }
            int nModuleId = data.getInt("moduleId");
            int nReservId = data.getInt("reservId");
            int requestNo = data.getInt("requestNO");
            int nFunctionNo = data.getInt("functionNO");

            // Replies from module 90002 belong to one trade connection. One tagged with another
            // cid, such as a previous account, is ignored so it cannot change this screen.
            if (nModuleId == 90002 &&
                nReservId != PbJYDataManager.getInstance().getCurrentCid()) {
                return;
            }
            switch (msg.what) {
                // A price chosen elsewhere is written into the price box. It only takes effect
                // when a record is loaded and the text is non-empty.
                case 1:
                    String price = (String) msg.obj;
                    if (PbZQTradeBuyFragment.getCurrentRecord(PbZQTradeBuyFragment.this) != null && !TextUtils.isEmpty(price)) {
                        PbZQTradeBuyFragment.getPriceInput(PbZQTradeBuyFragment.this).setText(price);
                        PbZQTradeBuyFragment.setFocusedIndex(PbZQTradeBuyFragment.this, -1);
                        // Key type -1 leaves the quick-price mode, so the typed price is used as a
                        // plain limit price.
                        PbZQTradeBuyFragment.dispatchKeyType(PbZQTradeBuyFragment.this, -1);
                        PbZQTradeBuyFragment.resetPriceInput(PbZQTradeBuyFragment.this);
                        // The available quantity depends on the new price; it is recomputed 100 ms
                        // later rather than on every change.
                        PbZQTradeBuyFragment.delayUpdateKmsl(PbZQTradeBuyFragment.this, 100L);
                    }
                    break;

                // The online session has timed out. The dialog cannot be dismissed, so the only
                // way out is logout.
                case 504:
                    new PbAlertDialog(PbZQTradeBuyFragment.getLogoutDialogActivity(PbZQTradeBuyFragment.this)).builder()
                            .setTitle("提示")
                            .setMsg("在线时间超时，请重新登录")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PbTradeLogoutUtils.procLogout(true, true);
                                }
                            }).show();
                    break;

                case 1000:

                    // The Bundle is read again here, but it is the same one checked above.
                    data = msg.getData();
                    JSONObject jsonData = (JSONObject) data.getSerializable("jData");
                    if (jsonData == null) {
                        return;
                    }
                    // Field "1" holds the error number; below zero means the request failed, and
                    // field "2" then holds the message text.
                    int nErrorNo = PbSTD.StringToInt(jsonData.getAsString("1"));
                    // Trend data is applied only when it answers slot 0. A failed parse keeps the
                    // old list instead of clearing the chart.
                    if (PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[0] == requestNo && nFunctionNo == 11) {
                        ArrayList<PbTrendRecord> newTrendRecord = PbHQDataManager.getInstance().parseHQTrendData(jsonData,
                                PbZQTradeBuyFragment.getCurrentRecord(PbZQTradeBuyFragment.this));
                        if (newTrendRecord != null) {
                            PbZQTradeBuyFragment.getTrendRecords(PbZQTradeBuyFragment.this).clear();
                            PbZQTradeBuyFragment.getTrendRecords(PbZQTradeBuyFragment.this).addAll(newTrendRecord);
                        }
                        if (PbZQTradeBuyFragment.getSelectedIndex(PbZQTradeBuyFragment.this) == 3) {
                            PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this).updateAllView();
                        }
                    } else if (PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[2] == requestNo && nFunctionNo == 6014) {
                        updateChiCang(true);
                    } else if (nFunctionNo == 6012) {
                        PbZQTradeBuyFragment.updateHoldData(PbZQTradeBuyFragment.this);
                        PbZQTradeBuyFragment.refreshButtons(PbZQTradeBuyFragment.this);
                    } else if (nFunctionNo == 6044) {
                        // Quantity replies: slot 6 fills kmslValues[0], and slot 7 fills
                        // kmslValues[1], where a missing "250" counts as 0.
                        if (nErrorNo >= 0) {
                            JSONArray dataArray = (JSONArray) jsonData.get("data");
                            if (dataArray != null && dataArray.size() > 0){
                                JSONObject nDataObj = (JSONObject) dataArray.get(0);
                                if (PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[6] == requestNo) {
                                    float fDataNum = PbSTD.StringToValue(nDataObj.getAsString("250"));
                                    // The float is cut toward zero, so 12.9 becomes 12.
                                    PbZQTradeBuyFragment.getKmslValues(PbZQTradeBuyFragment.this)[0] = ((Float)fDataNum).intValue();
                                    // Outside view 6 the second value is taken from the current
                                    // local calculation instead of waiting for the slot 7 reply.
                                    if (mViewSwitcherIndex != 6) {
                                        PbZQTradeBuyFragment.getKmslValues(PbZQTradeBuyFragment.this)[1] =
                                                PbZQTradeBuyFragment.getCurrentKmsl(PbZQTradeBuyFragment.this);
                                    }
                                } else if (PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[7] == requestNo) {
                                    float fDataNum = PbSTD.StringToValue(nDataObj.getAsString("250") == null ? "0"
                                                                                                             : nDataObj.getAsString("250"));
                                    PbZQTradeBuyFragment.getKmslValues(PbZQTradeBuyFragment.this)[1] = ((Float)fDataNum).intValue();
                                }
                                updateKMSLView(PbZQTradeBuyFragment.getKmslValues(PbZQTradeBuyFragment.this));
                            }
                        }
                    } else if (nFunctionNo == 6021 || (nFunctionNo == 9124
                               && (requestNo == PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[5]
                                   || requestNo == PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[10]
                                   || requestNo == PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[11]))) {
                        PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nErrorNo < 0) {//失败显示
                            String klStr = jsonData.getAsString("2");
                            PbZQTradeBuyFragment.applyMessage(PbZQTradeBuyFragment.this, klStr);
                        } else {
                            // On success the day's orders are requested again, and the order
                            // number from field "65" is shown. When it is missing it shows as
                            // empty.
                            requestDRWT();
                            JSONArray dArray = (JSONArray) jsonData.get("data");
                            String jsonWtbhStr = "";
                            if (dArray != null && dArray.size() > 0) {
                                JSONObject jdata = (JSONObject) dArray.get(0);
                                if (jdata != null) {
                                    jsonWtbhStr = jdata.getAsString("65");
                                }
                            }
                            String message = String.format("委托编号：%s", jsonWtbhStr);
                            Toast.makeText(PbZQTradeBuyFragment.getOptionTrustActivity(PbZQTradeBuyFragment.this), message, Toast.LENGTH_SHORT).show();
                        }
                    } else if (nFunctionNo == 6021 && requestNo == PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[14]) {
                        PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nErrorNo < 0) {//失败显示
                            String klStr = jsonData.getAsString("2");
                            PbZQTradeBuyFragment.applyMessage(PbZQTradeBuyFragment.this, klStr);
                        } else {
                            requestHoldKR();
                        }
                    } else if (nFunctionNo == 6021) {

                        // Only a reply to this screen's own submission clears the input. Removal
                        // uses Integer.valueOf so it removes by value, not by list index.
                        if (mWTRequestCodeArray.size() > 0 && mWTRequestCodeArray.contains(requestNo)) {
                            PbZQTradeBuyFragment.resetOrderInput(PbZQTradeBuyFragment.this);
                            mWTRequestCodeArray.remove(Integer.valueOf(requestNo));

                            if (mWTRequestCodeArray.size() == 0) {
                                PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                            }
                            dissmissProgress();
                        }

                        // On failure the lock is released even if submissions are still pending.
                        if (nErrorNo < 0) {//失败显示
                            PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                            dissmissProgress();
                            String klStr = jsonData.getAsString("2");
                            PbZQTradeBuyFragment.applyMessage(PbZQTradeBuyFragment.this, klStr);
                        } else {
                            requestDRWT();
                            JSONArray dArray = (JSONArray) jsonData.get("data");
                            String jsonWtbhStr = "";
                            if (dArray != null && dArray.size() > 0) {
                                JSONObject jdata = (JSONObject) dArray.get(0);
                                if (jdata != null) {
                                    jsonWtbhStr = jdata.getAsString("65");
                                }
                            }
                            String message = String.format("委托编号：%s", jsonWtbhStr);
                            Toast.makeText(PbZQTradeBuyFragment.getStockTrustActivity(PbZQTradeBuyFragment.this), message, Toast.LENGTH_SHORT).show();
                        }
                    } else if (nFunctionNo == 6019) {
                        PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
                            PbZQTradeBuyFragment.setDataArray(PbZQTradeBuyFragment.this,
                                    PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD());
                            if (PbZQTradeBuyFragment.getSelectedIndex(PbZQTradeBuyFragment.this) == 2) {
                                PbZQTradeBuyFragment.refreshViewsStatic(PbZQTradeBuyFragment.this);
                            }
                            PbZQTradeBuyFragment.refreshOptionsStatic(PbZQTradeBuyFragment.this);
                            // null, null asks for holdings without narrowing to a code.
                            requestHoldStock(null, null);
                        }
                    } else if (nFunctionNo == 6022) {
                        PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        String klStr = jsonData.getAsString("2");
                        if (nErrorNo < 0) {//失败显示
                            Toast.makeText(PbZQTradeBuyFragment.getCancelErrorActivity(PbZQTradeBuyFragment.this), klStr, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PbZQTradeBuyFragment.getCancelSuccessActivity(PbZQTradeBuyFragment.this), "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                        }

                        // This sleep blocks the handler's thread for 1.5 s before orders are
                        // requested again, so no other message is handled until it ends.
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        requestDRWT();
                    } else if (nFunctionNo == 7006) {
                        String klStr = jsonData.getAsString("2");
                        if (nErrorNo < 0) {//失败显示
                            Toast.makeText(PbZQTradeBuyFragment.getFzErrorActivity(PbZQTradeBuyFragment.this), klStr, Toast.LENGTH_SHORT).show();
                        } else {
                            if (PbZQTradeBuyFragment.getFzView(PbZQTradeBuyFragment.this) != null) {
                                JSONArray data1 = (JSONArray) jsonData.get("data");
                                // A deep copy is kept so later changes to the reply object do not
                                // change the stored data.
                                PbZQTradeBuyFragment.setDataJson(PbZQTradeBuyFragment.this, PbTradeData.deepCopy(jsonData));
                                PbZQTradeBuyFragment.getFzView(PbZQTradeBuyFragment.this).updateData(data1);
                            }
                        }
                    } else if (nFunctionNo == 7106) {
                        String klStr = jsonData.getAsString("2");
                        if (nErrorNo < 0) {//失败显示
                            Toast.makeText(PbZQTradeBuyFragment.getKyErrorActivity(PbZQTradeBuyFragment.this), klStr, Toast.LENGTH_SHORT).show();
                        } else {
                            if (PbZQTradeBuyFragment.getKyView(PbZQTradeBuyFragment.this) != null) {
                                JSONArray data1 = (JSONArray) jsonData.get("data");
                                PbZQTradeBuyFragment.setTradeResultJson(PbZQTradeBuyFragment.this, PbTradeData.deepCopy(jsonData));
                                PbZQTradeBuyFragment.getKyView(PbZQTradeBuyFragment.this).updateData(data1);
                            }
                        }
                    } else if (nFunctionNo == 9133) {
                        JSONArray infoList = (JSONArray) jsonData.get("data");
                        if (infoList != null && infoList.size() > 0) {
                            JSONObject nDataJson = (JSONObject) infoList.get(0);
                            if (PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[18] == requestNo) {
                                int sl = PbSTD.StringToInt(nDataJson.getAsString("915"));
                                PbZQTradeBuyFragment.handleDigitInput(PbZQTradeBuyFragment.this, sl);
                            }
                        }
                    } else if (nFunctionNo == 9124 && requestNo == PbZQTradeBuyFragment.getRequestIds(PbZQTradeBuyFragment.this)[5]) {
                        PbZQTradeBuyFragment.setLock(PbZQTradeBuyFragment.this, true);
                        dissmissProgress();
                        if (nErrorNo < 0) {
                            String klStr = jsonData.getAsString("2");
                            PbZQTradeBuyFragment.applyMessage(PbZQTradeBuyFragment.this, klStr);
                        } else {
                            requestDRWT();
                        }
                    }
                    break;

                case 1002:
                    // Quote pushes are ignored while no trade account is active.
                    if (PbJYDataManager.getInstance().getCurrentTradeData() == null) return;
                    if (nModuleId == 90000){
                        if (PbZQTradeBuyFragment.getSelectedIndex(PbZQTradeBuyFragment.this) == 4
                                && PbZQTradeBuyFragment.getSelfView(PbZQTradeBuyFragment.this) != null){
                            PbZQTradeBuyFragment.getSelfView(PbZQTradeBuyFragment.this).updateData();
                        }
                        if (PbZQTradeBuyFragment.getSelectedIndex(PbZQTradeBuyFragment.this) == 1){
                            updateChiCang(false);
                        }

                        // A fresh record is filled and stored only when getHQData finds the
                        // current code. Otherwise the last record and views are left as they were.
                        PbStockRecord record = new PbStockRecord();
                        if (PbZQTradeBuyFragment.getCurrentCode(PbZQTradeBuyFragment.this) != null && PbHQDataManager.getInstance().getHQData(record,
                                PbZQTradeBuyFragment.getCurrentCode(PbZQTradeBuyFragment.this).MarketID,
                                PbZQTradeBuyFragment.getCurrentCode(PbZQTradeBuyFragment.this).ContractID,
                                PbZQTradeBuyFragment.getCurrentCode(PbZQTradeBuyFragment.this).GroupFlag)) {
                            PbZQTradeBuyFragment.setCurrentRecord(PbZQTradeBuyFragment.this, record);
                            if (PbZQTradeBuyFragment.getSelectedIndex(PbZQTradeBuyFragment.this) == 3
                                    && PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this) != null) {
                                PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this)
                                        .updateData(PbZQTradeBuyFragment.getCurrentRecord(PbZQTradeBuyFragment.this), null);
                                PbZQTradeBuyFragment.getTrendFrame(PbZQTradeBuyFragment.this).updateAllView();
                            }
                            updateHQView("", false, true);
                            PbZQTradeBuyFragment.invokeEUpdate(PbZQTradeBuyFragment.this);
                        }
                    }
                    break;

                // Keyboard events carry their detail in arg1: the key type, the key index, a step
                // count or a command.
                case 100000:
                    int keyType = msg.arg1;
                    PbZQTradeBuyFragment.onPriceStepChanged(PbZQTradeBuyFragment.this, keyType);
                    break;

                case 100003:
                    int pKey = msg.arg1;
                    PbZQTradeBuyFragment.updateKeyTypeView(PbZQTradeBuyFragment.this, pKey);
                    break;

                case 100004:
                    int keyIndex = msg.arg1;
                    PbZQTradeBuyFragment.handlePriceChange(PbZQTradeBuyFragment.this, keyIndex);
                    break;

                case 100010:
                    // An empty "sjlx" restores the saved defaults: the order mode index and the
                    // over-limit flag. The preset at that index in sKjbjTypesSH is then shown. If
                    // "sjlx" is not empty, its text is shown as given.
                    PbZQTradeBuyFragment.dispatchKeyType(PbZQTradeBuyFragment.this, -1);
                    String sjlx = msg.getData().getString("sjlx");
                    // This throws if the Bundle has no "sjlx", because getString then returns
                    // null.
                    if (sjlx.isEmpty()) {
                        PbZQTradeBuyFragment.setFocusedIndex(PbZQTradeBuyFragment.this,
                                PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0));
                        PbZQTradeBuyFragment.setPriceAuto(PbZQTradeBuyFragment.this,
                                PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false));
                        PbZQTradeBuyFragment.applyPriceText(PbZQTradeBuyFragment.this,
                                PbQqSJPopWindow.sKjbjTypesSH[PbZQTradeBuyFragment.getKeyType(PbZQTradeBuyFragment.this)]);
                    } else {
                        PbZQTradeBuyFragment.applyPriceText(PbZQTradeBuyFragment.this, sjlx);
                    }
                    // The price box is reset after either path, so the input matches the shown
                    // price type.
                    PbZQTradeBuyFragment.resetPriceInput(PbZQTradeBuyFragment.this);
                    PbZQTradeBuyFragment.delayUpdateKmsl(PbZQTradeBuyFragment.this, 100L);
                    break;

                case 100011:
                    int num = msg.arg1;
                    PbZQTradeBuyFragment.updateKmslStep(PbZQTradeBuyFragment.this, num);
                    break;

                case 100020:
                    int command = msg.arg1;
                    PbZQTradeBuyFragment.onKeyboardCommand(PbZQTradeBuyFragment.this, command);
                    break;

                default:
                    break;
            }
        }
    };
}
