/*
 * Stock and index detail drawer menu. The cycle item runs the parent's handling, then opens cycle
 * settings for a result with type GP and request code 1221.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;

/**
 * 股票与指数详情页的右侧菜单；"常用周期设置"进入周期设置页（类型 "GP"，请求码 1221）
 */
public class PbMenuViewHolderGP extends PbDefaultMenuViewHolder {

    public PbMenuViewHolderGP(Context context, PbStockRecord pbStockRecord) {
        super(context, pbStockRecord);
    }

    @Override
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_gp;
    }

    @Override
    public void commonCycleSettingClick() {
        super.commonCycleSettingClick();
        // The context is cast to Activity, so this holder must be built with an Activity context.
        PbQhCycleSettingActivity.startActForResult((Activity) mContext, "GP", 1221);
    }
}
