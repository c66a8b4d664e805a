/*
 * Image view whose setAlpha clamps any requested value into 0 to 0.5, so alpha set this way never
 * exceeds half; for example 0.8 becomes 0.5 and -1 becomes 0.
 */
package com.wellebex.frameworkgmu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class MaskLayerView extends AppCompatImageView {
	public MaskLayerView(Context context) {
		super(context);
	}

	public MaskLayerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAlpha(float alpha) {
		if (alpha > 0.5f)
			alpha = 0.5f;
		if (alpha < 0.0f)
			alpha = 0.0f;
		super.setAlpha(alpha);
	}
}
