/*
 * Shows a dialog that asks one question taken from a JSON array of question objects, reads a typed
 * answer and sends it for checking. When there is more than one question, tapping the question
 * text opens a dropdown list of all of them. That popup is created on the first tap and reused
 * afterwards. The selected position is kept in index, which the dropdown adapter writes and
 * submitAnswer() reads. On submit, the chosen question's "7067" and "7068" values, the answer and
 * the check type, code and level go to PbJYDataManager.Request_CheckDA on a new thread. builder()
 * must run before show(), setCancelable() or setCanceledOnTouchOutside().
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbWpQuestionDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private PopupWindow popupWindow = null;
    private LinearLayout ll_question;
    private ListView lv_questions;
    private ImageView tv_second_title;
    private TextView tv_title;
    private TextView tv_question;
    private EditText edit_answer;
    private Button btn_qa_verify_down;
    private DisplayMetrics screenMetrics;
    /**
     * Position of the selected question in questions; 0 matches the question that initViews()
     * shows first.
     */
    private int index = 0;
    private String requestQuestionId = "";
    private String requestKey = "";
    private String requestQuestion = "";
    private String requestAnswer = "";
    private JSONArray questions = null;
    /**
     * checkType, checkCode and checkLevel are passed unchanged to the check request; a negative
     * checkType stops submitAnswer() from sending anything.
     */
    public int checkType;
    public int checkCode;
    public int checkLevel;

    public PbWpQuestionDialog(Context context, int type, int code, int level, JSONArray questions) {
        this.checkType = type;
        this.checkCode = code;
        this.checkLevel = level;
        this.context = context;
        // An empty array is stored as null, so the later null checks treat empty and missing lists
        // alike.
        if (questions != null && !questions.isEmpty())
            this.questions = questions;
    }

    public PbWpQuestionDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.pb_wp_question_dialog, null);
        initViews(view);
        dialog = new Dialog(context, R.style.EditDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public static PopupWindow getDropdownWindow(PbWpQuestionDialog dropdownMenu) {
        return dropdownMenu.popupWindow;
    }

    private void initViews(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_public_head_middle_name);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("二次认证");
        tv_second_title = (ImageView) view.findViewById(R.id.img_public_head_left_back);
        tv_second_title.setVisibility(View.VISIBLE);
        // The back icon is routed through onClick() to dismiss().
        tv_second_title.setOnClickListener(this);

        // Theme colours are applied by resource id on the inflated root, so they do not depend on
        // the fields found below.
        applyThemeColors(view);

        tv_question = (TextView) view.findViewById(R.id.tv_question);
        if (questions != null && questions.size() > 0)
            tv_question.setText(((JSONObject) questions.get(0)).getAsString("7069"));
        edit_answer = (EditText) view.findViewById(R.id.edit_answer);
        btn_qa_verify_down = (Button) view.findViewById(R.id.btn_qa_verify_down);
        btn_qa_verify_down.setOnClickListener(this);
        ll_question = (LinearLayout) view.findViewById(R.id.ll_question);

        // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws with whatever bounds the drawable already has.
        Drawable drawable_more = context.getResources().getDrawable(R.drawable.pb_trade_login_more);
        drawable_more.setBounds(0, 0, drawable_more.getMinimumWidth(), drawable_more.getMinimumHeight());
        // A null list is treated like a single question here. Only
        // with more than one question does the text act as a dropdown trigger.
        if (questions != null && questions.size() > 1) {
            tv_question.setCompoundDrawables(null, null, drawable_more, null);
            tv_question.setOnClickListener(this);
        } else {
            tv_question.setCompoundDrawables(null, null, null, null);
            tv_question.setClickable(false);
        }
    }

    private void showMessage(String sMessage) {
        // Non-cancelable alert whose button listener does nothing itself; it is used only for the
        // empty-input warning.
        new PbAlertDialog(context).builder().setTitle("提示").setMsg(sMessage).setCancelable(false)
                .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
            public void onClick(View v) {

            }
        }).show();
    }

    private void applyThemeColors(View view) {
        // Each call finds a view by id in this layout and gives it the named theme colour, either
        // as text colour or as background.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ll_wp_question_root, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ind_wp_question_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_notice, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.line_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ll_question, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_question_field, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_question, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.line_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.ll_answer, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.tv_answer_field, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.edit_answer, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.btn_register_hqyzm, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.btn_register_hqyzm, "c_4_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.line_answer_bottom, "c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(view, R.id.btn_qa_verify_down, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.btn_qa_verify_down, "c_6_3");
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 判断对话框是否显示
     */
    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; the question branch compares against tv_question's own id, and
        // that view only has this listener when there are at least two questions.
        int id = v.getId();
        if (id == R.id.btn_qa_verify_down) {
            submitAnswer();
        } else if (id == R.id.img_public_head_left_back) {
            dismiss();
        } else if (id == tv_question.getId()) {
            // A second tap while the popup is open does nothing, so the list is never shown twice.
            if (popupWindow != null && popupWindow.isShowing()) {
                return;
            }
            if (popupWindow == null)
                initDropdown();
            // The popup is anchored below the whole question row, not below the text alone.
            popupWindow.showAsDropDown(ll_question);
        }
    }

    private void submitAnswer() {
        // The answer is taken as typed, with no trimming, so an answer of only spaces passes the
        // empty check below.
        requestAnswer = edit_answer.getText().toString();

        // The question text, id and key are all read from the object at index, so they always come
        // from the question the user last picked.
        requestQuestion = ((JSONObject) questions.get(index)).getAsString("7069");
        requestQuestionId = ((JSONObject) questions.get(index)).getAsString("7067");
        requestKey = ((JSONObject) questions.get(index)).getAsString("7068");

        // Only the question text and the answer are checked; an empty id or key is still sent.
        if (TextUtils.isEmpty(requestQuestion) || TextUtils.isEmpty(requestAnswer)) {
            showMessage("问题答案不能为空，请重新输入！");
            return;
        }

        // The request runs on a new thread, off the UI thread; this method neither dismisses nor
        // updates the dialog.
        if (checkType >= 0) {
            new Thread(() -> requestCheck()).start();
        }
    }

    private void requestCheck() {
        // Reads the request fields that submitAnswer() set just before it started this thread.
        PbJYDataManager.getInstance().Request_CheckDA(checkType, checkCode, checkLevel, requestQuestionId, requestKey, requestAnswer);
    }

    public PbWpQuestionDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbWpQuestionDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void show() {
        dialog.show();
    }

    private void initDropdown() {
        View dropdownView = LayoutInflater.from(context).inflate(R.layout.pb_trade_login_popwindow, null);

        screenMetrics = PbViewTools.getScreenSize(context);
        // The popup spans the full screen width, and its height wraps the list.
        popupWindow = new PopupWindow(dropdownView, screenMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
        popupWindow.setFocusable(true);

        lv_questions = (ListView) dropdownView.findViewById(R.id.lv_trade_login_popwindow);
        ArrayList<String> data = new ArrayList<String>();
        // Titles are copied once when the popup is built, and the popup is reused, so later
        // changes to questions do not reach the list.
        for (int i = 0; i < questions.size(); i++) {
            data.add(((JSONObject) questions.get(i)).getAsString("7069"));
        }
        lv_questions.setAdapter(new WTAdapter(context, data));
    }

    /**
     * Inner (non-static) adapter, so its rows can read and write the outer index and tv_question.
     */
    public class WTAdapter extends BaseAdapter {
        private ArrayList<String> titles;
        private TextView title;
        private Context context;
        private ImageView iv_login_pop_item_check;

        public WTAdapter(Context context, ArrayList<String> data) {
            this.context = context;
            this.titles = data;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            int count = 0;
            if (titles == null) {
                count = 0;
            } else {
                count = titles.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            if (titles == null) {
                item = null;
            } else {
                item = titles.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so the highlight
            // below only has to be set, never reset.
            View view = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);

            RelativeLayout rl_login_pop_item = (RelativeLayout) view.findViewById(R.id.rl_login_pop_item);
            title = (TextView) view.findViewById(R.id.tv_login_pop_item_name);
            iv_login_pop_item_check = (ImageView) view.findViewById(R.id.iv_login_pop_item_check);
            title.setText(titles.get(position));
            title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // Only the selected row gets colour c_1_1 and a visible check mark; every other row
            // keeps c_1_7.
            if (position == index) {
                title.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                iv_login_pop_item_check.setVisibility(View.VISIBLE);
            }

            rl_login_pop_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, tapping the third row sets index to 2, so the next submit reads
                    // questions.get(2), and the question text changes to that row's title.
                    index = position;
                    tv_question.setText((CharSequence) getItems(WTAdapter.this).get(position));
                    if (getDropdownWindow(PbWpQuestionDialog.this) != null) {
                        getDropdownWindow(PbWpQuestionDialog.this).dismiss();
                    }
                }
            });

            View view_line = view.findViewById(R.id.line_pop_bottom);
            view_line.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));

            return view;
        }

        /**
         * Returns the same list object the adapter holds, not a copy.
         */
        public ArrayList getItems(WTAdapter wtAdapter) {
            return wtAdapter.titles;
        }
    }

    /**
     * Static accessors to the selection; setIndex neither checks the range nor updates the
     * displayed question text, and it returns the value it was given.
     */
    public static int getIndex(PbWpQuestionDialog question) {
        return question.index;
    }

    public static int setIndex(PbWpQuestionDialog question, int index) {
        question.index = index;
        return index;
    }

    public static TextView getQuestionView(PbWpQuestionDialog question) {
        return question.tv_question;
    }
}
