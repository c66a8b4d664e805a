/*
 * Resolves no code info: the lookup always returns null for any detail.
 */
package ui.render.detail;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.customui.render.IPDetail;

public final class DetailCodeResolver {
    public static PbCodeInfo resolveCodeInfo(IPDetail detail) {
        return null;
    }
}
