/*
 * Shows two single-choice lists, one of order prices and one of validity times, both filled from
 * PbLineTradeUtil with the saved default marked as selected. A tap clears the selected flag on
 * every item of that list, marks the tapped one and writes its itemId back through the matching
 * PbLineTradeUtil setter, so the choice is saved at once rather than on leaving. onPreCreated sets
 * the layout and must find the list views before loadChoiceData attaches adapters. On destroy
 * every validity item is flagged with setGuideShowed.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.adapter.PbChoiceSettingAdapter;
import com.galrero.pbmobile.settings.bean.PbChoiceItem;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;

import java.util.ArrayList;

public class PbChoiceSettingActivity extends PbBaseActivity {
    private ImageView backButton;
    private TextView titleView;

    private ListView priceListView;
    private ArrayList<PbChoiceItem> priceItems;
    private PbChoiceSettingAdapter priceAdapter;

    private ListView validListView;
    private ArrayList<PbChoiceItem> validItems;
    private PbChoiceSettingAdapter validAdapter;

    private void applyTheme() {
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getString(R.string.hqmenu_drawline_price));
        titleView.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> onBackClick(view));

        priceListView = findViewById(R.id.lv_jy_type);
        validListView = findViewById(R.id.lv_jy_valid);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Keeps exactly one validity item selected: all flags are cleared, then the tapped row is set,
     * so tapping row 1 of three leaves only row 1 selected. The tapped item is also marked
     * guide-shown before the list redraws.
     */
    private void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (PbChoiceItem item : validItems) {//把全部单选保存取消
            item.isSelected = false;
        }
        validAdapter.getItem(position).setGuideShowed();
        validAdapter.getItem(position).isSelected = true;
        validAdapter.notifyDataSetChanged();
        //保存当前选择的有效期
        PbLineTradeUtil.setDefaultValidTime(validAdapter.getItem(position).itemId);
    }

    /**
     * The raw list parameter is the price list handed over by the listener in loadChoiceData, and
     * it shadows the field of the same name; it is cast back to PbChoiceItem elements to clear
     * their flags.
     */
    private void onPriceItemClick(ArrayList priceItems, AdapterView<?> parent, View view, int position, long id) {
        for (PbChoiceItem item : (ArrayList<PbChoiceItem>)priceItems) {//把全部单选保存取消
            item.isSelected = false;
        }
        priceAdapter.getItem(position).isSelected = true;
        priceAdapter.notifyDataSetChanged();
        //保存当前选择的委托价格
        PbLineTradeUtil.setDefaultWTPrice(priceAdapter.getItem(position).itemId);
    }

    @Override
    public void onDestroy() {
        // validItems stays null when loadChoiceData returned early, so the loop is guarded.
        if (validItems != null) {
            for (PbChoiceItem item : validItems) {
                if (item != null) {
                    item.setGuideShowed();
                }
            }
        }

        super.onDestroy();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_detail_setting_line_trade_activity);
        initViews();
        loadChoiceData();
        applyTheme();
    }

    private void loadChoiceData() {
        priceItems = PbLineTradeUtil.getPriceItems();
        // A null price list ends setup here, so neither list gets an adapter or click listener.
        if (priceItems == null) return;
        String price = PbLineTradeUtil.getDefaultWTPrice();
        ArrayList<PbChoiceItem> priceItemList = PbLineTradeUtil.getPriceItems();
        // Only the first item whose id equals the saved value, ignoring case, is marked; the break
        // stops further matches.
        for (PbChoiceItem item : priceItemList) {
            //设置选择的默认值
            if (item.itemId.equalsIgnoreCase(price)) {
                item.isSelected = true;
                break;
            }
        }
        priceAdapter = new PbChoiceSettingAdapter(this, priceItemList);
        priceListView.setAdapter(priceAdapter);
        priceListView.setOnItemClickListener((parent, view, position, id) -> onPriceItemClick(priceItemList, parent, view, position, id));

        validItems = PbLineTradeUtil.getValidItems();
        String item = PbLineTradeUtil.getDefaultValidTime();
        // Unlike the price list, the validity list is iterated without a null check.
        for (PbChoiceItem bean : validItems) {
            //设置选择的默认值
            if (bean.itemId.equalsIgnoreCase(item)) {
                bean.isSelected = true;
                break;
            }
        }
        validAdapter = new PbChoiceSettingAdapter(this, validItems);
        validListView.setAdapter(validAdapter);
        validListView.setOnItemClickListener((parent, view, position, id) -> onValidItemClick(parent, view, position, id));
    }
}
