/*
 * Gives trend data the default night mode from PbFFConstants, whatever data is passed.
 */
package ui.render.trend;

import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;

public final class TrendNightMode {
    public static int getNightMode(IPTrendData data) {
        return PbFFConstants.getDefaultNightMode();
    }
}
