/*
 * A compound view that inflates an icon and a label into itself and stores its checked state as
 * the icon's selected state. It takes every touch away from its children, so the whole view acts
 * as a single click target.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

public class PbImageText extends LinearLayout {
    public Context mContext;
    public View mView;
    private ImageView imageView;
    private TextView textView;

    private boolean checked = false;
    private int normalTextColor;
    private int selectedTextColor;

    public PbImageText(Context context) {
        super(context);
        mContext = context;

        initViews();
    }

    public PbImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater= (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this layout itself, so mView is the same object
        // as this.
        mView = inflater.inflate(R.layout.pb_image_text_layout, this, true);
        imageView = (ImageView) mView.findViewById(R.id.img_icon);
        textView = (TextView) mView.findViewById(R.id.tv_name);
    }

    public void setImage(int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
            // Every image change resets the icon to wrap its content.
            setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
            setImageSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
            // The colour applied is the stored selected colour, which stays 0 (transparent) unless
            // setTextColor ran first.
            textView.setTextColor(selectedTextColor);
        }
    }

    public void setChecked(boolean checked) {
        // Only a real change updates the icon's selected state, which lets a selector drawable
        // swap images.
        if (this.checked != checked){
            imageView.setSelected(checked);
            this.checked = checked;
        }
    }

    public void setTextColor(int normalTextColor, int selectedTextColor) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
    }

    public void setEnableText(boolean isEnable) {
        // GONE also removes the label from the layout, not just from view.
        if (isEnable)
            textView.setVisibility(View.VISIBLE);
        else
            textView.setVisibility(View.GONE);
    }

    /**
     * 设置图片的大小
     */
    private void setImageSize(int width, int height) {
        if (imageView != null) {
            // The existing params are changed in place, so margins and other fields are kept.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = width;
            params.height = height;
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Returning true sends every touch to this view's own onTouchEvent, so the icon and label
     * never receive them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
