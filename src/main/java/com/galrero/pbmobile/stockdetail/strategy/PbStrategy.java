/*
 * Singleton that reads a strategy server base URL from the config center once, fetches the
 * strategy list and caches it in strategyValues, then fetches chart signals for a contract and
 * period and hands them to a SignInterface callback. Signal requests use the id of the first
 * cached strategy only if it is active and inside its grant period, so getStrategy must have
 * filled the cache before requestContractStrategy can do anything; otherwise it returns without a
 * request. Both requests carry uid and sid headers and run asynchronously. Failures and parse
 * errors are swallowed, so callers get either a callback or nothing.
 */
package com.galrero.pbmobile.stockdetail.strategy;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbmobile.settings.PbSignalSettingActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class PbStrategy {
    public static String TAG = "PbStrategy";

    /**
     * Created lazily by the synchronized getInstance, so one instance exists per process.
     */
    public static PbStrategy instance;

    /**
     * Filled only by a successful list response; only index 0 is ever read to pick the strategy
     * id.
     */
    public ArrayList<StrategyValue> strategyValues = new ArrayList<>();

    /**
     * Set once in the constructor; when empty, both URL builders return "" and every request is
     * skipped.
     */
    private String serverUrl = "";

    private PbStrategy(){
        serverUrl = PbGlobalData.getInstance().readFromConfigCenter("hqStrategy", "gdurl");
    }

    private String getServerUrl(){
        return  serverUrl;
    }

    public static synchronized PbStrategy getInstance() {
        if (instance == null) {
            instance = new PbStrategy();
        }
        return instance;
    }

    public void getStrategy(){
        // The network is skipped once the cache has entries, so an empty or failed result is
        // retried on the next call.
        if(strategyValues != null && !strategyValues.isEmpty()) {
            return;
        }
        requestStrategies();
    }

    private void requestStrategies() {
        if(TextUtils.isEmpty(getStrategyListUrl())){
            return;
        }
        // A new client is built per request.
        PbAsyncHttpClient client = new PbAuthAsynHttpClient();
        PbLog.e(TAG,"requestStrategies. url:" + getStrategyListUrl());
        // No query parameters are sent; the parsed strategies replace the cache later, on the
        // response.
        client.get(PbGlobalData.getInstance().getContext(), getStrategyListUrl(), buildAuthHeaders(),null, new PbAsyncHttpResponseHandler(){

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if(response == null || response.isEmpty()){
                    return;
                }
                try{
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(response);
                    if(jsonObject == null){
                        return;
                    }

                    String code = jsonObject.getAsString("code");
                    // Only code "0" counts as success; other codes leave the cache unchanged, and
                    // a missing code throws inside the try and is caught below.
                    if(code.equals("0")){

                        JSONArray jsonArray = (net.minidev.json.JSONArray) jsonObject.get("value");

                        if(jsonArray != null){
                            // The cache is cleared only when a "value" array is present, so a
                            // reply without it keeps the old entries.
                            strategyValues.clear();
                            for(int nIndex = 0; nIndex < jsonArray.size(); nIndex++){

                                JSONObject strategysign = (JSONObject) jsonArray.get(nIndex);
                                // Null elements are skipped, so the cache can end up shorter than
                                // the array.
                                if(strategysign != null) {
                                    StrategyValue strategyValue = new StrategyValue();
                                    strategyValue.grantEndTime = strategysign.getAsString("grantEndTime");
                                    strategyValue.grantStartTime = strategysign.getAsString("grantStartTime");
                                    strategyValue.status = strategysign.getAsString("status");
                                    strategyValue.strategyId = strategysign.getAsString("strategyId");
                                    strategyValue.strategyName = strategysign.getAsString("strategyName");


                                    PbLog.d(TAG,strategyValue.toString());
                                    strategyValues.add(strategyValue);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Parse and cast failures are swallowed with no retry here; a later
                    // getStrategy call retries only if the cache is still empty.
                    String error = e.getMessage();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Network failures are ignored; the cache stays as it was.
                String s = error.toString();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                String s = error.toString();
            }
        });
    }


    public boolean hasServerUrl(){
        return !TextUtils.isEmpty(getServerUrl());
    }

    /**
     * Returns true only when all of these hold: the cycle is a K-line view and a minute K-line
     * type, a server URL is configured, the stock passes PbDataTools.isStockQH, and three user
     * settings are on (the global tech-signal switch, the per-breed switch and the per-cycle
     * switch).
     */
    public boolean isShowRequestStrategy(int dwCycle, PbStockRecord quoteStock){
        if(!PbViewTools.isKLineViewType(dwCycle)){
            return false;
        }

        if(!PbViewTools.isMinKLineType(dwCycle)){
            return false;
        }

        boolean hasServerUrl = PbStrategy.getInstance().hasServerUrl();
        if(!hasServerUrl){
            return false;
        }

        if(quoteStock != null && PbDataTools.isStockQH(quoteStock.MarketID, quoteStock.GroupFlag)){

            boolean appSetting = PbSignalSettingActivity.getShowTechSignalSetting();
            // The breed key is ExchContractID passed through getStrWithNoLastDigital, so contracts
            // that share it share one setting.
            String breedCode = PbDataTools.getStrWithNoLastDigital(quoteStock.ExchContractID);
            boolean breedSetting = PbSignalSettingActivity.getSingleBreedSetting(breedCode);

            // Cycle settings are keyed by the cycle number as a decimal string.
            String periodKey = String.valueOf(dwCycle);

            boolean cycleSetting = PbSignalSettingActivity.getSingleCycleSetting(periodKey);

            if(appSetting && breedSetting && cycleSetting){
                return true;
            }
        }
        return false;
    }


    /**
     * Looks only at the first cached strategy: its id is returned when status is "1" and the
     * current time in milliseconds is strictly inside its grant period; otherwise the result is
     * "". Example: with start 1000 and end 5000, the id is returned at 3000 but not at 5000.
     */
    private String findValidStrategyId(){
        if(strategyValues == null || strategyValues.size() <= 0){
            return "";
        }
        StrategyValue strategyValue = strategyValues.get(0);
        if(strategyValue != null && strategyValue.isActive()){
            long timeStamp = System.currentTimeMillis();
            if(strategyValue.isWithinGrantPeriod(timeStamp)){
                return strategyValue.strategyId;
            }
        }

        return "";
    }

    /**
     * Static form of findValidStrategyId, used by the response handler below to look the id up
     * again at response time.
     */
    public static String getValidStrategyId(PbStrategy strategy) {
        return strategy.findValidStrategyId();
    }

    /**
     * Requests signals for one market, instrument, period and time window. Any zero market id or
     * empty string argument, a missing valid strategy id, an empty signal URL or an empty code
     * list ends the call silently.
     */
    public void requestContractStrategy(SignInterface callback, int marketId, String instrument, String period, String orderTimeStart, String orderTimeEnd){
        PbLog.e(TAG,"requestContractStrategy. instrument:" + instrument + " period:" + period + " orderTimeStart:" + orderTimeStart + " orderTimeEnd:" + orderTimeEnd);
        if(marketId == 0 || TextUtils.isEmpty(instrument) || TextUtils.isEmpty(period) ||
                TextUtils.isEmpty(orderTimeStart) || TextUtils.isEmpty(orderTimeEnd)){
            return;
        }

        String strategyId = findValidStrategyId();

        if(TextUtils.isEmpty(strategyId)){
            return;
        }

        if(TextUtils.isEmpty(getStrategySignUrl())){
            return;
        }


        // The instrument is expanded into trade-rule codes for the market; all of them go into one
        // request.
        ArrayList<String> prodArray = PbDataTools.getTradeRuledCodeArray(marketId,instrument);
        if(prodArray == null || prodArray.size() == 0){
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();

        // Codes are joined with commas and no trailing comma, so ["A","B"] becomes "A,B".
        for(int i = 0;i < prodArray.size();i++){
            stringBuilder.append(prodArray.get(i));
            if(i != prodArray.size()-1){
                stringBuilder.append(",");
            }
        }

        final String instruments = stringBuilder.toString();


        PbAsyncHttpClient client = new PbAuthAsynHttpClient();
        PbRequestParams params = new PbRequestParams();
        params.put("strategyId",strategyId);
        params.put("period",period);
        params.put("instrument",instruments);
        params.put("orderTimeStart",orderTimeStart);
        params.put("orderTimeEnd",orderTimeEnd);

        PbLog.e(TAG,"requestContractStrategy. url:" + getStrategySignUrl() + " params:" + params.toString());
        client.get(PbGlobalData.getInstance().getContext(), getStrategySignUrl(), buildAuthHeaders(),params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if(response == null || response.isEmpty()){
                    return;
                }
                try{
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(response);
                    if(jsonObject == null){
                        return;
                    }
                    String code = jsonObject.getAsString("code");
                    if(code.equals("0")){

                        // "value" is an object keyed by strategy id, and the signals sit under the
                        // id that is valid now.
                        JSONObject array = (JSONObject) jsonObject.get("value");
                        // The id is recomputed here rather than captured, so it can differ from
                        // the one sent if the cache or the grant period changed while the request
                        // was in flight.
                        if(array == null || array.get(getValidStrategyId(PbStrategy.this)) == null){
                            return;
                        }
                        JSONArray jsonArray = (net.minidev.json.JSONArray) array.get(getValidStrategyId(PbStrategy.this));
                        if(jsonArray != null){
                            ArrayList<StrategySign> signArrayList = new ArrayList<>();
                            for (int nIndex = 0; nIndex < jsonArray.size(); nIndex++) {
                                JSONObject strategysign = (JSONObject) jsonArray.get(nIndex);

                                StrategySign sign = new StrategySign();
                                sign.instrument = strategysign.getAsString("instrument");

                                JSONObject signValue = (JSONObject) strategysign.get("sign");
                                // Without a "sign" object, color and price keep their empty
                                // defaults.
                                if(signValue != null){
                                    sign.color = signValue.getAsString("color");
                                    sign.price = signValue.getAsString("price");
                                }

                                sign.orderTime = strategysign.getAsString("orderTime");
                                sign.period = strategysign.getAsString("period");
                                sign.strategyId = strategysign.getAsString("strategyId");
                                sign.tradingday = strategysign.getAsString("tradingday");
                                PbLog.d(TAG,sign.toString());

                                signArrayList.add(sign);
                            }
                            // The callback gets the caller's original instrument and period, not
                            // the joined codes, and it runs even when the array is empty.
                            if(callback != null){
                                callback.getSignSuccess(instrument,period,signArrayList);
                            }
                        }
                    }
                }
                catch (Exception e){
                    // Any parse or cast failure drops the whole batch; the callback is not called.
                    String errorMessage = e.getMessage();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Failures never reach the callback, so a caller cannot tell a failed request from
                // one that was never sent.
                String errorMessage = error.getMessage();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                String s = error.toString();
            }
        });
    }


    private String getStrategyListUrl() {
        if(TextUtils.isEmpty(getServerUrl())){
            return "";
        }

        // No separator is inserted, so the configured base URL must end with a slash for this path
        // to form correctly.
        return getServerUrl() + "android/strategy/list";
    }

    private String getStrategySignUrl() {
        if(TextUtils.isEmpty(getServerUrl())){
            return "";
        }

        return getServerUrl() + "android/strategy/sign";
    }

    /**
     * Reads the user id and token at call time, so each request carries the current credentials as
     * the two headers uid and sid.
     */
    private Header[] buildAuthHeaders() {
        String userId = PbGlobalData.getInstance().getCloudCertifyUserId();
        String sessionId = PbGlobalData.getInstance().getCloudCertifyToken();
        Header headers[] = new Header[2];
        headers[0] = new BasicHeader("uid", userId);
        headers[1] = new BasicHeader("sid", sessionId);
        return headers;
    }


    /**
     * The first argument is the instrument passed to requestContractStrategy, whatever its
     * parameter name says.
     */
    public interface SignInterface{
        void getSignSuccess(String breedCode,String period,ArrayList<StrategySign> signList);
    }
}
