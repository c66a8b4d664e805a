/*
 * Full-screen popup that lists share modules in a grid, each cell showing the icon and name from
 * the module's data bean. The panel scales in from zero when shown. Tapping the backdrop or a cell
 * starts a 250 ms scale-out and dismisses the window 200 ms later; a cell tap then runs that
 * module's doShare. The adapter keeps the list the caller passed in, so editing that list and
 * calling notifyDatasetChanged refreshes the grid.
 */
package com.galrero.pbmobile.sharemanager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * PopupWindow
 */
public class PbShareGridViewPopupWindow extends PopupWindow {

    private final ObjectAnimator showScaleXAnimator;
    private final ObjectAnimator showScaleYAnimator;
    private final ObjectAnimator hideScaleXAnimator;
    private final ObjectAnimator hideScaleYAnimator;

    private GridViewAdapter adapter;

    public PbShareGridViewPopupWindow(final List<PbShareInterface> modules, Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pbshare_popupwindow, null);
        final View rl_share_panel = view.findViewById(R.id.rl_share_panel);
        rl_share_panel.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));

        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        GridView gridView = view.findViewById(R.id.gridview);
        // Bound to the constructing thread's looper; it delays dismissal so the hide animation can
        // play first.
        final Handler handler = new Handler();

        // Taps on the outer frame close the popup with the hide animation.
        view.findViewById(R.id.pb_fl_share_pop).setOnClickListener((v) -> dismissAfterHide(handler, v));
        adapter = new GridViewAdapter(modules);
        gridView.setAdapter(adapter);
        // Caps the grid at three columns: 2 modules give 2 columns, while 5 modules give 3 columns
        // over two rows. An empty list would give 0 columns, which PbShareManager.show avoids by
        // returning early.
        gridView.setNumColumns(modules.size() <= 3 ? modules.size() : 3);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setOnItemClickListener((parent, clickedView, position, id) -> shareItemClicked(handler, modules, parent, clickedView, position, id));

        // The show pair scales the panel from 0 to 1 on both axes in 250 ms, and the hide pair
        // reverses that; all four animate the same panel view.
        showScaleXAnimator = ObjectAnimator.ofFloat(rl_share_panel, "scaleX", 0.0f, 1.0f).setDuration(250);//缩放
        showScaleYAnimator = ObjectAnimator.ofFloat(rl_share_panel, "scaleY", 0.0f, 1.0f).setDuration(250);//缩放

        hideScaleXAnimator = ObjectAnimator.ofFloat(rl_share_panel, "scaleX", 1.0f, 0.0f).setDuration(250);//缩放
        hideScaleYAnimator = ObjectAnimator.ofFloat(rl_share_panel, "scaleY", 1.0f, 0.0f).setDuration(250);//缩放

        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable, so the window receives key events such as Back while it is shown.
        this.setFocusable(true);

    }

    private void startShowAnimation() {
        if (null != showScaleXAnimator) {
            showScaleXAnimator.start();
        }
        if (null != showScaleYAnimator) {
            showScaleYAnimator.start();
        }
    }

    private void dismissAfterHide(Handler handler, View v) {
        startHideAnimation();
        // The 200 ms delay is shorter than the 250 ms animation, so the window closes before the
        // panel reaches zero scale.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PbShareGridViewPopupWindow.this.dismiss();
            }
        }, 200);
    }

    private void shareItemClicked(Handler handler, List modules, AdapterView parent, View clickedView, int position, long id) {
        startHideAnimation();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PbShareGridViewPopupWindow.this.dismiss();
                // Dismisses first, then reads the module at the clicked position from the list
                // captured in the constructor and runs its share.
                PbShareInterface shareInterface = (PbShareInterface) modules.get(position);
                shareInterface.doShare();
            }
        }, 200);
    }

    private void startHideAnimation() {
        if (null != hideScaleXAnimator) {
            hideScaleXAnimator.start();
        }
        if (null != hideScaleYAnimator) {
            hideScaleYAnimator.start();
        }
    }

    public void notifyDatasetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Every show replays the scale-in, including re-shows of the popup that
        // PbShareManager.show reuses.
        startShowAnimation();
        super.showAtLocation(parent, gravity, x, y);
    }

    public static class GridViewAdapter extends BaseAdapter {

        /**
         * Holds the same list object the caller passed, not a copy, so later edits appear once the
         * adapter is notified.
         */
        private List<PbShareInterface> items;

        public GridViewAdapter(List<PbShareInterface> modeInterfaceList) {
            this.items = modeInterfaceList;
        }

        public PbShareDataInterface getDataBean2(int position) {
            // Casts the module's getDataBean result to PbShareDataInterface; a bean of any other
            // type throws ClassCastException here.
            return (PbShareDataInterface) items.get(position).getDataBean();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getDataBean2(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbShareDataInterface psdi = getDataBean2(position);

            if (convertView == null) {
                // Reuses recycled cells, but icon, label and text color are rebound on every call,
                // because a reused view still shows another position's values.
                convertView = View.inflate(parent.getContext(), R.layout.pbshare_grid_item, null);
            }

            convertView.findViewById(R.id.iv_image).setBackgroundResource(psdi.getTypeIconResId());
            ((TextView) convertView.findViewById(R.id.tv_text)).setText(psdi.getTypeName());
            ((TextView) convertView.findViewById(R.id.tv_text)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

            return convertView;
        }

    }
}
