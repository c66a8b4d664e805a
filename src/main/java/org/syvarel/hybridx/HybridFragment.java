/*
 * Hosts a single HybridView inside an AndroidX Fragment and acts as the bridge between it and the
 * hosting screen. onAttach reads the page uri, params and JSON options from the fragment
 * arguments. onCreateView builds and configures the view from those values, then loads it at once
 * or, in lazy mode, on the first onResume. Lifecycle, activity-result, permission and
 * configuration events are pushed down to the view, while the view's page and top-bar callbacks
 * are relayed up to an optional Listener. The public page and topBar methods let the host drive
 * the page directly.
 */
package org.syvarel.hybridx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridFragment extends Fragment implements HybridView.Listener {

  public interface Listener {
    void onPageBack();

    void onPageEvent(String event, String params);

    void onPageSetFullScreen(boolean fullScreen);

    void onTopBarHide(boolean animated);

    void onTopBarMenuInvalidate();

    void onTopBarSetBackgroundColor(String color);

    void onTopBarSetForegroundStyle(String style);

    void onTopBarSetTitle(String title, String subtitle);

    void onTopBarSetTitleOptions(JSONArray options, int selected);

    void onTopBarSetTitleTabs(JSONArray tabs, int selected);

    void onTopBarShow(boolean animated);
  }

  /**
   * When true, loading is deferred from onCreateView to the first onResume; fixed at construction.
   */
  private final boolean lazyLoad;
  /**
   * True until the first onResume after a view is built; onDestroyView sets it back so a rebuilt
   * view takes the first-resume path again.
   */
  private boolean firstResume = true;
  private boolean pageLoadMoreEnabled;
  private boolean pageRefreshEnabled;
  private boolean pageZoomDisabled;
  /**
   * Stays 0 unless the options carry a color that Color.parseColor accepts.
   */
  private int pageBackgroundColor;
  private String pageParams;
  private String pageUri;
  private HybridView pageView;
  private Listener listener;

  public HybridFragment() {
    this(false);
  }

  public HybridFragment(boolean lazyLoad) {
    this.lazyLoad = lazyLoad;
  }

  /**
   * A null or malformed string throws inside the JSONObject constructor, is caught, and leaves
   * every option field at its current value.
   */
  private void parseOptions(@Nullable String options) {
    JSONObject json = null;
    try {
      json = new JSONObject(options);
    } catch (JSONException | NullPointerException ignored) {

    }
    if (json != null) {
      // optString yields an empty string for a missing key, which parseColor rejects, so the
      // previous color is kept; "#FF0000" gives opaque red.
      String bgColor = json.optString("pageBackgroundColor");
      try {
        pageBackgroundColor = Color.parseColor(bgColor);
      } catch (Exception ex) {
        String msg = "pageBackgroundColor Color: " +
          bgColor + " may be an invalid color";
      }
      // Once the JSON parses, these three flags are overwritten, with a missing key meaning false.
      pageRefreshEnabled = json.optBoolean("pageRefreshEnabled", false);
      pageLoadMoreEnabled = json.optBoolean("pageLoadMoreEnabled", false);
      pageZoomDisabled = json.optBoolean("pageZoomDisabled", false);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (pageView != null) {
      pageView.pageResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Read here so every field is set before onCreateView copies them into the view.
    Bundle arguments = getArguments();
    if (arguments != null) {
      pageUri = arguments.getString(HybridX.Params.PAGE_URI);
      pageParams = arguments.getString(HybridX.Params.PAGE_PARAMS);
      parseOptions(arguments.getString(HybridX.Params.PAGE_OPTIONS));
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfiguration) {
    super.onConfigurationChanged(newConfiguration);
    if (pageView != null) {
      pageView.pageOrientationChange(newConfiguration.orientation);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // The view is built and configured only when none exists, so options are applied once per view
    // instance.
    if (pageView == null) {
      pageView = new HybridView(getContext());
      pageView.setPageHost(getActivity());
      pageView.setPageUri(pageUri);
      pageView.setPageParams(pageParams);
      pageView.setPageBackgroundColor(pageBackgroundColor);
      pageView.setPageRefreshEnabled(pageRefreshEnabled);
      pageView.setPageLoadMoreEnabled(pageLoadMoreEnabled);
      pageView.setPageZoomDisabled(pageZoomDisabled);
      pageView.setListener(this);
    }
    // Without lazy mode, load runs on every onCreateView call, including a call that reuses an
    // existing view.
    if (!lazyLoad) {
      pageView.load();
    }
    // A view can have only one parent and the framework adds the returned view to its container,
    // so any earlier parent must release it first.
    ViewGroup parent = (ViewGroup) pageView.getParent();
    if (parent != null) {
      parent.removeView(pageView);
    }
    return pageView;
  }

  @Override
  public void onDestroy() {
    // Releases the view if onDestroyView has not, and drops the listener so no callback reaches
    // the host after destruction.
    if (pageView != null) {
      pageView.pageDestroy();
      pageView = null;
    }
    listener = null;
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    if (pageView != null) {
      pageView.pageDestroy();
      pageView = null;
      firstResume = true;
    }
    super.onDestroyView();
  }

  /**
   * Each relay method below forwards to the listener only when one is set; otherwise the view's
   * callback is dropped.
   */
  @Override
  public void onPageBack() {
    if (listener != null) {
      listener.onPageBack();
    }
  }

  @Override
  public void onPageEvent(String event, String data) {
    if (listener != null) {
      listener.onPageEvent(event, data);
    }
  }

  @Override
  public void onPageSetFullScreen(boolean fullScreen) {
    if (listener != null) {
      listener.onPageSetFullScreen(fullScreen);
    }
  }

  @Override
  public void onPause() {
    // Every pause marks the page inactive, and a pause caused by the activity finishing also
    // closes the page.
    if (pageView != null) {
      pageView.pageInactive();
      Activity activity = getActivity();
      if (activity != null && activity.isFinishing()) {
        pageView.pageClose();
      }
    }
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults
  ) {
    if (pageView != null) {
      pageView.requestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The first resume skips pageActive and, in lazy mode, performs the load instead; with
    // lazyLoad true, onCreateView builds the view unloaded, the first onResume loads it, and each
    // later resume calls pageActive.
    if (pageView != null && !firstResume) {
      pageView.pageActive();
    }
    if (firstResume) {
      firstResume = false;
      if (pageView != null && lazyLoad) {
        pageView.load();
      }
    }
  }

  @Override
  public void onStop() {
    if (pageView != null) {
      pageView.pageStop();
    }
    super.onStop();
  }

  @Override
  public void onTopBarHide(boolean animated) {
    if (listener != null) {
      listener.onTopBarHide(animated);
    }
  }

  @Override
  public void onTopBarMenuInvalidate() {
    if (listener != null) {
      listener.onTopBarMenuInvalidate();
    }
  }

  @Override
  public void onTopBarSetBackgroundColor(String color) {
    if (listener != null) {
      listener.onTopBarSetBackgroundColor(color);
    }
  }

  @Override
  public void onTopBarSetForegroundStyle(String style) {
    if (listener != null) {
      listener.onTopBarSetForegroundStyle(style);
    }
  }

  @Override
  public void onTopBarSetTitle(String title, String subtitle) {
    if (listener != null) {
      listener.onTopBarSetTitle(title, subtitle);
    }
  }

  @Override
  public void onTopBarSetTitleOptions(JSONArray options, int selected) {
    if (listener != null) {
      listener.onTopBarSetTitleOptions(options, selected);
    }
  }

  @Override
  public void onTopBarSetTitleTabs(JSONArray tabs, int selected) {
    if (listener != null) {
      listener.onTopBarSetTitleTabs(tabs, selected);
    }
  }

  @Override
  public void onTopBarShow(boolean animated) {
    if (listener != null) {
      listener.onTopBarShow(animated);
    }
  }

  /**
   * The methods below let the host drive the page and do nothing while no view exists.
   */
  public void pageActive() {
    if (pageView != null) {
      pageView.pageActive();
    }
  }

  public void pageBackPress() {
    if (pageView != null) {
      pageView.pageBackPress();
    }
  }

  public void pageClose() {
    if (pageView != null) {
      pageView.pageClose();
    }
  }

  public void pageEvent(String event, String data) {
    if (pageView != null) {
      pageView.pageEvent(event, data);
    }
  }

  public void pageInactive() {
    if (pageView != null) {
      pageView.pageInactive();
    }
  }

  public void pageOrientationChange(int newOrientation) {
    if (pageView != null) {
      pageView.pageOrientationChange(newOrientation);
    }
  }

  /**
   * Passing null stops relaying; onDestroy also clears it.
   */
  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void topBarMenuItemSelect(int menuItemId) {
    if (pageView != null) {
      pageView.topBarMenuItemSelect(menuItemId);
    }
  }

  public void topBarMenuPrepare(Menu menu) {
    if (pageView != null) {
      pageView.topBarMenuPrepare(menu);
    }
  }

  public void topBarOptionSelectChange(int index) {
    if (pageView != null) {
      pageView.topBarOptionSelectChange(index);
    }
  }

  public void topBarTabSelectChange(int index) {
    if (pageView != null) {
      pageView.topBarTabSelectChange(index);
    }
  }
}
