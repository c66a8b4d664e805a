/*
 * Detail-screen menu holder for WP that uses the wp drawer layout plus a time-zone toggle.
 * setCompleteMenu runs the base setup, then binds the toggle to a stored preference and routes
 * changes to onZoneTimeToggle, which closes the drawer and notifies an optional listener. Unlike
 * the GJS holder, it leaves the toggle's visibility to the layout. Its cycle-setting click opens
 * the cycle settings screen tagged "WP" with request code 1221.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.content.Context;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;

public class PbMenuViewHolderWP extends PbDefaultMenuViewHolder{

    //外盘时区开关
    private PbHqDrawerMenuItemToggle zoneTimeToggle;

    /**
     * Receives the new checked state after the drawer has closed.
     */
    public interface OnWPZoneTimeToggleChangedListener {
        void isChecked(boolean isChecked);
    }

    private OnWPZoneTimeToggleChangedListener zoneTimeToggleListener;

    public PbMenuViewHolderWP(Context context, PbStockRecord pbStockRecord) {
        super(context, pbStockRecord);
    }

    @Override
    public int getMenuInflaterId() {
        return R.layout.pb_detail_drawer_menu_wp;
    }

    @Override
    public void setCompleteMenu() {
        super.setCompleteMenu();
        zoneTimeToggle = mRootView.findViewById(R.id.menu_wp_time_zone);
        // Shares its preference file and key with the GJS holder, so the toggle state is common to
        // both menus.
        zoneTimeToggle.setPrefAttrs("com.galrero.preference.uimanager", "PbKey_WaiPan_Time_Zone", true);
        zoneTimeToggle.setOnCheckedListener((isChecked) -> onZoneTimeToggle(isChecked));
    }

    @Override
    public void commonCycleSettingClick() {
        super.commonCycleSettingClick();
        PbQhCycleSettingActivity.startActForResult((Activity) mContext, "WP", 1221);
    }

    private void onZoneTimeToggle(boolean isChecked) {
        closeDrawer();
        // With no listener set, the toggle only closes the drawer.
        if(zoneTimeToggleListener != null){
            zoneTimeToggleListener.isChecked(isChecked);
        }
    }

    public void setZoneTimeToggleChangedListener(OnWPZoneTimeToggleChangedListener listener) {
        this.zoneTimeToggleListener = listener;
    }
}
