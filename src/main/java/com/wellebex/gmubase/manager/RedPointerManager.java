/*
 * Keeps up to four badge views tied to the buttons of a custom navigation bar and shows, hides or
 * restores them. register stores the context, bar and badge array, and listens through
 * LocalBroadcastManager for the "change.navi.redpoint" action. showRedPointer(JSONObject,int)
 * styles one slot from a small JSON config, saves that config as the view's tag and anchors the
 * view to the matching bar button. The no-argument showRedPointer replays those saved tags, so
 * hideRedPointer leaves a badge restorable while deleteRedPointer clears its tag. The broadcast
 * receiver, gated by setViewAppear, shows or deletes badges according to the AppConfig values
 * "showbadgetype" and "showbadge".
 */
package com.wellebex.gmubase.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.widget.BadgeRedView;
import com.wellebex.gmubase.widget.NavBarLayout;

import org.json.JSONObject;

/**
 * @desc 红点管理类 用于处理导航栏上的红点
 */
public class RedPointerManager {
    /**
     * 最多支持4个红点的显示，依次排列：0右边第一个（自定义按钮），1右边第二个(分享)，2左边第一个(返回)，3左边第二个(关闭)
     */
    public BadgeRedView[] mRedPointView;//数组
    /**
     * Created lazily in register and reused on later calls, so unRegister removes the same
     * instance that was registered.
     */
    public RedpointBroadcastReceiver redpointBroadcastReceiver;
    /**
     * Needed by showRedPointer to pick the anchor button and by the receiver; it stays null until
     * register runs.
     */
    public NavBarLayout mHeader;
    public Context mContext;
    /**
     * Gates the receiver: broadcasts are ignored while this is false, its starting value, until
     * setViewAppear(true) is called.
     */
    private boolean isViewAppear = false;

    /**
     * 取消广播监听
     */
    public void unRegister() {
        // Uses the context stored by register, so this must only be called after register.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(redpointBroadcastReceiver);
    }

    /**
     * @param context  application
     * @param header   自定义导航栏
     * @param pointers 红点数组
     * @desc 注册接收修改头部红点的监听
     */
    public void register(Context context, NavBarLayout header, BadgeRedView[] pointers) {
        if (null == redpointBroadcastReceiver) {
            redpointBroadcastReceiver = new RedpointBroadcastReceiver();
        }
        mHeader = header;
        // The array is kept by reference, so views created later in showRedPointer also fill the
        // caller's array slots.
        mRedPointView = pointers;
        mContext = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change.navi.redpoint");
        // Only intents with this action reach the receiver, which checks the action again before
        // acting.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(redpointBroadcastReceiver,
                intentFilter);
    }

    /**
     * @param position 指定红点的位置 传入位置
     * @desc 隐藏指定位置的红点
     */
    public void hideRedPointer(int position) {
        // Keeps the view's tag, so showRedPointer() can bring the badge back; position is not
        // range-checked, so it must lie within the array.
        if (mRedPointView != null && mRedPointView[position] != null
                && View.GONE != mRedPointView[position].getVisibility()) {
            mRedPointView[position].setVisibility(View.GONE);
        }
    }

    /**
     * @desc 隐藏所有红点
     */
    public void hideRedPointer() {
        // Visits four fixed positions, so the array given to register must hold at least four
        // entries.
        for (int i = 0; i < 4; i++) {
            hideRedPointer(i);
        }
    }

    /**
     * @desc 显示显示 该红点当前配置 恢复当前子页面配置的导航状态
     */
    public void showRedPointer() {
        if (null != mRedPointView) {
            for (int i = 0; i < 4; i++) {
                // Slots whose tag is null are skipped, for example after deleteRedPointer or after
                // showRedPointer(null, i); the cast expects the JSONObject that showRedPointer
                // stored.
                if (null != mRedPointView[i] && null != mRedPointView[i].getTag()) {
                    showRedPointer((JSONObject) mRedPointView[i].getTag(), i);
                }
            }
        }
    }

    /**
     * @param key   设定Key值
     * @param value 设定值
     * @param index 指定红点的位置
     * @desc 设定红点TAG
     */
    public void setRedPointTag(int key, int index, String value) {
        // Writes a keyed tag, the kind the receiver reads under markTag and lastConfig;
        // mRedPointView itself is not null-checked, so register must have supplied the array
        // first.
        if (null != mRedPointView[index]) {
            mRedPointView[index].setTag(key, value);
        }
    }

    /**
     * @param index 指定红点的位置
     * @param json  红点的配置 传入的json结构如下：
     *   {
     *     "type":"dot"/"num",
     *     "badge":"",
     *     "backgroundColor":""
     *   }
     * @desc 根据传入的位置以及json结构此函数用于显示该位置上的红点（position索引值见上面定义的数组的注释）
     */
    public void showRedPointer(JSONObject json, int index) {
        // Calls before register (null array or context) and out-of-range indexes are ignored;
        // mHeader is not checked here, so register must have set it before a valid index arrives.
        if (mRedPointView != null && mContext != null && index > -1 && index < mRedPointView.length) {
            // These defaults apply only when json is null; for a non-null object optString returns
            // "" for a missing key, so {} gives an empty type, badge and color.
            String type = "dot";
            String badge = "0";
            String backgroundColor = "";
            if (null != json) {
                type = json.optString("type");
                badge = json.optString("badge");
                backgroundColor = json.optString("backgroundColor");
            }
            // A missing slot gets a new view stored in the shared array; an existing view is reset
            // with init before it is restyled.
            if (null == mRedPointView[index]) {
                mRedPointView[index] = new BadgeRedView(mContext);
            } else {
                mRedPointView[index].init();
            }
            // 设置tag值方便后期还原使用
            mRedPointView[index].setTag(json);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // backgroundColor must be a valid color such as "#00ff00"; an empty value falls back
            // to "#ff0000".
            if (!TextUtils.isEmpty(backgroundColor)) {
                mRedPointView[index].setBackground(3, Color.parseColor(backgroundColor));
            } else {
                mRedPointView[index].setBackground(3, Color.parseColor("#ff0000"));
            }
            // Only type "num" with a non-empty badge shows the badge text; every other case shows
            // "0" with padding 3,1,3,1.
            if (!TextUtils.isEmpty(badge) && !TextUtils.isEmpty(type) && type.equals("num")) {
                mRedPointView[index].setText(badge);
            } else {
                mRedPointView[index].setText("0");
                mRedPointView[index].setRedPointPadding(3, 1, 3, 1);
            }
            // Example: {"type":"num","badge":"5"} ends with text "5", white text at size 7 and
            // padding 4,1,4,1, while {"type":"dot"} ends with text "0" colored the same as its
            // background; any type other than "num", including an empty one, gets the background
            // color as its text color.
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("num")) {
                    if (!TextUtils.isEmpty(backgroundColor)) {
                        mRedPointView[index].setBackground(10, Color.parseColor(backgroundColor));
                    } else {
                        mRedPointView[index].setBackground(10, Color.parseColor("#ff0000"));
                    }
                    // Size 5 remains only when badge is empty; a present badge overrides it with 7
                    // below.
                    mRedPointView[index].setTextSize(5);
                    if (!TextUtils.isEmpty(badge)) {
                        mRedPointView[index].setTextColor(Color.parseColor("#ffffff"));
                        mRedPointView[index].setTextSize(7);
                        mRedPointView[index].setRedPointPadding(4, 1, 4, 1);
                    } else {
                        if (!TextUtils.isEmpty(backgroundColor)) {
                            mRedPointView[index].setTextColor(Color.parseColor(backgroundColor));
                        } else {
                            mRedPointView[index].setTextColor(Color.parseColor("#ff0000"));
                        }
                    }
                } else if (type.equals("dot")) {
                    if (!TextUtils.isEmpty(backgroundColor)) {
                        mRedPointView[index].setTextColor(Color.parseColor(backgroundColor));
                    } else {
                        mRedPointView[index].setTextColor(Color.parseColor("#ff0000"));
                    }
                } else {
                    if (!TextUtils.isEmpty(backgroundColor)) {
                        mRedPointView[index].setTextColor(Color.parseColor(backgroundColor));
                    } else {
                        mRedPointView[index].setTextColor(Color.parseColor("#ff0000"));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(backgroundColor)) {
                    mRedPointView[index].setTextColor(Color.parseColor(backgroundColor));
                } else {
                    mRedPointView[index].setTextColor(Color.parseColor("#ff0000"));
                }
            }
            // Anchors the badge: 0 to right button 1, 1 to right button 2, 2 to left button 1, 3
            // to left button 2; an index past 3 in a longer array is made visible but not
            // anchored.
            mRedPointView[index].setVisibility(View.VISIBLE);
            switch (index) {
                case 0:
                    mRedPointView[index].setTargetView(mHeader.getRightBtn1());
                    break;
                case 1:
                    mRedPointView[index].setTargetView(mHeader.getRightBtn2());
                    break;
                case 2:
                    mRedPointView[index].setTargetView(mHeader.getLeftBtn1());
                    break;
                case 3:
                    mRedPointView[index].setTargetView(mHeader.getLeftBtn2());
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * @param position 指定红点的位置
     * @desc 删除指定位置的红点
     */
    public void deleteRedPointer(int position) {
        // Unlike hideRedPointer, this clears the tag, so showRedPointer() will not restore the
        // slot; a badge that is already GONE keeps its tag.
        if (mRedPointView != null && mRedPointView[position] != null
                && View.GONE != mRedPointView[position].getVisibility()) {
            mRedPointView[position].setVisibility(View.GONE);
            mRedPointView[position].setTag(null);
        }
    }
    
    /**
     * @desc 当前View是否显示标志位
     */
    public boolean isViewAppear() {
        return isViewAppear;
    }
    
    /**
     * @desc 当前View是否显示标志位
     */
    public void setViewAppear(boolean viewAppear) {
        this.isViewAppear = viewAppear;
    }
    
    /**
     * @DESC 红点的广播消息的监听者
     */
    public class RedpointBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the view is marked as appearing, register has run with exactly four
            // slots, and AppConfig holds a non-empty "showbadgetype"; otherwise the badges are
            // left untouched.
            if (isViewAppear && intent.getAction().equalsIgnoreCase("change.navi.redpoint") && null != mContext && null != mHeader && null != mRedPointView && mRedPointView.length == 4 && null != AppConfig.getConfig("showbadgetype") && !TextUtils.isEmpty(AppConfig.getConfig("showbadgetype"))) {
                // For "show", each slot whose bar button is visible, whose markTag tag equals
                // "showbadge" and whose badge is not already visible is redrawn from the config
                // saved under lastConfig.
                if (AppConfig.getConfig("showbadgetype").equals("show")) {
                    if (!TextUtils.isEmpty(AppConfig.getConfig("showbadge"))) {
                        if (mHeader.getRightBtn1().getVisibility() == View.VISIBLE) {
                            if (mRedPointView[0] != null && (null != mRedPointView[0].getTag(ResUtil.getID(context, "markTag"))) && mRedPointView[0].getTag(ResUtil.getID(context, "markTag")).toString().equals(AppConfig.getConfig("showbadge"))) {
                                // An already visible badge is left as it is by this empty branch.
                                if (mRedPointView[0] != null && View.VISIBLE == mRedPointView[0].getVisibility()) {
                                } else {
                                    if (mRedPointView[0] != null) {
                                        // If nothing was saved under lastConfig, null is passed
                                        // and showRedPointer falls back to its red dot defaults.
                                        showRedPointer((JSONObject) mRedPointView[0].getTag(ResUtil.getID(context, "lastConfig")), 0);
                                    } else {
                                        showRedPointer(null, 0);
                                    }
                                }
                            }
                        }
                        if (mHeader.getRightBtn2().getVisibility() == View.VISIBLE) {
                            if (mRedPointView[1] != null && (null != mRedPointView[1].getTag(ResUtil.getID(context, "markTag"))) && mRedPointView[1].getTag(ResUtil.getID(context, "markTag")).toString().equals(AppConfig.getConfig("showbadge"))) {
                                if (mRedPointView[1] != null && View.VISIBLE == mRedPointView[1].getVisibility()) {
                                } else {
                                    if (mRedPointView[1] != null) {
                                        showRedPointer((JSONObject) mRedPointView[1].getTag(ResUtil.getID(context, "lastConfig")), 1);
                                    } else {
                                        showRedPointer(null, 1);
                                    }
                                }
                            }
                        }
                        if (mHeader.getLeftBtn1().getVisibility() == View.VISIBLE) {
                            if (mRedPointView[2] != null && (null != mRedPointView[2].getTag(ResUtil.getID(context, "markTag"))) && mRedPointView[2].getTag(ResUtil.getID(context, "markTag")).toString().equals(AppConfig.getConfig("showbadge"))) {
                                if (mRedPointView[2] != null && View.VISIBLE == mRedPointView[2].getVisibility()) {
                                } else {
                                    if (mRedPointView[2] != null) {
                                        showRedPointer((JSONObject) mRedPointView[2].getTag(ResUtil.getID(context, "lastConfig")), 2);
                                    } else {
                                        showRedPointer(null, 2);
                                    }
                                }
                            }
                        }
                        if (mHeader.getLeftBtn2().getVisibility() == View.VISIBLE) {
                            if (mRedPointView[3] != null && (null != mRedPointView[3].getTag(ResUtil.getID(context, "markTag"))) && mRedPointView[3].getTag(ResUtil.getID(context, "markTag")).toString().equals(AppConfig.getConfig("showbadge"))) {
                                if (mRedPointView[3] != null && View.VISIBLE == mRedPointView[3].getVisibility()) {
                                } else {
                                    if (mRedPointView[3] != null) {
                                        showRedPointer((JSONObject) mRedPointView[3].getTag(ResUtil.getID(context, "lastConfig")), 3);
                                    } else {
                                        showRedPointer(null, 3);
                                    }
                                }
                            }
                        }
                    }
                } else if (null != AppConfig.getConfig("showbadgetype") && !TextUtils.isEmpty(AppConfig.getConfig("showbadgetype")) && AppConfig.getConfig("showbadgetype").equals("hiden") && !TextUtils.isEmpty(AppConfig.getConfig("showbadge"))) {
                    if (mHeader.getRightBtn1().getVisibility() == View.VISIBLE) {
                        if (mRedPointView[0] != null && View.VISIBLE == mRedPointView[0].getVisibility() && (null != mRedPointView[0].getTag(ResUtil.getID(context, "markTag"))) && mRedPointView[0].getTag(ResUtil.getID(context, "markTag")).toString().equals(AppConfig.getConfig("showbadge"))) {
                            // The copy must come before deleteRedPointer, which sets the plain tag
                            // to null.
                            mRedPointView[0].setTag(ResUtil.getID(context, "lastConfig"), mRedPointView[0].getTag());
                            deleteRedPointer(0);
                        }
                    }
                    if (mHeader.getRightBtn2().getVisibility() == View.VISIBLE) {
                        if (mRedPointView[1] != null && View.VISIBLE == mRedPointView[1].getVisibility() && (null != mRedPointView[1].getTag(ResUtil.getID(context, "markTag"))) && mRedPointView[1].getTag(ResUtil.getID(context, "markTag")).toString().equals(AppConfig.getConfig("showbadge"))) {
                            mRedPointView[1].setTag(ResUtil.getID(context, "lastConfig"), mRedPointView[1].getTag());
                            deleteRedPointer(1);
                        }
                    }
                    if (mHeader.getLeftBtn1().getVisibility() == View.VISIBLE) {
                        if (mRedPointView[2] != null && View.VISIBLE == mRedPointView[2].getVisibility() && (null != mRedPointView[2].getTag(ResUtil.getID(context, "markTag"))) && mRedPointView[2].getTag(ResUtil.getID(context, "markTag")).toString().equals(AppConfig.getConfig("showbadge"))) {
                            mRedPointView[2].setTag(ResUtil.getID(context, "lastConfig"), mRedPointView[2].getTag());
                            deleteRedPointer(2);
                        }
                    }
                    if (mHeader.getLeftBtn2().getVisibility() == View.VISIBLE) {
                        if (mRedPointView[3] != null && View.VISIBLE == mRedPointView[3].getVisibility() && (null != mRedPointView[3].getTag(ResUtil.getID(context, "markTag"))) && mRedPointView[3].getTag(ResUtil.getID(context, "markTag")).toString().equals(AppConfig.getConfig("showbadge"))) {
                            mRedPointView[3].setTag(ResUtil.getID(context, "lastConfig"), mRedPointView[3].getTag());
                            deleteRedPointer(3);
                        }
                    }
                }
            }
        }
    }

}
