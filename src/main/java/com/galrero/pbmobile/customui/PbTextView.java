/*
 * An AppCompatTextView whose background color, text color and four compound drawables are named by
 * theme keys from XML attributes and resolved through PbThemeManager. The keys are kept in fields
 * so that onThemeChanged can apply them again when the theme changes. setBgColor and
 * setPbTextColor replace a key and apply it at once, and ignore null or empty keys. The
 * setCompoundDrawables override records each drawable, so that a theme change keeps any side that
 * has no key.
 */
package com.galrero.pbmobile.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

@SuppressLint("AppCompatCustomView")
public class PbTextView extends AppCompatTextView implements PbOnThemeChangedListener {
    /**
     * Theme keys; a null key means that property is never themed by this view.
     */
    private String textColor;
    private String bgColor;
    private String mDrawableTopStr;
    private String mDrawableBottomStr;
    private String mDrawableLeftStr;
    private String mDrawableRightStr;
    private Drawable mDrawableTop;
    private Drawable mDrawableBottom;
    private Drawable mDrawableLeft;
    private Drawable mDrawableRight;

    public PbTextView(Context context) {
        this(context, null);
    }

    public PbTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParam(context, attrs);
    }

    /**
     * With a null AttributeSet, as the one-argument constructor passes through, every string is
     * null and only the drawable step runs. The typed array is recycled after the keys are copied
     * out.
     */
    private void initParam(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbTextView);
        if (typedArray != null) {
            textColor = typedArray.getString(R.styleable.PbTextView_pbTextColor);
            bgColor = typedArray.getString(R.styleable.PbTextView_pbBgColor);
            mDrawableTopStr = typedArray.getString(R.styleable.PbTextView_pbDrawableTop);
            mDrawableBottomStr = typedArray.getString(R.styleable.PbTextView_pbDrawableBottom);
            mDrawableLeftStr = typedArray.getString(R.styleable.PbTextView_pbDrawableLeft);
            mDrawableRightStr = typedArray.getString(R.styleable.PbTextView_pbDrawableRight);
            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            if (textColor != null) {
                PbThemeManager.getInstance().setTextColor(this, textColor);
            }
            initCompoundDrawables();
            // This goes through the override below, which stores the same drawables back into the
            // fields.
            setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
            typedArray.recycle();
        }
    }

    /**
     * Only sides with a non-empty key are reloaded, and each drawable gets bounds equal to its
     * intrinsic size, because setCompoundDrawables uses whatever bounds are set. A key that
     * resolves to null clears that side.
     */
    private void initCompoundDrawables() {
        if (!TextUtils.isEmpty(mDrawableTopStr)) {
            mDrawableTop = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableTopStr);
            if (mDrawableTop != null) {
                mDrawableTop.setBounds(0, 0, mDrawableTop.getIntrinsicWidth(), mDrawableTop.getIntrinsicHeight());
            }
        }
        if (!TextUtils.isEmpty(mDrawableBottomStr)) {
            mDrawableBottom = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableBottomStr);
            if (mDrawableBottom != null) {
                mDrawableBottom.setBounds(0, 0, mDrawableBottom.getIntrinsicWidth(), mDrawableBottom.getIntrinsicHeight());
            }
        }
        if (!TextUtils.isEmpty(mDrawableLeftStr)) {
            mDrawableLeft = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableLeftStr);
            if (mDrawableLeft != null) {
                mDrawableLeft.setBounds(0, 0, mDrawableLeft.getIntrinsicWidth(), mDrawableLeft.getIntrinsicHeight());
            }
        }
        if (!TextUtils.isEmpty(mDrawableRightStr)) {
            mDrawableRight = PbThemeManager.getInstance().getDrawableByResourceId(mDrawableRightStr);
            if (mDrawableRight != null) {
                mDrawableRight.setBounds(0, 0, mDrawableRight.getIntrinsicWidth(), mDrawableRight.getIntrinsicHeight());
            }
        }
    }

    /**
     * Applies the stored keys again in the same order as at creation.
     */
    @Override
    public void onThemeChanged() {
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(PbTextView.this, bgColor);
        }
        if (textColor != null) {
            PbThemeManager.getInstance().setTextColor(PbTextView.this, textColor);
        }
        initCompoundDrawables();
        setCompoundDrawables(mDrawableLeft, mDrawableTop, mDrawableRight, mDrawableBottom);
        PbLog.d("PbThemeChange", "view:" + this);
    }

    public void setBgColor(String bgColor) {
        if (!TextUtils.isEmpty(bgColor)) {
            this.bgColor = bgColor;
            PbThemeManager.getInstance().setBackgroundColor(this, PbTextView.this.bgColor);
        }
    }

    /**
     * Records each side before delegating, so a side set here with no theme key survives the next
     * onThemeChanged.
     */
    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        this.mDrawableTop = top;
        this.mDrawableLeft = left;
        this.mDrawableRight = right;
        this.mDrawableBottom = bottom;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * An empty or null key is ignored, and the previous color and key stay in place.
     */
    public void setPbTextColor(String textColor) {
        if (!TextUtils.isEmpty(textColor)) {
            this.textColor = textColor;
            PbThemeManager.getInstance().setTextColor(this, PbTextView.this.textColor);
        }
    }
}
