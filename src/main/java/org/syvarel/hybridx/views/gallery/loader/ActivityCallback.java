/*
 * Loads media URIs into ImageView widgets through Glide with one of two preset option sets, one
 * for center-cropped thumbnails and one that bypasses the memory cache. It can also empty Glide's
 * memory cache for the context given at construction.
 */
package org.syvarel.hybridx.views.gallery.loader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import org.syvarel.hybridx.R;

public class ActivityCallback implements ImageLoader
{
    private Context context;
    private RequestOptions displayOptions;
    private RequestOptions noCacheOptions;

    public ActivityCallback(@NonNull Context context)
    {
        // Thumbnails are center-cropped and shown without animation. They are decoded as RGB_565,
        // two bytes per pixel instead of four for ARGB_8888. A default drawable shows while
        // loading and an error drawable shows on failure.
        this.displayOptions = new RequestOptions().centerCrop().dontAnimate().format(DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.icon_image_default).error(R.drawable.icon_image_error);
        // Only the memory cache is skipped, and only the error drawable is set; there is no crop,
        // no placeholder and no format change.
        this.noCacheOptions = new RequestOptions().skipMemoryCache(true).error(R.drawable.icon_image_error);
        this.context = context;
    }

    @Override
    public void display(ImageView imageView, Uri uri)
    {
        Glide.with(imageView.getContext()).load(uri).apply(displayOptions).into(imageView);
    }

    @Override
    public void displayNoCache(ImageView imageView, Uri uri)
    {
        Glide.with(imageView.getContext()).load(uri).apply(noCacheOptions).into(imageView);
    }

    @Override
    public void clearMemory()
    {
        Glide.get(context).clearMemory();
    }
}
