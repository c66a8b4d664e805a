/*
 * Exercises the scanning module with native graphics, so a real QR bitmap can be written and
 * decoded. qrImage encodes text with ZXing into a 240 by 240 PNG in the cache directory, and its
 * file URI is returned to the scanner as an album pick. historyWith fills the DBHelper singleton
 * with rows, then opens the scanner and its history screen. drag feeds a touch gesture to the
 * history list, and closeStore resets the singleton after each test. Visible rows are counted as
 * the adapter's count minus header and footer views.
 */
package com.wellebex.scanninggmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellebex.LightTestSupport;
import com.wellebex.gmubase.manager.GmuManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: a QR code image picked in the scanner decodes to its result page; saved results are listed in the history and deleted there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRScanTest {

    static Uri qrImage(Activity a, String text) throws Exception {
        // The matrix is encoded at the requested 240 by 240, so every bitmap pixel has a matching
        // module bit.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File f = new File(a.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value has no effect and the modules stay exactly
            // black and white.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void pickedImageDecodesToResultPageAndHistoryListsAndDeletes() throws Exception {
        LightTestSupport.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The test expects openGmu to return 0 and to queue the scanner's intent on the host.
        assertEquals(0, GmuManager.getInstance().openGmu(host, "gmu://scanning", null, null));
        Intent scanIntent = shadowOf(host).getNextStartedActivity();
        ScanningGMUActivity scanner = Robolectric.buildActivity(ScanningGMUActivity.class, scanIntent).setup().get();

        // The album button must start an ACTION_PICK intent, whose result is handed back by hand
        // below.
        scanner.findViewById(R.id.textalbum).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrImage(scanner, "https://light.test/qr?id=7")));
        LightTestSupport.idle();
        // Decoding the picked image must start the result page with the decoded text and finish
        // the scanner.
        Intent result = shadowOf(scanner).getNextStartedActivity();
        assertEquals("https://light.test/qr?id=7", result.getStringExtra("scan_bar_code_result"));
        assertTrue(scanner.isFinishing());

        QRCodeResultActivity page = Robolectric.buildActivity(QRCodeResultActivity.class, result).setup().get();
        assertEquals("https://light.test/qr?id=7", ((TextView) page.findViewById(R.id.ScanBarCodeShowTV02)).getText().toString());
        // The add-link button opens a dialog; saving the typed name stores the code under that
        // name.
        page.findViewById(R.id.qii_qr_code_add_link).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.qii_qr_code_input)).setText("活动码");
        dialog.findViewById(R.id.qii_qr_code_save).performClick();

        // A second scanner built from the same intent opens the history screen from its header's
        // right button.
        ScanningGMUActivity again = Robolectric.buildActivity(ScanningGMUActivity.class, scanIntent).setup().get();
        again.getHeader().getRightBtn1().performClick();
        QRCodeHistoryActivity history = Robolectric.buildActivity(QRCodeHistoryActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        ListView list = history.findViewById(R.id.refresh_list);
        // Exactly one saved row, showing the name entered in the dialog.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("活动码", ((TextView) row.findViewById(R.id.OrCodeTv)).getText().toString());
        row.findViewById(R.id.CanDeleteRefreshLvSwipeItemTrashLL).performClick();
        // The list is fetched again after the delete, and no rows must remain.
        list = history.findViewById(R.id.refresh_list);
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void pullOnLongHistoryShowsNextPage() throws Exception {
        QRCodeHistoryActivity history = historyWith(30);
        ListView list = history.findViewById(R.id.refresh_list);
        assertEquals(30, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // A 600-pixel downward drag in a single move; 30 rows before and 10 after.
        drag(list, 600, 1);
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void longHistoryShowsLoadMoreFooter() throws Exception {
        QRCodeHistoryActivity history = historyWith(11);
        ListView list = history.findViewById(R.id.refresh_list);
        // With 11 rows the list has one footer, the last adapter position, labelled with the
        // load-more text checked below.
        assertEquals(1, list.getFooterViewsCount());
        android.view.View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("查看更多", ((TextView) footer.findViewById(R.id.CanDeleteRefreshFooterLableTv)).getText().toString());
    }

    @Test
    public void oneSlowPullTurnsOnePage() throws Exception {
        QRCodeHistoryActivity history = historyWith(30);
        ListView list = history.findViewById(R.id.refresh_list);
        // The same 600 pixels in 5 moves of 120 each must still leave 10 rows: one gesture turns
        // exactly one page.
        drag(list, 600, 5);
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The history screen opened from the scanner, with this many saved codes. */
    private static QRCodeHistoryActivity historyWith(int rows) throws Exception {
        LightTestSupport.start();
        // Clears the singleton so the inserts below go to a fresh helper rather than one left over
        // from an earlier test.
        LightTestSupport.reset(ScanningGMUActivity.DBHelper.class, "sInstance", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < rows; i++) {
            // Codes are named 码0, 码1 and so on, with distinct URLs.
            ScanningGMUActivity.DBHelper.getInstance(host).insertData("https://light.test/qr?id=" + i, 0, "码" + i);
        }
        assertEquals(0, GmuManager.getInstance().openGmu(host, "gmu://scanning", null, null));
        ScanningGMUActivity scanner = Robolectric.buildActivity(ScanningGMUActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        scanner.getHeader().getRightBtn1().performClick();
        QRCodeHistoryActivity history = Robolectric.buildActivity(QRCodeHistoryActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        // Lets the history screen finish loading its rows before they are counted.
        LightTestSupport.idle();
        return history;
    }

    /** A finger put on the list, moved down by dy (up when negative) in the given steps, and lifted. */
    private static void drag(ListView list, float dy, int steps) {
        // A downward drag starts 10 px below the list's top, an upward one 10 px above its bottom.
        // For dy 600 in 5 steps, the moves go to y 130, 250, 370, 490 and 610 at t+20 to t+100 ms,
        // and the lift is at y 610 at t+120.
        float x = list.getWidth() / 2f, y = dy > 0 ? 10 : list.getHeight() - 10;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
            // Idling after each move lets the list handle it before the next one arrives.
            LightTestSupport.idle();
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * steps + 20, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        LightTestSupport.idle();
    }

    /** The saved codes' store is a static singleton: the next test opens its own. */
    @org.junit.After
    public void closeStore() {
        // Without this, the next test would get the helper and rows of the previous one.
        LightTestSupport.reset(ScanningGMUActivity.DBHelper.class, "sInstance", null);
    }

    @Test
    public void historyLeavesNoCursorOpen() throws Exception {
        java.util.List<String> leaks = new java.util.ArrayList<>();
        // StrictMode reports leaked SQLite objects to a listener that runs on the reporting thread
        // and collects the messages.
        android.os.StrictMode.setVmPolicy(new android.os.StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, v -> leaks.add(String.valueOf(v.getMessage()))).build());
        historyWith(3);
        for (int i = 0; i < 5; i++) {
            // Repeated collection and finalization give unclosed cursors the chance to be
            // finalized and reported before the check.
            System.gc();
            System.runFinalization();
        }
        // Restores the lax policy so later tests are not affected.
        android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX);
        assertFalse(leaks.toString(), leaks.toString().contains("Cursor"));
    }
}
