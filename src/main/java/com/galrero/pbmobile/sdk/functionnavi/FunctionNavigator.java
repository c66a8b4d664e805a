/*
 * Turns navigation commands, mostly from a WebView page through jumpTo, into page openings in the
 * host app. jumpTo parses a query-style string into a Bundle with parseParams and reads its
 * pageId. For a known id it calls a dedicated handler. For any other id it looks the id up in a
 * JSON config file via getUrlbyPageid and opens either that id or page 900005 with the mapped url
 * through PbUIManager. The stored FragmentActivity is the context for the UI commands jumpTo
 * issues and the target of its runOnUiThread posts.
 */
package com.galrero.pbmobile.sdk.functionnavi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.home.PbMainNavgatorManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.sdk.OnNavItemClickListener;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.pbmobile.utils.PbOpenDZHUtil;
import com.galrero.pbmobile.utils.PbOpenEStarUtil;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class FunctionNavigator {

    /**
     * Context for the UI commands and runOnUiThread posts made by jumpTo and navigateToContract;
     * jumpTo checks it for null only before posting to the UI thread, and the other branches pass
     * it on as is.
     */
    private FragmentActivity activity;

    public FunctionNavigator(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 打开大智云页面
     */
    private void openDzyPage() {
        PbOpenDZHUtil.openDZY(this.activity);
    }

    /**
     * 根据品种代码跳转到合约详情页面
     *
     * @param productCode 品种代码
     */
    private void navigateToContract(String productCode) {
        // A null or empty code does nothing, so a 300001 jump without a code parameter has no
        // effect.
        if (TextUtils.isEmpty(productCode))
            return;
        //去掉代码中的月份，拿到品种代码
        String productCodeWithoutMonth = productCode.replaceAll("[\\d]+", "");
        // Every digit is removed, not only a trailing month, so "CU1906" becomes "CU" and "ab12c3"
        // becomes "abc". The result is then searched for in the breed codes of every menu of every
        // configured market, in list order.
        List<PbCUserMarket> marketList = PbFuturesConfigBean.getInstance().getSettingList();
        for (PbCUserMarket userMarket : marketList) {
            List<PbCUserMarketMenu> marketMenuList = userMarket.getMarketMenuList();
            for (PbCUserMarketMenu marketMenu : marketMenuList) {
                boolean isCodeExist = false;
                // A breed code may list several products separated by '|', such as "CU|AL"; each
                // part is compared case-insensitively, so "cu1906" matches as well.
                if (marketMenu.mBreedCode.contains("|")) {
                    String[] breedCodes = marketMenu.mBreedCode.split("\\|");
                    for (String breedCode : breedCodes) {
                        if (breedCode.toUpperCase().equalsIgnoreCase(productCodeWithoutMonth.toUpperCase())) {
                            isCodeExist = true;
                            break;
                        }
                    }
                } else {
                    isCodeExist = marketMenu.mBreedCode.toUpperCase()
                            .equalsIgnoreCase(productCodeWithoutMonth.toUpperCase());
                }
                // Only the first menu whose breed code matches is used: after its rules are tried
                // the method returns whether or not a page was opened, so later menus with the
                // same product are never examined.
                if (isCodeExist) {
                    List<PbCUserMarketMenuRule> rules = marketMenu.mRules;
                    for (PbCUserMarketMenuRule rule : rules) {
                        // Only rules of type "1" are looked up; their market ID string is parsed
                        // to an int and narrowed to short for the name table lookup.
                        if ("1".equalsIgnoreCase(rule.mType)) {
                            //这个合约已存在，含有月份，找到当前的Item
                            PbNameTableItem curItem = PbHQDataManager.getInstance()
                                    .getNameTableItem((short) PbSTD.StringToInt(rule.mMarketID), rule.mCode);
                            // The rule's contract is opened only if its exchange contract ID
                            // starts with the stripped product code; for "CU" an entry "cu2001"
                            // qualifies because both sides are upper-cased first.
                            if (curItem.ExchContractID.toUpperCase().startsWith(productCodeWithoutMonth.toUpperCase())) {
                                Intent intent = new Intent();
                                intent.putExtra("market", curItem.MarketID);
                                intent.putExtra("code", curItem.ContractID);
                                intent.putExtra("groupflag", curItem.GroupFlag);
                                // Page command 801001 gets market, code and groupflag from the
                                // name table entry rather than from the caller's code, so the
                                // rule's contract is shown, not necessarily the month that was
                                // passed in.
                                PbUICommand command = new PbUICommand(801001, activity,
                                        intent, false);
                                PbUIManager.getInstance().execUICommand(command);
                                return;
                            }
                        }
                    }
                    //只处理第一个匹配的品种菜单
                    return;
                }
            }
        }
    }

    /**
     * <p>
     * 解析跳转参数，参数格式如下：<br>
     * <li>先列出参数名称，然后取出参数值，格式为pageId=300001&market=2&code=CU1906
     * <li>以"pobo:"开头，PbPageIds为可选的跳转指令，若传入PageIds里面指定的pageId则代表内部页面跳转
     * <li>若URL参数中无PageIds中的pageId，则代表跳转到外部页面，此时需要传入参数url
     * </p>
     *
     * @param param  待解析的参数值
     * @param extras 保存参数的bundle
     */
    private void parseParams(String param, Bundle extras) {
        if (extras == null) {
            return;
        }
        // Empty input stores nothing; this check also ends the recursion on empty pieces, such as
        // the text before a leading "url=" or between "&&".
        if (TextUtils.isEmpty(param)) {
            return;
        }
        //若以"pobo:"开头则去除
        if (param.startsWith("pobo:")) {
            param = param.substring(5);
        }
        if (param.contains("url=")) { //url为链接，包含特殊字符，单独处理
            String[] extraItems = param.split("url=");
            // String.split drops trailing empty strings, so input ending in "url=" gives one part,
            // and the whole string is ignored, including the keys before it.
            if (extraItems.length < 2) {
                return;
            }
            String url = param.substring(param.indexOf("url=") + 4);
            extras.putString("url", url);
            String headParams = extraItems[0];
            parseParams(headParams, extras);
        } else if (param.contains("&")) {
            //截取参数键值对
            String[] subParams = param.split("&");
            // Only input made solely of '&' characters splits into zero parts; the exception
            // thrown here is outside this method's try block and reaches jumpTo's catch.
            if (subParams.length < 1) {
                throw new RuntimeException("illegal parameter format");
            }
            for (String subParam : subParams) {
                parseParams(subParam, extras);
            }
        } else {
            // A value that itself contains '=' splits into more than two parts and, like a missing
            // key or value, raises an exception caught below, so only that pair is skipped and the
            // others are still stored.
            String[] kv = param.split("=");
            try {
                if (kv.length != 2) {
                    throw new RuntimeException("illegal parameter format");
                }
                String key = kv[0], value = kv[1];
                // Keys pageId, market and groupflag are matched case-insensitively and stored
                // under that exact spelling, so "PAGEID=300001" still sets pageId; any other key
                // is stored with the case given.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    throw new RuntimeException("illegal parameter format: key value pair");
                }
                //保存参数
                if ("pageId".equalsIgnoreCase(key)) {
                    //均为数字类型
                    extras.putInt("pageId", PbSTD.StringToInt(value));
                } else if ("market".equalsIgnoreCase(key)) {
                    // market and groupflag are narrowed to short, so "2" becomes (short) 2, the
                    // same type navigateToContract puts for these extras; pageId stays an int, and
                    // other keys such as code keep their string value.
                    extras.putShort("market",
                            (short) PbSTD.StringToInt(value));
                } else if ("groupflag".equalsIgnoreCase(key)) {
                    extras.putShort("groupflag",
                            (short) PbSTD.StringToInt(value));
                } else {
                    extras.putString(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开EStar相关页面
     */
    private void openEStar() {
        PbOpenEStarUtil.openEStarSDK(activity);
    }

    /**
     * 根据分配的pageid返回输出对应的url链接
     */
    public String getUrlbyPageid(String pageid) {
        //读取本地pageid和module的对应关系数据
        PbFileService fileService = new PbFileService(activity.getApplicationContext());
        // The mapping file is read from the resource config path on every call, with no caching.
        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbPageIdH5ModuleContrast.cfg");
        String pageidToModle = fileService.readFileWithPath(path);

        //解析PbPageIdH5ModuleContrast.cfg对应的json,根据配置找出pageid对应的url
        if (pageidToModle != null && !pageidToModle.isEmpty()) {
            try {
                // The file must hold a JSON object keyed by page id strings, each mapping to a url
                // string. Null is returned when the file is empty or unreadable, the key is
                // absent, or parsing or the cast fails.
                JSONObject mapObject = (JSONObject) JSONValue.parse(pageidToModle);
                if (mapObject.containsKey(pageid)) {
                    return mapObject.getAsString(pageid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 根据传递的pageid 进行页面打开
     */
    public void jumpNavItemByPageId(int pageid, Activity context) {
        // The same pageid serves as both the command id and the pageId extra; nothing happens when
        // no Activity is given.
        if (context == null)
            return;

        Intent intent = new Intent();

        intent.putExtra("pageId", pageid);
        PbUICommand command = new PbUICommand(pageid, context, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * WebView runs JavaScript interface methods on a background thread rather than the main
     * thread, which is why the branches that open UI through the utility classes post to the
     * activity with runOnUiThread.
     */
    @JavascriptInterface
    public void jumpTo(String params) {
        /*
         * 跳转指令参数格式：
         * 1、先列出参数名称，然后取出参数值，格式为pageId=300001&market=2&code=CU1906
         * 2、以"pobo:"开头，PbPageIds为可选的跳转指令，若传入PageIds里面指定的pageId则代表内部页面跳转
         * 3、若URL参数中无PageIds中的pageId，则代表跳转到外部页面，此时需要传入参数url
         */

        int pageId = 0;
        Bundle bundle = new Bundle();
        try {
            parseParams(params, bundle);
            // A missing pageId reads as 0, which falls to the default branch and is looked up as
            // "0" in the page-id config.
            pageId = bundle.getInt("pageId");

            switch (pageId) {
                case 800006: {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // The open-account flow gets a WeakReference, so holding it does
                                // not keep the activity reachable.
                                PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(activity));
                            }
                        });
                    }
                    break;
                }
                case 300001: {
                    // Only the code parameter is used here; market and groupflag from the string
                    // are ignored, and navigateToContract picks the contract from configuration.
                    String productCode = bundle.getString("code");
                    navigateToContract(productCode);
                    break;
                }
                case 800011:
                    PbRegisterManager.getInstance().logoutRegisterFromSDK();
                    break;

                case 800018: {
                    // yyb, qdh and phoneNum are passed as parsed; each is null when absent from
                    // the parameters.
                    String yyb = bundle.getString("yyb");
                    String qdh = bundle.getString("qdh");
                    String phoneNum = bundle.getString("phoneNum");
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                PbOpenAccountUtil.procFutureOpenAccountWithParams(activity, yyb, qdh, phoneNum);
                            }
                        });
                    }
                }
                break;
                case 800021: {
                    if (activity != null) {
                        activity.runOnUiThread(() -> openEStar());
                    }
                    break;
                }
                case 800022: {
                    if (activity != null) {
                        activity.runOnUiThread(() -> openDzyPage());
                    }
                    break;
                }
                case 805021: {
                    Intent intent = new Intent();
                    intent.putExtra("url",
                            PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl"));
                    PbUIManager.getInstance().execUICommand(new PbUICommand(900004,
                            activity, intent, false));
                    break;
                }
                case 805022: {
                    Intent intent = new Intent();
                    intent.putExtra("url",
                            PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"));
                    PbUIManager.getInstance().execUICommand(new PbUICommand(900004,
                            activity, intent, false));
                    break;
                }
                default: {
                    // Any other id found in the config file is rewritten to page 900005 with the
                    // mapped url put into the bundle. Unmapped ids are opened directly. In both
                    // cases every parsed parameter travels as an intent extra.
                    String url = getUrlbyPageid(PbSTD.IntToString(pageId));
                    if (!TextUtils.isEmpty(url)) {
                        // url不为空时，用内部网页页面打开
                        pageId = 900005;
                        bundle.putInt("pageId", pageId);
                        bundle.putString("url", url);

                    }
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    PbUIManager.getInstance().execUICommand(new PbUICommand(pageId,
                            activity, intent, false));
                }
            }
        } catch (Exception e) {
            // Exceptions from parsing or from a page handler are printed and swallowed, so the
            // JavaScript caller sees no error.
            e.printStackTrace();
        }
    }

    /**
     * 注册底部导航条点击时的回调
     */
    public void setOnNavItemClickListener(OnNavItemClickListener listener) {
        // The listener is kept by the PbMainNavgatorManager singleton, not by this object.
        PbMainNavgatorManager.getInstance().setOnNavItemClickListener(listener);
    }
}
