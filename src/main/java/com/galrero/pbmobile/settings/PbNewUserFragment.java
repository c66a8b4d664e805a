/*
 * Builds the "mine" settings page: a header with a title and optional buttons, an account row, and
 * menu groups read from the PbMine.json config. initView inflates the layout, creates the handler
 * and web-view tool, then wires the header, loads the config and builds the content. Each time the
 * page is resumed or shown again, refreshData rebuilds the account row and re-checks menu
 * visibility. It also fires an async request whose certification flag can reveal the certify-only
 * item. onOtherMessage handles H5 messages with what 5000, which start account opening,
 * third-party apps, QQ chat or the phone dialer. lastPhoneNum, certifyFlag and certifyItem are
 * shared between the click handlers, the refresh path and the HTTP callbacks.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbmobile.PbBaseThemeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OneTimeClickListener;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.menu.PbMenuItemText;
import com.galrero.pbmobile.hq.PbHQLoginActivity;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.jgchoose.PbJgChooseActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.nio.charset.UnsupportedCharsetException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.entity.StringEntity;

/**
 * Acts as the ReferenceHandlerInterface target for its own ReferencePbHandler. Of the data
 * callbacks, only onOtherMessage does any work.
 */
public class PbNewUserFragment  extends PbBaseThemeFragment implements ReferenceHandlerInterface {

    /**
     * Set in initView. Every findViewById in setup depends on it, so setupContentViews must run
     * after the inflate.
     */
    private View rootView = null;

    private PbLinearlayout myUserLayout;

    private View headView;
    private TextView titleView;
    private ImageView backButton;
    private PbLinearlayout contentLayout;
    /**
     * Created lazily by the first account update. It stays null when accountVisible is false or
     * accountType is neither "1" nor "2".
     */
    private PbMenuItemText accountItem;

    /**
     * Parsed from PbMine.json. It stays null when the file reads as empty, and the defaults below
     * then apply.
     */
    private JSONObject configJson;
    private JSONArray mineItemsArray;

    /**
     * Only overridden when the config's "show" value is non-empty: "1" keeps the row, and any
     * other value hides it.
     */
    private boolean accountVisible = true;
    private String accountUrl;
    private String accountType;
    /**
     * Stays null until buildMenuGroups finds a non-empty mineItems array. Theme and refresh code
     * check for null before iterating.
     */
    private ArrayList<MenuGroup> menuGroups;

    /**
     * Holds the last menu item built with needLoginCertify "2". A later such item replaces an
     * earlier one.
     */
    private MenuItem certifyItem = null;
    /**
     * Set from the FLAG field returned by requestAccountInfo. MenuItem.updateVisibility reads it
     * for items needing certification.
     */
    private boolean certifyFlag = false;
    /**
     * The sentinel "-999" means no avatar has been requested for the current state. It is the
     * initial value and is reset after the account row is clicked, which forces loadAvatar on the
     * next cloud account update.
     */
    public String lastPhoneNum = DEFAULT_PHONE_NUM;
    private static final String DEFAULT_PHONE_NUM = "-999";

    private PbWebViewTool webViewTool;


    /**
     * Order matters here. initHeader finds titleView, and applyTheme colors headView and
     * titleView. initMineContent adds rows into contentLayout, so contentLayout must be found
     * first.
     */
    private void setupContentViews()
    {
        myUserLayout = (PbLinearlayout) rootView.findViewById(R.id.llayout_my_user);
        headView = rootView.findViewById(R.id.ind_my_fragment_head);
        contentLayout = (PbLinearlayout) rootView.findViewById(R.id.ll_mine_content);

        backButton = rootView.findViewById(R.id.img_public_head_left_back);
        // The back arrow is shown only for pager id 805013. Its click finishes the host activity;
        // for any other id the arrow is hidden.
        if (mPagerId == 805013) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mActivity into a local and checks for null before finishing, so a
                    // click arriving after detachment does nothing.
                    Activity activity = mActivity;
                    if (null != activity) {
                        activity.finish();
                    }
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        initHeader();
        initMineContent();
        applyTheme();
    }

    @Override
    public String getStatisticsTitle()
    {
        return getString(R.string.IDS_STATISTICS_MINE);
    }

    @Override
    public View initView()
    {
        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_mine_fragment, null, false);

        // A zero mPagerId means setPagerID was never given a positive id. Since setPagerID ignores
        // values of zero or less, an id set before initView survives this default.
        if (mPagerId == 0) {
            mPagerId = 805001;
        }
        // One handler serves as both mBaseHandler and the handler given to PbWebViewTool.
        ReferencePbHandler handler = new ReferencePbHandler(this);
        mBaseHandler = handler;
        webViewTool = new PbWebViewTool(handler);

        setupContentViews();
        return rootView;
    }

    /**
     * In a show/hide fragment host, showing the fragment does not call onResume, so the refresh is
     * also triggered here whenever the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            refreshData();
        }
    }

    /**
     * Only what 5000 is handled. When the custom open-account value is empty, the standard key is
     * compared case-insensitively against four fixed values, and the customer-service value is
     * checked independently. A non-empty custom value takes the other branch, and customer service
     * is then ignored.
     */
    @Override
    public void onOtherMessage(int what, Bundle data) {
        if (what == 5000) {
            String h5Open = data.getString("Pbkey_H5_Custom_Open_Account");
            if (null == h5Open || h5Open.isEmpty()){
                h5Open = data.getString("Pbkey_H5_Open_Account");
                if (null != h5Open && !h5Open.isEmpty()){
                    if (h5Open.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                    } else if (h5Open.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        PbOpenAccountUtil.procZqOpenAccount(getActivity());
                    } else if (h5Open.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(),
                                PbGlobalData.getInstance().getThirdApp1().packageName,
                                PbGlobalData.getInstance().getThirdApp1().noticeInfo,
                                PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    } else if (h5Open.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        PbOpenAccountUtil.doWithThirdApp(getActivity(),
                                PbGlobalData.getInstance().getThirdApp2().packageName,
                                PbGlobalData.getInstance().getThirdApp2().noticeInfo,
                                PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                }

                String customerSer = data.getString("Pbkey_H5_Customer_Service");
                if(null != customerSer && !customerSer.isEmpty()) {
                    // Because "qq" is tested first, a value containing both markers goes to QQ.
                    // replace removes every occurrence: for example, "qq12345" opens a chat with
                    // 12345, and "tel4001" dials 4001.
                    if(customerSer.contains("qq")) {
                        String qq = customerSer.replace("qq", "");
                        openQqChat(qq);
                    } else if(customerSer.contains("tel")) {
                        String phoneNum = customerSer.replace("tel", "");
                        dialPhone(phoneNum);
                    }
                }
            } else {
                // The custom value is split into a bundle by PbH5Utils. Its "yyb", "qdh" and
                // "phoneNum" entries are forwarded, and h5Open is reused to hold "yyb".
                Bundle bundle = new Bundle();
                PbH5Utils.putIntoBundle(h5Open, bundle);
                h5Open = bundle.getString("yyb");
                String qdh = bundle.getString("qdh");
                String phoneNum = bundle.getString("phoneNum");
                PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, h5Open, qdh, phoneNum);
            }
        }
    }

    /**
     * Skipping the refresh while hidden leaves hidden instances alone; onHiddenChanged covers the
     * moment they are shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isHidden()) {
            refreshData();
        }
    }

    /**
     * Propagates the theme to the header, the account row if it exists, and each group. Groups in
     * turn reload their theme-specific thumbnails.
     */
    @Override
    public void onThemeChanged()
    {
        applyTheme();
        myUserLayout.onThemeChanged();
        if (null != accountItem) {
            accountItem.onThemeChanged();
        }

        if (null != menuGroups) {
            for (MenuGroup group: menuGroups) {
                group.onThemeChanged();
            }
        }
    }

    /**
     * Ignores ids of zero or less, so the default 805001 assigned in initView can only be replaced
     * by a positive id.
     */
    public void setPagerID(int id) {
        if (id > 0) {
            mPagerId = id;
        }
    }

    /********* Header *********/

    private void initHeader() {
        initTitle();
        initRightButton();
    }

    /**
     * The title is decided by overwriting, so the last rule that applies wins. It starts with the
     * default string, then takes the first level-0 navigator item whose page id is 705001 or
     * 805001. Finally, on isAPPPoboZSCF builds, a non-empty chosen institution name replaces it.
     */
    private void initTitle() {
        titleView = rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.IDS_WoDe);

        PbMainNavigator bottomNavi = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        if (bottomNavi != null) {
            if (null != bottomNavi.mNavigatorArray && !bottomNavi.mNavigatorArray.isEmpty()) {
                for (int i = 0; i < bottomNavi.mNavigatorArray.size(); i++) {
                    PbMainNavigatorItem naviItem = bottomNavi.mNavigatorArray.get(i);
                    if (705001 == naviItem.mPageId
                            || 805001 == naviItem.mPageId) {
                        titleView.setText(naviItem.mItemName);
                        break;
                    }
                }
            }
        }
        String chosenJG = "";
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            chosenJG = PbJgManager.getInstance().getChosenJGName();
        }
        if (!TextUtils.isEmpty(chosenJG)) {
            titleView.setText(chosenJG);
        }
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            Drawable downArrow = this.getResources().getDrawable(R.drawable.pb_icon_jg_switch);

            // setCompoundDrawables draws a drawable using its existing bounds, so without
            // setBounds the arrow would have zero size and not appear.
            downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());

            titleView.setCompoundDrawables(null, null, downArrow, null);

            titleView.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title opens the institution chooser; the listener is attached
                    // only in the isAPPPoboZSCF case.
                    Intent intent = new Intent(mActivity, PbJgChooseActivity.class);
                    mActivity.startActivity(intent);
                }
            }));
        }
    }

    private void initRightButton() {
        // The message button appears only on isAPPPoboZSCF builds whose public institution id is
        // not "1699" (compared case-insensitively).
        boolean isShowMessage =  PbGlobalData.getInstance().isAPPPoboZSCF()
                && !PbGlobalData.getInstance().getJGID_Pub().equalsIgnoreCase("1699");
        if(isShowMessage) {
            ImageView rightMsg = (PbImageView) rootView.findViewById(R.id.img_right_msg_center);
            rightMsg.setVisibility(View.VISIBLE);
            rightMsg.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a non-empty cloud token, runs UI command 900005 to open the message web
                    // page. Otherwise it opens the register page.
                    String token = PbGlobalData.getInstance().getCloudCertifyToken();
                    if (null != token && !token.isEmpty()) {
                        Intent starter = new Intent();
                        starter.putExtra("pageId", 900005);
                        starter.putExtra("url", "web1/modules/message/index.html");
                        PbUICommand uiCommand = new PbUICommand(900005, mActivity, starter, false);
                        PbUIManager.getInstance().execUICommand(uiCommand);
                    } else {
                        PbRegisterManager.getInstance().showRegisterPage();
                    }
                }
            }));
        }
    }

    /****** Mine Content ********/
    private void initMineContent() {
        // loadConfig fills accountVisible, accountType and mineItemsArray, which the next two
        // calls read. The account row is therefore added to contentLayout before any menu group
        // and sits at the top.
        loadConfig();
        updateAccountItem();
        buildMenuGroups();
    }

    /**
     * Runs only when a certify item exists and both the configured server URL and the phone number
     * are non-empty. The URL is serverUrl + "account/paly/" + phone number. A reply such as
     * {"retHead":"0","data":[{"FLAG":1}]} sets certifyFlag to true and shows the certify item at
     * once. Any other FLAG sets it false, and the item is hidden at the next refreshMenuGroups.
     */
    private void requestAccountInfo() {
        if (null != certifyItem) {
            String serverUrl = PbGlobalData.getInstance().readFromConfigCenter("cmHelper", "serverUrl");
            String phoneNum = PbGlobalData.getInstance().getPhoneNum();
            if (!TextUtils.isEmpty(serverUrl) && !TextUtils.isEmpty(phoneNum)) {
                String url = serverUrl + "account/paly/" + phoneNum;
                PbAuthAsynHttpClient client = new PbAuthAsynHttpClient();
                client.get(url, new PbAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // An empty body leaves certifyFlag unchanged.
                        if (null == content || content.isEmpty()) {
                            return;
                        }

                        JSONObject retJson = (JSONObject) JSONValue.parse(content);
                        if (retJson == null) {
                            PbLog.d("==>掌上德索请求响应失败, onSuccess");
                            return;
                        }
                        String retHead = retJson.getAsString("retHead");
                        // Any retHead other than "0" is treated as failure. The optional "desc" is
                        // logged, and the flag is untouched.
                        if (!"0".equalsIgnoreCase(retHead)) {
                            String tips = retJson.getAsString("desc");
                            if (!TextUtils.isEmpty(tips)) {
                                PbLog.d("==>掌上德索请求响应失败, onSuccess, " + tips);
                            } else {
                                PbLog.d("==>掌上德索请求响应失败, onSuccess");
                            }
                            return;
                        }

                        JSONArray data = (JSONArray) retJson.get("data");
                        if (null != data && data.size() > 0) {
                            JSONObject firstObject = (JSONObject)data.get(0);
                            if (null != firstObject) {
                                Number flag = firstObject.getAsNumber("FLAG");
                                if (null != flag) {
                                    PbNewUserFragment.this.certifyFlag = 1 == flag.intValue();
                                    if (PbNewUserFragment.this.certifyFlag) {
                                        PbNewUserFragment.this.certifyItem.updateVisibility();
                                    }
                                }
                            }
                        }
                    }

                    // Network failures are ignored, so certifyFlag keeps its previous value.
                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
            }
        }
    }

    /**
     * Reads PbMine.json from the resource config path. If the read gives an empty string, nothing
     * is parsed, accountVisible stays true, accountType stays null, and no account row or menu is
     * built.
     */
    private void loadConfig() {
        PbFileService fileService = new PbFileService(mActivity);

        String configPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbMine.json");

        String configJsonString = fileService.readFileWithPath(configPath);

        if(TextUtils.isEmpty(configJsonString)) return;

        configJson = (JSONObject)JSONValue.parse(configJsonString);

        parseAccountInfo();
        parseMineItems();
    }

    /**
     * Reads "accInfo": "show" decides visibility, "url" overrides the account click target, and
     * "type" selects which account row to build.
     */
    private void parseAccountInfo() {

        if (null != configJson) {
            JSONObject accInfo = (JSONObject)configJson.get("accInfo");
            if (null != accInfo) {
                String show = accInfo.getAsString("show");
                if(!TextUtils.isEmpty(show)){
                    accountVisible = "1".equalsIgnoreCase(show);
                }
                accountUrl = accInfo.getAsString("url");
                accountType = accInfo.getAsString("type");
            }
        }

    }

    private void parseMineItems() {
        if (null != configJson) {
            mineItemsArray = (JSONArray) configJson.get("mineItems");
        }
    }

    /**
     * Called at setup and on every refresh, so both variants reuse the same lazily created row.
     * Type "1" shows the cloud phone account, "2" shows the HQ account, and any other type adds
     * nothing.
     */
    private void updateAccountItem() {
        if (!accountVisible) {
            return;
        }
        if ("1".equalsIgnoreCase(accountType)) {
            //已登录显示脱敏手机号，未登录显示“未登录”
            updateCloudAccountItem();
        }else if ("2".equalsIgnoreCase(accountType)) {
            //未登录展示未登录，已登录显示账号
            updateHqAccountItem();
        }
    }

    /**
     * On first call, creates a 90dp row with a 60dp default thumbnail and adds it to contentLayout
     * once. Later calls only replace the title, thumbnail and click listener.
     */
    private void updateHqAccountItem() {
        if (null == accountItem) {
            accountItem = new PbMenuItemText(mActivity);
            accountItem.setRootHeight(PbViewTools.dip2px(mActivity, 90));
            accountItem.setDividerOuter(true);
            contentLayout.addView(accountItem);
            accountItem.setThumbSize(PbViewTools.dip2px(mActivity, 60), PbViewTools.dip2px(mActivity, 60));
            accountItem.setThumbResource(R.drawable.pb_mine_default_icon);
        }


        // Logged out, the row shows the not-logged-in title and opens the HQ login screen. Logged
        // in, it shows the institution account and opens the HQ settings screen.
        if(!PbGlobalData.getInstance().isHQAccLogin()){
            accountItem.setTitleText("未登录");
            accountItem.setThumbResource(R.drawable.pb_mine_default_icon);
            accountItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PbHQLoginActivity.class);
                    startActivity(intent);
                }
            }));

        }else{
            accountItem.setTitleText(PbGlobalData.getInstance().getJGAccount());
            accountItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PbWaiPanHQSettingActivity.class);
                    startActivity(intent);
                }
            }));
        }
    }

    /**
     * Builds the row the same way as the HQ variant, but keys on the cloud phone number. An empty
     * number shows the not-logged-in title and the default thumbnail.
     */
    private void updateCloudAccountItem() {
        if (null == accountItem) {
            accountItem = new PbMenuItemText(mActivity);
            accountItem.setRootHeight(PbViewTools.dip2px(mActivity, 90));
            accountItem.setDividerOuter(true);
            contentLayout.addView(accountItem);
            accountItem.setThumbSize(PbViewTools.dip2px(mActivity, 60), PbViewTools.dip2px(mActivity, 60));
            accountItem.setThumbResource(R.drawable.pb_mine_default_icon);
        }

        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        if (TextUtils.isEmpty(phoneNum)) {
            accountItem.setTitleText("未登录");
            accountItem.setThumbResource(R.drawable.pb_mine_default_icon);
        } else {

            // The avatar is fetched on the first update after the sentinel is set, or when the
            // phone number has changed. A change first resets the thumbnail to the default, so the
            // old avatar is not shown while the request runs. The same number skips the request.
            if(DEFAULT_PHONE_NUM.equalsIgnoreCase(this.lastPhoneNum)) {//first
                loadAvatar(phoneNum);
            } else if(!TextUtils.isEmpty(phoneNum) && !phoneNum.equalsIgnoreCase(this.lastPhoneNum)) {
                accountItem.setThumbResource(R.drawable.pb_mine_default_icon);
                loadAvatar(phoneNum);
            }
            this.lastPhoneNum = phoneNum;

            StringBuilder maskPhoneNum = new StringBuilder();

            // Numbers of 7 or more characters star positions 3 to 6, so "13812345678" shows as
            // "138****5678". Shorter ones keep the first three and star the rest, so "12345" shows
            // as "123**".
            if(phoneNum.length() >= 7) {
                for (int i = 0; i < phoneNum.length(); i++) {
                    if (i >= 3 && i <= 6) {
                        maskPhoneNum.append("*");
                    } else {
                        maskPhoneNum.append(phoneNum.charAt(i));
                    }
                }
            } else {
                for (int i = 0; i < phoneNum.length(); i++) {
                    if (i < 3) {
                        maskPhoneNum.append(phoneNum.charAt(i));
                    } else {
                        maskPhoneNum.append("*");
                    }
                }
            }
            accountItem.setTitleText(maskPhoneNum.toString());
        }

        accountItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick is checked before anything else; when it returns false the click is
                // dropped.
                if(!isFastClick()) return;

                String token = PbGlobalData.getInstance().getCloudCertifyToken();
                // With a cloud token, opens the configured account URL, or the built-in user-info
                // page when none is configured. The sentinel is then restored, so the next cloud
                // account update reloads the avatar even if the number is unchanged. Without a
                // token, it opens the register page.
                if (null != token && !token.isEmpty()) {
                    String jumpUrl = "";
                    if (!TextUtils.isEmpty(accountUrl)) {
                        jumpUrl = accountUrl;
                    } else {
                        jumpUrl = "pobo:uncheck=0&pageId=905002&url=web1/modules/mine/index.html#/userInfo";
                    }

                    webViewTool.jumpToNative(mActivity, jumpUrl);

                    lastPhoneNum = DEFAULT_PHONE_NUM;
                } else {
                    PbRegisterManager.getInstance().showRegisterPage();

                }
            }
        }));

    }

    /**
     * mineItems is an array of arrays, and each non-empty inner array becomes one group. For
     * [[a,b],[],[c]] the layout receives divider, a, b, divider, c. The empty group is skipped and
     * never added to menuGroups.
     */
    private void buildMenuGroups() {
        if (null == mineItemsArray || mineItemsArray.size() < 1) {
            return;
        }
        menuGroups = new ArrayList<>();
        for (int i = 0; i < mineItemsArray.size(); i++) {
            MenuGroup group = new MenuGroup();
            Object groupItem = mineItemsArray.get(i);
            JSONArray groupArray = (JSONArray)groupItem;
            if (null == groupArray || groupArray.size() < 1) {
                continue;
            }
            contentLayout.addView(group.divider);
            for (int j = 0; j < groupArray.size(); j++) {
                Object mineItemObj = groupArray.get(j);
                JSONObject mineItemJson = (JSONObject)mineItemObj;
                if (null != mineItemJson) {
                    String title = mineItemJson.getAsString("name");
                    String url = mineItemJson.getAsString("url");
                    String needLoginCertify = mineItemJson.getAsString("needLoginCertify");
                    String imageName = mineItemJson.getAsString("img");
                    MenuItem menuItem;
                    // Only the last item of a group gets the outer divider, which closes the group
                    // visually.
                    if (j == groupArray.size() - 1) {
                        menuItem = new MenuItem(title, imageName, url, needLoginCertify, true);
                    } else {
                        menuItem = new MenuItem(title, imageName, url, needLoginCertify);
                    }
                    group.addItem(menuItem);

                    contentLayout.addView(menuItem.itemView);

                    // Items marked "2" need certification; the last one found is the item
                    // requestAccountInfo can reveal.
                    if ("2".equalsIgnoreCase(needLoginCertify)) {
                        certifyItem = menuItem;
                    }
                }
            }
            menuGroups.add(group);
        }
    }

    /**
     * Groups items with the divider view that precedes them in contentLayout. The divider is 0.5dp
     * tall with a 10dp top margin and uses the "c_22_5" theme color. Items are kept in insertion
     * order for the refresh and theme passes.
     */
    public class MenuGroup implements PbOnThemeChangedListener
    {
        public ArrayList<MenuItem> items;
        public PbThemeView divider;
        public MenuGroup()
        {
            items = new ArrayList<>();
            divider = new PbThemeView(mActivity);
            LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity,0.5f));
            divParams.setMargins(0, PbViewTools.dip2px(mActivity,10),0,0);
            divider.setLayoutParams(divParams);
            divider.setBgColor("c_22_5");
        }
        public void updateVisibilities()
        {
            for (MenuItem item: items) {
                item.updateVisibility();
            }
        }
        public void addItem(MenuItem item)
        {
            items.add(item);
        }

        public void applyGuides()
        {
            for (MenuItem i : items) {
                i.applyGuide();
            }
        }

        @Override
        public void onThemeChanged()
        {
            if (null != items) {
                for (MenuItem i:items) {
                    i.onThemeChanged();
                }
            }
            if (null != divider) {
                divider.onThemeChanged();
            }
        }
    }

    /**
     * Holds one config entry and its row view. A click records a statistics event with the title
     * and sends the item's url to webViewTool.
     */
    public class MenuItem implements PbOnThemeChangedListener
    {
        public String title;
        public String url;
        public String needLoginCertify;
        public String imageName;
        public PbMenuItemText itemView;

        public MenuItem(String title, String imageName, String url, String needLoginCertify)
        {
            this(title,imageName,url,needLoginCertify,false);
        }

        public MenuItem(final String title, String imageName, String url, String needLoginCertify, boolean isLast)
        {
            this.title = title;
            this.url = url;
            this.needLoginCertify = needLoginCertify;
            this.imageName = imageName;

            itemView = new PbMenuItemText(mActivity);
            itemView.setTitleText(this.title);
            if (isLast) {
                itemView.setDividerOuter(true);
            } else {
                itemView.setDividerOuter(false);
            }
            itemView.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (title.contains("交易设置")) {
                        itemView.setGuideShowed();//给交易设置增加点击消失任务，先关闭弹窗再打开交易设置节目
                    }
                    PbBaiduMonitor.onEvent(mActivity, R.string.statis_id_mine, title);
                    webViewTool.jumpToNative(mActivity, MenuItem.this.url);
                }
            }));

            // The thumbnail and guide are applied at construction, but visibility is not. Items
            // stay visible until the first refreshMenuGroups runs updateVisibility.
            updateThumb();
            applyGuide();
        }
        /**
         * Builds the icon path from the app files directory, CONF_PATH, "/pbImage/", the image
         * name and a theme suffix. For image "setting" under the black theme, it ends in
         * "/pbImage/setting_Theme_Black.png". Drawable.createFromPath returns null when the file
         * cannot be read or decoded.
         */
        public void updateThumb()
        {
            StringBuilder path = new StringBuilder();
            path.append(mActivity.getFilesDir());
            path.append(PbGlobalData.CONF_PATH + "/pbImage/");
            path.append(imageName);
            if (PbThemeManager.getInstance().isBlackTheme()) {
                path.append("_Theme_Black.png");
            } else {
                path.append("_Theme_White.png");
            }
            Drawable thumb = Drawable.createFromPath(path.toString());
            itemView.setThumbSize(PbViewTools.dip2px(mActivity,20), PbViewTools.dip2px(mActivity,20));
            itemView.setThumbDrawable(thumb);
        }

        /**
         * "1" means visible only with a non-empty cloud token. "2" means visible only when the
         * token is non-null and certifyFlag is true. Any other value, including null, means always
         * visible.
         */
        public void updateVisibility()
        {
            if (null == itemView) {
                return;
            }
            if ("1".equalsIgnoreCase(this.needLoginCertify)) {//需要登录
                String token = PbGlobalData.getInstance().getCloudCertifyToken();
                if (null == token || token.isEmpty()) {
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                }
            } else if ("2".equalsIgnoreCase(this.needLoginCertify)) {//需要认证
                String token = PbGlobalData.getInstance().getCloudCertifyToken();
                if (null != token && PbNewUserFragment.this.certifyFlag) {
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                }
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Re-run on every refresh through applyGuides. Only items whose title contains the
         * trade-settings text get the guide preference attributes.
         */
        public void applyGuide()
        {
            if (title.contains("交易设置")) {
                itemView.setGuidePrefAttrs("hq_detail_guide", "pb_mine_trade_setting_spot", false);
            }
        }

        @Override
        public void onThemeChanged()
        {
            if (null != itemView) {
                updateThumb();
                itemView.onThemeChanged();
            }
        }
    }

    /**
     * Colors are resolved by theme key, so calling this again after a theme switch recolors the
     * header.
     */
    private void applyTheme() {
        PbThemeManager.getInstance().setBackgroundColor(headView, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
    }

    /**
     * The account row and menu visibilities update synchronously. The certification request
     * finishes later and may reveal the certify item after this method returns.
     */
    private void refreshData() {
        updateAccountItem();
        refreshMenuGroups();
        requestAccountInfo();
    }

    private void refreshMenuGroups() {
        if (null != menuGroups) {
            for (MenuGroup group : menuGroups) {
                group.updateVisibilities();
                group.applyGuides();
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    private void dialPhone(String phoneNum){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    private void loadAvatar(String phoneNum) {
        // Needs the "mine"/"infoUrl" config value; with none configured, the avatar stays as it
        // is. The request uses a 2000 ms timeout.
        String url = PbGlobalData.getInstance().readFromConfigCenter("mine", "infoUrl");
        if(!TextUtils.isEmpty(url)) {
            PbAuthAsynHttpClient client = new PbAuthAsynHttpClient();
            client.setTimeout(2000);

            // The body is {"func":"109","data":[{"userId":…,"token":…}]}, built from the current
            // cloud certification values.
            JSONObject body = new JSONObject();
            body.put("func", "109");
            JSONArray data = new JSONArray();
            JSONObject content = new JSONObject();
            content.put("userId", PbGlobalData.getInstance().getCloudCertifyUserId());
            content.put("token", PbGlobalData.getInstance().getCloudCertifyToken());
            data.add(content);
            body.put("data", data);
            StringEntity entity = null;
            try {
                entity = new StringEntity(body.toJSONString(), "utf-8");
                entity.setContentType("application/json");
                entity.setContentEncoding("UTF-8");
                // Response content types the binary handler accepts.
                String[] mime = {"application/json;charset=UTF-8", "application/json; charset=UTF-8"};

                client.post(mActivity, url, entity, "application/json", new PbBinaryHttpResponseHandler(mime) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Wraps the base dispatch so an exception thrown while handling the
                        // response is logged instead of propagating.
                        try {
                            super.handleMessage(msg);
                        } catch (Exception e) {
                            PbLog.d("==>头像请求响应失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        PbLog.e("==>头像请求响应失败, onFailure");
                    }

                    @Override
                    public void onSuccess(int statusCode, byte[] binaryData) {
                        super.onSuccess(statusCode, binaryData);
                        // A reply that does not parse as a JSON object, or that has a retHead
                        // other than "0", is logged and leaves the thumbnail unchanged.
                        JSONObject retJson = (JSONObject) JSONValue.parse(new String(binaryData));
                        if (retJson == null) {
                            PbLog.d("==>头像请求响应失败, onSuccess");
                            return;
                        }
                        String retHead = retJson.getAsString("retHead");
                        if (!"0".equalsIgnoreCase(retHead)) {
                            String tips = retJson.getAsString("desc");
                            if (!TextUtils.isEmpty(tips)) {
                                PbLog.d("==>头像请求响应失败, onSuccess, " + tips);
                            } else {
                                PbLog.d("==>头像请求响应失败, onSuccess");
                            }
                            return;
                        }
                        JSONArray data = (JSONArray) retJson.get("data");
                        if (null != data && data.size() > 0) {
                            JSONObject firstObject = (JSONObject) data.get(0);
                            if (null != firstObject) {
                                String image = firstObject.getAsString("image");
                                if (!TextUtils.isEmpty(image)) {
                                    // The image string must split on commas into exactly two
                                    // parts. Only the second part is Base64-decoded into the
                                    // bitmap bytes.
                                    String[] imageArray = image.split(",");
                                    if (null != imageArray && imageArray.length == 2) {
                                        byte[] buffer = Base64.decode(imageArray[1], Base64.NO_WRAP);
                                        if (null != buffer && buffer.length != 0) {
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                                            // Made circular before replacing the account
                                            // thumbnail. The thumbnail is set only if the account
                                            // row still exists.
                                            RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                                            bitmapDrawable.setCircular(true);
                                            if (null != PbNewUserFragment.this.accountItem) {
                                                PbNewUserFragment.this.accountItem.setThumbDrawable(bitmapDrawable);

                                                PbLog.d("==>头像请求响应成功, onSuccess");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
                PbLog.e("==>头像请求响应失败, onException");
            }
        }
    }


    /**
     * Opens a QQ chat through its URI scheme with the given number. When no installed app handles
     * the intent, a toast asks the user to install QQ.
     */
    private void openQqChat(String qqStr)
    {
        try {
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", qqStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * These three data callbacks are empty, so data returned or pushed through the handler is
     * ignored by this page.
     */
    @Override
    public void onDataAllReturn(int serviceId, int marketId, int jsonLength, long jsonOffset, int dataSize, JSONObject json) {

    }

    @Override
    public void onDataCurStatus(int serviceId, int marketId, int jsonLength, long jsonOffset, int dataSize, JSONObject json) {

    }

    @Override
    public void onDataPush(int serviceId, int marketId, int jsonLength, long jsonOffset, int dataSize, JSONObject json) {

    }

    /**
     * Defers to the interface's default handling of raw messages.
     */
    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceHandlerInterface.super.onOriginalMsg(msg);
    }
}
