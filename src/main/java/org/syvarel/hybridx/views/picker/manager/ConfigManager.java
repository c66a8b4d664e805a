/*
 * Process-wide singleton holding the options of the current picker session.
 * MediaPickerBuilder.start writes every option and the picker screens read them; PreviewAdapter,
 * for example, takes the image loader from here. The values stay after the picker closes until the
 * next start replaces them.
 */
package org.syvarel.hybridx.views.picker.manager;

import org.syvarel.hybridx.views.gallery.loader.ImageLoader;

/**
 * The options of the running picker session.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private boolean showImage = true;
    private boolean showVideo = true;
    private boolean showCamera;
    private boolean editEnabled;
    private int maxCount = 1;
    /**
     * May be null, so readers need a fallback of their own, as PreviewAdapter has.
     */
    private ImageLoader imageLoader;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * True for any limit of 1 or less: maxCount 1, 0 or -3 gives single selection, and 2 gives
     * multiple.
     */
    public boolean isSingleSelection() {
        return maxCount <= 1;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isEditEnabled() {
        return editEnabled;
    }

    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
