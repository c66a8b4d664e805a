/*
 * Shows the trade server names passed in by the caller and hands back the tapped row's index.
 * onPreCreated inflates the layout, sets up the header, reads the "NodeList" map into a list and
 * applies theme colours. The map holds "NodeCount" and entries "Node1" to "NodeN", each with a
 * "NodeName". A tap sets result code 51 with "LoginServerIndex" and finishes. The Cancel button
 * finishes without setting a result.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbTradeServerAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PbTradeServerChooseActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayList<String> serverNames;
    private PbTradeServerAdapter serverAdapter;
    private TextView titleView;
    private TextView rightButton;
    private ListView serverListView;

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_server_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_server_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jysv, "c_4_12");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYiFuWuQi);
        titleView.setVisibility(View.VISIBLE);
        rightButton = (TextView) findViewById(R.id.tv_public_head_right);
        rightButton.setText(R.string.IDS_QuXiao);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        serverListView = (ListView) findViewById(R.id.lv_jy_server);
    }

    /**
     * Node keys are 1-based: i = 0 reads "Node1". A missing node is skipped, so list positions can
     * drift from node numbers. If "Node2" is absent, "Node3" becomes position 1, and that position
     * is what gets returned.
     */
    private void loadServerNodes() {

        serverNames = new ArrayList<>();
        Intent intent = getIntent();
        HashMap<String, Object> nodelist = (HashMap<String, Object>) intent
                .getSerializableExtra("NodeList");
        if (nodelist == null) {
            PbLog.e("mCurrentLoginTypeJO not exist.");
            return;
        }

        int nodeCount = (Integer) nodelist.get("NodeCount");
        // A count of zero or less returns before the adapter and item listener are set, leaving an
        // empty list.
        if (nodeCount <= 0) {
            return;
        }
        for (int i = 0; i < nodeCount; i++) {
            HashMap<String, String> node = (HashMap<String, String>) nodelist
                    .get("Node" + (i + 1));
            if (node != null) {
                String nodename = null;
                nodename = node.get("NodeName");

                this.serverNames.add(nodename);
            }
        }
        int defIndex = intent.getIntExtra("CurrentLoginServerIndex", 0);
        boolean isInputNull = intent.getBooleanExtra("InputNull", false);
        serverAdapter = new PbTradeServerAdapter(this, serverNames);
        serverListView.setAdapter(serverAdapter);
        //如果没有输入账号之前，切换不会保留以前选择的
        if (isInputNull) {
            serverAdapter.setCurrentSelection(-1);
        } else {
            serverAdapter.setCurrentSelection(defIndex);
        }


        serverListView.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == rightButton.getId()) {
            finish();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        serverAdapter.setCurrentSelection(position);
        serverAdapter.notifyDataSetChanged();
        bundle.putInt("LoginServerIndex", position);
        intent.putExtras(bundle);
        setResult(51, intent);
        finish();

    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_server_choose_activity);
        initViews();
        loadServerNodes();
        applyThemeColors();
    }
}
