/*
 * Holds the identity and content shared by share-target widgets: a name and icon identify the
 * target, and setParams fills in the context, title, URL, description, bitmap and type that a
 * subclass's share logic then reads. Two widgets are equal when they have the same concrete class
 * and the same name, and the hash comes from the name alone.
 */
package com.wellebex.share.widget;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class AbstractShareWidget {
    public String mWidgetName;
    public Context mContext;
    public String mUrl;
    public String mTitle;
    public String mDesc;
    public Bitmap mBitmap;
    public String mType;
    public String mAppKey;
    public int mWidgetIcon;

    /**
     * The name on this widget must be non-null, because getName().equals is called on it directly.
     * Instances of different concrete classes are never equal, even when their names match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (getClass() == o.getClass()) {
            AbstractShareWidget that = (AbstractShareWidget) o;
            return this.getName().equals(that.getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    public String getName(){
        return mWidgetName;
    }

    public int getIcon(){
        return mWidgetIcon;
    }

    public void setParams(Context context,String title,String url,String desc,Bitmap bitmap){
        setParams(context,title,url,desc,bitmap,"webpage");
    }

    public void setParams(Context context,String title,String url,String desc,Bitmap bitmap,String type){
        mContext = context;
        mTitle = title;
        mUrl = url;
        mDesc = desc;
        mBitmap = bitmap;
        mType = type;
    }

}
