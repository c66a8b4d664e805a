/*
 * Adapts the app's image-loading interface to Glide. Each load turns an HsImageStrategy into
 * RequestOptions, picks a RequestManager from the kind of context passed in, builds a GIF, bitmap
 * or drawable request, and starts it. setImage loads only into an ImageView, and it catches and
 * prints exceptions raised once the manager is being chosen. setImageIntoTarget picks a view,
 * simple, plain-view or download-to-file target by the strategy's target type, and its exceptions
 * reach the caller. Download progress goes through ProgressInterceptor, keyed by the URL string
 * and removed when a load ends. getImageFile blocks until the source is on disk, and two helpers
 * map the app's quality and disk-cache enums onto Glide's.
 */
package com.wellebex.glide.hsadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.wellebex.gmubase.Interface.IHsImgLoaderAdapter;
import com.wellebex.gmubase.bean.imageAdapter.HsImageQuality;
import com.wellebex.gmubase.bean.imageAdapter.HsImageResourceType;
import com.wellebex.gmubase.bean.imageAdapter.HsImageStrategy;
import com.wellebex.gmubase.bean.imageAdapter.ScaleStrategy;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Keeps no fields, so every call builds its own options and request. The only state shared between
 * a call and its callbacks is the HsImageStrategy passed in, and several callbacks clear listeners
 * on it.
 */
public class ImageAdapter implements IHsImgLoaderAdapter {
    @Override
    public void setImage(Object context, Object url, ImageView image) {
        // With no strategy and no corners, the request gets empty options and loads the model as a
        // plain Drawable.
        setImage(context, url, image, null, null);
    }

    @Override
    public void setImageIntoTarget(Object context, Object url, Object target) {
        // With strategy null here, setImageIntoTarget loads straight into an ImageView or a Glide
        // Target.
        setImageIntoTarget(context, url, target, null, null);
    }

    @Override
    public void setImage(Object context, Object url, ImageView image, HsImageStrategy strategy) {
        setImage(context, url, image, strategy, null);
    }

    @Override
    public void setImageIntoTarget(Object context, Object url, Object target, HsImageStrategy strategy) {
        setImageIntoTarget(context, url, target, strategy, null);
    }

    @Override
    public void setImage(Object context, Object url, final ImageView image, final HsImageStrategy strategy, float[] roundCorners) {
        // A null ImageView ends the call before any request is built, so no listener on the
        // strategy ever fires.
        if (image == null) return;

        RequestOptions options = new RequestOptions();
        // Stays empty unless the placeholder is a String, and an empty value here is what later
        // skips the thumbnail request.
        String thumbnailurl = "";
        // An Integer placeholder is used as a resource id and a Drawable as is. A String is not
        // shown as a placeholder at all but loaded as a thumbnail URL. Any other type is ignored.
        if (strategy != null && strategy.placeHolder != null) {
            if (strategy.placeHolder instanceof Integer) {
                options = options.placeholder((Integer) strategy.placeHolder);
            } else if (strategy.placeHolder instanceof Drawable) {
                options = options.placeholder((Drawable) strategy.placeHolder);
            } else if (strategy.placeHolder instanceof String) {
                thumbnailurl = (String) strategy.placeHolder;
            }
        }

        // Only Integer or Drawable error values are applied, so a String error value has no
        // effect.
        if (strategy != null && strategy.error != null) {
            if (strategy.error instanceof Integer) {
                options = options.error((Integer) strategy.error);
            } else if (strategy.error instanceof Drawable) {
                options = options.error((Drawable) strategy.error);
            }
        }

        if (strategy != null) {
            // equals is called on getScaleStrategy(), so any non-null strategy must have one set.
            // Values other than the two named add no scale transformation.
            if (strategy.getScaleStrategy().equals(ScaleStrategy.CENTER_CROP)) {

                options = options.centerCrop();
            } else if (strategy.getScaleStrategy().equals(ScaleStrategy.FIT_CENTER)) {
                options = options.fitCenter();
            }
        }

        // If building GlideRoundTransform throws, the exception is printed and the load goes on
        // without rounded corners.
        if (roundCorners != null) {
            try {
                options = options.transform(new GlideRoundTransform(roundCorners));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Quality is optional. LOW and HIGH map to 565 or 8888 decoding in formatQuality, and
        // anything else maps to the default format.
        if (strategy != null && strategy.getQuality() != null) {
            options = options.format(formatQuality(strategy.getQuality()));
        }


        if (strategy != null) {
            // The disk-cache value must be non-null. formatDiskCacheStrategy switches on it, and a
            // switch on null throws NullPointerException here, before the try below, so it reaches
            // the caller.
            options = options.diskCacheStrategy(formatDiskCacheStrategy(strategy.getDiskCacheStrategy()))
                    .skipMemoryCache(strategy.isSkipMemoryCache());

            // The stored width and height are used only when isOverride() is true.
            if (strategy.isOverride()) {
                options = options.override(strategy.getOverrideWidth(), strategy.getOverrideHeight());
            }
        }

        RequestManager mRequestManager;

        try {
            // FragmentActivity is tested before Activity, and both before Context, because each is
            // also an instance of the later types. The first match therefore takes the most
            // specific Glide.with overload, tying the request to that host's lifecycle. For
            // example, an AppCompatActivity takes the first branch.
            if (context instanceof FragmentActivity) {
                mRequestManager = Glide.with((FragmentActivity) context);
            } else if (context instanceof Activity) {
                mRequestManager = Glide.with((Activity) context);
            } else if (context instanceof Fragment) {
                mRequestManager = Glide.with((Fragment) context);
            } else if (context instanceof Context) {
                mRequestManager = Glide.with((Context) context);
            } else if (context instanceof View) {
                mRequestManager = Glide.with((View) context);
            } else {
                // Any other context, null included, ends here. Inside this try the exception is
                // only printed, so the call loads nothing.
                throw new IllegalStateException("context type must be one in FragmentActivity,Activity,Fragment,Context,View!");
            }


            RequestBuilder rb;
            // getResourceType() must be set on any non-null strategy. GIF and BITMAP requests
            // decode to GifDrawable or Bitmap, while every other type, and a null strategy, use
            // the default Drawable request.
            if (strategy != null && strategy.getResourceType().equals(HsImageResourceType.GIF)) {
                rb = mRequestManager.asGif().load(url);
            } else if (strategy != null && strategy.getResourceType().equals(HsImageResourceType.BITMAP)) {
                rb = mRequestManager.asBitmap().load(url);
            } else {
                rb = mRequestManager.load(url);
            }

            RequestBuilder<Drawable> thumbnailRequest = null;
            // The thumbnail is built only from a String placeholder and is sized to the
            // ImageView's layout-param width and height. A view with no layout params makes this
            // throw, and the catch below drops the whole load.
            if (strategy != null && !TextUtils.isEmpty(thumbnailurl)) {
                RequestOptions thumbnailOptions = new RequestOptions();
                thumbnailOptions = thumbnailOptions.centerCrop().override(image.getLayoutParams().width, image.getLayoutParams().height);
                thumbnailRequest = mRequestManager.load(thumbnailurl).apply(thumbnailOptions);
            }

            if (thumbnailRequest != null) {
                // The thumbnail loads alongside the main request and is shown until the full image
                // arrives.
                rb = rb.thumbnail(thumbnailRequest);
            }
            // These options apply only to the main request; the thumbnail keeps its own
            // center-crop options.
            rb = rb.apply(options);
            if (strategy != null && strategy.getImageListener() != null) {
                // Both outcomes are forwarded to the strategy's listener with the ImageView in
                // place of Glide's target and nulls for the other arguments. Returning false lets
                // Glide go on to set the image or error drawable on the view itself.
                rb = rb.listener(new RequestListener() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // The listener is read again at callback time, since the strategy's
                        // listener may have been cleared after the request started.
                        if (strategy.getImageListener() != null) {
                            strategy.getImageListener().onLoadFailed(null, model, image, null);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (strategy.getImageListener() != null) {
                            strategy.getImageListener().onResourceReady(resource, model, image, null);
                        }
                        return false;
                    }
                });
            }
            rb.into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setImageIntoTarget(Object context, final Object url, Object target, final HsImageStrategy strategy, float[] roundCorners) {
        // Options are built exactly as in setImage. Only the round-corner transform is guarded by
        // try/catch, so a bad context or a missing strategy field throws to the caller.
        RequestOptions options = new RequestOptions();
        String thumbnailurl = "";
        if (strategy != null && strategy.placeHolder != null) {
            if (strategy.placeHolder instanceof Integer) {
                options = options.placeholder((Integer) strategy.placeHolder);
            } else if (strategy.placeHolder instanceof Drawable) {
                options = options.placeholder((Drawable) strategy.placeHolder);
            } else if (strategy.placeHolder instanceof String) {
                thumbnailurl = (String) strategy.placeHolder;
            }
        }

        if (strategy != null && strategy.error != null) {
            if (strategy.error instanceof Integer) {
                options = options.error((Integer) strategy.error);
            } else if (strategy.error instanceof Drawable) {
                options = options.error((Drawable) strategy.error);
            }
        }

        if (strategy != null) {
            if (strategy.getScaleStrategy().equals(ScaleStrategy.CENTER_CROP)) {

                options = options.centerCrop();
            } else if (strategy.getScaleStrategy().equals(ScaleStrategy.FIT_CENTER)) {
                options = options.fitCenter();
            }
        }

        if (roundCorners != null) {
            try {
                options = options.transform(new GlideRoundTransform(roundCorners));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (strategy != null && strategy.getQuality() != null) {
            options = options.format(formatQuality(strategy.getQuality()));
        }


        if (strategy != null) {
            options = options.diskCacheStrategy(formatDiskCacheStrategy(strategy.getDiskCacheStrategy()))
                    .skipMemoryCache(strategy.isSkipMemoryCache());

            if (strategy.isOverride()) {
                options = options.override(strategy.getOverrideWidth(), strategy.getOverrideHeight());
            }
        }
        RequestManager mRequestManager;
        // This uses the same context dispatch as setImage, but here the IllegalStateException for
        // an unsupported or null context reaches the caller.
        if (context instanceof FragmentActivity) {
            mRequestManager = Glide.with((FragmentActivity) context);
        } else if (context instanceof Activity) {
            mRequestManager = Glide.with((Activity) context);
        } else if (context instanceof Fragment) {
            mRequestManager = Glide.with((Fragment) context);
        } else if (context instanceof Context) {
            mRequestManager = Glide.with((Context) context);
        } else if (context instanceof View) {
            mRequestManager = Glide.with((View) context);
        } else {
            throw new IllegalStateException("context type must be one in FragmentActivity,Activity,Fragment,Context,View!");
        }


        RequestBuilder rb;
        if (strategy != null && strategy.getResourceType().equals(HsImageResourceType.GIF)) {
            rb = mRequestManager.asGif().load(url);
        } else if (strategy != null && strategy.getResourceType().equals(HsImageResourceType.BITMAP)) {
            rb = mRequestManager.asBitmap().load(url);
        } else {
            rb = mRequestManager.load(url);
        }

        RequestBuilder<Drawable> thumbnailRequest = null;
        if (strategy != null && !TextUtils.isEmpty(thumbnailurl)) {
            RequestOptions thumbnailOptions = new RequestOptions();
            // Unlike setImage, the thumbnail is only center-cropped with no override size, so no
            // view layout params are read.
            thumbnailOptions = thumbnailOptions.centerCrop();
            thumbnailRequest = mRequestManager.load(thumbnailurl).apply(thumbnailOptions);
        }

        if (thumbnailRequest != null) {
            rb = rb.thumbnail(thumbnailRequest);
        }
        rb = rb.apply(options);

        // Progress is reported only for String URLs, because ProgressInterceptor keys its
        // listeners by that string. The listener is registered before the target branch below
        // starts the request.
        if (strategy != null && strategy.getProgressListener() != null && url instanceof String) {
            ProgressInterceptor.addListener((String) url, new ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // The listener is read again on every tick, because the branch below clears it
                    // on the strategy.
                    if (strategy.getProgressListener() != null) {
                        strategy.getProgressListener().onProgress(progress);
                    }
                    // At 100 or more the load counts as done, so the strategy's progress listener
                    // is cleared and the entry removed. For example, ticks of 40, 80 and 100 each
                    // reach the caller, and removal follows the third.
                    if (progress >= 100) {
                        strategy.setProgressListener(null);
                        ProgressInterceptor.removeListener((String) url);
                    }
                }
            });
        }

        // target types: 1 = ImageView, 2 = simple target, 3 = any View, 4 = download to file
        if (strategy != null && strategy.getTargetType() == 1) {
            // With a strategy, only target types 1 to 4 start a load. Any other type loads
            // nothing, yet a progress listener may already have been registered.
            rb.into(new DrawableImageViewTarget((ImageView) target) {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // super runs first so the drawable or error image is on the ImageView before
                    // the listener hears of it.
                    super.onLoadFailed(errorDrawable);
                    if (strategy != null && strategy.getImageListener() != null) {
                        strategy.getImageListener().onLoadFailed(errorDrawable, url, null, null);
                    }
                    // The strategy's image listener is cleared, so it hears only the first success
                    // or failure. Reusing the same strategy later gives no callbacks unless a
                    // listener is set again. The progress entry is removed on both outcomes.
                    strategy.setImageListener(null);
                    if (url instanceof String) {
                        ProgressInterceptor.removeListener((String) url);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (strategy != null && strategy.getImageListener() != null) {
                        // The start of the load is forwarded without clearing anything, so the
                        // same listener still gets the final result.
                        strategy.getImageListener().onLoadStarted(url, null, null);
                    }
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                    super.onResourceReady(resource, transition);
                    if (strategy != null && strategy.getImageListener() != null) {
                        strategy.getImageListener().onResourceReady(resource, url, null, null);
                    }
                    strategy.setImageListener(null);
                    if (url instanceof String) {
                        ProgressInterceptor.removeListener((String) url);
                    }
                }
            });
        } else if (strategy != null && strategy.getTargetType() == 2) {
            // The no-argument SimpleTarget asks for the original size unless an override was set,
            // and it only forwards results. The resource is a GifDrawable, Bitmap or Drawable
            // depending on the request type. Unlike types 1, 3 and 4, this branch leaves the
            // strategy's image listener set.
            rb.into(new SimpleTarget() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (strategy != null && strategy.getImageListener() != null) {
                        strategy.getImageListener().onLoadFailed(errorDrawable, url, null, null);
                    }
                    if (url instanceof String) {
                        ProgressInterceptor.removeListener((String) url);
                    }
                }

                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    if (strategy != null && strategy.getImageListener() != null) {
                        strategy.getImageListener().onResourceReady(resource, url, null, null);
                    }
                    if (url instanceof String) {
                        ProgressInterceptor.removeListener((String) url);
                    }
                }
            });
        } else if (strategy != null && strategy.getTargetType() == 3) {
            // The target must be a View, and the ViewTarget takes the load size from it.
            // onResourceReady never puts the drawable on the view, so showing it is up to the
            // image listener.
            rb.into(new ViewTarget<View, Drawable>((View) target) {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (strategy != null && strategy.getImageListener() != null) {
                        strategy.getImageListener().onLoadFailed(errorDrawable, url, null, null);
                    }
                    // As with the ImageView target, clearing the listener limits it to the first
                    // terminal result.
                    strategy.setImageListener(null);
                    if (url instanceof String) {
                        ProgressInterceptor.removeListener((String) url);
                    }
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (strategy != null && strategy.getImageListener() != null) {
                        strategy.getImageListener().onResourceReady(resource, url, null, null);
                    }
                    strategy.setImageListener(null);
                    if (url instanceof String) {
                        ProgressInterceptor.removeListener((String) url);
                    }
                }
            });
        } else if (strategy != null && strategy.getTargetType() == 4) {
            // Type 4 fetches the source data to disk and passes the listener a File rather than a
            // decoded image.
            rb.downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (strategy != null && strategy.getImageListener() != null) {
                        strategy.getImageListener().onLoadFailed(errorDrawable, url, null, null);
                    }
                    strategy.setImageListener(null);
                    if (url instanceof String) {
                        ProgressInterceptor.removeListener((String) url);
                    }
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (strategy != null && strategy.getImageListener() != null) {
                        strategy.getImageListener().onLoadStarted(url, null, null);
                    }
                }

                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    if (strategy != null && strategy.getImageListener() != null) {
                        strategy.getImageListener().onResourceReady(resource, url, null, null);
                    }
                    strategy.setImageListener(null);
                    if (url instanceof String) {
                        ProgressInterceptor.removeListener((String) url);
                    }
                }
            });
        } else if (strategy == null && target instanceof ImageView) {
            // Without a strategy the plain Glide path is taken. A target that is neither an
            // ImageView nor a Target starts no load.
            rb.into((ImageView) target);
        } else if (strategy == null && target instanceof Target) {
            rb.into((Target) target);
        }
    }

    @Override
    public boolean isGifDrawable(Object drawable) {
        // Returns true only for Glide's GifDrawable, which is what a GIF-type request hands to its
        // listeners.
        return drawable instanceof GifDrawable;
    }

    @Override
    public Bitmap getFirstFrame(Object drawable) {
        // Null or non-GIF input gives null, and a GIF gives the first-frame Bitmap held by the
        // GifDrawable.
        if (drawable != null && drawable instanceof GifDrawable) {
            return ((GifDrawable) drawable).getFirstFrame();
        }
        return null;
    }

    /**
     * Blocks the calling thread until the URL's source data is on disk, then returns that File. A
     * failed download surfaces as ExecutionException and an interrupted wait as
     * InterruptedException. An unsupported or null context throws IllegalStateException before
     * anything loads.
     */
    @Override
    public File getImageFile(Object context, Object url, Object target, HsImageStrategy strategy) throws ExecutionException, InterruptedException {

        RequestManager mRequestManager;
        if (context instanceof FragmentActivity) {
            mRequestManager = Glide.with((FragmentActivity) context);
        } else if (context instanceof Activity) {
            mRequestManager = Glide.with((Activity) context);
        } else if (context instanceof Fragment) {
            mRequestManager = Glide.with((Fragment) context);
        } else if (context instanceof Context) {
            mRequestManager = Glide.with((Context) context);
        } else if (context instanceof View) {
            mRequestManager = Glide.with((View) context);
        } else {
            throw new IllegalStateException("context type must be one in FragmentActivity,Activity,Fragment,Context,View!");
        }

        RequestBuilder rb = mRequestManager.load(url);

        // Integer.MIN_VALUE requests the original size
        return (File) rb.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
    }

    /**
     * Values other than LOW and HIGH keep DecodeFormat.DEFAULT. Callers check for null first,
     * since a switch on null would throw. RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888,
     * at the cost of the alpha channel.
     */
    private DecodeFormat formatQuality(HsImageQuality quality) {

        DecodeFormat format = DecodeFormat.DEFAULT;
        switch (quality) {
            case LOW:
                format = DecodeFormat.PREFER_RGB_565;
                break;
            case HIGH:
                format = DecodeFormat.PREFER_ARGB_8888;
                break;
        }
        return format;
    }

    /**
     * ALL, NONE, DATA and RESOURCE map one-to-one onto Glide's strategies, and any other value
     * falls back to AUTOMATIC. The app's enum shares its simple name with Glide's imported
     * DiskCacheStrategy, so it is written fully qualified.
     */
    private DiskCacheStrategy formatDiskCacheStrategy(com.wellebex.gmubase.bean.imageAdapter.DiskCacheStrategy cacheStrategy) {

        DiskCacheStrategy strategy = DiskCacheStrategy.AUTOMATIC;
        switch (cacheStrategy) {
            case ALL:
                strategy = DiskCacheStrategy.ALL;
                break;
            case NONE:
                strategy = DiskCacheStrategy.NONE;
                break;
            case DATA:
                strategy = DiskCacheStrategy.DATA;
                break;
            case RESOURCE:
                strategy = DiskCacheStrategy.RESOURCE;
                break;
        }
        return strategy;
    }
}
