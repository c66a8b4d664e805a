/*
 * Provides a spinner for an action bar whose selected item is shown as centered single-line text
 * followed by a smaller down arrow. The spinner listens to its own selections: each time one
 * occurs, onItemSelected restyles the item view the adapter returned and then forwards the
 * position to the optional PositionListener set through setListener.
 */
package org.syvarel.hybridx.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import org.syvarel.hybridx.R;

/**
 * 下拉列表
 */
public class ArrowSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {
    private PositionListener listener=null;
    private Context context;
    public ArrowSpinner(Context context) {
        super(context);
        this.context=context;
        this.setBackgroundResource(R.drawable.action_bar_dropdown_background);
        this.setPopupBackgroundResource(R.drawable.action_bar_dropdown_popup_background);
        // The spinner is its own item-selected listener, so callers should register through
        // setListener; replacing this listener would stop both the arrow restyling and the
        // position forwarding.
        this.setOnItemSelectedListener(this);
        this.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        this.setGravity(Gravity.CENTER);

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String msg="";
        msg="onItemSelected() position = " + position;
        //设置下拉箭头字体
        TextView selected = (TextView) view;
        selected.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        String add = " ▼";
        String print = selected.getText() + add;
        int l = print.length();
        SpannableString spanString = new SpannableString(print);
        float relative = 0.6f;
        RelativeSizeSpan arrow = new RelativeSizeSpan(relative);
        // Only the final character, the arrow, is shrunk: for text "Home" the result "Home ▼" has
        // length 6, so the span covers index 5 to 6 at 60% size.
        spanString.setSpan(arrow, l - 1, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selected.setText(spanString);
        TypedValue tv = new TypedValue();
        // The text color is resolved from a theme attribute through this spinner's context, so it
        // follows the active theme.
        context.getTheme().resolveAttribute(R.attr.ActionBarCustomViewForegroundColor, tv, true);
        selected.setTextColor(getResources().getColor(tv.resourceId));
        selected.setLines(1);
        // Long labels are capped at about nine ems and shortened in the middle, which keeps the
        // start of the label and the trailing arrow visible.
        selected.setMaxEms(9);
        selected.setGravity(Gravity.CENTER);
        selected.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        selected.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        selected.setGravity(Gravity.CENTER_VERTICAL);
        // Forwarding happens after restyling; with no listener registered a selection only changes
        // the item's appearance.
        if(listener!=null){
            listener.onPositionSelected(position);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //nothing
    }

    public void setListener(PositionListener listener){
        this.listener=listener;
    }

    /**
     * 选中监听器
     */
    public interface PositionListener{
        void onPositionSelected(int position);
    }
}
