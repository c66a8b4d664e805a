/*
 * Builds a plain drawer-menu row with an icon, a title, a red guide dot and a right arrow that can
 * be rotated. Construction inflates the layout, caches the views and applies theme colours. The
 * XML constructor then fills the title and icon from menu_text and thumb_id. The dot depends on a
 * boolean preference. setGuidePrefAttrs stores its section, key and default and shows the dot
 * while the flag is false. setGuideShowed later hides the dot and writes true under the same key,
 * so later reads of that key keep it hidden.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 抽屉菜单 —— 普通菜单项的管理
 */
public class Pb_trade_drawer_menu_item extends RelativeLayout implements PbOnThemeChangedListener {

    public PbImageView thumbnail;
    public TextView title;

    private View mRedSpotView;
    /**
     * Section and key stay null until setGuidePrefAttrs runs; setGuideShowed then hides the dot
     * but saves nothing.
     */
    private String mGuidePrefSection;
    private String mGuidePrefKey;
    private boolean mGuideDefaultValue;

    private View arrowView; // 菜单条目右侧的箭头

    public Pb_trade_drawer_menu_item(Context context) {
        super(context);
        initView();
    }

    public Pb_trade_drawer_menu_item(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        applyAttributes(context, attrs);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_trade_drawer_menu_item, this);
        thumbnail = findViewById(R.id.thumbnail);
        title = findViewById(R.id.title);
        mRedSpotView = findViewById(R.id.iv_red_spot);
        // Must run after the lookups above, since applyTheme writes to title.
        applyTheme();
    }

    private void applyTheme() {
        findViewById(R.id.divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        // Same colour id that setEnableStyle uses for the enabled state.
        title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
        if (null != thumbnail) {
            thumbnail.onThemeChanged();
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pb_trade_drawer_menu_item);
        if (a != null) {
            String menu_text = a.getString(R.styleable.Pb_trade_drawer_menu_item_menu_text);
            // A missing menu_text gives null here, which TextView shows as empty text.
            title.setText(menu_text);
            String thumb_id = a.getString(R.styleable.Pb_trade_drawer_menu_item_thumb_id);
            if (!TextUtils.isEmpty(thumb_id)) {
                // Example: "res/drawable/pb_icon.png" becomes "pb_icon". The value needs a '.'
                // after its last '/'. An empty result is skipped below.
                thumb_id = thumb_id.substring(thumb_id.lastIndexOf("/") + 1, thumb_id.lastIndexOf("."));
                if (!TextUtils.isEmpty(thumb_id)) {
                    if (null != thumbnail) {
                        thumbnail.setImageResource(thumb_id);
                    }
                }
            }
            a.recycle();
        }
    }

    /**
     * Only recolours the title (c_1_9 disabled, c_1_6 enabled); clicks and focus are not changed.
     */
    public void setEnableStyle(boolean enable) {
        if(!enable){
            title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
        }else{
            title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
    }

    /**
     * 保存该 item 引导红点的偏好参数
     */
    public void setGuidePrefAttrs(String guidePrefSection, String guidePrefKey, boolean guideDefaultValue) {
        mGuidePrefSection = guidePrefSection;
        mGuidePrefKey = guidePrefKey;
        mGuideDefaultValue = guideDefaultValue;
        // 初始化时，读取对应item的默认状态，进行显示或不显示
        boolean isGuideShowed = PbPreferenceEngine.getInstance().getBoolean(mGuidePrefSection, mGuidePrefKey, mGuideDefaultValue);
        int visibility = isGuideShowed ? GONE : VISIBLE;
        mRedSpotView.setVisibility(visibility);
    }

    /**
     * 更新指导红点的状态为消失
     */
    public void setGuideShowed() {
        // Acts only while the dot is visible, so repeated taps write the preference once per
        // visible period and never touch a dot that was never shown.
        if (null != mRedSpotView && mRedSpotView.getVisibility() == VISIBLE) {
            mRedSpotView.setVisibility(GONE);
            if (null != mGuidePrefSection && null != mGuidePrefKey) {
                PbPreferenceEngine.getInstance().saveBoolean(mGuidePrefSection, mGuidePrefKey, true);
            }
        }
    }

    /**
     * 设置箭头旋转动画——向下
     */
    public void setArrowViewDown() {
        // Turns 90 degrees about the arrow's centre over 300 ms. Because of setFillAfter the final
        // angle stays after it ends. Angles count from the arrow's unrotated state, not from where
        // an earlier animation left it.
        RotateAnimation rotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(300);
        // Looked up on the first animation and cached in arrowView for later calls.
        if (arrowView == null) {
            arrowView = findViewById(R.id.right_arrow);
        }
        arrowView.startAnimation(rotate);
    }

    /**
     * 设置箭头旋转动画——向上
     */
    public void settArrowViewUp() {
        // Same as setArrowViewDown but to -90 degrees, again counted from the unrotated state.
        RotateAnimation rotate = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(300);
        if (arrowView == null) {
            arrowView = findViewById(R.id.right_arrow);
        }
        arrowView.startAnimation(rotate);
    }
}
