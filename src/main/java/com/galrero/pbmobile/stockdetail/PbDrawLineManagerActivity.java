/*
 * Lists the saved drawing-line digests. From the list the user can open one on its chart, or, in
 * edit mode, select several and delete them. Loading and deleting run on the shared executor, and
 * each task posts a message to `handler`, which replaces the adapter's list. Selection lives in
 * each digest's `isChecked` flag, and `checkedCount` mirrors how many flags are set, which keeps
 * the select-all checkbox and the delete label in step. The adapter reads `editMode` on every bind
 * to show or hide the row checkboxes.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.render.line.PbLineDataManager;
import com.galrero.pbmobile.customui.render.line.PbLineType;
import com.galrero.pbmobile.customui.render.line.lines.PbLineDigest;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;
import java.util.ArrayList;

public class PbDrawLineManagerActivity extends PbBaseActivity implements View.OnClickListener {
    /**
     * Read by LinesAdapter.getView on each bind, so changing it takes effect only after
     * notifyDataSetChanged; enterEditMode and exitEditMode do both together.
     */
    public boolean editMode;

    private CheckBox selectAllCheckBox;
    private TextView selectAllText;
    private TextView deleteButton;

    private LinesAdapter linesAdapter;
    /**
     * Number of rows currently flagged as checked. Row checkbox clicks add or subtract one,
     * checkAllLines overwrites it, and ClickListener compares it with the list size to decide the
     * select-all state.
     */
    private int checkedCount;
    /**
     * Receives the results posted by the background tasks. A GET message carries the loaded list
     * in obj, and a null obj leaves the current list in place.
     */
    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_LINE_DIGEST_FROM_FILE:
                    if (msg.obj != null) {
                        ArrayList<PbLineDigest> lines = (ArrayList<PbLineDigest>) msg.obj;
                        linesAdapter.setList(lines);
                    }
                    break;
                case DELETE_LINE_DIGEST_FROM_FILE:
                    // A DELETE message carries no payload. The rows that were deleted are exactly
                    // those still flagged as checked, so keeping only the unchecked rows mirrors
                    // storage, and the selection is then reset to zero.
                    ArrayList<PbLineDigest> lines = getUncheckedLines();
                    linesAdapter.setList(lines);
                    checkAllLines(0, false);
                    break;
                default:
                    // Any other message code falls through to the base class, which gets this
                    // handler as mBaseHandler in startLoadingLines.
                    preHandleMessage(msg);
                    break;
            }
        }
    };
    public ViewGroup editBottomBar;
    public ListView listView;
    public TextView editButton;
    /**
     * `what` codes posted by loadLocalLines and deleteLinesInBackground and dispatched in
     * `handler`.
     */
    public static final int GET_LINE_DIGEST_FROM_FILE = 123;
    public static final int DELETE_LINE_DIGEST_FROM_FILE = 124;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_drawline_edit_activity);
        // The load is submitted before initView, but its result only reaches linesAdapter through
        // a handler message, so the adapter must be created before that message is handled.
        startLoadingLines();
        initView();
    }

    /**
     * 设置标题，返回事件，编辑点击事件
     */
    private void initView() {
        // The back arrow goes through handleBack, so it leaves edit mode before it closes the
        // screen.
        processTitle(v -> PbDrawLineManagerActivity.this.onBackClicked(v), getString(R.string.IDS_AllLines_Title));
        editButton =  findViewById(R.id.tv_public_head_right_name);
        editButton.setText(R.string.IDS_BianJi);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(v -> PbDrawLineManagerActivity.this.onEditButtonClicked(v));
        editBottomBar =  findViewById(R.id.rl_drawline_edit_bottom);
        deleteButton =  findViewById(R.id.btn_pb_drawline_edit_delete);
        selectAllCheckBox = findViewById(R.id.check_drawline_edit_checkbox_all);
        deleteButton.setOnClickListener(this);
        selectAllText = findViewById(R.id.tv_pb_drawline_edit_checkbox_all);
        selectAllCheckBox.setOnClickListener(v -> PbDrawLineManagerActivity.this.onSelectAllClicked(v));
        listView = (ListView) findViewById(R.id.pb_drawline_edit_dslvlist);
        linesAdapter = new LinesAdapter(this);
        listView.setAdapter(linesAdapter);
    }

    private void onSelectAllClicked(View v) {
        toggleSelectAll(v);
    }

    private void onBackClicked(View v) {
        handleBack();
    }

    private void onEditButtonClicked(View v) {
        // The button's current label decides the toggle: the IDS_BianJi text means the list is not
        // in edit mode. enterEditMode and exitEditMode swap the label and set editMode together,
        // which keeps the two paired.
        if (((TextView) v).getText().equals(getString(R.string.IDS_BianJi))) {
            enterEditMode();
        } else {
            exitEditMode();
        }
    }

    private void startLoadingLines() {
        // Sets the base-class page id and points the base-class handler at this activity's handler
        // before the worker can post anything.
        mPagerId = 806001;
        mBaseHandler = handler;
        PbPublicExecutorServices.getPubService().submit(() -> loadLocalLines());
    }

    /**
     * Runs on the executor thread. The file reading happens here, off the caller's thread, and the
     * message obtained from `handler` has that handler as its target.
     */
    private void loadLocalLines() {
        Message message = handler.obtainMessage();
        message.what = GET_LINE_DIGEST_FROM_FILE;
        ArrayList<PbLineDigest> digests = loadLineDigestsFromFile();
        message.obj = digests;
        handler.sendMessage(message);
    }

    private void handleBack() {
        if (editMode) {
            exitEditMode();
        } else {
            finish();
        }
    }

    /**
     * The click has already flipped the box by the time it is read. Checked flags every row and
     * sets the count to the row count (5 rows give a label of the Delete text followed by "(5)");
     * unchecked clears them all with a count of 0. The notify redraws the row checkboxes from the
     * flags.
     */
    private void toggleSelectAll(View v) {
        boolean isChecked = ((CheckBox) v).isChecked();
        if (isChecked) {
            checkAllLines(linesAdapter.getCount(), true);
        } else {
            checkAllLines(0, false);
        }

        linesAdapter.notifyDataSetChanged();
    }

    /**
     * Sets every row's flag, the select-all box and the delete label, but does not notify the
     * adapter. The caller passes the new count, which should match isChecked: the row count with
     * true, or 0 with false.
     */
    private void checkAllLines(int checkedCount, boolean isChecked) {
        for (int i = 0; i < linesAdapter.getCount(); i++) {
            linesAdapter.setChecked(i, isChecked);
        }

        selectAllCheckBox.setChecked(isChecked);
        selectAllText.setText(R.string.IDS_QuanXuan);
        this.checkedCount = checkedCount;
        String text = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), this.checkedCount);
        deleteButton.setText(text);
    }

    private void enterEditMode() {
        // An empty list has nothing to select, so the method shows a toast and stays out of edit
        // mode.
        if (linesAdapter == null || linesAdapter.getCount() == 0) {
            PbToastUtils.showToast("没有可选画线！");
            return;
        }

        editButton.setText(getString(R.string.IDS_Lines_Finish));
        editMode = true;
        linesAdapter.notifyDataSetChanged();
        editBottomBar.setVisibility(View.VISIBLE);
    }

    private void exitEditMode() {
        // The selection is cleared before leaving, so entering edit mode again starts with nothing
        // checked. INVISIBLE keeps the bar's layout space.
        checkAllLines(0, false);
        editButton.setText(getString(R.string.IDS_BianJi));
        editMode = false;
        linesAdapter.notifyDataSetChanged();
        editBottomBar.setVisibility(View.INVISIBLE);
    }

    private void confirmDelete() {
        // The confirmation dialog appears only when select-all is ticked; a partial selection is
        // deleted immediately. The dialog cannot be dismissed by touching outside it or by the
        // back key.
        if (selectAllCheckBox.isChecked()) {
            new PbAlertDialog(PbDrawLineManagerActivity.this).builder()
                    .setMsg("是否删除所有合约的画线？")
                    .setCancelable(false)
                    .setPositiveButtonColor(PbThemeManager.getInstance().getColorById("c_22_22"))
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCheckedLines();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            return;
                        }
                    }).show();
        } else {
            deleteCheckedLines();
        }
    }

    private void deleteCheckedLines() {
        // The checked digests are gathered on the calling thread, so the worker gets its own list
        // instead of reading the adapter.
        ArrayList<PbLineDigest> lines = getCheckedLines();
        PbPublicExecutorServices.getPubService().submit(() -> deleteLinesInBackground(lines));
    }

    /**
     * Removes the stored lines of each digest one by one, then posts DELETE so that the handler
     * drops the same rows, still flagged as checked, from the adapter.
     */
    private void deleteLinesInBackground(ArrayList<PbLineDigest> lines) {
        for (PbLineDigest digest : lines) {
            PbLineDataManager.getInstance().deleteLines(digest);
        }

        Message message = handler.obtainMessage();
        message.what = DELETE_LINE_DIGEST_FROM_FILE;
        handler.sendMessage(message);
    }

    /**
     * This method and getUncheckedLines split the adapter rows by `isChecked` and keep their
     * order. Together they cover every row exactly once.
     */
    private ArrayList<PbLineDigest> getCheckedLines() {
        ArrayList<PbLineDigest> lines = new ArrayList<PbLineDigest>();
        for (int i = 0; i < linesAdapter.getCount(); ++i) {
            PbLineDigest line = linesAdapter.getItem(i);
            if (line.isChecked) {
                lines.add(line);
            }
        }
        return lines;
    }

    private ArrayList<PbLineDigest> getUncheckedLines() {
        ArrayList<PbLineDigest> lines = new ArrayList<PbLineDigest>();
        for (int i = 0; i < linesAdapter.getCount(); ++i) {
            PbLineDigest line = linesAdapter.getItem(i);
            if (!line.isChecked) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Binds one row per PbLineDigest. setList replaces `lines` as a whole. getCount treats a null
     * list as empty, while getItem indexes it directly.
     */
    public class LinesAdapter extends BaseAdapter {
        /**
         * Icon cell size, converted from dp to pixels once when the adapter is created.
         */
        public final int iconWidth = PbViewTools.dip2px(44);
        public final int iconHeight = PbViewTools.dip2px(36);
        public int iconColor = PbThemeManager.getInstance().getColorById("c_21_1");
        public ArrayList<PbLineDigest> lines;
        private Context context;

        public LinesAdapter(Context context) {
            this.context = context;
            lines = new ArrayList<PbLineDigest>();
        }

        @Override
        public int getCount() {
            return lines == null ? 0 : lines.size();
        }

        @Override
        public PbLineDigest getItem(int position) {
            return lines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PbDrawLineManagerActivity.LinesAdapter.ViewHolder holder = null;
            // A row view is inflated once, and its child views are cached in a ViewHolder stored
            // as the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new PbDrawLineManagerActivity.LinesAdapter.ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_all_drawline_listview_item, null);
                holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.check_pb_drawline_edit_checkbox);
                holder.contractNameText = (PbAutoScaleTextView) convertView.findViewById(R.id.pb_drawline_contract_name);
                holder.cycleText = (TextView) convertView.findViewById(R.id.pb_drawline_cycle);
                holder.shapeLayout = (LinearLayout) convertView.findViewById(R.id.pb_drawline_shape_ll);
                holder.drawLineLayout = (LinearLayout) convertView.findViewById(R.id.contract_draw_line_ll);
                convertView.setTag(holder);
            } else {
                holder = (PbDrawLineManagerActivity.LinesAdapter.ViewHolder) convertView.getTag();
            }

            PbLineDigest digest = lines.get(position);
            holder.contractNameText.setText(digest.name);
            holder.cycleText.setText(PbCycleBean.getCycleName(digest.cycle));
            // Recycled rows still hold the previous row's icons, so the container is emptied
            // before one icon is added for each entry in lineTypes.
            holder.shapeLayout.removeAllViews();
            for (int lineType : digest.lineTypes) {
                holder.shapeLayout.addView(createLineTypeIcon(lineType));
            }

            if (editMode) {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.selectCheckBox.setVisibility(View.GONE);
            }
            // New listeners are created on each bind with the current position, so a recycled view
            // reports the row it now shows. Both layouts open the chart, and the checkbox toggles
            // selection.
            holder.shapeLayout.setOnClickListener(new PbDrawLineManagerActivity.LinesAdapter.ClickListener(position));
            holder.drawLineLayout.setOnClickListener(new PbDrawLineManagerActivity.LinesAdapter.ClickListener(position));
            // The checkbox is reset from the digest flag on every bind, so a recycled view does
            // not keep another row's tick.
            holder.selectCheckBox.setChecked(digest.isChecked);
            holder.selectCheckBox.setOnClickListener(new PbDrawLineManagerActivity.LinesAdapter.ClickListener(position));

            return convertView;
        }

        /**
         * Builds a fixed-size, centred image for one line type, using the icon name from
         * PbLineType.imageNameArray. mutate() gives this drawable its own state, so the colour
         * filter does not tint other users of the same resource. If the name or the drawable is
         * missing, the result is an empty view that still takes up space.
         */
        private View createLineTypeIcon(int lineType) {
            String iconName = PbLineType.imageNameArray.get(lineType);
            PbImageView imageView = new PbImageView(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            if (iconName != null) {
                Drawable shapeResDrawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(iconName);
                if (shapeResDrawable != null) {
                    shapeResDrawable = shapeResDrawable.mutate();
                    shapeResDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                    imageView.setImageDrawable(shapeResDrawable);
                    imageView.setBackground(null);
                }
            }

            return imageView;
        }

        public void insert(PbLineDigest element, int index) {
            lines.add(index, element);
            this.notifyDataSetChanged();
        }

        public void remove(int index) {
            lines.remove(index);
            this.notifyDataSetChanged();
        }

        /**
         * Changes only the flag. Callers keep checkedCount and the displayed rows in step
         * themselves.
         */
        public void setChecked(int position, boolean checked) {
            PbLineDigest digest = getItem(position);
            if (digest == null)
                return;
            digest.isChecked = checked;
        }

        public class ViewHolder {
            public PbAutoScaleTextView contractNameText;
            public TextView cycleText;
            public LinearLayout shapeLayout;
            public LinearLayout drawLineLayout;
            public CheckBox selectCheckBox;
        }

        public void setList(ArrayList<PbLineDigest> lines) {
            this.lines = lines;
            this.notifyDataSetChanged();
        }

        /**
         * A click on the row checkbox moves checkedCount by one and sets that row's flag; a click
         * anywhere else opens the chart. The position is fixed when the row is bound, and the size
         * checks skip it if the list has since shrunk.
         */
        public class ClickListener implements View.OnClickListener {
            private int position;

            public ClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                ArrayList<PbLineDigest> list = lines;

                if (list == null) {
                    return;
                }
                if (v instanceof CheckBox) {
                    if (position < list.size()) {
                        boolean isChecked = ((CheckBox) v).isChecked();
                        if (isChecked == true) {
                            checkedCount++;
                            LinesAdapter.this.setChecked(position, true);

                        } else {
                            checkedCount--;
                            LinesAdapter.this.setChecked(position, false);
                        }
                    }

                    // Select-all follows the count: with 3 rows, the third tick brings
                    // checkedCount to 3 and ticks select-all, and unticking any row then clears
                    // it.
                    if (checkedCount == list.size()) {
                        selectAllCheckBox.setChecked(true);
                        selectAllText.setText(R.string.IDS_QuanXuan);
                    } else {
                        selectAllCheckBox.setChecked(false);
                        selectAllText.setText(R.string.IDS_QuanXuan);
                    }

                    String text = String.format("%s(%d)", getResources().getString(R.string.IDS_Delete), checkedCount);
                    deleteButton.setText(text);
                } else {
                    if (position < list.size()) {
                        openLineInChart(lines.get(position));
                    }
                }
            }
        }

        /**
         * A digest whose market and contract are not in the name table opens nothing. Otherwise
         * the global current-stock array is cleared, and the market, code, group flag and the
         * digest's cycle (as def_view_type) are sent in UI command 801001 through PbUIManager.
         */
        private void openLineInChart(PbLineDigest lineDigest) {
            if (lineDigest == null) {
                return;
            }

            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) lineDigest.marketId, lineDigest.contractId);
            if (nameTableItem == null) {
                return;
            }

            PbGlobalData.getInstance().mCurrentStockArray.clear();

            Intent intent = new Intent();
            intent.putExtra("market", nameTableItem.MarketID);
            intent.putExtra("code", nameTableItem.ContractID);
            intent.putExtra("groupflag", nameTableItem.GroupFlag);
            intent.putExtra("def_view_type", lineDigest.cycle);

            PbUICommand command = new PbUICommand(801001, PbDrawLineManagerActivity.this, intent, false);
            PbUIManager.getInstance().execUICommand(command);
        }
    }

    /**
     * Runs on the worker thread. Each plain file in the local line folder is read by name through
     * getLineDigestFromLocal, subdirectories are skipped, and a missing folder gives an empty
     * list.
     */
    private ArrayList<PbLineDigest> loadLineDigestsFromFile() {
        ArrayList<PbLineDigest> digests = new ArrayList<PbLineDigest>();

        String folderPath = PbLineDataManager.getInstance().getLocalFolderPath();
        File file = new File(folderPath);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    ArrayList<PbLineDigest> temp = PbLineDataManager.getInstance().getLineDigestFromLocal(
                            files[i].getName());
                    if (temp != null && temp.size() > 0) {
                        digests.addAll(temp);
                    }
                }
                if (files[i].isDirectory()) {
                    continue;
                }
            }
        }

        ArrayList<PbLineDigest> list = new ArrayList<PbLineDigest>();
        for (PbLineDigest digest : digests) {
            // Digests whose contract is not in the name table are deleted from storage here, not
            // just hidden. Only contracts that are found are returned.
            if (PbHQDataManager.getInstance().isInNameTable((short) digest.marketId, digest.contractId)) {
                list.add(digest);
            } else {
                PbLineDataManager.getInstance().deleteLines(digest);
            }
        }

        return list;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the delete button uses the activity as its listener; the other buttons are wired with
     * lambdas in initView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_pb_drawline_edit_delete:
                confirmDelete();
                break;

            default:
                break;
        }
    }
}
