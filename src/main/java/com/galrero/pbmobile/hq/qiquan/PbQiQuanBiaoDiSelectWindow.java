/*
 * Popup for picking an underlying. A list of groups sits beside a grid of the selected group's
 * items. The call order is: construct, build(), then setBiaoDiData and setOnSelectedListener
 * before showing. The adapters exist only after build(), so setBiaoDiData fails if called earlier.
 * Showing dims the host Activity window to alpha 0.5 and dismissing restores 1. Tapping a grid
 * item reports the item, the group index and the item position to the listener, then closes the
 * popup.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQiQuanBiaoDiSelectWindow extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener {

    private View contentView;
    private Context context;
    public PbImageView closeButton;
    public ListView pzListView;
    public GridView biaoDiGridView;
    public PbBiaoDiPZListAdapter pzListAdapter;
    public PbBiaoDiGridAdapter gridAdapter;
    private ArrayList<PbBiaoDiData> biaoDiData;
    private int height;
    private IOnSelectedListener onSelectedListener;

    public PbQiQuanBiaoDiSelectWindow(Context context, int height) {
        super(context);
        this.context = context;
        this.height = height;
    }

    public PbQiQuanBiaoDiSelectWindow build() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pb_hq_qiquan_biaodi_select, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A positive height is used as-is. Zero or a negative value makes the popup wrap its
        // content.
        if (height > 0) {
            setHeight(height);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Focusable together with outside-touchable lets a tap outside the popup dismiss it, which
        // runs onDismiss and restores the window alpha.
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);

        initViews();

        applyThemeColors();

        setOnDismissListener(this);

        return this;
    }


    private void initViews() {
        closeButton = contentView.findViewById(R.id.img_close_btn);
        closeButton.setOnClickListener(this);

        pzListView = (ListView) contentView.findViewById(R.id.lv_biaodi_pz);
        pzListAdapter = new PbBiaoDiPZListAdapter(context, new ArrayList<PbBiaoDiData>());
        pzListView.setAdapter(pzListAdapter);
        // Selecting a group marks it in the list and reloads the grid from the stored biaoDiData
        // for that index.
        pzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                pzListAdapter.setSelectPosition(position);
                gridAdapter.setData(position, biaoDiData);
            }
        });

        biaoDiGridView = (GridView) contentView.findViewById(R.id.gv_biaodi);
        gridAdapter = new PbBiaoDiGridAdapter(context, new ArrayList<PbBiaoDiData>());
        biaoDiGridView.setAdapter(gridAdapter);

        // The popup closes even when no listener is set.
        biaoDiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onSelectedListener != null) {
                    PbBiaoDiCodeInfo pbBiaoDiCodeInfo = gridAdapter.getItem(position);
                    onSelectedListener.onSelected(pbBiaoDiCodeInfo, gridAdapter.getCurrentGroupIndex(), position);
                }
                dismiss();
            }
        });
    }

    private void applyThemeColors() {
        pzListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        biaoDiGridView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == closeButton.getId()) {
            dismiss();
        }
    }

    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) contentView);
        applyThemeColors();
    }


    @Override
    public void onDismiss() {
        setBackgroundAlpha(1f);
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Returns early when already showing, so a second call does not dim the window again.
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.5f);
    }


    /**
     * Changes the alpha of the whole host window, so context must be an Activity.
     */
    public void setBackgroundAlpha(float alpha) {
        if (context == null) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * The data is kept for later group clicks. The scroll is posted so it runs after the list has
     * taken the new data, and only for an index inside the list. The grid is loaded with
     * groupIndex even when that index is out of range.
     */
    public void setBiaoDiData(final int groupIndex, ArrayList<PbBiaoDiData> biaoDiData) {
        this.biaoDiData = biaoDiData;
        pzListAdapter.setData(groupIndex, biaoDiData);
        if (groupIndex >= 0 && groupIndex < pzListAdapter.getCount() && pzListView != null) {
            pzListView.post(new Runnable() {
                @Override
                public void run() {
                    pzListView.setSelection(groupIndex);
                }
            });
        }
        gridAdapter.setData(groupIndex, this.biaoDiData);
    }

    public PbQiQuanBiaoDiSelectWindow setOnSelectedListener(IOnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
        return this;
    }


    /**
     * Receives the chosen grid item, the group index the grid currently shows and the item's
     * position in the grid.
     */
    public interface IOnSelectedListener {
        void onSelected(PbBiaoDiCodeInfo item, int groupIndex, int itemIndex);
    }
}
