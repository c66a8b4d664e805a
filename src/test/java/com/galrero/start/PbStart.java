package com.galrero.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: boots the app as Android would (the manifest's Application, then its launcher activity) under
 * Robolectric, runs the main looper, follows the activities that the app starts, prints the screen that shows
 * (its activity and the visible texts of its window, then those of a dialog that shows over it) and writes a PNG of it
 * to target/start.png; a tap goes to the dialog that shows over the activity, else to the activity.
 * Run: mvn -B test -Dtest=PbStart -Dsurefire.failIfNoSpecifiedTests=false  [-Dstart.seconds=N] [-Dstart.tap=text,...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbStart {

  /** Launches the app's launcher activity and follows the activities it starts; returns the one that shows. */
  public static Activity start(long seconds) {
    return follow(RuntimeEnvironment.getApplication(), launcher(), seconds);
  }

  /** Launches the app's launcher activity, as the home screen's tap does. */
  public static Activity launcher() {
    com.galrero.pbkit.httpstub.PbHttpStubServer.start(); // the app's HTTP servers on 127.0.0.1 (stubs/)
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("application: " + app.getClass().getName());
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
    if (found.isEmpty()) {
      throw new IllegalStateException("the manifest names no launcher activity");
    }
    main.setClassName(app, found.get(0).activityInfo.name);
    return launch(main, null);
  }

  /** Runs the main looper for the given seconds of app time, following the activities that the app starts. */
  public static Activity follow(Application app, Activity top, long seconds) {
    return follow(app, top, seconds, null);
  }

  /** As follow above, but stops once an activity of the given class (if not null) shows. */
  public static Activity follow(Application app, Activity top, long seconds, Class<? extends Activity> until) {
    for (long s = 0; s <= seconds && (until == null || !until.isInstance(top)); s++) {
      try {
        Thread.sleep(100); // the stand-in servers answer on their own threads
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      Intent next;
      while ((next = shadowOf(app).getNextStartedActivity()) != null
          || (next = shadowOf(top).getNextStartedActivity()) != null) {
        if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
          System.out.println("started outside the app: " + next);
          continue;
        }
        top = launch(next, top);
      }
      if (top.isFinishing() && front() != null) {
        top = resume(front()).get(); // the activity under a finished one comes back, as Android resumes it
      }
      destroyFinished(); // then the finished ones stop and are destroyed
    }
    return top;
  }

  /** The controller of the last launched activity of this application that is still open, or null. */
  private static ActivityController<? extends Activity> front() {
    for (int i = launched.size() - 1; i >= 0; i--) {
      if (open(launched.get(i).get())) {
        return launched.get(i);
      }
    }
    return null;
  }

  private static boolean open(Activity activity) {
    return activity.getApplication() == RuntimeEnvironment.getApplication() && !activity.isFinishing();
  }

  private static ActivityController<? extends Activity> resume(ActivityController<? extends Activity> controller) {
    pauseFinished();
    mark(controller.get(), "paused", false);
    if (stage(controller) == Stage.STOPPED) {
      mark(controller.get(), "stopped", false);
      controller.restart(); // a stopped one restarts (onRestart, onStart) before it resumes
    }
    handBack(controller.get());
    return stage(controller) == Stage.PAUSED || stage(controller) == Stage.STARTED ? controller.resume() : controller;
  }

  /** Who started a launched activity for a result: the activity, the fragment in it that asked (or null) and the code. */
  private static final class Caller {
    final Activity activity;
    final String target;
    final int requestCode;

    Caller(Activity activity, String target, int requestCode) {
      this.activity = activity;
      this.target = target;
      this.requestCode = requestCode;
    }
  }

  /** The callers of the launched activities that were started for a result (a request code of 0 or more). */
  private static final Map<ActivityController<? extends Activity>, Caller> callers = new HashMap<>();

  /** Hands the finished activities' result codes and data to the activity that started them, as Android does before it resumes it. */
  private static void handBack(Activity to) {
    for (ActivityController<? extends Activity> finished : launched) {
      Caller caller = callers.get(finished);
      if (caller != null && caller.activity == to && finished.get().isFinishing()) {
        callers.remove(finished);
        shadowOf(to).internalCallDispatchActivityResult(caller.target, caller.requestCode,
            shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
      }
    }
  }

  /** Pauses the activity and marks its record paused. */
  private static void pause(ActivityController<? extends Activity> controller) {
    controller.pause();
    mark(controller.get(), "paused", true);
  }

  /** Stops the activity and marks its record stopped. */
  private static void stop(ActivityController<? extends Activity> controller) {
    controller.stop();
    mark(controller.get(), "stopped", true);
  }

  /**
   * Sets a flag (paused, stopped) of the activity's record in the activity thread (ActivityThread.mActivities, where
   * Robolectric registers each activity it attaches), as Android does when it pauses, stops or resumes the activity.
   */
  private static void mark(Activity activity, String flag, boolean value) {
    Map<?, ?> records = ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mActivities");
    for (Object record : records.values()) {
      if (ReflectionHelpers.getField(record, "activity") == activity) {
        ReflectionHelpers.setField(record, flag, value);
      }
    }
  }

  /** Whether the activity's theme makes its window translucent or floating: Android then leaves the one under it paused. */
  private static boolean seeThrough(Activity activity) {
    TypedArray window = activity.getTheme().obtainStyledAttributes(
        new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent}); // in ascending order
    boolean through = window.getBoolean(0, false) || window.getBoolean(1, false);
    window.recycle();
    return through;
  }

  /** Pauses the finished activities that are still resumed: Android pauses them before it resumes the one beneath. */
  private static void pauseFinished() {
    for (ActivityController<? extends Activity> finished : launched) {
      if (finished.get().isFinishing() && stage(finished) == Stage.RESUMED) {
        pause(finished);
      }
    }
  }

  private static Stage stage(ActivityController<? extends Activity> controller) {
    return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(controller.get());
  }

  /** The controllers of the activities that launch started, until they are destroyed. */
  private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

  /** Takes on an activity that a test built and shows in front: a new one covers it, and it comes back, as one launched. */
  public static void adopt(ActivityController<? extends Activity> controller) {
    launched.add(controller);
  }

  /** The controller of an activity that launch started, which a test drives as the one on show. */
  @SuppressWarnings("unchecked")
  public static <T extends Activity> ActivityController<T> controller(T activity) {
    for (ActivityController<? extends Activity> controller : launched) {
      if (controller.get() == activity) {
        return (ActivityController<T>) controller;
      }
    }
    return null;
  }

  /**
   * Destroys the launched activities that have finished, as Android does (their records leave the activity thread);
   * a controller of an earlier test's application is dropped.
   */
  public static void destroyFinished() {
    for (ActivityController<? extends Activity> controller : new ArrayList<>(launched)) {
      Activity activity = controller.get();
      if (activity.getApplication() != RuntimeEnvironment.getApplication() || activity.isFinishing()) {
        launched.remove(controller);
        callers.remove(controller);
        if (activity.getApplication() == RuntimeEnvironment.getApplication()) {
          controller.close();
        }
      }
    }
  }

  /** Whether the manifest declares the intent's activity singleTask: an open one gets the intent, as with CLEAR_TOP. */
  private static boolean singleTask(Intent intent) {
    try {
      return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
          == ActivityInfo.LAUNCH_SINGLE_TASK;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** Starts the intent's activity over the others; from is the activity on show, which started it (null for the launcher). */
  @SuppressWarnings("unchecked")
  private static Activity launch(Intent intent, Activity from) {
    String name = intent.getComponent().getClassName();
    System.out.println("launch: " + name);
    int clearTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
    boolean toOpen = (intent.getFlags() & clearTop) == clearTop || singleTask(intent);
    for (int i = launched.size() - 1; toOpen && i >= 0; i--) {
      ActivityController<? extends Activity> target = launched.get(i);
      if (open(target.get()) && target.get().getClass().getName().equals(name)) {
        // the activities above the open one finish, and it gets the intent, as Android brings it to the front
        for (ActivityController<? extends Activity> above : launched.subList(i + 1, launched.size())) {
          above.get().finish();
        }
        pauseFinished();
        if (stage(target) == Stage.RESUMED) {
          pause(target);
        }
        target.newIntent(intent); // a stopped one gets it while stopped, then restarts
        resume(target);
        destroyFinished(); // the finished ones are destroyed once it has resumed
        return target.get();
      }
    }
    for (ActivityController<? extends Activity> covered : launched) {
      if (covered.get().getApplication() == RuntimeEnvironment.getApplication() && stage(covered) == Stage.RESUMED) {
        pause(covered); // the new activity covers it
      }
    }
    try {
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
      launched.add(controller);
      Object asked = from == null ? null : ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
          "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent)); // as the start was logged
      if (asked != null && ReflectionHelpers.<Integer>getField(asked, "requestCode") >= 0) {
        callers.put(controller, new Caller(from, ReflectionHelpers.getField(asked, "target"), ReflectionHelpers.getField(asked, "requestCode")));
      }
      for (ActivityController<? extends Activity> covered : launched) {
        if (covered != controller && open(covered.get()) && stage(covered) == Stage.PAUSED
            && !seeThrough(controller.get()) && !controller.get().isFinishing()) {
          stop(covered); // once the new one has resumed, those it hides stop
        }
      }
      return controller.get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("the app's class " + name + " is not in the build", e);
    }
  }

  /** The visible texts of a view tree, in drawing order. */
  public static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    collect(view, out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), out);
      }
    }
  }

  /** The window in front: the latest dialog that shows over the activity, else the activity's. */
  public static View window(Activity activity) {
    return front(activity.getWindow().getDecorView());
  }

  /** The window in front of a view's window: the last shown dialog that still shows over the same activity, else its own. */
  private static View front(View view) {
    View front = view.getRootView();
    Object token = token(front);
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.isShowing() && token != null && token == token(dialog.getWindow().getDecorView())) {
        front = dialog.getWindow().getDecorView();
      }
    }
    return front;
  }

  /** The activity token that a window was added with (a dialog's is its activity's). */
  private static Object token(View root) {
    return root.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) root.getLayoutParams()).token : null;
  }

  /** Draws the activity's window into a PNG, and a dialog that shows over it in the middle. */
  public static void png(Activity activity, File file) throws Exception {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    root.draw(canvas);
    View dialog = window(activity);
    if (dialog != root) {
      dialog.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
      dialog.layout(0, 0, dialog.getMeasuredWidth(), dialog.getMeasuredHeight());
      canvas.translate((1080 - dialog.getWidth()) / 2f, (1920 - dialog.getHeight()) / 2f);
      dialog.draw(canvas);
    }
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /**
   * Clicks the visible view that shows the given text, as a user's tap would; a dialog that shows over the view's
   * window takes the tap, so nothing under it is clicked.
   */
  public static boolean tap(View view, String text) {
    return front(view) == view.getRootView() && click(view, text);
  }

  private static boolean click(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) {
      return false;
    }
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      while (!view.isClickable() && view.getParent() instanceof View) {
        view = (View) view.getParent(); // the tap goes to the nearest view that takes clicks
      }
      return view.performClick();
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (click(group.getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void run() throws Exception {
    long seconds = Long.getLong("start.seconds", 5);
    Activity top = start(seconds);
    for (String text : System.getProperty("start.tap", "").split(",")) {
      if (!text.isEmpty()) {
        System.out.println("tap " + text + ": " + tap(window(top), text));
        top = follow(RuntimeEnvironment.getApplication(), top, seconds);
      }
    }
    System.out.println("screen: " + top.getClass().getName());
    for (String text : texts(top.getWindow().getDecorView())) {
      System.out.println("  text: " + text);
    }
    if (window(top) != top.getWindow().getDecorView()) {
      System.out.println("dialog:");
      for (String text : texts(window(top))) {
        System.out.println("  text: " + text);
      }
    }
    File file = new File("target/start.png");
    png(top, file);
    System.out.println("png: " + file.getAbsolutePath());
  }
}
