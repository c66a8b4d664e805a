package org.syvarel.hybridx.views.smartrefresh.listener;

import org.syvarel.hybridx.views.smartrefresh.api.RefreshLayout;

/**
 * Called when the user pulls the content down far enough to refresh.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
