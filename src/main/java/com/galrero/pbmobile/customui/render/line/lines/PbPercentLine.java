/*
 * Builds a set of horizontal ratio levels between two control points, spanning their x range. Each
 * shown ratio from the setting becomes a level at p1.y + h * ratio. The 0 and 1 levels go to
 * areaPath together with the two boundary lines, the other levels go to path, and mathPath holds
 * the diagonal between the points. Each level is also recorded as an edge segment and, when tags
 * are on, as a label anchored on its left or right end.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.data.Setting;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 黄金分割线
 */
public class PbPercentLine extends PbLineItem {

    public PbPercentLine() {
        super(12);
        refStrings = new ArrayList<PbLineRefText>();
    }

    @Override
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> controlPoints,
                                            Path path, Path areaPath, Path mathPath, Path rectPath, Path arcPath) {
        //计算区域
        Rect area = limit.getRect();
        // The old contents are cleared before new lines are built.
        path.reset();
        areaPath.reset();
        mathPath.reset();
        refStrings.clear();
        clearSegments();
        if (controlPoints.size() == 2) {
            PointF mPoint1 = controlPoints.get(0);
            PointF mPoint2 = controlPoints.get(1);

            //垂直间距
            float h = mPoint2.y - mPoint1.y;

            //边缘线
            areaPath.moveTo(mPoint1.x, mPoint1.y);
            areaPath.lineTo(mPoint2.x, mPoint1.y);

            areaPath.moveTo(mPoint2.x, mPoint2.y);
            areaPath.lineTo(mPoint1.x, mPoint2.y);

            //从左向右角半截线
            mathPath.moveTo(mPoint1.x, mPoint1.y);
            mathPath.lineTo(mPoint2.x, mPoint2.y);

            //根据点的集合计算直线
            ArrayList<Setting.Ratio> ratio = setting.ratio;
            for (int i = 0; i < ratio.size(); i++) {
                Setting.Ratio item = ratio.get(i);
                if (item.show) {
                    float scale = item.value;
                    float y = mPoint1.y + h * scale;
                    float x1, x2;
                    // Ratios 0 and 1 fall on the boundary lines already in areaPath, so they join
                    // areaPath instead of path.
                    if (scale == 0 || scale == 1) {
                        areaPath.moveTo(mPoint1.x, y);
                        areaPath.lineTo(mPoint2.x, y);
                    } else {
                        path.moveTo(mPoint1.x, y);
                        path.lineTo(mPoint2.x, y);
                    }
                    addEdgeSegment(mPoint1.x, y, mPoint2.x, y);
                    if (isTagShow()) {
                        x1 = Math.min(mPoint1.x, mPoint2.x);
                        x2 = Math.max(mPoint1.x, mPoint2.x);
                        // The label anchor is the smaller x by default and the larger x when tags
                        // are not set to the left.
                        if (!isTagShowLeft()) {
                            x1 = x2;
                        }
                        refStrings.add(new PbLineRefText(ratio.get(i).value, x1, y));
                    }
                }
            }
        }
    }

    @Override
    public int getTextPadding() {
        return PbViewTools.dip2px(4);
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    public PbLineItem createNewItem() {
        return new PbPercentLine();
    }

    @Override
    public boolean isInsideArea(float x, float y) {
        return isInRectArea(x, y);
    }
}
