/*
 * Builds the line-drawing toolbar: a bar of toggle buttons that each open one panel (shape
 * selection, parameters, setting, more) in a shared container with a shadow, plus a custom button
 * that starts a shape-settings activity. Panels are created on first use, and all of them report
 * to one internal DrawSelectionListener. That listener saves pens and settings under the current
 * line type and relays events to the listener set from outside. The current line item is the
 * focused one if there is one, otherwise the newly created one; shape picks and canvas focus
 * callbacks change these two fields and then re-enable buttons. initWindow must run first, since
 * it binds the views and registers the broadcast receiver that destroy unregisters.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLineButton;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.render.PbLineWidget;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.customui.render.line.DrawSelectionListener;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.PbLineFocusChangeListener;
import com.galrero.pbmobile.customui.render.line.data.Pen;
import com.galrero.pbmobile.customui.render.line.data.Setting;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.stockdetail.PbDrawLineShapeSettingActivity;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;

public class PbDrawLineWindow
        extends PbLineWidget
        implements View.OnClickListener, PbLineButton.OnCheckedChangeListener, PbSwitchStateInterface {
    private static final String TAG = "PbDrawLineWindow";
    private ViewGroup container;
    private View shadowView;
    private PbLinearlayout buttonBar;
    private View multiNodeContainer;
    private View exitView;
    private PbLineSelectionView lineSelectionView;
    private PbLineSettingView settingView;
    private PbLineParamsView paramsView;
    private PbLineMoreVew moreView;
    private ExitDrawLineClickListener exitListener;
    private BroadcastReceiver broadcastReceiver;
    private PbLineItem focusedLineItem;
    private PbLineItem newLineItem;
    /**
     * Internal listener handed to every panel. It acts on the window first (closes the selection
     * panel, creates the item, updates buttons) and then relays the event to
     * drawSelectionListener.
     */
    private DrawSelectionListener selectionListener = new DrawSelectionListener() {
        @Override
        public void onLineSelected(int lineType) {
            PbLog.d(TAG, "onLineSelected lineShape=" + lineType);
            showSubWidget(lineSelectionView, false);
            createLineItem(lineType);
            refreshButtonStates();
            // Line type 5 swaps the button bar for the sure/cancel bar handled in onClick. Every
            // other type keeps the button bar.
            if (lineType == 5) {
                showMultiNodeBar();
            }
            if (drawSelectionListener != null) {
                drawSelectionListener.onLineSelected(lineType);
            }
        }

        @Override
        public void onOperateClick(int operateType) {
            PbLog.d(TAG, "operateType=" + operateType);
            if (drawSelectionListener != null) {
                drawSelectionListener.onOperateClick(operateType);
            }
        }

        @Override
        public void onSettingChanged(Setting setting) {
            if (setting != null) {
                PbLog.d(TAG, "onSettingChanged setting=" + setting);
                // Assumes a line item is current, either created by onLineSelected or focused on
                // the canvas, because its lineType is the key the setting is saved under.
                setting.saveSettingToSharePre(getCurrentLineItem().lineType);
            }
            if (drawSelectionListener != null) {
                if (setting != null) {
                    drawSelectionListener.onSettingChanged(setting);
                }
            }
        }

        @Override
        public void onPaintSelected(Pen pen) {
            if (pen != null) {
                PbLog.d(TAG, "onPaintSelected pen=" + pen.toString());
                // The pen is saved per line type in the same way as settings, so it also needs a
                // current line item.
                pen.savePenToSharePre(getCurrentLineItem().lineType);
            }
            if (drawSelectionListener != null) {
                if (pen != null) {
                    drawSelectionListener.onPaintSelected(pen);
                }
            }
        }
    };
    /**
     * Listener supplied from outside. It may be null, so every relay checks it first.
     */
    private DrawSelectionListener drawSelectionListener;

    public PbDrawLineWindow(Context context) {
        super(context);
    }

    public PbDrawLineWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Given to the canvas through getLineFocusChangeListener. A null item in onLineFocus keeps the
     * previous focus, but the buttons are still refreshed.
     */
    private PbLineFocusChangeListener focusChangeListener = new PbLineFocusChangeListener() {
        @Override
        public void onLineFocus(PbLineItem lineItem) {
            if (lineItem != null) {
                focusedLineItem = lineItem;
                PbLog.d(TAG, "onLineFocus: " + focusedLineItem.toString());
            }
            refreshButtonStates();
        }

        @Override
        public void onLineUnFocus(int type) {
            PbLog.d(TAG, "onLineUnFocus: " + PbCanvasState.mapName.get(type));
            // Only the IDLE state drops the new item and brings back the button bar. In other
            // states the new item stays, so getCurrentLineItem falls back to it once focus is
            // cleared below.
            if (type == PbCanvasState.IDLE) {
                newLineItem = null;
                showButtonBar();
            }
            focusedLineItem = null;
            refreshButtonStates();
        }
    };

    public PbLineFocusChangeListener getLineFocusChangeListener() {
        return focusChangeListener;
    }

    /**
     * Finds the custom button by id with a linear scan over the bar, and returns null if no child
     * has that id.
     */
    public View getCustomBtn() {
        for (int i = 0; i < buttonBar.getChildCount(); i++) {
            if (buttonBar.getChildAt(i).getId() == R.id.pb_line_custom) {
                return buttonBar.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public String getBundleKey() {
        return "PbLineDrawLineWindow";
    }

    @Override
    public int getPortraitLayoutID() {
        return R.layout.pb_draw_line_window;
    }

    @Override
    public int getLandLayoutID() {
        return R.layout.pb_draw_line_window;
    }

    /**
     * Needs mView to be inflated already, because every lookup here goes through it.
     */
    private void bindViews() {
        container = mView.findViewById(R.id.pb_draw_container);
        // A clickable container takes in taps so they do not reach the views beneath it, as the
        // log text says.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PbLog.d(TAG, "防止点击穿透");
            }
        });
        View blankView = mView.findViewById(R.id.pb_draw_blank);
        // Any touch on the blank area closes open panels. Returning false leaves the event
        // unconsumed, so other handlers still see it.
        blankView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSubWidgets();
                return false;
            }
        });
        buttonBar = mView.findViewById(R.id.pb_line_button_parent);
        buttonBar.getLayoutParams().height = (int) mContext.getResources().getDimension(isPortrait ? R.dimen.pb_public_qh_detail_bottom_height : R.dimen.pb_hq_landscape_bottom_height);
        // Each button gets an equal share of the shorter screen side. For example, a 1080x2340
        // screen with five buttons gives 1080 / 5 = 216 px each.
        int newSize = Math.min(PbViewTools.getScreenSize(mContext).widthPixels, PbViewTools.getScreenSize(mContext).heightPixels);
        int newWidth = newSize / buttonBar.getChildCount();
        for (int i = 0; i < buttonBar.getChildCount(); i++) {
            // The cast requires every child of the bar to be a PbLineButton.
            PbLineButton button = (PbLineButton) buttonBar.getChildAt(i);
            button.getLayoutParams().width = newWidth;
            setLineButtonDefaultEnable(button);
            button.setOnCheckedChangeListener(this);
            button.setTextViewVisible(isPortrait);
        }
        multiNodeContainer = mView.findViewById(R.id.pb_button_container_for_multi_node);
        View sure = mView.findViewById(R.id.pb_draw_sure);
        sure.setOnClickListener(this);
        View cancel = mView.findViewById(R.id.pb_draw_cancel);
        cancel.setOnClickListener(this);
        shadowView = mView.findViewById(R.id.pb_draw_container_shadow);
        exitView = mView.findViewById(R.id.pb_line_exit);
        // The exit button exists only in landscape. Its click notifies exitListener and then hides
        // the whole window, which also clears the line items.
        if (isPortrait) {
            exitView.setVisibility(View.GONE);
        } else {
            exitView.setVisibility(View.VISIBLE);
            exitView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitListener != null) {
                        exitListener.onExitDrawLineClick();
                    }
                    showWindow(false);
                }
            });
        }
    }

    /**
     * Clearing focus makes getCurrentLineItem return this new item until the canvas focuses
     * another one.
     */
    private void createLineItem(int lineShape) {
        newLineItem = new PbLineItem(lineShape);
        focusedLineItem = null;
        PbLog.d(TAG, "createLineItem:pen= " + newLineItem.paintAttrs.toString() + "\n "
                + newLineItem.setting.toString());
    }

    /**
     * Runs when the shape-settings broadcast arrives. With no current item, updateButtonStates
     * resets every button to its default enablement and unchecks it, and the selection panel's
     * content is removed.
     */
    private void onSettingBroadcast(Context context, Intent intent) {
        clearLineItems();
        updateButtonStates();
        if (lineSelectionView != null) {
            lineSelectionView.removeAllView();
        }
    }

    /**
     * Created only once. The button captured by the show listener is the one from the first call,
     * and later calls with a different button have no effect.
     */
    private void ensureSettingView(PbLineButton button) {
        if (settingView == null) {
            settingView = new PbLineSettingView(mContext);
            settingView.setPortrait(isPortrait);
            settingView.setParentView(this);
            settingView.setSelectionListener(selectionListener);
            // Keeps the button's checked state in step with the panel's visibility.
            settingView.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(boolean visible) {
                    button.setChecked(visible);
                }
            });
        }
    }

    /**
     * The container holds at most one panel. A different panel at index 0 is removed before the
     * new one is added, while the same panel is kept rather than added twice. Hiding does not
     * remove the panel; it only hides it and the shadow. A null widget is ignored.
     */
    private void showSubWidget(PbLineWidget widget, boolean show) {
        if (widget == null) {
            return;
        }
        if (show) {
            if (container.getChildCount() > 0 && !container.getChildAt(0).equals(widget)) {
                container.removeAllViews();
            }
            if (container.getChildCount() == 0) {
                container.addView(widget);
            }
            widget.showWindow(true);
            shadowView.setVisibility(View.VISIBLE);
        } else {
            widget.showWindow(false);
            shadowView.setVisibility(View.GONE);
        }
    }

    /**
     * Every container child must be a PbLineWidget for this cast to work.
     */
    private void hideSubWidgets() {
        for (int i = 0; i < container.getChildCount(); i++) {
            PbLineWidget widget = (PbLineWidget) container.getChildAt(i);
            widget.showWindow(false);
        }
        if (shadowView != null) {
            shadowView.setVisibility(View.GONE);
        }
    }

    private void ensureMoreView(PbLineButton button) {
        if (moreView == null) {
            moreView = new PbLineMoreVew(mContext);
            moreView.setPortrait(isPortrait);
            moreView.setParentView(this);
            moreView.setSelectionListener(selectionListener);
            moreView.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(boolean visible) {
                    button.setChecked(visible);
                }
            });
        }
    }

    /**
     * With no current item, buttons go back to their default enablement and are unchecked. With an
     * item, every button is enabled except the setting button, which stays disabled when the
     * item's setting is empty. Checked states are left alone in that branch.
     */
    private void updateButtonStates() {
        if (getCurrentLineItem() == null) {
            for (int i = 0; i < buttonBar.getChildCount(); i++) {
                PbLineButton lineButton = (PbLineButton) buttonBar.getChildAt(i);
                setLineButtonDefaultEnable(lineButton);
                lineButton.setChecked(false);
            }
        } else {
            for (int i = 0; i < buttonBar.getChildCount(); i++) {
                PbLineButton lineButton = (PbLineButton) buttonBar.getChildAt(i);
                if (lineButton.getId() == R.id.pb_line_setting && getCurrentLineItem().setting.isEmpty()) {
                    lineButton.setCheckedEnable(false);
                } else {
                    lineButton.setCheckedEnable(true);
                }
            }
        }
    }

    private void ensureParamsView(PbLineButton button) {
        if (paramsView == null) {
            paramsView = new PbLineParamsView(mContext);
            paramsView.setPortrait(isPortrait);
            paramsView.setParentView(this);
            paramsView.setSelectionListener(selectionListener);
            paramsView.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(boolean visible) {
                    button.setChecked(visible);
                }
            });
        }
    }

    /**
     * Inverse of showButtonBar. The exit view is touched only in landscape, because portrait keeps
     * it GONE from bindViews on.
     */
    private void showMultiNodeBar() {
        buttonBar.setVisibility(View.GONE);
        if (!isPortrait) {
            exitView.setVisibility(View.GONE);
        }
        multiNodeContainer.setVisibility(View.VISIBLE);
    }

    private void ensureSelectionView(PbLineButton button) {
        if (lineSelectionView == null) {
            lineSelectionView = new PbLineSelectionView(mContext);
            lineSelectionView.setPortrait(isPortrait);
            lineSelectionView.setParentView(this);
            lineSelectionView.setSelectionListener(selectionListener);
            lineSelectionView.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(boolean visible) {
                    button.setChecked(visible);
                }
            });
        }
    }

    private void refreshButtonStates() {
        updateButtonStates();
    }

    /**
     * Without a line item, only the shape selection, custom and more buttons can be used.
     */
    private void setLineButtonDefaultEnable(PbLineButton lineButton) {
        if (lineButton.getId() == R.id.pb_line_shape_selection
                || lineButton.getId() == R.id.pb_line_custom
                || lineButton.getId() == R.id.pb_line_more) {
            lineButton.setCheckedEnable(true);
        } else {
            lineButton.setCheckedEnable(false);
        }
    }

    private void showButtonBar() {
        buttonBar.setVisibility(View.VISIBLE);
        if (!isPortrait) {
            exitView.setVisibility(View.VISIBLE);
        }
        multiNodeContainer.setVisibility(View.GONE);
    }

    /**
     * Showing the window opens the shape-selection panel straight away. Hiding it clears both line
     * items and brings back the normal button bar.
     */
    @Override
    public void showWindow(boolean show) {
        super.showWindow(show);
        if (show) {
            // Ties the selection panel's checked state to the bar's first child, as long as the
            // panel has not been created yet.
            ensureSelectionView((PbLineButton) buttonBar.getChildAt(0));
            showSubWidget(lineSelectionView, true);
        } else {
            clearLineItems();
            showButtonBar();
        }
    }

    private void clearLineItems() {
        newLineItem = null;
        focusedLineItem = null;
    }

    /**
     * A focused item takes priority over a newly created one. The result is null when neither
     * exists.
     */
    public PbLineItem getCurrentLineItem() {
        return focusedLineItem == null ? newLineItem : focusedLineItem;
    }

    /**
     * All panels are hidden first, and the matching one is shown only when its button is checked,
     * so unchecking a button just closes its panel. The custom button starts the activity whether
     * it was checked or unchecked.
     */
    @Override
    public void onCheckedChange(PbLineButton button, boolean isChecked) {
        hideSubWidgets();
        int id = button.getId();
        if (id == R.id.pb_line_shape_selection) {
            ensureSelectionView(button);
            showSubWidget(lineSelectionView, isChecked);
        } else if (id == R.id.pb_line_set_params) {
            ensureParamsView(button);
            showSubWidget(paramsView, isChecked);
        } else if (id == R.id.pb_line_setting) {
            ensureSettingView(button);
            showSubWidget(settingView, isChecked);
        } else if (id == R.id.pb_line_custom) {
            Intent intent = new Intent(mContext, PbDrawLineShapeSettingActivity.class);
            mContext.startActivity(intent);
        } else if (id == R.id.pb_line_more) {
            ensureMoreView(button);
            showSubWidget(moreView, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pb_draw_sure) {
            // Needs a current item with at least Poly_Line_Point_Least control points. On success
            // the button bar returns and operate code 9 is sent. Otherwise a toast shows the
            // minimum and the sure/cancel bar stays.
            if (getCurrentLineItem() != null && getCurrentLineItem().controlPoints != null && getCurrentLineItem().controlPoints.size() >= PbLineConstants.Poly_Line_Point_Least) {
                showButtonBar();
                if (drawSelectionListener != null) {
                    drawSelectionListener.onOperateClick(9);
                }
            } else {
                PbToastUtils.showToast(String.format("至少需要绘制%s个点", PbLineConstants.Poly_Line_Point_Least));
            }
        } else if (id == R.id.pb_draw_cancel) {
            showButtonBar();
            if (drawSelectionListener != null) {
                drawSelectionListener.onOperateClick(8);
            }
        }
    }

    /**
     * Pairs with the registration in initWindow.
     */
    public void destroy() {
        PbBroadcast.getInstance().unRegisterBroadcast(getContext(), broadcastReceiver);
    }

    /**
     * Only panels that have already been created receive the theme change.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (moreView != null) {
            moreView.onThemeChanged();
        }
        if (paramsView != null) {
            paramsView.onThemeChanged();
        }
        if (lineSelectionView != null) {
            lineSelectionView.onThemeChanged();
        }
        if (settingView != null) {
            settingView.onThemeChanged();
        }
    }

    /**
     * Empty state object stored under getBundleKey. getSwitchState returns a new one once the view
     * exists, and onSwitchOver reads it back from the bundle.
     */
    public static class LineDrawState implements Serializable {
    }

    @Override
    public Serializable getSwitchState() {
        if (mView == null) {
            return null;
        }
        LineDrawState state = new LineDrawState();
        return state;
    }

    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        if (bundle != null) {
            // The cast assumes that whatever is stored under this key is a LineDrawState.
            LineDrawState state = (LineDrawState) bundle.getSerializable(getBundleKey());
            return state;
        }
        return null;
    }

    @Override
    public void setViewData() {

    }

    @Override
    public void initWindow() {
        super.initWindow();
        bindViews();
        // The returned receiver is kept so destroy can unregister it. Each broadcast with this
        // action runs onSettingBroadcast.
        broadcastReceiver = PbBroadcast.getInstance().register(getContext(), "pb_draw_line_shape_setting_action", (context, intent) -> onSettingBroadcast(context, intent));
    }


    /**
     * Uses the same point-count check as the sure button. Enough points sends code 9; too few
     * sends code 8 instead of a toast. In both cases the button bar comes back.
     */
    public void procPolyLineDrawing() {
        if (getCurrentLineItem() != null && getCurrentLineItem().controlPoints != null
                && getCurrentLineItem().controlPoints.size() >= PbLineConstants.Poly_Line_Point_Least) {
            showButtonBar();
            if (drawSelectionListener != null) {
                drawSelectionListener.onOperateClick(9);
            }
        } else {
            showButtonBar();
            if (drawSelectionListener != null) {
                drawSelectionListener.onOperateClick(8);
            }
        }
    }


    public void setDrawSelectionListener(DrawSelectionListener listener) {
        this.drawSelectionListener = listener;
    }

    public void setExitDrawLineClickListener(ExitDrawLineClickListener exitListener) {
        this.exitListener = exitListener;
    }

    public interface ExitDrawLineClickListener {
        void onExitDrawLineClick();
    }
}
