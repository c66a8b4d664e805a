/*
 * A drawer row with an on/off toggle, an icon, a title, a divider and a red new-feature dot. Every
 * toggle change goes through onToggleChecked, which saves the boolean under mPrefFile and mPrefKey
 * when both are set and notifies the listener. mSettingFromCode is raised around setChecked in
 * setCheck and setPrefAttrs, so changes made from code skip dismissing the dot but are still saved
 * and reported. Call setGuidePrefAttrs before the user can toggle, so that the dot's dismissal is
 * stored.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDrawerMenuItemToggle extends RelativeLayout implements PbOnThemeChangedListener {
    /**
     * 开关背景色
     */
    public String mPbBgColor;
    public ToggleButton mToggle;
    /**
     * 开关前面的icon
     */
    public PbImageView mThumb;

    /**
     * 开关文字
     */
    public PbTextView mTitle;

    /**
     * 开关开始状态
     */
    public boolean mDefaultValue;
    /**
     * 预设置 开关值
     */
    public String mPrefFile;
    /**
     * 预设置  开关值 Key
     */
    public String mPrefKey;

    public OnToggleCheckedListener listener;

    /**
     * 分割线
     */
    public PbThemeView mDividerLine;

    private String guidePrefFile;
    private String guidePrefKey;
    private boolean guideDefaultValue;
    private View redDot;
    /**
     * True only while setCheck or setPrefAttrs is inside mToggle.setChecked.
     */
    private boolean mSettingFromCode;

    public PbHqDrawerMenuItemToggle(Context context) {
        super(context);
        initView();
    }

    /**
     * initView must run before initParam, because initParam writes to mTitle and mThumb.
     */
    public PbHqDrawerMenuItemToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initParam(context, attrs);
    }

    /**
     * 解析传入的参数
     */
    public void initParam(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (null != typedArray) {

            String bgColorAttr = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String titleAttr = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            String thumbAttr = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbId);
            float titleSize = typedArray.getFloat(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitleSize, 16);

            if (!TextUtils.isEmpty(bgColorAttr)) {
                mPbBgColor = bgColorAttr;
                PbThemeManager.getInstance().setBackgroundColor(this, mPbBgColor);
            }

            if (!TextUtils.isEmpty(titleAttr)) {
                mTitle.setText(titleAttr);
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
            }

            if (!TextUtils.isEmpty(thumbAttr)) {
                // Example: "x/y/switch_icon.png" gives "switch_icon". The value must contain a dot
                // after its last slash, or substring throws.
                String resourceName = thumbAttr.substring(thumbAttr.lastIndexOf("/") + 1, thumbAttr.lastIndexOf("."));
                if (!TextUtils.isEmpty(resourceName)) {
                    if (mThumb != null) {
                        mThumb.setImageResource(resourceName);
                    }
                }
            } else {
                if (mThumb != null) {
                    mThumb.setVisibility(GONE);
                }

            }

            typedArray.recycle();
        }
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_toggle, this);
        mThumb = findViewById(R.id.iv_thumb);
        mTitle = findViewById(R.id.tv_title);
        mToggle = findViewById(R.id.toggle);
        mDividerLine = findViewById(R.id.divider);

        // 初始化相关事件
        mToggle.setOnCheckedChangeListener((compoundButton, b) -> onToggleChecked(compoundButton, b));

        // The red dot used by setGuidePrefAttrs and setGuideShowed; those methods need it to be
        // present in the layout.
        redDot = findViewById(R.id.iv_new_fun_remind);
    }

    @Override
    public void onThemeChanged() {
        if (mPbBgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, mPbBgColor);
        }
        PbViewTools.traversalViewTheme(this);
    }

    /**
     * <p>控件选择事件</p>
     */
    private void onToggleChecked(CompoundButton buttonView, boolean isChecked) {
        // A toggle change not made from code counts as having seen the new feature and stores that permanently.
        if (!mSettingFromCode) {
            setGuideShowed();//隐藏新功能红点并保存
        }
        // Saving also happens for changes made from code, so the stored value always follows the
        // toggle's latest state.
        if (mPrefFile != null && mPrefKey != null) {
            PbPreferenceEngine.getInstance().saveBoolean(mPrefFile, mPrefKey, isChecked);
        }
        if (listener != null) {
            listener.onCheck(isChecked);
        }
    }

    /**
     * <p>设置分割线颜色</p>
     */
    public void setDividerColor(String dividerColor) {
        if (mDividerLine != null) {
            PbThemeManager.getInstance().setBackgroundColor(mDividerLine, dividerColor);
        }
    }

    public void setOnCheckedListener(OnToggleCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnToggleCheckedListener {
        public void onCheck(boolean value);
    }

    /**
     * 设置开关状态
     */
    public void setCheck(boolean isChecked) {

        // The flag keeps a change from code from dismissing the red dot; the new state is still
        // saved and the listener still notified. If the state is already the same, the toggle
        // fires no callback at all.
        if (mToggle != null) {
            mSettingFromCode = true;
            mToggle.setChecked(isChecked);
            mSettingFromCode = false;
        }

    }

    /**
     * The parameter is the enabled flag: the title is painted with the c_21_1 colour when the
     * toggle is enabled and c_21_2 when disabled.
     */
    public void setCheckEnable(boolean isChecked) {

        if (mToggle != null) {
            mToggle.setEnabled(isChecked);
        }
        if (mTitle != null) {
            int color = 0;
            if(isChecked){
                color = PbThemeManager.getInstance().getColorById("c_21_1");
            }else {
                color = PbThemeManager.getInstance().getColorById("c_21_2");
            }
            mTitle.setTextColor(color);
        }

    }

    /**
     * Same rule as the text row: a stored true hides the dot. For example, with default false and
     * nothing stored, the dot shows.
     */
    public void setGuidePrefAttrs(String prefFile, String prefKey, boolean defaultValue) {
        this.guidePrefFile = prefFile;
        this.guidePrefKey = prefKey;
        this.guideDefaultValue = defaultValue;
        boolean defaultState = PbPreferenceEngine.getInstance().getBoolean(this.guidePrefFile, this.guidePrefKey, this.guideDefaultValue);
        redDot.setVisibility(defaultState ? GONE : VISIBLE);
    }


    /**
     * Called on each user toggle and open to outside callers; writes only while the dot is
     * visible, so repeated calls save once.
     */
    public void setGuideShowed() {
        if (redDot != null && redDot.getVisibility() == VISIBLE) {
            redDot.setVisibility(GONE);//隐藏红点
            if (guidePrefFile != null && guidePrefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile, guidePrefKey, true);//标记新功能红点已用户手动点击
            }
        }
    }

    /**
     * 预设置  开关值
     */
    public void setPrefAttrs(String prefFile, String prefKey, boolean defaultValue) {
        // Unlike setCheck, this does not check mToggle for null. Example: with nothing stored,
        // default true and the toggle off, the toggle turns on, true is saved, and the listener
        // hears true.
        this.mPrefFile = prefFile;
        this.mPrefKey = prefKey;
        this.mDefaultValue = defaultValue;
        // Calling setChecked here fires onToggleChecked whenever the stored state differs from the
        // current one, which notifies any listener already set.
        boolean defaultState = PbPreferenceEngine.getInstance().getBoolean(this.mPrefFile, this.mPrefKey, this.mDefaultValue);
        // Raised so that restoring the stored state does not count as the user seeing the new
        // feature.
        mSettingFromCode = true;
        mToggle.setChecked(defaultState);
        mSettingFromCode = false;
    }
}
