/*
 * Groups image and video items into gallery buckets: a combined bucket under key -1 with every
 * item newest first, a video bucket under key -2, and one bucket per image bucket id. Before
 * grouping, entries in the SelectedItems list whose URI matches a loaded image are refreshed from
 * that image. Afterwards, each selected item is inserted at the front of every bucket with the
 * same id, unless its bucket name is Crop. The list that comes back is ordered by item count,
 * largest first.
 */
package org.syvarel.hybridx.views.gallery.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.syvarel.hybridx.R;
import org.syvarel.hybridx.views.gallery.model.MediaBucket;
import org.syvarel.hybridx.views.gallery.model.MediaItem;
import org.syvarel.hybridx.views.gallery.selection.SelectedItems;

public class BucketGrouper
{
    /**
     * Orders items by dateTaken, newest first. For example, 200 against 100 returns -1, so the 200
     * item sorts first, and equal times return 0.
     */
    private static int compareByDate(MediaItem e1, MediaItem e2)
    {
        if (e1.getDateTaken() > e2.getDateTaken())
        {
            return -1;
        }
        if (e1.getDateTaken() < e2.getDateTaken())
        {
            return 1;
        }
        return 0;
    }

    /**
     * Orders buckets by item count, largest first, so a bucket of 12 items sorts ahead of one of
     * 5.
     */
    private static int compareBySize(MediaBucket e1, MediaBucket e2)
    {
        if (e1.getItems().size() > e2.getItems().size())
        {
            return -1;
        }
        if (e1.getItems().size() < e2.getItems().size())
        {
            return 1;
        }
        return 0;
    }

    /**
     * Image-only variant: with no videos, no -2 bucket is built.
     */
    public static List<MediaBucket> buildImageBuckets(Context context, ArrayList<MediaItem> imageItems)
    {
        return buildBuckets(context, imageItems, null);
    }

    public static List<MediaBucket> buildBuckets(Context context, ArrayList<MediaItem> imageItems, ArrayList<MediaItem> videoItems)
    {
        Map<Integer, MediaBucket> bucketMap = new HashMap<Integer, MediaBucket>();
        ArrayList<MediaItem> allItems = new ArrayList<MediaItem>();

        if (imageItems != null) allItems.addAll(imageItems);
        if (videoItems != null) allItems.addAll(videoItems);

        // Only the merged copy is sorted, which puts images and videos in one date order in the -1
        // bucket; the caller's two lists keep their own order.
        Collections.sort(allItems, (o1, o2) -> compareByDate(o1, o2));

        if (!allItems.isEmpty())
        {
            // After the sort the first element is the newest item, and its URI is stored as the
            // combined bucket's uri.
            MediaItem elements = allItems.get(0);
            MediaBucket rootBucket = new MediaBucket(-1, context.getString(R.string.all_media), elements.getUri(), allItems);
            bucketMap.put(-1, rootBucket);
        }

        if (videoItems != null && !videoItems.isEmpty())
        {
            // videoItems is not re-sorted here, so this is whichever video the caller placed
            // first.
            MediaItem elements = videoItems.get(0);
            MediaBucket videoBucket = new MediaBucket(-2, context.getString(R.string.all_video), elements.getUri(), videoItems);
            bucketMap.put(-2, videoBucket);
        }

        if (imageItems != null && !imageItems.isEmpty())
        {
            for(MediaItem itemSel: imageItems)
            {
                // A selected entry with an equal URI gets date, duration, id and MIME type copied
                // from the freshly loaded image, and its URI is set to an equal value.
                if (SelectedItems.getInstance().getSelectedItems() != null && SelectedItems.getInstance().getSelectedItems().size() > 0)
                {
                    for (MediaItem it: SelectedItems.getInstance().getSelectedItems())
                    {
                        if (it.getUri().equals(itemSel.getUri()))
                        {
                            it.setDateTaken(itemSel.getDateTaken());
                            it.setDuration(itemSel.getDuration());
                            it.setUri(itemSel.getUri());
                            it.setId(itemSel.getId());
                            it.setMimeType(itemSel.getMimeType());
                        }
                    }
                }
            }

            for (MediaItem elements: imageItems)
            {
                final int bucketId = elements.getBucketId();
                MediaBucket bucketItems = bucketMap.get(bucketId);
                // The first image seen for a bucket id supplies that bucket's name and URI, and
                // later images are appended in input order. An image whose bucket id is -1 or -2
                // is appended to the combined or video bucket instead.
                if (bucketItems == null) bucketItems = new MediaBucket(bucketId, elements.getBucketName(), elements.getUri(), new ArrayList<MediaItem>());

                ArrayList<MediaItem> newList = bucketItems.getItems();
                newList.add(elements);
                bucketItems.setItems(newList);
                bucketMap.put(bucketId, bucketItems);
            }
        }

        List<MediaBucket> bucketList = new ArrayList<MediaBucket>();
        // HashMap iteration order is unspecified. Buckets with equal counts keep this arbitrary
        // order through the stable size sort below.
        for (Integer elements : bucketMap.keySet())
        {
            bucketList.add(bucketMap.get(elements));
        }
        for(MediaBucket bk: bucketList)
        {
            // Each bucket scans the whole selected list, and every match goes to index 0. So with
            // selected items A then B in the same bucket, the list ends as B, A, then the rest.
            if (SelectedItems.getInstance().getSelectedItems() != null && SelectedItems.getInstance().getSelectedItems().size() > 0)
            {
                for (MediaItem it : SelectedItems.getInstance().getSelectedItems())
                {
                    // Selected items outside the "Crop" bucket go to the front of their bucket
                    if (it.getBucketId().equals(bk.getBucketId()))
                    {
                        if (!it.getBucketName().equals("Crop"))
                            bk.getItems().add(0, it);
                    }
                }
            }
        }

        // Sorting after the insertions means that inserted selected items count toward each
        // bucket's size.
        Collections.sort(bucketList, (o1, o2) -> compareBySize(o1, o2));
        return bucketList;
    }

    /**
     * Video-only variant: per-id buckets are built from images alone. So at most the -1 and -2
     * buckets come back, both holding the same videos.
     */
    public static List<MediaBucket> buildVideoBuckets(Context context, ArrayList<MediaItem> videoItems)
    {
        return buildBuckets(context, null, videoItems);
    }
}
