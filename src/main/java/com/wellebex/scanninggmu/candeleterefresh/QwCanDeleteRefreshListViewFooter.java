/*
 * Footer view for the refreshable list. setState switches it between a normal label, a release
 * label and a progress indicator. The list drives the inner layout's bottom margin while the user
 * pulls up and animates it back afterwards. hide and show switch that layout's height between 0
 * and wrap content.
 */
package com.wellebex.scanninggmu.candeleterefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.scanninggmu.R;

public class QwCanDeleteRefreshListViewFooter extends LinearLayout {

    /**
     * Inner layout whose LayoutParams hold the pull margin and the height. The methods below cast
     * those params to LinearLayout.LayoutParams.
     */
    private View mCanDeleteRefreshLvFooterView;
    private TextView mCanDeleteRefreshLvFooterLableTv;
    private View mCanDeleteRefreshLvFooterProgressBar;

    // status
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    public final static String FOOTER_LABL_READ = "松开载入更多";
    public final static String FOOTER_LABL_NORMAL = "查看更多";

    public QwCanDeleteRefreshListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QwCanDeleteRefreshListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化界面
     */
    private void initView(Context context) {
        // Inflated without a parent, so it is added explicitly and given full-width, wrap-content
        // params afterwards.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.can_delete_refresh_listview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        mCanDeleteRefreshLvFooterView = moreView
                .findViewById(R.id.CanDeleteRefreshFooterRl);
        mCanDeleteRefreshLvFooterProgressBar = moreView
                .findViewById(R.id.CanDeleteRefreshFooterProgressBar);
        mCanDeleteRefreshLvFooterLableTv = (TextView) moreView
                .findViewById(R.id.CanDeleteRefreshFooterLableTv);
    }

    /**
     * 设置加载更多的状态
     */
    public void setState(int state) {
        // Both views are hidden first, so each state shows only its own parts. Ready shows the
        // release label, loading shows the progress indicator with an empty label, and normal
        // shows the view-more label. Any other value leaves both hidden.
        mCanDeleteRefreshLvFooterProgressBar.setVisibility(View.INVISIBLE);
        mCanDeleteRefreshLvFooterLableTv.setVisibility(View.INVISIBLE);

        switch (state) {
            case STATE_READY:
                mCanDeleteRefreshLvFooterLableTv.setVisibility(View.VISIBLE);
                mCanDeleteRefreshLvFooterLableTv.setText(FOOTER_LABL_READ);
                break;
            case STATE_LOADING:
                mCanDeleteRefreshLvFooterProgressBar.setVisibility(View.VISIBLE);
                mCanDeleteRefreshLvFooterLableTv.setVisibility(View.VISIBLE);
                mCanDeleteRefreshLvFooterLableTv.setText("");
                break;
            case STATE_NORMAL:
                // 正常状态
                mCanDeleteRefreshLvFooterLableTv.setVisibility(View.VISIBLE);
                mCanDeleteRefreshLvFooterLableTv.setText(FOOTER_LABL_NORMAL);
                break;
        }
    }

    /**
     * 设置底部离布局上方的一部分的margin
     */
    public void setBottomMargin(int height) {
        // Negative values are ignored and the previous margin is kept, so an upward pull that
        // reverses never drives the margin below zero.
        if (height >= 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCanDeleteRefreshLvFooterView
                    .getLayoutParams();
            lp.bottomMargin = height;
            mCanDeleteRefreshLvFooterView.setLayoutParams(lp);
        }
    }

    /**
     * 得到底部离布局上方的一部分的margin
     */
    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCanDeleteRefreshLvFooterView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 将footer的高度设置为0
     */
    public void hide() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCanDeleteRefreshLvFooterView
                .getLayoutParams();
        // Height 0 collapses the inner layout while the footer itself stays in the list.
        lp.height = 0;
        mCanDeleteRefreshLvFooterView.setLayoutParams(lp);
    }

    /**
     * 显示footer的高度
     */
    public void show() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCanDeleteRefreshLvFooterView
                .getLayoutParams();
        // Restores the natural height that hide removed, without touching the bottom margin.
        lp.height = LayoutParams.WRAP_CONTENT;
        mCanDeleteRefreshLvFooterView.setLayoutParams(lp);
    }

    public void setFooterTxt(String footerTxt) {
        // Text is dropped only while the label is invisible. The next setState call replaces it
        // with that state's own label.
        if (View.VISIBLE == mCanDeleteRefreshLvFooterLableTv.getVisibility()) {
            mCanDeleteRefreshLvFooterLableTv.setText(footerTxt);
        }
    }
}
