/*
 * Historical intraday mode: entered with a date list, start position and follower, moved by index,
 * then left.
 */
package com.galrero.pbmobile.customui.render;

import java.util.ArrayList;

/**
 * 历史分时：从K线进入某日分时，左右切换日期，退出
 */
public interface IPTrendHistoryEvent {
    void gotoHistoryMode(ArrayList<Integer> dates, int touchDatePosition, IPTrendHistoryEvent follower);

    void moveToIndex(int touchDatePosition);

    void quitHistoryMode();

    int getTrendLastBase(int prevLast);
}
