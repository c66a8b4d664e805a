/*
 * A TextView that shows one icon glyph. Any text it is given is read as a hexadecimal code point
 * and replaced by that character. The code point can also come from the fontIcon XML attribute. A
 * null typeface falls back to an icon font loaded from the app's assets.
 */
package com.talsaza.femas.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsaza.femas.common.R;
import com.talsaza.femas.common.util.FmStringUtil;

public class FmFontText extends AppCompatTextView {

	public FmFontText(Context context) {
		super(context);
	}

	public FmFontText(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public FmFontText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		try {
			final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FemasView);
			String text = typedArray.getString(R.styleable.FemasView_fontIcon);

			// The array is recycled before setText; a missing attribute gives null text, which the
			// override passes through unchanged.
			typedArray.recycle();
			setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		String charCode = (String) text;
		// Null or empty text skips the conversion and reaches super as it is.
		if (FmStringUtil.isNotEmpty(charCode)) {
			StringBuilder buffer = new StringBuilder();
			// E.g. "e6a1" parses to 0xE6A1 and gives one char; a code point above 0xFFFF gives a
			// surrogate pair of two chars; a string that is not hex makes parseInt throw
			// NumberFormatException.
			final char[] chars = Character.toChars(Integer.parseInt(charCode, 16));
			final String s = new String(chars);
			text = buffer.append(s).toString();
		}
		super.setText(text, type);
	}

	@Override
	public void setTypeface(@Nullable Typeface tf) {
		// Only null swaps in the asset font; if loading fails, tf stays null and super applies its
		// default.
		if (tf == null) {
			try {
				tf = Typeface.createFromAsset(getContext().getAssets(), "femas/icon-font.ttf");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.setTypeface(tf);
	}
}
