/*
 * Lets the user edit four stored count values for one category code taken from the "HyType" intent
 * extra, which defaults to "8". onPreCreated sets hyType, lays out the page, then loadCounts fills
 * the four fields from app preferences. Leaving with the header back image or the back key calls
 * saveAllCounts, which writes each field back. Each value's preference key is "set_countN" plus a
 * suffix chosen by hyType: none for "8", "_qq" for "6", "_gjs" for "7", "_xh" for "10" and "_wp"
 * for "9". Any other code reads only defaults and saves nothing. The defaults for counts 1 to 4
 * are 5, 10, 15 and 20.
 */
package com.galrero.pbmobile.trade;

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
 * 快捷委托手机键盘页面
 *
 */
public class PbTradeKeyBoradSettingActivity extends PbBaseActivity implements
        View.OnClickListener {

    /** 返回按钮控件 */
    private ImageView backImage;
    private EditText countFirstEdit; // 手数1 ,手数2，手数3，手数4,
    private EditText countSecondEdit;
    private EditText countThirdEdit;
    private EditText countFourthEdit;

    /**
     * Must be set before loadCounts or any save runs, since every getter and saver calls
     * equalsIgnoreCase on it. onPreCreated assigns it first.
     */
    private String hyType;// 品种类别，用以指定更新记录的品种的类别，默认是8（期货）

    @Override
    public void onClick(View v) {
        // Saves before finishing, so the header back image keeps edits just as the back key does.
        if (v.getId() == backImage.getId()) {
            saveAllCounts();
            this.finish();
        }
    }

    /**
     * 重写 按返回键时的处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves on the back key and then lets the base class handle the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAllCounts();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化 各ui的view
     */
    private void initViews() {
        initHeader();
        findEditTexts();
    }

    /**
     * 初始化头部的标题和退出按钮
     */
    private void initHeader() {
        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        TextView headText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headText.setVisibility(View.VISIBLE);
        headText.setText(getResources().getString(R.string.IDS_SheZhi));
    }

    private void findEditTexts() {
        countFirstEdit = (EditText) findViewById(R.id.et_count_first);
        countSecondEdit = (EditText) findViewById(R.id.et_count_second);
        countThirdEdit = (EditText) findViewById(R.id.et_count_third);
        countFourthEdit = (EditText) findViewById(R.id.et_count_fourth);
    }

    /**
     * 读取 手数1~手数4
     */
    private void loadCounts() {
        // Reads the four counts under the keys for the current hyType. PbSTD.IntToString turns
        // them into the field text.
        String count1 = PbSTD.IntToString(getCount1());
        String count2 = PbSTD.IntToString(getCount2());
        String count3 = PbSTD.IntToString(getCount3());
        String count4 = PbSTD.IntToString(getCount4());
        countFirstEdit.setText(count1);
        countSecondEdit.setText(count2);
        countThirdEdit.setText(count3);
        countFourthEdit.setText(count4);
        // Puts each cursor after the loaded text so typing appends to it.
        countFirstEdit.setSelection(count1.length());
        countSecondEdit.setSelection(count2.length());
        countThirdEdit.setSelection(count3.length());
        countFourthEdit.setSelection(count4.length());
    }

    /**
     * 保存 手数1
     */
    private void saveCount1() {
        // A parsed value of zero or below is replaced by this count's default of 5 before saving.
        // For example, "-2" stores 5.
        int count1 = PbSTD.StringToInt(countFirstEdit.getText().toString());
        if (count1 <= 0) {
            count1 = 5;
        }

        // Selects the preference key by category; a code outside the five listed writes nothing.
        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1", count1);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_qq", count1);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_gjs", count1);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_xh", count1);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_wp", count1);
        }
    }

    /**
     * 保存 手数2
     */
    private void saveCount2() {
        // Zero or negative input is stored as 10, the default for count 2.
        int count2 = PbSTD.StringToInt(countSecondEdit.getText().toString());
        if (count2 <= 0) {
            count2 = 10;
        }

        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2", count2);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_qq", count2);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_gjs", count2);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_xh", count2);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_wp", count2);
        }
    }

    /**
     * 保存 手数3
     */
    private void saveCount3() {
        // Zero or negative input is stored as 15, the default for count 3.
        int count3 = PbSTD.StringToInt(countThirdEdit.getText().toString());
        if (count3 <= 0) {
            count3 = 15;
        }

        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3", count3);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_qq", count3);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_gjs", count3);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_xh", count3);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_wp", count3);
        }
    }

    /**
     * 保存 手数4
     */
    private void saveCount4() {
        // Zero or negative input is stored as 20, the default for count 4.
        int count4 = PbSTD.StringToInt(countFourthEdit.getText().toString());
        if (count4 <= 0) {
            count4 = 20;
        }

        if (hyType.equalsIgnoreCase("8")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4", count4);
        } else if (hyType.equalsIgnoreCase("6")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_qq", count4);
        } else if (hyType.equalsIgnoreCase("7")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_gjs", count4);
        } else if (hyType.equalsIgnoreCase("10")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_xh", count4);
        } else if (hyType.equalsIgnoreCase("9")) {
            PbPreferenceEngine.getInstance().saveInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_wp", count4);
        }
    }

    /**
     * Each saver reads its own field and key independently, so the call order does not affect the
     * stored values.
     */
    private void saveAllCounts() {
        saveCount1();
        saveCount2();
        saveCount3();
        saveCount4();
    }

    /**
     * Starts at the default 5. The two if chains test disjoint codes, so at most one key is read.
     * For hyType "6", the first chain reads "set_count1_qq" and the second matches nothing. A
     * missing key returns 5.
     */
    private int getCount1() {

        int v = 5;
        if (hyType.equalsIgnoreCase("8")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1", 5);
        } else if (hyType.equalsIgnoreCase("6")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_qq", 5);
        }
        if (hyType.equalsIgnoreCase("7")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_gjs", 5);
        } else if (hyType.equalsIgnoreCase("10")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_xh", 5);
        } else if (hyType.equalsIgnoreCase("9")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count1_wp", 5);
        }

        return v;
    }

    /**
     * Same lookup as getCount1 with default 10 and the "set_count2" key family.
     */
    private int getCount2() {

        int v = 10;
        if (hyType.equalsIgnoreCase("8")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2", 10);
        } else if (hyType.equalsIgnoreCase("6")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_qq", 10);
        }
        if (hyType.equalsIgnoreCase("7")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_gjs", 10);
        } else if (hyType.equalsIgnoreCase("10")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_xh", 10);
        } else if (hyType.equalsIgnoreCase("9")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count2_wp", 10);
        }
        return v;
    }

    /**
     * Same lookup as getCount1 with default 15 and the "set_count3" key family.
     */
    private int getCount3() {

        int v = 15;
        if (hyType.equalsIgnoreCase("8")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3", 15);
        } else if (hyType.equalsIgnoreCase("6")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_qq", 15);
        }
        if (hyType.equalsIgnoreCase("7")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_gjs", 15);
        } else if (hyType.equalsIgnoreCase("10")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_xh", 15);
        } else if (hyType.equalsIgnoreCase("9")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count3_wp", 15);
        }
        return v;
    }

    /**
     * Same lookup as getCount1 with default 20 and the "set_count4" key family.
     */
    private int getCount4() {

        int v = 20;
        if (hyType.equalsIgnoreCase("8")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4", 20);
        } else if (hyType.equalsIgnoreCase("6")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_qq", 20);
        }
        if (hyType.equalsIgnoreCase("7")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_gjs", 20);
        } else if (hyType.equalsIgnoreCase("10")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_xh", 20);
        } else if (hyType.equalsIgnoreCase("9")) {
            v = PbPreferenceEngine.getInstance().getInt(
                    PbGlobalData.getInstance().getAppPreferenceName(),
                    "set_count4_wp", 20);
        }
        return v;
    }

    /**
     * hyType is set before initViews and loadCounts because both loading and saving depend on it.
     * A null extra falls back to "8", which uses the unsuffixed keys.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Only a null extra is replaced. An empty or unlisted code is kept, so the page shows
        // defaults and stores nothing.
        if (getIntent().getStringExtra("HyType") != null) {
            hyType = getIntent().getStringExtra("HyType");
        } else {
            hyType = "8";
        }

        setContentView(R.layout.pb_order_fixed_count_setting_activity);
        this.initViews();
        this.loadCounts();
    }

}
