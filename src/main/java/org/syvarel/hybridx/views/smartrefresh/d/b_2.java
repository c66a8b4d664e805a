package org.syvarel.hybridx.views.smartrefresh.d;

import org.syvarel.hybridx.views.smartrefresh.a.j;

/**
 * Called when the user pulls the content up at its end to load more.
 */
public interface b_2 {
    void a(j refreshLayout);
}
