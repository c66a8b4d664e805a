/*
 * Trade-screen trend frame without biaodi data that shows untriggered 冲消 orders on the chart. The
 * constructor wires a PbDataInjectorForTJD, whose callback calls updateData, and a read-only
 * PbLineTradeDataInjector that gives the drawing layer the injector's untriggered line. getTJD
 * queries those lines, and stock changes are passed to the injector. The chart is an anonymous
 * PbFFTrendView that draws a centred box asking for a double tap, and a double tap jumps to the
 * stock detail.
 */
package com.galrero.pbmobile.customui.render.trendview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.galrero.pbmobile.customui.render.IPDetail;
import com.galrero.pbmobile.customui.render.PbDataInjectorForTJD;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeDataInjector;
import com.galrero.uimanager.data.cloudtrade.PbLineTradeModel;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 主要求
 * 0.无表底
 * 1.支持冲消功能
 */
public class PbFFTrendFrameForTrade extends PbFFTrendFrame {
    /**
     * Created lazily in initTJDData and reused on later calls; it stays null if showLineTrade
     * returns false, and getTJD and onStockChange then skip it.
     */
    public PbDataInjectorForTJD tjdInjector;

    public PbFFTrendFrameForTrade(Context context, IPTrendData trendData) {
        super(context, trendData);
        // showLineTrade returns true here, but it is public and overridable, so a subclass can
        // skip the order wiring.
        if (showLineTrade()) {
            initTJDData(trendData);
        }
    }

    /**
     * 初始化冲消回调
     */
    public void initTJDData(IPDetail detail) {
        //负责获取指定合约的有效冲消
        if (tjdInjector == null) {
            // The callback given to the injector is refreshTrendData, which only calls updateData
            // on this frame.
            tjdInjector = new PbDataInjectorForTJD(detail, this::refreshTrendData);
        }
        setInjectorForTJD(tjdInjector);
        //负责给图层传递指定合约的未触发冲消
        setLineTradeSource(new PbLineTradeDataInjector() {
            @Override
            public void setLineTradePrice(float price) {
                //do nothing
            }

            @Override
            public void setEditMode(int editMode) {
                //do nothing
            }

            @Override
            public void resetLineTradeData() {
                //do nothing
            }

            @Override
            public PbLineTradeModel getLineTradeData() {
                // Reads through the field at call time, so each call returns the injector's
                // current untriggered line.
                return tjdInjector.getUntriggerLine();
            }

            @Override
            public int getEditMode() {
                return 1;
            }
        });
    }

    private void refreshTrendData() {
        updateData();
    }

    public void getTJD() {
        if (tjdInjector != null) {
            // Queries untriggered lines first, then runs the same stock-change handling that
            // onStockChange uses.
            tjdInjector.queryUnTriggerLine();
            tjdInjector.onStockChange();
        }
    }

    @Override
    public void onStockChange() {
        // The base frame handles the change first, and then the injector is told about it.
        super.onStockChange();
        if (tjdInjector != null) {
            tjdInjector.onStockChange();
        }
    }

    @Override
    public void doubleTap() {
        jumpToStockDetail();
    }

    public boolean showLineTrade() {
        return true;
    }

    @Override
    public PbFFTrendView createTrendView(Context context) {
        return new PbFFTrendView(context, trendData) {

            @Override
            public void drawSomethingElse(Canvas canvas) {
                drawDoubleTapHint(canvas);
            }

            public void drawDoubleTapHint(Canvas canvas) {

                // The hint is not drawn on the trend detail page.
                if (mbIsFromTrendDetailPage) {
                    return;
                }
                Context context = getContext();
                // width becomes the free space beside the 118dp box, and half of it offsets the
                // box from the client's left edge, which centres it. For example, a 400px client
                // with a 236px box gives left = mClientRect.left + 82.
                float width = mClientRect.right - mClientRect.left;
                float bWidth = PbViewTools.dip2px(context, 118.0F);

                width = width - bWidth;
                float bh = PbViewTools.dip2px(context, 20.0F);

                float left = width / 2 + mClientRect.left;
                // The box sits 5dp below mLineTopY and is 20dp tall.
                float top = mLineTopY + PbViewTools.dip2px(context, 5.0F);
                float right = left + bWidth;
                float bottom = top + bh;

                RectF dst = new RectF();
                // A stroke of 2 with FILL_AND_STROKE paints a solid background. The stroke is
                // reset to 0 before the text is drawn.
                mPaint.setStrokeWidth(2.0f);
                int color = PbThemeManager.getInstance().getColorById("c_8_17");
                mPaint.setColor(color);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                dst.set(left, top, right, bottom);
                canvas.drawRect(dst, mPaint);//绘制分时界面双击可跳转的背景
                mPaint.setStrokeWidth(0);
                int textColor = PbThemeManager.getInstance().getColorById("c_1_14");
                mPaint.setColor(textColor);
                float fontSize = PbViewTools.dip2px(context, 12.0F);
                mPaint.setTextSize(fontSize);

                String warningInfo = "双击走势进入K线";
                float infoWidth = mPaint.measureText(warningInfo);
                // The padding centres the measured text inside the box. For example, with bWidth
                // 236 and a text width of 150 the padding is 43, so the text spans left+43 to
                // right-43.
                int padding = (int) ((bWidth - (int) infoWidth) / 2);

                int textLeft = (int) left + padding;
                int textRight = (int) right - padding;

                float padding_y = PbViewTools.dip2px(context, 8.0F);
                // Insetting 8dp from both the top and the bottom of the 20dp box leaves a 4dp
                // band, which is what DrawText receives.
                int textTop = (int) top + (int) padding_y;

                float padding_bottom = PbViewTools.dip2px(context, 8.0F);
                int textBottom = (int) bottom - (int) padding_bottom;

                PbViewTools.DrawText(canvas, warningInfo, textLeft, textRight, textTop, textBottom, mPaint);//绘制分时界面双击可跳转的文字
            }
        };
    }

    @Override
    public boolean isBlockPop() {
        return false;
    }

    @Override
    public boolean isForTrade() {
        return true;
    }
}
