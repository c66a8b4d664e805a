/*
 * Turns SDK requests into app actions: theme switching, theme-change listener registration, simple
 * SDK info lookups and page navigation driven by a parameter string. jumpTo parses that string
 * into a Bundle through the recursive parseParamsIntoBundle and can require a cloud certify token.
 * It then dispatches on pageId, either to a dedicated helper (contract details, logout, account
 * opening, third-party pages, privacy and agreement pages) or to a generic PbUICommand. For
 * unlisted page ids, a JSON config file that maps page ids to H5 URLs can redirect the jump.
 * Contract details reduce a symbol to its breed code and search the futures menu settings for a
 * matching main contract.
 */
package com.galrero.pbmobile.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.pbmobile.utils.PbOpenDZHUtil;
import com.galrero.pbmobile.utils.PbOpenEStarUtil;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;

import androidx.fragment.app.FragmentActivity;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbMobileController {

    public static String PB_THEME_ID_WHITE = "Theme_White";
    public static String PB_THEME_ID_BLACK = "Theme_Black";

    /**
     * 设置主题id
     */
    public void setThemeId(String themeId) {
        // Only the two built-in ids are passed on; any other id is ignored without error. The
        // comparison uses the current values of the two public static fields.
        if (themeId.equals(PB_THEME_ID_WHITE) || themeId.equals(PB_THEME_ID_BLACK)) {
            PbThemeManager.getInstance().changeTheme(themeId);
        }
    }

    /**
     * 获取主题id
     */
    public String getThemeId() {
        return PbThemeManager.getInstance().getCurrentThemeId();
    }

    /**
     * 注册主题变更监听
     */
    public PbThemeChangeReceiver registerThemeListener(PbOnThemeChangedListener listener) {
        // Registers on the LocalBroadcastManager of the global application context for the
        // theme-change action only, so only broadcasts sent through that local manager reach the
        // listener. The caller must keep the returned receiver and later pass it to
        // unRegisterThemeListener.
        PbThemeChangeReceiver receiver = new PbThemeChangeReceiver(listener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).registerReceiver(receiver, intentFilter);
        return receiver;
    }

    /**
     * 解注册主题变更监听
     */
    public void unRegisterThemeListener(PbThemeChangeReceiver receiver) {
        // Needs the same receiver instance that registerThemeListener returned; the local
        // broadcast manager is looked up again from the same global context.
        LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext()).unregisterReceiver(receiver);
    }

    /**
     * 获取pbsdk信息
     *
     * @param field 可能的field值有 “InnerVer”、“UUID”
     */
    public String getPbSDKInfo(String field) {
        // Field matching is case-insensitive; empty input and any unrecognized field both give an
        // empty string rather than null.
        if (TextUtils.isEmpty(field)) return "";

        if (field.equalsIgnoreCase("InnerVer")) {
            return PbGlobalData.getInstance().getInnerVersion();
        } else if (field.equalsIgnoreCase("UUID")) {
            return PbGlobalData.getInstance().getUUID();
        }

        return "";
    }

    /**
     * Parses key=value pairs joined by '&', with an optional leading 'pobo:' prefix, into the
     * bundle, recursing on each piece. Everything after the first 'url=' is kept whole as the url
     * value, so '&' and '=' inside a URL are not split. Example: 'pobo:pageId=12&code=rb2405'
     * loses its prefix, splits on '&', and stores pageId as int 12 and code as the string
     * 'rb2405'. A null bundle or an empty string is a no-op.
     */
    private void parseParamsIntoBundle(String paramStr, Bundle bundle) {
        if (bundle == null) return;
        if (TextUtils.isEmpty(paramStr)) return;

        if (paramStr.startsWith("pobo:")) {
            paramStr = paramStr.substring("pobo:".length());
        }

        //处理url
        if (paramStr.contains("url=")) {
            //如果有做规则化的参数，则先解析正常参数
            String[] splitParam = paramStr.split("url=");
            // String.split drops trailing empty parts, so input ending in 'url=' with nothing
            // after it gives one part and returns here without storing anything, not even the
            // parameters before it. Example: 'pageId=12&url=a=1&b=2' splits into 'pageId=12&' and
            // 'a=1&b=2'.
            if (splitParam.length < 2) return;

            //然后取url参数 不做分割 后面的都是url参数
            String urlParamStr = paramStr.substring(paramStr.indexOf("url=") + "url=".length());
            bundle.putString("url", urlParamStr);

            // The prefix part, e.g. 'pageId=12&', recurses into the '&' branch, where split drops
            // the trailing empty piece and leaves just 'pageId=12'.
            parseParamsIntoBundle(splitParam[0], bundle);
        } else if (paramStr.contains("&")) {
            String[] paramArr = paramStr.split("&");
            if (paramArr.length < 1) throw new RuntimeException("illegal parameter format");

            // Empty pieces, for example from '&&', recurse harmlessly because the empty-string
            // check at the top returns at once.
            for (String param : paramArr) {
                parseParamsIntoBundle(param, bundle);
            }
        } else {
            // A pair must split into exactly two non-empty parts. 'a=b=c' and 'a=' both fail, and
            // the exception is caught right here, so only that pair is skipped and its sibling
            // pairs still parse.
            String[] keyValue = paramStr.split("=");
            try {
                if (keyValue.length != 2) throw new RuntimeException("illegal parameter format");

                String key = keyValue[0];
                String value = keyValue[1];
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    throw new RuntimeException("illegal parameter format: key value pair");
                }

                // Keys are matched case-insensitively. pageId is stored as an int, and market and
                // groupflag as shorts narrowed by cast, each under its canonical key. All other
                // keys are kept as strings under their original spelling.
                if ("pageId".equalsIgnoreCase(key)) {
                    bundle.putInt("pageId", PbSTD.StringToInt(value));
                } else if ("market".equalsIgnoreCase(key)) {
                    bundle.putShort("market", (short) PbSTD.StringToInt(value));
                } else if ("groupflag".equalsIgnoreCase(key)) {
                    bundle.putShort("groupflag", (short) PbSTD.StringToInt(value));
                } else {
                    bundle.putString(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the page-id-to-H5 config file on every call and returns the URL mapped to the page id
     * string. Returns null when the read yields null or empty text, when the id is absent, or when
     * the content does not parse to a JSON object (that exception is caught and printed).
     */
    private String getH5UrlForPage(Activity activity, String pageId) {
        String fileContents = new PbFileService(activity.getApplicationContext()).readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbPageIdH5ModuleContrast.cfg"));
        if (fileContents == null || fileContents.isEmpty()) {
            return null;
        }

        JSONObject json = null;
        try {
            json = (JSONObject) JSONValue.parse(fileContents);
            if (json.containsKey(pageId)) {
                return json.getAsString(pageId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses paramsString, applies the optional login gate, then dispatches on pageId. A missing
     * pageId reads as 0 from the bundle and falls into the default branch. Any exception during
     * parsing or dispatch is caught and printed, so it never reaches the caller.
     */
    public void jumpTo(final Activity activity, String paramsString) {
        final Bundle bundle = new Bundle();
        int pageId;
        try {
            parseParamsIntoBundle(paramsString, bundle);
            pageId = bundle.getInt("pageId");
            String uncheck = bundle.getString("uncheck");
            int unValid = 0;
            // Login gating is opt-in: without an uncheck parameter unValid becomes 1 and no token
            // is needed. Example: 'pageId=12&uncheck=0' with no stored cloud certify token shows
            // the register page and returns before any navigation. The logout page 800011 is
            // exempt, so logout never needs a token.
            if (uncheck != null && !uncheck.isEmpty()) {
                unValid = PbSTD.StringToInt(uncheck);
            }else {
                unValid = 1;
            }
            //800011: 注销页面
            if (unValid == 0 && (pageId != 800011)) {
                String token = PbGlobalData.getInstance().getCloudCertifyToken();
                if(token == null || token.isEmpty()) {
                    PbRegisterManager.getInstance().showRegisterPage();
                    return;
                }
            }

            // Contract details, logout and the privacy and agreement pages run on the calling
            // thread. The account-opening, 802900, 800021 and 800022 branches post to the
            // activity's UI thread and do nothing when activity is null.
            switch (pageId) {
                case 300001: //合约详情
                    // The code parameter is treated as an exchange symbol such as 'rb2405' and
                    // resolved through the futures menu settings.
                    String symlbl = bundle.getString("code");
                    openContractByCode(activity, symlbl);
                    break;
                case 800011: //注销
                    PbRegisterManager.getInstance().logoutRegisterFromSDK();
                    break;
                case 800006: //期货开户
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openFutureAccount(activity);
                            }
                        });
                    }
                    break;
                case 800018: //期货开户(带参数)
                    // Read before posting, so the runnable captures plain strings; any of them is
                    // null when absent from the parameters.
                    String yyb = bundle.getString("yyb");
                    String qdh = bundle.getString("qdh");
                    String phoneNum = bundle.getString("phoneNum");

                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openFutureAccountWithParams(activity, yyb, qdh, phoneNum);
                            }
                        });
                    }
                    break;
                case 802900:
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Receives the whole parsed bundle, including pageId and any extra
                                // keys.
                                PbQuickTradeManager.getInstance().customerJumpTrade(bundle);
                            }
                        });
                    }
                    break;
                case 800021:
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openEStarSdk(activity);
                            }
                        });
                    }
                    break;
                case 800022:
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openDzyPage(activity);
                            }
                        });
                    }
                    break;
                case 805021: //隐私政策
                    // Both legal pages run UI command 900004 with a URL read from the privacy
                    // configuration by field name; the parsed bundle is not forwarded.
                    Intent privacyIntent = new Intent();
                    privacyIntent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl"));
                    PbUICommand privacycommand = new PbUICommand(900004, activity, privacyIntent, false);
                    PbUIManager.getInstance().execUICommand(privacycommand);
                    break;
                case 805022: //用户协议
                    Intent userAgreeIntent = new Intent();
                    userAgreeIntent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"));
                    PbUICommand userAgreeCommand = new PbUICommand(900004, activity, userAgreeIntent, false);
                    PbUIManager.getInstance().execUICommand(userAgreeCommand);
                    break;
                default:
                    //配置了H5页面的pageId改为打开网页
                    String h5Url = getH5UrlForPage(activity, PbSTD.IntToString(pageId));
                    if (!TextUtils.isEmpty(h5Url)) {
                        pageId = 900005;
                        bundle.putInt("pageId", pageId);
                        bundle.putString("url", h5Url);
                    }

                    // All parsed parameters reach the target page as intent extras, along with the
                    // possibly rewritten pageId.
                    Intent intent = new Intent();
                    intent.putExtras(bundle);

                    PbUICommand command = new PbUICommand(pageId, activity, intent, false);
                    PbUIManager.getInstance().execUICommand(command);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开期货开户
    private static void openFutureAccount(Activity activity) {
        // A caller that is not a FragmentActivity is silently ignored; the helper receives only a
        // weak reference to the activity.
        if (!(activity instanceof FragmentActivity)) return;
        WeakReference<FragmentActivity> refactivity = new WeakReference<>((FragmentActivity) activity);
        PbOpenAccountUtil.procFutureOpenAccount(refactivity);
    }

    //打开期货开户(带参数)
    private static void openFutureAccountWithParams(Activity activity, String yyb, String qdh, String phoneNum) {
        PbOpenAccountUtil.procFutureOpenAccountWithParams(activity, yyb, qdh, phoneNum);
    }

    //打开EStar sdk
    private static void openEStarSdk(Activity activity){
        PbOpenEStarUtil.openEStarSDK(activity);
    }
    //打开DZY页面
    private static void openDzyPage(Activity activity) {
        PbOpenDZHUtil.openDZY(activity);
    }

    //打开合约详情
    private void openContractByCode(Activity activity, String symlbl){
        if(TextUtils.isEmpty(symlbl))return;
        String breedodeForCurrentSymlbl = symlbl.replaceAll("[\\d]+", "");

        for (PbCUserMarket userMarket : PbFuturesConfigBean.getInstance().getSettingList()) {
            for (PbCUserMarketMenu menu : userMarket.getMarketMenuList()) {
                String breedCodeForCurrentMenu = menu.mBreedCode;
                boolean isContains = false;
                //对于期货有多个品种对应一个名称的，名称表配置每个品种
                if (breedCodeForCurrentMenu.contains("|")) {
                    // A menu breed code may be a '|' separated list, and matching is
                    // case-insensitive, so 'RB|rbx' matches the breed 'rb'.
                    String[] arr = breedCodeForCurrentMenu.split("\\|");
                    for (String breedCode : arr) {
                        if (breedCode.toUpperCase().equalsIgnoreCase(breedodeForCurrentSymlbl.toUpperCase())) {
                            isContains = true;
                            break;
                        }
                    }
                } else {
                    isContains = breedCodeForCurrentMenu.toUpperCase().equalsIgnoreCase(breedodeForCurrentSymlbl.toUpperCase());
                }
                if (isContains) {
                    for (PbCUserMarketMenuRule rule : menu.mRules) {
                        String ruleType = rule.mType;
                        // Only rules of type '1' are used; each supplies a market id string and a
                        // code, whose name table item is then fetched.
                        if ("1".equalsIgnoreCase(ruleType)) {
                            String mainForceCode = rule.mCode;
                            int mainForceMarketId = PbSTD.StringToInt(rule.mMarketID);
                            //从name表里面取到主力合约对应的
                            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) mainForceMarketId, mainForceCode);
                            String exchContractID = nameTableItem.ExchContractID;
                            // The exchange contract id must start with the breed, e.g. 'RB2410'
                            // for the breed 'rb', before details open. The market, contract id and
                            // group flag from the name table item go to UI command 801001.
                            if (exchContractID.toUpperCase().startsWith(breedodeForCurrentSymlbl.toUpperCase())) {
                                Intent intent = new Intent();
                                intent.putExtra("market", nameTableItem.MarketID);
                                intent.putExtra("code", nameTableItem.ContractID);
                                intent.putExtra("groupflag", nameTableItem.GroupFlag);

                                PbUICommand command = new PbUICommand(801001, activity, intent, false);
                                PbUIManager.getInstance().execUICommand(command);
                                return;
                            }
                        }
                    }
                    // A matched menu with no qualifying rule still ends the search without opening
                    // anything.
                    return;
                }
            }
        }
    }
}
