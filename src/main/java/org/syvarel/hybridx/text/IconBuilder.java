/*
 * Drawable that renders a text string with a TextPaint. The constructor seeds size, typeface,
 * style and color from the theme's textAppearance, falling back to 15px black. Setters that change
 * metrics or text rebuild a StaticLayout as wide as the text's desired width, and reset bounds to
 * the layout size, which serves as the intrinsic width and height. Color follows drawable state
 * through a ColorStateList, and changing it needs no relayout. Setters skip work when the value is
 * unchanged; setText is the exception and always relayouts.
 */
package org.syvarel.hybridx.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class IconBuilder extends Drawable {
    /**
     * Always non-null after construction, which isStateful and state changes rely on.
     */
    private ColorStateList colors;
    private TextPaint paint;
    private CharSequence text;
    /**
     * Holds the layout size after each relayout, or whatever onBoundsChange last copied in. The
     * intrinsic size reads from it.
     */
    private Rect bounds;
    private StaticLayout layout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    private Resources resources;

    private Path path;

    public IconBuilder(Context context) {
        this.text = "";
        this.resources = context.getResources();
        this.bounds = new Rect();
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        float density = this.resources.getDisplayMetrics().density;
        this.paint.density = density;
        this.paint.setDither(true);

        Theme theme = context.getTheme();
        // A result of -1 means the theme has no textAppearance, so the defaults below stand.
        TypedArray appearance = theme.obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
        int textAppearanceResId = appearance.getResourceId(0, -1);
        appearance.recycle();

        ColorStateList textColorStateList = null;
        // Raw pixels, since applyTextSize takes px.
        int textSize = 15;
        int typefaceIndex = -1;
        int styleIndex = -1;

        appearance = (textAppearanceResId != -1) ?
            context.obtainStyledAttributes(textAppearanceResId, TEXT_ATTRS) : null;
        if (appearance != null) {
            // getIndex returns positions within TEXT_ATTRS, so cases 0 to 3 mean textSize,
            // typeface, textStyle and textColor in that order. Reordering the array breaks this
            // switch.
            int n = appearance.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = appearance.getIndex(i);
                switch (attr) {
                    case 0:
                        textSize = appearance.getDimensionPixelSize(attr, textSize);
                        break;
                    case 1:
                        typefaceIndex = appearance.getInt(attr, typefaceIndex);
                        break;
                    case 2:
                        styleIndex = appearance.getInt(attr, styleIndex);
                        break;
                    case 3:
                        textColorStateList = appearance.getColorStateList(attr);
                        break;
                    default:
                        break;
                }
            }
            appearance.recycle();
        }
        if (textColorStateList == null) {
            textColorStateList = ColorStateList.valueOf(Color.BLACK);
        }

        setTextColor(textColorStateList);
        applyTextSize(textSize);

        Typeface font = null;
        // These are the typeface attribute's enum values for sans, serif and monospace. Normal or
        // absent leaves null, so the default family is used.
        switch (typefaceIndex) {
            case 1:
                font = Typeface.SANS_SERIF;
                break;
            case 2:
                font = Typeface.SERIF;
                break;
            case 3:
                font = Typeface.MONOSPACE;
                break;
            default:
                break;
        }
        setTypefaceStyle(font, styleIndex);
        // The setters skip the relayout when nothing changed, so draw would find no layout.
        updateLayout();
    }

    private static final int[] TEXT_APPEARANCE_ATTRS = {
        android.R.attr.textAppearance,
    };

    private static final int[] TEXT_ATTRS = {
        android.R.attr.textSize,
        android.R.attr.typeface,
        android.R.attr.textStyle,
        android.R.attr.textColor,
    };

    /**
     * Passes -1 as the fallback color when no state matches. It returns true only when the paint
     * color actually changed, so onStateChange requests a redraw only then.
     */
    private boolean updateColorForState(int[] state) {
        int color = this.colors.getColorForState(state, -1);
        if (this.paint.getColor() != color) {
            this.paint.setColor(color);
            return true;
        }
        return false;
    }

    public void setTextColor(int color) {
      this.setTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Converts to pixels using the display metrics. For example, 16 in COMPLEX_UNIT_DIP at density
     * 2 gives 32px.
     */
    public void setTextSize(int unit, float size) {
        float in = TypedValue.applyDimension(unit, size, this.resources.getDisplayMetrics());
        applyTextSize(in);
    }

    private void applyTextSize(float size) {
        if (size != this.paint.getTextSize()) {
            this.paint.setTextSize(size);
            updateLayout();
        }
    }

    @Override
    public void draw(Canvas canvas) {

        Rect bound = getBounds();
        // The layout is built at the origin, so it is translated to the bounds' top-left corner.
        // restoreToCount then undoes this on the caller's canvas. The text is neither clipped nor
        // scaled to the bounds.
        int restore = canvas.save();

        canvas.translate(bound.left, bound.top);
        if (this.path == null) {
            layout.draw(canvas);
        } else {
            canvas.drawTextOnPath(text.toString(), this.path, 0, 0, paint);
        }
        canvas.restoreToCount(restore);
    }

    public void setTextColor(ColorStateList textColor) {
        this.colors = textColor;
        // Uses the current drawable state right away, so the new list takes effect without waiting
        // for a state change.
        updateColorForState(getState());
    }

    public void setTypeface(Typeface tf) {
        if (this.paint.getTypeface() != tf) {
            this.paint.setTypeface(tf);
            updateLayout();
        }
    }

    /**
     * A style above 0 asks for bold and/or italic, and whatever the chosen typeface lacks is
     * faked. Example: BOLD_ITALIC (3) with a typeface whose style is BOLD (1) gives need = 3 & ~1
     * = 2, so only italic is faked with a -0.25 skew. A style of 0 or -1 clears all faking and
     * uses tf unchanged.
     */
    public void setTypefaceStyle(Typeface tf, int style) {
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setTypeface(tf);
            // fake the style bits the chosen typeface does not provide itself
            int need = style & (~(tf != null ? tf.getStyle() : 0));
            this.paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            this.paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            this.paint.setFakeBoldText(false);
            this.paint.setTextSkewX(0);
            setTypeface(tf);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Returns -1, meaning no intrinsic size, when the bounds are empty. Empty text does this
        // because its layout width is 0.
        if (this.bounds.isEmpty()) {
            return -1;
        }
        return this.bounds.bottom - this.bounds.top;
    }

    @Override
    public int getIntrinsicWidth() {
        if (this.bounds.isEmpty()) {
            return -1;
        }
        return this.bounds.right - this.bounds.left;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Stateful only when the color list varies by state.
        return this.colors.isStateful();
    }

    private void updateLayout() {
        int width;
        if (this.path != null) {
            this.layout = null;
            this.bounds.setEmpty();
        } else {
            // Rounding the desired width up keeps text without line breaks on one line. Spacing
            // multiplier 1 and extra 0 keep the natural line height. Bounds are reset to the
            // layout size, which discards bounds copied in by onBoundsChange.
            width = (int)Math.ceil(Layout.getDesiredWidth(text, this.paint));
            this.layout = new StaticLayout(this.text, this.paint, width, this.alignment, 1, 0, false);
            this.bounds.set(0, 0, this.layout.getWidth(), this.layout.getHeight());
        }
        invalidateSelf();
    }

    public void setAlignment(Layout.Alignment align) {
        if (this.alignment != align) {
            this.alignment = align;
            updateLayout();
        }
    }

    public void setText(CharSequence chars) {
        // Null is stored as "", so the layout and draw always have text to measure.
        if (chars == null) {
            chars = "";
        }
        this.text = chars;
        updateLayout();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // After this, the intrinsic size follows the host's bounds until the next relayout.
        this.bounds.set(bounds);
    }

    @Override
    public boolean onStateChange(int[] state) {
        return updateColorForState(state);
    }

    @Override
    public void setAlpha(int alpha) {
        // Does not invalidate, so the new alpha shows on the next draw.
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (this.paint.getColorFilter() != colorFilter) {
            this.paint.setColorFilter(colorFilter);
        }
    }
}
