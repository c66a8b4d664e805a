/*
 * One eager instance holds one mutable list. Callers change it directly through getSelectedItems,
 * and MediaPickerActivity clears and refills it on each selection change.
 */
package org.syvarel.hybridx.views.gallery.selection;

import java.util.ArrayList;
import java.util.List;

import org.syvarel.hybridx.views.gallery.model.MediaItem;

/**
 * The media items picked in the running picker session.
 */
public class SelectedItems
{
    private static final SelectedItems INSTANCE = new SelectedItems();
    private final List<MediaItem> selectedItems = new ArrayList<MediaItem>();

    private SelectedItems()
    {
    }

    public static SelectedItems getInstance()
    {
        return INSTANCE;
    }

    public List<MediaItem> getSelectedItems()
    {
        return selectedItems;
    }
}
