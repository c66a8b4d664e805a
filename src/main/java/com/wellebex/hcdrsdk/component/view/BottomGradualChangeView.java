/*
 * A plain view that, each time it draws, sets a drawable resource as its own background, calling
 * setBackground from API 16 (JELLY_BEAN) and setBackgroundDrawable on older releases, where
 * setBackground does not exist.
 */
package com.wellebex.hcdrsdk.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.hcdrsdk.R;

public class BottomGradualChangeView extends View {

    public BottomGradualChangeView(Context context) {
        super(context);
    }

    public BottomGradualChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawable is loaded from resources again on every onDraw call, not cached in a field.
        Drawable d=getResources().getDrawable(R.drawable.hcdr_bottom_gradual_change_style);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
            this.setBackground(d);
        }else {
            this.setBackgroundDrawable(d);
        }
    }
}
