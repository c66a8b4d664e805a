/*
 * Inflates a pop menu button layout holding an icon, a label and two divider lines into itself,
 * and lets callers set the text, the icon name and whether the button is the last one. The icon
 * name is stored with a _small suffix so onThemeChanged can reload that image from the current
 * theme.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbHqBottomPopBtn extends LinearLayout implements PbOnThemeChangedListener {

    private final static String TAG = "PbHqBottomPopBtn";
    private Context context;
    private View containerView;
    private ImageView iconView;
    private TextView textView;
    private View startLine;
    private View endLine;
    /**
     * Full themed icon name including the _small suffix; empty until setImageRes runs.
     */
    private String imageResBase;
    private String textStr;


    public PbHqBottomPopBtn(Context context) {
        this(context, null);
    }

    public PbHqBottomPopBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = inflater.inflate(R.layout.pb_hq_bottom_pop_btn_layout, this, true);
        iconView = containerView.findViewById(R.id.img_icon);
        startLine = containerView.findViewById(R.id.start_line);
        endLine = containerView.findViewById(R.id.end_line);
        textView = containerView.findViewById(R.id.text);
    }

    @Override
    public void onThemeChanged() {
        // Skips repainting until an icon name has been set.
        if (iconView == null || TextUtils.isEmpty(imageResBase)) {
            return;
        }
        PbThemeManager.getInstance().setImageResource(iconView, imageResBase);
    }

    /**
     * @param imageRes 图片资源Name
     */
    public void setImageRes(String imageRes) {
        if (iconView != null) {
            // Appends _small, so pb_hq_qh_more_button becomes pb_hq_qh_more_button_small; the name
            // is kept only when the icon view exists.
            imageResBase = imageRes + "_small";
            PbThemeManager.getInstance().setImageResource(iconView, imageResBase);
        }
    }

    /**
     * The start line is hidden in both cases; only the end line changes, staying visible unless
     * this is the last button.
     */
    public void setIsLast(boolean isLast) {
        if (isLast) {
            startLine.setVisibility(GONE);
            endLine.setVisibility(GONE);
        } else {
            startLine.setVisibility(GONE);
            endLine.setVisibility(VISIBLE);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            this.textStr = text;
            textView.setText(text);
        }
    }
}
