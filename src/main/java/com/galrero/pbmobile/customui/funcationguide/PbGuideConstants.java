/*
 * Holds the numbers and image resource names of the function guides, string keys for related
 * markers, and helpers that decide whether a guide may and should be shown. A guide's number is
 * both its map key and, as a string, its stored flag in the "hq_detail_guide" preference group.
 * hasShowed reads that flag, and setShowed writes it only once a PbGuidePop reports it was
 * actually displayed. Two lazily built, insertion-ordered maps pair guide numbers with image
 * names, one for the detail screen and one for its menu. isValidContext lets callers skip a guide
 * when its host activity or fragment is gone or not in front.
 */
package com.galrero.pbmobile.customui.funcationguide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

import java.util.LinkedHashMap;

public class PbGuideConstants {

    /**
     * Built on the first call to getHqDetailGuideSparseArray and then reused. Callers get this
     * same instance, so any change they make is seen by later calls.
     */
    private static LinkedHashMap<Integer, String> hqDetailGuideMap;
    public static LinkedHashMap<Integer, String> mHQMenuMap;//key菜单id  value海报

    /**
     * Guide numbers double as stored-flag keys, so each must stay unique and unchanged. Two guides
     * with one number would share one shown flag, and renumbering a guide makes its earlier flag
     * unreachable. The numbers are not contiguous; 13 is not defined here.
     */
    public static final int pb_detail_guide_switch_contract_no = 1;
    /**
     * Equal to the frame-name prefix PbAnimGuideDialog uses for this number; the dialog appends _0
     * to _8 to find its nine frames.
     */
    public static final String pb_detail_guide_switch_contract_img = "pb_hq_detail_guide_switch_contract_anim_frame";

    public static final int pb_detail_guide_line_trade_no = 2;
    /**
     * Likewise the prefix of frames _0 to _11 in PbAnimGuideDialog.
     */
    public static final String pb_detail_guide_line_trade_img = "pb_hq_detail_guide_line_trade_anim_frame";

    public static final int pb_detail_guide_self_no = 3;
    public static final String pb_detail_guide_self_img = "pb_detail_guide_self_img";

    public static final int pb_detail_guide_more_no = 4;
    public static final String pb_detail_guide_more_img = "pb_detail_guide_more_img";

    public static final int pb_detail_guide_cycle_no = 5;
    public static final String pb_detail_guide_cycle_img = "pb_detail_guide_cycle_img";

    public static final int pb_detail_guide_wudang_no = 6;
    public static final String pb_detail_guide_wudang_img = "pb_detail_guide_wudang_img";

    public static final int pb_detail_guide_index_no = 7;
    public static final String pb_detail_guide_index_img = "pb_detail_guide_index_img";

    public static final int pb_detail_guide_contract_list_no = 8;
    public static final String pb_detail_guide_contract_list_img = "pb_detail_guide_contract_list_img";

    public static final int pb_detail_guide_menu_sub_num_no = 9;
    public static final String pb_detail_guide_menu_sub_num_img = "pb_detail_guide_menu_sub_num_img";

    public static final int pb_trade_menu_style_no = 10;
    public static final String pb_trade_menu_style_img = "pb_trade_guide_menu_trade_style";

    public static final int pb_detail_guide_menu_mingxi_order_no = 11;
    public static final String pb_detail_guide_menu_mingxi_order_img = "pb_detail_guide_menu_mingxi_order";

    public static final int pb_self_guide_mutil_colum_no = 12;
    public static final String pb_self_guide_mutil_colum_img = "pb_self_guide_multi_column";

    public static final int pb_detail_guide_hide_price_no = 14;
    public static final String pb_detail_guide_hide_price_img = "pb_detail_guide_hide_price_img";

    public static final int pb_detail_guide_zero_sub_view_no = 15;
    public static final String pb_detail_guide_zero_sub_view_img = "pb_detail_guide_zero_sub_view_img";

    public static final int pb_guide_self_stock_edit_no = 16;
    public static final String pb_guide_self_stock_edit_img = "pb_guide_self_stock_edit_img";

    public static final int pb_guide_self_stock_sub_switch_no = 17;
    public static final String pb_guide_self_stock_sub_switch_img = "pb_guide_self_stock_sub_switch_img";

    public static final int pb_guide_self_stock_indict_change_no = 18;
    public static final String pb_guide_self_stock_indict_change_img = "pb_guide_self_stock_indict_change_img";

    public static final int pb_guide_qihuo_taoli_indict_no = 19;
    public static final String pb_guide_qihuo_taoli_indict_img = "pb_guide_qihuo_taoli_indict_img";

    public static final int pb_detail_guide_condition_no = 20;
    public static final String pb_detail_guide_condition_img = "pb_detail_guide_condition_img";

    public static final int pb_detail_guide_fast_trade_back_hand_no = 21;
    public static final String pb_detail_guide_fast_trade_back_hand_img = "pb_detail_guide_fast_trade_back_hand_img";

    public static final int pb_detail_guide_draw_line_more_no = 22;
    public static final String pb_detail_guide_draw_line_more_img = "pb_detail_guide_draw_line_more_img";

    public static final int pb_detail_guide_k_style_no = 23;
    public static final String pb_detail_guide_k_style_img = "pb_detail_guide_k_style_img";

    /**
     * One number covers the three images below, so all three share a single shown flag in
     * hasShowed and setShowed.
     */
    public static final int pb_singlevideo_guide_no = 24;
    public static final String pb_singlevideo_guide_record_start_img = "pb_singlevideo_guide_record_start_img";//开始条域
    public static final String pb_singlevideo_guide_record_stop_img = "pb_singlevideo_guide_record_stop_img";//暂停条域
    public static final String pb_singlevideo_guide_record_upload_img = "pb_singlevideo_guide_record_upload_img";//上传条域


    /**
     * Plain key strings; nothing in this class reads them.
     */
    public static final String PREF_KEY_DRAWER_FIGURE_DRAW_LINE_SPOT = "pb_detail_drawer_figure_draw_line_spot";
    public static final String PREF_KEY_LINE_TRADE_SPOT = "pb_detail_draw_line_trade_spot";
    public static final String PREF_KEY_DRAWER_SUB_VIEW_SPOT = "pb_detail_drawer_sub_view_spot";
    public static final String PREF_KEY__DRAW_LINE_MANAGER_SPOT = "pb_detail_draw_line_manager_spot";
    public static final String PREF_KEY_DRAWER_FIGURE_TAB_SPOT = "pb_detail_drawer_figure_tab_spot";
    public static final String PREF_KEY_DRAWER_HIDE_PRICE_NEW = "pb_detail_drawer_hide_price_new";
    public static final String PREF_KEY_DRAWER_SETTING_ZERO_SUBVIEW_NEW = "pb_detail_drawer_setting_zero_sub_new";
    public static final String PREF_KEY__KLINE_CANDLE_STYLE_SPOT = "pb_detail_kline_candle_style_spot";
    public static final String PREF_KEY_DRAWER_SETTING_SHOW_CYCLE_NEW = "pb_detail_drawer_setting_show_cycle_new";
    public static final String PREF_KEY_DRAWER_SETTING_HIDE_CYCLE_NEW = "pb_detail_drawer_setting_hide_cycle_new";
    public static final String PREF_KEY_DRAWER_MULTI_SETTING_SHOW_CYCLE_NEW = "pb_detail_drawer_multi_setting_show_cycle_new";
    public static final String PREF_KEY_DRAWER_SETTING_ZSZY_NEW = "pb_detail_drawer_setting_zszy_new";
    public static final String PREF_KEY_DRAWER_TREND_SHADOW_NEW = "pb_detail_drawer_trend_shadow_new";
    public static final String PREF_KEY_TRADE_SETTING_CC_ADD_SELF_NEW = "pb_trade_setting_cc_add_self_new";
    public static final String PREF_KEY_TRADE_DADAN_ZIDONG_CHAIFEN_NEW = "pb_trade_setting_dadan_zidong_chaifen_new";
    public static final String PREF_KEY_INDICATOR_SETTING_SPOT = "pb_detail_indicator_setting_spot";
    public static final String PREF_KEY_MINE_TRADE_SETTING_SPOT = "pb_mine_trade_setting_spot";
    public static final String PREF_KEY_LINE_TRADE_VALID_TIME_NEW = "pb_line_trade_valid_long_guide";

    /**
     * Returns false for a null, destroyed or finishing activity, so callers can bail out before
     * attaching a dialog or popup to it.
     */
    public static boolean isValidContext(Activity context) {
        if (context == null) {
            return false;
        } else if (context.isDestroyed()) {
            return false;
        } else if (context.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A fragment passes only while it is resumed and its activity passes the overload above. A
     * fragment with no activity gets null from getActivity, and that overload returns false for
     * null.
     */
    public static boolean isValidContext(Fragment fragment) {
        boolean isValid = fragment != null && fragment.isResumed();
        if (isValid) {
            isValid = isValidContext(fragment.getActivity());
        }
        return isValid;
    }

    /**
     * Reads the flag stored under the guide number as a string, e.g. 7 becomes "7". A guide that
     * was never marked reads as false.
     */
    public static boolean hasShowed(int guideNo) {
        return PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", String.valueOf(guideNo), false);
    }

    /**
     * Persists the flag only if the popup exists and went through one of its show paths. A popup
     * skipped because its anchor was null therefore stays unmarked and can be offered again.
     * Returns whether the flag was written.
     */
    public static boolean setShowed(PbGuidePop popup, int guideNo) {
        boolean showed = popup != null && popup.isShowed();
        if (showed) {
            PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(guideNo), true);
        }
        return showed;
    }

    public static LinkedHashMap<Integer, String> getHqDetailGuideSparseArray() {
        if (hqDetailGuideMap == null) {
            // Insertion order is the iteration order: 1, 3, 14, 4, 5, 6, 7, 15, 20, 21, 23, 8.
            // Guides 2, 9, 10, 11, 12, 16, 17, 18, 19, 22 and 24 are absent from this map.
            hqDetailGuideMap = new LinkedHashMap<>();
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_switch_contract_no, PbGuideConstants.pb_detail_guide_switch_contract_img);
            //自选
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_self_no, PbGuideConstants.pb_detail_guide_self_img);
            //隐藏最新价
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_hide_price_no, PbGuideConstants.pb_detail_guide_hide_price_img);
            //更多
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_more_no, PbGuideConstants.pb_detail_guide_more_img);
            //周期
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_cycle_no, PbGuideConstants.pb_detail_guide_cycle_img);
            //五档
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_wudang_no, PbGuideConstants.pb_detail_guide_wudang_img);
            //指标
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_index_no, PbGuideConstants.pb_detail_guide_index_img);
            //零轴副图
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_zero_sub_view_no, PbGuideConstants.pb_detail_guide_zero_sub_view_img);

            //条件单
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_condition_no, PbGuideConstants.pb_detail_guide_condition_img);
            //快捷单
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_fast_trade_back_hand_no, PbGuideConstants.pb_detail_guide_fast_trade_back_hand_img);

            //k线
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_k_style_no, PbGuideConstants.pb_detail_guide_k_style_img);

            //合约切换
            hqDetailGuideMap.put(PbGuideConstants.pb_detail_guide_contract_list_no, PbGuideConstants.pb_detail_guide_contract_list_img);

        }
        return hqDetailGuideMap;
    }

    public static LinkedHashMap<Integer, String> getHQMenuMap() {
        // Same lazy pattern; iteration gives 9 then 11. Because the field is public, callers can
        // also replace it directly, which skips this setup.
        if (mHQMenuMap == null) {
            mHQMenuMap = new LinkedHashMap<>();
            mHQMenuMap.put(PbGuideConstants.pb_detail_guide_menu_sub_num_no, PbGuideConstants.pb_detail_guide_menu_sub_num_img);
            mHQMenuMap.put(PbGuideConstants.pb_detail_guide_menu_mingxi_order_no, PbGuideConstants.pb_detail_guide_menu_mingxi_order_img);
        }
        return mHQMenuMap;
    }
}
