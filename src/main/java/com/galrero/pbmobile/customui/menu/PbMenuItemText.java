/*
 * A composite menu row. Inflating pb_menu_item_text builds a root layout with a thumbnail, a
 * title, content text, a right arrow, a guide red spot and three bottom dividers, and the fields
 * cache those children for the setters. XML attributes can preset the background color key, the
 * title and the thumbnail, and later calls adjust text, sizes, visibility and layout params. The
 * background is stored as a theme color key, so onThemeChanged can reapply it before re-theming
 * the child views. The red spot's state lives in preferences, so setGuidePrefAttrs must run before
 * setGuideShowed can persist that the guide was seen.
 */
package com.galrero.pbmobile.customui.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbMenuItemText extends RelativeLayout implements PbOnThemeChangedListener {

    /**
     * Values for innerDividerType. Only the short constant is tested, so any other value picks the
     * long divider.
     */
    public static final int INNER_DIVIDER_SHORT = 0;//item内部分隔线类型为：短
    public static final int INNER_DIVIDER_LONG = 1;//item内部分隔线类型为：长

    private PbRelativeLayout rootLayout;//根布局
    private PbImageView thumbView;//左侧缩略图
    private PbTextView titleView;//标题文字
    private PbTextView contentView;//提示文字
    private ImageView arrowView;//右侧箭头
    private View redSpotView;//引导红点
    private PbThemeView outerDivider;//外侧分割线
    private PbThemeView innerDivider;//内侧分割线：短
    private PbThemeView innerDivider2;//内侧分割线：长
    /**
     * Null until setGuidePrefAttrs runs. While either the file or the key is null, setGuideShowed
     * hides the spot without saving anything.
     */
    private String guidePrefFile;//引导红点是否显示 SP文件
    private String guidePrefKey;//引导红点是否显示 SP键值
    private boolean guidePrefDefault;//引导红点默认值
    /**
     * Holds a theme color key, not a resolved color, so onThemeChanged can resolve it again under
     * a new theme. Null means no custom background was set.
     */
    private String bgColor;
    /**
     * Read only when setDividerOuter runs, so setInnerDividerType must be called before it to have
     * any effect.
     */
    private int innerDividerType = INNER_DIVIDER_SHORT;//item内部分隔线类型

    public PbMenuItemText(Context context) {
        super(context);
        // Without attributes, only the inflated layout's defaults apply.
        initViews();
    }

    public PbMenuItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The views must exist before attributes are applied, because applyAttributes writes into
        // titleView, thumbView and rootLayout.
        initViews();
        applyAttributes(context, attrs);
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's views as children of this
        // RelativeLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.pb_menu_item_text, this);
        rootLayout = (PbRelativeLayout) findViewById(R.id.menut_item_root);
        thumbView = (PbImageView) findViewById(R.id.iv_thumb);
        titleView = (PbTextView) findViewById(R.id.tv_title);
        contentView = (PbTextView) findViewById(R.id.tv_content);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        innerDivider = (PbThemeView) findViewById(R.id.divider_inner);
        innerDivider2 = (PbThemeView) findViewById(R.id.divider_inner2);
        outerDivider = (PbThemeView) findViewById(R.id.divider_outer);

        redSpotView = findViewById(R.id.iv_red_spot);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (null == typedArray) {
            return;
        }
        String sBgColor = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
        String sTitle = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
        String sThumb = typedArray.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbId);
        if (!TextUtils.isEmpty(sBgColor)) {
            bgColor = sBgColor;
            PbThemeManager.getInstance().setBackgroundColor(rootLayout, bgColor);
        }
        if (!TextUtils.isEmpty(sTitle)) {
            titleView.setText(sTitle);
        }
        if (!TextUtils.isEmpty(sThumb)) {
            // Reduces a resource path to its bare file name; for example
            // "res/drawable/menu_set.png" yields "menu_set". That name is then passed to the
            // string overload of setImageResource.
            String thumbName = sThumb.substring(sThumb.lastIndexOf("/") + 1, sThumb.lastIndexOf("."));
            if (!TextUtils.isEmpty(thumbName)) {
                if (null != thumbView) {
                    thumbView.setImageResource(thumbName);
                }
            }
        }
        // Returns the TypedArray to the framework pool after all values have been read.
        typedArray.recycle();
    }

    /**
     * Shows exactly one of the two inner dividers according to innerDividerType and hides the
     * other, then applies the requested visibility to the chosen one. With visible set to false,
     * both end up GONE.
     */
    private void setInnerDividerVisibility(boolean visible) {
        View dividerView;
        if (innerDividerType == INNER_DIVIDER_SHORT) {
            dividerView = innerDivider;
            innerDivider.setVisibility(View.VISIBLE);
            innerDivider2.setVisibility(View.GONE);
        } else {
            dividerView = innerDivider2;
            innerDivider.setVisibility(View.GONE);
            innerDivider2.setVisibility(View.VISIBLE);
        }
        if (visible) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }

    private void setOuterDividerVisibility(boolean visible) {
        if (visible) {
            outerDivider.setVisibility(VISIBLE);
        } else {
            outerDivider.setVisibility(GONE);
        }
    }

    @Override
    public void onThemeChanged() {
        // Reapplies the custom background only if one was set, otherwise leaving the layout's
        // theme default. It then walks the view tree so themed children refresh.
        if (null != bgColor) {
            PbThemeManager.getInstance().setBackgroundColor(rootLayout, bgColor);
        }
        PbViewTools.traversalViewTheme(this);
    }

    public void setArrowVisible(boolean visible) {
        if (visible) {
            arrowView.setVisibility(VISIBLE);
        } else {
            // Passing false clears the image and zeroes the end margin instead of changing
            // visibility. Passing true only sets VISIBLE and restores neither the image nor the
            // margin.
            arrowView.setImageDrawable(null);
            ((MarginLayoutParams) arrowView.getLayoutParams()).setMarginEnd(0);
        }
    }

    public void setContentBold() {
        contentView.setTypeface(null, Typeface.BOLD);
    }

    public void setContentText(String text) {
        // Null or empty text collapses the content view entirely rather than showing a blank line.
        if (TextUtils.isEmpty(text)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(text);
        }
    }

    public void setContentTextColor(String colorKey) {
        contentView.setPbTextColor(colorKey);
    }

    public void setContentTextSize(float textSize) {
        // The size is interpreted as dp, not sp, so it does not follow the system font scale.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * True shows the full-width outer divider and hides both inner ones. False hides the outer
     * divider and shows the inner one chosen by innerDividerType.
     */
    public void setDividerOuter(boolean outer) {
        if (outer) {
            setOuterDividerVisibility(true);
            setInnerDividerVisibility(false);
        } else {
            setOuterDividerVisibility(false);
            setInnerDividerVisibility(true);
        }
    }

    /**
     * Hides all three dividers regardless of innerDividerType.
     */
    public void setDownDividerInvisible() {
        outerDivider.setVisibility(GONE);
        innerDivider.setVisibility(GONE);
        innerDivider2.setVisibility(GONE);
    }

    /**
     * 设置红点显示SP属性
     * @param guideFile 文件名
     * @param guideKey 键值
     * @param guideDefault 默认值
     */
    public void setGuidePrefAttrs(String guideFile, String guideKey, boolean guideDefault) {
        guidePrefFile = guideFile;
        guidePrefKey = guideKey;
        guidePrefDefault = guideDefault;

        // The stored flag means the guide was already seen: true hides the spot and false shows
        // it. guideDefault applies when nothing is stored.
        boolean alreadyShowed = PbPreferenceEngine.getInstance().getBoolean(
                guidePrefFile, guidePrefKey, guidePrefDefault);
        redSpotView.setVisibility(alreadyShowed ? View.GONE : View.VISIBLE);
    }

    public void setGuideShowed() {
        // Acts only while the spot is visible, so repeated calls write the preference at most once
        // per shown spot.
        if (null != redSpotView && redSpotView.getVisibility() == VISIBLE) {
            redSpotView.setVisibility(GONE);
            if (null != guidePrefFile && guidePrefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile, guidePrefKey, true);
            }
        }
    }

    public void setIconVisible(boolean visible) {
        if (visible) {
            thumbView.setVisibility(VISIBLE);
        } else {
            thumbView.setVisibility(GONE);
        }
    }

    /**
     * @param type
     * @see #INNER_DIVIDER_SHORT
     * @see #INNER_DIVIDER_LONG
     */
    public void setInnerDividerType(int type) {
        innerDividerType = type;
    }

    /**
     * Changes the existing layout params in place, and forces the top and bottom margins to 0.
     */
    public void setOuterDividerMargin(int left, int right) {
        if (null != outerDivider) {
            MarginLayoutParams params = (MarginLayoutParams) outerDivider.getLayoutParams();
            params.setMargins(left, 0, right, 0);
        }
    }

    /**
     * Empty keys are ignored, so the previous background and bgColor stay.
     */
    public void setPbBgColor(String colorKey) {
        if (!TextUtils.isEmpty(colorKey)) {
            bgColor = colorKey;
            PbThemeManager.getInstance().setBackgroundColor(rootLayout, bgColor);
        }
    }

    /**
     * Edits the params object already attached to rootLayout in place; the height is in pixels.
     */
    public void setRootHeight(int height) {
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.height = height;
    }

    public void setThumbDrawable(Drawable drawable) {
        thumbView.setImageDrawable(drawable);
    }

    public void setThumbResource(@DrawableRes int resId) {
        thumbView.setImageResource(resId);
    }

    public void setThumbResource(String resId) {
        thumbView.setImageResource(resId);
    }

    public void setThumbSize(int width, int height) {
        // The same in-place edit applied to the thumbnail; width and height are in pixels.
        ViewGroup.LayoutParams params = thumbView.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    public void setTitleText(String text) {
        // Follows the same rule as setContentText: empty text hides the title.
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(text);
        }
    }

    public void setTitleTextColor(String colorKey) {
        titleView.setPbTextColor(colorKey);
    }

    public void setTitleTextSize(float textSize) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }
}
