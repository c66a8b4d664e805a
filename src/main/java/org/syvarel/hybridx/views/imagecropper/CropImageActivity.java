/*
 * onCreate reads the extras set by CropImage, decodes the source image and hands it to
 * CropImageView, with the requested size as the aspect. Confirm calls crop, which cuts and saves
 * the area and sets RESULT_OK with the file's uri. A decode or write failure ends with
 * RESULT_CANCELED and no data.
 */
package org.syvarel.hybridx.views.imagecropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.syvarel.hybridx.R;

/**
 * Shows an image with its crop area; "confirm" writes the cropped image to the cache and answers
 * with its uri, "cancel" answers RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = findViewById(R.id.crop_image_view);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        int width = intent.getIntExtra(CropImage.EXTRA_WIDTH, 0);
        int height = intent.getIntExtra(CropImage.EXTRA_HEIGHT, 0);
        Bitmap bitmap = null;
        // Decodes the full image with no downsampling; a failed open or an unreadable image leaves
        // bitmap null.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        // Finishing right away means the buttons are never wired for an image that couldn't be
        // shown.
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap, intent.getBooleanExtra(CropImage.EXTRA_GUIDELINES, false), width, height);
        findViewById(R.id.crop_image_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.crop_image_confirm).setOnClickListener(v -> crop(width, height));
    }

    private void crop(int width, int height) {
        Bitmap cropped = cropImageView.getCroppedImage(width, height);
        File dir = new File(getCacheDir(), "crop");
        // The result of mkdirs is ignored; if the directory is missing, the stream below throws
        // and the crop is cancelled.
        dir.mkdirs();
        // A timestamp in the name keeps earlier crops in the cache directory from being
        // overwritten.
        File out = new File(dir, "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        // The result is a file uri in the app's cache directory, not a content uri.
        data.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out));
        setResult(RESULT_OK, data);
        finish();
    }
}
