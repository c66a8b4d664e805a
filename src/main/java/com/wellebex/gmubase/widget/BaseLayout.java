/*
 * Builds the root view of a page: a full-screen RelativeLayout with a status-bar filler on top,
 * and below it a container that stacks a transparent spacer, a vertical content area and a
 * navigation bar drawn over them. Callers add page views through getContent(), can swap the
 * navigation bar for their own view and back, and can recolour or hide the status-bar filler.
 * setHeaderAlpha fades the navigation bar: at low alpha it hides the titles and swaps button icons
 * for "_alpha" asset variants, saving the first background so it can be put back once alpha
 * returns to 255. When an AssistiveTouchListener is set, it takes over scrolling and touch
 * handling, and it is told about layout and window attach or detach.
 */
package com.wellebex.gmubase.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.frameworkgmu.AssistiveTouchListener;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.utils.StatusBarUitl;

import java.io.IOException;
import java.io.InputStream;

/**
 * Child order matters: the status filler is added first and the core container is placed below it
 * by id. Inside the container, the navigation bar is added after the content, so RelativeLayout
 * draws it on top of everything else there.
 */
public class BaseLayout extends RelativeLayout {

    private Context context;

    /**
     * 核心区域容器，包含fillEmptyPostionView、linearLayoutView和header
     */
    private final RelativeLayout coreAreaContainer;

    /**
     * 占位View，高度与标题栏一致，使内容区域位于标题栏下方
     */
    private final ImageView fillEmptyPostionView;

    /**
     * 内容区域容器
     */
    private final LinearLayout linearLayoutView;

    /**
     * 默认标题栏，添加在coreAreaContainer中
     */
    private final NavBarLayout header;

    /**
     * 状态栏占位ImageView，沉浸模式下隐藏
     */
    private final ImageView statusbar;

    /**
     * Null until setCustomHeader is called; recoverDefaultHear uses it to know which view to take
     * out.
     */
    private View customheader;

    /*
    状态栏的高度
    */
    private int mStatusBarHeight = 0;

    /*
    是否支持沉浸式效果
     */
    private boolean mEnableSystembarHint = true;
    /**
     * Holds the navigation-bar colour used when alpha reaches 255. It is taken from navBgColor
     * when one is given, otherwise copied once from the header's current background, and then kept
     * across calls.
     */
    private ColorDrawable originalDrawable = null;

    /*
    辅助触控监听，接管滚动、触摸和布局事件
     */
    private AssistiveTouchListener assistiveTouchListener;

    /**
     * Builds the whole view tree in code; the attrs are only handed to the superclass.
     */
    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        statusbar = new ImageView(context);
        statusbar.setId(ResUtil.generateId());
        // Read now so the status filler's fixed pixel height matches the system status bar from
        // the first layout.
        mStatusBarHeight=getStatusBarHeight();
        RelativeLayout.LayoutParams statusbarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mStatusBarHeight);
        statusbarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        statusbar.setLayoutParams(statusbarLayoutParams);
        addView(statusbar);

        /**
         * 标题栏的高度
         * */
        final int navBarHeight = (int) (getResources().getDisplayMetrics().density * 47.0f);

        /**
         * 创建一个放所有内容的 RelativeLayout（内容区域容器） 使用相对布局
         */
        coreAreaContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Anchoring the container below the filler means that once the filler becomes GONE, the
        // content moves up to the top edge.
        containerParams.addRule(RelativeLayout.BELOW, statusbar.getId());
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        coreAreaContainer.setLayoutParams(containerParams);
        addView(coreAreaContainer);

        /**
         * 填充区域
         */
        fillEmptyPostionView = new ImageView(context);
        fillEmptyPostionView.setId(ResUtil.generateId());
        // The spacer is only there to push the content down by the navigation-bar height; alpha 0
        // keeps it from showing. Its height is 47 dp in pixels, so a density of 2 gives 94 px.
        fillEmptyPostionView.setAlpha(0);
        /*
        *  宽度是屏幕宽度，高度是标题栏的高度（这里为了方便下面的设置透明度高度设置的和标题栏高度一致）
        * */
        RelativeLayout.LayoutParams fillEmptyPostionViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, navBarHeight);
        fillEmptyPostionViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fillEmptyPostionView.setLayoutParams(fillEmptyPostionViewParams);

        coreAreaContainer.addView(fillEmptyPostionView);
        /**
         * 内容区域容器（这里才是核心）LinearLayout一个专门用来显示内容的容器
         */
        linearLayoutView = new LinearLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The content starts under the spacer, not under the navigation bar, so shrinking the
        // spacer in setHeaderAlpha slides the content up beneath the fading bar.
        params.addRule(RelativeLayout.BELOW, fillEmptyPostionView.getId());
        linearLayoutView.setLayoutParams(params);
        linearLayoutView.setOrientation(LinearLayout.VERTICAL);

        coreAreaContainer.addView(linearLayoutView);

        /**
         * 标题栏
         */
        header = new NavBarLayout(context);
        // Added last so it overlaps the spacer and is drawn above the content.
        coreAreaContainer.addView(header);

        // A clickable view consumes touches in View.onTouchEvent, so taps on empty areas do not
        // fall through to views behind this layout.
        setClickable(true);
    }

    public final RelativeLayout getContainer() {
        return coreAreaContainer;
    }

    public final LinearLayout getContent() {
        return linearLayoutView;
    }

    public final View getCustomHeader() {
        return customheader;
    }

    public final NavBarLayout getHeader() {
        return header;
    }

    /**
     * Cached after the first lookup that returns a positive value. If the platform has no
     * "status_bar_height" dimen, the result stays 0, and the lookup is tried again on the next
     * call.
     */
    public int getStatusBarHeight() {
        if (mStatusBarHeight <= 0) {
            mStatusBarHeight = 0;
            int status_bar_height_resourse_id = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (status_bar_height_resourse_id > 0)
                mStatusBarHeight = getResources().getDimensionPixelSize(status_bar_height_resourse_id);
        }
        return mStatusBarHeight;
    }

    public final void setCustomHeader(View customheader) {
        setCustomHeader(customheader, null);
    }

    /**
     * With null params, the custom view takes over the default header's LayoutParams, so it lands
     * in the same spot. Otherwise the given params are used. Either way, the default header is
     * removed from the container, and the custom view is added last so it draws above the content.
     */
    public final void setCustomHeader(View customheader, RelativeLayout.LayoutParams params) {
        this.customheader = customheader;

        if (params == null) {
            if (header != null) {
                final ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
                coreAreaContainer.removeView(header);
                coreAreaContainer.addView(customheader, layoutParams);
            }
        } else {
            if (header != null) {
                customheader.setLayoutParams(params);
                coreAreaContainer.removeView(header);
                coreAreaContainer.addView(this.customheader);
            }
        }

    }

    public final ImageView getStatusbarContent() {
        return statusbar;
    }

    private int stausBarColor;

    public int getStausBarColor() {
        return stausBarColor;
    }

    /**
     * Also clears mEnableSystembarHint, so the flag records that an explicit colour was set on the
     * filler.
     */
    public void setStausBarColor(int stausBarColor) {
        this.stausBarColor = stausBarColor;
        if (statusbar !=null) {
            statusbar.setBackgroundColor(stausBarColor);
            mEnableSystembarHint = false;
        }
    }


    public void setStausBarTextColor(final int colors, final Activity activity) {
        StatusBarUitl.setStatusTextColor(colors, activity);
    }

    /**
     * GONE, unlike the INVISIBLE used by setSystemBarTint, frees the filler's space, so the core
     * container moves up to the top edge under the system bar.
     */
    public void setImmersiveMode(boolean isImmersive) {
        if (isImmersive) {
            if (statusbar != null) {
                statusbar.setVisibility(GONE);
            }
        } else {
            if (statusbar != null) {
                statusbar.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * ------------添加红绿灯、拖拉球响应事件----------------
     */
    public void scrollContentTo(float x, float y) {
        // Scrolls only the core container, leaving the status filler fixed; the float offsets are
        // truncated toward zero.
        coreAreaContainer.scrollTo((int) x, (int) y);
    }

    public void setAssistiveTouchListener(AssistiveTouchListener assistiveTouchListener) {
        this.assistiveTouchListener = assistiveTouchListener;
    }

    /**
     * With a listener set, super.computeScroll() is not called, so the listener alone drives any
     * scroller animation.
     */
    public void computeScroll() {
        if (assistiveTouchListener != null) {
            assistiveTouchListener.computeScroll();
        } else {
            super.computeScroll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener's result fully replaces the default handling, including the click behaviour
        // from setClickable(true).
        if (assistiveTouchListener != null) {
            return assistiveTouchListener.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (assistiveTouchListener != null) {
            return assistiveTouchListener.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are laid out by super before the listener sees the new bounds, so the listener
        // can rely on finished child positions.
        super.onLayout(changed, left, top, right, bottom);
        if (assistiveTouchListener != null) {
            assistiveTouchListener.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (assistiveTouchListener != null) {
            assistiveTouchListener.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (assistiveTouchListener != null) {
            assistiveTouchListener.onDetachedFromWindow();
        }

    }

    /**
     * INVISIBLE keeps the filler's height reserved, so the content does not move when the tint is
     * switched off.
     */
    public void setSystemBarTint(boolean status) {
        if (status) {
            if (statusbar !=null ) {
                mEnableSystembarHint = true;
                statusbar.setVisibility(VISIBLE);
            }
        } else {
            if (statusbar !=null ) {
                mEnableSystembarHint = false;
                statusbar.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Does nothing if no listener has been set.
     */
    public void showDragBall() {
        if (assistiveTouchListener != null) {
            assistiveTouchListener.showDragBall();
        }
    }

    public void hiddenDragBall() {
        if (assistiveTouchListener != null) {
            assistiveTouchListener.hiddenDragBall();
        }
    }

    /**
     * 获取填充view
     */
    public final ImageView getfillEmptyPostionView() {
        return fillEmptyPostionView;
    }

    /**
     * 导航栏渐变
     * @param alpha
     * @param navBgColor
     */
    public void setHeaderAlpha(final int alpha, final String navBgColor) {
        setHeaderAlpha(alpha, navBgColor, false);
    }

    /**
     * Public, static and mutable, so a change affects every BaseLayout. Alpha values from 0 up to
     * this value hide the titles and swap the button icons.
     */
    public static int CRITICALITYVALUE = 30;
/**
 * @param alpha   透明值
 * @param navBgColor  导航颜色
 * @param needIchange   控制填充View的高度是否随透明度变化
 *
 */
    public void setHeaderAlpha(final int alpha, final String navBgColor, boolean needIchange) {
        //检测透明度的合法性
        int mAlpha=alpha;
        // Out-of-range values are treated as fully opaque. For example, -5 and 300 both take the
        // restore branch below.
        if (mAlpha < 0 || mAlpha > 255) {
            LogUtils.d("baselayout", "setHeaderAlpha,alpha参数不合法");
            mAlpha = 255;
        }
        //默认View 的高度
        float viewHeight = getResources().getDisplayMetrics().density * 47.0f;
        //判断当前导航栏颜色是否为空
        if (navBgColor != null) {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such
            // as a name without a leading '#'. The new colour is only shown once alpha reaches
            // 255, because only that branch installs originalDrawable as the background.
            originalDrawable = new ColorDrawable(Color.parseColor(navBgColor));
        } else {
            // This cast expects the header background to be a ColorDrawable when no colour has
            // been given yet.
            if (originalDrawable == null) {
                //将默认的导航颜色给复制给originalDrawable
                originalDrawable = (ColorDrawable) getHeader().getBackground();
            }
        }
        // Fully opaque: titles and buttons go back to normal, the bar gets its solid colour, and
        // the spacer returns to full height so the content sits below the bar again.
        if (mAlpha == 255) {

            // The buttons must be restored before recoveryAllButtonOriginalDrawable() runs,
            // because restoring reads the saved drawables that call sets to null.
            recoveryAllTitleVisibility();
            restoreAllButtonAlpha("backButton");
            restoreAllButtonAlpha("leftButton1");
            restoreAllButtonAlpha("leftButton2");
            restoreAllButtonAlpha("rightButton2");
            restoreAllButtonAlpha("rightButton1");
            //设置导航栏为纯色不带透明属性
            getHeader().setBackgroundDrawable(originalDrawable);
            //设置透明度
            getHeader().getBackground().setAlpha(mAlpha);

            RelativeLayout.LayoutParams fillEmptyFayoutParams = (RelativeLayout.LayoutParams) getfillEmptyPostionView().getLayoutParams();
            fillEmptyFayoutParams.height = (int) viewHeight;
            getfillEmptyPostionView().setLayoutParams(fillEmptyFayoutParams);
            getfillEmptyPostionView().requestLayout();
            // Clearing the saved drawables lets the next fade save whatever background is current
            // at that point.
            recoveryAllButtonOriginalDrawable();
        } else {
            //透明度不超过CRITICALITYVALUE时隐藏标题并替换按钮图标
            if (mAlpha <= CRITICALITYVALUE) {
                //隐藏标题
                setAllTitleInVisible();
                //改变按钮的显示
                changeAllButtonAlpha("backButton");
                changeAllButtonAlpha("leftButton1");
                changeAllButtonAlpha("leftButton2");
                changeAllButtonAlpha("rightButton2");
                changeAllButtonAlpha("rightButton1");
            }
            //设置导航栏透明度
            getHeader().getBackground().setAlpha(mAlpha);
            // Only here is alpha in range, so it equals mAlpha.
            if(needIchange){
                //根据透明度值 改变导航栏View的高度
                RelativeLayout.LayoutParams fillEmptyLayoutParams = (RelativeLayout.LayoutParams) getfillEmptyPostionView().getLayoutParams();
                // For example, at density 3 viewHeight is 141.0. With alpha 128, 141.0*128/255 =
                // 70.77, which truncates to 70 px, so the content rises by 71 px.
                fillEmptyLayoutParams.height = (int) ((viewHeight) * alpha / 255);
                if (fillEmptyLayoutParams.height <= 0) {
                    fillEmptyLayoutParams.height = 0;
                }
                getfillEmptyPostionView().setLayoutParams(fillEmptyLayoutParams);
                getfillEmptyPostionView().requestLayout();
                }
        }
    }


    /**
     * 改变按钮的显示 渐变显示
     *
     * @param direction
     */
    private void changeAllButtonAlpha(String direction) {
        // Maps the direction key to one of the header's buttons. Hidden or gone buttons are left
        // alone.
        Button button = null;
        if ("backButton".equals(direction)) {
            button = getHeader().getBackBtn();
        } else if ("leftButton1".equals(direction)) {
            button = getHeader().getLeftBtn1();
        } else if ("leftButton2".equals(direction)) {
            button = getHeader().getLeftBtn2();
        } else if ("rightButton2".equals(direction)) {
            button = getHeader().getRightBtn2();
        } else if ("rightButton1".equals(direction)) {
            button = getHeader().getRightBtn1();
        }
        if (button.getVisibility() == VISIBLE) {
            // Buttons with text get a solid background colour instead of an icon swap:
            // buttonTextAlphaColor if it is set, otherwise gray.
            if (!TextUtils.isEmpty(button.getText().toString())) {
                if (!TextUtils.isEmpty(buttonTextAlphaColor)) {
                    button.setBackgroundColor(Color.parseColor(buttonTextAlphaColor));
                } else {
                    //未配置颜色时使用灰色背景
                    button.setBackgroundColor(Color.GRAY);
                }
            } else {
                InputStream inputStream = null;
                try {
                    if ("backButton".equals(direction)) {
                        // Saved only while the slot is null, so repeated low-alpha calls during a
                        // scroll do not overwrite the real original with the "_alpha" bitmap
                        // already installed.
                        if (backButtonOriginalDrawable == null) {
                            backButtonOriginalDrawable =  button.getBackground();
                        }
                        String assetName = backButtonReplaceDrawableFileName;
                        if (assetName == null) {
                            assetName = null;
                        }
                        if(TextUtils.isEmpty(assetName)) {
                            // Without a replacement name, the header's own icon name with "_alpha"
                            // appended is used. For example, "back" becomes "back_alpha".
                            assetName = header.backButtonDrawableFileName + "_alpha";
                        }
                        // The asset path is the folder built by
                        // GmuUtils.constructAssetName("gmu/gmu_icon"), then "/", the chosen name
                        // and ".png".
                        inputStream = context.getAssets().open(String.format(GmuUtils.constructAssetName("gmu/gmu_icon") + "/%s.png", assetName));
                    } else if ("leftButton1".equals(direction)) {
                        if (leftButton1OriginalDrawable == null) {
                            leftButton1OriginalDrawable = button.getBackground();
                        }
                        String assetName = leftButton1ReplaceDrawableFileName;
                        if (assetName == null) {
                            assetName = null;
                        }
                        if(TextUtils.isEmpty(assetName)) {
                            assetName = header.leftButton1DrawableFileName + "_alpha";
                        }
                        inputStream = context.getAssets().open(String.format(GmuUtils.constructAssetName("gmu/gmu_icon") + "/%s.png", assetName));
                    } else if ("leftButton2".equals(direction)) {
                        if (leftButton2OriginalDrawable == null) {
                            leftButton2OriginalDrawable = button.getBackground();
                        }
                        String assetName = leftButton2ReplaceDrawableFileName;
                        if (assetName == null) {
                            assetName = null;
                        }
                        if(TextUtils.isEmpty(assetName)) {
                            assetName = header.leftButton2DrawableFileName + "_alpha";
                        }
                        inputStream = context.getAssets().open(String.format(GmuUtils.constructAssetName("gmu/gmu_icon") + "/%s.png", assetName));
                    } else if ("rightButton2".equals(direction)) {
                        if (rightButton2OriginalDrawable == null) {
                            rightButton2OriginalDrawable = button.getBackground();
                        }
                        String assetName = rightButton2ReplaceDrawableFileName;
                        if (assetName == null) {
                            assetName = null;
                        }
                        if(TextUtils.isEmpty(assetName)) {
                            assetName = header.rightButton2DrawableFileName + "_alpha";
                        }
                        inputStream = context.getAssets().open(String.format(GmuUtils.constructAssetName("gmu/gmu_icon") + "/%s.png", assetName));
                    } else if ("rightButton1".equals(direction)) {
                        if (rightButton1OriginalDrawable == null) {
                            rightButton1OriginalDrawable = button.getBackground();
                        }
                        String assetName = rightButton1ReplaceDrawableFileName;
                        if (assetName == null) {
                            assetName = null;
                        }
                        if(TextUtils.isEmpty(assetName)) {
                            assetName = header.rightButton1DrawableFileName + "_alpha";
                        }
                        inputStream = context.getAssets().open(String.format(GmuUtils.constructAssetName("gmu/gmu_icon") + "/%s.png", assetName));
                    }
                    // The stream stays null only if the direction matched no branch; in that case
                    // the background is not touched.
                    if (inputStream != null) {
                        Bitmap backButtonBitmap = BitmapFactory.decodeStream(inputStream);
                        button.setBackgroundDrawable(new BitmapDrawable(null, backButtonBitmap));
                    }
                } catch (IOException e) {
                    // A missing asset throws IOException here, and the button keeps its current
                    // background.
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 恢复按钮的显示
     *
     * @param direction
     */
    private void restoreAllButtonAlpha(String direction) {
        // Undoes changeAllButtonAlpha for one button, again only if the button is visible.
        Button button = null;
        if ("backButton".equals(direction)) {
            button = getHeader().getBackBtn();
        } else if ("leftButton1".equals(direction)) {
            button = getHeader().getLeftBtn1();
        } else if ("leftButton2".equals(direction)) {
            button = getHeader().getLeftBtn2();
        } else if ("rightButton2".equals(direction)) {
            button = getHeader().getRightBtn2();
        } else if ("rightButton1".equals(direction)) {
            button = getHeader().getRightBtn1();
        }

        if (button.getVisibility() == VISIBLE) {
            // Text buttons go back to a transparent background, not to any colour they had before
            // the fade.
            if (!TextUtils.isEmpty(button.getText().toString())) {
                button.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // Icon buttons get their saved background back only if changeAllButtonAlpha saved
                // one. Otherwise the current background stays.
                if ("backButton".equals(direction)) {
                    if (backButtonOriginalDrawable != null) {
                        button.setBackgroundDrawable(backButtonOriginalDrawable);
                    }
                } else if ("leftButton1".equals(direction)) {
                    if (leftButton1OriginalDrawable != null) {
                        button.setBackgroundDrawable(leftButton1OriginalDrawable);
                    }
                } else if ("leftButton2".equals(direction)) {
                    if (leftButton2OriginalDrawable != null) {
                        button.setBackgroundDrawable(leftButton2OriginalDrawable);
                    }
                } else if ("rightButton2".equals(direction)) {
                    if (rightButton2OriginalDrawable != null) {
                        button.setBackgroundDrawable(rightButton2OriginalDrawable);
                    }
                } else if ("rightButton1".equals(direction)) {
                    if (rightButton1OriginalDrawable != null) {
                        button.setBackgroundDrawable(rightButton1OriginalDrawable);
                    }
                }
            }
        }
    }

    /**
     * Uses INVISIBLE so the title views keep their space in the bar while hidden. Either title
     * view may be null, and a null one is skipped.
     */
    public void setAllTitleInVisible() {
        LinearLayout titleLlayout = getHeader().getTitleView();
        if (titleLlayout != null) {
            titleLlayout.setVisibility(INVISIBLE);
        }
        View customTitleView = getHeader().getCustomTitleView();
        if (customTitleView != null) {
            customTitleView.setVisibility(INVISIBLE);
        }
    }

    public void recoveryAllTitleVisibility() {
        LinearLayout titleLlayout = getHeader().getTitleView();
        if (titleLlayout != null) {
            titleLlayout.setVisibility(VISIBLE);
        }
        View customTitleView = getHeader().getCustomTitleView();
        if (customTitleView != null) {
            customTitleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Color string for text buttons while faded. It is passed to Color.parseColor, so it must be a
     * format that call accepts.
     */
    public String buttonTextAlphaColor = null;

    /**
     * After this, fading falls back to the header's icon names with the "_alpha" suffix.
     */
    public void recoveryAllButtonReplaceDrawableFileNames() {
        backButtonReplaceDrawableFileName = null;
        leftButton1ReplaceDrawableFileName = null;
        leftButton2ReplaceDrawableFileName = null;
        rightButton2ReplaceDrawableFileName = null;
        rightButton1ReplaceDrawableFileName = null;
    }

    /**
     * Forgets the saved backgrounds. restoreAllButtonAlpha will then leave icon buttons as they
     * are until another fade saves new ones.
     */
    public void recoveryAllButtonOriginalDrawable() {
        backButtonOriginalDrawable = null;
        leftButton1OriginalDrawable = null;
        leftButton2OriginalDrawable = null;
        rightButton2OriginalDrawable = null;
        rightButton1OriginalDrawable = null;
    }

    public void recoverDefaultHear() {
        // This only runs after a custom header was set. The default header keeps the LayoutParams
        // it had when it was removed, so re-adding it last restores its old placement above the content.
        if (header != null && customheader != null) {
            // The default header is added back with no new params.
            coreAreaContainer.removeView(customheader);
            coreAreaContainer.addView(header);
        }
    }

    /**
     * One slot per header button. Each is filled on the first low-alpha fade and cleared after a
     * full restore at alpha 255.
     */
    private Drawable backButtonOriginalDrawable = null;
    private Drawable leftButton1OriginalDrawable = null;
    private Drawable leftButton2OriginalDrawable = null;
    private Drawable rightButton2OriginalDrawable = null;
    private Drawable rightButton1OriginalDrawable = null;

    /**
     * Optional asset names, without ".png", used in place of the derived "_alpha" names. Null or
     * empty falls back to the derived name.
     */
    public String backButtonReplaceDrawableFileName = null;
    public String leftButton1ReplaceDrawableFileName = null;
    public String leftButton2ReplaceDrawableFileName = null;
    public String rightButton2ReplaceDrawableFileName = null;
    public String rightButton1ReplaceDrawableFileName = null;
}
