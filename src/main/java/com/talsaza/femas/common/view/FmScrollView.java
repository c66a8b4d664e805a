/*
 * A ScrollView whose height is capped by the maxHeight attribute. When the parent offers more than
 * the cap, the height is measured AT_MOST maxHeight; otherwise the parent's spec is kept.
 */
package com.talsaza.femas.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.talsaza.femas.common.R;

public class FmScrollView extends ScrollView {

	/**
	 * 0 means no cap; the one-argument constructor leaves it at 0.
	 */
	private int maxHeight;

	public FmScrollView(Context context) {
		super(context);
	}

	public FmScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public FmScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FemasView);
		// Returns pixels, or the negative match_parent/wrap_content constants, which fail the > 0
		// check and so disable the cap.
		maxHeight = typedArray.getLayoutDimension(R.styleable.FemasView_maxHeight, maxHeight);
		typedArray.recycle();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureSpec = View.MeasureSpec.getSize(heightMeasureSpec);

		// E.g. maxHeight 300 px with an offer of 800 becomes AT_MOST 300, so 120 px of content
		// measures 120; an offer of 200 passes unchanged, as does UNSPECIFIED, whose size is 0.
		if (maxHeight > 0 && measureSpec > maxHeight) {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
