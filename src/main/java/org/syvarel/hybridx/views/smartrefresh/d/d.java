package org.syvarel.hybridx.views.smartrefresh.d;

import org.syvarel.hybridx.views.smartrefresh.a.j;

/**
 * Called when the user pulls the content down far enough to refresh.
 */
public interface d {
    void a(j refreshLayout);
}
