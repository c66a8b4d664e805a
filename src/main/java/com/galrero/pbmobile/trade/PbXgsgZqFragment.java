/*
 * A read-only list page for one query function. initView builds the list from the shared
 * subscription layout, with the quota row and the button hidden. Each resume or unhide sends the
 * query. The handler refills the one dataArray that the adapter holds. Subclasses change only
 * getFunctionNo, getPageId and createAdapter.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.adapter.PbXgsgZqListViewAdapter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 新股申购页的"中签"页：查询中签记录并列出。配号页（PbXgsgPhFragment）同此，只换功能号和列表。
 */
public class PbXgsgZqFragment extends PbBaseFragment {

    /**
     * Created once in initView and handed to createAdapter; later answers only clear and refill
     * this instance.
     */
    protected JSONArray dataArray;
    protected BaseAdapter listAdapter;

    /** 中签查询功能号 */
    protected int getFunctionNo() {
        return 9114;
    }

    protected int getPageId() {
        return 802150;
    }

    /**
     * Called from initView; messageHandler is an instance field that is already set by then, so
     * adapters may use it.
     */
    protected BaseAdapter createAdapter(JSONArray data) {
        return new PbXgsgZqListViewAdapter(mActivity, data, messageHandler);
    }

    @Override
    public View initView() {
        mPagerId = getPageId();
        mBaseHandler = messageHandler;
        View rootView = View.inflate(mActivity, R.layout.pb_xgsg_fragment, null);
        // The layout is shared with the subscription page, whose quota row and button have no use
        // here.
        rootView.findViewById(R.id.ll_xgsg_ed).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_xgsg_sg).setVisibility(View.GONE);
        ListView listView = rootView.findViewById(R.id.lv_xgsg);
        listView.setEmptyView(rootView.findViewById(R.id.tv_xgsg_empty));
        dataArray = new JSONArray();
        listAdapter = createAdapter(dataArray);
        listView.setAdapter(listAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            query();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            query();
        }
    }

    private void query() {
        PbJYDataManager.getInstance().Request_ListQuery(getFunctionNo(), mPagerId, mPagerId, -1, null);
    }

    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }
            Bundle bundle = msg.getData();
            // Only answers to this page's own function number are taken, so other answers sent to
            // the same page id leave the list unchanged.
            if (bundle == null || msg.what != 1000 || bundle.getInt("functionNO") != getFunctionNo()) {
                return;
            }
            JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
            // A failed or empty answer is dropped silently and the old rows stay on screen.
            if (jsonObject == null || PbSTD.StringToInt(jsonObject.getAsString("1")) < 0) {
                return;
            }
            // The rows are deep-copied so that the list does not share objects with the message's
            // JSON.
            JSONArray rows = (JSONArray) ((JSONObject) PbTradeData.deepCopy(jsonObject)).get("data");
            dataArray.clear();
            if (rows != null) {
                dataArray.addAll(rows);
            }
            listAdapter.notifyDataSetChanged();
        }
    };
}
