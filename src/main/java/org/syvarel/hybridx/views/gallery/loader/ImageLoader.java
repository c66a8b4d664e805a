/*
 * Implementations supply the actual loading; the media picker's grid calls display for each cell's
 * thumbnail.
 */
package org.syvarel.hybridx.views.gallery.loader;

import android.net.Uri;
import android.widget.ImageView;

/**
 * Shows media thumbnails and previews.
 */
public interface ImageLoader
{
    void display(ImageView imageView, Uri uri);

    void displayNoCache(ImageView imageView, Uri uri);

    void clearMemory();
}
