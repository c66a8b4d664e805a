package org.syvarel.hybridx.views.smartrefresh.a;

/**
 * The refresh layout as its listeners see it.
 */
public interface j {
    /** Ends the load-more state after the given delay in milliseconds. */
    j a(int delayed);
}
