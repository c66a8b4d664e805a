/*
 * Shows a full-screen, swipeable set of guide images loaded from the sandbox splash directory,
 * with one indicator dot per image. Then it opens the app's first module and finishes itself.
 * onCreate lists the image files, and preProcessSplashFiles reduces them to one numbered sequence
 * suited to the screen's aspect ratio. The resulting count sizes both the ViewPager pages and the
 * dots. Clicking a dot or swiping keeps the pager and the dots in step through currentIndex. A tap
 * on the last image, or a leftward drag past 100 pixels on it, calls startHomeActivity. That
 * method runs once and opens either the configured firstPage or the main module.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.wellebex.gmubase.adapter.ViewPagerAdapter;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.utils.ResUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页
 *
 */
public class CommonGuideActivity extends AppCompatActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Holds the x coordinate of the latest ACTION_DOWN, recorded in dispatchTouchEvent. onTouch
     * compares against it to detect a leftward drag.
     */
    private int lastX = 0;

    private ViewPager viewPager;
    private List<View> views;
    private ImageView[] dots;
    private int currentIndex;
    private Context mContext;
    /**
     * Starts as the raw directory listing, which is null if the directory is missing.
     * preProcessSplashFiles replaces it with the chosen ordered sequence, or with null.
     */
    private String[] preSplashImageFileNames;
    /**
     * Working lists for preProcessSplashFiles. They are never cleared, so that method relies on
     * running once per activity.
     */
    private List<String> fixedSizeSplashImageFileNames = new ArrayList<String>(0);
    private List<String> SplashImageFileNames = new ArrayList<String>(0);
    private List<String> midSplashImageFileNames = new ArrayList<String>(0);
    private List<String> nofixedSizeSplashImageFileNames = new ArrayList<String>(0);
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Stays 0 when no image names remain, which leaves the pager empty and creates no dots.
     */
    private int preSplashImageCount;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is still dispatched normally. Returning true claims every gesture so that its
        // down position is always recorded.
        super.dispatchTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) { //触屏开始位置
            lastX = (int) event.getX();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature, the cutout mode and the full-screen flag are set before
        // super.onCreate and setContentView, because window features must be requested before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Phones are locked to portrait and tablets to landscape.
        if (!BaseTool.isPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);

        // 设置状态栏
        SystemBarSetting.setSystemBar(this, findViewById(android.R.id.content), 0);

        mContext = this;

        // List the splash image files
        File jsFile = new File(GmuUtils.getSandBoxPathNoSlash() + "/data/splash");
        // File.list() returns null when the path is not a readable directory, so every later step
        // checks for null.
        this.preSplashImageFileNames = jsFile.list();
        mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = this.getResources().getDisplayMetrics().heightPixels;
        // Must follow the screen size lookup, because the choice between file sets depends on the
        // width and height read just above.
        preProcessSplashFiles();

        if (preSplashImageFileNames != null) {
            preSplashImageCount = preSplashImageFileNames.length;
        }
        setContentView(ResUtil.getLayout(mContext, "activity_qii_other_guide_page"));

        //initViews
        views = new ArrayList<View>();

        ViewGroup.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        // Each remaining file name becomes one center-cropped page, in the sequence order chosen
        // by preProcessSplashFiles.
        for (int i = 0; i < preSplashImageCount; i++) {
            ImageView mImageView = new ImageView(this);
            mImageView.setLayoutParams(mParams);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setImageBitmap(ImageTool.getPreSplashImageFromDirPlus(this, preSplashImageFileNames[i]));
            views.add(mImageView);
        }

        viewPager = (ViewPager) findViewById(ResUtil.getID(mContext, "CommonViewPagerVP"));
        // Only the last image starts the home flow on tap. With no images, no listener is
        // attached.
        if (views.size() >= 1) {
            ((ImageView) views.get(views.size() - 1)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startHomeActivity();
                }
            });
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        // The pager's touch listener sees drags for the swipe-past-the-end check, while the page
        // change listener keeps the dots in sync.
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        initBottomDots();
    }

    /**
     * 底部小圆点
     */
    private void initBottomDots() {
        LinearLayout linearLayout = (LinearLayout) findViewById(ResUtil.getID(mContext, "CommonViewPagerLL"));
        // The array has one slot more than there are dots. With zero images only dots[0] exists
        // and stays null, which the check below handles.
        dots = new ImageView[preSplashImageCount + 1];
        for (int i = 0; i < preSplashImageCount; i++) {
            LinearLayout dotLinear = (LinearLayout) LayoutInflater.from(this).inflate(ResUtil.getLayout(mContext, "hlgb_presplash_point"), null);
            dots[i] = (ImageView) dotLinear.findViewById(ResUtil.getID(mContext, "point"));
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);
            linearLayout.addView(dotLinear);
        }
        currentIndex = 0;
        // A disabled dot marks the current page, so dot 0 starts disabled.
        if (dots[0] != null) {
            dots[currentIndex].setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Each dot carries its own index as a tag. Clicking it moves the pager and then the dot
        // highlight.
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurDot(position);
    }

    /**
     * 设置当前view
     */
    private void setCurView(int position) {
        // Indexes outside 0..count-1 are ignored.
        if (position < 0 || position >= preSplashImageCount) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * 设置当前的小圆点
     */
    private void setCurDot(int position) {
        // Clicking the current dot again is ignored. Otherwise the new dot is disabled (shown as
        // current) and the old one is re-enabled.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Swipes reach the dots through this callback, while dot clicks call setCurDot directly.
        setCurDot(pos);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Example: a touch down at x=500 that moves to x=380 is 120 pixels to the left, which is
        // more than 100. On the last page this starts the home flow. Returning false lets the
        // ViewPager still handle the drag.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //判断当前滑动的位置是否还在可动的范围内
            if (lastX - event.getX() > 100.0f) {
                //跳转
                if (currentIndex == views.size() - 1) {
                    startHomeActivity();
                }
            }
        }
        return false;
    }

    /**
     * Guards startHomeActivity so that the tap path and the swipe path, which may both fire, open
     * the next module only once.
     */
    public boolean finished = false;

    public void startHomeActivity() {
        if (finished) {
            return;
        }
        finished = true;

        if (GmuManager.getInstance().getMainGmuConfig().getConfig() != null && GmuManager.getInstance().getMainGmuConfig().getConfig().has("firstPage")) {
            try {
                String firstPage = GmuManager.getInstance().getMainGmuConfig().getConfig().getString("firstPage");
                JSONObject attachObject = new JSONObject();
                try {
                    attachObject.put("fromGuidePage", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    attachObject = null;
                }
                GmuManager.getInstance().openGmu(this, firstPage, attachObject, null);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject mainConfigAttach = new JSONObject();
            try {
                mainConfigAttach.put("splash_overlay_webview_till_load_finish", true);
                mainConfigAttach.put("fromGuidePage", true);
            } catch (JSONException e) {
                e.printStackTrace();
                mainConfigAttach = null;
            }
            GmuManager.getInstance().openGmu(this, "gmu://main", mainConfigAttach, null);
            finish();
        }
    }

    public void preProcessSplashFiles() {
        // The taller branch runs when height/width is above 1440/810, which is about 1.778. For
        // example, 1080x2340 gives 2.17 and prefers the "1080_2160_" set, while 1080x1920 gives
        // exactly 1.778 and prefers the "750_1334_" set.
        if (mScreenWidth > 0 && mScreenHeight > 0 &&//
                mScreenHeight / (double) mScreenWidth > 1440 / 810d) {
            if (preSplashImageFileNames != null && preSplashImageFileNames.length > 0) {
                for (String preSplashImageFileName : preSplashImageFileNames) {
                    // Collects only names with the preferred prefix, to decide whether that set
                    // exists at all.
                    if (preSplashImageFileName.startsWith("1080_2160_")) {
                        SplashImageFileNames.add(preSplashImageFileName);
                    }
                }
                if (SplashImageFileNames.size() > 0) {
                    int i = 0;
                    // Takes the numbered files in order from 0 and stops at the first gap. Given
                    // _0, _1 and _3, only _0 and _1 are kept.
                    while (SplashImageFileNames.contains("1080_2160_" + i + ".png")) {
                        fixedSizeSplashImageFileNames.add("1080_2160_" + i + ".png");
                        i++;
                    }
                    // If prefixed files exist but none is numbered 0, this yields an empty array
                    // rather than null, so no pages are shown.
                    preSplashImageFileNames = fixedSizeSplashImageFileNames.toArray(new String[fixedSizeSplashImageFileNames.size()]);
                } else {
                    // Fallback order is the other prefix set first, then bare names such as 0.png
                    // and 1.png. If neither sequence starts at 0, the list becomes null.
                    List<String> fileList = Arrays.asList(preSplashImageFileNames);
                    int i = 0;
                    while (fileList.contains("750_1334_" + i + ".png")) {
                        midSplashImageFileNames.add("750_1334_" + i + ".png");
                        i++;
                    }
                    if (midSplashImageFileNames.size() > 0) {
                        if (midSplashImageFileNames.size() > 0) {
                            preSplashImageFileNames = midSplashImageFileNames.toArray(new String[midSplashImageFileNames.size()]);
                        } else {
                            preSplashImageFileNames = null;
                        }
                    } else {
                        i = 0;
                        while (fileList.contains(i + ".png")) {
                            nofixedSizeSplashImageFileNames.add(i + ".png");
                            i++;
                        }
                        if (nofixedSizeSplashImageFileNames.size() > 0) {
                            preSplashImageFileNames = nofixedSizeSplashImageFileNames.toArray(new String[nofixedSizeSplashImageFileNames.size()]);
                        } else {
                            preSplashImageFileNames = null;
                        }
                    }
                }
            }
        } else if (preSplashImageFileNames != null && preSplashImageFileNames.length > 0) {
            // Same selection as the taller branch, but the "750_1334_" set is preferred here.
            for (String preSplashImageFileName : preSplashImageFileNames) {
                if (preSplashImageFileName.startsWith("750_1334_")) {
                    SplashImageFileNames.add(preSplashImageFileName);
                }
            }
            if (SplashImageFileNames.size() > 0) {
                int i = 0;
                while (SplashImageFileNames.contains("750_1334_" + i + ".png")) {
                    fixedSizeSplashImageFileNames.add("750_1334_" + i + ".png");
                    i++;
                }
                preSplashImageFileNames = fixedSizeSplashImageFileNames.toArray(new String[fixedSizeSplashImageFileNames.size()]);
            } else {
                List<String> fileList = Arrays.asList(preSplashImageFileNames);
                int i = 0;
                // Falls back first to the "1080_2160_" sequence, then to bare numbered names,
                // under the same start-at-0 rule.
                while (fileList.contains("1080_2160_" + i + ".png")) {
                    midSplashImageFileNames.add("1080_2160_" + i + ".png");
                    i++;
                }
                if (midSplashImageFileNames.size() > 0) {
                    if (midSplashImageFileNames.size() > 0) {
                        preSplashImageFileNames = midSplashImageFileNames.toArray(new String[midSplashImageFileNames.size()]);
                    } else {
                        preSplashImageFileNames = null;
                    }
                } else {
                    i = 0;
                    while (fileList.contains(i + ".png")) {
                        nofixedSizeSplashImageFileNames.add(i + ".png");
                        i++;
                    }
                    if (nofixedSizeSplashImageFileNames.size() > 0) {
                        preSplashImageFileNames = nofixedSizeSplashImageFileNames.toArray(new String[nofixedSizeSplashImageFileNames.size()]);
                    } else {
                        preSplashImageFileNames = null;
                    }
                }
            }
        }
    }
}
