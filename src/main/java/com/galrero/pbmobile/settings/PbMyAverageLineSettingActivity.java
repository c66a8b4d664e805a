/*
 * Edits the periods of five moving-average lines and stores them as one comma-separated
 * preference. loadParams splits the saved "set_ma" string, whose default is "5,10,20,40,60", into
 * one PbJXParam row per line for PbJXParamAdapter, and keeps a copy of the loaded values.
 * saveParams joins the edited values back into one string, using the loaded value for any empty
 * field. It runs when the title bar back arrow or the back key is pressed.
 */
package com.galrero.pbmobile.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.settings.adapter.PbJXParamAdapter;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbMyAverageLineSettingActivity extends PbBaseActivity implements View.OnClickListener{
    /**
     * Sets the row count; loadParams reads exactly this many entries from the saved string.
     */
    private static final int MAX_LINES = 5; // 最大均线数量

    private ImageView headLeftBack;

    private ListView listView;
    private ArrayList<PbJXParam> jxParams;
    private ArrayList<PbJXParam> defaultJxParams;
    private PbJXParamAdapter jxParamAdapter;
    private String[] maValues;
    private String maSetting;

    /**
     * Returns early when the message has no bundle or when preHandleMessage rejects it, then reads
     * the request id, function number and JSON payload from the bundle.
     */
    public PbHandler messageHandler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle aBundle = msg.getData();
            if (aBundle == null)
                return;

            if (!preHandleMessage(msg))
                return;

            int reservId = aBundle.getInt("reservId");
            int functionNo = aBundle.getInt("functionNO");
            JSONObject jData = (JSONObject) aBundle.getSerializable("jData");
        }
    };

    private void initView() {
        //标题栏;
        headLeftBack = (ImageView) findViewById(R.id.img_public_head_left_back);
        headLeftBack.setVisibility(View.VISIBLE);
        headLeftBack.setOnClickListener(this);
        TextView headTitle = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headTitle.setVisibility(View.VISIBLE);
        headTitle.setText(getResources().getString(R.string.IDS_AverageLine_Setting));

        listView = (ListView) findViewById(R.id.listview);
    }


    private void loadParams(){
        jxParams = new ArrayList<PbJXParam>();
        defaultJxParams = new ArrayList<PbJXParam>();
        //从保存的Preferences文件中获取均线数据
        maSetting = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_ma","5,10,20,40,60");
        // Entries are read by index, so the saved string must hold at least MAX_LINES values.
        maValues = maSetting.split(",");              // 该数组中所保存的是最近一次保存的均线参数（依次排列）
        for (int i = 0; i < MAX_LINES; i++) {
            // 创建均线参数的PbJXParam对象
            PbJXParam param = new PbJXParam();
            param.setJXName("第" + (i + 1) + "条 均线");	 // 均线名称（第1条 均线、第2条 均线...）
            param.setJXEditDay(maValues[i]);        // 均线编辑框中的周期值
            param.setJXR("周期");
            jxParams.add(param);
            // The copy holds the values as they were loaded when the screen opened, not fixed
            // factory values, and serves as the fallback in saveParams.
            PbJXParam defaultParam =  new PbJXParam( param.getJXName(), param.getJXEditDay(), param.getJXR()); // 保存到“恢复默认值”数组中
            defaultJxParams.add(defaultParam);
        }

        jxParamAdapter = new PbJXParamAdapter(PbMyAverageLineSettingActivity.this, jxParams);
        listView.setAdapter(jxParamAdapter);
    }

    /**
     * Builds the string in row order, with commas only between values; e.g. edits of 5, empty, 30,
     * 40, 60 over loaded values 5,10,20,40,60 save "5,10,30,40,60".
     */
    private void saveParams() {
        // 该组成均线参数的字符串序列
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < jxParamAdapter.getCount(); i++) {
            PbJXParam aParam = (PbJXParam) jxParamAdapter.getItem(i); // 获取序列中的每个对象
            String param = aParam.getJXEditDay(); // 获取每个对象的编辑框中内容
            if (param == null || param.isEmpty()) // 如果有编辑框没有内容，则取默认值代替，就不持久化最新的值
            {
                aParam = (PbJXParam) defaultJxParams.get(i);
                param = aParam.getJXEditDay();
            }
            builder.append(param);

            if (i < jxParamAdapter.getCount() - 1) {
                builder.append(",");
            }
        }

        // 持久化设置
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "set_ma", builder.toString());
    }

    @Override
    public void onClick(View v) {
        // Saves before finishing so the new periods are stored when the screen closes.
        if(v.getId() == headLeftBack.getId()){
            saveParams();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves on the back key, then passes the key on to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            saveParams();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_average_line_setting_activity);

        // initView must run first because loadParams attaches the adapter to the list view that
        // initView finds.
        initView();
        loadParams();
    }
}
