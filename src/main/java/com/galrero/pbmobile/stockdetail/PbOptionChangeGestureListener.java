/*
 * Turns touch gestures into "previous/next contract" switches by reporting mostly-vertical flings
 * and scrolls to a VerticalChange callback as onUp or onDown. The base gesture machinery calls
 * onDown, onScroll and onFling in that order for a touch. touchDownFlag, set in onDown, lets at
 * most one switch fire per touch. Scroll handling clears that flag on a switch or on too much
 * sideways movement, which also blocks a later fling from the same touch. Rectangles supplied by
 * the callback mark areas where gestures are swallowed without any switch, and the distance and
 * velocity thresholds are static, so every instance shares them.
 */
package com.galrero.pbmobile.stockdetail;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * @Description 合约切换手势监听器，添加合约切换相关的操作
 */
public class PbOptionChangeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final String TAG = "PbOptionChangeGestureListener";

    /**
     * Receives the switch events; while it is null or reports switching disabled, both onFling and
     * onScroll return false without acting.
     */
    public VerticalChange verticalChangeListener;

    /**
     * A fling must beat MinVelocity over the normal minimum distance, or beat MinVelocity2 over
     * the longer VerticalMiniDis2 distance.
     */
    public static int MinVelocity = 500;
    public static int MinVelocity2 = 3000;

    /**
     * Shared by all instances and overwritten by every constructor call, so the most recently
     * built listener's values apply everywhere.
     */
    public static int VerticalMinScrollDistance = 0;
    public static int VerticalMiniFlingDistance = 0;
    public static int VerticalMiniDis2 = 200;

    /**
     * Vertical movement must exceed horizontal movement by this factor; for example, a horizontal
     * velocity of 200 needs more than 300 vertically.
     */
    public static float verticalRatio = 1.5f;

    public static double degrees = 60;
    /**
     * True from onDown until a scroll triggers a switch or drifts too far sideways; while false,
     * both onFling and onScroll ignore the gesture.
     */
    public boolean touchDownFlag;

    public PbOptionChangeGestureListener() {
        super();
        VerticalMiniFlingDistance = PbFFConstants.getVerticalMinFlingDistance();
        VerticalMinScrollDistance = PbFFConstants.getVerticalMinScrollDistance();
        // Converts the second fling distance to 50dp in pixels for the current screen density.
        VerticalMiniDis2 = PbViewTools.dip2px(
                PbGlobalData.getInstance().getContext(), 50.0f);
    }

    /**
     * Uses raw screen Y coordinates, unlike onFling, which uses view-local Y; either event being
     * null gives false.
     */
    public static boolean isVerticalFling(MotionEvent e1, MotionEvent e2,
                                          float velocityX, float velocityY) {
        if ((Math.abs(velocityY) > Math.abs(velocityX) * verticalRatio)
                && e1 != null && e2 != null
                && Math.abs(e1.getRawY() - e2.getRawY()) > VerticalMiniFlingDistance)
            return true;

        return false;
    }

    public static boolean isVerticalScroll(MotionEvent e1, MotionEvent e2,
                                           float distanceX, float distanceY) {
        if ((Math.abs(distanceY) > Math.abs(distanceX) * verticalRatio)
                && e1 != null && e2 != null
                && Math.abs(e1.getRawY() - e2.getRawY()) > VerticalMinScrollDistance)
            return true;

        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        PbLog.d("PbGesture", " ************ on down *************");
        touchDownFlag = true;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null) {


            PbLog.d("PbGesture", " on fling. e1:" + e1.getY() + " e2:" + e2.getY());
            if (verticalChangeListener == null || !verticalChangeListener.enableVerticalChange())
                return false;
            if(!touchDownFlag){
                return false;
            }
            Rect[] excluRegion = verticalChangeListener.getDisableVerticalChangeRect();
            // A touch that starts or ends inside an excluded rectangle is consumed, returning
            // true, so no switch happens and the event is not treated as unhandled.
            if (null != excluRegion) {
                for (Rect rect : excluRegion) {
                    if (rect.contains((int) e1.getX(), (int) e1.getY()) || rect.contains((int) e2.getX(), (int) e2.getY())) {
                        return true;
                    }
                }
            }
            PbLog.d("PbGesture", " on fling. velocityX:" + velocityX + " velocityY:" + velocityY + " distance Y:" + (e1.getY() - e2.getY()));
            if (Math.abs(velocityY) > verticalRatio * Math.abs(velocityX)) {
                if (((e1.getY() - e2.getY() > VerticalMiniFlingDistance) && (Math.abs(velocityY) > MinVelocity))
                        || ((e1.getY() - e2.getY() > VerticalMiniDis2) && (Math.abs(velocityY) > MinVelocity2))) {
                    if (verticalChangeListener != null) {
                        verticalChangeListener.onUp();
                        PbLog.d("PbGesture", " on fling. up");
                        return true;
                    }
                } else if (((e2.getY() - e1.getY() > VerticalMiniFlingDistance) && (Math.abs(velocityY) > MinVelocity))
                        || ((e2.getY() - e1.getY() > VerticalMiniDis2) && (Math.abs(velocityY) > MinVelocity2))) {
                    if (verticalChangeListener != null) {
                        verticalChangeListener.onDown();
                        PbLog.d("PbGesture", " on fling. down");
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (e1 != null && e2 != null) {

            PbLog.d("PbGesture", " on onScroll. e1:" + e1.getY() + " e2:" + e2.getY() + " \n distanceX:" + distanceX + " distanceY:" + distanceY);
            if (verticalChangeListener == null || !verticalChangeListener.enableVerticalChange())
                return false;

            if(!touchDownFlag){
                return false;
            }

            Rect[] excluRegion =verticalChangeListener.getDisableVerticalChangeRect();
            if(null!=excluRegion){
                for(Rect rect:excluRegion) {
                    if (rect.contains((int) e1.getX(), (int) e1.getY()) || rect.contains((int) e2.getX(), (int) e2.getY())) {
                        return true;
                    }
                }
            }

            int longDistanceY = (int) Math.abs(e1.getY() - e2.getY());
            int longDistanceX = (int) Math.abs(e1.getX() - e2.getX());
            PbLog.d("PbGesture", " long distanceY:" + longDistanceY + "  longDistanceX:" + longDistanceX);
            // Too much total sideways travel disables switching for the rest of this touch, so a
            // diagonal drag cannot later turn into a vertical switch.
            if(longDistanceX>VerticalMinScrollDistance){
                touchDownFlag = false;
                return false;
            }

            if (Math.abs(distanceY) > verticalRatio * Math.abs(distanceX)) {
                if ((e1.getY() - e2.getY() > VerticalMinScrollDistance)) {
                    if (verticalChangeListener != null) {
                        // Clearing the flag before notifying makes a continuing drag or the
                        // following fling unable to fire a second switch.
                        touchDownFlag = false;
                        verticalChangeListener.onUp();
                        PbLog.d("PbGesture", " on scroll. up");
                        return true;
                    }
                } else if ((e2.getY() - e1.getY() > VerticalMinScrollDistance)) {
                    if (verticalChangeListener != null) {
                        touchDownFlag = false;
                        verticalChangeListener.onDown();
                        PbLog.d("PbGesture", " on scroll. down");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replaces any earlier callback; passing null turns switching off.
     */
    public void setVerticalChangeListener(VerticalChange verticalChangeListener) {
        this.verticalChangeListener = verticalChangeListener;
    }

    /**
     * onUp and onDown announce the direction; enableVerticalChange is checked on each gesture, and
     * getDisableVerticalChangeRect may return null for no excluded areas.
     */
    public interface VerticalChange {
        void onUp();

        void onDown();

        boolean enableVerticalChange();

        Rect[] getDisableVerticalChangeRect();
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
