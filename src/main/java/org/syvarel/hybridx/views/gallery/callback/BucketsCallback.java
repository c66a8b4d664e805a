package org.syvarel.hybridx.views.gallery.callback;

import java.util.List;

import org.syvarel.hybridx.views.gallery.model.MediaBucket;

/**
 * Serve per ottenere il riferimento alle bucket.
 */
public interface BucketsCallback
{
    void onBucketsLoaded(List<MediaBucket> bucketList);
}
