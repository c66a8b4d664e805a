/*
 * Turns a transform string such as "rotate(0,180) scale(1.5,2)" into forward and reverse view
 * animations. parse scans the string with transformPattern and builds rotations through
 * generateRoate and scales through generateScale. It pairs each forward animation with one that
 * undoes it. translate and opacity entries are only parsed as numbers and produce no animation.
 * All methods are static and share only the compiled pattern.
 */
package com.wellebex.gmubase.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GMUAnimationUtil {

    /**
     * 正则匹配子对象属性的东西，transform支持代码
     */
    private static Pattern transformPattern = Pattern.compile("(\\w+)\\(([^,)]+),?([^)]*)\\)");



    /**
     * 生成旋转动画
     * @param form 旋转开始角度
     * @param to   旋转结束角度
     * @return RotateAnimation 旋转动画
     */
    public static RotateAnimation generateRoate(float form,float to){
        RotateAnimation rotateAnimation;
        float startDegree = form;
        float endDegree = to;

        // Angles above 360 are reduced modulo 360, e.g. 450 becomes 90; exactly 360 and negative
        // angles pass through unchanged.
        if (form > 360) {
            startDegree= form % 360;
        }

        if (to > 360) {
            endDegree = to % 360;
        }

        rotateAnimation=new RotateAnimation(startDegree, endDegree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,//设置相对于自身的x坐标的中点
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);//设置相对于自身的y坐标的中点

        rotateAnimation.setInterpolator(new AccelerateInterpolator());// 设置加速器
        rotateAnimation.setDuration(200);// 动画持续的时间为0.2秒
        rotateAnimation.setRepeatCount(0);//设置重复次数
        rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态

        return rotateAnimation;

    }

    /**
     * 生成缩放动画
     * @param sf x轴起始缩放
     * @param st x轴结束缩放
     * @param sfy y轴起始缩放
     * @param sty y轴结束缩放
     * @return ScaleAnimation 缩放动画
     */
    public static ScaleAnimation generateScale(float sf,float st,float sfy,float sty) {
        // Each factor is clamped to [0, 3], so 5 becomes 3 and -1 becomes 0; no pivot is given, so
        // scaling is around the view's top-left corner.
        int MAX_SCALE = 3;
        float sfx = sf > MAX_SCALE ? MAX_SCALE : sf;
        float stx = st > MAX_SCALE ? MAX_SCALE : st;
        float sfy2 = sfy > MAX_SCALE ? MAX_SCALE : sfy;
        float sty2 = sty > MAX_SCALE ? MAX_SCALE : sty;
        sfx = sfx < 0 ? 0 : sfx;
        stx = stx < 0 ? 0 : stx;
        sfy2= sfy2< 0 ? 0 : sfy2;
        sty2 = sty2< 0 ? 0 : sty2;
        return new ScaleAnimation(sfx, stx,sfy2,sty2);
    }

    /**
     * 解析transform参数，生成对应的动画，目前只有旋转和缩放会生成动画，平移和透明度只做参数校验
     * @param anim 动画参数
     * @return Animation[][] 返回也支持正的动画和对应的反动画，如旋转了180度之后
     */
    public static Animation[][] parse(String anim)
    {
        Animation[][] animations = null;
        if (anim != null) {


            Matcher matcher = transformPattern.matcher(anim);

            // 支持两重动画，先是执行动画，和执行完之后还能重定位的，这样子对象在系统里面就能够响应到正确的位置去
            List<Animation> animationList = new ArrayList<Animation>();
            List<Animation> reverseAnimationList = new ArrayList<Animation>();


            // Each match is one transform, and text between matches is skipped.
            while (matcher.find()) {

                String transformtype= matcher.group(1);

                // A malformed number, including an empty group 3 as in "scale(2)", throws before
                // anything is added, so that entry is dropped while both lists stay the same
                // length.
                try {
                    switch (transformtype) {
                        case "translate":
                            //平移
                            Integer.parseInt(matcher.group(2));
                            Integer.parseInt(matcher.group(3));
                            break;
                        case "scale":
                            //缩放比例
                            float sx = Float.parseFloat(matcher.group(2));
                            float sy = Float.parseFloat(matcher.group(3));
                            // Forward goes from 1 to the target and reverse from the target back
                            // to 1, e.g. scale(2,0.5) gives 1→2 and 1→0.5, then 2→1 and 0.5→1.
                            animationList.add(generateScale(1, sx, 1, sy));
                            reverseAnimationList.add(generateScale(sx, 1, sy, 1));
                            break;
                        case "opacity":
                            //透明度 1.0
                            Float.parseFloat(matcher.group(2));
                            break;
                        case "rotate":
                            //旋转角度
                            int baseDegrees = Integer.parseInt(matcher.group(2));
                            int degreesTo = Integer.parseInt(matcher.group(3));
                            // Reverse swaps the angles, so rotate(0,90) pairs 0→90 with 90→0.
                            animationList.add(generateRoate(baseDegrees, degreesTo));
                            reverseAnimationList.add(generateRoate(degreesTo, baseDegrees));
                            break;
                        default:
                            break;
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }


            // The result stays null when anim is null or yields no scale or rotate entries, so
            // callers must null-check it.
            if (animationList.size() > 0) {
                animations = new Animation[2][animationList.size()];

            }

            // Row 0 holds forward animations and row 1 the reverses at the same index; with an
            // empty list the loop never touches the null array.
            for (int i = 0; i < animationList.size(); i++) {
                animations[0][i] = animationList.get(i);
                animations[1][i] = reverseAnimationList.get(i);

            }


        }

        return animations;
    }

}
