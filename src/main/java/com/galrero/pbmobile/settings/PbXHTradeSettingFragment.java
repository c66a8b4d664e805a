/*
 * Lets the user edit and store default trade settings for the XH screens: a switch for
 * confirmation prompts, default and step quantities, a split quantity, four default price modes
 * and two auto-cancel delays. Every value lives in the "MySettingConfig" preference group through
 * PbPreferenceEngine and is written as soon as a change is accepted, with no separate save step.
 * initView inflates the layout, binds the views and attaches the listeners. initData then reads
 * the stored values into those views and builds the popup adapters, so initView has to run first.
 * Price-mode and delay picks come back through popup callbacks, which update the label and the
 * stored value together.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Both listener roles are served by this instance: onClick tells the six tappable labels apart by
 * view id, and onCheckedChanged handles the confirmation toggle.
 */
public class PbXHTradeSettingFragment extends PbBaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    /**
     * Labels for the KMKM auto-cancel choices. Position i pairs with CDTimesKMKM[i], and the last
     * entry pairs with 0, which refreshKmkmCdTimeText also shows as 无.
     */
    public static String[] CDTimeNamesKMKM = {"3秒", "5秒", "10秒","15秒","无"};
    /**
     * Seconds stored for each KMKM choice. kmkmCdTimeCallback indexes this array by popup row, so
     * it must keep the same length and order as CDTimeNamesKMKM.
     */
    public static int[] CDTimesKMKM = {3, 5, 10,15,0};

    /**
     * The KJFS choices have no zero entry, so this picker offers only a positive delay.
     */
    public static String[] CDTimeNamesKJFS = {"3秒", "5秒", "10秒","15秒"};
    /**
     * kjfsCdTimeCallback reads this array by row position, so it must stay aligned with
     * CDTimeNamesKJFS.
     */
    public static int[] CDTimesKJFS = {3, 5, 10,15};
    /**
     * 默认的自动撤单时间
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;

    /**
     * Positions in OrderPriceModeNames and in the price popups. Only the first three map
     * one-to-one to a stored mode value; index 3 is stored as mode 0 plus a separate boolean flag,
     * as in saveOrderMode and loadOrderMode.
     */
    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;          // 对手价
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1 ;         // 最新价
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;          // 挂单价
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;        // 对手价超一

    /**
     * The order must match the index constants above, because the callbacks and initData index
     * this array directly with a mode.
     */
    public static String[] OrderPriceModeNames = {"对手价", "最新价", "挂单价","对手价超一"};

    //下单方式 单选列表
    private PbMoreKLinePopWindow orderPricePopWindow;
    /**
     * A single adapter over OrderPriceModeNames, shared by all four price popups. It is created in
     * initData, so the price popups rely on initData having run.
     */
    private PbKLinePopWindowAdapter orderPriceAdapter;

    //撤单时间
    private PbCDTimePopWindow kjfsCdTimePopWindow;
    /**
     * Each popup field is replaced by a new instance on every tap of its label.
     */
    private PbCDTimePopWindow kmkmCdTimePopWindow;
    /**
     * The time adapters list the name arrays, while the callbacks map the picked row through the
     * matching seconds array.
     */
    private PbKLinePopWindowAdapter kjfsCdTimeAdapter;
    private PbKLinePopWindowAdapter kmkmCdTimeAdapter;

    /**
     * Inflated layout. Every findViewById and theme call in this class resolves its view inside
     * it.
     */
    private View rootView;

    private ToggleButton confirmToggle;
    private EditText orderCountEdit,addNumEdit, kmkmCountEdit, chaidanNumEdit;
    private TextView orderPriceText, quanpingPriceText, kjfsPriceText, kmkmPriceText,
            kjfsCdTimeText,kmkmCdTimeText,kjfsCdTimeSecondText,kmkmCdTimeSecondText;
    /**
     * Current price-mode indexes, 0 to 3, for the four settings. initData loads them from
     * preferences and each popup callback overwrites them.
     */
    private int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
    private int quanpingMode = ORDER_PRICE_MODE_DSJ_INDEX;
    private int kjfsMode = ORDER_PRICE_MODE_DSJ_INDEX;
    private int kmkmMode = ORDER_PRICE_MODE_DSJ_INDEX;

    /**
     * Kept in step with the boolean half of each stored price mode. The load methods set these
     * from preferences, and the save methods set them from the chosen index.
     */
    private boolean orderOverOne = false;
    private boolean quanpingOverOne = false;
    private boolean kjfsOverOne = false;
    private boolean kmkmOverOne = false;

    /**
     * Mirrors the stored confirmation setting. It starts true, matching the default used when the
     * preference is absent.
     */
    private boolean confirmEnabled = true;

    /**
     * The picked row i serves both as an OrderPriceModeNames position and as the mode, so the
     * label, the field and the stored value change together.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack orderPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int i) {
            orderPriceText.setText(OrderPriceModeNames[i]);

            orderPriceMode = i;
            saveOrderMode(orderPriceMode);
        }
    };

    /**
     * Same flow as orderPriceCallback, applied to the quanping label and its preference keys.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack quanpingPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int i) {
            quanpingPriceText.setText(OrderPriceModeNames[i]);

            quanpingMode = i;
            saveQuanpingMode(quanpingMode);
        }
    };

    /**
     * Same flow, applied to the KJFS price label and its keys.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int i) {
            kjfsPriceText.setText(OrderPriceModeNames[i]);

            kjfsMode = i;
            saveKjfsMode(kjfsMode);
        }
    };

    /**
     * Same flow, applied to the KMKM price label and its keys.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmPriceCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int i) {
            kmkmPriceText.setText(OrderPriceModeNames[i]);

            kmkmMode = i;
            saveKmkmMode(kmkmMode);
        }
    };

    /**
     * Maps the picked row to seconds through CDTimesKJFS and saves it. The label is then redrawn
     * from what was just stored. For example, row 2 saves 10, and the label reads "10" with the
     * seconds text visible.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kjfsCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int i) {
            saveKjfsCdTime(CDTimesKJFS[i]);

            refreshKjfsCdTimeText();
        }
    };

    /**
     * Row 4 saves 0, which the refresh shows as 无 with the seconds text hidden. Going through
     * saveKmkmCdTime also runs PbQuickTradeDialog.initZDCDTimeConfig.
     */
    public PbMoreKLinePopWindow.PopWindowCallBack kmkmCdTimeCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int i) {
            saveKmkmCdTime(CDTimesKMKM[i]);

            refreshKmkmCdTimeText();
        }
    };

    /**
     * 加载下单默认数量
     */
    private int loadOrderCount(){
        // Falls back to 1 when nothing is stored; initData writes the result into orderCountEdit.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderCount_XH",1);
    }

    /**
     * 加载加减手默认数量
     */
    private int loadAddNum(){
        // Also falls back to 1 when unset.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig","DefaultOrderCount_AddNum_XH",1);
    }

    /**
     * 加载快马快买默认数量
     */
    private int loadKmkmNum(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig","Default_KMKM_NUM_XH",1);
    }

    /**
     * 加载快捷方式自动撤单时间
     */
    private int loadKjfsCdTime(){
        // Defaults to 10 seconds when unset, the same value as DEFAULT_AUTO_CD_TIME.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig","KJFS_ZDCD_TIME_XH",10);
    }

    /**
     * 加载快马快买自动撤单时间
     */
    private int loadKmkmCdTime(){
        // Also defaults to 10. A stored 0 means no delay and is shown as 无.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig","KMKM_ZDCD_TIME_XH",10);
    }


    /**
     * Splits a four-way price index into a stored mode of 0, 1 or 2 and a boolean flag, because
     * index 3 is mode 0 with the flag set. Example: index 3 saves 0 and true, and index 1 saves 1
     * and false. loadKjfsMode reverses the mapping.
     */
    private void saveKjfsMode(int index) {
        int value = 0;
        switch (index) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                value = 0;
                kjfsOverOne = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                value = 1;
                kjfsOverOne = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                value = 2;
                kjfsOverOne = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                value = 0;
                kjfsOverOne = true;
                break;
        }
        // Both keys are written on every call, so a later load reads the mode and flag as one
        // pair.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKJFSMode_XH", value);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_XH", kjfsOverOne);
    }

    /**
     * 加载拆单数量
     * @return 拆单数值
     */
    private int loadChaidanNum(){
        // Defaults to 0 when unset, unlike the other quantities, which default to 1. The split
        // watcher also accepts 0 as a value.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig","DEFAULT_CHAIDAN_NUM_XH",0);
    }

    /**
     * Binds each settings view from rootView and attaches its listener. initData later calls
     * setText and setChecked on these same views, and those calls reach the listeners attached
     * here.
     */
    private void initSettingViews() {
        confirmToggle = (ToggleButton)rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_xh);
        // Attached before initData calls setChecked, so that call reaches onCheckedChanged
        // whenever it changes the toggle's state.
        confirmToggle.setOnCheckedChangeListener(this);

        orderCountEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_order_count_set);//默认下单数量
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // An empty field is ignored so the user can clear it while typing. Nothing is
                // saved until digits are entered.
                if(s.toString().isEmpty()){
                    return;
                }
                // Only a positive count is saved. A count below zero is neither saved nor reset.
                int count = PbSTD.StringToInt(s.toString().trim());
                if(count>0){
                    saveOrderCount(count);
                }
                // Zero opens a warning that cannot be dismissed by back or an outside tap. Both
                // buttons store 1 and write "1" into the field, which re-enters this watcher and
                // saves 1 once more through the positive branch.
                if(count==0){
                    PbAlertDialog dialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("警告");
                    dialog.setMsg("输入数值不符合规则,请重新输入");
                    dialog.setCancelable(false).setCanceledOnTouchOutside(false);
                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveOrderCount(1);
                            orderCountEdit.setText("1");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveOrderCount(1);
                            orderCountEdit.setText("1");
                        }
                    }).show();
                }

            }
        });
        // Same rules as the order count watcher: an empty field is skipped, a positive value is
        // saved, and zero raises the warning that resets the field to 1.
        addNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);//加手手数
        addNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if(s.toString().isEmpty()){
                    return;
                }
                int num = PbSTD.StringToInt(s.toString().trim());
                if(num>0){
                    saveAddNum(num);
                }
                if(num==0){
                    PbAlertDialog dialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("警告");
                    dialog.setMsg("输入数值不符合规则,请重新输入");
                    dialog.setCancelable(false).setCanceledOnTouchOutside(false);
                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveAddNum(1);
                            addNumEdit.setText("1");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveAddNum(1);
                            addNumEdit.setText("1");
                        }
                    }).show();
                }
            }
        });

        // These four labels act as buttons. onClick tells them apart by view id and opens the
        // shared price popup with the matching callback.
        orderPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        quanpingPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_quanping_price);
        kjfsPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kjfs_price);
        kmkmPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kmkm_price);

        orderPriceText.setOnClickListener(this);
        quanpingPriceText.setOnClickListener(this);
        kjfsPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);

        // Same rules as the other count watchers, written through saveKmkmNum.
        kmkmCountEdit = (EditText)rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        kmkmCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if(s.toString().isEmpty()){
                    return;
                }
                int count = PbSTD.StringToInt(s.toString().trim());
                if(count>0){
                    saveKmkmNum(count);
                }
                if(count==0){
                    PbAlertDialog dialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("警告");
                    dialog.setMsg("输入数值不符合规则,请重新输入");
                    dialog.setCancelable(false).setCanceledOnTouchOutside(false);
                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveKmkmNum(1);
                            kmkmCountEdit.setText("1");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveKmkmNum(1);
                            kmkmCountEdit.setText("1");
                        }
                    }).show();
                }
            }
        });


        // The seconds label next to each delay is hidden by the refresh methods whenever the
        // stored delay is 0 or less.
        kjfsCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        kjfsCdTimeText.setOnClickListener(this);
        kjfsCdTimeSecondText = (TextView)rootView.findViewById(R.id.text_second_kjfs);

        kmkmCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmCdTimeText.setOnClickListener(this);
        kmkmCdTimeSecondText = (TextView)rootView.findViewById(R.id.text_second_kmkm);

        chaidanNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_chaidan_num);//拆单数量
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the other watchers, this one has no empty check, and zero is valid. A
                // negative result is stored as 0, so the stored split count never goes below zero.
                int count = PbSTD.StringToInt(s.toString().trim());
                if (count >= 0) {
                    saveChaidanNum(count);
                } else {
                    saveChaidanNum(0);
                }
            }
        });
    }

    /**
     * Same encoding as saveKjfsMode, written to the KMKM keys that loadKmkmMode reads.
     */
    private void saveKmkmMode(int index) {
        int value = 0;
        switch (index) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                value = 0;
                kmkmOverOne = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                value = 1;
                kmkmOverOne = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                value = 2;
                kmkmOverOne = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                value = 0;
                kmkmOverOne = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_XH", value);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_XH", kmkmOverOne);
    }


    /**
     * Builds a new popup anchored at the tapped label, fills it from the shared orderPriceAdapter
     * and wires in the caller's callback. One popup field serves all four price settings; only the
     * callback decides which setting changes.
     */
    private void showOrderPricePopup(View anchor, PbMoreKLinePopWindow.PopWindowCallBack back){
        orderPricePopWindow = new PbMoreKLinePopWindow(mActivity,anchor,false);
        orderPricePopWindow.setContent(orderPriceAdapter);
        orderPricePopWindow.setPopWindowCallback(back);
    }

    /**
     * Creates and shows a fresh popup on each tap, filled from the KJFS time adapter, replacing
     * the earlier instance held in the field.
     */
    private void showKjfsCdTimePopup(View anchor, PbMoreKLinePopWindow.PopWindowCallBack back){
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, anchor, false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(back);
        kjfsCdTimePopWindow.showPop(true);
    }

    /**
     * Rebuilds the four-way index from the stored mode and flag, and refreshes orderOverOne as a
     * side effect. Example: stored 0 with the flag true gives index 3. Stored 2 gives index 2
     * whatever the flag is. Any other stored value falls back to index 0.
     */
    private int loadOrderMode(){
        int index = PbPreferenceEngine.getInstance().getInt("MySettingConfig",  "DefaultOrderMode_XH", 0);
        orderOverOne = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_XH", false);

        int orderIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        if (index == 0) {
            if (orderOverOne) {
                orderIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                orderIndex = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (index == 1) {
            orderIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (index == 2) {
            orderIndex = ORDER_PRICE_MODE_GDJ_INDEX;
        }
        return orderIndex;
    }

    /**
     * Same decoding as loadOrderMode, for the quanping keys; it also updates quanpingOverOne.
     */
    private int loadQuanpingMode(){
        int index = PbPreferenceEngine.getInstance().getInt("MySettingConfig",  "DefaultQuanPingMode_XH", 0);
        quanpingOverOne = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_XH", false);

        int orderIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        if (index == 0) {
            if (quanpingOverOne) {
                orderIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                orderIndex = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (index == 1) {
            orderIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (index == 2) {
            orderIndex = ORDER_PRICE_MODE_GDJ_INDEX;
        }
        return orderIndex;
    }

    /**
     * Same as showKjfsCdTimePopup, but uses the KMKM adapter, which includes the zero-delay row.
     */
    private void showKmkmCdTimePopup(View anchor, PbMoreKLinePopWindow.PopWindowCallBack back){
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity,anchor,false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(back);
        kmkmCdTimePopWindow.showPop(true);
    }

    /**
     * Same decoding as loadOrderMode, for the KJFS keys; it also updates kjfsOverOne.
     */
    private int loadKjfsMode() {
        int index = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_XH", 0);
        kjfsOverOne = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_XH", false);

        int orderIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        if (index == 0) {
            if (kjfsOverOne) {
                orderIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                orderIndex = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (index == 1) {
            orderIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (index == 2) {
            orderIndex = ORDER_PRICE_MODE_GDJ_INDEX;
        }
        return orderIndex;
    }

    /**
     * Same decoding for the KMKM keys; it also updates kmkmOverOne.
     */
    private int loadKmkmMode() {
        int index = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_XH", 0);
        kmkmOverOne = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_XH", false);

        int orderIndex = ORDER_PRICE_MODE_DSJ_INDEX;
        if (index == 0) {
            if (kmkmOverOne) {
                orderIndex = ORDER_PRICE_MODE_DSJCY_INDEX;
            } else {
                orderIndex = ORDER_PRICE_MODE_DSJ_INDEX;
            }
        } else if (index == 1) {
            orderIndex = ORDER_PRICE_MODE_ZXJ_INDEX;
        } else if (index == 2) {
            orderIndex = ORDER_PRICE_MODE_GDJ_INDEX;
        }
        return orderIndex;
    }

    @Override
    public void initData() {
        // The rest of this method reads views bound in initSettingViews, so it depends on initView
        // having run.
        super.initData();
        confirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig"  ,"Is XDCDFS_Set_XH", true);
        confirmToggle.setChecked(confirmEnabled);

        // setText fires the watcher, which writes the loaded value back. A stored 0 would open the
        // zero warning. setSelection then moves the cursor after the last digit.
        orderCountEdit.setText(String.valueOf(loadOrderCount()));//默认下单数量
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());
        addNumEdit.setText(String.valueOf(loadAddNum()));//加减数量
        addNumEdit.setSelection(addNumEdit.getText().toString().length());

        // Each load method returns 0 to 3, so its result is always a valid OrderPriceModeNames
        // position.
        orderPriceMode = loadOrderMode();
        orderPriceText.setText(OrderPriceModeNames[orderPriceMode]);

        quanpingMode = loadQuanpingMode();
        quanpingPriceText.setText(OrderPriceModeNames[quanpingMode]);

        kjfsMode = loadKjfsMode();
        kjfsPriceText.setText(OrderPriceModeNames[kjfsMode]);

        kmkmMode = loadKmkmMode();
        kmkmPriceText.setText(OrderPriceModeNames[kmkmMode]);

        kmkmCountEdit.setText(String.valueOf(loadKmkmNum()));//快马卖出数量
        kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());

        // The delay labels are redrawn straight from preferences rather than from fields.
        refreshKjfsCdTimeText();
        refreshKmkmCdTimeText();

        // This setText also passes through the split watcher, which stores the value again.
        chaidanNumEdit.setText(String.valueOf(loadChaidanNum()));//拆单数量
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());

        // The adapters are built after every view is filled. The popups opened from onClick read
        // them, so a tap must come after this point.
        orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity,OrderPriceModeNames);
        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity,CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity,CDTimeNamesKMKM);
    }

    @Override
    public View initView() {
        // Inflates the layout without a parent, binds views and listeners, then colors them. The
        // theme step needs rootView, so it must come after inflation.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_xh_setting_fragment, null);
        initSettingViews();
        applyThemeColors();
        return rootView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on saves true at once, both to preferences and to PbLocalDataAccess.
        // Turning it off only asks first, and the stored value stays true until 确认 is pressed.
        if (buttonView.getId() == R.id.tb_xd_cd_fs_confirm_set_xh) {
                if(isChecked){
                    confirmEnabled = true;
                    PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig"  ,"Is XDCDFS_Set_XH", true);
                    PbLocalDataAccess.getInstance().setXHTradeConfirm(true);
                }else{
                    PbAlertDialog dialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("警告");
                    dialog.setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用");
                    // The dialog cannot be cancelled by back or an outside tap, so the user must
                    // pick a button.
                    dialog.setCancelable(false).setCanceledOnTouchOutside(false);
                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only this path stores false. Both stores are updated so they agree.
                            confirmEnabled = false;
                            PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig"  ,"Is XDCDFS_Set_XH", false);
                            PbLocalDataAccess.getInstance().setXHTradeConfirm(false);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the toggle back on. This re-enters onCheckedChanged with
                            // isChecked true, which stores true again.
                            confirmToggle.setChecked(true);
                        }
                    }).show();

                }
        }
    }


    /**
     * Same encoding as saveKjfsMode, written to the quanping keys that loadQuanpingMode reads.
     */
    private void saveQuanpingMode(int index) {
        int value = 0;
        switch (index) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                value = 0;
                quanpingOverOne = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                value = 1;
                quanpingOverOne = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                value = 2;
                quanpingOverOne = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                value = 0;
                quanpingOverOne = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultQuanPingMode_XH", value);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","DefaultQuanPingMode_CHAOYI_XH",quanpingOverOne);
    }

    /**
     * Same encoding as saveKjfsMode, written to the order keys that loadOrderMode reads.
     */
    private void saveOrderMode(int index) {
        int value = 0;
        switch (index) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                value = 0;
                orderOverOne = false;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                value = 1;
                orderOverOne = false;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                value = 2;
                orderOverOne = false;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                value = 0;
                orderOverOne = true;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_XH", value);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_XH", orderOverOne);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. The four price labels share showOrderPricePopup with
        // different callbacks, and the two delay labels open their own time popups. Any other id
        // does nothing.
        int id = v.getId();
        if (id == R.id.tv_my_default_order_price_set) {
                showOrderPricePopup(orderPriceText,orderPriceCallback);
        } else if (id == R.id.tv_my_default_quanping_price) {
                showOrderPricePopup(quanpingPriceText,quanpingPriceCallback);
        } else if (id == R.id.tv_my_default_kjfs_price) {
                showOrderPricePopup(kjfsPriceText,kjfsPriceCallback);
        } else if (id == R.id.tv_my_default_kmkm_price) {
                showOrderPricePopup(kmkmPriceText,kmkmPriceCallback);
        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
                showKjfsCdTimePopup(kjfsCdTimeText,kjfsCdTimeCallback);
        } else if (id == R.id.tv_my_kmkm_zdcd_time) {
                showKmkmCdTimePopup(kmkmCdTimeText,kmkmCdTimeCallback);
        }
    }

    /**
     * Colors each settings row by view id through PbThemeManager. Row backgrounds use c_4_15, row
     * titles use c_1_6, the editable or chosen values use c_1_7, and divider lines use c_4_14.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_up, "c_4_14");
        //下单确认
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_confirm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_confirm, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_confirm, "c_4_14");
        //默认下单手数
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_order_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_order_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order_num, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_order_num_add, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_order_num_add, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order_num_add, "c_4_14");
        //默认下单价格
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_order_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_order_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_order_price, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_price, "c_4_14");
        //全平默认价格
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_quanping, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_quanping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_quanping, "c_4_14");
        //快捷方式默认价格
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_fanshou, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_fanshou, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_fanshou, "c_4_14");
        //快马快买默认价格
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_kmkm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_kmkm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_kmkm, "c_4_14");
        //快马快买默认手数
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_kmkm_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_kmkm_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_kmkm_count,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_kmkm_num, "c_4_14");
        //撤单时间
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_cd, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_fanshou_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_fanshou_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kjfs,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_fanshou_cd_time, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_kmkm_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_kmkm_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kmkm,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_kmkm_cd_time, "c_4_14");
        //默认拆单设置
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_xh_chaidan, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_xh_chaidan, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_chaidan_num,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_xh_chaidan, "c_4_14");

    }

    /**
     * Reads the stored value instead of taking a parameter, so it shows what was saved. A value of
     * zero or below shows 无 and hides the seconds label with INVISIBLE, which keeps its layout
     * space. For example, 15 shows "15" with the label visible.
     */
    private void refreshKmkmCdTimeText(){
        int time = loadKmkmCdTime();
        if(time<=0){
            kmkmCdTimeText.setText("无");
            kmkmCdTimeSecondText.setVisibility(View.INVISIBLE);
        }else{
            kmkmCdTimeText.setText(String.valueOf(time));
            kmkmCdTimeSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存快马快卖默认的撤单时间
     */
    private void saveKmkmCdTime(int time) {
        // Values come from CDTimesKMKM, so 0 is a possible value. Unlike saveKjfsCdTime, this
        // method also calls PbQuickTradeDialog.initZDCDTimeConfig afterwards.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KMKM_ZDCD_TIME_XH", time);
        //初始化下，交易设置参数
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    /**
     * 保存拆单数量
     *
     * @param num 拆单数值
     */
    private void saveChaidanNum(int num) {
        // Through this screen it only receives values of 0 or above, from the split watcher.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", num);
    }

    /**
     * Same display rule as refreshKmkmCdTimeText. The KJFS picker has no zero row, but a stored
     * value of 0 or less still shows 无.
     */
    private void refreshKjfsCdTimeText(){
        int time = loadKjfsCdTime();
        if(time<=0){
            kjfsCdTimeText.setText("无");
            kjfsCdTimeSecondText.setVisibility(View.INVISIBLE);
        }else{
            kjfsCdTimeText.setText(String.valueOf(time));
            kjfsCdTimeSecondText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存默认下单数量
     */
    private void saveOrderCount(int count){
        // Called only with positive counts, either from the watcher or from the zero-warning reset
        // to 1.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","DefaultOrderCount_XH",count);
    }

    /**
     * 保存加减手数量
     */
    private void saveAddNum(int count){
        // Receives positive values only, as with saveOrderCount.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","DefaultOrderCount_AddNum_XH",count);
    }

    /**
     * 保存快马快买手数
     */
    private void saveKmkmNum(int num){
        // Receives positive values only, from the KMKM count watcher or its reset to 1.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","Default_KMKM_NUM_XH",num);
    }

    /**
     * 保存快捷方式自动撤单时间
     */
    private void saveKjfsCdTime(int time){
        // Values come from CDTimesKJFS, so through this screen they are 3, 5, 10 or 15.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig","KJFS_ZDCD_TIME_XH",time);
    }

}
