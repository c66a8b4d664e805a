/*
 * Lets the user choose the default GPQQ kmkm price type from the fixed names in
 * PbSettingDataManager.sKmkmPriceTypesGPQQ. The saved index from getGPQQKmkmPriceIndex preselects
 * a row, and a tap stores the row position with saveGPQQKmkmPrice and closes the screen. The
 * stored value is a position, so its meaning depends on the order of that array.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbTradeLeiXingAdapter;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbGPQQKmkmPriceSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {
    private ImageView backButton;

    private TextView titleView;

    private ArrayList<String> priceNames;
    private PbTradeLeiXingAdapter priceAdapter;

    private ListView priceListView;

    /**
     * Applies palette colors by view id, matching the other choice screen that shares this layout.
     */
    private void applyThemeColors() {
        //更换皮肤
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_login_trade_type_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_type_title, "c_2_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getString(R.string.hqmenu_kmkm_default_price));
        titleView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        priceListView = (ListView) findViewById(R.id.lv_jy_type);
    }

    private void loadPriceOptions() {
        String[] priceNameNodes = PbSettingDataManager.sKmkmPriceTypesGPQQ;
        // Without the names array the list gets no adapter or listener and stays empty.
        if (priceNameNodes == null) {
            return;
        }
        priceNames = new ArrayList<>();
        // Copies the array element by element into a list for the adapter, keeping its order.
        for (int i = 0; i < priceNameNodes.length; i++) {
            String price = priceNameNodes[i];
            priceNames.add(price);
        }
        priceAdapter = new PbTradeLeiXingAdapter(this, priceNames);
        // Position in the names array doubles as the saved index, so row i means
        // sKmkmPriceTypesGPQQ[i].
        priceAdapter.setSelection(PbSettingDataManager.getGPQQKmkmPriceIndex());
        priceListView.setAdapter(priceAdapter);
        priceListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redrawing the new selection only matters briefly, because finish runs right after the
        // index is saved.
        priceAdapter.setSelection(position);
        priceAdapter.notifyDataSetChanged();
        PbSettingDataManager.saveGPQQKmkmPrice(position);
        finish();
    }


    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_trade_login_jy_type_activity);
        initViews();
        loadPriceOptions();
        applyThemeColors();
    }
}
