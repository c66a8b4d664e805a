/*
 * Shows a full-size list of ranking rows that PbGPListViewAdapter draws from PbTopRankData. The
 * constructor inflates the layout, paints the root with a theme colour and binds the adapter to a
 * list this view owns. updateData copies the caller's rows into that list and notifies the
 * adapter. Later changes to the caller's list therefore do not appear until the next updateData.
 * onThemeChanged only redraws the rows; the root background keeps the colour read at construction.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.PbGPListViewAdapter;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

public class PbLdCCView extends LinearLayout implements AdapterView.OnItemClickListener {
    // ====================================================================================================================
    // 常用数据
    // ====================================================================================================================

    private View rootView;
    private ListView listView;	private DisplayMetrics screenMetrics;
    // 数据
    private PbGPListViewAdapter adapter;
    private JSONArray jsonData;
    private ArrayList<PbTopRankData> rankList;
    private Handler handler;
    public Context mContext;

    public PbLdCCView(Context context) {
        super(context);
        // Screen metrics are read before the view tree is built.
        mContext=context;		initScreenSize();
        initView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.pb_hq_detail_zhishu_listview, null);
        LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootLayoutParams);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // 列表
        if(listView == null)
        {
            // initView runs once, from the constructor, so this branch always runs. The adapter
            // keeps a reference to rankList, which is why rankList is refilled in place rather
            // than replaced.
            listView = (ListView) rootView.findViewById(R.id.pb_zq_trade_cc_listview);
            rankList = new ArrayList<PbTopRankData>();
            adapter = new PbGPListViewAdapter(mContext, rankList);
            listView.setAdapter(adapter);
        }
        // The colour is looked up by theme id once; theme changes do not repaint it.
        rootView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        addView(rootView);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Makes this view fill its parent along with the inflated root.
        setLayoutParams(lp);
    }

    /**
     * 重置 全部数据。
     *
     */
    private void applyData(ArrayList<PbTopRankData> tmpList) {
        // Rows are replaced before the adapter is told, so it never redraws a half-filled list.
        replaceRankData(tmpList);
        notifyDataSet();
    }

    /**
     * 重置 数据。
     */
    private void replaceRankData(ArrayList<PbTopRankData> tmpList) {
        // Clearing and refilling keeps the list object the adapter holds. Passing rankList itself
        // would clear it first and leave the view empty.
        rankList.clear();
        rankList.addAll(tmpList);
    }

    /**
     * 刷新数据。
     *
     */
    public void notifyDataSet() {
        adapter.notifyDataSetChanged();

    }

    // ====================================================================================================================
    // 生命周期
    // ====================================================================================================================

    public void onThemeChanged()
    {
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }


    // ====================================================================================================================
    // 业务数据处理
    // ====================================================================================================================

    /**
     * 更新数据。
     */
    public void updateData(ArrayList<PbTopRankData> values)
    {
        // A null list is ignored and keeps the current rows; an empty list clears them.
        if(null==values)
            return;
        applyData(values);
    }

    // ====================================================================================================================
    // 事件响应
    // ====================================================================================================================

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
