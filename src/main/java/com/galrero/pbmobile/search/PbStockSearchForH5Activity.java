/*
 * Contract search opened from a web page. A background thread loads the search range and hands it
 * to the UI thread. Each text change runs runSearch, which does nothing until the range exists.
 * After that it asks PbSearchManager, whose callback posts the items to the UI thread. Picking a
 * row returns a PbCodeInfo and a can-trade flag with result code 8888 and closes the screen.
 * Cancel closes with no result set, so the caller gets the default RESULT_CANCELED.
 */
package com.galrero.pbmobile.search;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.tools.PbSearchManager;

import java.util.ArrayList;

/**
 * H5页面调用的合约搜索（期货、期货期权）：选中一条后把合约返回给网页（结果码8888）
 */
public class PbStockSearchForH5Activity extends PbBaseActivity {
    private static final String TAG = "PbStockSearchForH5";
    public static final int RESULT_CODE_CONTRACT = 8888;
    public static final String KEY_NEED_TRADE = "MSG_HQ_QH_QHQQ_SERARCH_NEEDTRADE_KEY";

    private final ArrayList<PbStockSearchDataItem> searchResults = new ArrayList<>();
    private ArrayList<PbStockSearchDataItem> searchRange;
    private PbStockSearchAdapter adapter;
    private EditText searchEdit;
    private boolean needTrade;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = 801003;
        setContentView(R.layout.pb_search_for_h5_activity);
        // Only the exact string "1" turns needTrade on; a missing extra leaves it false.
        needTrade = "1".equals(getIntent().getStringExtra(KEY_NEED_TRADE));

        searchEdit = findViewById(R.id.edit_public_head_middle);
        TextView cancel = findViewById(R.id.pb_hq_search_tv_cancel);
        cancel.setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.fast_search_lv);
        // searchResults is final and is only cleared and refilled, so the list handed to the
        // adapter here stays the one being updated.
        adapter = new PbStockSearchAdapter(this, searchResults, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemPicked(position));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change of the text, including deletions, starts a new search.
                runSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 搜索范围要等码表载入，放到后台取
        new Thread(() -> {
            try {
                ArrayList<PbStockSearchDataItem> range = PbSearchManager.getInstance().getSearchCodeArrayForH5(needTrade);
                // searchRange is written on the UI thread, where runSearch also reads it.
                // Searching again here covers text typed while the range was still loading.
                runOnUiThread(() -> {
                    searchRange = range;
                    runSearch(searchEdit.getText().toString());
                });
            } catch (InterruptedException e) {
                // After an interruption searchRange stays null, and non-empty keys then produce no
                // results.
                PbLog.e(TAG, "load search range interrupted");
            }
        }).start();
    }

    private void runSearch(String key) {
        // An empty key clears the list at once without asking the search manager.
        if (key.isEmpty()) {
            searchResults.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // Before the range is loaded, non-empty keys are ignored; the loader repeats the search
        // when the range arrives.
        if (searchRange == null) {
            return;
        }
        try {
            PbSearchManager.getInstance().getSearchResultWithCallBack(key, searchRange,
                    items -> runOnUiThread(() -> showResults(items)));
        } catch (InterruptedException e) {
            PbLog.e(TAG, "search interrupted");
        }
    }

    private void showResults(ArrayList<PbStockSearchDataItem> items) {
        searchResults.clear();
        if (items != null) {
            searchResults.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    private void onItemPicked(int position) {
        // Ignores positions outside the current results, for example a tap arriving just after the
        // list was refilled.
        if (position < 0 || position >= searchResults.size()) {
            return;
        }
        PbStockSearchDataItem item = searchResults.get(position);
        PbCodeInfo codeInfo = new PbCodeInfo(item.market, item.code, item.groupOffset, item.name, item.groupFlag);
        Intent data = new Intent();
        data.putExtra("codeInfoKey", codeInfo);
        // canTradeKey is true only when the item has a non-null, non-empty tradeCode.
        data.putExtra("canTradeKey", item.tradeCode != null && !item.tradeCode.isEmpty());
        // The custom code 8888, not RESULT_OK, marks a picked contract, so the caller must check
        // RESULT_CODE_CONTRACT.
        setResult(RESULT_CODE_CONTRACT, data);
        finish();
    }
}
