/*
 * Loads a startup advert image off the main thread and shows it as the background of a target
 * view. Construction starts the load on a shared executor. The image comes from a file in the
 * app's config directory if one exists, otherwise from a bundled drawable. The result is posted to
 * the main looper and shown unless dismiss has already run; dismiss goes through the same looper
 * and sets the flag first.
 */
package com.galrero.pbmobile.startup.startupadv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class StartupImgLoader {
    private final Handler mainHandler;
    /**
     * Null until loading ends, so getAdvDrawable can return null before then, or afterwards if the
     * file could not be decoded.
     */
    private Drawable advDrawable;
    private final String imageName = "pbadv.png";
    private final ExecutorService executor;
    private final View targetView;
    private boolean preload = false;
    private Context context;
    /**
     * Set on the main looper once the advert has been hidden; read and written only there.
     */
    private boolean dismissed = false;

    public StartupImgLoader(Context context, View view) {
        this(context, view, false);
    }

    public StartupImgLoader(Context context, View view, boolean preload) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        targetView = view;
        executor = PbPublicExecutorServices.getPubService();
        this.preload = preload;
        loadInBackground();
    }

    private void loadAdvDrawable() {
        // A null view skips loading entirely, and advDrawable stays null.
        if (targetView == null) {
            return;
        }
        String basePath = context.getFilesDir().getAbsolutePath();
        File file = new File(basePath + "/" + PbGlobalData.CONF_PATH + "/" + imageName);
        // Only existence is checked: a file that is present but undecodable gives a null drawable,
        // and the bundled fallback is not used.
        if (file.exists()) {
            advDrawable = Drawable.createFromPath(file.getAbsolutePath());
        } else {
            Resources resources = context.getResources();
            advDrawable = resources.getDrawable(R.drawable.pb_loading);
        }
    }

    private void loadInBackground() {
        executor.execute(this::loadAndPost);
    }

    private void loadAndPost() {
        loadAdvDrawable();
        mainHandler.post(this::showAdv);
    }

    private void showAdv() {
        // Both this and hideAdv run on the main looper, so a dismiss that arrives before loading
        // ends wins and the advert never appears.
        if (targetView == null || dismissed){
            return;
        }
        targetView.setVisibility(View.VISIBLE);
        targetView.setBackground(getAdvDrawable());
    }

    private void hideAdv() {
        // Set before the null check, so a later showAdv is suppressed even when there is no view.
        dismissed = true;
        if (targetView==null){
            return;
        }
        targetView.setVisibility(View.GONE);
    }

    public void dismiss() {
        mainHandler.post(this::hideAdv);
    }

    public Drawable getAdvDrawable() {
        return advDrawable;
    }
}
