/*
 * Holds one stored indicator id and its user parameter strings.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import java.util.List;

/**
 * 本地存储用户指标配置JSONObject对应的JavaBean类
 */
public class PbUserIndicator {
    public String indicatorId;
    public List<String> userParams;
}
