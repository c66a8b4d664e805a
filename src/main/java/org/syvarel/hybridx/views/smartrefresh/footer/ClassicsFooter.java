/*
 * TextView with centred text from the footer string resource and 12 dp of vertical padding, turned
 * into pixels by display density: 24 px at density 2.0, with any fraction truncated by the cast.
 */
package org.syvarel.hybridx.views.smartrefresh.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import org.syvarel.hybridx.R;

/**
 * Footer shown below the content while more is loaded.
 */
public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setText(R.string.refresh_footer_loading);
    }
}
