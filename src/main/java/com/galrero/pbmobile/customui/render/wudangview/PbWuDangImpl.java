/*
 * Manages a WuDang side panel next to a chart inside a RelativeLayout, plus the small open and
 * close icon areas that toggle it. initContainer must run first: it stores the container and chart
 * view and adds the open icon. The panel is created only on its first open, by addWudangView,
 * which narrows the chart to sit left of the panel and adds the close icon. Opening and closing
 * swap panel and icon visibility and save the open state per trend or daily mode in
 * PbHQConfigJson, which showWuDang reads back. Values set before the panel exists are held in
 * fields and handed over when it is created.
 */
package com.galrero.pbmobile.customui.render.wudangview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.render.IPDetail;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbOnStockChange;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbWuDangImpl implements PbOnStockChange, PbWudangInterface, PbOnThemeChangedListener
{
    /**
     * Set by initContainer; the panel and both icon areas are added to it.
     */
    public RelativeLayout containerLayout;

    public PbFFWuDangView mRightView;

    public RelativeLayout openOutterLayout;

    public DisplayMetrics mScreenSize;

    public RelativeLayout closeOutterLayout;

    public Context context;

    public View contentView;

    /**
     * Passed to the panel and, as IPDetail, checked by showWuDang for a stock record; while it is
     * null, showWuDang does nothing.
     */
    public IPChengJiao chengJiao;

    /**
     * Selects the panel width (116dp when true, 124dp when false) and is passed to the panel.
     */
    public boolean klineMode;

    /**
     * 判断当前打开的为分时还是日线
     * true - 分时  false - 日线
     */
    public boolean isTrend;

    /**
     * Held here so a value set before the panel exists is applied when addWudangView creates it.
     */
    private boolean forStock;

    public PbWuDangCallbackListener callbackListener;

    public PbWuDangImpl(Context context , boolean klineMode)
    {
        // Defaults isTrend to true, so the open state is read and saved under the trend setting.
        this(context,klineMode,true);
    }

    public PbWuDangImpl(Context context, boolean klineMode, boolean isTrend) {
        this.context = context;
        this.klineMode = klineMode;
        mScreenSize = PbViewTools.getScreenSize(this.context);
        setIsTrend(isTrend);
    }

    // 隐藏五档
    private void collapseWuDang()
    {
        // 看不到五档面板时 “收起”图标也不需要看到
        setCloseButtonVisible(false);

        // Unlike closeWuDang, this saves nothing to the open-state preference, and it hides the
        // open icon instead of showing it.
        if (mRightView != null)
        {
            mRightView.setVisibility(View.GONE);
        }
        // 看不到五档面板时 “展开”图标也不需要看到
        hideOpenButton();
    }

    private void onOpenClick(View v)
    {
        // addWudangView already notifies onOpen when it creates the panel.
        boolean created = mRightView == null;
        openWuDang();
        // Either way the listener sees one onOpen per click.
        if (callbackListener != null && !created)
        {
            callbackListener.onOpen();
        }
    }

    // 五档外面的“展开”图标处理
    private void addOpenButton(RelativeLayout parent)
    {
        // This guard keeps repeated initContainer calls from adding a second open icon.
        if (openOutterLayout != null)
        {
            return;
        }

        openOutterLayout = new RelativeLayout(context);
        // The tap area is a square the width of the icon on each side, pinned to the container's
        // end and centered vertically. The edge margin goes on the inner image instead of this
        // outer box.
        RelativeLayout.LayoutParams paramOutter = new RelativeLayout.LayoutParams(PbDisplayUtils.dp2px(this.getContext(), PbFFConstants.getIconWidthDP()), PbDisplayUtils.dp2px(getContext(), PbFFConstants.getIconWidthDP()));
        paramOutter.addRule(RelativeLayout.ALIGN_PARENT_END);
        paramOutter.addRule(RelativeLayout.CENTER_VERTICAL);
        int margin2edge = PbFFConstants.getHorizontalMargin(getContext());
        paramOutter.setMargins(0, 0,0,0);
        openOutterLayout.setLayoutParams(paramOutter);


        PbImageView ivPullIn = new PbImageView(this.getContext());
        ivPullIn.setImageResource("pb_open_wudang");
        RelativeLayout.LayoutParams paramInner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramInner.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramInner.setMargins(0,0,margin2edge,0);
        paramInner.addRule(RelativeLayout.CENTER_VERTICAL);
        ivPullIn.setLayoutParams(paramInner);

        openOutterLayout.addView(ivPullIn);
        openOutterLayout.setOnClickListener(v -> onOpenClick(v));
        parent.addView(openOutterLayout);
    }

    // 五档里面的“收起”图标处理
    private void addCloseButton(RelativeLayout parent, View changeStockView)
    {
        if (closeOutterLayout != null)
        {
            return;
        }
        // The outer box gets a negative end margin of this size and the image an equal right
        // margin. The image's right edge therefore lines up with changeStockView's end, while the
        // tap area reaches 12dp beyond it.
        int margin2Edge = PbViewTools.dip2px(getContext(), 12);

        closeOutterLayout = new RelativeLayout(this.getContext());
        RelativeLayout.LayoutParams paramOutter = new RelativeLayout.LayoutParams(PbDisplayUtils.dp2px(getContext(), PbFFConstants.getIconWidthDP()), PbDisplayUtils.dp2px(getContext(), PbFFConstants.getIconWidthDP()));
        paramOutter.addRule(RelativeLayout.ALIGN_END, changeStockView.getId());
        paramOutter.setMargins(0, 0,-margin2Edge,0);
        paramOutter.addRule(RelativeLayout.CENTER_VERTICAL);
        closeOutterLayout.setLayoutParams(paramOutter);


        PbImageView ivPullOut = new PbImageView(this.getContext());
        ivPullOut.setImageResource("pb_close_wudang");
        RelativeLayout.LayoutParams paramInner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramInner.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramInner.addRule(RelativeLayout.CENTER_VERTICAL);
        paramInner.setMargins(0,0,margin2Edge,0);
        ivPullOut.setLayoutParams(paramInner);

        closeOutterLayout.addView(ivPullOut);
        closeOutterLayout.setOnClickListener(v -> onCloseClick(v));
        parent.addView(closeOutterLayout);
    }

    // "收起"图标是否可见
    private void setCloseButtonVisible(boolean visible)
    {
        if (closeOutterLayout == null)
        {
            return;
        }
        if (visible)
        {
            closeOutterLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the icon's space in the layout while it is hidden.
            closeOutterLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void closeWuDang()
    {
        if (mRightView != null)
        {
            mRightView.setVisibility(View.GONE);
        }

        setCloseButtonVisible(false);
        showOpenButton();
        // Saves the closed state under the current isTrend mode, so a later showWuDang restores it
        // as closed.
        PbHQConfigJson.getInstance().setWudangOpenToPrefSetting(false,isTrend);
    }

    private void onCloseClick(View v)
    {
        closeWuDang();
        if (callbackListener != null)
        {
            callbackListener.onClose();
        }
    }

    private void openWuDang() {
        if (mRightView == null) {
            // The first open builds the panel from the stored container and chart view, so
            // initContainer must already have run.
            addWudangView(containerLayout, contentView);
        }
        // setHaveFiveDang is reapplied on every open, not only when the panel is created.
        mRightView.setHaveFiveDang();
        setCloseButtonVisible(true);
        hideOpenButton();
        mRightView.setVisibility(View.VISIBLE);
        PbHQConfigJson.getInstance().setWudangOpenToPrefSetting(true,isTrend);
    }

    private Context getContext(){
        return context;
    }

    private void showOpenButton()
    {
        if (openOutterLayout != null)
        {
            openOutterLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideOpenButton()
    {
        if (openOutterLayout != null)
        {
            openOutterLayout.setVisibility(View.INVISIBLE);
        }
    }

    private int getWuDangWidth(){
        if(klineMode){
            return PbViewTools.dip2px(getContext(),116);
        }
        return PbViewTools.dip2px(getContext(),124);
    }

    private void initOpenButton(){
        addOpenButton(containerLayout);
    }

    /*****************
     * 供外部调用
     *******************/
    public void addWudangView(RelativeLayout parent, View changeStockView)
    {
        // 已经添加过
        if (mRightView != null) {
            return;
        }

        // The panel is 116dp or 124dp wide by klineMode, full height, and pinned to the
        // container's end.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.width = getWuDangWidth();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mRightView = new PbFFWuDangView(getContext(),klineMode);
        mRightView.setForStock(forStock);
        // The fixed id is what the chart's LEFT_OF rule below refers to.
        mRightView.setId(R.id.detail_right_view_five_id);
        mRightView.setIPChengjiao(chengJiao);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

        // The chart's params must be RelativeLayout params. With MATCH_PARENT width and LEFT_OF
        // the panel, the chart fills the space the panel leaves. The chart here is the field set
        // by initContainer, not an argument.
        RelativeLayout.LayoutParams contentViewParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        contentViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentViewParams.addRule(RelativeLayout.LEFT_OF, mRightView.getId());
        contentView.setLayoutParams(contentViewParams);

        parent.addView(mRightView, layoutParams);
        addCloseButton(parent, changeStockView);

        // The listener hears onViewAdded and then onOpen, which is why onOpenClick skips its own
        // onOpen on this path.
        if (callbackListener != null) {
            callbackListener.onViewAdded();
            callbackListener.onOpen();
        }

        mRightView.setViewClickListener(() -> onMoreDetailClick2());
    }

    @Override
    public void hideWuDang()
    {
        closeWuDang();
    }

    @Override
    public void initContainer(RelativeLayout container,View chartLayout)
    {
        this.containerLayout = container;
        this.contentView = chartLayout;
        initOpenButton();
    }

    public boolean isWuDangVisible()
    {
        if (mRightView != null && mRightView.getVisibility() == View.VISIBLE)
        {
            return true;
        }
        return false;
    }

    public void onDrawLineViewShow(boolean isShowing)
    {
        // While the drawing tool shows, the panel is closed, which saves the closed state, and the
        // open icon that closeWuDang just showed is hidden again. When the tool goes away only the
        // open icon returns; the panel stays closed.
        if (isShowing)
        {
            hideWuDang();
            hideOpenButton();
        }
        else
        {
            showOpenButton();
        }
    }

    private void onMoreDetailClick2()
    {
        if (callbackListener != null)
        {
            callbackListener.onMoreDetailClick();
        }
    }

    @Override
    public void onStockChange() {
        // The forced refresh runs first. If the panel is visible, showWuDang then reapplies the
        // saved setting, which may close or collapse it, for example when there is no stock
        // record.
        updateWuDangView(true);
        if (mRightView != null && mRightView.getVisibility() == View.VISIBLE) {
            showWuDang();
        }
    }

    @Override
    public void onThemeChanged()
    {
        if (mRightView != null)
        {
            mRightView.onThemeChanged();
        }
    }

    public void setCallbackListener(PbWuDangCallbackListener listener)
    {
        this.callbackListener = listener;
    }

    @Override
    public void setForStock(boolean forStock)
    {
        // Stored for a panel not yet created, and forwarded to an existing one.
        this.forStock = forStock;
        if (mRightView != null)
        {
            mRightView.setForStock(forStock);
        }
    }

    @Override
    public void setIPChengJiao(IPChengJiao mIPChengJiao)
    {
        // Like forStock, this is kept for later creation and forwarded to an existing panel.
        chengJiao = mIPChengJiao;
        if (mRightView != null)
        {
            mRightView.setIPChengjiao(chengJiao);
        }
    }

    public void setIsTrend(boolean isTrend) {this.isTrend = isTrend; }

    @Override
    public void setNoWudang()
    {
        collapseWuDang();
    }

    @Override
    public void showWuDang() {
        showWuDang(this.isTrend);
    }

    /**
     * 根据保存的五档设置显示或隐藏五档
     */
    public void showWuDang(boolean isTrend)
    {
        // The argument only picks which saved setting is read; openWuDang and closeWuDang save
        // under the isTrend field. With no chengJiao nothing happens. With no stock record, the
        // panel and icons are hidden without saving.
        IPDetail detail = this.chengJiao;
        if (detail == null) {
            return;
        }
        if (detail.getStockRecord() == null)
        {
            collapseWuDang();
            return;
        }

        if (PbHQConfigJson.getInstance().isShowWuDangFromPrefSetting(isTrend))
        {
            openWuDang();
        }
        else
        {
            closeWuDang();
        }
    }

    @Override
    public void updateWuDangPrices()
    {
        // Does nothing while the panel is absent or hidden.
        if (mRightView != null && mRightView.getVisibility() == View.VISIBLE)
        {
            mRightView.updateWuDangPrices();
        }
    }

    @Override
    public void updateWuDangView(boolean isForce)
    {
        if (mRightView != null && mRightView.getVisibility() == View.VISIBLE)
        {
            mRightView.updateData(isForce);
        }
    }

    /**
     * onOpen comes from addWudangView on creation and from later open clicks. onClose comes only
     * from the close icon, never from hideWuDang, setNoWudang or onDrawLineViewShow.
     */
    public interface PbWuDangCallbackListener
    {
        void onOpen();

        void onClose();

        void onViewAdded();

        void onMoreDetailClick();
    }

}
