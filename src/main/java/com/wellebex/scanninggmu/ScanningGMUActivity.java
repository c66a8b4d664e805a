/*
 * Runs the scan page as a loop. onResume starts a background decode thread and opens the camera
 * once the preview surface exists; each preview frame goes to that thread, is decoded with ZXing,
 * and the result is posted to a main-thread handler that either finishes with the text or asks for
 * another frame. An album pick decodes a whole bitmap and reports through the same handler. A
 * static callback set before launch receives the text once and is then cleared, and the nested
 * DBHelper keeps saved scan results in SQLite.
 */
package com.wellebex.scanninggmu;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.wellebex.gmubase.widget.PageBaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：相机预览逐帧识别，或从相册选图识别。识别结果交给JS回调(由JS发起时)或打开扫描结果页。
 * 导航栏右侧按钮打开扫描历史。
 */
public class ScanningGMUActivity extends PageBaseActivity implements SurfaceHolder.Callback {
    private static final int REQUEST_ALBUM = 0x5101;
    /**
     * Static so that a caller can register before the activity starts; it lasts only until the
     * next successful decode.
     */
    private static IScanningGMUCallback sCallback;

    /**
     * One reader serves both the decode thread and the album path, and its hints are set once in
     * onInitPage.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    /**
     * Records whether the preview surface exists, so onResume either starts the camera at once or
     * waits for surfaceCreated.
     */
    private boolean mHasSurface;

    /**
     * Decode results from the background thread arrive on this main-looper handler, so UI work and
     * finish run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.decode_succeeded) {
                handleDecode((String) msg.obj);
            } else if (msg.what == R.id.decode_failed) {
                // A failed frame asks for the next one, which keeps the live scan looping until a
                // decode succeeds or the page pauses.
                CameraManager.get().requestPreviewFrame(mDecodeHandler, R.id.decode);
            } else if (msg.what == R.id.decode_local_failed) {
                // An album failure only shows a hint, and the page stays open.
                Toast.makeText(ScanningGMUActivity.this, getString(R.string.scanning_hint), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static void setScanningResultCallback(IScanningGMUCallback callback) {
        sCallback = callback;
    }

    @Override
    public void onSetContentView(Context context, ViewGroup container) {
        View.inflate(context, R.layout.scanning_gmu_activity, mLayout.getContent());
    }

    @Override
    public void onInitPage() {
        // init builds the manager only on first use, so later pages reuse it, including any frame
        // set earlier.
        CameraManager.init(getApplication());
        // The frame changes only when sideLength is given; missing offsets then fall back to 0.5
        // and 0.4.
        if (mInputParam != null && mInputParam.has("sideLength")) {
            CameraManager.get().setFrame(mInputParam.optDouble("sideLength", 0.6),
                    mInputParam.optDouble("offsetX", 0.5), mInputParam.optDouble("offsetY", 0.4));
        }
        // Any type other than barcode, including a missing one, scans QR codes only.
        mReader.setHints(hints(mInputParam == null ? "qrcode" : mInputParam.optString("type", "qrcode")));
        getHeader().setTitle(mInputParam != null ? mInputParam.optString("title", "扫一扫") : "扫一扫");
        getHeader().getRightBtn1().setVisibility(View.VISIBLE);
        getHeader().getRightBtn1().setText("历史");
        getHeader().getRightBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 历史页沿用扫一扫页的GMU配置(样式)
                Intent intent = new Intent(ScanningGMUActivity.this, QRCodeHistoryActivity.class);
                intent.putExtra("bundle_key_gmu_config", mGmuConfig);
                startActivity(intent);
            }
        });
        findViewById(R.id.textalbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK with an image type lets the user choose a picture, which comes back
                // in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        findViewById(R.id.scanningBackbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * POSSIBLE_FORMATS limits the reader to the listed symbologies, and CHARACTER_SET decodes byte
     * content as UTF-8 text.
     */
    private static Map<DecodeHintType, Object> hints(String type) {
        List<BarcodeFormat> formats = new ArrayList<>();
        if ("barcode".equals(type)) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
        } else {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new decode thread is created on every resume because onPause quits the previous one.
        mDecodeThread = new HandlerThread("scanning-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    // The whole preview frame is decoded: the crop starts at 0,0 and spans arg1 by
                    // arg2, the width and height that requestPreviewFrame packed.
                    String text = decode(new PlanarYUVLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2,
                            0, 0, msg.arg1, msg.arg2, false));
                    // The text, or null, goes back to the main thread, and whether decode returned
                    // null picks success or failure.
                    mHandler.obtainMessage(text != null ? R.id.decode_succeeded : R.id.decode_failed, text).sendToTarget();
                }
            }
        };
        SurfaceView surface = findViewById(R.id.scanninggmu_preview_view);
        // When the surface has survived the pause, surfaceCreated will not fire again, so the
        // camera starts directly.
        if (mHasSurface) {
            startCamera(surface.getHolder());
        } else {
            surface.getHolder().addCallback(this);
        }
    }

    @Override
    public void onPause() {
        // The preview is stopped before release so that the pending one-shot frame callback is
        // cleared; the decode thread is quit after that.
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
        }
        super.onPause();
    }

    private void startCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
            CameraManager.get().startPreview();
            // The first frame request starts the decode loop.
            CameraManager.get().requestPreviewFrame(mDecodeHandler, R.id.decode);
        } catch (Exception e) {
            // If the camera cannot be opened, for example because there is none or it is busy,
            // only a toast appears and no frames are requested.
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice.
        if (!mHasSurface) {
            mHasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next resume then waits for surfaceCreated before it opens the camera.
        mHasSurface = false;
    }

    /**
     * 识别失败返回null
     */
    private String decode(LuminanceSource source) {
        try {
            // decodeWithState reuses the hints set in onInitPage instead of taking them on each
            // call.
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            // Every failure, including a NotFoundException when the image holds no code, becomes
            // null.
            return null;
        } finally {
            // reset clears the reader's state after every attempt, whether it succeeded or not.
            mReader.reset();
        }
    }

    /**
     * 识别一张图片，识别失败返回null
     */
    public String decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // RGBLuminanceSource takes packed ARGB ints, so a 1000x800 image needs 800,000 of them.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick and a missing image Uri are all ignored.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = null;
        Uri uri = data.getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data that is not an image, and decodeBitmap then
            // returns null as well.
            text = decodeBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception | OutOfMemoryError e) {
            text = null;
        }
        // The result is posted rather than handled inline, so success takes the same handleDecode
        // path as a live scan.
        mHandler.obtainMessage(text != null ? R.id.decode_succeeded : R.id.decode_local_failed, text).sendToTarget();
    }

    /**
     * 识别成功：JS发起的扫码回传给JS，否则打开扫描结果页
     */
    private void handleDecode(String text) {
        if (sCallback != null) {
            // The field is cleared before the call, so a callback that starts a new scan can
            // register again without being overwritten.
            IScanningGMUCallback callback = sCallback;
            sCallback = null;
            callback.scanResultCallback(text);
        } else {
            Intent intent = new Intent(this, QRCodeResultActivity.class);
            intent.putExtra("scan_bar_code_result", text);
            startActivity(intent);
        }
        // Both branches finish the page, so one page gives at most one result.
        finish();
    }

    /**
     * 扫描结果收藏库：表qr_code(_id, value, type, qr_label)
     */
    public static class DBHelper extends SQLiteOpenHelper {
        private static final String TABLE = "qr_code";
        private static DBHelper sInstance;

        /**
         * The application context keeps the shared helper from holding on to the calling activity.
         */
        public static synchronized DBHelper getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new DBHelper(context.getApplicationContext());
            }
            return sInstance;
        }

        private DBHelper(Context context) {
            super(context, "scanninggmu.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps deleted ids from being reused, so an id held elsewhere never
            // points at a newer row.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT, type INTEGER, qr_label TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public long insertData(String value, int type, String label) {
            ContentValues values = new ContentValues();
            values.put("value", value);
            values.put("type", type);
            values.put("qr_label", label);
            // Returns the new row id, or -1 when SQLite rejects the insert.
            return getWritableDatabase().insert(TABLE, null, values);
        }

        public boolean deleteData(int id) {
            // The id is a bound argument, and the result is true only when a row was actually
            // removed.
            return getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)}) > 0;
        }

        /**
         * 已收藏的同内容同类型记录的_id，没有时返回""
         */
        public String getRowId(String value, int type) {
            // The type is bound as text, which SQLite converts when it compares against the
            // INTEGER column; a null value cannot be bound and throws.
            try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id"}, "value = ? AND type = ?",
                    new String[]{value, String.valueOf(type)}, null, null, null)) {
                // When several rows match, only the first one's id is returned, as text such as
                // '12'.
                return c.moveToFirst() ? c.getString(0) : "";
            }
        }

        /**
         * 全部记录，最新的在前
         */
        public Cursor fetchAllData() {
            // The caller owns the returned cursor and must close it.
            return getReadableDatabase().query(TABLE, new String[]{"_id", "value", "type", "qr_label"},
                    null, null, null, null, "_id DESC");
        }
    }
}
