package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the identity-card camera library's camera screen (a device: no real camera). Its 拍照 button
 * saves the device's frame, one solid picture, as a JPEG in the app's cache dir and answers the caller with
 * 0x11, the path and the card side ("take_type"); back answers with 0x13.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button take = new Button(this);
        take.setText("拍照");
        take.setOnClickListener(v -> takePhoto());
        setContentView(take);
    }

    private void takePhoto() {
        int type = getIntent().getIntExtra(IDCardCamera.TAKE_TYPE, 1);
        File file = new File(getCacheDir(), "idcard_" + type + ".jpg");
        Bitmap frame = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            onBackPressed();
            return;
        }
        setResult(IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.TAKE_TYPE, type)
                .putExtra(IDCardCamera.IMAGE_PATH, file.getAbsolutePath()));
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(IDCardCamera.CANCEL_CODE);
        finish();
    }
}
