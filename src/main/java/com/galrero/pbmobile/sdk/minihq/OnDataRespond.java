package com.galrero.pbmobile.sdk.minihq;

import com.galrero.pbkit.hq.PbHQListener;

/**
 * 迷你行情的数据回调：即行情监听，PbHQandTrade 以它注册到行情控制器
 */
public interface OnDataRespond extends PbHQListener {
}
