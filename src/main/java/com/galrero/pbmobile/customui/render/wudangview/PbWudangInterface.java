/*
 * Controls a quote panel placed beside a chart. initContainer hands it its container and the chart
 * view, and the other methods toggle it and refresh its contents.
 */
package com.galrero.pbmobile.customui.render.wudangview;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 分时图旁的五档/明细面板
 */
public interface PbWudangInterface {
    void initContainer(RelativeLayout container, View chartLayout);

    void setIPChengJiao(IPChengJiao chengJiao);

    void setForStock(boolean forStock);

    void setNoWudang();

    void showWuDang();

    void hideWuDang();

    void updateWuDangPrices();

    void updateWuDangView(boolean isForce);
}
