package com.galrero.pbmobile.trade.login;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbStartupDataQuery;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbCheckCode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class PbTradeLoginFragment extends PbBaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        PbStartupDataQuery.AllHQQueryReturnInterface, PbOnThemeChangedListener {
    static public final int LOGIN_TYPE_COUNT = 3;

    /**
     * This is a static flag, so it is shared by every instance of the fragment.
     */
    public static boolean autoLoginEnabled2 = false;

    private EditText commPasswordEdit; // 通讯密码
    private int containerTop;
    private View afterHoursQueryView;// 盘后查询虚线下部分
    private String currentRole;
    private TextView afterHoursQueryText;// 盘后查询
    private String lastCertNo;
    private ImageView afterHoursArrow1;// 盘后箭头1
    private ImageView afterHoursArrow2;// 盘后箭头2
    private TextView keepOnlineText;// 保持在线
    private TextView keepOnlineTimeText;// 保持在线时间
    private TextView accountTitleText;// 交易帐号内容
    private CheckBox saveAccountCheckBox;// 保存帐号
    private ImageView clearAccountIcon;// 交易帐号清空
    private String savedPassword;
    private ImageView clearPasswordIcon;// 交易密码清空
    private ImageView clearVerifyIcon;// 交易验证码清空
    private String lastState;
    private ImageView clearCommPasswordIcon;// 通讯密码清空
    private TextView verifyCodeText;// 交易验证码内容
    private TextView commPasswordText;// 通讯密码内容
    private PopupWindow accountMenuPopup;// 账户类型下拉列表
    private PopupWindow accountPopWindow;// 交易验证码点击下拉列表
    private ImageView checkCodeImage;// 交易验证码图片
    private RelativeLayout accountLayout;// 交易帐号
    private RelativeLayout verifyCodeLayout;// 交易验证码
    private RelativeLayout commPwdLayout;// 通讯密码
    private ListView accountListView;
    private RadioGroup loginModeGroup;
    private ListView historyListView;
    private LinearLayout loginItemsLayout; // 交易账号密码 布局
    private LinearLayout alreadyLoginLayout; // 已登录 布局
    private CheckBox cbRiskBookAgree; // 阅读勾选按钮
    private JSONObject cachedLoginInfo;
    public String openAccountPassword;
    private TextView riskBookHintText; // 阅读文字
    public String openAccountBalance;
    private TextView riskBookLinkText; // 阅读文件跳转链接
    public String openAccountUrl;
    private JSONArray accountNodeArray;
    public String applyUrl; // 开户地址
    private PbOnTradeFragmentListener tradeListener;
    private JSONArray accountJsonArray;
    private View rootView;
    private PbModuleObject moduleObject;
    private RelativeLayout tradeLoginLayout;// 交易帐号密码容器
    private ImageView backButton;// 交易帐号密码返回
    private String tradeSpeedConfig;
    private Map<String, Integer> accountTypeIndexMap;
    private LinearLayout loginContainer;
    private TextView loginTypeText;
    private boolean selectServerByAccount;
    private RelativeLayout tradeTypeLayout;// 交易类型
    private TextView tradeTypeText;// 交易类型内容
    private ImageView tradeTypeArrow;// 交易类型 下拉箭头
    private RelativeLayout tradeServerLayout;// 交易服务器
    private List<PbUser> userList;
    private TextView tradeServerText;// 交易服务器内容
    private ImageView tradeServerArrow;// 交易服务器 下拉箭头
    private Button loginButton;// 登录按钮
    private ImageView fingerPrintButton;// 指纹登录
    private String loginType;
    private EditText passwordEdit;// 交易密码
    private CheckBox showPasswordCheckBox; // 密码显示
    private String pendingRiskBookType;
    private EditText verifyCodeEdit;// 交易验证码
    private PbUser selectedUser2;
    private boolean riskBookAccepted = false; //风险告知书是否阅读
    private boolean historyLoaded = false;
    private boolean accountSaved = false;
    private boolean showBackButton = false;
    private int loginMode = -1;//获取登录方式
    private boolean passwordVisible = false;
    private ArrayList<String> accountTypeNames = new ArrayList<>();
    private ArrayList<String> accountNames = new ArrayList<>();
    private ArrayList<PbUser> savedUsers = new ArrayList<>();
    private ArrayList<PbUser> typeUsers = new ArrayList<>();
    private View.OnClickListener clickListener;


    /**
     * 账号密码登录
     */
    private void bindViews() {
        loginContainer = rootView.findViewById(R.id.ll_login_container_except_title);
        // getTop() is read while the view is being bound, and at that point it has usually not
        // been laid out yet, so this value is commonly 0.
        containerTop = loginContainer.getTop();
        backButton = rootView.findViewById(R.id.img_public_head_left_back);
        backButton.setOnClickListener(this);
        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        initServerView();

        tradeLoginLayout = rootView.findViewById(R.id.llayout_trade_login);// 交易帐号密码容器
        loginItemsLayout = rootView.findViewById(R.id.llayout_trade_login_items);// 交易帐号密码布局
        alreadyLoginLayout = rootView.findViewById(R.id.llayout_already_login_acc);

        loginItemsLayout.setVisibility(View.VISIBLE);
        alreadyLoginLayout.setVisibility(View.GONE);

        tradeTypeLayout = rootView.findViewById(R.id.rlayout_jiaoyileixing);// 交易类型
        tradeTypeLayout.setOnClickListener(this);
        tradeTypeText = rootView.findViewById(R.id.tv_jiaoyileixing_input);// 交易类型
        tradeTypeArrow = rootView.findViewById(R.id.img_jiaoyileixing_btn);// 交易类型
        tradeTypeArrow.setVisibility(View.VISIBLE);

        tradeServerLayout = rootView.findViewById(R.id.rlayout_jiaoyifuwuqi);// 交易服务器
        tradeServerText = rootView.findViewById(R.id.tv_jiaoyifuwuqi_input);// 交易服务器
        tradeServerArrow = rootView.findViewById(R.id.img_jiaoyifuwuqi_btn);// 交易服务器


        // 交易账号
        accountLayout = rootView.findViewById(R.id.rlayout_zhanghu);// 交易帐号
        accountTitleText = rootView.findViewById(R.id.tv_zhanghu);// 交易帐号里面内容

        initAccountInput();

        clearAccountIcon = rootView.findViewById(R.id.iv_zhanghu_clear);// 交易帐号清空
        clearAccountIcon.setOnClickListener(this);
        // 记住账号的选择框
        saveAccountCheckBox = rootView.findViewById(R.id.cb_save_zhanghu);
        saveAccountCheckBox.setOnCheckedChangeListener(this);

        clearPasswordIcon = rootView.findViewById(R.id.iv_mima_clear);// 交易密码清空
        clearPasswordIcon.setOnClickListener(this);

        showPasswordCheckBox = rootView.findViewById(R.id.cb_mima_display);// 交易密码显示
        passwordVisible = showPasswordCheckBox.isChecked();
        showPasswordCheckBox.setOnCheckedChangeListener(this);
        initPasswordInput();

        verifyCodeLayout = rootView.findViewById(R.id.rlayout_yanzhengma);// 交易验证码
        verifyCodeText = rootView.findViewById(R.id.tv_yanzhengma);// 交易验证码内容
        clearVerifyIcon = rootView.findViewById(R.id.iv_yzm_clear);// 交易验证码清空
        clearVerifyIcon.setOnClickListener(this);
        verifyCodeEdit = rootView.findViewById(R.id.edit_yanzhengma);// 交易验证码
        verifyCodeEdit.setVisibility(View.GONE);

        checkCodeImage = rootView.findViewById(R.id.iv_showCode);// 交易验证码图片
        checkCodeImage.setImageBitmap(PbCheckCode.getInstance().createBitmap());
        checkCodeImage.setOnClickListener(this);
        checkCodeImage.setVisibility(View.GONE);

        commPwdLayout = rootView.findViewById(R.id.rlayout_tongxunmima);// 通讯密码
        commPasswordText = rootView.findViewById(R.id.tv_tongxunmima);// 通讯密码内容
        commPasswordEdit = rootView.findViewById(R.id.edit_tongxunmima);// 通讯密码
        commPwdLayout.setVisibility(View.GONE);
        clearCommPasswordIcon = rootView.findViewById(R.id.iv_txmm_clear);// 通讯密码清空
        clearCommPasswordIcon.setOnClickListener(this);
        afterHoursQueryView = rootView.findViewById(R.id.ll_panhou_query);// 盘后查询虚线下部分
        afterHoursQueryView.setOnClickListener(this);
        afterHoursQueryText = rootView.findViewById(R.id.tv_panhou_query);// 盘后查询
        afterHoursArrow1 = rootView.findViewById(R.id.img_panhou1);// 盘后查询1
        afterHoursArrow2 = rootView.findViewById(R.id.img_panhou2);// 盘后查询2

        keepOnlineTimeText = rootView.findViewById(R.id.tv_baochitime); // 保持在线时间
        keepOnlineText = rootView.findViewById(R.id.tv_baochizaixian);// 保持在线
        if (PbGlobalData.getInstance().isZSCFMNJY()) {
            keepOnlineText.setVisibility(View.GONE);
        } else {
            keepOnlineText.setVisibility(View.VISIBLE);
        }
        keepOnlineTimeText.setOnClickListener(this);

        initBaochiView();

        loginButton = rootView.findViewById(R.id.btn_trade_login);// 登录按钮
        loginButton.setOnClickListener(this);
        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            String loginName = mActivity.getResources().getString(R.string.IDS_DengLu);
            // The chosen institution name is added to the login button text only when the mode
            // radio group is visible and the single-type text label is not. In every other case
            // the button shows the plain login text.
            if (loginModeGroup.getVisibility() == View.VISIBLE && loginTypeText.getVisibility() != View.VISIBLE) {
                String jgName = PbJgManager.getInstance().getChosenJGName();
                if (!TextUtils.isEmpty(jgName)) {
                    String lastString = String.format("%s(%s)", loginName, jgName);
                    loginButton.setText(lastString);
                } else {
                    loginButton.setText(loginName);
                }
            } else {
                loginButton.setText(loginName);
            }
        }

        fingerPrintButton = rootView.findViewById(R.id.iv_finger_print);
        fingerPrintButton.setOnClickListener(this);

        this.rootView.findViewById(R.id.llayout_trade_login).setOnClickListener(clickListener);

        /*交易风险告知书*/
        {
            cbRiskBookAgree = rootView.findViewById(R.id.ckb_read_file); // 阅读勾选按钮
            riskBookHintText = rootView.findViewById(R.id.tv_read_file_word1); // 阅读文字
            riskBookLinkText = rootView.findViewById(R.id.tv_read_file_word2); // 阅读文件跳转链接

            // An empty setting or "0" means no risk notice is needed. In that case the notice is
            // accepted up front and its checkbox and texts are hidden.
            String tradeRiskBookType = PbTradeConfigJson.getInstance().getTradeRiskBookType();//交易风险告知书文件类型
            boolean isRiskBookDisabled = TextUtils.isEmpty(tradeRiskBookType);

            //类型为0或未配置时无需阅读风险告知书
            if ((tradeRiskBookType.equals("0")) || isRiskBookDisabled) {
                riskBookAccepted = true;
                this.cbRiskBookAgree.setVisibility(View.GONE);
                this.riskBookHintText.setVisibility(View.GONE);
                this.riskBookLinkText.setVisibility(View.GONE);
            } else {
                String localVersion = PbGlobalData.getInstance().readFromConfigCenter("futureTrade", "tradeRiskBookVersion");
                if (TextUtils.isEmpty(localVersion)) {
                    // A missing local version in the config center is treated as version "1".
                    localVersion = "1";
                }
                String serverVersion = getRiskBookVersion();

                String warningText, linkText = "";

                // Both versions go through PbSTD.StringToInt, so they are compared as integers,
                // not as strings.
                int remote = PbSTD.StringToInt(serverVersion);
                int local = PbSTD.StringToInt(localVersion);

                linkText = PbTradeConfigJson.getInstance().getTradeRiskBookTitle();

                boolean hasRead = isRiskBookRead();

                boolean isShowLink = !TextUtils.isEmpty(serverVersion);

                // 没有已阅读的版本或配置版本更新时，需要重新阅读
                if (!isShowLink || (local > remote)) {
                    if (hasRead) {
                        warningText = "内容有变更，请重新阅读 ";
                    } else {
                        warningText = "我已阅读并同意 ";
                    }
                    riskBookAccepted = false;
                } else {
                    warningText = "我已阅读并同意 ";
                    // Otherwise an earlier reading still counts as acceptance.
                    riskBookAccepted = hasRead;
                }

                // The checked state is set before the listener is attached, so this initial state
                // does not fire onCheckedChanged.
                if (riskBookAccepted) {
                    cbRiskBookAgree.setChecked(true);
                } else {
                    cbRiskBookAgree.setChecked(false);
                }
                cbRiskBookAgree.setOnCheckedChangeListener(this);

                riskBookHintText.setText(warningText);

                // The link text is wrapped in 《》 only when a title is configured. The underline is
                // applied in either case.
                if (!TextUtils.isEmpty(linkText)) {
                    riskBookLinkText.setText("《" + linkText + "》");
                }
                riskBookLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                riskBookLinkText.getPaint().setAntiAlias(true);

                riskBookHintText.setOnClickListener(this);
                riskBookLinkText.setOnClickListener(this);
            }
        }

    }

    /**
     * Static accessors like this one give outside code access to private fields by taking the
     * instance as a parameter. They read the field directly, with no null checks.
     */
    public static int getLoginTypeIndex(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.loginMode;
    }

    public static TextView getAccountTitleText(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.accountTitleText;
    }

    public static String getLoginCategory(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.loginType;
    }

    public static String getSelectedServer(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.currentRole;
    }


    /**
     * 交易界面初始化
     */
    private void initLoginData() {

        // Leftover trade connection data is cleared once, and then the flag is reset so the next
        // initialisation does not clear it again.
        if (PbJYDataManager.getInstance().IsNeedClearConnData()) {
            PbJYDataManager.getInstance().clearTradeConnectData();
            PbJYDataManager.getInstance().resetNeedClearConnData();
        }

        // 读取交易测速模块的服务器配置
        {
            moduleObject = new PbModuleObject();
            // moduleObject.mModuleObj is cast to PbTradeSpeedService in loadTradeSpeedConfig, so
            // this query must run before that method is called.
            PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, moduleObject);


            selectServerByAccount = PbTradeConfigJson.getInstance().needSelectServByAcc();
            loadTradeSpeedConfig();
        }

        // 按支持的交易类型筛选
        {
            // This filter depends on cachedLoginInfo, which is set by loadTradeSpeedConfig just
            // above, so these two calls must stay in this order.
            filterSupportedLoginTypes();
        }
        // The index map is created fresh on every initialisation, before the login type list is
        // built.
        accountTypeIndexMap = new HashMap<String, Integer>();
        // 交易类型初始化
        initLoginTypeList();

    }

    // 交易验证码 下拉列表
    private void showVerifyCodePopup() {
        // 1.加载弹出框的布局
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager manager = mActivity.getWindowManager();
        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        int width = point.x;
        // The popup is half the screen width. For example, a screen 1080 px wide gives a 540 px
        // popup.
        int pixel = width / 2;// 弹出框显示的宽度
        // 2.创建PopupWindow对象，指定宽度和高度
        accountPopWindow = new PopupWindow(popView, pixel, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3"));
        accountPopWindow.setBackgroundDrawable(dw);
        // 3. popupWindow的弹出框事件
        accountPopWindow.setFocusable(true);
        // 4.设置数据
        historyListView = (ListView) popView.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> datas = new ArrayList<String>();
        // The list is copied, so the adapter keeps its own list, separate from the accountNames
        // field.
        for (String data : accountNames) {
            datas.add(data);
        }
        // 5.加载 适配器 ,为ListView 填充 Item 数据
        YanZhengAdapter adapter = new YanZhengAdapter(mActivity, datas);
        historyListView.setAdapter(adapter);

    }

    private void openApplyPage() {
        String applyPageUrl = applyUrl;

        String newApplyUrl = applyPageUrl;
        if (TextUtils.isEmpty(applyPageUrl)) {
            // When no apply URL is set, this relative page path is used, and it is resolved by
            // getValidUrl.
            newApplyUrl = "web0/modules/option/app/index.html#/apply/baseinfo";
        }

        String url = PbConfManager.getInstance().getValidUrl(newApplyUrl);

        Intent intent = new Intent(mActivity, PbWebViewNoNativeTitleActivity.class);
        intent.putExtra("pageId", 900005);
        intent.putExtra("url", url);
        // The page is opened with request code 12 so that its result can be told apart when the
        // activity returns.
        startActivityForResult(intent, 12);

    }

    /**
     * Sets the login category and returns the same value, so the call can be used inside an
     * expression.
     */
    public static String setLoginCategory(PbTradeLoginFragment pbTradeLoginFragment, String loginType) {
        pbTradeLoginFragment.loginType = loginType;
        return loginType;
    }

    public static String getLastCertNo(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.lastCertNo;
    }

    private void loadTradeSpeedConfig() {
        int iRet, iLen;
        // 得到缓冲区长度
        iLen = 1024;
        byte[] pbBuf = new byte[iLen];
        // Asks the speed-test module for its server config with a 1024-byte buffer first. A
        // positive return is read as the needed length, so a second call is made with a buffer of
        // that length plus one byte, which leaves room for a trailing zero.
        iRet = ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_GetServerFromFile(iLen, pbBuf);
        if (iRet > 0) {
            iLen = iRet + 1;
            pbBuf = new byte[iLen];
            iRet = ((PbTradeSpeedService) moduleObject.mModuleObj).TSP_GetServerFromFile(iLen, pbBuf);
        }
        // Only -1 (file error) and -3 (parse error) stop here. Any other return, including zero or
        // a different negative, falls through and tries to use whatever is in the buffer.
        if (iRet == -1) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
            return;
        } else if (iRet == -3) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
            return;
        } else {
            if (pbBuf.length == 0) {
                return;
            }
            // 去掉缓冲区末尾的0
            int pos = 0;
            // Scans back from the end to the last non-zero byte, so trailing zero padding does not
            // end up in the JSON text. If every byte is zero, pos stays 0 and the string is just
            // the first byte.
            for (int i = pbBuf.length - 1; i >= 0; i--) {
                if (pbBuf[i] == 0) {
                    continue;
                } else {
                    pos = i;
                    break;
                }
            }
            // The string is built from bytes 0 to pos inclusive, so the length is pos + 1. For
            // example, a buffer holding "{}" followed by zeros gives pos = 1 and the two-character
            // string "{}".
            if ((tradeSpeedConfig = new String(pbBuf, 0, pos + 1)).isEmpty()) {
                PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
                return;
            }
            // The parsed config is kept in cachedLoginInfo, and filterSupportedLoginTypes reads
            // its "LoginType" array from there. A null result only shows a toast, and the filter
            // then returns without setting accountNodeArray.
            cachedLoginInfo = (JSONObject) JSONValue.r(tradeSpeedConfig);
            if (cachedLoginInfo == null) {
                Toast.makeText(mActivity, "配置文件有误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 账户类型 下拉列表
    private void showAccountTypePopup() {

        // 1.加载弹出框的布局
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
        WindowManager manager = mActivity.getWindowManager();
        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        int width = point.x;
        // This popup is also half the screen width, the same as the verification code popup.
        int pixel = width / 2;// 弹出框显示的宽度
        // 2.创建PopupWindow对象，指定宽度和高度
        accountMenuPopup = new PopupWindow(popView, pixel, ViewGroup.LayoutParams.WRAP_CONTENT);

        ColorDrawable dw = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3"));
        accountMenuPopup.setBackgroundDrawable(dw);
        // 3. popupWindow的弹出框事件
        accountMenuPopup.setFocusable(true);
        // 4.设置数据
        accountListView = (ListView) popView.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> datas = new ArrayList<String>();
        for (String data : accountTypeNames) {
            datas.add(data);
        }
        // 5.加载 适配器 ,为ListView 填充 Item 数据
        AccountTypeAdapter adapter = new AccountTypeAdapter(mActivity, datas);
        accountListView.setAdapter(adapter);
    }

    public static PopupWindow getAccountMenuPopup(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.accountMenuPopup;
    }

    public static String getSavedPassword(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.savedPassword;
    }


    /**
     * 证券帐户密码登录 根据configcenter设置显示对应登录方式
     */
    private void filterSupportedLoginTypes() {
        if (cachedLoginInfo == null)
            return;

        // Keeps only the login types that are both in the app's supported list and in the config's
        // "LoginType" array. The order follows the supported list, and the matching ignores case.
        // A type listed twice in the config is added twice.
        JSONArray loginTypeNodeArray = (JSONArray) cachedLoginInfo.get("LoginType");
        JSONArray filteredAccountNodeArray = new JSONArray();
        for (String supportedType : PbGlobalData.getInstance().getJYSupportTypeArray()) {
            int count = loginTypeNodeArray.size();
            for (int i = 0; i < count; i++) {
                String loginType = (String) loginTypeNodeArray.get(i);
                if (supportedType.equalsIgnoreCase(loginType)) {
                    filteredAccountNodeArray.add(supportedType);
                }
            }
        }
        accountNodeArray = filteredAccountNodeArray;
        // With exactly one usable type, the mode radio group is swapped for a plain text label.
        // This only happens if both views already exist. Otherwise nothing changes and the radio
        // group's visibility stays as it is.
        if (accountNodeArray.size() == 1) {
            if (loginTypeText != null && loginModeGroup != null) {
                loginModeGroup.setVisibility(View.GONE);
                loginTypeText.setVisibility(View.VISIBLE);
            }
        }

    }

    public static void callRefreshLoginView(PbTradeLoginFragment pbTradeLoginFragment) {
        pbTradeLoginFragment.refreshLoginView();
    }

    /**
     * 开通模拟账号
     */
    private void requestOpenAccount() {
        // A request is only sent when the URL, the password and the initial balance are all set.
        // Otherwise nothing happens, and no message is shown.
        if (!TextUtils.isEmpty(openAccountUrl) && !TextUtils.isEmpty(openAccountPassword)
                && !TextUtils.isEmpty(openAccountBalance)) {
            Header[] headers = {new BasicHeader("Authorization",
                    String.format("token %s", PbGlobalData.getInstance().getCloudCertifyToken())),
                    new BasicHeader("Content-Type", "application/json;charset=UTF-8")};
            PbAsyncHttpClient client = new PbAuthAsynHttpClient();
            // The client timeout and the delayed fallback below both use 30000 ms, so whichever
            // fires first decides what the user sees.
            client.setTimeout(30000);
            JSONObject request = new JSONObject();
            // The login category and the balance are sent as numbers, converted by
            // PbSTD.StringToInt.
            request.put("loginCategory", PbSTD.StringToInt(loginType));
            request.put("phone", PbGlobalData.getInstance().getPhoneNum());
            request.put("password", openAccountPassword);
            request.put("initBalance", PbSTD.StringToInt(openAccountBalance));
            request.put("requestID", 1);
            String body = request.toJSONString();
            try {
                AbstractHttpEntity entity = new StringEntity(body, "utf-8");
                entity.setContentType("application/json");
                entity.setContentEncoding("UTF-8");
                String[] allowedContentTypes = {"application/json;charset=UTF-8"};
                // 超时未返回时提示开通失败
                final Runnable timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PbTradeLoginFragment.this.closeProgress();
                        PbTradeLoginFragment.showToast(PbTradeLoginFragment.this, "\u5f00\u901a\u5931\u8d25");
                    }
                };
                // The timeout runnable is posted before the request starts. Both the success and
                // failure callbacks remove it first, so the failure message cannot be shown twice.
                tradeHandler.postDelayed(timeoutRunnable, 30000);
                showProgress("\u5f00\u901a\u4e2d\uff0c\u8bf7\u7a0d\u5019......");
                client.post(PbGlobalData.getInstance().getContext(), openAccountUrl, headers, entity, "application/json",
                        new PbBinaryHttpResponseHandler(allowedContentTypes) {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        PbTradeLoginFragment.this.tradeHandler.removeCallbacks(timeoutRunnable);
                        PbTradeLoginFragment.this.closeProgress();
                        PbTradeLoginFragment.showToast(PbTradeLoginFragment.this, "\u5f00\u901a\u5931\u8d25");
                    }

                    @Override
                    public void onSuccess(int statusCode, byte[] data) {
                        super.onSuccess(statusCode, data);
                        PbTradeLoginFragment.this.tradeHandler.removeCallbacks(timeoutRunnable);
                        PbTradeLoginFragment.this.closeProgress();
                        String content = new String(data);
                        // An empty body or a body that is not JSON is ignored with no message. By
                        // this point the progress dialog has already been closed.
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        JSONObject response = (JSONObject) JSONValue.r(content);
                        if (response == null) {
                            return;
                        }
                        // Assumes "errorID" is present. If it is missing, getAsNumber gives
                        // nothing to call intValue on.
                        int errorId = response.getAsNumber("errorID").intValue();
                        final String errorMsg = response.getAsString("errorMsg");
                        if (errorId == 0) {
                            PbTradeLoginFragment.this.tradeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String phoneNum = PbGlobalData.getInstance().getPhoneNum();
                                    PbTradeLoginFragment fragment = PbTradeLoginFragment.this;
                                    String password = fragment.openAccountPassword;
                                    // 初始资金以万为单位显示
                                    int balance = PbSTD.StringToInt(fragment.openAccountBalance) / 10000;
                                    // Only categories "8" and "6" get a success text. Category "8"
                                    // also carries the note about funds that arrive later. Any
                                    // other category gives an empty toast.
                                    String message = "8".equals(PbTradeLoginFragment.getLoginCategory(PbTradeLoginFragment.this))
                                            ? String.format("\u5f00\u901a\u6210\u529f\uff01\u8d26\u53f7\uff1a%s\uff0c\u5bc6\u7801\uff1a%s\uff0c\u521d\u59cb\u8d44\u91d1\uff1a%s\u4e07\u3002\u6ce8\u610f\uff1a\u975e\u4ea4\u6613\u65f6\u95f4\u6ce8\u518c\u7684\u8d26\u53f7\u8d44\u91d1\u6682\u65f6\u4e3a0\uff0c\u6211\u4eec\u4f1a\u5728\u4e0b\u4e2a\u4ea4\u6613\u65f6\u95f4\u5185\u6253\u5165\u6a21\u62df\u8d44\u91d1\uff01",
                                            phoneNum, password, Integer.valueOf(balance))
                                            : "6".equals(PbTradeLoginFragment.getLoginCategory(PbTradeLoginFragment.this))
                                            ? String.format("\u5f00\u901a\u6210\u529f\uff01\u8d26\u53f7\uff1a%s\uff0c\u5bc6\u7801\uff1a%s\uff0c\u521d\u59cb\u8d44\u91d1\uff1a%s\u4e07\u3002",
                                            phoneNum, password, Integer.valueOf(balance)) : "";
                                    PbTradeLoginFragment.showToast(PbTradeLoginFragment.this, message);
                                    if (PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this) != null) {
                                        PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this).setText(phoneNum);
                                        // The cursor is placed one character before the end of the
                                        // phone number. An empty phone number would give position
                                        // -1.
                                        PbTradeLoginFragment.getAccountEdit(PbTradeLoginFragment.this)
                                                .setSelection(phoneNum.length() - 1);
                                    }
                                }
                            });
                        } else {
                            PbTradeLoginFragment.this.tradeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.isEmpty(errorMsg)) {
                                        PbTradeLoginFragment.showToast(PbTradeLoginFragment.this, "\u5f00\u901a\u5931\u8d25");
                                    } else {
                                        PbTradeLoginFragment.showToast(PbTradeLoginFragment.this, errorMsg);
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while building the entity or posting only close the progress
                // dialog. The timeout runnable is left posted, so it will still show the failure
                // message later.
                e.printStackTrace();
                closeProgress();
            }
        }
    }

    public static void callSelectItem(PbTradeLoginFragment pbTradeLoginFragment, int index) {
        pbTradeLoginFragment.selectItem(index);
    }

    public static String getPendingRiskBookType(PbTradeLoginFragment pbTradeLoginFragment) {
        return pbTradeLoginFragment.pendingRiskBookType;
    }

}
