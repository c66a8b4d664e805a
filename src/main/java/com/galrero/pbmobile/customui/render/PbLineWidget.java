/*
 * Provides a base panel that starts hidden, inflates its portrait or landscape layout into itself
 * on the first show, and recolours its view tree when the theme changes. Subclasses supply the
 * layout IDs and override setViewData, which runs on every show, and setSelected. Both layout IDs
 * are 0 here, so this class on its own never inflates anything and stays uninitialized. showWindow
 * reports each real visibility change to an OnShowListener before applying it.
 */
package com.galrero.pbmobile.customui.render;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.line.DrawSelectionListener;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.view.PbDrawLineWindow;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 统一管理视图的父类
 */

public class PbLineWidget extends LinearLayout implements IDelayLoadView, IPortLandLayout, PbOnThemeChangedListener {
    private static final String TAG = "PbLineWidget";

    /**
     * Holds what inflate returns. Because the layout is attached to this widget, that value is the
     * widget itself; null means it is not yet initialized.
     */
    public View mView;
    public PbLineWidget mParent;
    public DrawSelectionListener mSelectionListener;
    /**
     * Chooses which layout initWindow inflates, and only takes effect if set before the first
     * show.
     */
    public boolean isPortrait = true;
    public Context mContext;

    public PbLineWidget(Context context) {
        this(context, null);
    }

    public PbLineWidget getParentView() {
        return mParent;
    }


    @Override
    public void initWindow() {
        if (isInitialized()) {
            return;
        }
        // A zero layout ID skips inflation and leaves mView null, so a later call tries again.
        LayoutInflater flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (isPortrait) {
            if (getPortraitLayoutID() != 0) {
                mView = flater.inflate(getPortraitLayoutID(), this);
            }
        } else {
            if (getLandLayoutID() != 0) {
                mView = flater.inflate(getLandLayoutID(), this);
            }
        }
    }

    @Override
    public boolean isInitialized() {
        return mView != null;
    }

    @Override
    public boolean isPortrait() {
        return this.isPortrait;
    }


    public boolean isShowed() {
        int visibility = this.getVisibility();
        boolean showed = (visibility == PbLineWidget.VISIBLE);
        return showed;
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme(this);
    }

    /**
     * 移除视图
     */
    public void removeAllView() {
        // Clearing mView lets the next show inflate again, possibly in the other orientation.
        if (mView != null) {
            if (mView instanceof ViewGroup) {
                ((ViewGroup) mView).removeAllViews();
            }
            mView = null;
        }
        this.removeAllViews();
    }


    public interface OnShowListener {
        void onShow(boolean showed);
    }

    private OnShowListener showListener;

    public void setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    public void setParentView(PbDrawLineWindow view) {
        this.mParent = view;
    }

    public void setPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    /**
     * 更新视图数据
     */
    public void setViewData() {

    }


    public void setSelected(PbLineItem lineObj) {

    }

    public void setSelectionListener(DrawSelectionListener listener) {
        this.mSelectionListener = listener;
    }


    /**
     * 显示窗口
     *
     * @param show 是否显示
     */
    public void showWindow(boolean show) {
        // setViewData runs on every show, not only the first, so subclasses refresh their data
        // each time.
        if (show) {
            if (!isInitialized()) {
                initWindow();
            }
            setViewData();
            // The listener is called before visibility changes and only when it actually changes,
            // so repeated calls do not notify again.
            if (getVisibility() != VISIBLE) {
                if (showListener != null) {
                    showListener.onShow(show);
                }
            }
            setVisibility(VISIBLE);
        } else {
            if (getVisibility() != GONE) {
                if (showListener != null) {
                    showListener.onShow(show);
                }
            }
            setVisibility(GONE);
        }
    }

    public PbLineWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // pbPortrait defaults to true when the attribute is absent.
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);
            if (typeArray != null) {
                isPortrait = typeArray.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }
            typeArray.recycle();
        }
        mContext = context;
        // Widgets start hidden until showWindow(true) is called.
        setVisibility(View.GONE);
    }

    @Override
    public int getLandLayoutID() {
        // Zero means no layout; subclasses return a real resource ID.
        return 0;
    }

    @Override
    public int getPortraitLayoutID() {
        return 0;
    }
}
