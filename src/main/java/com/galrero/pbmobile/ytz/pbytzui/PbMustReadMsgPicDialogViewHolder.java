/*
 * Builds in code a dialog view that shows one bitmap, with a translucent close button in the
 * top-right corner. Clicking the image runs the link listener, and clicking the button runs the
 * dismiss listener. getTotalHeight scales the bitmap to the dialog width, caps the height to the
 * screen, and records in leftMargin the side margin a narrower image needs. reLayout applies such
 * a margin to both sides of the image.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 强制弹出的图片消息框：按对话框宽度等比显示图片，点图片打开链接，右上角关闭
 */
public class PbMustReadMsgPicDialogViewHolder {

    public interface PbOnWindowChangeCallback {
        void adjustWindowHeight(int totalHeight);
    }

    public final View mRootView;
    /**
     * 图片在对话框中的左右边距（像素），getTotalHeight算出
     */
    public int leftMargin;
    private final Context context;
    private final Bitmap bitmap;
    private final ImageView imageView;

    public PbMustReadMsgPicDialogViewHolder(Context context, Bitmap bitmap, View.OnClickListener dismissListener,
                                            View.OnClickListener linkListener, PbOnWindowChangeCallback callback) {
        this.context = context;
        this.bitmap = bitmap;
        FrameLayout root = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // adjustViewBounds with a wrap-content height makes the view keep the bitmap's aspect
        // ratio at full width.
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(linkListener);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        TextView close = new TextView(context);
        close.setText("×");
        close.setGravity(Gravity.CENTER);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setTextColor(0xFFFFFFFF);
        close.setBackgroundColor(0x66000000);
        close.setOnClickListener(dismissListener);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.TOP | Gravity.END);
        root.addView(close, closeParams);
        mRootView = root;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * 图片按对话框宽度缩放后的高度
     *
     * @param dp      对话框上下留白（dp）
     * @param widthDp 对话框左右留白（dp）
     */
    public int getTotalHeight(int dp, int widthDp) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = screenWidth - dp(widthDp) * 2;
        leftMargin = 0;
        // A missing bitmap or one with zero width gives height 0 and margin 0, which avoids
        // dividing by zero.
        if (bitmap == null || bitmap.getWidth() <= 0) {
            return 0;
        }
        // Scales the height by the width ratio in long arithmetic to avoid int overflow. Example:
        // a 600x900 bitmap at width 912 gives 1368.
        int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels - dp(dp) * 2;
        // The maxHeight > 0 check leaves the height uncapped when the vertical margins exceed the
        // screen height.
        if (height > maxHeight && maxHeight > 0) {
            // 高度受限时图片变窄，左右留出的边距居中显示
            int scaledWidth = (int) ((long) bitmap.getWidth() * maxHeight / bitmap.getHeight());
            leftMargin = Math.max(0, (width - scaledWidth) / 2);
            height = maxHeight;
        }
        return height;
    }

    /**
     * Applies the same margin on the left and the right, which narrows the image while keeping it
     * centered.
     */
    public void reLayout(int leftMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = leftMargin;
        imageView.setLayoutParams(params);
    }
}
