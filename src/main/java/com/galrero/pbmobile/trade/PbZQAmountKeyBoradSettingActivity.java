/*
 * Lets the user edit four preset order sizes and stores them as one comma-separated preference
 * string: fixed money amounts or fixed share counts. onPreCreated sets the layout and binds the
 * views. It then reads the intent flag FixMoneyOrCount to pick the mode, which fills the four
 * inputs and their unit labels from preferences. The chosen mode is kept in fixMoneyMode. When the
 * screen is left by the header back image or the hardware back key, the edited inputs are written
 * back under the matching preference key.
 */
package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 下单成交数量设置
 */
public class PbZQAmountKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private EditText firstCountInput, secondCountInput, thirdCountInput, fourthCountInput;
    private TextView firstLabel, secondLabel, thirdLabel, fourthLabel;
    private ImageView backButton;

    /**
     * These hold preset strings in the form "a,b,c,d". Each is loaded on entering its mode and
     * replaced by readInputValues just before saving.
     */
    private String fixMoneyValues, fixCountValues;
    private String fixMoneyUnit, fixCountUnit;
    /**
     * This stays false when the intent carries no extras, so a later save then goes to the
     * set_fix_count key.
     */
    private boolean fixMoneyMode;

    private void initViews() {
        initHeader();
        initCountViews();
    }

    /**
     * 初始化顶部
     */
    private void initHeader() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.tv_public_head_middle_name);
        tv.setVisibility(View.VISIBLE);

        tv.setText(getResources().getString(R.string.IDS_SheZhi));
    }

    /**
     * 初始化下单数量页面
     */
    private void initCountViews() {
        titleView = (TextView) findViewById(R.id.tv_count_setting_title);

        firstCountInput = (EditText) findViewById(R.id.et_count_first);
        secondCountInput = (EditText) findViewById(R.id.et_count_second);
        thirdCountInput = (EditText) findViewById(R.id.et_count_third);
        fourthCountInput = (EditText) findViewById(R.id.et_count_fourth);
        firstLabel = (TextView) findViewById(R.id.tv_count_first);
        secondLabel = (TextView) findViewById(R.id.tv_count_second);
        thirdLabel = (TextView) findViewById(R.id.tv_count_third);
        fourthLabel = (TextView) findViewById(R.id.tv_count_fourth);
    }

    /**
     * 加载下单数量
     */
    private void loadSettings() {
        Bundle bundle = getIntent().getExtras();
        // Without extras no mode is shown, the four inputs stay empty and the title keeps whatever
        // the layout gives it.
        if (bundle == null)
            return;

        fixMoneyMode = bundle.getBoolean("FixMoneyOrCount");
        if (fixMoneyMode) {
            showFixMoneyMode();
        } else {
            showFixCountMode();
        }
    }

    /**
     * 显示固定金额设置
     */
    private void showFixMoneyMode() {
        titleView.setText(getResources().getString(R.string.IDS_ZQ_GudingJinEXiaDan));

        // The money unit is only read here and shown on the labels; nothing in this class saves it
        // back.
        fixMoneyUnit = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money_unit", "万元");
        fixMoneyValues = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money", "5,10,50,100");
        fillCountInputs(fixMoneyValues, fixMoneyUnit);
    }

    /**
     * 显示固定数量设置
     */
    private void showFixCountMode() {
        titleView.setText(getResources().getString(R.string.IDS_ZQ_GudingShuLiangXiaDan));

        // The count presets are always in 万股; the stored money unit applies to money mode only.
        fixCountUnit = "万股";
        fixCountValues = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_count", "5,10,50,100");
        fillCountInputs(fixCountValues, fixCountUnit);
    }

    /**
     * 保存
     */
    private void saveCurrentValues() {
        // Both back paths call this, so the inputs are written on each exit through them, even
        // when nothing was edited.
        if (fixMoneyMode) {
            fixMoneyValues = readInputValues();
            saveFixMoney();
        } else {
            fixCountValues = readInputValues();
            saveFixCount();
        }
    }

    /**
     * 保存固定金额
     */
    private void saveFixMoney() {
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_money", fixMoneyValues);
    }

    /**
     * 保存固定数量
     */
    private void saveFixCount() {
        PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "set_fix_count", fixCountValues);
    }

    /**
     * 读取输入值
     */
    private String readInputValues() {
        // Each slot falls back to its own default (5, 10, 50, 100) when its parsed value is zero
        // or negative. For example, if the four inputs parse to 8, 0, 30 and -3, the saved string
        // is "8,10,30,100".
        int[] values = new int[4];

        int vFirst = PbSTD.StringToInt(firstCountInput.getText().toString());
        values[0] = vFirst > 0 ? vFirst : 5;

        int vSecond = PbSTD.StringToInt(secondCountInput.getText().toString());
        values[1] = vSecond > 0 ? vSecond : 10;

        int vThird = PbSTD.StringToInt(thirdCountInput.getText().toString());
        values[2] = vThird > 0 ? vThird : 50;

        int vFourth = PbSTD.StringToInt(fourthCountInput.getText().toString());
        values[3] = vFourth > 0 ? vFourth : 100;

        // The result always has exactly four positive parts, which is the shape fillCountInputs
        // needs on the next load.
        return values[0] + "," + values[1] + "," + values[2] + "," + values[3];
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        // Only the header back image is registered with this listener; it saves and then closes
        // the screen itself.
        if (v.getId() == backButton.getId()) {
            saveCurrentValues();
            finish();
        }

    }

    /**
     * 监听按键
     * @param keyCode 键码
     * @param event 事件
     * @return 按下
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves first and leaves closing the screen to the superclass handler; other
        // keys pass straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveCurrentValues();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建页面
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // The layout must be set before initViews looks up its views, and loadSettings needs those
        // views in place to fill them.
        setContentView(R.layout.pb_order_fixed_count_setting_activity);
        initViews();
        loadSettings();
    }

    /**
     * 显示 购买成交量
     * @param values 值
     * @param unit 单位
     */
    private void fillCountInputs(String values, String unit) {
        // A null or empty string leaves the inputs and unit labels untouched.
        if (values == null || values.isEmpty())
            return;

        String str[] = values.split(",");
        // Fewer than four parts also leaves everything untouched, while parts past the fourth are
        // ignored; for example, "1,2,3,4,5" fills the inputs with 1 to 4.
        if (str == null || str.length <4){
            return;
        }

        firstCountInput.setText(str[0]);
        secondCountInput.setText(str[1]);
        thirdCountInput.setText(str[2]);
        fourthCountInput.setText(str[3]);

        // This puts each cursor after its loaded text, so typing appends to the value.
        firstCountInput.setSelection(str[0].length());
        secondCountInput.setSelection(str[1].length());
        thirdCountInput.setSelection(str[2].length());
        fourthCountInput.setSelection(str[3].length());

        // All four labels show the same unit: the stored money unit (default 万元) in money mode, or
        // 万股 in count mode.
        firstLabel.setText(unit);
        secondLabel.setText(unit);
        thirdLabel.setText(unit);
        fourthLabel.setText(unit);
    }
}
