/*
 * Base class for every chart drawing. It holds the anchor list, pen and text settings, the
 * selection and lock flags, and the segments used for touch hit testing. createNewLine maps a
 * numeric type to a subclass, and parseJson and toJSON convert an item to and from a JSON layout.
 * Subclasses override createPathFromControlPoints to fill the paths, labels and edge segments, and
 * isInsideArea where they cover an area. Hit tests read those segments, so the paths must be built
 * before hit testing gives current results.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import android.graphics.Path;
import android.graphics.PointF;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.render.PbRenderView;
import com.galrero.pbmobile.customui.render.line.Distance;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.PbLineType;
import com.galrero.pbmobile.customui.render.line.PbPoint;
import com.galrero.pbmobile.customui.render.line.data.Pen;
import com.galrero.pbmobile.customui.render.line.data.Setting;
import com.galrero.pbmobile.customui.render.line.view.PbDrawingView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * clone is overridden to go through createNewLine, so a copy keeps the concrete subclass.
 */
public class PbLineItem implements Cloneable {

    /**
     * 市场ID
     */
    public int marketId;

    /**
     * 产品代码
     */
    public String contractId;

    /**
     * 扩展代码id
     */
    public String extCode;

    /**
     * The numeric type is the same id used by createNewLine and is used to index the PbLineType
     * name arrays in toJSON and toString.
     */
    public int lineType; //画线类型

    /**
     * Stays null unless a subclass allocates it; clearStrings checks for null.
     */
    public ArrayList<PbLineRefText> refStrings; //需要显示的文本内容。

    public Pen paintAttrs; //笔触属性

    public LinkedList<PbPoint> controlPoints; //控制点。
    /**
     * -1 means no anchor is selected; the add, replace and find methods set it as a side effect.
     */
    public int currentControlIndex = -1; //当前控制点。

    /**
     * Filled by subclasses while they build paths and read by the distance-based hit tests;
     * created lazily by addEdgeSegment.
     */
    public LinkedList<PbSegment> edges; //组成边的线段。
    /**
     * Bit flags: 1 marks selected, 0x100 locked and 0x200 hidden. The whole value is saved and
     * restored as "State".
     */
    public int state = 0; //线的状态。

    public Setting setting; //线条其他配置

    public PbLineItem(int lineType) {
        // Chaining to the private constructor guarantees the anchor list exists before the
        // type-specific Pen and Setting are built.
        this();
        this.lineType = lineType;
        paintAttrs = new Pen(this.lineType);
        setting = new Setting(this.lineType);
    }

    private PbLineItem() {
        controlPoints = new LinkedList<>();
    }

    /**
     * Maps a type id to its subclass, e.g. 15 to the Fibonacci line and 11 to the golden line.
     * Unknown ids show a toast and fall back to a normal line.
     */
    public static PbLineItem createNewLine(int lineShape) {
        if (lineShape == 1) {
            return new PbNormalLine();
        }

        if (lineShape == 2) {
            return new PbHalfLine();
        }

        if (lineShape == 4) {
            return new PbHorizontalLine();
        }

        if (lineShape == 8) {
            return new PbVerticalLine();
        }

        if (lineShape == 3) {
            return new PbSegmentLine();
        }

        if (lineShape == 10) {
            return new PbRectLine();
        }

        if (lineShape == 5) {
            return new PbPolyLine();
        }

        if (lineShape == 7) {
            return new PbParallelLine();
        }

        if (lineShape == 11) {
            return new PbGoldenLine();
        }

        if (lineShape == 6) {
            return new PbChannelLine();
        }

        if (lineShape == 13) {
            return new PbWaveLine();
        }

        if (lineShape == 15) {
            return new PbFibonacciLine();
        }

        if (lineShape == 14) {
            return new PbEqualCycleLine();
        }

        if (lineShape == 12) {
            return new PbPercentLine();
        }

        PbToastUtils.showToast("未知画线类型:" + lineShape);
        return new PbNormalLine();
    }

    /**
     * Order matters: the Type string picks the subclass, then the pen parameters, anchors, text
     * and Scale ratios are read into it. The (int) casts on Object values unbox through Integer,
     * so a value stored as another number type throws ClassCastException. A missing EntImpl also
     * throws.
     */
    public static PbLineItem parseJson(JSONObject jsonObj, int cycle) {
        String itemType = jsonObj.getAsString("Type");
        PbLineItem item = createNewLine(PbLineType.reverseNameTypeArray.get(itemType));

        item.state = (int) jsonObj.get("State");
        JSONObject entImpl = (JSONObject) jsonObj.get("EntImpl");
        JSONArray paramSet = (JSONArray) entImpl.get("ParamSet");
        item.paintAttrs.parsePenAttrJson(paramSet);

        JSONArray pointArray = (JSONArray) entImpl.get("anchorList");
        // Parsed points are appended to the new item's empty list, each stamped with the caller's
        // cycle.
        item.parsePointsJsonArray(pointArray, cycle);

        if (item.setting != null) {
            item.setting.parseTextJSON((JSONObject) entImpl.get("Text"));
            item.setting.parseRatioJsonArray((JSONArray) entImpl.get("Scale"));
        }

        return item;
    }

    public void addControlPoint(PbPoint pbPoint) {
        if (pbPoint == null) {
            return;
        }

        if (controlPoints == null) {
            controlPoints = new LinkedList<>();
        }

        controlPoints.add(pbPoint);
        // indexOf returns the first element equal to pbPoint, which is the new point unless an
        // equal one is already in the list.
        currentControlIndex = controlPoints.indexOf(pbPoint);
    }

    public void replaceControlPoint(PbPoint point, int index) {
        if (point == null) {
            return;
        }

        if (controlPoints == null) {
            controlPoints = new LinkedList<>();
        }

        // An out-of-range index is ignored rather than appended, so this never grows the list.
        if (index < 0 || index >= controlPoints.size()) {
            return;
        }

        // set returns the replaced point, which is only logged.
        PbPoint p = controlPoints.set(index, point);
        PbLog.d(PbDrawingView.TAG + "_span","new  point:"+point.toString());
        PbLog.d(PbDrawingView.TAG + "_span","replace old point:"+p.toString());
        currentControlIndex = index;
    }

    public void removeSelectedPoint() {
        // The index is reset to -1 even when nothing was removed.
        if (controlPoints != null && currentControlIndex >= 0 && currentControlIndex < controlPoints.size()) {
            controlPoints.remove(currentControlIndex);
        }
        currentControlIndex = -1;
    }

    public float getPathWidth() {
        return PbLineConstants.getTouchRangeWidth();
    }

    public float getPointWidth() {
        return PbLineConstants.getPointTouchRangeWidth();
    }

    public void addEdgeSegment(float startX, float startY, float endX, float endY) {
        if (edges == null) {
            edges = new LinkedList<>();
        }
        PbSegment segment = new PbSegment();
        segment.setStart(startX, startY);
        segment.setEnd(endX, endY);

        edges.add(segment);
    }

    public void addEdgeSegment(PointF start, PointF end) {
        addEdgeSegment(start.x, start.y, end.x, end.y);
    }

    public void clearSegments() {
        if (edges != null) {
            edges.clear();
        }
    }

    public void clearStrings() {
        if (refStrings != null) {
            refStrings.clear();
        }
    }

    /**
     * Dropping labels and segments keeps hit tests and labels from reflecting a stale path.
     */
    public void clearStateBeforeInvalid(){
        clearStrings();
        clearSegments();
    }

    //计算画线的路径，由具体的形状决定，子类复写
    public void createPathFromControlPoints(PbRenderView.PbDrawLimit limit, LinkedList<PbPoint> pbPoints, Path pathLine, Path pathEndLine, Path pathRim, Path pathArea, Path pathHigh) {

    }

    //根据控制点更新画线的路径
    public void createPathAndTexts(PbRenderView.PbDrawLimit limit, Path pathLine, Path pathEndLine, Path pathRim, Path pathArea, Path pathHigh) {
        // Passes this item's own anchors to the subclass's path builder.
        createPathFromControlPoints(limit, getControlPoints(), pathLine, pathEndLine, pathRim, pathArea, pathHigh);
    }

    //由具体形状决定，需要几个点决定这个画线。
    public int getTotalSteps() {
        // With the base value 0, isControlPointsEnough is true only for an empty list.
        return 0;
    }

    public int getTextPadding() {
        return PbViewTools.dip2px(4);
    }

    //是否需要画控制点
    public boolean isDrawControlPoints() {
        return true;
    }

    public boolean isControlPointsEnough() {
        // The test is exact equality, so a list with more anchors than needed also reports false.
        return controlPoints.size() == getTotalSteps();
    }

    //是否在区域内
    public boolean isInsideArea(float x, float y) {
        return false;
    }

    public boolean isCloseOrInArea(float x, float y) {
        // A point counts if it lies inside the subclass's area or within path width of any edge
        // segment.
        return isInsideArea(x, y) || isCloseWithEdge(x, y);
    }

    //返回选中的点。
    public int findSelectedPoint(PointF point) {
        if (controlPoints == null) {
            return -1;
        }

        // The first anchor in list order within the touch radius wins, and it becomes the current
        // control point.
        float delta = getPointWidth(); //所有线的点都取这个距离。
        for (PbPoint pbPoint : controlPoints) {
            if (Distance.distance(point, pbPoint) <= delta) {
                currentControlIndex = controlPoints.indexOf(pbPoint);
                return currentControlIndex;
            }
        }

        return -1;
    }

    //某个点是否在线的区域内。
    public boolean isInRegion(PointF point) {
        return isInRegion(point.x, point.y);
    }

    public boolean isInRegion(float x, float y) {
        return isCloseOrInArea(x, y);
    }

    //某个点到边的最短距离。
    private float minDistanceToEdges(float x, float y) {
        // With no segments the distance is Float.MAX_VALUE, so isCloseWithEdge reports false.
        float r = Float.MAX_VALUE;
        if (edges == null || edges.isEmpty()) {
            return r;
        }

        for (PbSegment segment : edges) {
            r = Math.min(r, Distance.pointToLine(x, y, segment));
        }
        return r;
    }

    public float getMinDistanceOfEdges(PointF point) {
        return minDistanceToEdges(point.x, point.y);
    }

    //在线上附近。
    public boolean isCloseWithEdge(float x, float y) {
        return minDistanceToEdges(x, y) <= getPathWidth();
    }

    //在矩形区域内。
    public boolean isInRectArea(float x, float y) {
        float margin = getPathWidth();
        // The box is defined only for two-anchor lines; other counts never match.
        if (controlPoints == null || controlPoints.size() != 2) {
            return false;
        }

        PointF point1 = controlPoints.get(0);
        PointF point2 = controlPoints.get(1);

        // The box is the anchors' bounds widened by the path width, with the left and top sides
        // clamped at 0.
        float startX = Math.max(0, Math.min(point1.x, point2.x) - margin);
        float startY = Math.max(0, Math.min(point1.y, point2.y) - margin);
        float endX = Math.max(point1.x, point2.x) + margin;
        float endY = Math.max(point1.y, point2.y) + margin;

        // The sum of a coordinate's distances to both sides equals the box size only when it lies
        // between them. For example, with sides at 10 and 50, x = 30 gives 20 + 20 = 40, which is
        // inside, while x = 60 gives 50 + 10 = 60, which exceeds 40.
        float dx = Math.abs(startX - x) + Math.abs(endX - x);
        float dy = Math.abs(startY - y) + Math.abs(endY - y);


        float sx = Math.abs(endX - startX);
        float sy = Math.abs(endY - startY);

        return dx <= sx && dy <= sy;
    }

    public PbPoint getSelectedPoint() {
        if (currentControlIndex != -1 && controlPoints != null && !controlPoints.isEmpty() && currentControlIndex >= 0 && currentControlIndex < controlPoints.size()) {
            return controlPoints.get(currentControlIndex);
        }
        return null;
    }

    //getter and setter
    public LinkedList<PbPoint> getControlPoints() {
        return controlPoints;
    }

    public boolean isSelected() {
        // Bit 1 of state holds the selection flag.
        return (state & 1) > 0;
    }

    public void setSelected(boolean toSelect) {
        // Deselecting also drops the current anchor selection.
        if (!toSelect) {
            currentControlIndex = -1;
        }
        if (toSelect) {
            state = state | 1;
        } else {
            state = state & (~1);
        }
    }

    public boolean isLocked() {
        return (state & 0x100) > 0;
    }

    public void setLocked(boolean shouldLock) {
        if (shouldLock) {
            state = state | 0x100;
        } else {
            state = state & (~0x100);
        }
    }

    public boolean isHidden() {
        return (state & 0x200) > 0;
    }

    public void setHidden(boolean shouldHidden) {
        if (shouldHidden) {
            state = state | 0x200;
        } else {
            state = state & (~0x200);
        }
    }

    /**
     * Replaces the target's anchors with copies of this item's anchors. When this item has no
     * list, the target is left unchanged.
     */
    public void clonePoints(PbLineItem item) {
        if (item != null) {
            if (controlPoints != null) {
                item.controlPoints.clear();
                for (PbPoint kp : controlPoints) {
                    item.controlPoints.add(kp.clone());
                }
            }
        }
    }

    public boolean isTagShow() {
        if (setting != null) {
            return setting.showTag();
        }
        return false;
    }

    public boolean isTagShowLeft() {
        if (setting != null) {
            return setting.showTagAtLeft();
        }
        return false;
    }

    /**
     * The layout mirrors parseJson: EntImpl holds ParamSet, anchorList, Text and Scale, and the
     * Type name maps back to an id through reverseNameTypeArray. Type_Name, nTotalSteps and
     * TotalSteps are written but are not read by parseJson.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        JSONObject impl = new JSONObject();
        impl.put("Indefinite", false);
        impl.put("ParamSet", paintAttrs.getPenAttrJson());
        impl.put("anchorList", getPointsJsonArray());
        impl.put("nTotalSteps", getTotalSteps());
        if (setting != null) {
            if (setting.getTextJSON() != null) {
                impl.put("Text", setting.getTextJSON());
            }
            JSONArray jsonArray = setting.getRatioJsonArray();
            if (jsonArray != null) {
                impl.put("Scale", jsonArray);
            }
        }

        json.put("EntImpl", impl);

        json.put("State", state);
        json.put("Type_Name", PbLineType.chinaNameArray.get(lineType));
        json.put("Type", PbLineType.typeNameArray.get(lineType));
        json.put("TotalSteps", getTotalSteps());
        return json;
    }

    //拷贝的时候，默认采用根据创建一个新的item,再去赋值行的方式构造。
    @Override
    public PbLineItem clone() {
        // The factory supplies the right subclass with fresh defaults, which the following lines
        // overwrite.
        PbLineItem newItem = PbLineItem.createNewLine(this.lineType);
        newItem.lineType = lineType;
        newItem.state = this.state;
        newItem.marketId = this.marketId;
        newItem.contractId = this.contractId;
        newItem.extCode = this.extCode;
        newItem.setSelected(isSelected());

        // A source with no anchors leaves the copy with the empty list from its constructor.
        if (controlPoints != null && !controlPoints.isEmpty()) {
            newItem.controlPoints = new LinkedList<>();
            for (PbPoint pbPoint : controlPoints) {
                newItem.controlPoints.add(pbPoint.clone());
            }
        }

        newItem.currentControlIndex = currentControlIndex;

        // Pen and Setting are cloned so that edits to the copy do not reach this item.
        newItem.paintAttrs = this.paintAttrs.clone();
        newItem.setting = this.setting.clone();

        return newItem;
    }

    public JSONArray getPointsJsonArray() {
        JSONArray jsonArray = new JSONArray();

        // Only date, time and price are written; screen x and y are not.
        for (PbPoint pbPoint : controlPoints) {
            JSONObject obj = new JSONObject();
            obj.put("Date", pbPoint.date);
            obj.put("Time", pbPoint.time);
            obj.put("Price", pbPoint.price);
            jsonArray.add(obj);
        }
        return jsonArray;
    }

    /**
     * The cycle is not stored in the JSON, so the caller provides it; null entries are skipped.
     */
    public void parsePointsJsonArray(JSONArray array, int cycle) {
        if (array == null || array.isEmpty()) {
            return;
        }

        Iterator<Object> iterator = array.iterator();

        while (iterator.hasNext()) {
            Object o = iterator.next();
            JSONObject obj = (JSONObject) o;
            if (obj == null) {
                continue;
            }

            PbPoint tmpPoint = new PbPoint();
            tmpPoint.date = (int) obj.get("Date");
            tmpPoint.time = (int) obj.get("Time");
            tmpPoint.price = (int) obj.get("Price");
            tmpPoint.cycle = cycle;
            this.controlPoints.add(tmpPoint);
        }
    }

    @Override
    public String toString() {
        // Reads setting and controlPoints without a null check.
        return "PbLineItem{ marketId:" + marketId + " extCode:" + extCode + " contractId:" + contractId +
                ", lineType:" + PbLineType.chinaNameArray.get(lineType) +
                ", refStrings=" + refStrings +
                ", paintAttrs=" + paintAttrs +
                ", lineShape=" + lineType +
                ", controlPoints=" + controlPoints.toString() +
                ", currentControlIndex=" + currentControlIndex +
                ", edges=" + edges +
                ", state=" + state +
                ", setting=" + setting.toString() +
                "}";
    }
}
