/*
 * Tests the media picker against MediaStoreStandIn, a content provider registered under the
 * "media" authority whose rows point at real PNG files written to the cache directory. In the main
 * test, a page's pick message starts MediaPickerActivity. The test builds that activity, opens the
 * preview, selects and commits, and hands each result back by hand with receiveResult. It then
 * waits for the page's native-page-result script. The other tests cover the maximum count, a
 * camera capture that survives recreation of the picker, and a video preview when no player
 * exists.
 */
package org.syvarel.hybridx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.syvarel.hybridx.stubs.MediaStoreStandIn;
import org.syvarel.hybridx.views.mediapicker.activity.MediaPreviewActivity;
import org.syvarel.hybridx.views.picker.MediaPickerActivity;

/** Job 2: the media picker lists the media store's images, previews them, and the picked image is compressed for the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerTest {
    /**
     * Set in setUp before each test, and used for the cache directory and the Robolectric
     * application shadow.
     */
    private Application app;

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms between checks, then throws
     * AssertionError. This lets results that need more than one idle, such as work finishing on
     * another thread, arrive.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in 5 s");
    }

    static File image(File dir, String name, int w, int h) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.clear();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @Test
    public void pickedImageIsPreviewedThenCompressedForThePage() throws Exception {
        Uri older = MediaStoreStandIn.add(false, image(app.getCacheDir(), "a.png", 40, 30), "image/png", 1, "Camera", 1000, 0);
        Uri newer = MediaStoreStandIn.add(false, image(app.getCacheDir(), "b.png", 20, 10), "image/png", 2, "Screens", 2000, 0);
        MediaStoreStandIn.add(true, image(app.getCacheDir(), "c.mp4", 4, 4), "video/mp4", 1, "Camera", 3000, 5000);

        Intent page = new Intent(app, HybridActivity.class).putExtra("uri", "index.html");
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class, page).setup().get();
        WebView webView = HybridView.getWebView(activity.findViewById(R.id.hybrid_view));
        PageBridge bridge = (PageBridge) shadowOf(webView).getJavascriptInterface("HybridX");
        // requestCode 7 is echoed in the result script checked at the end (e.requestCode=7).
        bridge.postAsyncMessage("page", "pick", "{\"mime\":\"image/*\",\"multi\":true,\"level\":1,\"requestCode\":7}");
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records the started activity but does not launch it, so the test builds the
        // picker from the recorded intent.
        Intent pickerIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pickerIntent).setup().get();
        GridView grid = picker.findViewById(R.id.gv_picker);
        assertEquals("only the two images are listed", 2, grid.getAdapter().getCount());

        // Position 0 is the newer image, and the preview title 1/2 means the first of the two
        // listed images.
        grid.getOnItemClickListener().onItemClick(grid, null, 0, 0);
        Intent previewIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, previewIntent).setup().get();
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.tv_actionBar_title)).getText().toString());
        // The item is selected and committed, and the preview finishes. Robolectric does not route
        // results between activities, so the preview's result is fed to the picker by hand.
        preview.findViewById(R.id.ll_pre_select).performClick();
        preview.findViewById(R.id.tv_actionBar_commit).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(picker).receiveResult(previewIntent, Activity.RESULT_OK, new Intent());

        // The picker's result carries the chosen Uris under EXTRA_SELECTED. Only the previewed
        // newer image was selected.
        Intent picked = shadowOf(picker).getResultIntent();
        ArrayList<Uri> uris = picked.getParcelableArrayListExtra(MediaPickerActivity.EXTRA_SELECTED);
        assertEquals("the newest image is first", newer, uris.get(0));
        assertEquals(1, uris.size());

        // The picked result is handed to the page's activity, and the test waits until the last
        // evaluated script is the native-page-result event.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, picked);
        await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("native-page-result"));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("e.requestCode=7") && js.contains("e.completed=true"));
        assertTrue("the 20x10 image, with its thumbnail", js.contains("\\\"width\\\":20,\\\"height\\\":10") && js.contains("thumbnail"));
    }

    @Test
    public void selectingBeyondTheMaximumIsRefused() throws Exception {
        // Two 4×4 images, with the picker limited to one selection by setMaxCount(1).
        MediaStoreStandIn.add(false, image(app.getCacheDir(), "a.png", 4, 4), "image/png", 1, "Camera", 1000, 0);
        MediaStoreStandIn.add(false, image(app.getCacheDir(), "b.png", 4, 4), "image/png", 1, "Camera", 2000, 0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null callback and request code 2007 are used. The test reads only the started intent
        // and the picker's own result.
        org.syvarel.hybridx.views.picker.MediaPickerBuilder.create().setShowImage(true).setShowVideo(false).setMaxCount(1)
                .setCallback(null).start(host, 2007);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.gv_picker);
        // getView with a null convertView builds a fresh item view for each position, so each
        // check icon can be clicked directly.
        View first = grid.getAdapter().getView(0, null, grid);
        first.findViewById(R.id.iv_media_check).performClick();
        View second = grid.getAdapter().getView(1, null, grid);
        second.findViewById(R.id.iv_media_check).performClick();
        picker.findViewById(R.id.tv_picker_commit).performClick();
        ArrayList<Uri> uris = shadowOf(picker).getResultIntent().getParcelableArrayListExtra(MediaPickerActivity.EXTRA_SELECTED);
        // Only the count is asserted, not which of the two Uris was kept.
        assertEquals("single selection keeps the last pick", 1, uris.size());
    }

    @Test
    public void aPhotoTakenWhileThePickerWasRecreatedIsReturned() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        org.syvarel.hybridx.views.picker.MediaPickerBuilder.create().setShowImage(true).setShowCamera(true).start(host, 2007);
        org.robolectric.android.controller.ActivityController<MediaPickerActivity> picker =
                Robolectric.buildActivity(MediaPickerActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup();
        picker.get().findViewById(R.id.tv_picker_camera).performClick();
        Intent camera = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // The Uri the camera was told to write to. The returned selection must equal it.
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // recreate() destroys the picker and builds a new instance, and the camera result goes to
        // that instance. The assertion holds only if the new instance still knows the output Uri.
        picker.recreate();
        shadowOf(picker.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent picked = shadowOf(picker.get()).getResultIntent();
        assertTrue("the captured photo is returned", picked != null && output.equals(
                picked.<Uri>getParcelableArrayListExtra(MediaPickerActivity.EXTRA_SELECTED).get(0)));
    }

    @Test
    public void tappingAVideoWithoutAPlayerKeepsThePreviewOpen() throws Exception {
        // Only a video row exists, and setShowImage(false) with setShowVideo(true) lists it at
        // position 0.
        MediaStoreStandIn.add(true, image(app.getCacheDir(), "c.mp4", 4, 4), "video/mp4", 1, "Camera", 3000, 5000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        org.syvarel.hybridx.views.picker.MediaPickerBuilder.create().setShowImage(false).setShowVideo(true).start(host, 2007);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = picker.findViewById(R.id.gv_picker);
        grid.getOnItemClickListener().onItemClick(grid, null, 0, 0);
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // resolves to no activity. No video player is registered here, so the play click finds
        // none, and the test requires the preview to stay open.
        shadowOf(app).checkActivities(true);
        preview.findViewById(R.id.iv_preview_play).performClick();
        assertTrue("the preview stays open", !preview.isFinishing());
    }
}
