/*
 * Wraps a PbPushUpdateView in an inflated container so a list of contracts can be shown and
 * refreshed by push. The constructor inflates the layout, builds the push view with a four-field
 * adapter from getFields, hands it the data input and adds it. After that the public methods only
 * forward to the push view: onContractsPush passes a new contract list through, updateData asks it
 * to redraw, and onThemeChanged forwards the theme switch.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.push.PbBindFieldsAdapter;
import com.galrero.pbmobile.customui.push.PbFieldPair;
import com.galrero.pbmobile.customui.push.PbPushDataInput;
import com.galrero.pbmobile.customui.push.PbPushUpdate;
import com.galrero.pbmobile.customui.push.PbPushUpdateView;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbNLZView extends LinearLayout implements AdapterView.OnItemClickListener, PbPushUpdate
{
    public Context mContext;
    private View contentView;

    public PbPushDataInput<PbTopRankData> dataInput;
    public PbPushUpdateView pushView;

    private DisplayMetrics screenMetrics;

    public PbNLZView(Context context, PbPushDataInput<PbTopRankData> dataInput)
    {
        super(context);
        mContext = context;
        this.dataInput = dataInput;
        loadScreenSize();
        setupView(context);
    }

    private void loadScreenSize()
    {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void setupView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_hq_detail_zhishu_recycleview, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);

        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.pb_zq_trade_cc_listview);
        // pushView is created only here, so once the constructor returns it is set for the view's
        // whole life; onContractsPush and updateData rely on that without checking.
        pushView = new PbPushUpdateView(getContext(), new PbBindFieldsAdapter(R.layout.pb_hq_expand_child_item, getFields()));
        pushView.setContracts(dataInput);
        linearLayout.addView(pushView);

        // The theme color is read once at build time; onThemeChanged forwards only to the push
        // view, so this background does not follow a later theme switch.
        contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        this.addView(contentView);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    //初始化列表显示的字段
    private ArrayList<PbFieldPair> getFields() {
        // Each pair ties a text view id in the row layout to a numeric field ID; the name and code
        // pairs pass false as a third argument, while the price and zdf pairs use the two-argument
        // constructor.
        ArrayList<PbFieldPair> arrayListFields = new ArrayList<PbFieldPair>();
        arrayListFields.add(new PbFieldPair(R.id.tv_child_name, 12, false));
        arrayListFields.add(new PbFieldPair(R.id.tv_child_code, 10, false));
        arrayListFields.add(new PbFieldPair(R.id.tv_child_price, 5));
        arrayListFields.add(new PbFieldPair(R.id.tv_child_zdf, 23));
        return arrayListFields;
    }

    //推送合约到列表中
    @Override
    public void onContractsPush(ArrayList<PbCodeInfo> mPushContracts) {
        pushView.onContractsPush(mPushContracts);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    public void onThemeChanged()
    {
        if (pushView != null)
        {
            pushView.onThemeChanged();
        }
    }

    public void updateData(ArrayList<PbTopRankData> arrayList)
    {
        pushView.updateData();
    }
}
