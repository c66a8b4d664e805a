/*
 * Shows a swipeable full-screen preview of the media list held by PreviewDataHolder, starting at
 * the index passed as "imagePosition". Each page change refreshes the title counter, crop button,
 * selection check and bottom bar from the current MediaFile. Selection goes through the
 * SelectionManager singleton, and ConfigManager decides between single and multi selection.
 * Tapping an item toggles the bars, and tapping a video hands it to an external player. Cropping
 * starts the image cropper with request code 2012, and onActivityResult inserts the cropped image
 * at the current page.
 */
package org.syvarel.hybridx.views.mediapicker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Locale;

import org.syvarel.hybridx.R;
import org.syvarel.hybridx.utils.FileOpUtil;
import org.syvarel.hybridx.views.imagecropper.CropImage;
import org.syvarel.hybridx.views.imagecropper.CropImageView;
import org.syvarel.hybridx.views.mediapicker.view.HackyViewPager;
import org.syvarel.hybridx.views.picker.adapter.PreviewAdapter;
import org.syvarel.hybridx.views.picker.data.PreviewDataHolder;
import org.syvarel.hybridx.views.picker.entity.MediaFile;
import org.syvarel.hybridx.views.picker.manager.ConfigManager;
import org.syvarel.hybridx.views.picker.manager.MediaFileManager;
import org.syvarel.hybridx.views.picker.manager.SelectionManager;

public class MediaPreviewActivity extends Activity {

  /**
   * List from PreviewDataHolder, also given to the adapter; its indexes match the ViewPager pages,
   * so any insertion must be followed by notifyDataSetChanged.
   */
  private List<MediaFile> mediaFiles;
  /**
   * Starting page from the intent extra; after onCreate the code reads the current page from the
   * ViewPager instead.
   */
  private int position = 0;
  /**
   * Set when an item tap hides the bars; updateBottomBar checks it first, so the bottom bar stays
   * hidden across page changes.
   */
  private boolean barsHidden = false;
  private View actionBar;
  private View bottomBar;
  private View backView;
  private TextView titleView;
  private TextView commitView;
  private HackyViewPager viewPager;
  private LinearLayout selectLayout;
  private LinearLayout cropLayout;
  private ImageView checkImage;
  private PreviewAdapter adapter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_media_preview);
    actionBar = findViewById(R.id.layout_actionBar);
    actionBar.setBackgroundResource(R.color.tool_bar_color_trans);
    backView = findViewById(R.id.left_back);
    backView.setOnClickListener((view) -> {
      onBackClick(view);
    });
    titleView = findViewById(R.id.tv_actionBar_title);
    commitView = findViewById(R.id.tv_actionBar_commit);
    commitView.setOnClickListener((view) -> {
      onCommitClick(view);
    });
    viewPager = findViewById(R.id.vp_main_preImage);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // The counter is one-based: page index 0 of a 5-item list shows "1/5".
        titleView.setText(String.format(Locale.US, "%d/%d", position + 1, mediaFiles.size()));
        MediaFile image = mediaFiles.get(position);
        updateCropButton(image);
        updateSelectState(image);
        updateBottomBar(image);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    bottomBar = findViewById(R.id.rl_main_bottom);
    cropLayout = findViewById(R.id.ll_pre_crop);
    cropLayout.setOnClickListener((view) -> {
      onCropClick(view);

    });
    selectLayout = findViewById(R.id.ll_pre_select);
    selectLayout.setOnClickListener((view) -> {
      onSelectClick(view);
    });
    checkImage = findViewById(R.id.iv_item_check);
    // The list must hold at least position+1 entries, because get(position) is called below
    // without a check.
    mediaFiles = PreviewDataHolder.getInstance().getPreviewList();
    position = getIntent().getIntExtra("imagePosition", 0);
    getIntent().getIntExtra("imagePreModel", 1);
    titleView.setText(String.format(Locale.US, "%d/%d", position + 1, mediaFiles.size()));
    adapter = new PreviewAdapter(this, mediaFiles);
    adapter.setOnItemClickListener(new PreviewAdapter.OnItemClickListener() {
      @Override
      public void onVideoClick(View v, int position) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses the pager's current item rather than the callback's position argument.
        MediaFile task = mediaFiles.get(viewPager.getCurrentItem());
        // Builds a MediaStore video content URI from the file id; for example, id 42 is appended
        // as the last path segment "42".
        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, task.getId() + "");
        intent.setDataAndType(uri, "video/*");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (apps.size() > 0) {
          for (ResolveInfo ri : apps) {
            String packageName = ri.activityInfo.packageName;
            // Grants read and write access on the URI to every package that can handle the intent,
            // so whichever player opens can read the content URI.
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          }
        }
        // This is called even when no app matched; on a device without a video player
        // ActivityNotFoundException is caught and nothing is opened.
        try {
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
      }

      @Override
      public void onItemClick(View v, int position) {
        // Only the action bar is hidden here directly; the bottom bar goes through
        // updateBottomBar, which also applies the single-mode video rule.
        barsHidden = !barsHidden;
        actionBar.setVisibility(barsHidden ? View.GONE : View.VISIBLE);
        updateBottomBar(mediaFiles.get(position));
      }
    });
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(position);
    // These four updates set up the starting page's bars and buttons directly instead of waiting
    // for a page-change callback.
    MediaFile image = mediaFiles.get(position);
    updateCommitButton();
    updateCropButton(image);
    updateSelectState(image);
    updateBottomBar(image);
  }

  /**
   * 选中或取消选中当前图片
   */
  private void onSelectClick(View view) {
    MediaFile image = mediaFiles.get(viewPager.getCurrentItem());
    // A false result is treated as the selection limit being reached, so the toast reports the
    // maximum count.
    boolean isSuccess = SelectionManager.getInstance().addOrRemove(image);
    if (isSuccess) {
      updateSelectState(mediaFiles.get(viewPager.getCurrentItem()));
      updateCommitButton();
    } else {
      showToast(String.format(getString(R.string.select_image_max), SelectionManager.getInstance().getMaxCount()));
    }
  }

  /**
   * 更新确认按钮
   */
  private void updateCommitButton() {
    // In single-selection mode the commit button is always enabled, since committing picks the
    // current file.
    if (ConfigManager.getInstance().isSingleSelection()) {
      commitView.setEnabled(true);
      commitView.setText(getString(R.string.confirm));
    } else {
      //根据已选择的数据，更新UI
      int maxImgSelectNum = SelectionManager.getInstance().getMaxCount();
      int selectSize = SelectionManager.getInstance().getSelectedCount();
      if (selectSize == 0) {
        commitView.setEnabled(false);
        commitView.setText(getString(R.string.confirm));
      } else if (selectSize <= maxImgSelectNum) {
        commitView.setEnabled(true);
        commitView.setText(String.format(getString(R.string.confirm_msg), selectSize, maxImgSelectNum));
      }
    }
  }

  /**
   * 预览栏 点击了返回
   */
  private void onBackClick(View v) {
    setResult(RESULT_CANCELED, new Intent());
    finish();
  }

  /**
   * 点击确认：单选模式下先选中当前图片，然后返回
   */
  private void onCommitClick(View v) {
    if (ConfigManager.getInstance().isSingleSelection()) {
      if (mediaFiles != null && mediaFiles.size() > 0) {
        // Passes the current file to addOrRemove before finishing, so the caller finds it in
        // SelectionManager.
        String message = "SingleSelectionModel pre :addSuccess =" + SelectionManager.getInstance().addOrRemove(mediaFiles.get(viewPager.getCurrentItem()));
      }
      setResult(RESULT_OK, new Intent());
      finish();
    } else {
      setResult(RESULT_OK, new Intent());
      finish();
    }
  }

  private void onCropClick(View v) {
    MediaFile item = mediaFiles.get(viewPager.getCurrentItem());
    if (item.getType() == MediaFile.Type.IMAGE) {
      // Opens the cropper with grid guidelines, a rectangular shape and a requested 400x400
      // output; 2012 is the request code that onActivityResult matches.
      CropImage.activity(item.getUri()).setGuidelines(CropImageView.Guidelines.ON).setCropShape(CropImageView.CropShape.RECTANGLE).setRequestedSize(400, 400).start(this, 2012);
    } else if (item.getType() == MediaFile.Type.VIDEO) {

    }
  }

  /**
   * 更新单选多选状态
   */
  private void updateSelectState(MediaFile imageItem) {
    // Single-selection mode hides the check control entirely; only multi-selection shows per-file
    // state.
    if (ConfigManager.getInstance().isSingleSelection()) {
      selectLayout.setVisibility(View.GONE);
    } else {
      selectLayout.setVisibility(View.VISIBLE);
      //更新选中图标
      if (SelectionManager.getInstance().isSelected(imageItem)) {
        checkImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_checked));
      } else {
        checkImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_image_check));
      }
    }
  }

  /**
   * 更新底部栏是否显示
   */
  private void updateBottomBar(MediaFile file) {
    // Hidden bars override everything; otherwise visibility depends on mode and file type.
    if (barsHidden) {
      bottomBar.setVisibility(View.GONE);
    } else {
      //单选模式下预览视频时不显示底部栏
      if (ConfigManager.getInstance().isSingleSelection() && file.getType() == MediaFile.Type.VIDEO) {
        bottomBar.setVisibility(View.GONE);
      } else {
        bottomBar.setVisibility(View.VISIBLE);
      }
    }
  }


  private void showToast(String msg) {
    Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
    // Centers the toast with zero x and y offsets.
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  /**
   * 更新裁切按钮是否可用
   */
  private void updateCropButton(MediaFile imageItem) {
    // Only videos hide the crop button; any other type shows it, while onCropClick acts only on
    // IMAGE.
    if (imageItem.getType() == MediaFile.Type.VIDEO) {
      cropLayout.setVisibility(View.GONE);
    } else {
      cropLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 2012) {
      // The result is parsed before resultCode is checked, so the cancel branch can also reach the
      // output URI.
      final CropImageView.CropResult result = CropImage.getActivityResult(data);
      if (resultCode == RESULT_OK) {
        if (result != null && result.getUri() != null) {
          // Asks the media scanner to index the newly written crop file.
          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result.getUri()));
          int currentItem = viewPager.getCurrentItem();
          MediaFile source = mediaFiles.get(currentItem);
          // The new entry copies only the folder name and date added from the source; no id or
          // type is set here.
          MediaFile image = new MediaFile();
          image.setUri(result.getUri());
          image.setFolderName(source.getFolderName());
          image.setDateAdded(source.getDateAdded());
          MediaFileManager.getInstance().getMediaFiles().add(image);
          // 裁剪后的图片插入到当前位置
          mediaFiles.add(currentItem, image);
          adapter.notifyDataSetChanged();
          // False jumps without a smooth scroll animation.
          viewPager.setCurrentItem(currentItem, false);
          if (ConfigManager.getInstance().isSingleSelection()) { //单选模式
            // The total grew by one, so the counter is rebuilt; for example, 3/5 becomes 3/6.
            titleView.setText(String.format(Locale.US, "%d/%d", currentItem + 1, mediaFiles.size()));
          } else {
            titleView.setText(String.format(Locale.US, "%d/%d", currentItem + 1, mediaFiles.size()));
            // Shows whether the new image is selected and refreshes the commit text for the
            // current selection count.
            updateSelectState(image);
            updateCommitButton();
          }
        }
      } else if (resultCode == 204 || resultCode == RESULT_CANCELED) {
        if (result != null && result.getUri() != null)
          FileOpUtil.deleteUri(this, result.getUri());
      }
    }
  }
}
