/*
 * Runs a draggable floating ball inside a host BaseLayout: init reads a JSON config and builds a
 * ViewDragHelper, and the host then forwards touch, layout and scroll calls back through the
 * AssistiveTouchListener methods. Dragging makes the ball opaque; on release it slides to the
 * nearest edge, and a delayed runnable later dims it to the configured alpha. Position and the
 * active flag live in a private SharedPreferences file, written as the ball moves and read back on
 * each layout or observable notification. A shared singleton observable lets any code make all
 * registered balls re-apply their stored position; a tap opens the configured action.
 */
package com.wellebex.frameworkgmu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.widget.BaseLayout;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 悬浮球,现拥有以下功能
 * 1、悬浮球拖动位置自动适配边框,并自动寻找最近边框
 * 2、记忆上次拖拽停放的位置
 * 3、当悬浮球拖动时自动变为完全不透明,并在指定时间后变为半透明状态
 * 4、点击之后跳转到配置的页面
 *
 */

public class AssistiveTouch implements Observer, AssistiveTouchListener {



    //=========================属性相关=============================//
    public PositionObservable observable = PositionObservable.getInstance();
    /**
     * Created only in createDragBall, so init must run before the host forwards touch or
     * computeScroll calls, which dereference it.
     */
    public ViewDragHelper dragHelper;
    /**
     * Last config passed to init; null means every setting took its default.
     */
    public JSONObject config;
    public View floatingBtn;
    /**
     * Host layout that the ball is added to, that bounds dragging, and that forwards its events to
     * this listener.
     */
    public BaseLayout floatingDraggedView;
    public SharedPreferences sp;
    /**
     * Shared editor for the FloatingDraggedView preferences; each write here is followed by a
     * synchronous commit.
     */
    public SharedPreferences.Editor editor;

    private Context context;
    /**
     * Bound to the context's main looper; used for the delayed image load and for applying alpha
     * after a position restore.
     */
    private Handler mainHandler;

    /**
     * Preference keys: the stored left and top of the ball in pixels, and whether it was left in
     * the opaque active state.
     */
    public static final String KEY_FLOATING_X = "KEY_FLOATING_X", KEY_FLOATING_Y = "KEY_FLOATING_Y", KEY_ACTIVATE = "KEY_ACTIVATE";

    //=========================配置相关=============================//
    private String src;//球图片源地址
    private String action;//跳转url
    /**
     * Read from config in dp and passed through dip2px in initConfig, so after init it holds the
     * pixel value used in layout maths.
     */
    private double xMargin = 18;//左右边框跟悬浮球的间距
    /**
     * Reset to xMargin in initConfig; the config has a single margin key for both axes.
     */
    private double yMargin = xMargin;//上下边框跟悬浮球的间距
    /**
     * Delay in milliseconds before the dim runnable fires; must be above zero after initConfig.
     */
    private double waitingTime = 5000;//多少时间偶未活动自动降低可见度,单位为毫秒
    private double alpha = 0.5;//透明度
    private double height = 60;//高度
    private double width = 60;//宽度

    //=========================活动等待降低透明度重置相关=============================//
    private Handler handler = new Handler();//延迟操作
    /**
     * Dims the ball after inactivity: on the UI thread it sets the configured alpha and records
     * the ball as inactive, so a later restore keeps it dim. Posted after release, on attach and
     * when an active ball is restored; activateBall removes it.
     */
    public Runnable runnable = new Runnable() {//操作内容

        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (floatingBtn == null)
                        return;
                    floatingBtn.setAlpha((float) alpha);
                    if (editor == null)
                        return;
                    editor.putBoolean(KEY_ACTIVATE, false);
                    editor.commit();
                }
            });
        }
    };

    /**
     * Creates the ball view and joins the shared observable; the ball is only added to the host in
     * onAttachedToWindow, and dragging is only set up by init.
     */
    public AssistiveTouch(Context context, BaseLayout view) {
        this.context = context;
        mainHandler = new Handler(context.getMainLooper());
        floatingBtn = new ImageView(context);//创建悬浮球
        floatingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMenuDialog();
            }
        });
        floatingDraggedView = view;
        observable.addObserver(this);//观察者，会监听到可拖动区域位置变化
        sp = context.getSharedPreferences("FloatingDraggedView", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    //=========================悬浮球主要方法=============================//

    /**
     * 创建拖动球
     */
    private void createDragBall() {
        // parentView这里为你的外层view，如RelativeLayout
        dragHelper = ViewDragHelper.create(floatingDraggedView, 1.0f, new ViewDragHelper.Callback() {

            /**
             * 拖拽捕获处理的view
             */
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // 返回true表示捕获所有的子view；如果仅仅想捕获指定的View,可以这样写：return child ==
                // btn_drag;
                return child == floatingBtn;
            }

            /**
             * 可以用于边界检测
             */
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamps left to 0 through host width minus ball width so the ball stays inside
                // horizontally. Example: host 1080, ball 180, a requested left of 1000 becomes
                // 900; -20 becomes 0.
                if (left > floatingDraggedView.getWidth() - child.getMeasuredWidth()) {
                    left = floatingDraggedView.getWidth() - child.getMeasuredWidth();
                } else if (left < 0) {
                    left = 0;
                }
                return left;
            }

            /**
             * 可以用于边界检测
             */
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Same clamp vertically: top stays within 0 through host height minus ball height.
                if (top > floatingDraggedView.getHeight() - child.getMeasuredHeight()) {
                    top = floatingDraggedView.getHeight() - child.getMeasuredHeight();
                } else if (top < 0) {
                    top = 0;
                }
                return top;
            }

            /**
             * 如果可以设置边界，不要忘了修改好此方法
             */
            @Override
            public int getViewHorizontalDragRange(View child) {
                // A range above zero lets ViewDragHelper's touch-slop check start a drag along
                // this axis; it is zero when the ball is as wide as the host.
                return floatingDraggedView.getMeasuredWidth() - child.getMeasuredWidth();
            }

            /**
             * 如果可以设置边界，不要忘了修改好此方法
             */
            @Override
            public int getViewVerticalDragRange(View child) {
                // Vertical counterpart; zero when the ball is as tall as the host.
                return floatingDraggedView.getMeasuredHeight() - child.getMeasuredHeight();
            }

            /**
             * 当拖拽的view被释放后，自动吸附到四个边框中的最近一个边框内
             */
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Splits the host into four quadrants around the ball-centred midpoints and,
                // within the quadrant, snaps to whichever of its two edges is closer, keeping the
                // margin. Example: host 1080x1920, ball 180x180, released at left 100, top 400:
                // 100 < 450 and 400 < 870 so top-left; 100 < 400 so left becomes xMargin and top
                // stays 400.
                if (releasedChild == floatingBtn) { // 如果是button才处理
                    // Uses the view's current coordinates; the release velocities are not used in
                    // choosing the edge.
                    float left = floatingBtn.getX();
                    float top = floatingBtn.getY();
                    // 此处已确定left,top，以下代码为处理吸附到最近的父布局边缘
                    if (left < floatingDraggedView.getMeasuredWidth() / 2.0f - releasedChild.getMeasuredWidth() / 2.0f) {// 左上和左下区域（设定上下左右四个范围区域，对角线交割成四块）
                        if (top < floatingDraggedView.getMeasuredHeight() / 2.0f
                                - releasedChild.getMeasuredHeight() / 2.0f) {// 左上区域
                            if (left < top) {// 吸附到左边
                                left = (float) xMargin;
                            } else {// 吸附到上边
                                top = (float) yMargin;
                            }
                        } else {// 左下区域
                            // Bottom-left: compares the gap to the left edge with the gap to the
                            // bottom edge, host height minus ball height minus top.
                            if (left < floatingDraggedView.getMeasuredHeight() - releasedChild.getMeasuredHeight() - top) {// 吸附到左边
                                left = (float) xMargin;
                            } else {// 吸附到下边
                                top = floatingDraggedView.getMeasuredHeight() - releasedChild.getMeasuredHeight()
                                        - (float) yMargin;
                            }
                        }
                    } else {// 右上和右下区域
                        // Gap between the ball's right side and the host's right edge. Example:
                        // host 1080, ball 180, left 800 gives 100, compared with top or with the
                        // bottom gap.
                        float totalLeft = floatingDraggedView.getMeasuredWidth() - releasedChild.getMeasuredWidth() - left;// 距离右边的距离
                        if (top < floatingDraggedView.getMeasuredHeight() / 2.0f
                                - releasedChild.getMeasuredHeight() / 2.0f) {// 右上
                            if (totalLeft < top) {// 右上吸附到右边
                                left = floatingDraggedView.getMeasuredWidth() - releasedChild.getMeasuredWidth()
                                        - (float) xMargin;
                            } else {// 右上吸附到上边
                                top = (float) yMargin;
                            }
                        } else {// 右下区域
                            if (totalLeft < floatingDraggedView.getMeasuredHeight() - releasedChild.getMeasuredHeight()
                                    - top) {// 右下吸附到右边
                                left = floatingDraggedView.getMeasuredWidth() - releasedChild.getMeasuredWidth()
                                        - (float) xMargin;
                            } else {// 右下吸附到下边
                                top = floatingDraggedView.getMeasuredHeight() - releasedChild.getMeasuredHeight()
                                        - (float) yMargin;
                            }
                        }
                    }
                    // 回弹到指定位置
                    dragHelper.smoothSlideViewTo(releasedChild, (int) left, (int) top);
                    // smoothSlideViewTo only starts the settle; invalidating leads to
                    // computeScroll, which keeps stepping it frame by frame.
                    floatingDraggedView.invalidate();
                }
            }

            /**
             * 当view的位置改变时，保存位置
             */
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // Runs on every drag and settle step, so the stored position is committed each
                // time the ball moves and ends at the snapped spot.
                savePosition();
            }

            /**
             * 拖动状态变化时调整球的透明度
             */
            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
                // Settling follows a release: schedule the dim and notify the shared observable,
                // which makes every registered ball, this one included, run restorePosition.
                if (state == ViewDragHelper.STATE_SETTLING){//松手回弹时,延迟降低球的透明度
                    handler.postDelayed(runnable, (long) waitingTime);
                    observable.update();
                }
                else if(state == ViewDragHelper.STATE_DRAGGING){	//被拖动时,激活球
                    // activateBall also cancels any pending dim, so the ball stays opaque for the
                    // whole drag.
                    activateBall();
                }
            }
        });
        // Makes the host forward touch, layout and scroll calls to this object.
        floatingDraggedView.setAssistiveTouchListener(this);//设置拖动监听
    }

    /**
     * 拖动效果，需要写在宿主View的computeScroll中
     */
    @Override
    public void computeScroll() {
        // continueSettling(true) advances the slide; while it returns true another frame is
        // requested by invalidating the host.
        if (dragHelper.continueSettling(true)) {
            floatingDraggedView.invalidate();
        }
    }

    /**
     * 宿主view的onLayout中调用此方法
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each host layout pass re-places the ball at its stored coordinates, so a relayout does
        // not move it back to its layout-param position.
        restorePosition();
    }

    /**
     * 宿主view的onInterceptTouchEvent中需要返回此方法
     *
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {// 此方法只是用于拦截事件，然后就交由onTouchEvent处理拖动效果
        // Lets ViewDragHelper decide whether the host takes the gesture from its children, such as
        // once a drag on the ball passes the touch slop.
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    /**
     * 宿主view的onTouchEvent中需要返回此方法
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the host receiving the rest of the gesture.
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * 修改球的透明度
     */
    public void activateBall(){
        // Makes the ball opaque, cancels the pending dim and records the active state; the dim is
        // scheduled again on the next release.
        if (floatingBtn == null)
            return;
        floatingBtn.setAlpha(1.0f);
        handler.removeCallbacks(runnable);
        if (editor == null)
            return;
        editor.putBoolean(KEY_ACTIVATE, true);
        editor.commit();
    }

    /**
     * 读取缓存中球的位置,将位置还原到上次拖动存放的地方
     */
    public void restorePosition() {
        // 还原位置
        if(sp == null || floatingBtn == null)
            return;
        // -1 on both axes is the never-saved default: the ball then goes to the right edge minus
        // the margin, two thirds down. Example: host 1080x1920, ball 180, margin 54 px gives x
        // 846, y 1280 (integer division).
        float x = sp.getFloat(KEY_FLOATING_X, -1), y = sp.getFloat(KEY_FLOATING_Y, -1);
        if (x == -1 && y == -1) {
            x = floatingDraggedView.getMeasuredWidth() - floatingBtn.getMeasuredWidth() - (float) xMargin;
            y = (floatingDraggedView.getMeasuredHeight() * 2 / 3);
        }
        // Positions the ball directly in host pixels, bypassing the RelativeLayout params for this
        // pass.
        floatingBtn.layout((int) x, (int) y, (int) x + floatingBtn.getMeasuredWidth(),
                (int) y + floatingBtn.getMeasuredHeight());
        // Alpha is applied in a message posted to the main looper. An active ball stays opaque
        // with a fresh dim timer; an inactive one is dimmed and its timer dropped.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (floatingBtn == null)
                    return;
                if (sp.getBoolean(KEY_ACTIVATE, false)) {
                    floatingBtn.setAlpha(1.0f);
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, (long) waitingTime);
                } else {
                    floatingBtn.setAlpha((float) alpha);
                    handler.removeCallbacks(runnable);
                }
            }
        });
    }

    /**
     * 保存球的位置信息到缓存
     */
    public void savePosition() {
        // Stores getX and getY, which include any translation, as floats under the position keys.
        if (editor == null || floatingBtn == null)
            return;
        float x = floatingBtn.getX(), y = floatingBtn.getY();
        editor.putFloat(KEY_FLOATING_X, x);
        editor.putFloat(KEY_FLOATING_Y, y);
        editor.commit();
    }

    //=========================悬浮球配置相关=============================//

    /**
     * 初始化配置
     * 此处需拥有设置文档，根据设置文档初始化悬浮球
     * @param config 配置字符串，为json格式
     */
    private void initConfig(JSONObject config) {
        // Each numeric setting falls back to its default when absent or out of range: waitingTime,
        // height and width must be above 0, alpha within 0 to 1, margin at least 0. Example: alpha
        // 1.5 becomes 0.5, margin -2 becomes 18.
        this.config = config;
        if (config != null) {
            // optString returns an empty string for a missing key, which leads to the ball being
            // hidden below.
            src = this.config.optString("src");
            action = this.config.optString("action");
            waitingTime = this.config.optDouble("waitingTime", 5000) > 0 ? this.config.optDouble("waitingTime", 5000)
                    : 5000;
            alpha = this.config.optDouble("alpha", 0.5);
            if (alpha < 0 || alpha > 1)
                alpha = 0.5;
            height = this.config.optDouble("height", 60) > 0 ? this.config.optDouble("height", 60) : 60;
            width = this.config.optDouble("width", 60) > 0 ? this.config.optDouble("width", 60) : 60;
            xMargin = this.config.optDouble("margin", 18) >= 0 ? this.config.optDouble("margin", 18) : 18;
        } else {
            src = null;
            action = null;
            waitingTime = 5000;
            alpha = 0.5;
            height = 60;
            width = 60;
            xMargin = 18;
        }
        // The margin goes through dip2px once here and yMargin copies it, so both axes share one
        // margin.
        xMargin = GmuUtils.dip2px(context, (float) xMargin);
        yMargin = xMargin;
        if (!TextUtils.isEmpty(src)) {
            // When the context's own class is named GMUActivity the image is decoded one second
            // later on the main looper; otherwise at once. A null bitmap hides the ball.
            if (context.getClass().getSimpleName().equals("GMUActivity")) {
                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap bitmap = getBallBg(src);
                        if (bitmap != null) {
                            ((ImageView) floatingBtn).setImageBitmap(bitmap);
                        } else {
                            floatingBtn.setVisibility(View.GONE);
                        }
                    }
                }, 1000);

            } else {
                Bitmap bitmap = getBallBg(src);
                if (bitmap != null) {
                    ((ImageView) floatingBtn).setImageBitmap(bitmap);
                } else {
                    floatingBtn.setVisibility(View.GONE);
                }
            }

        } else {
            // With no src the ball stays hidden; showDragBall can still make it visible.
            floatingBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 获得源文件的Bitmap文件,来源可以为base64或者包内图片
     *
     * @param src
     * @return
     */
    private Bitmap getBallBg(final String src) {
        Bitmap bitmap = null;
        if (src.startsWith("base64://")) {
            bitmap = ImageTool.base64ToBitmap(src.substring(9));
        } else {
            bitmap = ImageTool.getImageFromGmuIconFolder(context, src);
        }
        return bitmap;

    }

    @Override
    public void onAttachedToWindow() {
        // Adds the ball sized from the configured width and height through dip2px, below the
        // host's status bar content; the next layout pass re-places it at the stored position. The
        // dim timer starts here.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GmuUtils.dip2px(context, (float) width),
                GmuUtils.dip2px(context, (float) height));
        params.addRule(RelativeLayout.BELOW, floatingDraggedView.getStatusbarContent().getId());
        floatingBtn.setLayoutParams(params);
        floatingDraggedView.addView(floatingBtn, -1, params);
        handler.postDelayed(runnable, (long) waitingTime);
        // Only when the context's class or its direct superclass is named GMUActivity is the ball
        // marked active at attach, so the next restore shows it opaque.
        if (context.getClass().getSimpleName().equals("GMUActivity")
                || context.getClass().getSuperclass().getSimpleName().equals("GMUActivity")) {
            if (editor == null)
                return;
            editor.putBoolean(KEY_ACTIVATE, true);
            editor.commit();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Saves the final position, leaves the shared observable and cancels any pending dim.
        savePosition();
        observable.deleteObserver(this);
        handler.removeCallbacks(runnable);
    }

    @Override
    public void showDragBall() {
        // Re-registering as listener restores the drag handling that hiddenDragBall removed.
        if (floatingBtn != null) {
            floatingBtn.setVisibility(View.VISIBLE);
            floatingDraggedView.setAssistiveTouchListener(this);
        }
    }

    @Override
    public void hiddenDragBall() {
        if (floatingBtn != null) {
            floatingBtn.setVisibility(View.GONE);
            // Clearing the listener stops the host forwarding touch and layout calls while the
            // ball is hidden.
            floatingDraggedView.setAssistiveTouchListener(null);
        }

    }

    /**
     * 对外方法，用于初始化
     *
     * @param config
     */
    public void init(JSONObject config) {
        // Config must be read before createDragBall; both must run before the host forwards events
        // that use dragHelper.
        initConfig(config);
        createDragBall();
    }

    /**
     * 可拖动区域发生变化时，修改保存的坐标
     * 常用于键盘弹出、收起时
     *
     * @param observable
     * @param data
     */
    @Override
    public void update(Observable observable, Object data) {
        // Any notification from the shared observable, including one raised by another ball's
        // release, re-applies this ball's stored position and alpha.
        restorePosition();
    }

    /**
     * Lazily created singleton shared by every AssistiveTouch instance.
     */
    public static class PositionObservable extends Observable {
        public static PositionObservable sInstance;

        public static PositionObservable getInstance() {
            if (sInstance == null)
                sInstance = new PositionObservable();
            return sInstance;
        }

        public void update() {
            // java.util.Observable delivers nothing from notifyObservers unless setChanged was
            // called first.
            setChanged();
            notifyObservers();
        }

    }

    /**
     * 跳转页面
     */
    public void showMenuDialog() {
        // An empty or missing action makes a tap do nothing.
        if (TextUtils.isEmpty(action))
            return;
        GmuManager.getInstance().openGmu(context, action, null, null);
    }
}
