package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A view inflated from getViewResId() for the given activity or context: the constructor inflates
 * it into rootView, then calls assignViews and onFinishInstantiate.
 */
public abstract class BaseViewHolder<T extends Context> {
    public T mActivity;
    public View rootView;

    public BaseViewHolder(T activity) {
        mActivity = activity;
        rootView = LayoutInflater.from(activity).inflate(getViewResId(), null);
        assignViews(rootView);
        onFinishInstantiate();
    }

    public abstract int getViewResId();

    public abstract void assignViews(View view);

    public void onFinishInstantiate() {
    }

    @SuppressWarnings("unchecked")
    public T getActivity() {
        return mActivity;
    }

    public void setViewOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public <V extends View> V findViewById(int id) {
        return (V) rootView.findViewById(id);
    }
}
