/*
 * Keeps one shared set of share channels built from per-channel configs or a common "share"
 * config, shows them in an action sheet, and runs a share either from a tapped sheet item or
 * directly by channel name. setShareParams stores the content and then rebuilds mList and
 * mAppIdConfigs through initShareDialog and initShareWidget, so it must come before
 * showShareDialog, which does nothing while mList is null. A tapped item dismisses the sheet and
 * calls startShare with its position, which fills missing fields from that channel's input params
 * before sharing. share() resolves its content into locals for one call and builds a fresh widget
 * for the named channel. Channel widgets and the QQ and Weibo share activities are loaded by class
 * name through ClassManager, and reflection errors are printed rather than thrown.
 */
package com.wellebex.share.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.plugin.ClassManager;
import com.wellebex.share.ShareFileUtils;
import com.wellebex.share.SystemShare;
import com.wellebex.share.consts.WidgetNameConstants;
import com.wellebex.share.dialog.ActionSheetDialog;
import com.wellebex.share.utils.CheckClientUtil;
import com.wellebex.share.utils.MessageUtils;
import com.wellebex.share.widget.CopyShareWidget;
import com.wellebex.share.widget.IShareCallBack;
import com.wellebex.share.widget.IShareWidget;
import com.wellebex.share.widget.MoreShareWidget;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the content to share, the channel widgets and their configs, so a later share
 * or dialog tap works on whatever the last setShareParams call stored.
 */
public class ShareManager {
    private static final String TAG = "ShareManager";
    /**
     * Values accepted as the via argument of share(); each selects one branch there, and any other
     * value ends in the wrong-channel toast and a failure callback.
     */
    public static final String SHARE_VIA_TYPE_WEIXIN = "weixin";
    public static final String SHARE_VIA_TYPE_QQ = "qq";
    public static final String SHARE_VIA_TYPE_WEIBO = "weibo";
    public static final String SHARE_VIA_TYPE_DINGDING = "dingtalk";
    public static final String SHARE_VIA_TYPE_FRIENDS = "weixin_timeline";
    public static final String SHARE_VIA_TYPE_SYSTEM = "system";
    /**
     * Content types passed to widgets; the webpage type is the default whenever a caller gives an
     * empty type, and only that type lets title, description and URL be filled from config input
     * params.
     */
    public static final String SHARE_TYPE_IMAGE = "image";
    public static final String SHARE_TYPE_WEBPAGE = "webpage";
    public static final String SHARE_TYPE_FILE = "file";
    /**
     * Context used to build the dialog and check installed apps; it is set by setShareParams, or
     * by share() when no context is stored yet.
     */
    private Context mContext;
    private String mTitle;
    private String mUrl;
    private String mDesc;
    private Bitmap mBitmap;
    /**
     * Starts as the webpage type, and setShareParams replaces an empty type with the webpage type,
     * so it is never empty after construction or setShareParams.
     */
    private String mType = SHARE_TYPE_WEBPAGE;
    /**
     * Channel widgets in sheet order; a widget's position here is the index its sheet item passes
     * to startShare. It stays null until initShareDialog runs and is replaced by a new list on
     * every run.
     */
    private ArrayList<IShareWidget> mList;
    private ActionSheetDialog mShareSheetDialog;
    /**
     * Receiver of share results. share() sets it to null after each failure it reports, so a
     * caller must register it again before the next share to hear about that one.
     */
    private IShareCallBack iShareCallBack;


    private static ShareManager mInstance;

    /**
     * Channel configs keyed by the same label each widget is constructed with, so startShare and
     * initShareWidget can find a widget's config through getName(). The copy and more labels share
     * one system config. It also drives share(), which treats a missing key as an unknown channel.
     */
    private HashMap<String, GmuConfig> mAppIdConfigs;

    /**
     * Lazy creation is synchronized, but no other method is, so the shared fields are meant to be
     * used from one thread.
     */
    public static synchronized ShareManager getInstance() {
        if (mInstance == null) {
            mInstance = new ShareManager();
        }
        return mInstance;
    }

    /**
     * 构造分享窗口数据
     */
    private void initShareDialog() {
        // Both collections are replaced on every call, so widgets added earlier through
        // addShareWidget and configs from an earlier build are dropped.
        mList = new ArrayList<>();
        mAppIdConfigs = new HashMap<>();
        // Each channel has its own config address; a null result from parseGmuConfig means that
        // channel has no config and its block below is skipped.
        String testurlQQ = "gmu://socialqq";
        String testurlWeixin = "gmu://socialwechat";
        String testurlWeibo = "gmu://socialweibo";
        String testurlDingding = "gmu://socialdingtalk";
        String testurlSystem = "gmu://socialsystem";
        GmuConfig gmuConfigQQ = GmuManager.getInstance().parseGmuConfig(testurlQQ);
        GmuConfig gmuConfigWeixin = GmuManager.getInstance().parseGmuConfig(testurlWeixin);
        GmuConfig gmuConfigWeibo = GmuManager.getInstance().parseGmuConfig(testurlWeibo);
        GmuConfig gmuConfigDingding = GmuManager.getInstance().parseGmuConfig(testurlDingding);
        GmuConfig gmuConfigSystem = GmuManager.getInstance().parseGmuConfig(testurlSystem);


        // The "QQ" key is stored as soon as a config exists, even when no appId is set and no
        // widget is added. A widget is added only for a non-empty qq_appId and, when
        // judgeAppIsInstalled is true, only if the app is installed.
        if (gmuConfigQQ != null) {
            JSONObject qqConfig = gmuConfigQQ.getConfig();
            gmuConfigQQ.getInputParams();
            mAppIdConfigs.put("QQ", gmuConfigQQ);
            // This is the only per-channel block that checks its JSON for null; the others call
            // has() on getConfig() directly.
            if (qqConfig != null && qqConfig.has("qq_appId") && qqConfig.optString("qq_appId").length() > 0) {
                if (qqConfig.has("judgeAppIsInstalled") && qqConfig.optBoolean("judgeAppIsInstalled")) {
                    if (CheckClientUtil.isQQInstall(mContext)) {
                        // The widget class is looked up by name and built through its (String,
                        // int) constructor with the label and icon. Any exception, including a
                        // null class reaching getConstructor, is printed and the channel is simply
                        // left off the list.
                        Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.QQShareWidget");
                        Constructor<?> cons;
                        try {
                            cons = clazz.getConstructor(String.class, int.class);
                            IShareWidget widget = (IShareWidget) cons.newInstance("QQ", WidgetNameConstants.QQ_ICON);
                            mList.add(widget);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.QQShareWidget");
                    Constructor<?> cons;
                    try {
                        cons = clazz.getConstructor(String.class, int.class);
                        IShareWidget widget = (IShareWidget) cons.newInstance("QQ", WidgetNameConstants.QQ_ICON);
                        mList.add(widget);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // One WeChat config feeds two items. The session item is added unless shareWeixinSession
        // reads "false" through optString, so both a JSON false and the string "false" turn it
        // off, while "0" does not.
        if (gmuConfigWeixin != null) {
            JSONObject wxConfig = gmuConfigWeixin.getConfig();
            mAppIdConfigs.put("微信", gmuConfigWeixin);
            if (wxConfig.has("wechat_appKey") && wxConfig.optString("wechat_appKey").length() > 0) {
                if (!wxConfig.has("shareWeixinSession") || !wxConfig.optString("shareWeixinSession").equals("false")) {
                    if (wxConfig.has("judgeAppIsInstalled") && wxConfig.optBoolean("judgeAppIsInstalled")) {
                        if (CheckClientUtil.isWxInstall(mContext)) {
                            Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.WeiXinShareWidget");
                            Constructor<?> cons;
                            try {
                                cons = clazz.getConstructor(String.class, int.class);
                                IShareWidget widget = (IShareWidget) cons.newInstance("微信", WidgetNameConstants.WEIXIN_ICON);
                                mList.add(widget);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.WeiXinShareWidget");
                        Constructor<?> cons;
                        try {
                            cons = clazz.getConstructor(String.class, int.class);
                            IShareWidget widget = (IShareWidget) cons.newInstance("微信", WidgetNameConstants.WEIXIN_ICON);
                            mList.add(widget);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                // The moments key is stored only when that item is enabled, unlike the "微信" key,
                // which is stored whenever the config exists, so share() with the timeline via
                // fails as an unknown channel once shareWeixinFriend is false.
                if (!wxConfig.has("shareWeixinFriend") || !wxConfig.optString("shareWeixinFriend").equals("false")) {
                    mAppIdConfigs.put("朋友圈", gmuConfigWeixin);
                    if (wxConfig.has("judgeAppIsInstalled") && wxConfig.optBoolean("judgeAppIsInstalled")) {
                        if (CheckClientUtil.isWxInstall(mContext)) {
                            Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.FriendsCircleShareWidget");
                            Constructor<?> cons;
                            try {
                                cons = clazz.getConstructor(String.class, int.class);
                                IShareWidget widget = (IShareWidget) cons.newInstance("朋友圈", WidgetNameConstants.FRIENDS_ICON);
                                mList.add(widget);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.FriendsCircleShareWidget");
                        Constructor<?> cons;
                        try {
                            cons = clazz.getConstructor(String.class, int.class);
                            IShareWidget widget = (IShareWidget) cons.newInstance("朋友圈", WidgetNameConstants.FRIENDS_ICON);
                            mList.add(widget);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Same rule as QQ: key stored whenever the config exists, widget added only for a
        // non-empty weibo_appKey and, when asked, only if the app is installed.
        if (gmuConfigWeibo != null) {
            JSONObject weiboConfig = gmuConfigWeibo.getConfig();
            mAppIdConfigs.put("微博", gmuConfigWeibo);
            if (weiboConfig.has("weibo_appKey") && weiboConfig.optString("weibo_appKey").length() > 0) {
                if (weiboConfig.has("judgeAppIsInstalled") && weiboConfig.optBoolean("judgeAppIsInstalled")) {
                    if (CheckClientUtil.isWeiboInstall(mContext)) {
                        Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.SinaWeiboShareWidget");
                        Constructor<?> cons;
                        try {
                            cons = clazz.getConstructor(String.class, int.class);
                            IShareWidget widget = (IShareWidget) cons.newInstance("微博", WidgetNameConstants.SINA_WEIBO_ICON);
                            mList.add(widget);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.SinaWeiboShareWidget");
                    Constructor<?> cons;
                    try {
                        cons = clazz.getConstructor(String.class, int.class);
                        IShareWidget widget = (IShareWidget) cons.newInstance("微博", WidgetNameConstants.SINA_WEIBO_ICON);
                        mList.add(widget);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Same rule for DingTalk, gated on a non-empty dingtalk_appKey and the optional install
        // check.
        if (gmuConfigDingding != null) {
            JSONObject dingtalkConfig = gmuConfigDingding.getConfig();
            mAppIdConfigs.put("钉钉", gmuConfigDingding);
            if (dingtalkConfig.has("dingtalk_appKey") && dingtalkConfig.optString("dingtalk_appKey").length() > 0) {
                if (dingtalkConfig.has("judgeAppIsInstalled") && dingtalkConfig.optBoolean("judgeAppIsInstalled")) {
                    if (CheckClientUtil.isDingdingInstall(mContext)) {
                        Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.DingDingShareWidget");
                        Constructor<?> cons;
                        try {
                            cons = clazz.getConstructor(String.class, int.class);
                            IShareWidget widget = (IShareWidget) cons.newInstance("钉钉", WidgetNameConstants.DINGDING_ICON);
                            mList.add(widget);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.DingDingShareWidget");
                    Constructor<?> cons;
                    try {
                        cons = clazz.getConstructor(String.class, int.class);
                        IShareWidget widget = (IShareWidget) cons.newInstance("钉钉", WidgetNameConstants.DINGDING_ICON);
                        mList.add(widget);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The system config is stored under both the copy and the more labels, so either widget
        // finds it by name in initShareWidget and startShare.
        if (gmuConfigSystem != null) {
            JSONObject config = gmuConfigSystem.getConfig();
            mAppIdConfigs.put("复制", gmuConfigSystem);
            mAppIdConfigs.put("更多", gmuConfigSystem);
            // The copy item appears only when showCopyUrl is present and reads as true.
            if (config.has("showCopyUrl") && config.optBoolean("showCopyUrl", false)) {
                mList.add(new CopyShareWidget("复制", WidgetNameConstants.COPY_ICON));
            }
            // The more item is hidden only when disableSystemShare is present and true. Because
            // the default of optBoolean is true, a present value that is not a boolean, such as
            // "yes", also hides it, while a missing key shows it.
            if (!(config.has("disableSystemShare") && config.optBoolean("disableSystemShare", true))) {
                mList.add(new MoreShareWidget("更多", WidgetNameConstants.MORE_ICON));
            }
        }

        // The common "share" config is used only when none of the four app channels has its own
        // config; a system config from the socialsystem address does not block this path.
        if (gmuConfigQQ == null && gmuConfigWeixin == null && gmuConfigWeibo == null && gmuConfigDingding == null) {
            //如果没有单独为每个分享渠道设置appKey,则使用share组件设置的appKey
            if (GmuManager.getInstance().parseGmuConfig("share", null, null) != null) {
                // parseGmuConfig is called once for the null check and once for each of these two
                // reads.
                JSONObject gmuConfig = GmuManager.getInstance().parseGmuConfig("share", null, null).getConfig();
                JSONObject gmuParams = GmuManager.getInstance().parseGmuConfig("share", null, null).getInputParams();
                // Replacing null with empty objects lets every has() check below simply read
                // false.
                if (gmuParams == null) {
                    gmuParams = new JSONObject();
                }
                if (gmuConfig == null) {
                    gmuConfig = new JSONObject();
                }
                // Here getString and getBoolean throw JSONException on a wrong type, for example
                // judgeAppIsInstalled set to "yes". The catch at the end then skips every later
                // step, while widgets already added stay in the list.
                try {
                    if (gmuConfig.has("wechat_appKey") && gmuConfig.getString("wechat_appKey").length() > 0) {
                        JSONObject wechat = new JSONObject();
                        wechat.put("wechat_appKey", gmuConfig.optString("wechat_appKey"));
                        // Each channel gets a small config holding only its own key, so later
                        // lookups by label work the same as in the per-channel path.
                        GmuConfig wechatConfig = new GmuConfig(wechat);
                        // In this path both WeChat keys are stored whenever wechat_appKey is set,
                        // even if one of the two items is turned off below.
                        mAppIdConfigs.put("微信", wechatConfig);
                        JSONObject friend = new JSONObject();
                        friend.put("wechat_appKey", gmuConfig.optString("wechat_appKey"));
                        GmuConfig friendConfig = new GmuConfig(friend);
                        mAppIdConfigs.put("朋友圈", friendConfig);
                        if (!gmuConfig.has("shareWeixinSession") || !gmuConfig.getString("shareWeixinSession").equals("false")) {
                            if (gmuConfig.has("judgeAppIsInstalled") && gmuConfig.getBoolean("judgeAppIsInstalled")) {
                                if (CheckClientUtil.isWxInstall(mContext)) {
                                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.WeiXinShareWidget");
                                    Constructor<?> cons;
                                    try {
                                        cons = clazz.getConstructor(String.class, int.class);
                                        IShareWidget widget = (IShareWidget) cons.newInstance("微信", WidgetNameConstants.WEIXIN_ICON);
                                        mList.add(widget);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.WeiXinShareWidget");
                                Constructor<?> cons;
                                try {
                                    cons = clazz.getConstructor(String.class, int.class);
                                    IShareWidget widget = (IShareWidget) cons.newInstance("微信", WidgetNameConstants.WEIXIN_ICON);
                                    mList.add(widget);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        if (!gmuConfig.has("shareWeixinFriend") || !gmuConfig.getString("shareWeixinFriend").equals("false")) {
                            if (gmuConfig.has("judgeAppIsInstalled") && gmuConfig.getBoolean("judgeAppIsInstalled")) {
                                if (CheckClientUtil.isWxInstall(mContext)) {
                                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.FriendsCircleShareWidget");
                                    Constructor<?> cons;
                                    try {
                                        cons = clazz.getConstructor(String.class, int.class);
                                        IShareWidget widget = (IShareWidget) cons.newInstance("朋友圈", WidgetNameConstants.FRIENDS_ICON);
                                        mList.add(widget);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.FriendsCircleShareWidget");
                                Constructor<?> cons;
                                try {
                                    cons = clazz.getConstructor(String.class, int.class);
                                    IShareWidget widget = (IShareWidget) cons.newInstance("朋友圈", WidgetNameConstants.FRIENDS_ICON);
                                    mList.add(widget);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The QQ, Weibo and DingTalk sections repeat the same pattern: store a one-key
                    // config under the label, then add the widget unless the install check is
                    // asked for and fails.
                    if (gmuConfig.has("qq_appId") && gmuConfig.getString("qq_appId").length() > 0) {
                        JSONObject qq = new JSONObject();
                        qq.put("qq_appId", gmuConfig.optString("qq_appId"));
                        GmuConfig qqConfig = new GmuConfig(qq);
                        mAppIdConfigs.put("QQ", qqConfig);
                        if (gmuConfig.has("judgeAppIsInstalled") && gmuConfig.getBoolean("judgeAppIsInstalled")) {
                            if (CheckClientUtil.isQQInstall(mContext)) {
                                Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.QQShareWidget");
                                Constructor<?> cons;
                                try {
                                    cons = clazz.getConstructor(String.class, int.class);
                                    IShareWidget widget = (IShareWidget) cons.newInstance("QQ", WidgetNameConstants.QQ_ICON);
                                    mList.add(widget);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.QQShareWidget");
                            Constructor<?> cons;
                            try {
                                cons = clazz.getConstructor(String.class, int.class);
                                IShareWidget widget = (IShareWidget) cons.newInstance("QQ", WidgetNameConstants.QQ_ICON);
                                mList.add(widget);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (gmuConfig.has("weibo_appKey") && gmuConfig.getString("weibo_appKey").length() > 0) {
                        JSONObject weibo = new JSONObject();
                        weibo.put("weibo_appKey", gmuConfig.optString("weibo_appKey"));
                        GmuConfig weiboConfig = new GmuConfig(weibo);
                        mAppIdConfigs.put("微博", weiboConfig);
                        if (gmuConfig.has("judgeAppIsInstalled") && gmuConfig.getBoolean("judgeAppIsInstalled")) {
                            if (CheckClientUtil.isWeiboInstall(mContext)) {
                                Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.SinaWeiboShareWidget");
                                Constructor<?> cons;
                                try {
                                    cons = clazz.getConstructor(String.class, int.class);
                                    IShareWidget widget = (IShareWidget) cons.newInstance("微博", WidgetNameConstants.SINA_WEIBO_ICON);
                                    mList.add(widget);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.SinaWeiboShareWidget");
                            Constructor<?> cons;
                            try {
                                cons = clazz.getConstructor(String.class, int.class);
                                IShareWidget widget = (IShareWidget) cons.newInstance("微博", WidgetNameConstants.SINA_WEIBO_ICON);
                                mList.add(widget);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (gmuConfig.has("dingtalk_appKey") && gmuConfig.getString("dingtalk_appKey").length() > 0) {
                        JSONObject dingtalk = new JSONObject();
                        dingtalk.put("dingtalk_appKey", gmuConfig.optString("dingtalk_appKey"));
                        GmuConfig dingtalkConfig = new GmuConfig(dingtalk);
                        mAppIdConfigs.put("钉钉", dingtalkConfig);
                        if (gmuConfig.has("judgeAppIsInstalled") && gmuConfig.getBoolean("judgeAppIsInstalled")) {
                            if (CheckClientUtil.isDingdingInstall(mContext)) {
                                Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.DingDingShareWidget");
                                Constructor<?> cons;
                                try {
                                    cons = clazz.getConstructor(String.class, int.class);
                                    IShareWidget widget = (IShareWidget) cons.newInstance("钉钉", WidgetNameConstants.DINGDING_ICON);
                                    mList.add(widget);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.DingDingShareWidget");
                            Constructor<?> cons;
                            try {
                                cons = clazz.getConstructor(String.class, int.class);
                                IShareWidget widget = (IShareWidget) cons.newInstance("钉钉", WidgetNameConstants.DINGDING_ICON);
                                mList.add(widget);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A system config already stored from the socialsystem address is kept;
                    // otherwise the whole share config serves the copy and more labels.
                    if (!mAppIdConfigs.containsKey("更多")) {
                        GmuConfig systemConfig = new GmuConfig(gmuConfig);
                        mAppIdConfigs.put("复制", systemConfig);
                        mAppIdConfigs.put("更多", systemConfig);
                    }
                    // The copy and more rules match the per-channel ones, but getBoolean here
                    // throws on a non-boolean value instead of falling back to a default.
                    if (gmuConfig.has("showCopyUrl") && gmuConfig.getBoolean("showCopyUrl")) {
                        mList.add(new CopyShareWidget("复制", WidgetNameConstants.COPY_ICON));
                    }
                    if (!(gmuConfig.has("disableSystemShare") && gmuConfig.getBoolean("disableSystemShare"))) {
                        mList.add(new MoreShareWidget("更多", WidgetNameConstants.MORE_ICON));
                    }

                    // Input params fill only fields the caller left empty, and title, description
                    // and URL only for the webpage type. For example, an empty mTitle and a title
                    // param of "Hi" give mTitle "Hi", while a caller title of "A" is kept.
                    if ((mType.equals(SHARE_TYPE_WEBPAGE)) && TextUtils.isEmpty(mTitle) && gmuParams.has("title") && gmuParams.getString("title").length() > 0) {
                        mTitle = gmuParams.getString("title");
                    }

                    if ((mType.equals(SHARE_TYPE_WEBPAGE)) && TextUtils.isEmpty(mDesc) && gmuParams.has("content") && gmuParams.getString("content").length() > 0) {
                        mDesc = gmuParams.getString("content");
                    }

                    if ((mType.equals(SHARE_TYPE_WEBPAGE)) && TextUtils.isEmpty(mUrl) && gmuParams.has("url") && gmuParams.getString("url").length() > 0) {
                        mUrl = gmuParams.getString("url");
                    }

                    if (TextUtils.isEmpty(mType) && gmuParams.has("type") && gmuParams.getString("type").length() > 0) {
                        mType = gmuParams.getString("type");
                    }

                    // A missing or recycled bitmap is replaced by a PNG from the app's assets
                    // named by the image param; a failed open is printed and the bitmap stays as
                    // it was.
                    if ((mBitmap == null || mBitmap.isRecycled()) && gmuParams.has("image") && gmuParams.getString("image").length() > 0) {
                        try {
                            mBitmap = decodeAssetImage(mContext, gmuParams.getString("image"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化分享控件
     */
    private void initShareWidget() {
        // Runs right after initShareDialog in setShareParams, so it sees only the widgets built
        // there; widgets added later through addShareWidget are not passed through init here.
        if (mList == null) {
            return;
        }

        for (IShareWidget widget : mList) {
            // Every name in mList has a key in the map, because initShareDialog stores each label
            // before adding a widget built with that label.
            widget.init(mContext, mAppIdConfigs.get(widget.getName()).getConfig());
        }
    }

    /**
     * 开始分享
     *
     * @param index
     */
    private void startShare(int index) {
        // Nothing happens before setShareParams has built the list.
        if (mList == null) {
            return;
        }
        // An index beyond the list shows a failure toast but does not call the share callback.
        if (mList.size() <= index) {
            MessageUtils.showToast(mContext, "分享失败");
            return;
        }
        // The tapped channel's input params fill empty fields in place, so the filled values stay
        // in the shared fields and are reused by later taps until the next setShareParams call.
        if(mAppIdConfigs!=null){
            GmuConfig gmuConfig = mAppIdConfigs.get(mList.get(index).getName());
            if (gmuConfig!=null){
                JSONObject gmuParams = gmuConfig.getInputParams();
                if (gmuParams!=null){
                    if (mType.equals(SHARE_TYPE_WEBPAGE) && TextUtils.isEmpty(mTitle) && gmuParams.has("title") && gmuParams.optString("title").length() > 0) {
                        mTitle = gmuParams.optString("title");
                    }

                    if (mType.equals(SHARE_TYPE_WEBPAGE) && TextUtils.isEmpty(mDesc) && gmuParams.has("content") && gmuParams.optString("content").length() > 0) {
                        mDesc = gmuParams.optString("content");
                    }

                    if (mType.equals(SHARE_TYPE_WEBPAGE) && TextUtils.isEmpty(mUrl) && gmuParams.has("url") && gmuParams.optString("url").length() > 0) {
                        mUrl = gmuParams.optString("url");
                    }

                    if (TextUtils.isEmpty(mType) && gmuParams.has("type") && gmuParams.optString("type").length() > 0) {
                        mType= gmuParams.optString("type");
                    }

                    if ((mBitmap == null || mBitmap.isRecycled()) && gmuParams.has("image") && gmuParams.optString("image").length() > 0) {
                        try {
                            mBitmap = decodeAssetImage(mContext, gmuParams.optString("image"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // QQ and Weibo shares go to a static actionStart method on an activity class, which
        // receives the content, the callback and the widget. Every other channel is shared by the
        // widget itself. Reflection failures are printed and no callback is made.
        IShareWidget iShareWidget = mList.get(index);
        if (iShareWidget.getName() == "微博") {
            Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.activity.WBShareActivity");
            try {
                Method method = clazz.getDeclaredMethod("actionStart", Context.class, String.class, String.class, String.class, Bitmap.class, String.class, IShareCallBack.class, IShareWidget.class);
                method.invoke(null, mContext, mTitle, mUrl, mDesc, mBitmap, mType, iShareCallBack, iShareWidget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (iShareWidget.getName() == "QQ") {
            Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.activity.QQShareActivity");
            try {
                Method method = clazz.getDeclaredMethod("actionStart", Context.class, String.class, String.class, String.class, Bitmap.class, String.class, IShareCallBack.class, IShareWidget.class);
                method.invoke(null, mContext, mTitle, mUrl, mDesc, mBitmap, mType, iShareCallBack, iShareWidget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Content and callback must be set before share(), since the widget shares what it
            // holds at that moment.
            mList.get(index).setParams(mContext, mTitle, mUrl, mDesc, mBitmap,mType);
            mList.get(index).setShareCallBack(iShareCallBack);
            mList.get(index).share();
        }
    }

    /**
     * 分享窗口选项的点击事件
     */
    public class OnSelectShareClickListener implements View.OnClickListener {
        /**
         * Position of the item in mList, fixed when the sheet is built.
         */
        private int index;

        public OnSelectShareClickListener(int index) {
            this.index = index;
        }

        /**
         * The sheet is dismissed before sharing, so it is closed when a share screen opens or a
         * toast shows.
         */
        @Override
        public void onClick(View view) {
            //先执行对话框的取消动作
            shareDialogDismiss();
            //然后再执行分享动作
            startShare(index);
        }
    }

    /**
     * Does nothing when the list is null or empty, so it must follow a setShareParams call that
     * produced at least one widget. A widget already in the list, as judged by contains, is not
     * added twice.
     */
    public void addShareWidget(IShareWidget iShareWidget) {
        if (mList != null && mList.size() > 0) {
            if (!mList.contains(iShareWidget)) {
                /**
                 * 如果最后一个显示的不是“更多”这个widget则直接添加
                 * 如果最后一个显示的是“更多”这个widget则先删除“更多”然后添加，最后再添加“更多”这个widget
                 */
                boolean lastWidget = mList.get(mList.size() - 1) instanceof MoreShareWidget;
                // The more item is moved only when the last widget is a MoreShareWidget and also
                // carries the more label. For example, a list of QQ then more, given X, becomes
                // QQ, X, more; a list ending in copy just gets X appended.
                boolean isLastWidge = "更多".equals(mList.get(mList.size() - 1).getName());
                if (lastWidget && isLastWidge) {
                    IShareWidget iMoreShareWidget = mList.remove(mList.size() - 1);
                    mList.add(iShareWidget);
                    mList.add(iMoreShareWidget);
                } else {
                    mList.add(iShareWidget);
                }
            }
        }
    }

    /**
     * 设置分享参数,默认网页类型
     *
     * @param context
     * @param title
     * @param url
     * @param desc
     * @param bitmap
     */
    public void setShareParams(Context context, String title, String url, String desc, Bitmap bitmap) {
        // Shares as a webpage unless the six-argument form is used.
        setShareParams(context, title, url, desc, bitmap, SHARE_TYPE_WEBPAGE);
    }

    /**
     * 设置分享内容
     *
     * @param mContext
     * @param mTitle
     * @param mUrl
     * @param mDesc
     * @param mBitmap
     * @param mType
     */
    public void setShareParams(Context mContext, String mTitle, String mUrl, String mDesc, Bitmap mBitmap, String mType) {
        // Every field is overwritten, including with null, so values filled from input params by
        // an earlier startShare are cleared.
        this.mContext = mContext;
        this.mTitle = mTitle;
        this.mUrl = mUrl;
        this.mDesc = mDesc;
        this.mBitmap = mBitmap;
        if (!TextUtils.isEmpty(mType)) {
            this.mType = mType;
        } else {
            this.mType = SHARE_TYPE_WEBPAGE;
        }
        // The dialog data must come first, because initShareWidget reads the new list and map to
        // init each widget.
        initShareDialog();
        initShareWidget();
    }

    /**
     * The callback set here is used by dialog shares and by share(), and share() clears it after
     * any failure it reports.
     */
    public void setiShareCallBack(IShareCallBack iShareCallBack) {
        this.iShareCallBack = iShareCallBack;
    }

    /**
     * Unlike startShare, this resolves the content into locals for this call only and leaves the
     * stored fields untouched, except mContext and the two collections when they have not been
     * built yet.
     */
    public void share(String via, Context context, String title, String url, String desc, Bitmap bitmap,String type) {
        // A missing context or channel name fails at once, with a toast and a failure callback
        // that is then cleared.
        if(context==null || TextUtils.isEmpty(via)){
            MessageUtils.showToast(context, "内部错误，分享失败");
            if (iShareCallBack!=null){
                iShareCallBack.shareFailed();
                iShareCallBack = null;
            }
            return;
        }
        // When the dialog data has never been built, it is built here from mContext, not from the
        // context argument. The installed-app checks inside initShareDialog therefore use whatever
        // context the last setShareParams call stored, or the context argument when none is stored.
        if (mAppIdConfigs == null) {
            if (mContext == null) {
                mContext = context;
            }
            initShareDialog();
        }
        // An empty type argument means the webpage type, and a channel's input param type can
        // still override it below.
        String shareType = TextUtils.isEmpty(type)?SHARE_TYPE_WEBPAGE:type;
        // Stays null only if initShareDialog never ran, which the block above prevents, so in
        // practice every call reaches the channel dispatch.
        if (mAppIdConfigs != null) {
            try {
                JSONObject gmuConfig;
                JSONObject gmuParams = null;
                String realTitle;
                String realUrl;
                String realDesc;
                String realType;
                Bitmap imgBitmap;
                IShareWidget iShareWidget = null;
                // A branch runs only when its channel key exists in the map. For example, via "qq"
                // with no "QQ" key falls through to the wrong-channel toast instead of sharing.
                if (via.equals(SHARE_VIA_TYPE_DINGDING) && mAppIdConfigs.get("钉钉") != null) {
                    gmuConfig = mAppIdConfigs.get("钉钉").getConfig();
                    gmuParams = mAppIdConfigs.get("钉钉").getInputParams();

                    if (gmuParams!=null){
                        // A non-empty type param wins over the argument, and the text fields take
                        // params only for the webpage type. For example, a type param of "image"
                        // with a null title keeps the title null even when a title param exists.
                        realType = gmuParams.has("type")&&!TextUtils.isEmpty(gmuParams.optString("type"))?gmuParams.optString("type"):shareType;
                        realTitle = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(title)&&!TextUtils.isEmpty(gmuParams.optString("title"))?gmuParams.optString("title"):title;
                        realDesc = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(desc)&&!TextUtils.isEmpty(gmuParams.optString("content"))?gmuParams.optString("content"):desc;
                        realUrl = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(url)&&!TextUtils.isEmpty(gmuParams.optString("url"))?gmuParams.optString("url"):url;
                        // A given bitmap that is not recycled is used as is. Otherwise the image
                        // param names an asset PNG, and a missing param or a failed open falls
                        // back to the argument.
                        if (bitmap==null || bitmap.isRecycled()){
                            try {
                                String image = gmuParams.optString("image");
                                if (!TextUtils.isEmpty(image)) {
                                    imgBitmap = decodeAssetImage(context, image);
                                }else{
                                    imgBitmap = bitmap;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                imgBitmap = bitmap;
                            }
                        }else{
                            imgBitmap = bitmap;
                        }
                    }else{
                        realType = shareType;
                        realTitle = title;
                        realDesc = desc;
                        realUrl = url;
                        imgBitmap = bitmap;
                    }

                    // When the config asks for it, a missing app ends the share with a toast and a
                    // cleared failure callback before any widget is built.
                    if (gmuConfig.has("judgeAppIsInstalled") && gmuConfig.getBoolean("judgeAppIsInstalled")) {
                        if (!CheckClientUtil.isDingdingInstall(context)) {
                            MessageUtils.showToast(context, "应用未安装!");
                            if (iShareCallBack!=null){
                                iShareCallBack.shareFailed();
                                iShareCallBack = null;
                            }
                            return;
                        }
                    }
                    // A new widget is built for every call. If reflection fails, iShareWidget
                    // stays null, the init call below throws, and the outer catch reports an
                    // internal error and a failure callback.
                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.DingDingShareWidget");
                    Constructor<?> cons;
                    try {
                        cons = clazz.getConstructor(String.class, int.class);
                        iShareWidget = (IShareWidget) cons.newInstance("钉钉", WidgetNameConstants.DINGDING_ICON);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (via.equals(SHARE_VIA_TYPE_FRIENDS) && mAppIdConfigs.get("朋友圈") != null) {
                    gmuConfig = mAppIdConfigs.get("朋友圈").getConfig();
                    gmuParams = mAppIdConfigs.get("朋友圈").getInputParams();

                    if (gmuParams!=null){
                        realType = gmuParams.has("type")&&!TextUtils.isEmpty(gmuParams.optString("type"))?gmuParams.optString("type"):shareType;
                        realTitle = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(title)&&!TextUtils.isEmpty(gmuParams.optString("title"))?gmuParams.optString("title"):title;
                        realDesc = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(desc)&&!TextUtils.isEmpty(gmuParams.optString("content"))?gmuParams.optString("content"):desc;
                        realUrl = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(url)&&!TextUtils.isEmpty(gmuParams.optString("url"))?gmuParams.optString("url"):url;
                        if (bitmap==null || bitmap.isRecycled()){
                            try {
                                String image = gmuParams.optString("image");
                                if (!TextUtils.isEmpty(image)) {
                                    imgBitmap = decodeAssetImage(context, image);
                                }else{
                                    imgBitmap = bitmap;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                imgBitmap = bitmap;
                            }
                        }else{
                            imgBitmap = bitmap;
                        }
                    }else{
                        realType = shareType;
                        realTitle = title;
                        realDesc = desc;
                        realUrl = url;
                        imgBitmap = bitmap;
                    }

                    if (gmuConfig.has("judgeAppIsInstalled") && gmuConfig.getBoolean("judgeAppIsInstalled")) {
                        if (!CheckClientUtil.isWxInstall(context)) {
                            MessageUtils.showToast(context, "应用未安装!");
                            if (iShareCallBack!=null){
                                iShareCallBack.shareFailed();
                                iShareCallBack = null;
                            }
                            return;
                        }
                    }
                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.FriendsCircleShareWidget");
                    Constructor<?> cons;
                    try {
                        cons = clazz.getConstructor(String.class, int.class);
                        iShareWidget = (IShareWidget) cons.newInstance("朋友圈", WidgetNameConstants.FRIENDS_ICON);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (via.equals(SHARE_VIA_TYPE_QQ) && mAppIdConfigs.get("QQ") != null) {
                    gmuConfig = mAppIdConfigs.get("QQ").getConfig();
                    gmuParams = mAppIdConfigs.get("QQ").getInputParams();

                    if (gmuParams!=null){
                        realType = gmuParams.has("type")&&!TextUtils.isEmpty(gmuParams.optString("type"))?gmuParams.optString("type"):shareType;
                        realTitle = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(title)&&!TextUtils.isEmpty(gmuParams.optString("title"))?gmuParams.optString("title"):title;
                        realDesc = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(desc)&&!TextUtils.isEmpty(gmuParams.optString("content"))?gmuParams.optString("content"):desc;
                        realUrl = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(url)&&!TextUtils.isEmpty(gmuParams.optString("url"))?gmuParams.optString("url"):url;
                        if (bitmap==null || bitmap.isRecycled()){
                            try {
                                String image = gmuParams.optString("image");
                                if (!TextUtils.isEmpty(image)) {
                                    imgBitmap = decodeAssetImage(context, image);
                                }else{
                                    imgBitmap = bitmap;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                imgBitmap = bitmap;
                            }
                        }else{
                            imgBitmap = bitmap;
                        }
                    }else{
                        realType = shareType;
                        realTitle = title;
                        realDesc = desc;
                        realUrl = url;
                        imgBitmap = bitmap;
                    }

                    if (gmuConfig.has("judgeAppIsInstalled") && gmuConfig.getBoolean("judgeAppIsInstalled")) {
                        if (!CheckClientUtil.isQQInstall(context)) {
                            MessageUtils.showToast(context, "应用未安装!");
                            if (iShareCallBack!=null){
                                iShareCallBack.shareFailed();
                                iShareCallBack = null;
                            }
                            return;
                        }
                    }
                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.QQShareWidget");
                    Constructor<?> cons;
                    try {
                        cons = clazz.getConstructor(String.class, int.class);
                        iShareWidget = (IShareWidget) cons.newInstance("QQ", WidgetNameConstants.QQ_ICON);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (via.equals(SHARE_VIA_TYPE_WEIBO) && mAppIdConfigs.get("微博") != null) {
                    gmuConfig = mAppIdConfigs.get("微博").getConfig();
                    gmuParams = mAppIdConfigs.get("微博").getInputParams();

                    if (gmuParams!=null){
                        realType = gmuParams.has("type")&&!TextUtils.isEmpty(gmuParams.optString("type"))?gmuParams.optString("type"):shareType;
                        realTitle = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(title)&&!TextUtils.isEmpty(gmuParams.optString("title"))?gmuParams.optString("title"):title;
                        realDesc = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(desc)&&!TextUtils.isEmpty(gmuParams.optString("content"))?gmuParams.optString("content"):desc;
                        realUrl = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(url)&&!TextUtils.isEmpty(gmuParams.optString("url"))?gmuParams.optString("url"):url;
                        if (bitmap==null || bitmap.isRecycled()){
                            try {
                                String image = gmuParams.optString("image");
                                if (!TextUtils.isEmpty(image)) {
                                    imgBitmap = decodeAssetImage(context, image);
                                }else{
                                    imgBitmap = bitmap;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                imgBitmap = bitmap;
                            }
                        }else{
                            imgBitmap = bitmap;
                        }
                    }else{
                        realType = shareType;
                        realTitle = title;
                        realDesc = desc;
                        realUrl = url;
                        imgBitmap = bitmap;
                    }

                    if (gmuConfig.has("judgeAppIsInstalled") && gmuConfig.getBoolean("judgeAppIsInstalled")) {
                        if (!CheckClientUtil.isWeiboInstall(context)) {
                            MessageUtils.showToast(context, "应用未安装!");
                            if (iShareCallBack!=null){
                                iShareCallBack.shareFailed();
                                iShareCallBack = null;
                            }
                            return;
                        }
                    }
                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.SinaWeiboShareWidget");
                    Constructor<?> cons;
                    try {
                        cons = clazz.getConstructor(String.class, int.class);
                        iShareWidget = (IShareWidget) cons.newInstance("微博", WidgetNameConstants.SINA_WEIBO_ICON);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (via.equals(SHARE_VIA_TYPE_WEIXIN) && mAppIdConfigs.get("微信") != null) {
                    gmuConfig = mAppIdConfigs.get("微信").getConfig();
                    gmuParams = mAppIdConfigs.get("微信").getInputParams();

                    if (gmuParams!=null){
                        realType = gmuParams.has("type")&&!TextUtils.isEmpty(gmuParams.optString("type"))?gmuParams.optString("type"):shareType;
                        realTitle = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(title)&&!TextUtils.isEmpty(gmuParams.optString("title"))?gmuParams.optString("title"):title;
                        realDesc = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(desc)&&!TextUtils.isEmpty(gmuParams.optString("content"))?gmuParams.optString("content"):desc;
                        realUrl = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(url)&&!TextUtils.isEmpty(gmuParams.optString("url"))?gmuParams.optString("url"):url;
                        if (bitmap==null || bitmap.isRecycled()){
                            try {
                                String image = gmuParams.optString("image");
                                if (!TextUtils.isEmpty(image)) {
                                    imgBitmap = decodeAssetImage(context, image);
                                }else{
                                    imgBitmap = bitmap;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                imgBitmap = bitmap;
                            }
                        }else{
                            imgBitmap = bitmap;
                        }
                    }else{
                        realType = shareType;
                        realTitle = title;
                        realDesc = desc;
                        realUrl = url;
                        imgBitmap = bitmap;
                    }

                    if (gmuConfig.has("judgeAppIsInstalled") && gmuConfig.getBoolean("judgeAppIsInstalled")) {
                        if (!CheckClientUtil.isWxInstall(context)) {
                            MessageUtils.showToast(context, "应用未安装!");
                            if (iShareCallBack!=null){
                                iShareCallBack.shareFailed();
                                iShareCallBack = null;
                            }
                            return;
                        }
                    }
                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.widget.WeiXinShareWidget");
                    Constructor<?> cons;
                    try {
                        cons = clazz.getConstructor(String.class, int.class);
                        iShareWidget = (IShareWidget) cons.newInstance("微信", WidgetNameConstants.WEIXIN_ICON);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(via.equals(SHARE_VIA_TYPE_SYSTEM) && mAppIdConfigs.get("更多") != null){
                    gmuConfig = mAppIdConfigs.get("更多").getConfig();
                    gmuParams = mAppIdConfigs.get("更多").getInputParams();

                    if (gmuParams!=null){
                        realType = gmuParams.has("type")&&!TextUtils.isEmpty(gmuParams.optString("type"))?gmuParams.optString("type"):shareType;
                        realTitle = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(title)&&!TextUtils.isEmpty(gmuParams.optString("title"))?gmuParams.optString("title"):title;
                        realDesc = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(desc)&&!TextUtils.isEmpty(gmuParams.optString("content"))?gmuParams.optString("content"):desc;
                        realUrl = realType.equals(SHARE_TYPE_WEBPAGE)&&TextUtils.isEmpty(url)&&!TextUtils.isEmpty(gmuParams.optString("url"))?gmuParams.optString("url"):url;
                        if (bitmap==null || bitmap.isRecycled()){
                            try {
                                String image = gmuParams.optString("image");
                                if (!TextUtils.isEmpty(image)) {
                                    imgBitmap = decodeAssetImage(context, image);
                                }else{
                                    imgBitmap = bitmap;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                imgBitmap = bitmap;
                            }
                        }else{
                            imgBitmap = bitmap;
                        }
                    }else{
                        realType = shareType;
                        realTitle = title;
                        realDesc = desc;
                        realUrl = url;
                        imgBitmap = bitmap;
                    }

                    // A disabled system share shows a toast and returns without calling the share
                    // callback.
                    if (gmuConfig != null && (gmuConfig.has("disableSystemShare") && gmuConfig.getBoolean("disableSystemShare"))) {
                        MessageUtils.showToast(context, "打开系统分享有误，原因:配置了disableSystemShare或使用分享文件");
                        return;
                    }
                    // A file share skips the widgets and opens the platform share sheet on the
                    // current activity with a content URI for the local file. An empty URL is
                    // taken from the url param first.
                    if(realType.equals(SHARE_TYPE_FILE)){
                        if(TextUtils.isEmpty(realUrl)){
                            realUrl = gmuParams.optString("url");
                        }

                        if(!TextUtils.isEmpty(realUrl) && realUrl.startsWith("http")){
                            MessageUtils.showToast(context, "打开系统分享有误，原因:暂不支持远程地址的文件");
                            return;
                        }

                        // The resolved URL is used as a local file path as is.
                        File file = new File(realUrl);
                        //系统原生分享
                        mSystemShare = new SystemShare.Builder(HybridCore.getInstance().getCurrentActivity())
                                .setShareFileUri(ShareFileUtils.getFileUri(HybridCore.getInstance().getCurrentActivity(), file))
                                .setTitle("分享到")
                                .build();
                        // The file share returns here without calling the share callback.
                        mSystemShare.shareBySystem();
                        return;
                    }else{
                        // Other content types on the system channel use the more widget through
                        // the shared path below.
                        iShareWidget = new MoreShareWidget("更多", WidgetNameConstants.MORE_ICON);
                    }
                } else {
                    // Reached for an unknown via or for a known one whose channel key is not in
                    // the map.
                    MessageUtils.showToast(context, "错误的分享渠道名");
                    if (iShareCallBack!=null){
                        iShareCallBack.shareFailed();
                        iShareCallBack = null;
                    }
                    return;
                }
                // The widget gets the raw config JSON of the branch that matched before sharing.
                iShareWidget.init(context, gmuConfig);
                // Same split as in startShare: QQ and Weibo go through their activity classes, and
                // the rest share through the widget with the resolved locals.
                if (iShareWidget.getName() == "微博") {
                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.activity.WBShareActivity");
                    try {
                        Method method = clazz.getDeclaredMethod("actionStart", Context.class, String.class, String.class, String.class, Bitmap.class, String.class, IShareCallBack.class, IShareWidget.class);
                        method.invoke(null, context, realTitle, realUrl, realDesc, imgBitmap, realType, iShareCallBack, iShareWidget);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (iShareWidget.getName() == "QQ") {
                    Class<?> clazz = ClassManager.getClass("com.wellebex.sharegmu.activity.QQShareActivity");
                    try {
                        Method method = clazz.getDeclaredMethod("actionStart", Context.class, String.class, String.class, String.class, Bitmap.class, String.class, IShareCallBack.class, IShareWidget.class);
                        method.invoke(null, context, realTitle, realUrl, realDesc, imgBitmap, realType, iShareCallBack, iShareWidget);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    iShareWidget.setParams(context, realTitle, realUrl, realDesc, imgBitmap,realType);
                    iShareWidget.setShareCallBack(iShareCallBack);
                    iShareWidget.share();
                }
            } catch (Exception e) {
                // Any other exception, including JSONException from getBoolean on a malformed
                // judgeAppIsInstalled value, ends in an internal error toast and a cleared failure
                // callback.
                e.printStackTrace();
                MessageUtils.showToast(context, "内部错误，分享失败");
                if (iShareCallBack!=null){
                    iShareCallBack.shareFailed();
                    iShareCallBack = null;
                }
            }
        }
    }


    /**
     * Opens a PNG named by the image string under the asset folder given by
     * GmuUtils.constructAssetName. A missing asset throws IOException to the caller, undecodable
     * data gives null from decodeStream, and try-with-resources closes the stream either way.
     */
    private static Bitmap decodeAssetImage(Context context, String image) throws IOException {
        try (InputStream in = context.getAssets().open(String.format(GmuUtils.constructAssetName("gmu/gmu_icon") + "/%s.png", image))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Holds the system share built for the latest file share and is replaced on each one.
     */
    private SystemShare mSystemShare;

    /**
     * 关闭分享窗口
     */
    public void shareDialogDismiss() {
        // Only a sheet that is still showing is dismissed, so a repeated call or a call before any
        // sheet is built does nothing.
        if (mShareSheetDialog != null && mShareSheetDialog.isShowing()) {
            mShareSheetDialog.dismiss();
        }
    }

    /**
     * 显示分享窗口
     */
    public void showShareDialog() {
        // Needs a prior setShareParams; an empty list shows no sheet at all.
        if (mList == null) {
            return;
        }
        if (mList.size() > 0) {
            //展示分享的弹窗
            mShareSheetDialog = new ActionSheetDialog(mContext);
            mShareSheetDialog.setTitle("分享到");
            for (IShareWidget widget : mList) {
                // Each item's position comes from indexOf, so the sheet order and the index given
                // to startShare both match the widget's place in mList.
                mShareSheetDialog.addActionItem(Objects.requireNonNull(mShareSheetDialog).new ActionItem(widget.getName(), widget.getIcon(), mList.indexOf(widget), new OnSelectShareClickListener(mList.indexOf(widget))));
            }
            mShareSheetDialog.show();
        }
    }

}
