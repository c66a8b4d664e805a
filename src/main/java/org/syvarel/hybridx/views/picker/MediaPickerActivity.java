/*
 * onCreate wires the buttons, clears SelectedItems and calls loadFiles. loadFiles queries images
 * and videos as ConfigManager allows, groups them with BucketGrouper, and turns the items of the
 * bucket with id -1 into the MediaFile rows that GridAdapter shows. Selection lives in
 * SelectionManager; each toggle mirrors it into SelectedItems through the uri-to-MediaItem map,
 * then refreshes the grid and the confirm button. Preview and camera are started for results, and
 * onActivityResult either finishes with uris under EXTRA_SELECTED or refreshes the grid.
 */
package org.syvarel.hybridx.views.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.syvarel.hybridx.R;
import org.syvarel.hybridx.utils.MediaUriUtil;
import org.syvarel.hybridx.views.gallery.loader.BucketGrouper;
import org.syvarel.hybridx.views.gallery.loader.ImageQueryLoader;
import org.syvarel.hybridx.views.gallery.loader.VideoQueryLoader;
import org.syvarel.hybridx.views.gallery.model.MediaBucket;
import org.syvarel.hybridx.views.gallery.model.MediaItem;
import org.syvarel.hybridx.views.gallery.selection.SelectedItems;
import org.syvarel.hybridx.views.mediapicker.activity.MediaPreviewActivity;
import org.syvarel.hybridx.views.picker.data.PreviewDataHolder;
import org.syvarel.hybridx.views.picker.entity.MediaFile;
import org.syvarel.hybridx.views.picker.manager.ConfigManager;
import org.syvarel.hybridx.views.picker.manager.MediaFileManager;
import org.syvarel.hybridx.views.picker.manager.SelectionManager;

/**
 * Lists the device's images and/or videos, newest first; a tap previews, the check mark selects,
 * "confirm" answers with the selected uris.
 */
public class MediaPickerActivity extends Activity {
    public static final String EXTRA_SELECTED = "selected-media-uris";
    /**
     * Request codes that onActivityResult uses to tell a grid preview from a camera capture.
     */
    private static final int REQUEST_PREVIEW = 2011;
    private static final int REQUEST_CAMERA = 2013;

    /**
     * Keyed by uri so that toggle can find the MediaItem behind each selected MediaFile.
     */
    private final Map<Uri, MediaItem> sources = new HashMap<>();
    /**
     * The list from MediaFileManager, which loadFiles clears and refills in place rather than
     * replacing.
     */
    private final List<MediaFile> files = MediaFileManager.getInstance().getMediaFiles();
    private TextView commitView;
    private GridAdapter adapter;
    /**
     * Where the camera writes its capture. It is kept in saved state because the activity may be
     * recreated while the camera app is in front, and onActivityResult needs it afterwards.
     */
    private Uri cameraUri;
    private static final String STATE_CAMERA_URI = "camera-uri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        }
        setContentView(R.layout.activity_media_picker);
        commitView = findViewById(R.id.tv_picker_commit);
        commitView.setOnClickListener(v -> finishWithSelection());
        findViewById(R.id.picker_back).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        View camera = findViewById(R.id.tv_picker_camera);
        camera.setVisibility(ConfigManager.getInstance().isShowCamera() ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(v -> openCamera());
        // SelectedItems starts empty for each picker; toggle refills it from SelectionManager.
        SelectedItems.getInstance().getSelectedItems().clear();
        loadFiles();
        GridView grid = findViewById(R.id.gv_picker);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> preview(position));
        updateCommit();
    }

    private void loadFiles() {
        ConfigManager config = ConfigManager.getInstance();
        // A type that is turned off passes null to buildBuckets instead of an empty list.
        ArrayList<MediaItem> images = config.isShowImage() ? new ImageQueryLoader(this).load() : null;
        ArrayList<MediaItem> videos = config.isShowVideo() ? new VideoQueryLoader(this).load() : null;
        List<MediaBucket> buckets = BucketGrouper.buildBuckets(this, images, videos);
        files.clear();
        sources.clear();
        for (MediaBucket bucket : buckets) {
            // Only the bucket with id -1 is listed; every other bucket is skipped.
            if (bucket.getBucketId() != -1) {
                continue;
            }
            for (MediaItem item : bucket.getItems()) {
                MediaFile file = new MediaFile();
                file.setId(item.getId());
                file.setUri(item.getUri());
                file.setType(item.getMediaType() == MediaItem.MediaType2.VIDEO ? MediaFile.Type.VIDEO : MediaFile.Type.IMAGE);
                file.setFolderName(item.getBucketName());
                // The date taken is stored as the file's dateAdded.
                file.setDateAdded(item.getDateTaken());
                file.setDuration(item.getDuration());
                files.add(file);
                sources.put(item.getUri(), item);
            }
        }
    }

    private void toggle(MediaFile file) {
        // A false answer is taken as the limit being reached: a toast shows the maximum and
        // nothing else changes.
        if (!SelectionManager.getInstance().addOrRemove(file)) {
            android.widget.Toast.makeText(this, String.format(getString(R.string.select_image_max),
                    SelectionManager.getInstance().getMaxCount()), android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        List<MediaItem> selectedItems = SelectedItems.getInstance().getSelectedItems();
        // Rebuilt in SelectionManager's order each time; a selected file with no entry in sources
        // is left out.
        selectedItems.clear();
        for (MediaFile f : SelectionManager.getInstance().getSelectedFiles()) {
            MediaItem item = sources.get(f.getUri());
            if (item != null) {
                selectedItems.add(item);
            }
        }
        // Redraws every cell so that each check mark matches the new selection.
        adapter.notifyDataSetChanged();
        updateCommit();
    }

    private void updateCommit() {
        int count = SelectionManager.getInstance().getSelectedCount();
        // Disabled when nothing is selected; otherwise the label is formatted with the count and
        // the maximum.
        commitView.setEnabled(count > 0);
        commitView.setText(count == 0 ? getString(R.string.confirm)
                : String.format(getString(R.string.confirm_msg), count, SelectionManager.getInstance().getMaxCount()));
    }

    private void preview(int position) {
        // A copy is handed over, so a later loadFiles doesn't change the list the preview shows;
        // the grid position is its index in that list.
        PreviewDataHolder.getInstance().setPreviewList(new ArrayList<>(files));
        Intent intent = new Intent(this, MediaPreviewActivity.class);
        intent.putExtra("imagePosition", position);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    private void openCamera() {
        // Takes photos whenever images are shown, and videos only when images are off.
        boolean image = ConfigManager.getInstance().isShowImage();
        cameraUri = image ? MediaUriUtil.createImageUri(this, "Camera") : MediaUriUtil.createVideoUri(this, "Camera");
        Intent intent = new Intent(image ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // These grants let the camera app write to cameraUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(this, getString(R.string.app_not_found_camera), android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    private void finishWithSelection() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaFile file : SelectionManager.getInstance().getSelectedFiles()) {
            uris.add(file.getUri());
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_SELECTED, uris);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from the preview with something selected confirms at once; otherwise the preview
        // may have changed the selection, so the grid and button are refreshed.
        if (requestCode == REQUEST_PREVIEW) {
            if (resultCode == RESULT_OK && SelectionManager.getInstance().getSelectedCount() > 0) {
                finishWithSelection();
            } else {
                adapter.notifyDataSetChanged();
                updateCommit();
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraUri != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(cameraUri);
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_SELECTED, uris);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views still hold the previous cell's image, marks and click handler, so
            // every one is set again below.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(MediaPickerActivity.this).inflate(R.layout.item_media_grid, parent, false);
            MediaFile file = files.get(position);
            ImageView image = view.findViewById(R.id.iv_media_image);
            ImageView check = view.findViewById(R.id.iv_media_check);
            View videoMark = view.findViewById(R.id.tv_media_video);
            // The thumbnail is drawn only when ConfigManager has an ImageLoader set.
            if (ConfigManager.getInstance().getImageLoader() != null) {
                ConfigManager.getInstance().getImageLoader().display(image, file.getUri());
            }
            videoMark.setVisibility(file.getType() == MediaFile.Type.VIDEO ? View.VISIBLE : View.GONE);
            check.setImageResource(SelectionManager.getInstance().isSelected(file) ? R.drawable.icon_image_checked : R.drawable.icon_image_check);
            // Only the check mark toggles; taps elsewhere in the cell reach the grid's item click,
            // which opens the preview.
            check.setOnClickListener(v -> toggle(file));
            return view;
        }
    }
}
