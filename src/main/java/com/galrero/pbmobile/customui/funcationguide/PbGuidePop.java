/*
 * Shows a single guide image in a transparent, non-focusable popup that closes when the image or
 * the area outside it is tapped. The image is applied by name through PbThemeManager. Each time an
 * image is set, the content is measured, so its width and height are known before the popup is
 * placed. The showAtView* helpers turn an anchor's on-screen rectangle into absolute coordinates
 * and all end in showAtLocation. That call, like showAsDropDown, records that the popup was
 * displayed, and PbGuideConstants.setShowed relies on that record.
 */
package com.galrero.pbmobile.customui.funcationguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbGuidePop extends PopupWindow implements PopupWindow.OnDismissListener {
    private static final String TAG = "PbGuidePop";

    private Activity activity;

    private View contentView;
    private ImageView guideImage;
    private String imageRes;
    /**
     * Set only after a show call goes through and never reset, so isShowed stays true after
     * dismissal.
     */
    private boolean showed;

    public PbGuidePop(Activity context) {
        this(context, null);
    }

    /**
     * With a null name the image stays empty until setImgRes is given one, but the content is
     * still measured.
     */
    public PbGuidePop(Activity context, String imgRes) {
        activity = context;
        imageRes = imgRes;
        initView();
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView = LayoutInflater.from(activity).inflate(R.layout.pb_hq_detail_guide_pop_layout, null);
        guideImage = contentView.findViewById(R.id.iv_guide);
        setImgRes(imageRes);

        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Non-focusable, so the popup does not take focus from the window beneath it.
        setFocusable(false);

        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public PopupWindow build() {
        return this;
    }

    @Override
    public void onDismiss() {
    }

    private void markShowed() {
        showed = true;
    }

    /**
     * Meaningful only after setImgRes has measured the content; returns 0 when there is no content
     * view.
     */
    public int getContentMeasureHeight() {
        if (contentView != null) {
            return contentView.getMeasuredHeight();
        } else {
            return 0;
        }
    }

    public int getContentMeasureWidth() {
        if (contentView != null) {
            return contentView.getMeasuredWidth();
        } else {
            return 0;
        }
    }

    public boolean isShowed() {

        return showed;
    }

    public void setImgRes(String imgRes) {
        if (guideImage != null && imgRes != null) {
            PbThemeManager.getInstance().setImageResource(guideImage, imgRes);
            imageRes = imgRes;
        }
        if (contentView != null) {
            // measure(0, 0) is UNSPECIFIED in both directions, so the view takes its natural size.
            // A freshly inflated view would otherwise report 0, and every position that subtracts
            // the width or height would be off.
            contentView.measure(0, 0);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // A null anchor returns without showing, leaving the shown flag false.
        if (anchor == null)
            return;
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        markShowed();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (parent == null)
            return;
        super.showAtLocation(parent, gravity, x, y);
        markShowed();
    }

    public void showAtViewCenter(View anchorView, Rect anchorRect, int xoff, int yoff) {
        if (anchorView == null || anchorRect == null)
            return;
        // This centres on the anchor's midpoint. For example, left = 0, right = 1000 and width 200
        // give x = 400. The y value likewise uses both top and bottom.
        int x = (anchorRect.left + anchorRect.right - getContentMeasureWidth()) / 2 + xoff;
        int y = (anchorRect.top + anchorRect.bottom - getContentMeasureHeight()) / 2 + yoff;
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    public void showAtViewDownAlignLeft(View anchorView, int xoff, int yoff) {
        if (anchorView == null)
            return;
        Rect anchorRect = new Rect();
        // getGlobalVisibleRect fills the rect with the anchor's visible part in screen
        // coordinates, matching the absolute coordinates showAtLocation takes with NO_GRAVITY.
        anchorView.getGlobalVisibleRect(anchorRect);
        showAtViewDownAlignLeft(anchorView, anchorRect, xoff, yoff);
    }

    public void showAtViewDownAlignLeft(View anchorView, Rect anchorRect, int xoff, int yoff) {
        if (anchorView == null || anchorRect == null)
            return;
        showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorRect.left + xoff, anchorRect.bottom + yoff);
    }

    public void showAtViewDownAlineRight(View anchorView) {
        if (anchorView == null)
            return;

        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);

        showAtViewDownAlineRight(anchorView, anchorRect, 0, 0);
    }

    public void showAtViewDownAlineRight(View anchorView, Rect anchorRect, int xoff, int yoff) {
        if (anchorView == null || anchorRect == null)
            return;

        // Aligns the pop's right edge with the anchor's: right 900 and width 300 give x = 600,
        // with the pop placed just below the anchor's bottom.
        int x = anchorRect.right - getContentMeasureWidth() + xoff;
        int y = anchorRect.bottom + yoff;

        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    public void showAtViewDownAlineRight(View anchorView, int xoff, int yoff) {
        if (anchorView == null)
            return;
        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        showAtViewDownAlineRight(anchorView, anchorRect, xoff, yoff);
    }

    public void showAtViewDownMiddle(View anchorView, int xoff, int yoff) {
        if (anchorView == null)
            return;

        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);

        // Same midpoint formula as showAtViewCenter.
        int x = (anchorRect.left + anchorRect.right - getContentMeasureWidth()) / 2 + xoff;
        int y = anchorRect.bottom + yoff;

        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    public void showAtViewLeft(View anchorView) {
        if (anchorView == null)
            return;

        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);

        // Places the pop fully left of the anchor, centred vertically: left 500 and width 200 give
        // x = 300. Top 100, bottom 180 and height 40 give y = 100 + 40 - 20 = 120.
        int x = anchorRect.left - getContentMeasureWidth();
        int y = anchorRect.top + (anchorRect.bottom - anchorRect.top) / 2 - getContentMeasureHeight() / 2;
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    public void showAtViewRight(View anchorView) {
        if (anchorView == null)
            return;
        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        showAtViewRight(anchorView, anchorRect);
    }

    public void showAtViewRight(View anchorView, Rect anchorRect) {
        if (anchorView == null)
            return;
        // The left edge starts at the anchor's right edge, with the same vertical centring as
        // showAtViewLeft.
        int x = anchorRect.right;
        int y = anchorRect.top + (anchorRect.bottom - anchorRect.top) / 2 - getContentMeasureHeight() / 2;
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    public void showAtViewUpAlignLeft(View anchorView, int xoff, int yoff) {
        if (anchorView == null)
            return;
        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        // The pop's bottom edge meets the anchor's top: top 400, height 150 and yoff -10 give y =
        // 240.
        showAtLocation(anchorView, Gravity.NO_GRAVITY,
                anchorRect.left + xoff,
                anchorRect.top - getContentMeasureHeight() + yoff);
    }

    public void showAtViewUpAlignRight(View anchorView, int xoff, int yoff) {
        if (anchorView == null)
            return;
        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        // The pop's right edge meets the anchor's right edge, and its bottom edge meets the
        // anchor's top.
        showAtLocation(anchorView, Gravity.NO_GRAVITY,
                anchorRect.right - getContentMeasureWidth() + xoff,
                anchorRect.top - getContentMeasureHeight() + yoff);
    }
}
