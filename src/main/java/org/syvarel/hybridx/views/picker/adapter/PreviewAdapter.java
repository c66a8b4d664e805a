/*
 * Pages through a list of MediaFile entries in a ViewPager, inflating one preview page per entry.
 * Each page loads its uri through the session's ImageLoader, or straight into the ImageView when
 * none is set. Taps on the image and on a video's play mark go to one optional listener, together
 * with the page position.
 */
package org.syvarel.hybridx.views.picker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import org.syvarel.hybridx.R;
import org.syvarel.hybridx.views.gallery.loader.ImageLoader;
import org.syvarel.hybridx.views.picker.entity.MediaFile;
import org.syvarel.hybridx.views.picker.manager.ConfigManager;

/**
 * One page per file; a video page shows a play mark that opens the video.
 */
public class PreviewAdapter extends PagerAdapter {
    public interface OnItemClickListener {
        void onVideoClick(View v, int position);

        void onItemClick(View v, int position);
    }

    /**
     * Held by reference, so changes the caller makes to the list appear after
     * notifyDataSetChanged.
     */
    private final Activity activity;
    private final List<MediaFile> files;
    private OnItemClickListener listener;

    public PreviewAdapter(Activity activity, List<MediaFile> files) {
        this.activity = activity;
        this.files = files;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged, so
        // the positions captured in the click handlers and the play mark stay in step with the
        // current list.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // With attachToRoot false only the container's layout params are applied; the page is
        // added once at the end and returned as its own key for isViewFromObject.
        View page = LayoutInflater.from(activity).inflate(R.layout.item_media_preview, container, false);
        ImageView image = page.findViewById(R.id.iv_preview);
        View play = page.findViewById(R.id.iv_preview_play);
        MediaFile file = files.get(position);
        ImageLoader loader = ConfigManager.getInstance().getImageLoader();
        if (loader != null) {
            loader.displayNoCache(image, file.getUri());
        } else {
            image.setImageURI(file.getUri());
        }
        boolean video = file.getType() == MediaFile.Type.VIDEO;
        play.setVisibility(video ? View.VISIBLE : View.GONE);
        // The listener is read when the tap happens, not when the page is built, so a listener set
        // after the pages exist still gets clicks; with none set, taps do nothing.
        play.setOnClickListener(v -> {
            if (listener != null) {
                listener.onVideoClick(v, position);
            }
        });
        image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
