/*
 * Shows a new-features guide over the given container and fills its pager with images read from
 * assets in the background. The constructor reads the list of asset file names from global app
 * info; if that list is null or empty, nothing is shown. Otherwise it inflates the guide, wires
 * the skip button, adds the guide to the container and hands asset decoding to a shared executor.
 * When decoding ends, a message carrying the drawable array goes to a handler bound to the
 * constructing thread's looper. That handler builds a NewFeaturePagerAdapter with the enter
 * listener and sets it on the pager.
 */
package com.galrero.pbmobile.startup.newfutures;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.BufferedInputStream;
import java.util.concurrent.ExecutorService;

public class NewFutresManager implements ViewPager.OnPageChangeListener {

    /**
     * Message code that FeaturesHandler checks; any other what value is ignored.
     */
    private final static int MSG_FEATURES_LOADED = -9999;
    private String[] appLoadArr;
    private Drawable[] drawables;
    private ViewGroup container;
    private Handler handler;
    private Activity activity;
    private OnClickListener skipListener;
    private OnClickListener enterListener;


    /**
     * Shows the new features guide inside the given container and loads its pages from assets.
     *
     * @param container   main container ViewGroup
     * @param skipListener listener of the skip button
     */
    public NewFutresManager(Activity activity, ViewGroup container, OnClickListener enterListener, OnClickListener skipListener) {
        this.activity = activity;
        this.container = container;
        this.skipListener = skipListener;
        this.enterListener = enterListener;
        startLoading();
    }

    private void startLoading() {
        appLoadArr = PbGlobalData.getInstance().getPbAppInfo().getAppLoadArr();
        if (appLoadArr == null || appLoadArr.length < 1) {
            return;
        }
        ExecutorService executorService = PbPublicExecutorServices.getPubService();
        // The view and handler must exist before the task starts, because loadDrawablesAndNotify
        // sends through handler. The pager is therefore on screen, without an adapter, until
        // loading ends.
        showFeaturesView();
        executorService.execute(this::loadDrawablesAndNotify);
    }

    private void showFeaturesView() {
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        View newFeaturesGuidContainer = layoutInflater.inflate(R.layout.pb_new_features, null, false);
        newFeaturesGuidContainer.findViewById(R.id.iv_skip_features).setOnClickListener(skipListener);
        ViewPager mNewFeaturesContainer = (ViewPager) newFeaturesGuidContainer.findViewById(R.id.new_features_container);
        handler = new FeaturesHandler(activity, mNewFeaturesContainer, enterListener);
        container.addView(newFeaturesGuidContainer);//add new features guid to main
        mNewFeaturesContainer.addOnPageChangeListener(this);
    }

    private void loadDrawables() {
        // One slot per asset name, so an asset that fails to open or decode leaves null at its own
        // index rather than shifting later pages. That null page still counts in the adapter and
        // gets a null background.
        drawables = new Drawable[appLoadArr.length];
        for (int i = 0; i < appLoadArr.length; i++) {
            String fileName = appLoadArr[i];
            BufferedInputStream bufferedInputStream = null;
            try {
                bufferedInputStream = new BufferedInputStream(activity.getAssets().open(fileName));
                drawables[i] = Drawable.createFromStream(bufferedInputStream, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure; the stream is still null here if open threw.
                PbHttpUtils.closeStream(bufferedInputStream);
            }
        }
    }

    private void loadDrawablesAndNotify() {
        loadDrawables();
        // Runs on the executor thread; obtainMessage ties the message to handler, so sendToTarget
        // delivers it on that handler's looper.
        Message message = handler.obtainMessage();
        message.what = MSG_FEATURES_LOADED;
        message.obj = drawables;
        message.sendToTarget();
    }

    /**
     * The manager registers itself as the pager's page listener, but it reacts to no page events.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Static, so it holds no reference to the manager; it keeps only the context, pager and
     * listener needed to build the adapter.
     */
    public static class FeaturesHandler extends Handler {
        private ViewPager pager;
        private final Context context;
        private final OnClickListener clickListener;

        private FeaturesHandler(Context context, ViewPager mNewFeaturesContainer, OnClickListener listener) {
            this.context = context;
            pager = mNewFeaturesContainer;
            clickListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FEATURES_LOADED) {
                // The enter listener becomes the adapter's try-now listener on the last page.
                NewFeaturePagerAdapter newFeaturePagerAdapter = new NewFeaturePagerAdapter(context, (Drawable[]) msg.obj, clickListener);
                pager.setAdapter(newFeaturePagerAdapter);
            }
        }
    }
}
