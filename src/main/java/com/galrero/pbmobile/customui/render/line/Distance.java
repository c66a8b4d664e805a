/*
 * Geometry helpers for hit-testing and outlining drawn chart lines: point and point-to-segment
 * distances, point-in-polygon and point-in-quadrilateral tests, and closed band Paths around a
 * segment. The segment distance truncates its float inputs to int and builds on the integer point
 * distance. The band path uses an axis-aligned rectangle when the two points share x or y, and a
 * rotated quadrilateral otherwise. Every method but isInPoly is static, and no state is kept
 * between calls.
 */
package com.galrero.pbmobile.customui.render.line;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.lines.PbSegment;

public class Distance {
    public Distance() {
    }

    /**
     * The squared sum is computed in int before the square root, e.g. (0,0) to (3,4) gives 9+16=25
     * and returns 5.0.
     */
    private static double intPointDistance(int startX, int startY, int endX, int endY) {
        int x = startX - endX;
        int y = startY - endY;
        return Math.sqrt((x * x + y * y));
    }

    /**
     * Uses the three side lengths of the triangle formed by the segment ends and the point. If the
     * angle at an endpoint is right or obtuse (compared by squares, as in the law of cosines),
     * that endpoint is nearest; otherwise the height comes from Heron's area. Example: segment
     * (0,0)-(4,0) and point (2,3) give AB=4 and AC=BC≈3.606, and neither square test holds, so
     * halfSum≈5.606, area=6, and the result is 2*6/4=3.
     */
    private static double pointToSegmentDistance(int x1, int y1, int x2, int y2, int px, int py) {
        double distanceAB = intPointDistance(x1, y1, x2, y2);
        double distanceAC = intPointDistance(x1, y1, px, py);
        double distanceBC = intPointDistance(x2, y2, px, py);
        //如果点在线段端点上，距离为0
        if (distanceBC <= 0.000001 || distanceAC <= 0.000001) {
            return 0;
        } else if (distanceAB <= 0.000001) {
            // A zero-length segment collapses to a single point, so the distance is to that point.
            return distanceAC;
        } else if ((distanceBC * distanceBC) >= (distanceAB * distanceAB) + (distanceAC * distanceAC)) {
            //如果点在线段x1,y1那端
            return distanceAC;
        } else if ((distanceAC * distanceAC) >= (distanceAB * distanceAB) + (distanceBC * distanceBC)) {
            //如果点在线段x2,y2那端
            return distanceBC;
        } else {
            //如果点在线段中间
            double halfSum = (distanceAB + distanceAC + distanceBC) / 2;
            //海伦公式求得面积
            double s = Math.sqrt(halfSum * (halfSum - distanceAB) * (halfSum - distanceAC) * (halfSum - distanceBC));
            return 2 * s / distanceAB;
        }

    }

    /**
     * 三个点组成的三角形面积
     */
    private static double triangleArea(PointF x, PointF y, PointF z) {
        // Shoelace formula, half the absolute cross-product sum. For (0,0),(4,0),(0,3) only the
        // term 4*3 is nonzero, so the area is 12/2=6. The result is narrowed to float before
        // widening back to double.
        return (float) Math.abs((x.x * y.y + y.x * z.y + z.x * x.y - y.x * x.y - z.x * y.y - x.x * z.y) / 2.0);
    }

    public static PointF calPelCenterPoint(PbLineItem drawPelItem) {
        Rect rect = new Rect();
        return new PointF((rect.right + rect.left) / 2, (rect.bottom + rect.top) / 2);
    }

    /**
     * Used when both points share x: a rectangle 2*width wide centred on p1.x, spanning between
     * the two y values, with its left edge clamped at 0.
     */
    private static Path verticalBandPath(PointF p1, PointF p2, float width) {
        Path path = new Path();

        float left = Math.max(0, p1.x - width);
        float right = p1.x + width;
        float top = Math.min(p1.y, p2.y);
        float bottom = Math.max(p1.y, p2.y);
        path.addRect(left, top, right, bottom, Path.Direction.CW);

        return path;
    }

    /**
     * Divides the point's distance from centerPoint by half the p1–p2 distance and scales it by a
     * constant. Example: p1=(3,4), center=(0,0), p2=(-3,-4) gives 5/5=1 and returns 57.32484. If
     * p1 equals p2, the divisor is 0 and float division yields Infinity or NaN.
     */
    public static float degree(final PointF p1, PointF p2, PointF centerPoint) {
        final float dx = p1.x - centerPoint.x;
        final float dy = p1.y - centerPoint.y;
        final float dis1 = (float) Math.sqrt(dx * dx + dy * dy);
        final float disMax = distance(p1, p2) / 2f;
        float percent = dis1 / disMax;
        return percent * 57.32484f;
    }

    /**
     * 计算两点间的距离
     */
    public static float distance(final PointF p1, final PointF p2) {
        final float x = p1.x - p2.x;
        final float y = p1.y - p2.y;
        return (float) Math.sqrt(x*x + y*y);
    }

    /**
     * Mirror of the vertical case: spans the x range of the points, 2*width tall around p1.y, with
     * the top clamped at 0.
     */
    private static Path horizontalBandPath(PointF p1, PointF p2, float width) {
        Path path = new Path();

        float left = Math.min(p1.x, p2.x);
        float right = Math.max(p1.x, p2.x);
        float top = Math.max(0, p1.y - width);
        float bottom = p1.y + width;
        path.addRect(left, top, right, bottom, Path.Direction.CW);

        return path;
    }

    /**
     * 过t2、斜率为slope的直线上，纵坐标为t1.y的点的x坐标
     */
    public static float getLineX(float slope, PointF t1, PointF t2) {
        // Example: slope 2, t2=(1,1), t1.y=5 gives (5-1)/2+1=3. A slope of 0 gives an infinite or
        // NaN result.
        return (t1.y - t2.y) / slope + t2.x;
    }

    /**
     * 过t2、斜率为slope的直线上，横坐标为t1.x的点的y坐标
     */
    public static float getLineY(float slope, PointF t1, PointF t2) {
        return (t1.x - t2.x) * slope + t2.y;
    }

    public static Path getTiltedPathFromPoints(PointF p1, PointF p2, float halfWidth) {
        if (p2.x == p1.x) {
            return verticalBandPath(p1, p2, halfWidth);
        }

        if (p2.y == p1.y) {
            return horizontalBandPath(p1, p2, halfWidth);
        }

        Path path = new Path();

        // k is measured with y flipped, because screen y grows downward. (x, y) below is a unit
        // vector and (y, x) is perpendicular to the segment. Example: p1=(0,0), p2=(3,-4) gives
        // k=4/3, x=0.6, y=0.8; the segment direction is (0.6,-0.8), and the offset (0.8,0.6) is at
        // right angles to it.
        float k = (p1.y - p2.y) / (p2.x - p1.x);
        float x = (float) (1 / Math.sqrt(k * k + 1));
        float y = k * x;

        PointF p11 = new PointF();
        // p11 and p12 are shifted to one side and p21 and p22 to the other, so the moveTo/lineTo
        // order walks the perimeter without crossing.
        p11.x = p1.x - y * halfWidth;
        p11.y = p1.y - x * halfWidth;

        PointF p12 = new PointF();
        p12.x = p2.x - y * halfWidth;
        p12.y = p2.y - x * halfWidth;

        PointF p21 = new PointF();
        p21.x = p2.x + y * halfWidth;
        p21.y = p2.y + x * halfWidth;

        PointF p22 = new PointF();
        p22.x = p1.x + y * halfWidth;
        p22.y = p1.y + x * halfWidth;

        path.moveTo(p11.x, p11.y);
        path.lineTo(p12.x, p12.y);
        path.lineTo(p21.x, p21.y);
        path.lineTo(p22.x, p22.y);
        path.close();

        return path;
    }

    /**
     * Compares the four areas formed with p against the quadrilateral split along the
     * LeftUp–RightDown diagonal, using exact double equality. For square (0,0),(2,0),(2,2),(0,2)
     * and p=(1,1), each triangle is 1 and both sums are 4.
     */
    public static boolean pInQuadrangle(PointF LeftUp, PointF RightUp, PointF RightDown, PointF LeftDown, PointF p) {
        double sum1 = triangleArea(LeftUp, RightUp, p) + triangleArea(RightUp, RightDown, p) + triangleArea(RightDown, LeftDown, p) + triangleArea(LeftDown, LeftUp, p);
        double area = triangleArea(LeftUp, RightUp, RightDown) + triangleArea(RightDown, LeftDown, LeftUp);
        return sum1 == area;
    }

    /**
     * All coordinates are cut to int first, so 2.9 becomes 2 before the distance is measured.
     */
    public static float pointToLine(float x, float y, PbSegment segment) {
        return (float) pointToSegmentDistance(
                (int) segment.startX,
                (int) segment.startY,
                (int) segment.endX,
                (int) segment.endY,
                (int) x,
                (int) y);
    }

    /**
     * 射线法判断点是否在多边形内
     *
     * @param pointsY 多边形每个角点y坐标
     * @param pointsX 多边形每个角点x坐标
     * @param px      x坐标
     * @param py      y坐标
     * @return true==point在多边形内, false==point在多边形外
     */
    public boolean isInPoly(int[] pointsY, int[] pointsX, int px, int py) {
        // Ray casting: j trails i, so each pass tests edge (j,i), starting with the closing edge
        // from the last vertex to the first. The half-open y test counts a vertex lying on the ray
        // once. Example: square x{0,4,4,0}, y{0,0,4,4} with point (2,2): only the edge from (0,4)
        // to (0,0) crosses, at x=0<2, so the result is true.
        int length = pointsY.length;
        int j = length - 1;
        boolean isOdd = false; //交点个数的奇偶性
        for (int i = 0; i < length; i++) {
            //一边在射线下面, 一边在射线上面, 且至少一个端点不在px右侧
            if ((pointsY[i] < py && pointsY[j] >= py || pointsY[j] < py && pointsY[i] >= py)
                    && (pointsX[i] <= px || pointsX[j] <= px)) {
                //x = x1 + (y-y1)/(y2-y1)*(x2-x1), 交点在px左侧时奇偶性翻转
                isOdd ^= pointsX[i] + (double) (py - pointsY[i]) / (pointsY[j] - pointsY[i]) * (pointsX[j] - pointsX[i]) < px;
            }
            j = i;
        }

        return isOdd;
    }

    /*
     * 将四边形的4个角点与点p相连接组成4个小三角形，将这4个三角形的面积相加(SUM1)
     * 若p点在四边形内部，则SUM1等于四边形面积
     * */
    public static boolean pInQuadrangle(float[] pointsX, float[] pointsY, float px, float py) {
        // Reads the first four entries of each array and truncates them to int, then splits the
        // quadrilateral along the p1–p3 diagonal for the same area test.
        PointF p1 = new PointF((int) pointsX[0], (int) pointsY[0]);
        PointF p2 = new PointF((int) pointsX[1], (int) pointsY[1]);
        PointF p3 = new PointF((int) pointsX[2], (int) pointsY[2]);
        PointF p4 = new PointF((int) pointsX[3], (int) pointsY[3]);
        PointF p0 = new PointF((int) px, (int) py);
        double sum1 = triangleArea(p1, p2, p0) + triangleArea(p2, p3, p0) + triangleArea(p3, p4, p0) + triangleArea(p4, p1, p0);
        double area = triangleArea(p1, p2, p3) + triangleArea(p3, p4, p1);
        return sum1 == area;
    }

}
