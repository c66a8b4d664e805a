/*
 * Dialog whose content view slides up from the bottom and fades in on show, and slides down and
 * fades out on dismiss. The real Dialog dismiss runs only after the exit animation ends. The
 * window is sized in onCreate from the screen mode: Small docks it at the bottom with wrapped
 * height, and any other mode fills the height aligned right. Animations depend on the view passed
 * to setContentView; without one, dismiss closes at once.
 */
package com.talsaza.femas.aliveplayer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import com.talsaza.femas.aliveplayer.widget.AliyunScreenMode;

import java.lang.ref.WeakReference;

public class PlayerScreenDialog extends Dialog {
    private final AliyunScreenMode screenMode;
    private final WeakReference<Context> contextRef;
    /**
     * Recorded by setContentView; while null, both animations are skipped.
     */
    private View contentView;
    /**
     * Only the exit animation updates this flag: it is true from that animation's start to its
     * end.
     */
    private boolean animating = false;

    public PlayerScreenDialog(@NonNull Context context) {
        // Full falls into the non-Small branch of applyScreenMode, giving a full-height,
        // right-aligned window.
        this(context, AliyunScreenMode.Full);
    }

    public PlayerScreenDialog(Context context, AliyunScreenMode screenMode) {
        super(context, R.style.addDownloadDialog);
        this.screenMode = screenMode;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void dismiss() {
        // With no view to animate, the dialog closes directly, and animateDismiss then returns
        // early.
        if (contentView == null) {
            super.dismiss();
        }
        animateDismiss();
    }

    private void animateDismiss() {
        if (contentView == null) {
            return;
        }
        TranslateAnimation translateAnimation;
        // The Y offset moves from 0 to 1 times the view's own height, so the view slides fully
        // down while the alpha fades it out over 200 ms.
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        // Fill-after keeps the view hidden at the end state until the window is actually gone, so
        // it does not snap back.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // Posting defers the close past the animation callback. Calling superDismiss
                // rather than dismiss avoids starting the exit animation again.
                contentView.post(()->{
                    try {
                        superDismiss();
                    } catch (Exception e) {
                        // An exception while closing is caught here, so it does not propagate out
                        // of the posted task.
                        String message = "dismiss error\n" + Log.getStackTraceString(e);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(animationSet);
    }

    private void animateShow() {
        if (contentView == null) {
            return;
        }
        TranslateAnimation translateAnimation;
        // This mirrors the exit: the view starts one full height below its place and rises while
        // fading in.
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);
        contentView.startAnimation(animationSet);
    }

    @Override
    public void show() {
        // On the first show, super.show triggers onCreate, which sizes the window before the entry
        // animation starts.
        super.show();
        animateShow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the decor padding lets the content reach the window edges at the computed
        // width.
        getWindow().getDecorView().setPadding(0,0,0,0);

        applyScreenMode(this.screenMode);
    }

    public void applyScreenMode(AliyunScreenMode to) {
        final Window win = getWindow();
        final WindowManager.LayoutParams lp = win.getAttributes();
        int width;
        final AliyunScreenMode screenMode = to;
        if (screenMode == AliyunScreenMode.Small) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            int sw = ScreenUtil.getScreenWidth(getContext());
            int sh = ScreenUtil.getScreenHeight(getContext());
            // The width is the shorter screen side, e.g. 1080 for both 1080x2340 and 2340x1080, so
            // it stays the same across rotation.
            width = sw < sh ? sw : sh;
        } else {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.RIGHT;
            int sw = ScreenUtil.getScreenWidth(getContext());
            int sh = ScreenUtil.getScreenHeight(getContext());
            width = sw < sh ? sw : sh;
        }
        lp.width = width;
        win.setAttributes(lp);
        // A touch outside cancels the dialog, which goes through the overridden dismiss and so
        // animates the close.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(@NonNull View view) {
        // Only this overload is overridden, so a layout set by resource id is not recorded and
        // will not animate.
        contentView = view;
        super.setContentView(view);
    }

    /**
     * 直接调用Dialog的dismiss方法, 跳过动画
     */
    private void superDismiss() {
        super.dismiss();
    }
}
