/*
 * Vertical toggle button with an icon above a label, sized to one fifth of the screen width. Its
 * colours and images are named by theme id strings read from XML attributes. The constructor reads
 * the attributes, filling unset checked and disabled values from the normal ones, then resolves
 * them through PbThemeManager into colours and four tinted drawables. Finally it builds the child
 * views and paints the current state. A click flips the checked flag only while enabled, repaints
 * and notifies the listener; setChecked repaints without notifying. onThemeChanged re-resolves the
 * colours and re-tints the same drawables.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Description:行情水平的选择按钮
 */


public class PbLineButton extends LinearLayout implements PbOnThemeChangedListener {
    private static final String TAG = "PbThemeView";
    private Context context;
    /**
     * Theme ids as read from XML; the matching int fields hold the colours they resolve to under
     * the current theme.
     */
    private String checkedTextColor, normalTextColor, unEnableTextColor, bgColor, bgResource;
    private String checkedImgColor, normalImgColor, unEnableImgColor;
    private int checkedTextColorValue, normalTextColorValue, unEnableTextColorValue;
    private int checkedImgColorValue, normalImgColorValue, unEnableImgColorValue;
    private String text;
    private boolean checked;
    private boolean enabled;
    private String checkedResource, normalResource, unEnableResource;
    /**
     * checkedDisabledDrawable is the checked image tinted with the disabled image colour, used
     * when the button is both checked and disabled.
     */
    private Drawable checkedDrawable, normalDrawable, unEnableDrawable,checkedDisabledDrawable;
    private OnCheckedChangeListener checkedChangeListener;

    private PbImageView iconView;
    private PbTextView labelView;

    public interface OnCheckedChangeListener {
        void onCheckedChange(PbLineButton view, boolean isChecked);
    }

    public PbLineButton(Context context) {
        this(context, null);
    }

    public PbLineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters. applyColors needs the ids from readAttributes, and setupViews paints with
     * the colours and drawables from applyColors.
     */
    public PbLineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        applyColors();
        setupViews();
    }

    private void applyColors() {
        unEnableTextColorValue = PbThemeManager.getInstance().getColorById(unEnableTextColor);
        normalTextColorValue = PbThemeManager.getInstance().getColorById(normalTextColor);
        checkedTextColorValue = PbThemeManager.getInstance().getColorById(checkedTextColor);
        unEnableImgColorValue = PbThemeManager.getInstance().getColorById(unEnableImgColor);
        normalImgColorValue = PbThemeManager.getInstance().getColorById(normalImgColor);
        checkedImgColorValue = PbThemeManager.getInstance().getColorById(checkedImgColor);
        // Each drawable is mutated before tinting, so its colour filter stays on this copy and
        // does not reach other drawables from the same resource.
        checkedDrawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(checkedResource).mutate();
        checkedDrawable.setColorFilter(checkedImgColorValue, PorterDuff.Mode.SRC_ATOP);
        normalDrawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(normalResource).mutate();
        normalDrawable.setColorFilter(normalImgColorValue, PorterDuff.Mode.SRC_ATOP);
        unEnableDrawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(unEnableResource).mutate();
        unEnableDrawable.setColorFilter(unEnableImgColorValue, PorterDuff.Mode.SRC_ATOP);

        // The checked resource is fetched a second time, giving a separate drawable that can carry
        // the disabled tint while checkedDrawable keeps the checked tint.
        checkedDisabledDrawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(checkedResource).mutate();
        checkedDisabledDrawable.setColorFilter(unEnableImgColorValue, PorterDuff.Mode.SRC_ATOP);


    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.PbLineButton);
        if (typedArray != null) {
            //设置背景色
            bgColor = typedArray.getString(R.styleable.PbLineButton_pbBgColor);
            bgResource = typedArray.getString(R.styleable.PbLineButton_pbBgResource);

            //选中的状态
            checked = typedArray.getBoolean(R.styleable.PbLineButton_pbChecked, false);

            //正常,未点击的图片
            normalResource = typedArray.getString(R.styleable.PbLineButton_pbNormalResource);
            text = typedArray.getString(R.styleable.PbLineButton_pbText);

            //文字颜色
            checkedTextColor = typedArray.getString(R.styleable.PbLineButton_pbCheckedTextColor);
            normalTextColor = typedArray.getString(R.styleable.PbLineButton_pbNormalTextColor);
            unEnableTextColor = typedArray.getString(R.styleable.PbLineButton_pbUnEnableTextColor);
            enabled = typedArray.getBoolean(R.styleable.PbLineButton_pbEnable, true);

            //图片src
            checkedResource = typedArray.getString(R.styleable.PbLineButton_pbCheckedResource);
            unEnableResource = typedArray.getString(R.styleable.PbLineButton_pbUnEnableResource);

            //图片颜色
            checkedImgColor = typedArray.getString(R.styleable.PbLineButton_pbCheckedImgColor);
            normalImgColor = typedArray.getString(R.styleable.PbLineButton_pbNormalImgColor);
            unEnableImgColor = typedArray.getString(R.styleable.PbLineButton_pbUnEnableImgColor);

            //默认的处理，未设置时与正常状态相同
            if (TextUtils.isEmpty(checkedResource)) {
                checkedResource = normalResource;
            }
            if (TextUtils.isEmpty(unEnableResource)) {
                unEnableResource = normalResource;
            }

            if (TextUtils.isEmpty(checkedTextColor)) {
                checkedTextColor = normalTextColor;
            }
            if (TextUtils.isEmpty(unEnableTextColor)) {
                unEnableTextColor = normalTextColor;
            }

            if (TextUtils.isEmpty(checkedImgColor)) {
                checkedImgColor = normalImgColor;
            }
            if (TextUtils.isEmpty(unEnableImgColor)) {
                unEnableImgColor = normalImgColor;
            }

            typedArray.recycle();
        }
    }

    private void setupViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // Example: on a 1080 px wide screen the button is 216 px wide, and both children take that
        // same width.
        LayoutParams thisParams = new LayoutParams(PbViewTools.getScreenSize(context).widthPixels/5, LayoutParams.MATCH_PARENT);
        setLayoutParams(thisParams);
        setPadding(0,PbViewTools.dip2px(context, 5),0,PbViewTools.dip2px(context, 5));

        //设置背景色或者背景
        if(bgColor != null ) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }

        if(bgResource != null ) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }

        int width = getLayoutParams().width;
        iconView = new PbImageView(context);
        iconView.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        iconView.setScaleType(ImageView.ScaleType.CENTER);

        labelView = new PbTextView(context);
        labelView.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        labelView.setText(text);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);

        addView(iconView);
        addView(labelView);

        // Runs after the children are added, since it sets their image and text colour.
        updateViewState();

        setOnClickListener(this::onViewClick);
    }

    private void onViewClick(View view) {
        // A disabled button ignores clicks completely: its state is not flipped and the listener
        // is not called.
        if (enabled) {
            checked = !checked;
            updateViewState();

            if (checkedChangeListener != null) {
                // The click listener is set only on this button, so view is always this
                // PbLineButton.
                checkedChangeListener.onCheckedChange((PbLineButton) view, checked);
            }
        }

    }

    /**
     * Enabled: the image and text follow the checked flag. Disabled: the image still shows whether
     * the button is checked, but the text always takes the disabled colour.
     */
    private void updateViewState(){
        if (enabled) {
            iconView.setImageDrawable(checked ? checkedDrawable : normalDrawable);
            labelView.setTextColor(checked ? checkedTextColorValue : normalTextColorValue);
        } else {
            iconView.setImageDrawable(checked ? checkedDisabledDrawable : unEnableDrawable);
            labelView.setTextColor(unEnableTextColorValue);
        }

    }

    /**
     * checkedDisabledDrawable is re-tinted here too, so after a theme change it takes the new
     * disabled colour.
     */
    private void refreshColors() {
        unEnableTextColorValue = PbThemeManager.getInstance().getColorById(unEnableTextColor);
        normalTextColorValue = PbThemeManager.getInstance().getColorById(normalTextColor);
        checkedTextColorValue = PbThemeManager.getInstance().getColorById(checkedTextColor);

        unEnableImgColorValue = PbThemeManager.getInstance().getColorById(unEnableImgColor);
        normalImgColorValue = PbThemeManager.getInstance().getColorById(normalImgColor);
        checkedImgColorValue = PbThemeManager.getInstance().getColorById(checkedImgColor);

        // Only the tints change; the drawable objects from construction are kept, so the images
        // themselves are not reloaded.
        checkedDrawable.setColorFilter(checkedImgColorValue, PorterDuff.Mode.SRC_ATOP);
        normalDrawable.setColorFilter(normalImgColorValue, PorterDuff.Mode.SRC_ATOP);
        unEnableDrawable.setColorFilter(unEnableImgColorValue, PorterDuff.Mode.SRC_ATOP);
        checkedDisabledDrawable.setColorFilter(unEnableImgColorValue, PorterDuff.Mode.SRC_ATOP);
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onThemeChanged() {
        if(bgColor!=null)
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        if(bgResource!=null)
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);

        refreshColors();
        updateViewState();
    }

    /**
     * Does not call the checked-change listener; only user clicks do.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateViewState();
    }

    public void setCheckedEnable(boolean enable) {
        // The checked flag is kept, so a checked button that is disabled shows
        // checkedDisabledDrawable.
        enabled = enable;
        updateViewState();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setText(String text) {
        this.text = text;
        if (labelView != null) {
            labelView.setText(text);
        }

    }

    public void setTextViewVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the centred layout places the icon alone in the middle.
        if (isVisible) {
            labelView.setVisibility(VISIBLE);
        }
        else {
            labelView.setVisibility(GONE);
        }
    }
}
