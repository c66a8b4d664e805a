/*
 * Draws a one-pixel-high horizontal line as wide as its parent, colored from the current theme.
 * The two shorter constructors chain into the three-argument one, so every construction path gets
 * the same size and color.
 */
package com.galrero.pbmobile.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbMyDivider extends View {
    public PbMyDivider(Context context) {
        this(context, null);
    }

    public PbMyDivider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbMyDivider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The height is 1 raw pixel, not dp, so the line's physical thickness changes with screen
        // density.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,1));
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }
}
