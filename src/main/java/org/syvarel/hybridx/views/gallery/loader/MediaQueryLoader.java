package org.syvarel.hybridx.views.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Queries the media store with the subclass's projection, selection and order, and turns each row
 * into an item.
 */
public abstract class MediaQueryLoader<T>
{
    protected final Context context;

    public MediaQueryLoader(Context context)
    {
        this.context = context;
    }

    public abstract String[] getProjection();

    public abstract Uri getContentUri();

    public abstract String[] getMimeTypes();

    public abstract T convert(Cursor cursor);

    public abstract String getSortOrder();

    public abstract String getSelection();

    /** All matching rows; empty when the store can't be read. */
    public ArrayList<T> load()
    {
        ArrayList<T> items = new ArrayList<T>();
        try (Cursor cursor = context.getContentResolver().query(getContentUri(), getProjection(), getSelection(), getMimeTypes(), getSortOrder()))
        {
            if (cursor == null)
            {
                return items;
            }
            while (cursor.moveToNext())
            {
                T item = convert(cursor);
                if (item != null)
                {
                    items.add(item);
                }
            }
        }
        catch (RuntimeException e)
        {
            items.clear();
        }
        return items;
    }
}
