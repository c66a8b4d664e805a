/*
 * Edits three stock-trading defaults stored under the "MySettingConfig" preferences: the order
 * quantity, the quantity step and the order price mode. initView inflates the layout, binds the
 * two EditTexts and the price-mode TextView, attaches their listeners and applies theme colors.
 * initData then fills the fields from preferences and builds the popup adapter, so it depends on
 * initView having run first. Edits are saved at once by text watchers. Tapping the price-mode view
 * opens a popup whose callback updates the label, the field and the stored values, where the
 * four-entry index is kept as an int mode plus a boolean flag.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 股票交易设置
 */

public class PbZQTradeSettingFragment extends PbBaseFragment implements View.OnClickListener {
    /**
     * These indexes are positions both in OrderPriceModeNames and in the popup list, because the
     * popup position is used directly as the mode index.
     */
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;//对手价
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;//最新价
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;//挂单价
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;//对手价超一
    /**
     * The order of these names must match the index constants above.
     */
    public static String[] OrderPriceModeNames = new String[]{"对手价", "最新价", "挂单价", "对手价超一"};
    private View rootView;
    private EditText orderCountEdit;
    private EditText addNumEdit;
    private TextView orderPriceModeView;
    /**
     * Holds the current selection as an index 0..3 into OrderPriceModeNames; it starts at DSJ and
     * is replaced by the stored value in initData.
     */
    private int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
    private PbMoreKLinePopWindow popWindow;
    private PbKLinePopWindowAdapter popWindowAdapter;

    /**
     * Mirrors the stored "DefaultOrderMode_CHAOYI_ZQ" flag, which is what tells index 3 apart from
     * index 0, since both are stored as mode 0.
     */
    private boolean superOneMode = false;

    @Override
    public void initData() {
        super.initData();
        orderCountEdit.setText(String.valueOf(getDefaultOrderCount()));
        // Moves the cursor to the end of the text. The setText above already fired the watcher,
        // which saves the same value back, and a stored count of 0 would raise the warning dialog
        // as soon as the page loads.
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());
        addNumEdit.setText(String.valueOf(getDefaultAddNum()));
        addNumEdit.setSelection(addNumEdit.getText().toString().length());
        orderPriceMode = getDefaultOrderMode();
        // getDefaultOrderMode only returns 0..3, so this lookup stays in range.
        orderPriceModeView.setText(OrderPriceModeNames[orderPriceMode]);
        // The adapter is created only here, so the popup can be shown only after initData has run.
        popWindowAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
    }

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_zq_setting_fragment, null);
        initSettingViews();
        applyThemeColors();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_my_default_order_price_set:// 默认委托价格
                // Only the price-mode view has this fragment as its click listener.
                showPopWindow(orderPriceModeView, popWindowCallBack);
                break;
        }
    }

    /**
     * Receives the chosen row position, which indexes OrderPriceModeNames directly, so it must be
     * 0..3. The label, the field and then the preferences are updated in that order.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack = new PbMoreKLinePopWindow.PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            getOrderPriceModeView().setText(OrderPriceModeNames[position]);
            setOrderPriceMode(position);
            applyOrderPriceMode(getOrderPriceMode());
        }
    };

    private void showPopWindow(View view, PbMoreKLinePopWindow.PopWindowCallBack callBack) {
        // Builds a new popup on each tap, anchored to the tapped view, and gives it the shared
        // adapter and the callback.
        popWindow = new PbMoreKLinePopWindow(mActivity, view, false);
        popWindow.setContent(popWindowAdapter);
        popWindow.setPopWindowCallback(callBack);
    }

    /**
     * Divider lines get "c_4_14", row backgrounds get "c_4_15" and texts get "c_1_6".
     */
    private void applyThemeColors() {
        //股票委托数量默认
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gp_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gp_order_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gp_order_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gp_order_num, "c_4_14");

        // 股票默认增减数量
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gp_order_num_add, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gp_order_num_add, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gp_order_num_add, "c_4_14");

        //股票委托价格默认设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gp_order_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gp_order_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gp_order_price, "c_4_14");
    }

    /**
     * Converts the stored pair back into an index and also refreshes superOneMode as a side
     * effect. Stored mode 0 with the flag set gives 3 (对手价超一), mode 0 without it gives 0, and
     * modes 1 and 2 map to themselves. Any other stored mode gives 0 and ignores the flag.
     */
    private int getDefaultOrderMode() {
        int orderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", 0);
        superOneMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        int index;
        switch (orderMode) {
            case 0:
                if (superOneMode) {
                    index = ORDER_PRICE_MODE_DSJCY_INDEX;
                } else {
                    index = ORDER_PRICE_MODE_DSJ_INDEX;
                }
                break;
            case 1:
                index = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case 2:
                index = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            default:
                index = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
        }
        return index;
    }

    /**
     * Inverse of getDefaultOrderMode. Index 3 is stored as mode 0 with the flag true, and 0..2 are
     * stored unchanged with the flag false. Any other value is stored as mode 0 and keeps whatever
     * flag superOneMode already held.
     */
    private void saveOrderPriceMode(int mode) {
        switch (mode) {
            case 0:
                superOneMode = false;
                mode = 0;
                break;
            case 1:
                superOneMode = false;
                mode = 1;
                break;
            case 2:
                superOneMode = false;
                mode = 2;
                break;
            case 3:
                superOneMode = true;
                mode = 0;
                break;
            default:
                mode = 0;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_ZQ", mode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", superOneMode);
    }

    /**
     * Returns 100 when nothing has been stored yet; the step below uses the same default.
     */
    private int getDefaultOrderCount() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    private void saveDefaultOrderCount(int count) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_ZQ", count);
    }

    private int getDefaultAddNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
    }

    private void saveDefaultAddNum(int count) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", count);
    }

    private void initSettingViews() {
        //设置股票委托数量默认
        orderCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_set);
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returns early on empty text, so clearing the field keeps the previously stored
                // value.
                if (s.toString().isEmpty()) return;
                // Positive values are saved at once. Only exactly 0 raises the warning, so a
                // negative result is neither saved nor warned about here, unlike the step field
                // below.
                int orderCount = PbSTD.StringToInt(s.toString().trim());
                if (orderCount > 0) {
                    applyOrderCount(orderCount);
                }
                if (orderCount == 0) {
                    // The dialog cannot be dismissed by back or by an outside tap. Both buttons
                    // save 100 and reset the text, and that setText fires this watcher again,
                    // which saves 100 once more.
                    new PbAlertDialog(getOrderCountDialogActivity()).builder().setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyOrderCount(100);
                            getOrderCountEdit().setText("100");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyOrderCount(100);
                            getOrderCountEdit().setText("100");
                        }
                    }).show();
                }
            }
        });

        //设置股票默认增减数量
        addNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        addNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) return;
                int orderCount = PbSTD.StringToInt(s.toString().trim());
                if (orderCount > 0) {
                    applyAddNumCount(orderCount);
                }
                // For the step field, any value of 0 or below raises the warning.
                if (orderCount <= 0) {
                    new PbAlertDialog(getAddNumDialogActivity()).builder().
                        setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyAddNumCount(100);
                            getAddNumEdit().setText("100");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyAddNumCount(100);
                            getAddNumEdit().setText("100");
                        }
                    }).show();
                }
            }
        });

        orderPriceModeView = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        orderPriceModeView.setOnClickListener(this);
    }

    /**
     * Thin wrapper used from the anonymous watcher, so that saving has one entry point.
     */
    private void applyOrderCount(int count) {
        saveDefaultOrderCount(count);
    }

    private Activity getOrderCountDialogActivity() {
        return mActivity;
    }

    private EditText getOrderCountEdit() {
        return orderCountEdit;
    }

    private void applyAddNumCount(int count) {
        saveDefaultAddNum(count);
    }

    private EditText getAddNumEdit() {
        return addNumEdit;
    }

    private Activity getAddNumDialogActivity() {
        return mActivity;
    }

    private void applyOrderPriceMode(int mode) {
        saveOrderPriceMode(mode);
    }

    private TextView getOrderPriceModeView() {
        return orderPriceModeView;
    }

    private int getOrderPriceMode() {
        return orderPriceMode;
    }

    private int setOrderPriceMode(int orderPriceMode) {
        // Assigns the field and returns the new value; the popup callback ignores the return.
        return this.orderPriceMode = orderPriceMode;
    }
}
