package org.syvarel.hybridx.views.smartrefresh.listener;

import org.syvarel.hybridx.views.smartrefresh.api.RefreshLayout;

/**
 * Called when the user pulls the content up at its end to load more.
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
