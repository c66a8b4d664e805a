// Stand-in for the LoadDataLayout library (loading/empty/error/no-network page switcher), not served:
// called members only. The status shows one of the pages over the content; SUCCESS shows the content.
package com.ganxin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadDataLayout extends FrameLayout {
    public static final int LOADING = 10;
    public static final int SUCCESS = 11;
    public static final int EMPTY = 12;
    public static final int ERROR = 13;
    public static final int NO_NETWORK = 14;
    public static final int FULL = 20;

    public interface OnReloadListener {
        void onReload(View v, int status);
    }

    public static class Builder {
        String loadingText = "Loading...";
        String emptyText = "No data";
        String errorText = "Load failed";
        String noNetWorkText = "No network";
        String reloadBtnText = "Reload";

        public Builder setLoadingText(String text) { loadingText = text; return this; }
        /**
         * This setter and every other one except the five text setters ignore their argument in
         * this stub, unlike the library, whose builder keeps these sizes, colours, images and
         * flags for its pages.
         */
        public Builder setLoadingTextSize(int size) { return this; }
        public Builder setLoadingTextColor(int color) { return this; }
        public Builder setEmptyImgId(int id) { return this; }
        public Builder setErrorImgId(int id) { return this; }
        public Builder setNoNetWorkImgId(int id) { return this; }
        public Builder setEmptyImageVisible(boolean visible) { return this; }
        public Builder setErrorImageVisible(boolean visible) { return this; }
        public Builder setNoNetWorkImageVisible(boolean visible) { return this; }
        public Builder setEmptyText(String text) { emptyText = text; return this; }
        public Builder setErrorText(String text) { errorText = text; return this; }
        public Builder setNoNetWorkText(String text) { noNetWorkText = text; return this; }
        public Builder setAllTipTextSize(int size) { return this; }
        public Builder setAllTipTextColor(int color) { return this; }
        public Builder setAllPageBackgroundColor(int color) { return this; }
        public Builder setReloadBtnText(String text) { reloadBtnText = text; return this; }
        public Builder setReloadBtnTextSize(int size) { return this; }
        public Builder setReloadBtnTextColor(int color) { return this; }
        public Builder setReloadBtnBackgroundResource(int id) { return this; }
        public Builder setReloadBtnVisible(boolean visible) { return this; }
        public Builder setReloadClickArea(int area) { return this; }
    }

    private static final Builder BUILDER = new Builder();
    private TextView statusView;
    private OnReloadListener reloadListener;
    private int status = SUCCESS;

    public static Builder getBuilder() {
        return BUILDER;
    }

    public LoadDataLayout(Context context) {
        super(context);
    }

    public LoadDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        reloadListener = listener;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // This stub shows each status as one centred text on white, clickable anywhere for reload
        // outside LOADING, with no image or separate reload button, unlike the library's status
        // pages.
        if (statusView == null) {
            statusView = new TextView(getContext());
            statusView.setGravity(Gravity.CENTER);
            statusView.setBackgroundColor(0xFFFFFFFF);
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reloadListener != null && LoadDataLayout.this.status != LOADING) {
                        reloadListener.onReload(v, LoadDataLayout.this.status);
                    }
                }
            });
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        switch (status) {
            case EMPTY: statusView.setText(BUILDER.emptyText); break;
            case ERROR: statusView.setText(BUILDER.errorText + "\n" + BUILDER.reloadBtnText); break;
            case NO_NETWORK: statusView.setText(BUILDER.noNetWorkText + "\n" + BUILDER.reloadBtnText); break;
            case LOADING: statusView.setText(BUILDER.loadingText); break;
            default: break;
        }
        statusView.setVisibility(status == SUCCESS ? GONE : VISIBLE);
        statusView.bringToFront();
    }
}
