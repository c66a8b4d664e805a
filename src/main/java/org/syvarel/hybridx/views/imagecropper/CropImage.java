/*
 * activity(uri) returns a builder whose settings travel as intent extras under the keys below.
 * start launches CropImageActivity for a result, and getActivityResult reads the cropped image's
 * uri back from the returned intent. The requested width and height serve both as the crop area's
 * aspect and as the output size.
 */
package org.syvarel.hybridx.views.imagecropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts {@link CropImageActivity} on an image and reads its result.
 */
public final class CropImage {
    /**
     * Package-private so that CropImageActivity reads the same keys it is started with.
     */
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_WIDTH = "CROP_IMAGE_EXTRA_WIDTH";
    static final String EXTRA_HEIGHT = "CROP_IMAGE_EXTRA_HEIGHT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result in the data of the crop activity's answer, or null when there is none. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT);
        return uri == null ? null : new CropImageView.CropResult(uri);
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private boolean guidelines;
        private int width;
        private int height;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Only ON turns guidelines on; null leaves them off.
            this.guidelines = guidelines == CropImageView.Guidelines.ON;
            return this;
        }

        /** Only the rectangle shape is offered. */
        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        /**
         * Zero or negative in either value keeps a square crop area and the cropped pixels' own
         * size; for example, 300 by 200 gives a 3:2 area scaled to 300x200.
         */
        public ActivityBuilder setRequestedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_GUIDELINES, guidelines);
            intent.putExtra(EXTRA_WIDTH, width);
            intent.putExtra(EXTRA_HEIGHT, height);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
