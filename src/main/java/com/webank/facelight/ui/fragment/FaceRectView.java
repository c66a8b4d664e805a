/*
 * Declares what a face overlay view offers: mapping a Rect to a RectF, showing tip, message,
 * progress, color, visibility and face rectangle.
 */
package com.webank.facelight.ui.fragment;

import android.graphics.Rect;
import android.graphics.RectF;

public interface FaceRectView {
    RectF convertRect(Rect rect);

    void setTipText(String str);

    void setMessage(String str);

    void setProgress(int i);

    void setColor(int i);

    void setVisibility(int i);

    void setFaceRect(RectF rectF);

    RectF getPreviewRect();
}
