package org.syvarel.hybridx.views.smartrefresh.api;

/**
 * The refresh layout as its listeners see it.
 */
public interface RefreshLayout {
    /** Ends the load-more state after the given delay in milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
