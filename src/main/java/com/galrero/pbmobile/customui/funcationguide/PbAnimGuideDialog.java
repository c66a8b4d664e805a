/*
 * Shows a centred, cancelable dialog that plays a looping frame animation chosen by a guide
 * number, and closes when either the animated image or the acknowledgement image is tapped. The
 * number comes from the constructor or setFunNo and must be set before show(). show() first lets
 * the dialog build its views, then assembles the frames and starts them as the animated image's
 * background. A tap stops the animation before dismissing.
 */
package com.galrero.pbmobile.customui.funcationguide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.galrero.pbmobile.R;

public class PbAnimGuideDialog extends Dialog {
    private static final String TAG = "PbAnimGuideDialog";

    private Context context;
    /**
     * Rebuilt on every show() and null only before the first one, which is why stopAndDismiss
     * checks it.
     */
    private AnimationDrawable animDrawable;
    private ImageView animView;
    /**
     * Set by show() and never cleared, so it stays true after dismissal.
     */
    private boolean showed = false;
    private int funNo;

    public PbAnimGuideDialog(Activity context) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
    }

    public PbAnimGuideDialog(Activity context, int funNo) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
        this.funNo = funNo;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.pb_hq_detail_guide_pop_layout_animal);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        animView = (ImageView) findViewById(R.id.pb_hq_detail_anim);
        ImageView iSee = (ImageView) findViewById(R.id.pb_hq_detail_i_see);
        iSee.setOnClickListener(v -> onSeeClick(v));
        animView.setOnClickListener(v -> onAnimClick(v));
    }

    private void onSeeClick(View v) {
        stopAndDismiss();
    }

    private void onAnimClick(View v) {
        stopAndDismiss();
    }

    private void stopAndDismiss() {
        if (animDrawable != null) {
            animDrawable.stop();
        }
        dismiss();
    }

    public void setFunNo(int funNo) {
        this.funNo = funNo;
    }

    private void loadFrames() {
        animDrawable = new AnimationDrawable();
        animDrawable.setOneShot(false);

        String frameName = null;

        int frameCount = 0;
        int totalTime = 0;
        int eachFrameTime = 0;

        switch (funNo) {
            case PbGuideConstants.pb_detail_guide_switch_contract_no:
                frameCount = 9;
                totalTime = 3000;
                frameName = "pb_hq_detail_guide_switch_contract_anim_frame";
                break;
            case PbGuideConstants.pb_detail_guide_line_trade_no:
                frameCount = 12;
                totalTime = 2000;
                frameName = "pb_hq_detail_guide_line_trade_anim_frame";
                break;
        }
        // Any other number leaves totalTime at 0 and returns with the new drawable still empty,
        // which show() then attaches and starts with no frames.
        if (totalTime == 0)
            return;
        // Integer division spreads totalTime over the frames: 3000 / 9 gives 333 ms per frame
        // (2997 ms per loop), and 2000 / 12 gives 166 ms. Only the two matched numbers reach this
        // line, so frameCount is never zero here.
        eachFrameTime = totalTime / frameCount;

        for (int i = 0; i < frameCount; i++) {
            // Frames are looked up by name, e.g. pb_hq_detail_guide_line_trade_anim_frame_0 to
            // _11. A missing drawable (identifier 0) is skipped, which shortens the loop without
            // changing the other frames' durations.
            String frameId = frameName + "_" + i;
            int identifier = context.getResources().getIdentifier(frameId, "drawable", context.getPackageName());
            if (identifier != 0) {
                Drawable image = context.getResources().getDrawable(identifier);
                if (image != null)
                    animDrawable.addFrame(image, eachFrameTime);
            }
        }
    }

    public boolean isShowed() {

        return showed;
    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on first display, so it must come before the frame setup;
        // otherwise animView would still be null and nothing would play.
        super.show();
        loadFrames();
        if (animDrawable != null && animView != null) {
            animView.setBackground(animDrawable);
            animDrawable.start();
        }
        showed = true;
    }
}
