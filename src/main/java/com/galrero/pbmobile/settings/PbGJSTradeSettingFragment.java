/*
 * Builds a settings screen for trading defaults, reading each value from PbPreferenceEngine under
 * the "MySettingConfig" group with a key ending in _GJS and writing it back as soon as the user
 * changes it. initView inflates the layout, finds the widgets, attaches text watchers and
 * click/checked listeners, and applies theme colours. initData then loads the stored values into
 * those widgets and builds the list adapters the popups use, so it must run after initView. Four
 * price-mode pickers share the OrderPriceModeNames list and one popup helper, each with its own
 * callback that updates its label, its mode field and its stored keys. Two auto-cancel time
 * pickers use their own parallel name and seconds arrays, and the confirmation toggle also pushes
 * its state into PbLocalDataAccess.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow.PopWindowCallBack;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbGJSTradeSettingFragment extends PbBaseFragment implements OnClickListener,
        OnCheckedChangeListener {

    /**
     * Display labels for the four price modes. A mode field is an index into this array, and each
     * price callback uses the popup position directly as that index, so this order must match the
     * ORDER_PRICE_MODE_*_INDEX constants and the adapter built from this same array.
     */
    public static String[] OrderPriceModeNames = new String[]{"对手价", "最新价", "挂单价", "对手价超一"};

    public static final int ORDER_PRICE_MODE_DSJ_INDEX = 0;// 对手价
    public static final int ORDER_PRICE_MODE_ZXJ_INDEX = 1;// 最新价
    public static final int ORDER_PRICE_MODE_GDJ_INDEX = 2;// 挂单价
    /**
     * Index 3 has no stored mode value of its own: the save methods write it as mode 0 plus a true
     * chaoyi flag, and the load methods rebuild 3 from that pair.
     */
    public static final int ORDER_PRICE_MODE_DSJCY_INDEX = 3;// 对手价超一

    /**
     * Recreated on every price-label click, so it only refers to the most recent popup.
     */
    private PbMoreKLinePopWindow morePopWindow;//弹窗
    /**
     * Shared by all four price pickers and built in initData, so a price label clicked before
     * initData has run would hand the popup a null adapter.
     */
    private PbKLinePopWindowAdapter orderPriceAdapter;

    /**
     * Fallback seconds returned by both auto-cancel loaders when no value has been stored yet.
     */
    public static final int DEFAULT_AUTO_CD_TIME = 10;// 默认的自动撤单时间

    public static String[] CDTimeNamesKJFS = new String[]{"3秒", "5秒", "10秒", "15秒"};
    /**
     * Parallel to CDTimeNamesKJFS: the position chosen from the name list picks the seconds saved
     * from here. For example, position 2 shows "10秒" and stores 10.
     */
    public static int[] CDTimesKJFS = new int[]{3, 5, 10, 15};
    private PbCDTimePopWindow kjfsCdTimePopWindow;  //自动撤单弹窗
    private PbKLinePopWindowAdapter kjfsCdTimeAdapter;

    //"无"(0)代表不需要自动撤单
    public static String[] CDTimeNamesKMKM = new String[]{"3秒", "5秒", "10秒", "15秒", "无"};
    /**
     * Position 4 stores 0, which refreshKmkmCdTimeText shows as "无" with the seconds label hidden.
     * This array has five entries, one more than CDTimesKJFS, so the kmkm adapter and callback
     * must not be paired with the kjfs ones.
     */
    public static int[] CDTimesKMKM = new int[]{3, 5, 10, 15, 0};
    private PbCDTimePopWindow kmkmCdTimePopWindow;  //自动撤单弹窗
    private PbKLinePopWindowAdapter kmkmCdTimeAdapter;

    /**
     * Inflated in initView and used as the root for every findViewById and every theme-colour
     * lookup.
     */
    private View rootView;
    private ToggleButton confirmToggle;
    private EditText orderCountEdit;
    private EditText addNumEdit;
    private EditText kmkmCountEdit;
    private EditText chaidanNumEdit;
    private TextView orderPriceText;
    private TextView quanpingPriceText;
    private TextView kjfsPriceText;
    private TextView kmkmPriceText;

    private TextView kjfsCdTimeText;
    private TextView kmkmCdTimeText;

    private TextView kjfsSecondText;
    private TextView kmkmSecondText;

    /**
     * UI indices into OrderPriceModeNames, ranging 0 to 3. They are not the stored int, which only
     * ranges 0 to 2.
     */
    private int orderPriceMode = 0;
    private int quanpingMode = 0;
    private int kjfsMode = 0;
    private int kmkmMode = 0;

    /**
     * These mirror the stored CHAOYI flags. Each load method sets its flag as a side effect, and
     * each save method rewrites it before persisting.
     */
    private boolean orderChaoyiMode = false;
    private boolean quanpingChaoyiMode = false;
    private boolean kjfsChaoyiMode = false;
    private boolean kmkmChaoyiMode = false;

    /**
     * Loaded in initData and kept in step with the toggle. It only becomes false after the warning
     * dialog's positive button is pressed.
     */
    private boolean xdcdConfirmEnabled = true;

    /**
     * Each price callback updates its label, its mode field and its stored keys, in that order.
     * The position comes from the shared four-entry adapter, so it is 0 to 3.
     */
    public PopWindowCallBack orderPriceCallback = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            orderPriceText.setText(OrderPriceModeNames[position]);
            orderPriceMode = position;
            saveOrderMode(orderPriceMode);
        }

    };

    public PopWindowCallBack quanpingCallback = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            quanpingPriceText.setText(OrderPriceModeNames[position]);
            quanpingMode = position;
            saveQuanpingMode(quanpingMode);
        }

    };

    public PopWindowCallBack kjfsCallback = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            kjfsPriceText.setText(OrderPriceModeNames[position]);
            kjfsMode = position;
            saveKjfsMode(kjfsMode);
        }

    };

    public PopWindowCallBack kmkmCallback = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            kmkmPriceText.setText(OrderPriceModeNames[position]);
            kmkmMode = position;
            saveKmkmMode(kmkmMode);
        }

    };

    /**
     * The time callbacks store seconds rather than the position, then re-read storage to redraw
     * the label, so the label shows what was actually saved.
     */
    public PopWindowCallBack kjfsCdTimeCallback = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            saveKjfsCdTime(CDTimesKJFS[position]);
            refreshKjfsCdTimeText();
        }

    };

    /**
     * Unlike the kjfs callback, this path goes through saveKmkmCdTime, which also reloads
     * PbQuickTradeDialog's auto-cancel config after writing.
     */
    public PopWindowCallBack kmkmCdTimeCallback = new PopWindowCallBack() {

        @Override
        public void popwindowdo(int position) {
            saveKmkmCdTime(CDTimesKMKM[position]);
            refreshKmkmCdTimeText();
        }

    };


    /**
     * Only views and listeners are set up here. Stored values are not loaded until initData, so
     * the watchers attached now will fire when initData fills the fields.
     */
    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_gjs_setting_fragment,
                null);

        initSettingViews();

        bindThemeColors();

        return rootView;
    }

    /**
     * Listeners are attached before any text is set. Because of that, the setText calls in
     * initData go through the same validation and save path as typed input.
     */
    private void initSettingViews() {
        confirmToggle = (ToggleButton) rootView.findViewById(R.id.tb_xd_cd_fs_confirm_set_gjs);
        confirmToggle.setOnCheckedChangeListener(this);

        orderCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_set);
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is skipped, so clearing it while typing neither saves nor warns,
                // and the last saved value stays.
                if (editable.toString().isEmpty()) return;
                int count = PbSTD.StringToInt(editable.toString().trim());
                // Only positive counts are saved. Zero raises the warning below, and a negative
                // result neither saves nor warns.
                if(count > 0)
                    saveOrderCount(count);

                // Both dialog buttons store 1 and put "1" in the field. The field still has this
                // watcher, so setText("1") re-runs afterTextChanged, which parses 1 and saves it
                // once more; that second pass changes nothing.
                if(count == 0) {
                    PbAlertDialog dialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveOrderCount(1);
                                    orderCountEdit.setText("1");
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveOrderCount(1);
                                    orderCountEdit.setText("1");
                                }
                            });
                    dialog.show();
                }
            }
        });

        addNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        addNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rules as the order count, but written to the add-num key: a blank field is
                // ignored and positive values are saved.
                if (editable.toString().isEmpty()) return;
                int addNum = PbSTD.StringToInt(editable.toString().trim());
                if(addNum > 0)
                    saveAddNum(addNum);

                // Zero resets the field to 1 through the dialog, whichever button is pressed;
                // negative values are neither saved nor warned about.
                if(addNum == 0) {
                    PbAlertDialog dialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveAddNum(1);
                                    addNumEdit.setText("1");
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveAddNum(1);
                                    addNumEdit.setText("1");
                                }
                            });
                    dialog.show();
                }
            }
        });

        orderPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        quanpingPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_quanping_price);
        kjfsPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kjfs_price);
        kmkmPriceText = (TextView) rootView.findViewById(R.id.tv_my_default_kmkm_price);

        // All four price labels route to this fragment's onClick, which tells them apart by view
        // id.
        orderPriceText.setOnClickListener(this);
        quanpingPriceText.setOnClickListener(this);
        kjfsPriceText.setOnClickListener(this);
        kmkmPriceText.setOnClickListener(this);

        kmkmCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_kmkm_count);
        kmkmCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same blank, positive and zero handling as the order count, applied to the kmkm
                // quantity key.
                if (editable.toString().isEmpty()) return;
                int count = PbSTD.StringToInt(editable.toString().trim());
                if(count > 0)
                    saveKmkmNum(count);

                // The reset to 1 writes through both saveKmkmNum and setText, so storage and the
                // field agree when the dialog closes.
                if(count == 0) {
                    PbAlertDialog dialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("警告").setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveKmkmNum(1);
                                    kmkmCountEdit.setText("1");
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveKmkmNum(1);
                                    kmkmCountEdit.setText("1");
                                }
                            });
                    dialog.show();
                }
            }
        });

        // Each time label opens its own popup through onClick, because the two use different
        // adapters and seconds arrays.
        kjfsCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kjfs_zdcd_time);
        kjfsCdTimeText.setOnClickListener(this);

        kmkmCdTimeText = (TextView) rootView.findViewById(R.id.tv_my_kmkm_zdcd_time);
        kmkmCdTimeText.setOnClickListener(this);

        // Seconds-unit labels shown beside the times. The refresh methods hide them when the
        // stored time is 0 or less.
        kjfsSecondText = (TextView) rootView.findViewById(R.id.text_second_kjfs);
        kmkmSecondText = (TextView) rootView.findViewById(R.id.text_second_kmkm);

        chaidanNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_chaidan_num);
        chaidanNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Unlike the other fields, there is no empty check and no dialog: zero is a valid
                // stored value here. A negative parse result is stored as 0; for example, a parse
                // of 5 stores 5 and a parse of -2 stores 0.
                int chaidanNum = PbSTD.StringToInt(s.toString().trim());
                if (chaidanNum >= 0) {
                    saveChaidanNum(chaidanNum);
                } else {
                    saveChaidanNum(0);
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();

        // Defaults to true when the key is absent, so confirmation starts enabled.
        xdcdConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
        confirmToggle.setChecked(xdcdConfirmEnabled);

        // setText runs the watcher attached in initSettingViews, which writes the loaded value
        // back. The saves in this class only write positive values or 1, so a value loaded from
        // them does not trigger the warning dialog.
        orderCountEdit.setText(String.valueOf(loadDefaultOrderCount()));
        // Places the cursor after the last character, so typing appends to the loaded number.
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());

        addNumEdit.setText(String.valueOf(loadDefaultAddNum()));
        addNumEdit.setSelection(addNumEdit.getText().toString().length());

        // Each load*Mode returns 0 to 3, a valid index into OrderPriceModeNames, because an
        // unknown stored value falls through to 0.
        orderPriceMode = loadOrderMode();
        orderPriceText.setText(OrderPriceModeNames[orderPriceMode]);

        quanpingMode = loadQuanpingMode();
        quanpingPriceText.setText(OrderPriceModeNames[quanpingMode]);

        kjfsMode = loadKjfsMode();
        kjfsPriceText.setText(OrderPriceModeNames[kjfsMode]);

        kmkmMode = loadKmkmMode();
        kmkmPriceText.setText(OrderPriceModeNames[kmkmMode]);

        kmkmCountEdit.setText(String.valueOf(loadKmkmNum()));
        kmkmCountEdit.setSelection(kmkmCountEdit.getText().toString().length());

        // Both time labels are rebuilt from storage rather than from fields, using the same
        // methods the time callbacks call.
        refreshKjfsCdTimeText();
        refreshKmkmCdTimeText();

        chaidanNumEdit.setText(String.valueOf(loadChaidanNum()));
        chaidanNumEdit.setSelection(chaidanNumEdit.getText().toString().length());
        // The adapters are built last. The popups opened from onClick read these fields, so they
        // are only usable once initData has finished.
        orderPriceAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
        kjfsCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKJFS);
        kmkmCdTimeAdapter = new PbKLinePopWindowAdapter(mActivity, CDTimeNamesKMKM);

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the confirmation toggle is registered with this listener, so other ids are ignored.
        int id = buttonView.getId();
        if (id == R.id.tb_xd_cd_fs_confirm_set_gjs) {
            // Turning confirmation on needs no prompt: the flag, the stored key and
            // PbLocalDataAccess are all updated at once.
            if (isChecked) {
                xdcdConfirmEnabled = true;
                //确认项
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                        "Is_XDCDFS_Set_GJS", true);
                PbLocalDataAccess.getInstance().setGJSTradeConfirm(true);
            } else {
                // Turning it off is deferred, and nothing is saved until the positive button is
                // pressed. The dialog cannot be cancelled by back or an outside touch, so one of
                // its two buttons must close it.
                PbAlertDialog dialog = new PbAlertDialog(mActivity).builder().setTitle("警告")
                        .setMsg("关闭此功能后，下单、撤单、全平、反手将没有确认提示，请谨慎使用")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                xdcdConfirmEnabled = false;
                                //确认项
                                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                                        "Is_XDCDFS_Set_GJS", false);
                                PbLocalDataAccess.getInstance().setGJSTradeConfirm(false);
                            }
                        })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Re-checking the toggle fires onCheckedChanged again with true.
                                // That runs the branch above and re-saves true to both stores, so
                                // the toggle and the stored state agree after a cancel.
                                confirmToggle.setChecked(true);
                            }
                        });
                dialog.show();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each price label gets its own callback, so the chosen position
        // lands in the right field. The two time labels use separate helpers because they need
        // different adapters.
        int id = v.getId();
        if (id == R.id.tv_my_default_order_price_set) {
            showPricePopup(orderPriceText, orderPriceCallback);
        } else if (id == R.id.tv_my_default_quanping_price) {
            showPricePopup(quanpingPriceText, quanpingCallback);
        } else if (id == R.id.tv_my_default_kjfs_price) {
            showPricePopup(kjfsPriceText, kjfsCallback);
        } else if (id == R.id.tv_my_default_kmkm_price) {
            showPricePopup(kmkmPriceText, kmkmCallback);
        } else if (id == R.id.tv_my_kjfs_zdcd_time) {
            showCdTimePopup(kjfsCdTimeText, kjfsCdTimeCallback);
        } else if (id == R.id.tv_my_kmkm_zdcd_time) {
            showKmkmCdTimePopup(kmkmCdTimeText, kmkmCdTimeCallback);
        }
    }


    /**
     * Applies theme colour ids to each settings row, its title, its value and its separator line.
     * The pattern is c_4_15 for row backgrounds, c_1_6 for row titles, c_1_7 for values and c_4_14
     * for lines. A new row needs matching calls here to follow the theme.
     */
    private void bindThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_up, "c_4_14");
        //开启二次确认
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_confirm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_confirm, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_confirm, "c_4_14");
        //下单量
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order, "c_4_14");
        //点击下单的数量
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_order_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_order_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order_num, "c_4_14");
        //点击递增的数量
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_order_num_add, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_order_num_add, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_order_count_add_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order_num_add, "c_4_14");
        //点击下单的价格
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_order_price, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_order_price, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_order_price_set, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_order_price, "c_4_14");
        //点击全平的价格
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_price, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_quanping, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_quanping, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_quanping_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_quanping, "c_4_14");
        //点击反手的价格
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_fanshou, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_fanshou, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kjfs_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_fanshou, "c_4_14");
        //点击快速开平的价格
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_kmkm, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_kmkm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_default_kmkm_price, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_kmkm, "c_4_14");
        //快速开平数量
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_kmkm_num, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_kmkm_num, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_kmkm_count, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_kmkm_num, "c_4_14");
        //自动撤单
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_cd, "c_4_14");
        //反手自动撤单时间选项
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_fanshou_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_fanshou_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kjfs_zdcd_time, "c_1_7");
        // The seconds-unit labels use the value colour so they match the time beside them.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kjfs, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_fanshou_cd_time, "c_4_14");
        //快速开平自动撤单时间选项
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_kmkm_cd_time, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_kmkm_cd_time, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_my_kmkm_zdcd_time, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.text_second_kmkm, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_kmkm_cd_time, "c_4_14");
        //拆单数量
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_gjs_chaidan, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_gjs_chaidan, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.et_my_defalut_chaidan_num, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_gjs_chaidan, "c_4_14");


    }

    /**
     * 价格选择弹窗
     */
    private void showPricePopup(View widget, PopWindowCallBack callback) {
        // Builds a new popup anchored to the tapped view on each call. The callback passed in
        // decides which setting the chosen position updates.
        morePopWindow = new PbMoreKLinePopWindow(mActivity, widget, false);
        morePopWindow.setContent(orderPriceAdapter);
        morePopWindow.setPopWindowCallback(callback);

    }

    /**
     * 反手自动撤单时间弹窗
     */
    private void showCdTimePopup(View widget, PopWindowCallBack callback) {
        // Anchored to the tapped label, given the four-entry kjfs adapter, and then displayed by
        // showPop(true).
        kjfsCdTimePopWindow = new PbCDTimePopWindow(mActivity, widget, false);
        kjfsCdTimePopWindow.setContent(kjfsCdTimeAdapter);
        kjfsCdTimePopWindow.setPopWindowCallback(callback);
        kjfsCdTimePopWindow.showPop(true);
    }

    /**
     * 快速开平自动撤单时间弹窗
     */
    private void showKmkmCdTimePopup(View widget, PopWindowCallBack callback) {
        // Same steps as showCdTimePopup, but with the five-entry kmkm adapter, which adds the
        // zero-second option.
        kmkmCdTimePopWindow = new PbCDTimePopWindow(mActivity, widget, false);
        kmkmCdTimePopWindow.setContent(kmkmCdTimeAdapter);
        kmkmCdTimePopWindow.setPopWindowCallback(callback);
        kmkmCdTimePopWindow.showPop(true);
    }

    //初始化下单默认值
    private int loadDefaultOrderCount() {
        // Falls back to 1 when the key is absent.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_GJS", 1);
    }

    /**
     * Also falls back to 1; the watcher on addNumEdit only ever saves positive values or 1 here.
     */
    private int loadDefaultAddNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultOrderCount_AddNum_GJS", 1);
    }

    //初始化默认下单方式
    private int loadOrderMode() {
        // Storage keeps two values per picker: an int of 0, 1 or 2 and a chaoyi boolean. This
        // rebuilds the UI index: (0,false) gives 0, (0,true) gives 3, 1 gives 1 and 2 gives 2
        // whatever the flag, and any other stored int gives 0.
        int defaultMode = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DefaultOrderMode_GJS", 0);
        // Also refreshes the orderChaoyiMode field as a side effect of loading.
        orderChaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_GJS", false);
        int mode = 0;
        switch (defaultMode) {
            case 0:
                if (orderChaoyiMode) {
                    mode = 3;
                } else {
                    mode = 0;
                }
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            default:
                break;
        }

        return mode;
    }

    //保存默认下单方式
    private void saveOrderMode(int mode) {
        // Inverse of loadOrderMode: index 3 is written as int 0 plus flag true, and indices 0 to 2
        // are written as themselves with the flag cleared. For example, choosing position 3 stores
        // 0 and true, and loading that pair returns 3 again.
        int orderMode = 0;// 对手价
        switch (mode) {
            case 0:
                orderMode = 0;
                orderChaoyiMode = false;
                break;
            case 1:
                orderMode = 1;
                orderChaoyiMode = false;
                break;
            case 2:
                orderMode = 2;
                orderChaoyiMode = false;
                break;
            case 3:
                orderMode = 0;
                orderChaoyiMode = true;
                break;
            // An out-of-range index stores 0 but leaves the flag as it was, so a previously stored
            // chaoyi selection would still load as 3.
            default:
                orderMode = 0;
                break;
        }

        // Both keys are written on every save, so the int and the flag always come from the same
        // selection.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_GJS", orderMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_GJS", orderChaoyiMode);
    }

    //全平选择
    private int loadQuanpingMode() {
        // Same decoding as loadOrderMode, applied to the DefaultQuanPingMode keys, and it sets
        // quanpingChaoyiMode as a side effect.
        int defaultMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultQuanPingMode_GJS", 0);
        quanpingChaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultQuanPingMode_CHAOYI_GJS", false);
        int mode = 0;
        switch (defaultMode) {
            case 0:
                if (quanpingChaoyiMode) {
                    mode = 3;
                } else {
                    mode = 0;
                }
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            default:
                break;
        }

        return mode;
    }

    //全平选择
    private void saveQuanpingMode(int mode) {
        // Same encoding as saveOrderMode. These two keys must stay paired with the ones read in
        // loadQuanpingMode, or index 3 would not round-trip.
        int orderMode = 0;// 对手价
        switch (mode) {
            case 0:
                orderMode = 0;
                quanpingChaoyiMode = false;
                break;
            case 1:
                orderMode = 1;
                quanpingChaoyiMode = false;
                break;
            case 2:
                orderMode = 2;
                quanpingChaoyiMode = false;
                break;
            case 3:
                orderMode = 0;
                quanpingChaoyiMode = true;
                break;
            default:
                orderMode = 0;
                break;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultQuanPingMode_GJS", orderMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "DefaultQuanPingMode_CHAOYI_GJS", quanpingChaoyiMode);
    }

    //反手选择
    private int loadKjfsMode() {
        // Same decoding as loadOrderMode, applied to the DefaultKJFSMode keys; kjfsChaoyiMode is
        // updated as a side effect.
        int defaultMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultKJFSMode_GJS", 0);
        kjfsChaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultKJFSMode_CHAOYI_GJS", false);
        int mode = 0;
        switch (defaultMode) {
            case 0:
                if (kjfsChaoyiMode) {
                    mode = 3;
                } else {
                    mode = 0;
                }
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            default:
                break;
        }

        return mode;
    }

    //反手选择
    private void saveKjfsMode(int mode) {
        // Same encoding as saveOrderMode for the kjfs keys: position 3 becomes int 0 with the flag
        // set, and 0 to 2 clear the flag.
        int orderMode = 0;// 对手价
        switch (mode) {
            case 0:
                orderMode = 0;
                kjfsChaoyiMode = false;
                break;
            case 1:
                orderMode = 1;
                kjfsChaoyiMode = false;
                break;
            case 2:
                orderMode = 2;
                kjfsChaoyiMode = false;
                break;
            case 3:
                orderMode = 0;
                kjfsChaoyiMode = true;
                break;
            default:
                orderMode = 0;
                break;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultKJFSMode_GJS", orderMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "DefaultKJFSMode_CHAOYI_GJS", kjfsChaoyiMode);
    }

    //快速开平
    private int loadKmkmMode() {
        // Same decoding as loadOrderMode, applied to the DefaultKMKMMode keys; kmkmChaoyiMode is
        // updated as a side effect.
        int defaultMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "DefaultKMKMMode_GJS", 0);
        kmkmChaoyiMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "DefaultKMKMMode_CHAOYI_GJS", false);
        int mode = 0;
        switch (defaultMode) {
            case 0:
                if (kmkmChaoyiMode) {
                    mode = 3;
                } else {
                    mode = 0;
                }
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            default:
                break;
        }

        return mode;
    }

    //快速开平
    private void saveKmkmMode(int mode) {
        // Same encoding as saveOrderMode for the kmkm keys. Any change to one of the four
        // encodings must be made to its load method as well.
        int orderMode = 0;// 对手价
        switch (mode) {
            case 0:
                orderMode = 0;
                kmkmChaoyiMode = false;
                break;
            case 1:
                orderMode = 1;
                kmkmChaoyiMode = false;
                break;
            case 2:
                orderMode = 2;
                kmkmChaoyiMode = false;
                break;
            case 3:
                orderMode = 0;
                kmkmChaoyiMode = true;
                break;
            default:
                orderMode = 0;
                break;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultKMKMMode_GJS", orderMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "DefaultKMKMMode_CHAOYI_GJS", kmkmChaoyiMode);
    }

    //快速开平数量
    private int loadKmkmNum() {
        // Falls back to 1 when the key is absent, matching the floor the kmkm quantity watcher
        // enforces.
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "Default_KMKM_NUM_GJS", 1);
    }

    //快速开平数量
    private void saveKmkmNum(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "Default_KMKM_NUM_GJS", num);
    }

    //下单数量
    private void saveOrderCount(int count) {
        // Called only with positive values from the watcher or with 1 from the dialog.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultOrderCount_GJS", count);
    }

    private void saveAddNum(int addNum) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DefaultOrderCount_AddNum_GJS", addNum);
    }

    //快速开平自动撤单秒数
    private int loadKmkmCdTime() {
        // Falls back to DEFAULT_AUTO_CD_TIME when unset, which refreshKmkmCdTimeText shows as 10
        // with the seconds label visible.
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "KMKM_ZDCD_TIME_GJS", DEFAULT_AUTO_CD_TIME);
    }

    //快速开平自动撤单秒数
    private void saveKmkmCdTime(int seconds) {
        // The write comes before PbQuickTradeDialog.initZDCDTimeConfig, so that reload sees the
        // new seconds value.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "KMKM_ZDCD_TIME_GJS", seconds);
        //刷新自动撤单时间配置
        PbQuickTradeDialog.initZDCDTimeConfig();
    }

    //反手自动撤单秒数
    private int loadKjfsCdTime() {
        // Also falls back to DEFAULT_AUTO_CD_TIME when unset.
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "KJFS_ZDCD_TIME_GJS", DEFAULT_AUTO_CD_TIME);
    }

    //反手自动撤单秒数
    private void saveKjfsCdTime(int seconds) {
        // Writes only to storage; the kjfs callback then redraws the label through
        // refreshKjfsCdTimeText.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "KJFS_ZDCD_TIME_GJS", seconds);
    }

    //拆单数量
    private int loadChaidanNum() {
        // Defaults to 0, the one value the chaidan field accepts that the count fields reject.
        return PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_GJS", 0);
    }

    //拆单数量
    private void saveChaidanNum(int num) {
        // Receives 0 or more from the chaidan watcher.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                "DEFAULT_CHAIDAN_NUM_GJS", num);
    }

    private void refreshKmkmCdTimeText() {
        int cdTime = loadKmkmCdTime();
        // 0, the "无" choice, or any negative stored value shows "无" and hides the seconds label;
        // INVISIBLE keeps the label's space in the layout. For example, a stored 5 shows "5" with
        // the label visible.
        if (cdTime <= 0) {
            kmkmCdTimeText.setText("无");
            kmkmSecondText.setVisibility(View.INVISIBLE);
        } else {
            kmkmCdTimeText.setText(String.valueOf(cdTime));
            kmkmSecondText.setVisibility(View.VISIBLE);
        }
    }

    private void refreshKjfsCdTimeText() {
        int cdTime = loadKjfsCdTime();
        // Same rule for kjfs. Its picker offers no zero entry, so this branch only shows "无" if a
        // value of 0 or less reached the key some other way.
        if (cdTime <= 0) {
            kjfsCdTimeText.setText("无");
            kjfsSecondText.setVisibility(View.INVISIBLE);
        } else {
            kjfsCdTimeText.setText(String.valueOf(cdTime));
            kjfsSecondText.setVisibility(View.VISIBLE);
        }
    }
}
