/*
 * Edits and stores the quick-order keyboard presets: four quantity values per contract type, four
 * asset fractions, and a flag that chooses between quantity mode and asset mode. onPreCreated
 * reads the contract type from the intent and builds the views, then fills each field from
 * PbPreferenceEngine under the app preference name. The toggle writes its flag at once, while the
 * eight fields are written only by saveAllCounts, when the header back image is tapped or the back
 * key is pressed. Quantity keys carry a suffix picked by hyType, whereas the asset fraction keys
 * are shared and are written only for type "8".
 */
package com.galrero.pbmobile.trade;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * <p>Description:设置快捷键盘数字</p>
*/
public class PbQHTradeKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener {

    private EditText countFirstEdit;
    private EditText countSecondEdit;
    private EditText countThirdEdit;
    private EditText countFourthEdit;
    private EditText assetsFirstEdit;
    private EditText assetsSecondEdit;
    private EditText assetsThirdEdit;
    private EditText assetsFourthEdit;
    private ImageView backImage;
    /**
     * Contract type code taken from the "HyType" intent extra; it picks the key suffix in every
     * loadCount and saveCount method, and any value other than "6", "7", "8", "9" or "10" makes
     * loads return the built-in defaults and saves write nothing.
     */
    private String hyType;
    private ImageView countToggle;
    private ImageView assetsToggle;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        hyType = getIntent().getStringExtra("HyType");
        // A missing extra falls back to "8", which also keeps hyType non-null for the
        // equalsIgnoreCase calls made later.
        if (hyType == null) {
            hyType = "8";
        }
        // The layout must be set before setupViews looks up views, and fillInputs must run last
        // because it writes into the EditText fields that initEditTexts assigns and reads the
        // hyType set above.
        setContentView(R.layout.pb_qh_order_fixed_count_setting_activity);
        setupViews();
        fillInputs();
    }
    private void setupViews() {
        initHeader();
        initEditTexts();
    }
    private void initHeader() {
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(getResources().getString(R.string.IDS_SheZhi));
        countToggle = (ImageView) findViewByIdAutoCast(R.id.iv_count_toggle);
        assetsToggle = (ImageView) findViewByIdAutoCast(R.id.iv_assets_toggle);
        countToggle.setOnClickListener(toggleClickListener);
        assetsToggle.setOnClickListener(toggleClickListener);
        // The toggles start from the stored mode flag, which defaults to true, so on a first run
        // the count toggle shows as selected.
        if (isCountSelected()) {
            countToggle.setImageResource(R.drawable.pb_toggle_selected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_unselected);
        } else {
            countToggle.setImageResource(R.drawable.pb_toggle_unselected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_selected);
        }
    }
    /**
     * Both toggles share this listener; onToggleClick tells them apart by view id.
     */
    public View.OnClickListener toggleClickListener = this::onToggleClick;
    /**
     * Selecting a mode updates both images so that exactly one shows as selected, and it saves the
     * flag immediately, unlike the numeric fields, which wait for the back action.
     */
    private void onToggleClick(View v) {
        if (v.getId() == R.id.iv_count_toggle) {
            countToggle.setImageResource(R.drawable.pb_toggle_selected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_unselected);
            saveCountSelected(true);
        } else if (v.getId() == R.id.iv_assets_toggle) {
            countToggle.setImageResource(R.drawable.pb_toggle_unselected);
            assetsToggle.setImageResource(R.drawable.pb_toggle_selected);
            saveCountSelected(false);
        }
    }
    private void initEditTexts() {
        countFirstEdit = (EditText) findViewById(R.id.et_count_first);
        countSecondEdit = (EditText) findViewById(R.id.et_count_second);
        countThirdEdit = (EditText) findViewById(R.id.et_count_third);
        countFourthEdit = (EditText) findViewById(R.id.et_count_fourth);
        assetsFirstEdit = (EditText) findViewByIdAutoCast(R.id.et_assets_first);
        assetsSecondEdit = (EditText) findViewByIdAutoCast(R.id.et_assets_second);
        assetsThirdEdit = (EditText) findViewByIdAutoCast(R.id.et_assets_third);
        assetsFourthEdit = (EditText) findViewByIdAutoCast(R.id.et_assets_fourth);
        // Only the four asset fields get the range watcher; the quantity fields are not checked
        // while typing.
        assetsFirstEdit.addTextChangedListener(inputWatch);
        assetsSecondEdit.addTextChangedListener(inputWatch);
        assetsThirdEdit.addTextChangedListener(inputWatch);
        assetsFourthEdit.addTextChangedListener(inputWatch);
        // Focus goes to the first field of the active mode, so input starts in the section the
        // toggle marks as selected.
        if (isCountSelected()) {
            countFirstEdit.requestFocus();
        } else {
            assetsFirstEdit.requestFocus();
        }
    }
    private void fillInputs() {
        // Each quantity comes from the key that matches hyType, or from its built-in default of 5,
        // 10, 15 or 20 when it is unset or when hyType matches no branch.
        String countText1 = PbSTD.IntToString(loadCount1());
        String countText2 = PbSTD.IntToString(loadCount2());
        String countText3 = PbSTD.IntToString(loadCount3());
        String countText4 = PbSTD.IntToString(loadCount4());
        countFirstEdit.setText(countText1);
        countSecondEdit.setText(countText2);
        countThirdEdit.setText(countText3);
        countFourthEdit.setText(countText4);
        // Placing the cursor at the end of each value lets the user append or backspace straight
        // away; the length used is that of the exact string just set.
        countFirstEdit.setSelection(countText1.length());
        countSecondEdit.setSelection(countText2.length());
        countThirdEdit.setSelection(countText3.length());
        countFourthEdit.setSelection(countText4.length());
        // Asset fraction keys have no hyType suffix, so every contract type sees the same values;
        // the defaults 10, 8, 5 and 3 here match those used in saveAssetsFractions.
        int fraction1 = getAssetsFraction("assets_fraction1", 10);
        int fraction2 = getAssetsFraction("assets_fraction2", 8);
        int fraction3 = getAssetsFraction("assets_fraction3", 5);
        int fraction4 = getAssetsFraction("assets_fraction4", 3);
        assetsFirstEdit.setText(String.valueOf(fraction1));
        assetsSecondEdit.setText(String.valueOf(fraction2));
        assetsThirdEdit.setText(String.valueOf(fraction3));
        assetsFourthEdit.setText(String.valueOf(fraction4));
        assetsFirstEdit.setSelection(String.valueOf(fraction1).length());
        assetsSecondEdit.setSelection(String.valueOf(fraction2).length());
        assetsThirdEdit.setSelection(String.valueOf(fraction3).length());
        assetsFourthEdit.setSelection(String.valueOf(fraction4).length());
    }
    /**
     * Public and static, so the stored fraction can be read without an instance; the key and
     * default passed in must match those used when saving, or a caller sees a different default.
     */
    public static int getAssetsFraction(String key, int defValue) {
        return PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), key, defValue);
    }
    /**
     * Parses the field and stores the result under key. Any parse result of zero or below is
     * replaced by defValue, so a typed 0 in the first field is saved as 10. Positive values are
     * stored as typed, including 1, which the watcher warns about but does not block.
     */
    private void saveAssetsFraction(EditText editText, int defValue, String key) {
        String text = editText.getText().toString();
        int fraction = PbSTD.StringToInt(text);
        if (fraction <= 0) {
            fraction = defValue;
        }
        PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), key, fraction);
    }
    public TextWatcher inputWatch = new TextWatcher() {

        private String previousText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String current = s.toString();
            if (current.length() == 2) {
                int number = Integer.parseInt(current);
                if (number >= 10) {
                    previousText = current;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // This check only warns. Text outside 2 to 9999 shows a toast but stays in the field, so
        // it still reaches saveAssetsFraction. For example, "1" and "10000" each show a toast,
        // "25" passes silently, and an empty field returns early without a message.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                return;
            }
            int text = Integer.parseInt(s.toString());
            if (text <= 1 || text > 9999) {
                showToastOn(PbQHTradeKeyBoradSettingActivity.this, "请输入范围在2-9999之间的整数");
                return;
            }
        }
    };

    /**
     * Static bridge used from the anonymous watcher; it can reach the private showToast because
     * both are in the same class.
     */
    public static void showToastOn(PbQHTradeKeyBoradSettingActivity ctx, String str) {
        ctx.showToast(str);
    }
    /**
     * Non-positive input becomes 5, then it is written under the key for hyType: no suffix for
     * "8", _qq for "6", _gjs for "7", _xh for "10" and _wp for "9". For example, hyType "6" with
     * input 0 stores 5 under set_count1_qq; other types store nothing.
     */
    private void saveCountFirst() {
        String input = countFirstEdit.getText().toString();
        int result = PbSTD.StringToInt(input);
        if (result <= 0) {
            result = 5;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", result);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", result);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", result);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", result);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", result);
        }
    }
    /**
     * Same key scheme as saveCountFirst, for slot 2; a non-positive value is saved as 10.
     */
    private void saveCountSecond() {
        String input = countSecondEdit.getText().toString();
        int result = PbSTD.StringToInt(input);
        if (result <= 0) {
            result = 10;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", result);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", result);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", result);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", result);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", result);
        }
    }
    /**
     * Same key scheme as saveCountFirst, for slot 3; a non-positive value is saved as 15.
     */
    private void saveCountThird() {
        String input = countThirdEdit.getText().toString();
        int result = PbSTD.StringToInt(input);
        if (result <= 0) {
            result = 15;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", result);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", result);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", result);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", result);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", result);
        }
    }
    /**
     * Same key scheme as saveCountFirst, for slot 4; a non-positive value is saved as 20.
     */
    private void saveCountFourth() {
        String input = countFourthEdit.getText().toString();
        int result = PbSTD.StringToInt(input);
        if (result <= 0) {
            result = 20;
        }
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", result);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", result);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", result);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", result);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", result);
        }
    }
    /**
     * Writes all eight fields in one pass. It runs only from the back image and the back key, so
     * leaving the screen any other way keeps the values stored earlier.
     */
    private void saveAllCounts() {
        saveCountFirst();
        saveCountSecond();
        saveCountThird();
        saveCountFourth();
        saveAssetsFractions();
    }
    private void saveAssetsFractions() {
        // Asset fractions are saved only for type "8"; for other types, edits in the asset fields
        // are dropped, although those fields still display the shared stored values.
        if (hyType.equalsIgnoreCase("8")) {
            saveAssetsFraction(assetsFirstEdit, 10, "assets_fraction1");
            saveAssetsFraction(assetsSecondEdit, 8, "assets_fraction2");
            saveAssetsFraction(assetsThirdEdit, 5, "assets_fraction3");
            saveAssetsFraction(assetsFourthEdit, 3, "assets_fraction4");
        }
    }
    /**
     * Reads the mode flag under the same key that saveCountSelected writes; true marks the count
     * toggle as selected, and the flag defaults to true when it was never saved.
     */
    private boolean isCountSelected() {
        return PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", true);
    }
    /**
     * Reads slot 1 under the hyType-specific key that saveCountFirst writes, so a saved value
     * comes back under the same suffix; unmatched types return 5 without reading preferences.
     */
    private int loadCount1() {
        int dft = 5;
        if (hyType.equalsIgnoreCase("8")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", 5);
        } else if (hyType.equalsIgnoreCase("6")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5);
        } else if (hyType.equalsIgnoreCase("7")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", 5);
        } else if (hyType.equalsIgnoreCase("10")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", 5);
        } else if (hyType.equalsIgnoreCase("9")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_wp", 5);
        }
        return dft;
    }
    /**
     * Unmatched types get 10, which is also the "9" branch's read default.
     */
    private int loadCount2() {
        int dft = 10;
        if (hyType.equalsIgnoreCase("8")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", 10);
        } else if (hyType.equalsIgnoreCase("6")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10);
        } else if (hyType.equalsIgnoreCase("7")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", 10);
        } else if (hyType.equalsIgnoreCase("10")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", 10);
        } else if (hyType.equalsIgnoreCase("9")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_wp", 10);
        }
        return dft;
    }
    /**
     * Unmatched types get 15, which is also the "9" branch's read default.
     */
    private int loadCount3() {
        int dft = 15;
        if (hyType.equalsIgnoreCase("8")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", 15);
        } else if (hyType.equalsIgnoreCase("6")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15);
        } else if (hyType.equalsIgnoreCase("7")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", 15);
        } else if (hyType.equalsIgnoreCase("10")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", 15);
        } else if (hyType.equalsIgnoreCase("9")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_wp", 15);
        }
        return dft;
    }
    /**
     * Unmatched types get 20, which is also the "9" branch's read default.
     */
    private int loadCount4() {
        int dft = 20;
        if (hyType.equalsIgnoreCase("8")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", 20);
        } else if (hyType.equalsIgnoreCase("6")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20);
        } else if (hyType.equalsIgnoreCase("7")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", 20);
        } else if (hyType.equalsIgnoreCase("10")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", 20);
        } else if (hyType.equalsIgnoreCase("9")) {
            dft = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_wp", 20);
        }
        return dft;
    }

    @Override
    public void onClick(View v) {
        // Saving runs before finish so the stored values are in place by the time this screen
        // closes.
        if (v.getId() == backImage.getId()) {
            saveAllCounts();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves too, then defers to the base class handling; the key event
        // is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAllCounts();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Persists the mode chosen with the toggles; isCountSelected reads it back the next time this
     * screen sets up its views.
     */
    private void saveCountSelected(boolean selected) {
        PbPreferenceEngine.getInstance().saveBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "order_count_assets_qh", selected);
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
}
