/*
 * A vertical LinearLayout of two equal-height auto-scaling text rows, each showing an option leg's
 * name with a type icon to its left. The JSON setView takes the hedged flag, leg types and names
 * from a record, and asks getEmptyStepFromQDList when a type is empty. It then calls the string
 * overload, which hides the second row when the second leg has no type or name. buildStyledText
 * splits each name onto two lines and colours the two lines differently.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbOptionNameCustomView extends LinearLayout {
    private PbAutoScaleTextView leftTextView;
    private PbAutoScaleTextView rightTextView;
    /**
     * Scratch list that the JSON setView passes to getHYName for both legs.
     */
    private ArrayList nameList = new ArrayList();
    /**
     * Kept for the dp conversion in initViews and the drawable lookups in setView.
     */
    private Context context;

    public PbOptionNameCustomView(Context context) {
        this(context, null);
    }

    public PbOptionNameCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbOptionNameCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * Text that already has a newline is split there. Otherwise the separator helper splits it and
     * its first two parts are joined with a newline, and if it returns no parts the text is
     * returned unstyled. Example: "AB\nCD" gives split 2, colour "c_1_20" on [0,2) and "c_1_19" on
     * [3,5), so the newline itself gets no span.
     */
    private SpannableString buildStyledText(String text) {
        if (text == null) {
            return null;
        }
        int splitIndex = text.indexOf("\n");
        if (splitIndex == -1) {
            ArrayList<String> parts = new ArrayList<>();
            PbDataTools.separateStringByGouGuorCP(text, parts);
            if (parts.size() <= 0) {
                return new SpannableString(text);
            }
            splitIndex = parts.get(0).length();
            text = parts.get(0).concat("\n").concat(parts.get(1));
        }
        SpannableString spannable = new SpannableString(text);
        ForegroundColorSpan firstColor = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_20"));
        spannable.setSpan(firstColor, 0, splitIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan secondColor = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_19"));
        spannable.setSpan(secondColor, splitIndex + 1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        leftTextView = new PbAutoScaleTextView(context);
        // Height 0 with weight 1 on both rows splits the layout's height evenly between them.
        LayoutParams leftParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        leftParams.weight = 1.0f;
        leftTextView.setLayoutParams(leftParams);
        leftTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        // The dp value is converted to pixels and then passed to setTextSize as a pixel size.
        int textSize15dp = (int)PbViewTools.dip2px(this.context, 15.0f);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize15dp);
        rightTextView = new PbAutoScaleTextView(context);
        rightTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize15dp);
        LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        rightParams.weight = 1.0f;
        rightTextView.setLayoutParams(rightParams);
        leftTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        rightTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(leftTextView);
        addView(rightTextView);
    }

    /**
     * "125" equal to "1" marks the hedged case, which only changes the single-row icon in the
     * string overload.
     */
    public void setView(JSONObject jsonData, ArrayList<String> nameList) {
        boolean hedged = "1".equals(jsonData.getAsString("125"));
        String optCombType1 = jsonData.getAsString("766");
        if (TextUtils.isEmpty(optCombType1)) {
            optCombType1 = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("766", jsonData.getAsString("757"));
        }
        String optCombType2 = jsonData.getAsString("770");
        if (TextUtils.isEmpty(optCombType2)) {
            optCombType2 = PbOptionCombinedStrategyUtils.getEmptyStepFromQDList("770", jsonData.getAsString("757"));
        }
        String name1 = PbOptionCombinedStrategyUtils.getHYName(jsonData, 0, this.nameList);
        String name2 = PbOptionCombinedStrategyUtils.getHYName(jsonData, 1, this.nameList);
        setView(optCombType1, name1, optCombType2, name2, hedged);
    }

    /**
     * When the second type or name is empty, one row is shown, and the hedged flag forces icon
     * type "2". Otherwise both rows use their own type icons. setCompoundDrawables draws with the
     * bounds given, so each icon is 33 px wide and 79 px tall, shifted 5 px up.
     */
    public void setView(String type1, String name1, String type2, String name2, boolean hedged) {
        if (TextUtils.isEmpty(type2) || TextUtils.isEmpty(name2)) {
            rightTextView.setVisibility(GONE);
            Drawable icon1 = this.context.getResources().getDrawable(getDrawable(hedged ? "2" : type1));
            icon1.setBounds(0, -5, 33, 74);
            leftTextView.setCompoundDrawables(icon1, null, null, null);
            leftTextView.setText(buildStyledText(name1));
        } else {
            rightTextView.setVisibility(VISIBLE);
            Drawable icon1 = this.context.getResources().getDrawable(getDrawable(type1));
            icon1.setBounds(0, -5, 33, 74);
            leftTextView.setCompoundDrawables(icon1, null, null, null);
            leftTextView.setText(buildStyledText(name1));
            Drawable icon2 = this.context.getResources().getDrawable(getDrawable(type2));
            icon2.setBounds(0, -5, 33, 74);
            rightTextView.setCompoundDrawables(icon2, null, null, null);
            rightTextView.setText(buildStyledText(name2));
        }
    }

    /**
     * Maps "0", "1" and "2" to their icons; any other value, null included, falls back to the
     * selector drawable.
     */
    public int getDrawable(String type) {
        if ("0".equals(type)) {
            return R.drawable.pb_position_quanli;
        } else if ("1".equals(type)) {
            return R.drawable.pb_position_yiwu;
        } else if ("2".equals(type)) {
            return R.drawable.pb_position_beidui;
        }
        return R.drawable.pb_item_press_selector;
    }

    /**
     * Clears the given list before splitting into it. On success it returns the first two parts
     * joined by a newline; otherwise it returns name unchanged.
     */
    public String getOptionNameDivided(ArrayList<String> nameList, String name) {
        nameList.clear();
        if (PbDataTools.separateStringByGouGuorCP(name, nameList)) {
            StringBuffer sb = new StringBuffer();
            sb.append(nameList.get(0))
                    .append("\n")
                    .append(nameList.get(1));
            return sb.toString();
        }
        return name;
    }
}
