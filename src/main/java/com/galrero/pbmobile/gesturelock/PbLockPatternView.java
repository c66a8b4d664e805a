/*
 * Turns touches into a 3x3 unlock pattern. Each down, move and up point is mapped by hitCell to a
 * cell circle, and addCell appends that cell to pattern while marking it in drawn.
 * OnPatternListener hears the start, each addition, and then either the finished pattern or a
 * clear. pattern and drawn always change together, touchX and touchY feed the loose line in
 * onDraw, and each handled touch ends with invalidate. A Wrong display mode schedules clearPattern
 * one second later through clearRunnable, and a new press cancels that pending clear.
 */
package com.galrero.pbmobile.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3手势密码盘：手指依次划过的点组成手势；手势以点的序号（行*3+列，0-8）连成的字符串保存
 */
public class PbLockPatternView extends View {

    /**
     * 盘上的一个点
     */
    public static final class Cell {
        /**
         * Every Cell comes from this table, so there is one instance per position and cells can be
         * compared with ==.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                // Only 0-2 is allowed on each axis; stringToPattern checks its index before
                // calling this, so it never reaches the exception.
                throw new IllegalArgumentException("cell out of range: " + row + "," + column);
            }
            return CELLS[row][column];
        }

        public int getIndex() {
            // Row-major number: row 2, column 1 gives 7.
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final long CLEAR_WRONG_DELAY_MS = 1000;

    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener onPatternListener;
    private boolean inProgress = false;
    private float touchX = -1;
    private float touchY = -1;

    public PbLockPatternView(Context context) {
        this(context, null);
    }

    public PbLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    /**
     * 手势转为保存用的字符串，如左上-中-右下为"048"
     */
    public static String patternToString(List<Cell> cells) {
        // A null list gives an empty string. Each cell adds exactly one digit, so the string
        // length equals the cell count.
        if (cells == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Cell cell : cells) {
            sb.append(cell.getIndex());
        }
        return sb.toString();
    }

    /**
     * 保存的字符串还原为手势；非0-8的字符被忽略
     */
    public static List<Cell> stringToPattern(String string) {
        ArrayList<Cell> result = new ArrayList<>();
        if (string == null) {
            return result;
        }
        for (int i = 0; i < string.length(); i++) {
            // Subtracting '0' maps digits to 0-9, and the range check drops 9 and any non-digit:
            // "0a48" gives (0,0), (1,1), (2,2). Repeated digits become repeated cells.
            int index = string.charAt(i) - '0';
            if (index >= 0 && index <= 8) {
                result.add(Cell.of(index / 3, index % 3));
            }
        }
        return result;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        onPatternListener = listener;
    }

    /**
     * 设置显示状态；错误状态一秒后自动清除
     */
    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
        if (mode == DisplayMode.Wrong) {
            // Removing first means a second Wrong restarts the one-second wait instead of queuing
            // two clears.
            removeCallbacks(clearRunnable);
            postDelayed(clearRunnable, CLEAR_WRONG_DELAY_MS);
        }
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public List<Cell> getPattern() {
        // Returns a copy, so callers cannot alter the list the view draws from.
        return new ArrayList<>(pattern);
    }

    /**
     * Field initializers run during construction, so this is set before any public method can post
     * it. It calls this view's clearPattern.
     */
    private final Runnable clearRunnable = this::clearPattern;

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        // Clearing also returns the mode to Correct, so the delayed clear after Wrong leaves an
        // empty board in the normal colour.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellCenterX(int column) {
        // Splits the content width into three columns. Width 300 with no padding gives cells of
        // 100, and column 1 is centred at 150.
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        return getPaddingLeft() + cellWidth * column + cellWidth / 2;
    }

    private float cellCenterY(int row) {
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        return getPaddingTop() + cellHeight * row + cellHeight / 2;
    }

    private float hitRadius() {
        // Uses the smaller cell side so the circle fits its cell. A 300 by 300 board gives 100
        // times 0.35, a radius of 35, while onDraw draws dots of half that size.
        float cell = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        return cell * 0.35f;
    }

    /**
     * 触摸点所在的点，不在任何点的感应范围内时为null
     */
    private Cell hitCell(float x, float y) {
        float radius = hitRadius();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - cellCenterX(column);
                float dy = y - cellCenterY(row);
                // Compares squared distances, which avoids a square root. The first cell in
                // row-major order whose circle holds the point wins.
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // Skipping null and already drawn cells keeps each cell to at most one appearance, and
        // points between circles add nothing.
        if (cell == null || drawn[cell.row][cell.column]) {
            return;
        }
        // 跨过中间点时（如0到2）中间的点一并加入
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Each offset must be 0 or 2 in size. Both being 0 cannot happen, because the last
            // cell is drawn and this one is not. From (0,0), going to (0,2) adds (0,1) and going
            // to (2,2) adds (1,1). Going to (1,2) adds nothing, since its row offset is 1.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!drawn[middle.row][middle.column]) {
                    drawn[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (onPatternListener != null) {
            // The copy passed here includes any middle cell added just before, which gets no
            // callback of its own.
            onPatternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the view neither consumes nor records touches.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending Wrong clear so it cannot wipe the pattern now being drawn.
                removeCallbacks(clearRunnable);
                clearPattern();
                inProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                addCell(hitCell(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    // Also checks the historical samples batched into this move, so a fast swipe
                    // does not skip a cell it passed between frames.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addCell(hitCell(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    addCell(hitCell(x, y));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    addCell(hitCell(x, y));
                    inProgress = false;
                    // A release that never hit any cell is reported as a clear rather than as an
                    // empty pattern.
                    if (pattern.isEmpty()) {
                        if (onPatternListener != null) {
                            onPatternListener.onPatternCleared();
                        }
                    } else if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                clearPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                break;
            default:
                break;
        }
        // Stored after every event so onDraw can draw the line from the last cell to the finger.
        touchX = x;
        touchY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Measures a square of the smaller side. When the height is unconstrained, as inside a
        // vertical scroll container, the width alone sets the size.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only Wrong has its own colour; Correct and Animate share the other one.
        int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xE4, 0x3D, 0x3D) : Color.rgb(0x1C, 0x6E, 0xE8);
        float radius = hitRadius();
        linePaint.setColor(color);
        linePaint.setStrokeWidth(radius / 4);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(cellCenterX(a.column), cellCenterY(a.row), cellCenterX(b.column), cellCenterY(b.row), linePaint);
        }
        // The loose line to the finger is drawn only mid-gesture; after release the pattern stays
        // on screen without it.
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(cellCenterX(last.column), cellCenterY(last.row), touchX, touchY, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Chosen cells are filled in the mode colour and the rest are grey outlines, each
                // drawn at half the hit radius.
                cellPaint.setStyle(drawn[row][column] ? Paint.Style.FILL : Paint.Style.STROKE);
                cellPaint.setStrokeWidth(radius / 8);
                cellPaint.setColor(drawn[row][column] ? color : Color.GRAY);
                canvas.drawCircle(cellCenterX(column), cellCenterY(row), radius / 2, cellPaint);
            }
        }
    }
}
