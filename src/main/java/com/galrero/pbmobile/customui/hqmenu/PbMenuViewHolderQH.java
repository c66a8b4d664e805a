/*
 * Futures detail drawer menu. The cycle item runs the parent's handling, then opens cycle settings
 * for a result with type QH and request code 1221.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;

/**
 * 期货详情页的右侧菜单；"常用周期设置"进入周期设置页（类型 "QH"，请求码 1221）
 */
public class PbMenuViewHolderQH extends PbDefaultMenuViewHolder {

    public PbMenuViewHolderQH(Context context, PbStockRecord pbStockRecord) {
        super(context, pbStockRecord);
    }

    @Override
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_qh;
    }

    @Override
    public void commonCycleSettingClick() {
        super.commonCycleSettingClick();
        // The context is cast to Activity, so this holder must be built with an Activity context.
        PbQhCycleSettingActivity.startActForResult((Activity) mContext, "QH", 1221);
    }
}
