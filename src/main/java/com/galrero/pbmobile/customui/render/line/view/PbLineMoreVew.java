/*
 * Runs the more-options panel of the line-drawing window: lock, delete, delete node, delete all,
 * hide all and show all. It never changes lines itself. Each action is reported to
 * mSelectionListener as an operation code, and the panel then closes. Which buttons are enabled
 * follows the parent PbDrawLineWindow's current line item: setViewData pulls that item, and
 * setSelected enables the buttons from it. hasSelectedLine and canDeleteCurrentNode both cast
 * getParentView to PbDrawLineWindow, so the panel must be hosted there.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbLineButton;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.render.PbLineWidget;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbLineMoreVew extends PbLineWidget implements View.OnClickListener, PbLineButton.OnCheckedChangeListener {
    private static final String TAG5 = "PbLineMoreVew";

    private PbLineButton lockButton;
    private PbLineButton deleteButton;
    private PbLineButton deleteNodeButton;
    private PbLineButton hideAllButton;
    private PbLineButton showAllButton;

    public PbAlertDialog deleteAllDialog;

    public PbLineMoreVew(Context context) {
        super(context);
    }

    public PbLineMoreVew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initWindow looks up its buttons by id after super.initWindow. Whichever of these two layouts
     * is in use must therefore contain all six ids.
     */
    @Override
    public int getPortraitLayoutID() {
        return R.layout.pb_line_more_window_porait_layout;
    }

    @Override
    public int getLandLayoutID() {
        return R.layout.pb_line_more_window_landscape_layout;
    }

    /**
     * Lock reacts through the checked-change callback instead of a click. Lock and delete node
     * both start disabled until setSelected finds a selected line.
     */
    @Override
    public void initWindow() {
        super.initWindow();

        lockButton = (PbLineButton) findViewById(R.id.pb_line_lock);
        deleteButton = (PbLineButton) findViewById(R.id.pb_line_delete);
        // Kept only as a local, because no later state update ever enables or disables delete-all.
        PbLineButton deleteAllButton = (PbLineButton) findViewById(R.id.pb_line_delete_all);
        deleteNodeButton = (PbLineButton) findViewById(R.id.pb_line_delete_node);
        hideAllButton = (PbLineButton) findViewById(R.id.pb_line_hide_all);
        showAllButton = (PbLineButton) findViewById(R.id.pb_line_show_all);

        deleteButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        deleteNodeButton.setOnClickListener(this);
        hideAllButton.setOnClickListener(this);
        showAllButton.setOnClickListener(this);

        deleteNodeButton.setCheckedEnable(false);

        lockButton.setCheckedEnable(false);
        lockButton.setChecked(false);
        lockButton.setOnCheckedChangeListener(this);
    }

    /**
     * A line counts only when the parent has a current item and that item reports isSelected. A
     * current item that is not selected is treated as no line.
     */
    private boolean hasSelectedLine() {
        PbDrawLineWindow parent = (PbDrawLineWindow) getParentView();
        return parent.getCurrentLineItem() != null && parent.getCurrentLineItem().isSelected();
    }

    /**
     * Toggling lock with no selected line returns early and leaves the window open. Otherwise the
     * button text switches to the opposite action, and code 1 (checked) or 2 (unchecked) goes to
     * the listener before the window closes.
     */
    @Override
    public void onCheckedChange(PbLineButton lineButton, boolean checked) {
        if (lineButton.getId() == R.id.pb_line_lock) {
            if (hasSelectedLine() == false) {
                // 没有选中的画线
                return;
            }
            if (checked) {
                lockButton.setText(mContext.getString(R.string.IDS_LINE_UnLOCK));
                if (mSelectionListener != null) {
                    mSelectionListener.onOperateClick(1);
                }
            } else {
                lockButton.setText(mContext.getString(R.string.IDS_LINE_LOCK));
                if (mSelectionListener != null) {
                    mSelectionListener.onOperateClick(2);
                }
            }
            // 关闭窗口
            showWindow(false);
        }
    }

    /**
     * Used only to enable the button: the line must be lineType 5, unlocked, and have more than
     * three control points. For example, four points enable it and three leave it off. Unlike
     * canDeleteCurrentNode, it shows no toast and ignores which node is chosen.
     */
    private boolean canDeleteNode(PbLineItem current) {
        if (current == null) {
            return false;
        }

        return current.lineType == 5 && !current.isLocked() && current.controlPoints.size() > 3;
    }

    /**
     * Checked at click time, in this order. First, the current item must be lineType 5 and
     * unlocked. Then it must have more than Poly_Line_Point_Least points, otherwise a toast states
     * that minimum. Finally, a node must be chosen (currentControlIndex ≥ 0), otherwise a toast
     * asks for one.
     */
    private boolean canDeleteCurrentNode() {
        PbDrawLineWindow parent = (PbDrawLineWindow) getParentView();
        PbLineItem current = parent.getCurrentLineItem();
        if (current == null || current.lineType != 5) {
            return false;
        }

        if (current.isLocked()) return false;

        if (current.controlPoints.size() <= PbLineConstants.Poly_Line_Point_Least) {
            PbToastUtils.showToast(String.format("请最少保留%s个节点", PbLineConstants.Poly_Line_Point_Least));
            return false;
        }

        if (current.currentControlIndex < 0) {
            PbToastUtils.showToast("请先选择要删除的节点");
            return false;
        }

        return true;
    }

    /**
     * The delete check sits outside the else-if chain, but its id matches none of the other
     * branches, so each click runs one action. Every click ends by closing the panel, including
     * delete-all, which has just shown its dialog.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pb_line_delete) {
            if (hasSelectedLine() == false) {
                // 没有选中的画线
            } else {
                if (mSelectionListener != null) {
                    mSelectionListener.onOperateClick(3);
                }
            }
        }

        if (id == R.id.pb_line_delete_node) {
            if(canDeleteCurrentNode()) {
                if (mSelectionListener != null) {
                    mSelectionListener.onOperateClick(7);
                }
            }
        } else if (id == R.id.pb_line_show_all) {
            if (mSelectionListener != null) {
                mSelectionListener.onOperateClick(6);
            }
        } else if (id == R.id.pb_line_hide_all) {
            if (mSelectionListener != null) {
                mSelectionListener.onOperateClick(5);
            }
        } else if (id == R.id.pb_line_delete_all) {
            // The dialog is built once and reused. Its positive button reports code 4; its
            // negative button only dismisses it.
            if (deleteAllDialog == null) {
                deleteAllDialog = new PbAlertDialog(mContext)
                        .builder()
                        .setMsg("是否删除当前所有画线？")
                        .setCancelable(false)
                        .setPositiveButtonColor(PbThemeManager.getInstance().getColorById("c_22_22"))
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mSelectionListener != null) {
                                    mSelectionListener.onOperateClick(4);
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAllDialog.dismiss();
                            }
                        });

            }
            deleteAllDialog.show();
        }
        // 关闭窗口
        showWindow(false);
    }

    /**
     * With a selected line, lock is enabled and its checked state and text mirror the line's lock
     * state. Delete is enabled too, and delete node depends on canDeleteNode. With null or an
     * unselected line, all three are disabled.
     */
    @Override
    public void setSelected(PbLineItem selected) {
        super.setSelected(selected);

        if (selected != null && selected.isSelected()) {
            lockButton.setCheckedEnable(true);

            if (selected.isLocked()) {
                lockButton.setChecked(true);
                lockButton.setText(mContext.getString(R.string.IDS_LINE_UnLOCK));
            } else {
                lockButton.setChecked(false);
                lockButton.setText(mContext.getString(R.string.IDS_LINE_LOCK));
            }

            deleteButton.setCheckedEnable(true);
            deleteNodeButton.setCheckedEnable(canDeleteNode(selected));
        } else {
            lockButton.setCheckedEnable(false);
            deleteButton.setCheckedEnable(false);
            deleteNodeButton.setCheckedEnable(false);
        }
    }

    /**
     * Refreshes the buttons from the parent's current line item each time the view data is set.
     */
    @Override
    public void setViewData() {
        super.setViewData();
        setSelected(((PbDrawLineWindow) getParentView()).getCurrentLineItem());
    }
}
